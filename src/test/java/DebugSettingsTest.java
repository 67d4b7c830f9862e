import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 12: DEBUG-SCORE and DEBUG-RENSA set to Y in the JAD by the test. */
public class DebugSettingsTest extends Emulator {

	@Test
	public void debugGameStartsAtTopScoreOnThePresetChainBoard() throws Exception {
		startToTitle("DEBUG-SCORE: Y\nDEBUG-RENSA: Y");
		menuItem(0);
		awaitScene(7, 3);
		assertEquals(99, getInt("multiplier"));
		assertEquals(999999999, getInt("score"));
		assertEquals(0, getInt("pieceColorA"));
		assertEquals(0, getInt("pieceColorB"));
		byte[][] board = (byte[][]) get("board");
		byte[][] preset = (byte[][]) get("debugBoard");
		for (int i = 0; i < preset.length; ++i) {
			assertArrayEquals(preset[i], board[i]);
		}
		// The red pair dropped in the spawn column sets the preset chain off.
		keyDown(keyCode(Canvas.DOWN));
		awaitScene(7, 4);
		keyUp(keyCode(Canvas.DOWN));
		awaitScene(7, 3);
		assertEquals(18, getInt("maxChain"));
		assertEquals(999999999, getInt("score"));
	}
}
