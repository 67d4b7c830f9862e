/*
 * Plays a Practice game with the keys, then the next game, checking moves and turns, the theme
 * key, player and host pauses, game over into the ranking and the way back to the title. The
 * methods share one MIDlet and run in name order, each starting from the state the one before
 * left, so none can run alone or be reordered without changing what it finds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import org.microemu.MIDletBridge;

/** Jobs 5, 6, 7, 10 and 11, in one Practice game and the next, played with the keys. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest extends Emulator {

	@BeforeClass
	public static void toTitle() throws Exception {
		// Reached once for the class, since the host runs one MIDlet per JVM.
		startToTitle("");
	}

	static Condition stillFalling = new Condition() {
		public boolean holds() throws Exception {
			return getInt("subScene") == 3;
		}
	};

	/** The update counter of the running scene stands still over some frames. */
	static void assertHeld() throws Exception {
		// frames() counts frameCounter, so five frames pass even while the scene is held; an
		// unchanged timer then shows the scene's update was skipped.
		int timer = getInt("timer");
		frames(5);
		assertEquals(timer, getInt("timer"));
	}

	@Test
	public void a_menuCyclesAndStartsPractice() throws Exception {
		// From Easy (1), DOWN reaches 2, two UPs reach 0 and a third UP wraps to 6; DOWN from 6
		// wraps back to 0, Practice, which FIRE starts.
		pressAction(Canvas.FIRE);
		awaitScene(4, 1);
		pressAction(Canvas.DOWN);
		awaitScene(4, 2);
		pressAction(Canvas.UP);
		pressAction(Canvas.UP);
		awaitScene(4, 0);
		pressAction(Canvas.UP);
		awaitScene(4, 6);
		pressAction(Canvas.DOWN);
		awaitScene(4, 0);
		pressAction(Canvas.FIRE);
		awaitScene(7, 3);
		assertEquals(0, getInt("difficulty"));
		assertEquals(1, getInt("multiplier"));
	}

	@Test
	public void b_pieceMovesRotatesAndDrops() throws Exception {
		assertEquals(3, getInt("pivotX"));
		assertEquals(1, getInt("rotation"));
		pressAction(Canvas.LEFT);
		assertEquals(2, getInt("pivotX"));
		pressAction(Canvas.RIGHT);
		assertEquals(3, getInt("pivotX"));
		// ROTATION RIGHT: FIRE turns the upper cell to the right, UP turns it back.
		pressAction(Canvas.FIRE);
		assertEquals(0, getInt("rotation"));
		pressAction(Canvas.UP);
		assertEquals(1, getInt("rotation"));
		// Against the left wall, turning left pushes the piece off the wall.
		pressAction(Canvas.LEFT);
		pressAction(Canvas.LEFT);
		assertEquals(1, getInt("pivotX"));
		pressAction(Canvas.UP);
		assertEquals(2, getInt("rotation"));
		assertEquals(2, getInt("pivotX"));
		pressAction(Canvas.RIGHT);
		pressAction(Canvas.FIRE);
		pressAction(Canvas.FIRE);
		assertEquals(0, getInt("rotation"));
		// The 0 key turns like UP.
		press(KEY_0);
		assertEquals(1, getInt("rotation"));
		// Rotation 0 lays the pair flat: colour A at pivot column 3 and colour B in column 4, both
		// on the bottom row 13 checked below.
		pressAction(Canvas.FIRE);
		int colorA = getInt("pieceColorA");
		int colorB = getInt("pieceColorB");
		int score = getInt("score");
		// Held DOWN drops the pair to the floor at a point a row: from pivotY 1, say, the drop
		// adds 13 - 1 = 12.
		int row = getInt("pivotY");
		keyDown(keyCode(Canvas.DOWN));
		awaitScene(7, 4);
		keyUp(keyCode(Canvas.DOWN));
		byte[][] board = (byte[][]) get("board");
		assertEquals(colorA, board[3][13]);
		assertEquals(colorB, board[4][13]);
		assertEquals("one point a row dropped", score + 13 - row, getInt("score"));
		await("the next piece", stillFalling);
	}

	@Test
	public void c_keyOneTogglesTheTheme() throws Exception {
		assertEquals(Boolean.TRUE, sound("isPlaying"));
		press(KEY_1);
		assertFalse(getBooleanArray("options")[1]);
		assertEquals(Boolean.FALSE, sound("isPlaying"));
		press(KEY_1);
		assertTrue(getBooleanArray("options")[1]);
		assertEquals(Boolean.TRUE, sound("isPlaying"));
	}

	@Test
	public void d_leftSoftKeyPausesAndResumes() throws Exception {
		// softKeyLabels shows 1 while paused and 0 in play.
		press(LEFT_SOFT);
		assertTrue(getBoolean("sysPaused"));
		assertEquals(1, getInt("softKeyLabels"));
		assertHeld();
		press(LEFT_SOFT);
		assertFalse(getBoolean("sysPaused"));
		assertEquals(0, getInt("softKeyLabels"));
	}

	@Test
	public void e_hostPauseAndHideHoldTheGame() throws Exception {
		// A pause from the host lands in the same sysPaused state as the player's, so the left
		// soft key resumes it.
		MIDletBridge.getMIDletAccess(midlet).pauseApp();
		await("the pause", new Condition() {
			public boolean holds() throws Exception {
				return getBoolean("sysPaused");
			}
		});
		assertEquals(1, getInt("softKeyLabels"));
		press(LEFT_SOFT);
		assertFalse(getBoolean("sysPaused"));

		// Kept to show the game again; covering it with a blank Canvas is what sets pauseByHost.
		Canvas game = (Canvas) display().getCurrent();
		display().setCurrent(new Canvas() {
			protected void paint(Graphics g) {
			}
		});
		await("the hide to stop the theme", new Condition() {
			public boolean holds() throws Exception {
				return getBoolean("pauseByHost") && Boolean.FALSE.equals(sound("isPlaying"));
			}
		});
		assertHeld();
		display().setCurrent(game);
		await("the theme again", new Condition() {
			public boolean holds() throws Exception {
				return Boolean.TRUE.equals(sound("isPlaying"));
			}
		});
		assertFalse(getBoolean("pauseByHost"));
	}

	@Test
	public void f_gameOverEntersTheRankingAndFirePlaysAgain() throws Exception {
		// Holding DOWN lets pieces keep dropping until the stack fills the spawn cell and the game
		// ends at sub-scene 13, then moves to 14 for the ranking.
		keyDown(keyCode(Canvas.DOWN));
		awaitScene(7, 13);
		keyUp(keyCode(Canvas.DOWN));
		frames(2);
		assertEquals("game over stops the theme", Boolean.FALSE, sound("isPlaying"));
		awaitScene(7, 14);
		frames(2);
		int score = getInt("score");
		assertTrue(score > 0);
		// The first game of the run tops the table, since user.home is a fresh directory each run;
		// the status record starts with the same score.
		assertEquals(score, ((int[]) get("highScores"))[0]);
		assertEquals(score, readInt(record("status"), 0));
		assertEquals(2, getInt("softKeyLabels"));
		pressAction(Canvas.FIRE);
		await("a new game", stillFalling);
		assertEquals(Boolean.TRUE, sound("isPlaying"));
		assertEquals(0, getInt("maxChain"));
	}

	@Test
	public void g_rightSoftKeyWhilePausedReturnsToTheTitleWithTheScore() throws Exception {
		keyDown(keyCode(Canvas.DOWN));
		await("a few rows", new Condition() {
			public boolean holds() throws Exception {
				return getInt("score") > 8;
			}
		});
		keyUp(keyCode(Canvas.DOWN));
		press(LEFT_SOFT);
		assertTrue(getBoolean("sysPaused"));
		int score = getInt("score");
		press(RIGHT_SOFT);
		awaitScene(3, 0);
		assertEquals(3, getInt("softKeyLabels"));
		int[] high = (int[]) get("highScores");
		// The ranking keeps this score at place 0 or 1, since the score from f_ may be higher.
		assertTrue(high[0] == score || high[1] == score);
	}
}
