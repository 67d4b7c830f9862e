/*
 * Checks the rules by calling the game's own methods through reflection while the MIDlet waits on
 * the title: groups and clearing, chain scoring, spawning, garbage, the ranking and its record,
 * loading tunes and spending credits. The board and cellState arrays kept here are the game's own,
 * so the tests lay cells straight into its state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on, run on the loaded game's own methods while it waits on the title,
 * where nothing else touches the board, the score or the tables.
 */
public class RulesTest extends Emulator {

	static byte[][] board;
	static byte[][] cellState;

	@BeforeClass
	public static void toTitle() throws Exception {
		startToTitle("");
		board = (byte[][]) get("board");
		cellState = (byte[][]) get("cellState");
	}

	@Before
	public void emptyBoard() throws Exception {
		set("difficulty", Integer.valueOf(0));
		// Practice difficulty first, as spawnPiece's multiplier rule reads it; initTutorial gives
		// each test the board it lays out.
		call("initTutorial");
		sound("stopAll");
	}

	/** Lays cells from the bottom of column x upwards. */
	static void column(int x, int... colors) {
		for (int i = 0; i < colors.length; ++i) {
			board[x][13 - i] = (byte) colors[i];
		}
	}

	@Test
	public void fourOfOneColourClearWithTouchingGarbageAndNoFewer() throws Exception {
		// Colour 0 joins (1,13), (1,12), (2,13) and (3,13) into a four; the garbage 5 at (4,13)
		// touches (3,13), the 5 at (2,11) touches none of them, and colour 1 has only three cells,
		// (1,11) meeting (2,12) just at a corner.
		column(1, 0, 0, 1);
		column(2, 0, 1, 5);
		column(3, 0, 1, 2);
		column(4, 5);
		assertTrue((Boolean) call("findGroups"));
		assertEquals(24, cellState[1][13]);
		assertEquals(24, cellState[3][13]);
		assertEquals("garbage beside the group", 20, cellState[4][13]);
		assertEquals("garbage away from it", 0, cellState[2][11]);
		assertEquals("three blue stay", 0, cellState[1][11]);
		// clearStep returns true once clearing is done; cells above the cleared ones stay where
		// they were, as board[1][11] shows.
		while (!(Boolean) call("clearStep")) {
		}
		assertEquals(-1, board[1][13]);
		assertEquals(-1, board[1][12]);
		assertEquals(-1, board[4][13]);
		assertEquals(1, board[1][11]);
		assertEquals(5, board[2][11]);

		call("initTutorial");
		column(1, 2, 2, 2);
		assertFalse("three do not clear", (Boolean) call("findGroups"));
		// The hidden top row never counts.
		column(1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 2, 2, 2, 2);
		assertFalse((Boolean) call("findGroups"));
	}

	@Test
	public void chainScore() throws Exception {
		int[] groupSizes = (int[]) get("groupSizes");
		set("multiplier", Integer.valueOf(1));
		set("score", Integer.valueOf(0));
		set("chainCount", Integer.valueOf(1));
		groupSizes[2] = 4;
		call("computeScore");
		assertEquals("4 cells x 10, no bonus", 40, getInt("score"));
		assertEquals("sizes are used up", 0, groupSizes[2]);

		set("score", Integer.valueOf(0));
		set("multiplier", Integer.valueOf(10));
		set("chainCount", Integer.valueOf(2));
		groupSizes[2] = 5;
		groupSizes[3] = 4;
		call("computeScore");
		// 9 cells x 10 x 10, times chain 8 + two groups 3 + size bonuses 2 and 0.
		assertEquals(9 * 10 * 10 * 13, getInt("score"));

		set("score", Integer.valueOf(0));
		set("multiplier", Integer.valueOf(1));
		set("chainCount", Integer.valueOf(12));
		groupSizes[2] = 4;
		call("computeScore");
		assertEquals("the bonus stops at 999", 4 * 10 * 999, getInt("score"));
	}

	@Test
	public void spawnEndsTheGameWhenTheSpawnCellIsFullAndRaisesTheMultiplierOutsidePractice() throws Exception {
		set("chainCount", Integer.valueOf(3));
		// A false return means play goes on; a true one, below, ends the game once column 3, row 2
		// is filled.
		assertFalse((Boolean) call("spawnPiece"));
		assertEquals(3, getInt("maxChain"));
		assertEquals(0, getInt("chainCount"));
		assertEquals(78, getInt("queueIndex"));

		set("queueIndex", Integer.valueOf(66));
		call("spawnPiece");
		assertEquals("Practice keeps its multiplier", 1, getInt("multiplier"));
		set("difficulty", Integer.valueOf(2));
		set("queueIndex", Integer.valueOf(66));
		call("spawnPiece");
		assertEquals(2, getInt("multiplier"));
		set("queueIndex", Integer.valueOf(2));
		call("spawnPiece");
		assertEquals("the queue starts over", 80, getInt("queueIndex"));

		board[3][2] = 1;
		assertTrue((Boolean) call("spawnPiece"));
	}

