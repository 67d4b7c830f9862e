import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 8: the tutorial, left with Back, then played to its end; and the game after it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TutorialTest extends Emulator {

	@BeforeClass
	public static void toTitle() throws Exception {
		startToTitle("");
	}

	@Test
	public void a_backLeavesTheTutorial() throws Exception {
		menuItem(4);
		awaitScene(5, 1);
		frames(3);
		assertEquals("Back", 2, getInt("softKeyLabels"));
		press(LEFT_SOFT);
		awaitScene(3, 0);
	}

	@Test
	public void b_twelveStagesThenTheTitle() throws Exception {
		menuItem(4);
		awaitScene(5, 1);
		final int[] lastStage = new int[] { 0 };
		final boolean[] demoRan = new boolean[12];
		// About 4,100 frames of at least 10 ms each: about 48 s here, so allow a slow machine four times the usual bound.
		await("the tutorial's end", 4 * TIMEOUT, new Condition() {
			public boolean holds() throws Exception {
				if (getInt("scene") == 5) {
					lastStage[0] = getInt("stageIndex");
					if (getInt("subScene") == 2) {
						demoRan[getInt("stageNo")] = true;
					}
				}
				return getInt("scene") == 3;
			}
		});
		// Texts 0 to 11, then "Tutorial Over" as it leaves.
		assertEquals(12, lastStage[0]);
		for (int i = 0; i < 11; ++i) {
			assertTrue("demo " + i, demoRan[i]);
		}
		assertEquals(3, getInt("softKeyLabels"));
	}

	@Test
	public void c_theNextGameStartsWithNoChain() throws Exception {
		menuItem(2);
		awaitScene(7, 3);
		keyDown(keyCode(Canvas.DOWN));
		awaitScene(7, 4);
		keyUp(keyCode(Canvas.DOWN));
		awaitScene(7, 3);
		assertEquals(0, getInt("maxChain"));
	}
}
