/*
 * Works through the title's pages and its drawing, the options screen and its record, a game under
 * those options, and Exit, all on one MIDlet in name order. c_ needs b_ to have left both options
 * off and the menu on Easy, and d_ comes last because it ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 4 and 9: the title's pages and Exit, and the options saved to "status". */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleOptionsTest extends Emulator {

	@BeforeClass
	public static void toTitle() throws Exception {
		startToTitle("");
	}

	@Test
	public void a_titlePagesCycle() throws Exception {
		for (int page = 1; page <= 4; ++page) {
			pressAction(Canvas.RIGHT);
			// RIGHT steps through pages 1, 2, 3 and back to 0; LEFT from 0 wraps to 3.
			awaitScene(3, page % 4);
		}
		pressAction(Canvas.LEFT);
		awaitScene(3, 3);
		pressAction(Canvas.RIGHT);
		awaitScene(3, 0);

		// The 176x208 title stands centred on the taller display, between black margins.
		Canvas canvas = (Canvas) display().getCurrent();
		Image screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
		invoke(canvas, "paint", new Object[] { screen.getGraphics() });
		// x 88 is the middle of the 176-pixel width; top - 1 is the last margin row and top + 207
		// the title's last row.
		int top = (canvas.getHeight() - 208) / 2;
		int[] above = new int[1];
		int[] bottom = new int[1];
		screen.getRGB(above, 0, 1, 88, top - 1, 1, 1);
		screen.getRGB(bottom, 0, 1, 88, top + 207, 1, 1);
		assertEquals(0, above[0] & 0xFFFFFF);
		assertTrue(bottom[0] != above[0]);
	}

	@Test
	public void b_optionsAreSavedAndReadBack() throws Exception {
		menuItem(5);
		awaitScene(6, 0);
		// FIRE flips the option under the cursor; FIRE on item 2 leaves for the menu at Easy.
		pressAction(Canvas.FIRE);
		assertFalse("ROTATION LEFT", getBooleanArray("options")[0]);
		pressAction(Canvas.DOWN);
		pressAction(Canvas.FIRE);
		assertFalse("SOUND OFF", getBooleanArray("options")[1]);
		pressAction(Canvas.DOWN);
		awaitScene(6, 2);
		pressAction(Canvas.FIRE);
		awaitScene(4, 1);
		assertEquals(3, record("status")[40]);

		// What the next start's loading does with the record.
		getBooleanArray("options")[0] = true;
		getBooleanArray("options")[1] = true;
		// Both options were set on in memory just above, so loadStatus must bring the saved offs
		// back.
		assertEquals(Boolean.TRUE, call("loadStatus"));
		assertFalse(getBooleanArray("options")[0]);
		assertFalse(getBooleanArray("options")[1]);
	}

	@Test
	public void c_optionsRuleTheGame() throws Exception {
		// The menu is still on Easy from b_, so one UP reaches Practice.
		pressAction(Canvas.UP);
		awaitScene(4, 0);
		pressAction(Canvas.FIRE);
		awaitScene(7, 3);
		assertEquals(Boolean.FALSE, sound("isPlaying"));
		pressAction(Canvas.FIRE);
		assertEquals("ROTATION LEFT turns the upper cell to the left", 2, getInt("rotation"));
		// Pause, then the right soft key, returns to the title for d_.
		press(LEFT_SOFT);
		press(RIGHT_SOFT);
		awaitScene(3, 0);
	}

	@Test
	public void d_exitEndsTheMIDlet() throws Exception {
		assertEquals("Exit", 3, getInt("softKeyLabels"));
		press(LEFT_SOFT);
		await("the MIDlet to end", new Condition() {
			public boolean holds() throws Exception {
				return !getBoolean("running");
			}
		});
		assertTrue(!getBoolean("running"));
	}
}