	@Test
	public void garbageFallsIntoTheTopRow() throws Exception {
		set("garbageSpawn", Integer.valueOf(2));
		set("dropTimer", Integer.valueOf(1));
		// Two pending garbage cells land in two of the six columns of the top row 1 and the count
		// drops to 0; six fill the whole row.
		call("addGarbage");
		int cells = 0;
		for (int x = 1; x <= 6; ++x) {
			cells += board[x][1] == 5 ? 1 : 0;
		}
		assertEquals(2, cells);
		assertEquals(0, getInt("garbageSpawn"));
		set("garbageSpawn", Integer.valueOf(6));
		set("dropTimer", Integer.valueOf(1));
		call("addGarbage");
		for (int x = 1; x <= 6; ++x) {
			assertEquals(5, board[x][1]);
		}
	}

	@Test
	public void highScoresKeepTheTopFiveInStatus() throws Exception {
		int[] scores = (int[]) get("highScores");
		int[] chains = (int[]) get("highChains");
		for (int i = 0; i < 5; ++i) {
			scores[i] = 500 - 100 * i;
			chains[i] = 5 - i;
		}
		set("score", Integer.valueOf(350));
		set("maxChain", Integer.valueOf(7));
		// From 500 down to 100 with chains 5 to 1, 350 with chain 7 goes in at place 2, pushing
		// 300 and 200 down one and 100 out; 50 ranks below every entry.
		call("insertHighScore");
		assertEquals(350, scores[2]);
		assertEquals(7, chains[2]);
		assertEquals(300, scores[3]);
		assertEquals(3, chains[3]);
		assertEquals(200, scores[4]);
		set("score", Integer.valueOf(50));
		call("insertHighScore");
		assertEquals(200, scores[4]);

		call("saveStatus");
		scores[2] = 0;
		chains[2] = 0;
		// loadStatus brings back the 350 and 7 cleared in memory; the record holds that score at
		// byte offset 16.
		call("loadStatus");
		assertEquals(350, scores[2]);
		assertEquals(7, chains[2]);
		assertEquals(350, readInt(record("status"), 16));
	}

	@Test(timeout = 20000)
	public void statusWithoutItsRecordIsNotWaitedOnAndGetsOneAgain() throws Exception {
		RecordStore.deleteRecordStore("status");
		RecordStore.openRecordStore("status", true).closeRecordStore();
		// The store exists with no record; the test expects both calls to return within the
		// timeout, loadStatus to report false and a 41-byte record afterwards.
		call("saveStatus");
		assertEquals(Boolean.FALSE, call("loadStatus"));
		assertEquals(41, record("status").length);
	}

	@Test
	public void aTuneThatFailedToLoadLeavesTheOthersPlayingAndClosing() throws Exception {
		Constructor create = get("soundManager").getClass().getDeclaredConstructor(String[].class, String.class);
		create.setAccessible(true);
		// The first failure leaves the later entries null.
		create.newInstance(new String[] { "/theme.mid", "/missing.mid", "/warning.mid" }, "audio/midi");
		try {
			// players is static, so the manager built here replaces the game's; the finally block
			// builds it again from bgmPaths for the tests after this one.
			Player[] players = (Player[]) soundField("players");
			assertEquals(null, players[2]);
			assertEquals(Boolean.FALSE, sound("isPlaying"));
			sound("play", 0, -1);
			assertEquals(Boolean.TRUE, sound("isPlaying"));
			sound("stopAll");
			assertEquals(Boolean.FALSE, sound("isPlaying"));
			sound("closePlayers");
			assertEquals(Player.CLOSED, players[0].getState());
		} finally {
			create.newInstance(get("bgmPaths"), "audio/midi");
		}
	}

	@Test
	public void eachStartSpendsACreditUntilNoneIsLeft() throws Exception {
		assertEquals(4, readInt(record("p"), 0));
		set("creditValue", Integer.valueOf(0));
		set("unusedCount", Integer.valueOf(0));
		// With unusedCount 0, one call reads "p", setting unusedCount to 5 and creditValue to 4;
		// the next returns true and writes the spent credit back, 4 to 3.
		call("updateStartup");
		assertEquals("credits read from \"p\"", 5, getInt("unusedCount"));
		assertEquals(4, getInt("creditValue"));
		assertTrue((Boolean) call("updateStartup"));
		assertEquals(3, readInt(record("p"), 0));

		// Each reset and pair of calls spends one more credit, down to 0; a start with none left
		// sets unusedCount to 1 instead.
		for (int left = 2; left >= 0; --left) {
			set("unusedCount", Integer.valueOf(0));
			call("updateStartup");
			call("updateStartup");
			assertEquals(left, readInt(record("p"), 0));
		}
		set("unusedCount", Integer.valueOf(0));
		call("updateStartup");
		assertEquals("no credit left: ask the server", 1, getInt("unusedCount"));
	}
}
