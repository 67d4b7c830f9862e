/*
 * Runs a falling-pair colour-matching game on a MIDP device. Each frame, getFrameDelay lets
 * handleKeys apply pause and soft-key actions, lets pollInput copy the pending scene state
 * (nextScene, nextSub, timer) into the current one (scene, subScene, subTimer), and then runs the
 * update for the current scene. paintScreen later draws that same scene, mixing a persistent
 * back-buffer image with direct screen drawing. The playfield is an 8-by-15 byte grid, board, with
 * a parallel cellState grid of per-cell countdowns or flood-fill labels; the game sub-states step
 * it through spawn, control, drop, fall, group search, scoring and clearing. The tutorial replays
 * scripted keys through its own copy of those steps by swapping a second scene state in and out
 * around each step and each paint, while high scores and option flags persist in a record store
 * named status.
 */
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class Puyo extends MIDletBase2
{
    /**
     * Bonus added per cleared group, indexed by group size. Sizes below 5 add nothing, and
     * computeScore uses the last entry, 10, for any group of 11 or more cells.
     */
    public static final int[] sizeBonus;
    /**
     * Bonus indexed by how many groups clear in the same step; one group adds 0, and five or more
     * groups all take the last entry, 24.
     */
    public static final int[] groupCountBonus;
    /**
     * Chain bonus indexed by chainCount, which is 1 on the first clear after a drop; chains of 9
     * or more all use 999.
     */
    public static final int[] chainPowers = new int[]{ 0, 0, 8, 16, 32, 64, 128, 256, 512, 999 };
    /**
     * Tutorial key scripts, one row per stage, read by updateTutorial in pairs: a key mask copied
     * into the key state, then a step count before the next pair is read. The last row is empty
     * and is never replayed, because tutorialOver is set before that stage would start.
     */
    static final int[][] stageScript;
    /**
     * Offset of the partner cell from the pivot for rotation 0 to 3: right (1,0), above (0,-1),
     * left (-1,0) and below (0,1), with rows growing downward. findGroups also walks these as its
     * four neighbour directions.
     */
    public static final int[] dirDx;
    public static final int[] dirDy;
    /**
     * Board the tutorial demo reloads when its pieces reach game over, in the same layout as
     * board: -2 walls around -1 empty cells and colours 0 to 4.
     */
    public static final byte[][] initialBoard;
    public static final String[] helpLines;
    public static final String[] menuItems;
    /**
     * Fixed colour order for the tutorial; initTutorial copies it reversed into pieceQueue, so
     * entry 0 lands at the last index and is dealt first, as pieceColorB.
     */
    public static final int[] presetQueue;
    /**
     * Each row holds a label, then the text shown when the matching options entry is true, then
     * the text shown when it is false.
     */
    public static final String[][] optionLabels;
    public static final String[] rankLabels;
    /**
     * Starting multiplier and, below, starting score for each difficulty index 0 to 3 chosen in
     * updateMenu.
     */
    public static final int[] startMultipliers;
    public static final int[] startScores;
    /**
     * Set once the tutorial has passed its last page; handleKeys then returns the player to the
     * title while inTutorial is also set.
     */
    static boolean tutorialOver;
    public static final String[] controlsText;
    public static int loadStep2;
    public static int loadCount;
    public static final Image offscreenImage;
    /**
     * Cell count per flood-fill label from findGroups; entries 0 and 1 are kept at 0 so walls,
     * empty and excluded cells never form a group, and computeScore zeroes every entry after
     * reading it.
     */
    public static final int[] groupSizes;
    /**
     * Playfield indexed [column][row]. Columns 1 to 6 and rows 1 to 13 are inside; column 0,
     * column 7, row 0 and row 14 hold the wall value -2. Inside cells are -1 when empty, 0 to 4
     * for a colour and 5 for a cell that never groups and is only cleared beside a clearing group.
     * Row 1 lies above the drawn area, which starts at row 2.
     */
    public static final byte[][] board;
    /**
     * Preset board copied in by initGame when the DEBUG-RENSA property starts with Y.
     */
    public static final byte[][] debugBoard;
    /**
     * Per-cell counter parallel to board whose meaning depends on the sub-state: a fall countdown
     * starting at 10 after dropCells or addGarbage, a group label inside findGroups, then a clear
     * countdown from 24 for colour cells or 20 for value-5 cells. Zero means the cell is at rest.
     */
    public static final byte[][] cellState;
    /**
     * Persistent back buffer: the layout and settled cells are painted here and blitted to the
     * screen, while moving cells are drawn straight onto the screen so the next blit wipes them.
     */
    public static final Image backImage;
    public static final Graphics offscreenGraphics;
    public static final Graphics backGraphics;
    /**
     * Upcoming colours, dealt in pairs from the top down by spawnPiece, with each dealt slot
     * refilled at once; the two entries just below queueIndex are the preview drawn by
     * drawNextPiece.
     */
    public static final byte[] pieceQueue;
    /**
     * Steps left before the tutorial script reads its next key pair; the read happens when it
     * drops below 0.
     */
    public static int stepCounter;
    /**
     * Paint counter for the clear animation, reset when groups are found and pre-incremented by
     * each paint of sub-state 7.
     */
    public static int animFrame;
    /**
     * Tutorial text page index; once it passes the last script row the tutorial ends.
     */
    public static int stageIndex;
    /**
     * Screen graphics for the paint in progress; paintScreen sets it on entry and clears it on
     * exit, so the static draw helpers only work during a paint.
     */
    public static Graphics screenGraphics;
    /**
     * Set by handleKeys while MIDletBase2.hidden is true; getFrameDelay skips every scene update
     * while it holds.
     */
    static boolean pauseByHost;
    /**
     * Sprite table: 0 to 18 loose images, then 22 images per colour starting at 19 + colour * 22
     * (19, 41, 63, 85 and 107), 129 for cell value 5 (19 + 5 * 22), 130 to 139 for digits 0 to 9,
     * and 140 loaded from /141.png.
     */
    public static final Image[] sprites;
    static boolean inTutorial;
    /**
     * Colour of the pivot cell, dealt second from the queue.
     */
    public static int pieceColorA;
    /**
     * Board column and, below, row of the pivot; the partner sits at the pivot plus dirDx and
     * dirDy of rotation.
     */
    public static int pivotX;
    public static int pivotY;
    public static int extraCounter;
    /**
     * Frames until the pair drops one row. Sub-state 3 lowers it every frame and it goes negative
     * while the pair rests, where reaching -8 is one of the two lock conditions. addGarbage reuses
     * it as its own spawn countdown.
     */
    public static int dropTimer;
    /**
     * Resting frames the pair may still spend before locking; spawnPiece sets 32 and nothing
     * restores it when the pair falls again, so it caps the total resting time per pair.
     */
    public static int lockDelay;
    public static int slideDir;
    public static int slideFlag;
    public static int extraValue;
    /**
     * Index into dirDx and dirDy, kept within 0 to 3 by masking.
     */
    public static int rotation;
    public static boolean alertShown;
    /**
     * Score multiplier, which also drives difficulty: it sets dropInterval, raises the colour
     * bound to 5 at 10 or more, sizes the garbage drop and is capped at 99.
     */
    public static int multiplier;
    /**
     * Value-5 cells addGarbage still has to place.
     */
    public static int garbageSpawn;
    /**
     * Garbage held back beyond the 30 cells allowed per wave.
     */
    public static int pendingGarbage;
    public static int garbageFlag;
    /**
     * Clears in the current drop sequence; computeScore reads it, and spawnPiece folds it into
     * maxChain and resets it.
     */
    public static int chainCount;
    public static int maxChain;
    public static int score;
    /**
     * Frames between one-row drops; a new game sets 92 / multiplier capped at 24, which gives 24
     * at multiplier 1, 9 at 10 and 4 at 20.
     */
    public static int dropInterval;
    /**
     * Colour of the partner cell, dealt first from the queue.
     */
    public static int pieceColorB;
    /**
     * Pending scene, sub-state and frame count. Updates write these and pollInput copies them into
     * scene, subScene and subTimer at the start of the next frame, so a change never takes effect
     * within the frame that made it; setting timer to 0 with a new sub-state restarts its frame
     * count.
     */
    public static int nextScene;
    public static int nextSub;
    public static int timer;
    /**
     * Hold the real pending state while the tutorial demo's state is swapped in.
     */
    public static int savedNextScene;
    public static int savedNextSub;
    public static int savedNextTimer;
    /**
     * The tutorial demo's pending scene state, kept between frames; updateTutorial copies it into
     * stash* at the start of each demo step, doing for the demo what pollInput does for the real
     * state.
     */
    public static int pendScene;
    public static int pendSub;
    public static int pendTimer;
    public static int lastCount;
    /**
     * Scene state from before the latest pollInput copy.
     */
    public static int savedScene;
    public static int savedSub;
    public static int savedTimer;
    /**
     * Top index of the flood-fill stack in findGroups.
     */
    public static int stackDepth;
    /**
     * Row of stageScript being replayed.
     */
    public static int stageNo;
    /**
     * Read position inside the current script row; it moves in steps of 2.
     */
    public static int scriptPos;
    /**
     * Queue entries not yet dealt. Starting from 80, spawnPiece only takes two at a time and turns
     * 0 back into 80, so the value stays even and between 2 and 80.
     */
    public static int queueIndex;
    public static boolean rotateLock;
    /**
     * Set by the first blocked rotation; a second blocked rotation while set swaps the two cells
     * instead of failing again.
     */
    public static boolean rotateRetry;
    /**
     * Picks the soft-key bar text in paintScreen: 0 Pause, 1 the two pause choices, 2 Back, 3
     * Exit; -1 leaves the bar empty.
     */
    static int softKeyLabels;
    /**
     * First and, below, second board index of each cell on the flood-fill stack. A fill starts
     * only from rows 2 to 13 of six columns, so a group holds at most 72 cells and 80 slots are
     * enough.
     */
    public static final byte[] stackRow;
    public static final byte[] stackCol;
    /**
     * Set to 0 when the app is hidden and to -1 once handleKeys has restarted the music after it
     * is shown again.
     */
    static int sysPauseState;
    /**
     * Best chain per rank, kept parallel to highScores.
     */
    public static final int[] highChains;
    public static final int[] highScores = new int[5];
    /**
     * Option flags: 0 chooses which key turns which way, 1 turns sound on, and 2 and 3 are only
     * stored and loaded with the others.
     */
    public static final boolean[] options;
    /**
     * Player pause; while true getFrameDelay skips scene updates and paintScene only redraws the
     * background.
     */
    public static boolean sysPaused;
    public static boolean savedOption;
    /**
     * Menu choice 0 to 3 indexing startMultipliers and startScores; at 0 spawnPiece never raises
     * the multiplier.
     */
    public static int difficulty;
    /**
     * The player's key state, set aside while the tutorial script's keys are in force.
     */
    public static int savedKeyNew;
    public static int savedKeyPushes;
    public static int savedKeyTriggered;
    public static boolean savedRotateOption;
    /**
     * Current scene: 0 boot, 1 startup check, 2 asset loading, 3 title, 4 menu, 5 tutorial, 6
     * options, 7 game.
     */
    public static int scene;
    /**
     * Sub-state within the scene; in the game 0 set-up, 1 short wait, 2 spawn, 3 control, 4 drop,
     * 5 fall animation, 6 group search, 7 clear animation, 8 and 10 garbage check, 11 garbage
     * fall, 13 game over, 14 results, 15 save and leave.
     */
    public static int subScene;
    /**
     * Frames spent in the sub-state, copied from timer; updates increment timer but test subTimer,
     * so each check sees the count from before this frame's increment.
     */
    public static int subTimer;
    /**
     * Hold the real current scene state while the demo's is swapped in.
     */
    public static int tmpScene;
    public static int tmpSub;
    public static int tmpTimer;
    /**
     * The tutorial demo's current scene state.
     */
    public static int stashScene;
    public static int stashSub;
    public static int stashTimer;
    public static Image cachedImageA;
    public static Image cachedImageB;
    /**
     * The script's key state carried from one demo step to the next.
     */
    public static int keyBufNew;
    public static int keyBufPushes;
    public static int keyBufTriggered;
    /**
     * Music paths handed to SoundManager; every play call in this class uses index 0.
     */
    String[] bgmPaths = new String[2];
    
    /**
     * Reads four bytes at n as a big-endian int. Masking each byte with 0xFF stops sign extension,
     * so bytes 00 00 01 FF give 511.
     */
    public static final int readInt(final byte[] s, final int n) {
        return ((s[n] & 0xFF) << 24) + ((s[n + 1] & 0xFF) << 16) + ((s[n + 2] & 0xFF) << 8) + (s[n + 3] & 0xFF);
    }
    
    /**
     * Stores n2 big-endian at n, the inverse of readInt; each byte cast keeps only the low 8 bits
     * of its shift.
     */
    public static final void writeInt(final byte[] array, final int n, final int n2) {
        array[n] = (byte)(n2 >> 24);
        array[n + 1] = (byte)(n2 >> 16);
        array[n + 2] = (byte)(n2 >> 8);
        array[n + 3] = (byte)n2;
    }
    
    /**
     * Sets the credit count and a deadline of now plus AGES-TIME, both parsed from app properties;
     * a missing or non-numeric property makes the parse throw NumberFormatException.
     */
    private final void loadAgesTimer() {
        creditValue = Integer.parseInt(this.getAppProperty("AGES-CREDIT"));
        frameDeadline = System.currentTimeMillis() + Long.parseLong(this.getAppProperty("AGES-TIME"));
    }
    
    /**
     * Draws text page "page" in a bordered box over the well, one line every 15 px starting at y
     * 40; pages run 0 to 12. Page 5 also starts the music if sound is on and nothing is playing.
     */
    public static final void drawTutorial(final int page) {
        if (page == 5 && Puyo.options[1] && !MIDletBase2.soundManager.isPlaying()) {
            MIDletBase2.soundManager.play(0, -1);
        }
        final String[][] array = { { "Push right and left", "to move PUYOs", "" }, { "Push enter key", "to rotate PUYOs.", "", "" }, { "Use down to speed", "PUYOs descent,", "but there's no need", "to hurry!" }, { "Group four or more", "PUYOs of the same", "color together to", "make them disappear", "" }, { "If the PUYOs stack", "to the top of the", "screen, the game", "will be over." }, { "Chains, chains to", "increase your", "score." }, { "First off,", "try chaining", "two groups..." }, { "And again..." }, { "One more time..." }, { "Three, four and", "more chains will be", "possible by using", "the technique..." }, { "Watch out for the", "OJAMA-PUYO! They'll", "get in your way.", "" }, { "The OJAMA-PUYOS", "disappear with .", "adjacent groups.", "" }, { "Tutorial Over" } };
        Puyo.screenGraphics.setColor(8421504);
        // Border rectangle first, then an inner box 1 px smaller on each side, leaving a 1 px
        // frame.
        Puyo.screenGraphics.fillRect(13, 35, 150, 75);
        Puyo.screenGraphics.setColor(0);
        Puyo.screenGraphics.fillRect(14, 36, 148, 73);
        Puyo.screenGraphics.setColor(16777215);
        for (int i = array[page].length - 1; i >= 0; --i) {
            Puyo.screenGraphics.drawString(array[page][i], 23, 35 + 15 * i + 5, 20);
        }
    }
    
    /**
     * Asks the server for a one-byte answer and turns its first character into the next startup
     * step: 'Y' gives 2, 'N' gives 3, anything else or a failed request gives 4. recordBuffer is
     * created first because step 5's saveRecord writes 12 bytes into it even when no record was
     * read.
     */
    private final int fetchSubscription() {
        if (Puyo.recordBuffer == null) {
            Puyo.recordBuffer = new byte[12];
        }
        final byte[] get = this.httpGet("http://203.0.113.10/nwm/nmgz/web/monthlysub.jsp?VENDOR=EXAMPLE&SERVICE=MZ", 1);
        if (get == null) {
            return 4;
        }
        switch (new String(get).charAt(0)) {
            // 89 and 78 are the character codes of 'Y' and 'N'.
            case 89: {
                return 2;
            }
            case 78: {
                return 3;
            }
            default: {
                return 4;
            }
        }
    }
    
    /**
     * Runs one startup step and reports whether step 6 was reached, setting MIDletBase2.gameState
     * to 1 when it was.
     */
    private boolean checkStartupLoaded() {
        this.updateStartup();
        if (this.unusedCount == 6) {
            MIDletBase2.gameState = 1;
            return true;
        }
        return false;
    }
    
    /**
     * Startup state machine on unusedCount, one step per frame: 0 reads the 12-byte record, 1 asks
     * the server, 2 takes fresh credit from app properties, 5 spends a credit and saves, and 6
     * means done. Steps 3 and 4 have no case here, so the machine stays on them; getFrameDelay can
     * move 4 back to 1.
     */
    protected final boolean updateStartup() {
        switch (this.unusedCount) {
            case 0: {
                // Record layout: the credit int at offset 0 and the deadline long as eight
                // big-endian bytes at 4. A missing record sets shownFlag so saveRecord adds the
                // record instead of replacing it.
                Puyo.recordBuffer = loadRecord(Puyo.imageSuffix);
                Puyo.shownFlag = (Puyo.recordBuffer == null);
                if (!Puyo.shownFlag) {
                    Puyo.creditValue = readInt(Puyo.recordBuffer, 0);
                    // Eight shifts of 8 bits push any earlier value out of the 64-bit long, so the
                    // deadline is rebuilt entirely from the bytes.
                    for (int i = 0; i < 8; ++i) {
                        Puyo.frameDeadline = (Puyo.frameDeadline << 8) + (Puyo.recordBuffer[4 + i] & 0xFF);
                    }
                }
                // A credit of 0 or less sends the machine to the server check at step 1; otherwise
                // it goes straight to spending one at step 5.
                this.unusedCount = ((Puyo.creditValue <= 0) ? 1 : 5);
                break;
            }
            case 2: {
                this.loadAgesTimer();
                this.unusedCount = 5;
                break;
            }
            case 1: {
                this.unusedCount = this.fetchSubscription();
                if (this.unusedCount == 4) {}
                break;
            }
            case 5: {
                // The deadline is cleared when it has passed or lies more than one AGES-TIME
                // period ahead. Example: with AGES-TIME 1000 and now 5000, deadlines 4000 and 6000
                // are cleared (6000 - 1000 is not below 5000), while 5500 is kept.
                --Puyo.creditValue;
                if (Puyo.frameDeadline < System.currentTimeMillis() || Puyo.frameDeadline - Long.parseLong(this.getAppProperty("AGES-TIME")) >= System.currentTimeMillis()) {
                    Puyo.frameDeadline = 0L;
                }
                saveRecord();
                this.unusedCount = 6;
                // The buffer is dropped once saved; fetchSubscription creates a fresh one if a
                // later pass needs it.
                Puyo.recordBuffer = null;
                break;
            }
        }
        return this.unusedCount == 6;
    }
    
    /**
     * Draws the message for the current startup step on a black screen; steps 0, 5 and 6 show
     * nothing, and step 4 adds a Retry and Exit bar. Message row unusedCount - 1 is centred at 18
     * px per line, so two lines on a 160 px screen start at (160 - 36) / 2 = 62.
     */
    protected final void paintStartup(final Graphics graphics) {
        final String[][] array = { { "Now connecting..." }, { "" }, { "Please check your", "subscription." }, { "Connection", "Error." }, { "" } };
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, MIDletBase2.screenWidth, MIDletBase2.screenHeight);
        // Font.getFont(0, 0, 8) asks for the system face, plain style, small size.
        graphics.setFont(Font.getFont(0, 0, 8));
        if (this.unusedCount == 0 || this.unusedCount == 5 || this.unusedCount == 6) {
            return;
        }
        if (this.unusedCount == 4) {
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, MIDletBase2.screenHeight - 20, MIDletBase2.screenWidth, 20);
            graphics.setColor(0, 0, 0);
            // Puyo.screenGraphics is the same object as graphics here, because paintScreen assigns
            // it just before calling this method.
            Puyo.screenGraphics.drawString("Retry", 2, MIDletBase2.screenHeight - 18, 0);
            graphics.drawString("Exit", MIDletBase2.screenWidth - Font.getDefaultFont().stringWidth("Exit") - 2, MIDletBase2.screenHeight - 18, 0);
        }
        graphics.setColor(255, 255, 255);
        for (int i = array[this.unusedCount - 1].length - 1; i >= 0; --i) {
            graphics.drawString(array[this.unusedCount - 1][i], MIDletBase2.screenWidth / 2, (MIDletBase2.screenHeight - array[this.unusedCount - 1].length * 18) / 2 + i * 18, 17);
        }
    }
    
    /**
     * Paints the tutorial: sub-state 0 builds the background in the back buffer, 1 shows the
     * current text page over the playfield, and 2 paints the demo game.
     */
    public static final void drawTutorialScene() {
        System.out.println("drawTitleMenu");
        switch (Puyo.subScene) {
            case 0: {
                drawBackground();
                break;
            }
            case 1: {
                // A forced redraw only needs the blit and the box; on a page's first frame the
                // whole playfield is rebuilt in the back buffer first, so the box sits on a
                // current picture.
                if (MIDletBase2.needsRedraw) {
                    Puyo.screenGraphics.drawImage(Puyo.backImage, 0, 0, 20);
                    drawTutorial(Puyo.stageIndex);
                }
                if (Puyo.subTimer == 0) {
                    drawBackground();
                    drawNextPiece();
                    drawLabels();
                    drawScore();
                    drawBoard();
                    Puyo.screenGraphics.drawImage(Puyo.backImage, 0, 0, 20);
                    drawTutorial(Puyo.stageIndex);
                }
                // At frame 100 the box is wiped by blitting the back buffer over it, as the update
                // moves on to the demo.
                if (Puyo.subTimer == 100) {
                    Puyo.screenGraphics.drawImage(Puyo.backImage, 0, 0, 20);
                    break;
                }
                break;
            }
            case 2: {
                // Draw the demo game with its own scene state swapped in.
                Puyo.tmpScene = Puyo.scene;
                Puyo.tmpSub = Puyo.subScene;
                Puyo.tmpTimer = Puyo.subTimer;
                Puyo.savedNextScene = Puyo.nextScene;
                Puyo.savedNextSub = Puyo.nextSub;
                Puyo.savedNextTimer = Puyo.timer;
                Puyo.scene = Puyo.stashScene;
                Puyo.subScene = Puyo.stashSub;
                Puyo.subTimer = Puyo.stashTimer;
                Puyo.nextScene = Puyo.pendScene;
                Puyo.nextSub = Puyo.pendSub;
                Puyo.timer = Puyo.pendTimer;
                // paintScene reads scene and subScene, so it draws whatever demo sub-state the
                // last update reached.
                paintScene();
                Puyo.stashScene = Puyo.scene;
                Puyo.stashSub = Puyo.subScene;
                Puyo.stashTimer = Puyo.subTimer;
                Puyo.pendScene = Puyo.nextScene;
                Puyo.pendSub = Puyo.nextSub;
                Puyo.pendTimer = Puyo.timer;
                // Restoring the real state keeps the soft-key bar in paintScreen and the next
                // pollInput working on scene 5 rather than on the demo's scene 7.
                Puyo.scene = Puyo.tmpScene;
                Puyo.subScene = Puyo.tmpSub;
                Puyo.subTimer = Puyo.tmpTimer;
                Puyo.nextScene = Puyo.savedNextScene;
                Puyo.nextSub = Puyo.savedNextSub;
                Puyo.timer = Puyo.savedNextTimer;
                break;
            }
        }
    }
    
    /**
     * Game-over animation: the well is blacked out each frame and drawBoardDirect redraws the
     * board lower each frame, then sprite 11 is drawn centred over it. On the first frame or a
     * forced redraw the background is rebuilt; subScene is 13 here, so drawBackground puts sprite
     * 2 in the side box.
     */
    public static final void drawGameOver() {
        if (Puyo.subTimer == 0 || MIDletBase2.needsRedraw) {
            drawBackground();
            Puyo.screenGraphics.drawImage(Puyo.backImage, 0, 0, 20);
        }
        Puyo.screenGraphics.setColor(0, 0, 0);
        Puyo.screenGraphics.fillRect(9, 16, 72, 144);
        drawBoardDirect();
        Puyo.screenGraphics.drawImage(Puyo.sprites[11], MIDletBase2.screenWidth / 2, 64, 17);
    }
    
    /**
     * Paints the game for the current sub-state. Settled parts are rebuilt in the back buffer and
     * blitted, while moving cells go straight to the screen over the last blit. Cases 0 and 1
     * break out to the shared drawing after the switch; every other case returns.
     */
    public static final void paintScene() {
        System.out.println("drawMain");
        if (Puyo.sysPaused) {
            System.out.println("sysPause==true");
            drawBackground();
            Puyo.screenGraphics.drawImage(Puyo.backImage, 0, 0, 20);
            return;
        }
        // A forced redraw rebuilds the preview and board and blits before the per-state drawing;
        // the game-over states are left out because drawGameOver draws their board itself.
        if (MIDletBase2.needsRedraw) {
            drawNextPiece();
            if (Puyo.subScene != 13 && Puyo.subScene != 14) {
                drawBoard();
            }
            Puyo.screenGraphics.drawImage(Puyo.backImage, 0, 0, 20);
        }
        try {
            switch (Puyo.subScene) {
                case 0: {
                    drawBackground();
                    System.out.println("CASE 0");
                    break;
                }
                case 1: {
                    break;
                }
                case 2: {
                    drawNextPiece();
                    drawLabels();
                    drawScore();
                    Puyo.screenGraphics.drawImage(Puyo.backImage, 0, 0, 20);
                    System.out.println("CASE 2");
                    return;
                }
                case 3: {
                    drawCurrentPiece();
                    System.out.println("CASE 3");
                    return;
                }
                case 4: {
                    drawBoard();
                    drawScore();
                    Puyo.screenGraphics.drawImage(Puyo.backImage, 0, 0, 20);
                    drawFalling();
                    System.out.println("CASE 4");
                    return;
                }
                case 5: {
                    // The fall is repainted only on even frame counts; fallStep still advances the
                    // cells every frame, so odd frames keep the previous picture.
                    if ((Puyo.subTimer & 0x1) == 0x0) {
                        drawFalling();
                        System.out.println("CASE 5");
                    }
                    return;
                }
                case 7: {
                    // animFrame rises on every paint; from frame 16 on, every fourth frame blits
                    // the back buffer to wipe earlier particles before drawEffects draws the next
                    // set.
                    if ((++Puyo.animFrame & 0x3) == 0x0 && Puyo.animFrame > 12) {
                        Puyo.screenGraphics.drawImage(Puyo.backImage, 0, 0, 20);
                    }
                    drawEffects();
                    System.out.println("CASE 7");
                    return;
                }
                case 8: {
                    drawBoard();
                    System.out.println("CASE 8");
                    return;
                }
                case 10: {
                    drawNextPiece();
                    System.out.println("CASE 10");
                    return;
                }
                case 11: {
                    drawFalling();
                    System.out.println("CASE 11");
                    return;
                }
                case 13: {
                    drawGameOver();
                    System.out.println("CASE 13");
                    return;
                }
                case 14: {
                    Puyo.screenGraphics.drawImage(Puyo.sprites[11], MIDletBase2.screenWidth / 2, 64, 17);
                    Puyo.screenGraphics.drawImage(Puyo.sprites[17], MIDletBase2.screenWidth / 2, 94, 3);
                    System.out.println("CASE 14");
                    return;
                }
                default: {
                    return;
                }
            }
            // Reached from cases 0 and 1: shows the board and preview with sprite 14 centred over
            // the well before the first pair spawns.
            drawBoard();
            drawNextPiece();
            Puyo.screenGraphics.drawImage(Puyo.backImage, 0, 0, 20);
            Puyo.screenGraphics.drawImage(Puyo.sprites[14], MIDletBase2.screenWidth / 2, 64, 17);
            System.out.println("CASE 1");
        }
        catch (Exception ex) {
            System.out.println(ex + " ;" + Puyo.subScene);
        }
    }
    
    /**
     * Draws the options page into the back buffer and blits it only on the first frame of a cursor
     * position or on a forced redraw. updateOption resets timer on every move or toggle, which is
     * what brings subTimer back to 0 and triggers this.
     */
    public static final void drawOptionMenu() {
        System.out.println("drawOption");
        if (Puyo.subTimer == 0 || MIDletBase2.needsRedraw) {
            Puyo.backGraphics.setColor(0, 84, 192);
            Puyo.backGraphics.fillRect(2, 2, MIDletBase2.screenWidth - 4, MIDletBase2.screenHeight - 4);
            Puyo.backGraphics.setColor(8421504);
            Puyo.backGraphics.drawRect(1, 1, MIDletBase2.screenWidth - 3, MIDletBase2.screenHeight - 3);
            Puyo.backGraphics.setColor(16777215);
            Puyo.backGraphics.drawRect(0, 0, MIDletBase2.screenWidth - 1, MIDletBase2.screenHeight - 1);
            Puyo.backGraphics.setColor(8454016);
            Puyo.backGraphics.drawString("Option", MIDletBase2.screenWidth / 2, 10, 17);
            for (int i = Puyo.optionLabels.length - 1; i >= 0; --i) {
                Puyo.backGraphics.setColor(16776960);
                // The value column shows optionLabels[i][1] when the option is true and [2] when
                // false, right-aligned at centre + 51.
                Puyo.backGraphics.drawString(Puyo.optionLabels[i][Puyo.options[i] ? 1 : 2], MIDletBase2.screenWidth / 2 + 51, 40 + i * 25, 24);
                Puyo.backGraphics.setColor(16777215);
                Puyo.backGraphics.drawString(Puyo.optionLabels[i][0], MIDletBase2.screenWidth / 2 - 45, 40 + i * 25, 20);
            }
            Puyo.backGraphics.drawString("Back", MIDletBase2.screenWidth / 2 - 32, 90, 17);
        }
        if (Puyo.subTimer == 0 || MIDletBase2.needsRedraw) {
            Puyo.screenGraphics.drawImage(Puyo.backImage, 0, 0, 20);
            if (Puyo.subScene == 4) {
                Puyo.screenGraphics.drawImage(Puyo.sprites[7], 35, 102, 20);
                return;
            }
            // Cursor rows are 25 px apart from y 41, so sub-state 2 lands at 91, beside Back at
            // 90.
            Puyo.screenGraphics.drawImage(Puyo.sprites[7], 10, 41 + Puyo.subScene * 25, 20);
        }
    }
    
    /**
     * Title pages 0 to 3 chosen by subScene: 0 logo art, 1 the high-score table, 2 help text, 3
     * controls. A page is built in the back buffer only on its first frame; each frame then blits
     * it and may add the side arrows.
     */
    public static final void drawTitleScreen() {
        System.out.println("draw Title/n");
        if (Puyo.subTimer == 0) {
            // Tiles sprite 0 in a 40 by 30 px grid whose first tile starts at (-20, -10), partly
            // off-screen.
            for (int i = -20; i < MIDletBase2.screenWidth; i += 40) {
                for (int j = -10; j < MIDletBase2.screenHeight; j += 30) {
                    Puyo.backGraphics.drawImage(Puyo.sprites[0], i, j, 20);
                }
            }
            switch (Puyo.subScene) {
                case 1: {
                    Puyo.backGraphics.drawImage(Puyo.sprites[13], MIDletBase2.screenWidth / 2, 11, 17);
                    Puyo.backGraphics.setColor(16776960);
                    Puyo.backGraphics.drawString("Rank", 20, 32, 20);
                    Puyo.backGraphics.drawString("Chains", MIDletBase2.screenWidth / 2 + 15, 32, 24);
                    Puyo.backGraphics.drawString("Score", MIDletBase2.screenWidth / 2 + 64, 32, 24);
                    Puyo.backGraphics.setColor(16777215);
                    for (int k = 4; k >= 0; --k) {
                        Puyo.backGraphics.drawString(Puyo.rankLabels[k], 30, 55 + k * 25, 17);
                        Puyo.backGraphics.drawString("" + Puyo.highChains[k], MIDletBase2.screenWidth / 2 + 5, 55 + k * 25, 24);
                        Puyo.backGraphics.drawString("" + Puyo.highScores[k], MIDletBase2.screenWidth / 2 + 64, 55 + k * 25, 24);
                    }
                    break;
                }
                case 2: {
                    Puyo.backGraphics.drawImage(Puyo.sprites[8], MIDletBase2.screenWidth / 2, 11, 17);
                    Puyo.backGraphics.setColor(16777215);
                    for (int l = 5; l >= 0; --l) {
                        Puyo.backGraphics.drawString(Puyo.helpLines[l], 30, 31 + l * 20, 20);
                    }
                    break;
                }
                case 3: {
                    Puyo.backGraphics.drawImage(Puyo.sprites[140], MIDletBase2.screenWidth / 2, 11, 17);
                    Puyo.backGraphics.setColor(16777215);
                    for (int n = 5; n >= 0; --n) {
                        Puyo.backGraphics.drawString(Puyo.controlsText[n], MIDletBase2.screenWidth / 2, 29 + n * 20, 17);
                    }
                    break;
                }
                case 0: {
                    // Subtraction binds tighter than >>, so each x is (screenWidth - image width)
                    // / 2, centring the image.
                    Puyo.backGraphics.drawImage(Puyo.sprites[16], MIDletBase2.screenWidth - Puyo.sprites[16].getWidth() >> 1, 11, 20);
                    Puyo.backGraphics.drawImage(Puyo.sprites[3], MIDletBase2.screenWidth - Puyo.sprites[3].getWidth() >> 1, MIDletBase2.screenHeight - 20 - 16 - Puyo.sprites[3].getHeight(), 20);
                    Puyo.backGraphics.drawImage(Puyo.sprites[18], MIDletBase2.screenWidth - Puyo.sprites[18].getWidth() >> 1, 55, 20);
                    Puyo.backGraphics.drawImage(Puyo.sprites[6], MIDletBase2.screenWidth - Puyo.sprites[6].getWidth() >> 1, MIDletBase2.screenHeight - 20 - 16, 20);
                    break;
                }
            }
        }
        Puyo.screenGraphics.drawImage(Puyo.backImage, 0, 0, 20);
        // The arrows are drawn only while bit 4 of frameCounter is clear, and then only on a
        // page's first frame, a forced redraw or a frame whose low four bits are 0.
        if ((Puyo.subTimer == 0 || (MIDletBase2.frameCounter & 0xF) == 0x0 || MIDletBase2.needsRedraw) && (MIDletBase2.frameCounter & 0x10) == 0x0) {
            Puyo.screenGraphics.drawImage(Puyo.sprites[4], 5, MIDletBase2.screenHeight / 2, 20);
            Puyo.screenGraphics.drawImage(Puyo.sprites[5], MIDletBase2.screenWidth - 8, MIDletBase2.screenHeight / 2, 24);
        }
    }
    
    /**
     * Draws the 7 menu entries 20 px apart from y 18 into the back buffer on the first frame of a
     * cursor position, then each frame blits and places the cursor at y (subScene + 1) * 20, 2 px
     * below its entry.
     */
    public static final void drawMainMenu() {
        System.out.println("drawTitleMenu");
        if (Puyo.subTimer == 0) {
            Puyo.backGraphics.setColor(0, 84, 192);
            Puyo.backGraphics.fillRect(2, 2, MIDletBase2.screenWidth - 3, MIDletBase2.screenHeight - 3);
            Puyo.backGraphics.setColor(8421504);
            Puyo.backGraphics.drawRect(1, 1, MIDletBase2.screenWidth - 2, MIDletBase2.screenHeight - 2);
            Puyo.backGraphics.setColor(16777215);
            Puyo.backGraphics.drawRect(0, 0, MIDletBase2.screenWidth - 1, MIDletBase2.screenHeight - 1);
            for (int i = Puyo.menuItems.length - 1; i >= 0; --i) {
                Puyo.backGraphics.drawString(Puyo.menuItems[i], 59, 18 + i * 20, 20);
            }
        }
        Puyo.screenGraphics.drawImage(Puyo.backImage, 0, 0, 20);
        Puyo.screenGraphics.drawImage(Puyo.sprites[7], 27, (Puyo.subScene + 1) * 20, 20);
    }
    
    /**
     * Paint entry point: stores the graphics for the static helpers, paints the current scene, and
     * for scenes 3 to 7 adds a 20 px soft-key bar along the bottom whose text follows
     * softKeyLabels. Scene 0 paints nothing.
     */
    public final void paintScreen(final Graphics screenGraphics) {
        Puyo.screenGraphics = screenGraphics;
        switch (Puyo.scene) {
            case 1: {
                this.paintStartup(screenGraphics);
                break;
            }
            case 2: {
                MIDletBase2.drawLoadingScreen(screenGraphics, 13);
                break;
            }
            case 3: {
                drawTitleScreen();
                break;
            }
            case 4: {
                drawMainMenu();
                break;
            }
            case 5: {
                drawTutorialScene();
                break;
            }
            case 6: {
                drawOptionMenu();
                break;
            }
            case 7: {
                paintScene();
                break;
            }
        }
        // Scenes 1 and 2 draw their own screens and get no soft-key bar.
        switch (Puyo.scene) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7: {
                screenGraphics.setColor(16777215);
                screenGraphics.fillRect(0, MIDletBase2.screenHeight - 20, MIDletBase2.screenWidth, 20);
                screenGraphics.setColor(0, 0, 0);
                switch (Puyo.softKeyLabels) {
                    case 0: {
                        screenGraphics.drawString("Pause", 2, MIDletBase2.screenHeight - 18, 0);
                        break;
                    }
                    case 1: {
                        screenGraphics.drawString("CONTIUNE", 2, MIDletBase2.screenHeight - 18, 0);
                        screenGraphics.drawString("TITLE", MIDletBase2.screenWidth - 37, MIDletBase2.screenHeight - 18, 0);
                        break;
                    }
                    case 2: {
                        screenGraphics.drawString("Back", 2, MIDletBase2.screenHeight - 18, 0);
                        break;
                    }
                    case 3: {
                        screenGraphics.drawString("Exit", 2, MIDletBase2.screenHeight - 18, 0);
                        break;
                    }
                }
                break;
            }
        }
        Puyo.screenGraphics = null;
    }
    
    /**
     * Per-frame update: handleKeys applies pause and soft-key actions, pollInput promotes the
     * pending scene state, and unless the player or the host has paused, the current scene's
     * update runs. Returns 10 on every call.
     */
    public final int getFrameDelay() {
        Puyo.sysPaused = handleKeys(Puyo.sysPaused);
        pollInput();
        if (!Puyo.sysPaused && !Puyo.pauseByHost) {
            switch (Puyo.scene) {
                case 0: {
                    // Scene 0 runs once: a MIDxlet-Network value starting with Y or y leads to the
                    // startup check, anything else straight to loading.
                    if (this.getAppProperty("MIDxlet-Network").charAt(0) == 'Y' || this.getAppProperty("MIDxlet-Network").charAt(0) == 'y') {
                        Puyo.nextScene = 1;
                        break;
                    }
                    Puyo.nextScene = 2;
                    Puyo.nextSub = 0;
                    Puyo.timer = 0;
                    break;
                }
                case 3: {
                    this.updateTitle();
                    break;
                }
                case 1: {
                    if (this.checkStartupLoaded()) {
                        Puyo.nextScene = 2;
                        Puyo.nextSub = 0;
                        Puyo.timer = 0;
                    }
                    // Bit 0x20000 of canvasOffsetY sends the startup back to step 1 and clears the
                    // bits; bit 0x40000 stops the app.
                    if ((MIDletBase2.canvasOffsetY & 0x20000) != 0x0) {
                        this.unusedCount = 1;
                        MIDletBase2.canvasOffsetY = 0;
                    }
                    if ((MIDletBase2.canvasOffsetY & 0x40000) != 0x0) {
                        MIDletBase2.running = false;
                        break;
                    }
                    break;
                }
                case 4: {
                    // -1 leaves the menu's soft-key bar empty.
                    Puyo.softKeyLabels = -1;
                    updateMenu();
                    break;
                }
                case 2: {
                    this.initAssets();
                    break;
                }
                case 5: {
                    updateTutorial();
                    break;
                }
                case 6: {
                    updateOption();
                    break;
                }
                case 7: {
                    updateInGame();
                    break;
                }
            }
        }
        return 10;
    }
    
    /**
     * Same big-endian read as readInt, used for the status record.
     */
    public static int readIntAt(final byte[] array, final int offset) {
        return ((array[offset] & 0xFF) << 24) + ((array[offset + 1] & 0xFF) << 16) + ((array[offset + 2] & 0xFF) << 8) + (array[offset + 3] & 0xFF);
    }
    
    /**
     * Tutorial update: sub-state 0 sets up board and queue, 1 holds a text page for 100 frames,
     * and 2 runs one step of the scripted demo game. Pages and scripts alternate, page k before
     * script row k, until stageIndex passes the last script row.
     */
    public static final void updateTutorial() {
        switch (Puyo.subScene) {
            case 0: {
                initTutorial();
                break;
            }
            case 1: {
                // The Back label appears one frame into pages 0 and 5.
                if ((Puyo.stageIndex == 0 || Puyo.stageIndex == 5) && Puyo.subTimer == 1) {
                    Puyo.softKeyLabels = 2;
                }
                ++Puyo.timer;
                // At frame 100 the next page index is taken; past the last row the tutorial ends,
                // otherwise the demo starts at its spawn sub-state 2 in scene 7.
                if (Puyo.subTimer == 100) {
                    if (++Puyo.stageIndex >= Puyo.stageScript.length) {
                        Puyo.tutorialOver = true;
                        break;
                    }
                    Puyo.nextSub = 2;
                    Puyo.timer = 0;
                    Puyo.pendScene = 7;
                    Puyo.pendSub = 2;
                    Puyo.pendTimer = 0;
                    break;
                } else {
                    break;
                }
            }
            case 2: {
                // Run one step of the demo game with its own scene state swapped in.
                Puyo.stashScene = Puyo.pendScene;
                Puyo.stashSub = Puyo.pendSub;
                Puyo.stashTimer = Puyo.pendTimer;
                Puyo.tmpScene = Puyo.scene;
                Puyo.tmpSub = Puyo.subScene;
                Puyo.tmpTimer = Puyo.subTimer;
                Puyo.savedNextScene = Puyo.nextScene;
                Puyo.savedNextSub = Puyo.nextSub;
                Puyo.savedNextTimer = Puyo.timer;
                Puyo.scene = Puyo.stashScene;
                Puyo.subScene = Puyo.stashSub;
                Puyo.subTimer = Puyo.stashTimer;
                Puyo.nextScene = Puyo.pendScene;
                Puyo.nextSub = Puyo.pendSub;
                Puyo.timer = Puyo.pendTimer;
                switch (Puyo.subScene) {
                    // In the demo, game over reloads initialBoard and restarts from the spawn
                    // sub-state instead of going to the results, skipping one key pair.
                    case 13: {
                        updateGameOver();
                        if (Puyo.nextSub == 14) {
                            Puyo.nextSub = 2;
                            Puyo.timer = 0;
                            for (int i = Puyo.initialBoard.length - 1; i >= 0; --i) {
                                System.arraycopy(Puyo.initialBoard[i], 0, Puyo.board[i], 0, Puyo.board[i].length);
                            }
                            Puyo.scriptPos += 2;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (spawnPiece()) {
                            Puyo.nextSub = 13;
                            Puyo.timer = 0;
                            break;
                        }
                        Puyo.nextSub = 3;
                        Puyo.timer = 0;
                        Puyo.rotateRetry = false;
                        break;
                    }
                    case 3: {
                        // Replay the scripted keys; the player's keys and rotation setting are set aside meanwhile.
                        Puyo.savedKeyNew = MIDletBase2.newKeys;
                        Puyo.savedKeyPushes = MIDletBase2.keyPushes;
                        Puyo.savedKeyTriggered = MIDletBase2.triggeredKeys;
                        MIDletBase2.newKeys = Puyo.keyBufNew;
                        MIDletBase2.keyPushes = Puyo.keyBufPushes;
                        MIDletBase2.triggeredKeys = Puyo.keyBufTriggered;
                        // Dropping below 0 loads the next pair. Example: a pair (x, 8) applies key
                        // mask x now and sets the counter to 8, which then falls through 7 to 0
                        // and reaches -1 nine steps later, when the next pair is read.
                        if (--Puyo.stepCounter < 0) {
                            MIDletBase2.newKeys = Puyo.stageScript[Puyo.stageNo][Puyo.scriptPos++];
                            Puyo.stepCounter = Puyo.stageScript[Puyo.stageNo][Puyo.scriptPos++];
                            MIDletBase2.keyPushes = MIDletBase2.newKeys;
                            MIDletBase2.triggeredKeys = MIDletBase2.newKeys;
                        }
                        else if (MIDletBase2.newKeys != MIDletBase2.keyDown) {
                            MIDletBase2.newKeys = 0;
                            MIDletBase2.keyPushes = 0;
                            MIDletBase2.triggeredKeys = 0;
                        }
                        // The rotation setting is forced to true so the script turns the same way
                        // whatever the player chose; it is put back after the step.
                        Puyo.savedRotateOption = Puyo.options[0];
                        Puyo.options[0] = true;
                        ++Puyo.timer;
                        --Puyo.dropTimer;
                        // Same control and lock rules as sub-state 3 of updateInGame.
                        if (Puyo.lockDelay > 0 && moveFalling()) {
                            --Puyo.lockDelay;
                            if ((MIDletBase2.newKeys & MIDletBase2.keyDown) != 0x0) {
                                Puyo.lockDelay -= 2;
                            }
                        }
                        if (Puyo.lockDelay <= 0 && Puyo.dropTimer <= -8) {
                            Puyo.board[Puyo.pivotX][Puyo.pivotY] = (byte)Puyo.pieceColorA;
                            Puyo.board[Puyo.pivotX + Puyo.dirDx[Puyo.rotation]][Puyo.pivotY + Puyo.dirDy[Puyo.rotation]] = (byte)Puyo.pieceColorB;
                            Puyo.nextSub = 4;
                            Puyo.timer = 0;
                        }
                        Puyo.keyBufNew = MIDletBase2.newKeys;
                        Puyo.keyBufPushes = MIDletBase2.keyPushes;
                        Puyo.keyBufTriggered = MIDletBase2.triggeredKeys;
                        MIDletBase2.newKeys = Puyo.savedKeyNew;
                        MIDletBase2.keyPushes = Puyo.savedKeyPushes;
                        MIDletBase2.triggeredKeys = Puyo.savedKeyTriggered;
                        Puyo.options[0] = Puyo.savedRotateOption;
                        break;
                    }
                    case 4: {
                        dropCells();
                        Puyo.nextSub = 5;
                        Puyo.timer = 0;
                        break;
                    }
                    case 5: {
                        if (!fallStep()) {
                            Puyo.nextSub = 6;
                            Puyo.timer = 0;
                            break;
                        }
                        break;
                    }
                    case 6: {
                        if (findGroups()) {
                            ++Puyo.chainCount;
                            computeScore();
                            Puyo.nextSub = 7;
                            Puyo.timer = 0;
                            Puyo.animFrame = 0;
                            break;
                        }
                        Puyo.nextSub = 8;
                        Puyo.timer = 0;
                        break;
                    }
                    case 7: {
                        if (clearStep()) {
                            Puyo.nextSub = 4;
                            Puyo.timer = 0;
                            break;
                        }
                        break;
                    }
                    case 8: {
                        Puyo.nextSub = 10;
                        Puyo.timer = 0;
                        break;
                    }
                    case 10: {
                        // In the demo, garbage comes when the queue is down to 8 entries and is
                        // always 18 cells, so addGarbage places three waves of full top rows, 18
                        // to 12 to 6 to 0, two frames apart.
                        if (Puyo.queueIndex == 8) {
                            Puyo.pendingGarbage = 18;
                            if (Puyo.pendingGarbage != 0) {
                                if (Puyo.pendingGarbage > 30) {
                                    Puyo.garbageSpawn = 30;
                                    Puyo.pendingGarbage -= 30;
                                }
                                else {
                                    Puyo.garbageSpawn = Puyo.pendingGarbage;
                                    Puyo.pendingGarbage = 0;
                                }
                                Puyo.dropTimer = 1;
                            }
                        }
                        Puyo.nextSub = 11;
                        Puyo.timer = 0;
                        break;
                    }
                    case 11: {
                        addGarbage();
                        if (!fallStep()) {
                            // A stepCounter of 0 makes the next control step read a new key pair
                            // at once.
                            Puyo.stepCounter = 0;
                            Puyo.nextSub = 2;
                            Puyo.timer = 0;
                            break;
                        }
                        break;
                    }
                }
                Puyo.stashScene = Puyo.scene;
                Puyo.stashSub = Puyo.subScene;
                Puyo.stashTimer = Puyo.subTimer;
                Puyo.pendScene = Puyo.nextScene;
                Puyo.pendSub = Puyo.nextSub;
                Puyo.pendTimer = Puyo.timer;
                Puyo.scene = Puyo.tmpScene;
                Puyo.subScene = Puyo.tmpSub;
                Puyo.subTimer = Puyo.tmpTimer;
                Puyo.nextScene = Puyo.savedNextScene;
                Puyo.nextSub = Puyo.savedNextSub;
                Puyo.timer = Puyo.savedNextTimer;
                // A stage ends when its row is used up and the last count has run out; the next
                // text page then shows.
                if (Puyo.scriptPos >= Puyo.stageScript[Puyo.stageNo].length && Puyo.stepCounter <= 0) {
                    ++Puyo.stageNo;
                    Puyo.scriptPos = 0;
                    Puyo.nextSub = 1;
                    Puyo.timer = 0;
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Asset loading spread over frames: nextSub is advanced first, so each frame handles the next
     * step number. Step 0 repeats until the status record exists, 10 creates the sound manager, 11
     * to 18 load sprites, and 20 goes to the title; steps 1 to 9 and 19 do nothing but still take
     * a frame.
     */
    public final void initAssets() {
        System.out.println("gmInitData/n");
        ++Puyo.nextSub;
    load:
        {
            switch (Puyo.subScene) {
                case 0: {
                    if (!loadStatus()) {
                        Puyo.nextSub = 0;
                    }
                    break load;
                }
                case 10: {
                    MIDletBase2.soundManager = new SoundManager(this.bgmPaths, "audio/midi");
                    break load;
                }
                case 11: {
                    try {
                        // One try covers this whole loop, so a failed image skips the rest of this
                        // step; the later steps wrap each image separately, so a failure there
                        // only leaves that one slot null.
                        for (int i = 0; i < 19; ++i) {
                            Puyo.sprites[i] = Image.createImage("/" + i + ".png");
                        }
                        Puyo.sprites[140] = Image.createImage("/141.png");
                    }
                    catch (Exception ex3) {
                        System.out.println(ex3 + ";p=");
                    }
                    break load;
                }
                case 12: {
                    for (int n3 = 0; n3 < 22; ++n3) {
                        try {
                            if (n3 < 10) {
                                Puyo.sprites[19 + n3] = Image.createImage("/red0" + n3 + ".png");
                            }
                            else {
                                Puyo.sprites[19 + n3] = Image.createImage("/red" + n3 + ".png");
                            }
                        }
                        catch (Exception ex9) {
                            System.out.println(ex9 + "red" + ";p=" + n3);
                        }
                    }
                    break load;
                }
                case 13: {
                    for (int j = 0; j < 22; ++j) {
                        try {
                            if (j < 10) {
                                Puyo.sprites[41 + j] = Image.createImage("/blue0" + j + ".png");
                            }
                            else {
                                Puyo.sprites[41 + j] = Image.createImage("/blue" + j + ".png");
                            }
                        }
                        catch (Exception ex4) {
                            System.out.println(ex4 + "blue" + ";p=" + j);
                        }
                    }
                    break;
                }
                case 14: {
                    break;
                }
                case 15: {
                    for (int k = 0; k < 22; ++k) {
                        try {
                            if (k < 10) {
                                Puyo.sprites[85 + k] = Image.createImage("/green0" + k + ".png");
                            }
                            else {
                                Puyo.sprites[85 + k] = Image.createImage("/green" + k + ".png");
                            }
                        }
                        catch (Exception ex5) {
                            System.out.println(ex5 + "green" + ";p=" + k);
                        }
                    }
                    break load;
                }
                case 16: {
                    for (int l = 0; l < 22; ++l) {
                        try {
                            if (l < 10) {
                                Puyo.sprites[107 + l] = Image.createImage("/purple0" + l + ".png");
                            }
                            else {
                                Puyo.sprites[107 + l] = Image.createImage("/purple" + l + ".png");
                            }
                        }
                        catch (Exception ex6) {
                            System.out.println(ex6 + "purple" + ";p=" + l);
                        }
                    }
                    break load;
                }
                case 17: {
                    try {
                        Puyo.sprites[129] = Image.createImage("/jyama.png");
                    }
                    catch (Exception ex7) {}
                    break load;
                }
                case 18: {
                    for (int n = 0; n < 10; ++n) {
                        try {
                            Puyo.sprites[130 + n] = Image.createImage("/font" + n + ".png");
                        }
                        catch (Exception ex2) {
                            System.out.println(ex2 + ";p=" + n);
                        }
                    }
                    break load;
                }
                case 20: {
                    Puyo.softKeyLabels = 3;
                    Puyo.nextScene = 3;
                    Puyo.nextSub = 0;
                    Puyo.timer = 0;
                    break load;
                }
                default: {
                    break load;
                }
            }
            // Steps 13 and 14 both go on to load the yellow sprites.
            for (int n2 = 0; n2 < 22; ++n2) {
                try {
                    if (n2 < 10) {
                        Puyo.sprites[63 + n2] = Image.createImage("/yellow0" + n2 + ".png");
                    }
                    else {
                        Puyo.sprites[63 + n2] = Image.createImage("/yellow" + n2 + ".png");
                    }
                }
                catch (Exception ex8) {
                    System.out.println(ex8 + "yellow" + ";p=" + n2);
                }
            }
        }
        // Asks for a collection after every step.
        System.gc();
    }
    
    /**
     * Game update, one sub-state per frame: spawn, player control and locking, then a loop of drop
     * (4), fall animation (5) and group search (6). Each found set is scored and animated away
     * (7), and the loop returns to 4 for the next chain link. With no group, a garbage check (10,
     * 11) runs before the next spawn; a blocked spawn cell leads to game over (13), results (14)
     * and a new game.
     */
    public static final void updateInGame() {
        System.out.println("gmMain");
        switch (Puyo.subScene) {
            case 0: {
                System.out.println("case 0");
                initGame();
                break;
            }
            case 1: {
                System.out.println("case 1");
                ++Puyo.timer;
                // Leaves sub-state 1 on the frame where subTimer has reached 10, its eleventh
                // frame.
                if (Puyo.subTimer == 10) {
                    Puyo.nextSub = 2;
                    Puyo.timer = 0;
                }
                break;
            }
            case 2: {
                System.out.println("case 2");
                if (spawnPiece()) {
                    Puyo.nextSub = 13;
                    Puyo.timer = 0;
                    break;
                }
                Puyo.nextSub = 3;
                Puyo.timer = 0;
                Puyo.rotateRetry = false;
                break;
            }
            case 3: {
                System.out.println("case 3");
                ++Puyo.timer;
                --Puyo.dropTimer;
                // lockDelay only drops on frames where moveFalling reports the pair resting: by 1,
                // or by 3 with down held, so the 32 set by spawnPiece lasts 32 resting frames, or
                // 11 with down held. Once it is 0 moveFalling is no longer called and the pair
                // stays where it is.
                if (Puyo.lockDelay > 0 && moveFalling()) {
                    --Puyo.lockDelay;
                    if ((MIDletBase2.newKeys & MIDletBase2.keyDown) != 0x0) {
                        Puyo.lockDelay -= 2;
                    }
                }
                // The pair locks once lockDelay is spent and dropTimer, which moveFalling keeps at
                // 0 or below while resting and this state lowers every frame, has reached -8.
                if (Puyo.lockDelay <= 0 && Puyo.dropTimer <= -8) {
                    // Locking writes both colours into board; dropCells in sub-state 4 then moves
                    // any cell left with nothing under it, such as one half of a sideways pair
                    // over a gap.
                    Puyo.board[Puyo.pivotX][Puyo.pivotY] = (byte)Puyo.pieceColorA;
                    Puyo.board[Puyo.pivotX + Puyo.dirDx[Puyo.rotation]][Puyo.pivotY + Puyo.dirDy[Puyo.rotation]] = (byte)Puyo.pieceColorB;
                    Puyo.nextSub = 4;
                    Puyo.timer = 0;
                }
                break;
            }
            case 4: {
                System.out.println("case 4");
                dropCells();
                Puyo.nextSub = 5;
                Puyo.timer = 0;
                break;
            }
            case 5: {
                System.out.println("case 5");
                if (!fallStep()) {
                    Puyo.nextSub = 6;
                    Puyo.timer = 0;
                }
                break;
            }
            case 6: {
                System.out.println("case 6");
                // chainCount goes up before scoring, so the first clear after a drop scores as
                // chain 1.
                if (findGroups()) {
                    ++Puyo.chainCount;
                    computeScore();
                    Puyo.nextSub = 7;
                    Puyo.timer = 0;
                    Puyo.animFrame = 0;
                    break;
                }
                Puyo.nextSub = 8;
                Puyo.timer = 0;
                break;
            }
            case 7: {
                System.out.println("case 7");
                // Once every clear countdown has run out, the loop returns to sub-state 4 so cells
                // above the cleared ones fall and may form the next chain link.
                if (clearStep()) {
                    Puyo.nextSub = 4;
                    Puyo.timer = 0;
                }
                break;
            }
            case 8: {
                System.out.println("case 8");
                Puyo.nextSub = 10;
                Puyo.timer = 0;
                break;
            }
            case 10: {
                System.out.println("case 10");
                // Garbage only comes right after the queue wraps, once per 40 pairs: multiplier /
                // 4 cells capped at 6. Example: multiplier 20 gives 5, multiplier 3 gives 0 and no
                // garbage.
                if (Puyo.queueIndex == Puyo.pieceQueue.length) {
                    Puyo.pendingGarbage = Puyo.multiplier / 4;
                    if (Puyo.pendingGarbage != 0) {
                        if (Puyo.pendingGarbage > 6) {
                            Puyo.pendingGarbage = 6;
                        }
                        if (Puyo.pendingGarbage > 30) {
                            Puyo.garbageSpawn = 30;
                            Puyo.pendingGarbage -= 30;
                        }
                        else {
                            Puyo.garbageSpawn = Puyo.pendingGarbage;
                            Puyo.pendingGarbage = 0;
                        }
                        Puyo.dropTimer = 1;
                    }
                }
                Puyo.nextSub = 11;
                Puyo.timer = 0;
                break;
            }
            case 11: {
                System.out.println("case 11");
                addGarbage();
                if (!fallStep()) {
                    Puyo.nextSub = 2;
                    Puyo.timer = 0;
                }
                break;
            }
            case 13: {
                System.out.println("case 13");
                updateGameOver();
                break;
            }
            case 14: {
                System.out.println("case 14");
                ++Puyo.timer;
                // On the first results frame the score is ranked and saved once and the bar shows
                // Back; fire then restarts the game at sub-state 0 with the same difficulty.
                if (Puyo.subTimer == 0) {
                    insertHighScore();
                    saveStatus();
                    Puyo.softKeyLabels = 2;
                }
                if ((MIDletBase2.keyPushes & MIDletBase2.keyFire) != 0x0) {
                    if (Puyo.options[1]) {
                        MIDletBase2.soundManager.play(0, -1);
                    }
                    Puyo.nextSub = 0;
                    Puyo.timer = 0;
                }
                break;
            }
            case 15: {
                // Entered through the right soft key while paused: the game so far is ranked and
                // saved before returning to the title.
                insertHighScore();
                saveStatus();
                Puyo.softKeyLabels = 3;
                Puyo.nextScene = 3;
                Puyo.nextSub = 0;
                Puyo.timer = 0;
                break;
            }
        }
        if (Puyo.score > 999999999) {
            Puyo.score = 999999999;
        }
        if (Puyo.multiplier > 99) {
            Puyo.multiplier = 99;
        }
    }
    
    /**
     * Title update: left and right step through the four pages with wrap-around, fire opens the
     * menu with the cursor on entry 1, and the left soft key ends the app. Each frame also drops
     * the loading logo and clears both tutorial flags.
     */
    public final void updateTitle() {
        if (MIDletBase2.loadingLogo != null) {
            MIDletBase2.loadingLogo = null;
        }
        Puyo.inTutorial = false;
        Puyo.tutorialOver = false;
        System.out.println("gmTitle");
        ++Puyo.timer;
        if ((MIDletBase2.keyPushes & MIDletBase2.keyLeft) != 0x0) {
            // Adding 4 before subtracting keeps the remainder non-negative: page 0 goes to (0 + 3)
            // % 4 = 3.
            Puyo.nextSub = (Puyo.subScene + 4 - 1) % 4;
            Puyo.timer = 0;
        }
        else if ((MIDletBase2.keyPushes & MIDletBase2.keyRight) != 0x0) {
            Puyo.nextSub = (Puyo.subScene + 1) % 4;
            Puyo.timer = 0;
        }
        else if ((MIDletBase2.keyPushes & MIDletBase2.keyFire) != 0x0) {
            Puyo.nextScene = 4;
            Puyo.nextSub = 1;
            Puyo.timer = 0;
        }
        if ((MIDletBase2.canvasOffsetY & MIDletBase2.keySoftLeft) != 0x0) {
            MIDletBase2.running = false;
        }
    }
    
    /**
     * Menu update: up and down wrap through 7 entries; fire starts a game whose difficulty is the
     * entry index for entries 0 to 3, starts the tutorial at difficulty 2, opens options or
     * returns to the title.
     */
    public static final void updateMenu() {
        ++Puyo.timer;
        if ((MIDletBase2.keyPushes & MIDletBase2.keyUp) != 0x0) {
            Puyo.nextSub = (Puyo.subScene + 7 - 1) % 7;
            Puyo.timer = 0;
        }
        else if ((MIDletBase2.keyPushes & MIDletBase2.keyDown) != 0x0) {
            Puyo.nextSub = (Puyo.subScene + 1) % 7;
            Puyo.timer = 0;
        }
        else if ((MIDletBase2.keyPushes & MIDletBase2.keyFire) != 0x0) {
            switch (Puyo.subScene) {
                case 0:
                case 1:
                case 2:
                case 3: {
                    Puyo.nextScene = 7;
                    Puyo.nextSub = 0;
                    Puyo.timer = 0;
                    Puyo.difficulty = Puyo.subScene;
                    break;
                }
                case 4: {
                    Puyo.nextScene = 5;
                    Puyo.nextSub = 0;
                    Puyo.timer = 0;
                    Puyo.difficulty = 2;
                    Puyo.inTutorial = true;
                    Puyo.tutorialOver = false;
                    break;
                }
                case 5: {
                    Puyo.nextScene = 6;
                    Puyo.nextSub = 0;
                    Puyo.timer = 0;
                    break;
                }
                case 6: {
                    Puyo.nextScene = 3;
                    Puyo.softKeyLabels = 3;
                    Puyo.nextSub = 0;
                    Puyo.timer = 0;
                    break;
                }
            }
        }
    }
    
    /**
     * Reads the 41-byte status record: for each of the 5 ranks the score at i * 8 and the chain at
     * i * 8 + 4, then one flag byte where a set bit stores false (bit 0 for options[0], bit 1 for
     * [1], bit 2 for [2], bit 3 for [3]). With no record it writes a zeroed one and returns false,
     * which makes initAssets run step 0 again; a zeroed flag byte reads as every option true.
     */
    public static boolean loadStatus() {
        System.out.println("loadStatus/n");
        final byte[] readRecord = MIDletBase2.readRecord("status");
        if (readRecord == null) {
            MIDletBase2.writeRecord("status", new byte[8 * Puyo.highScores.length + 1], true);
            return false;
        }
        for (int i = Puyo.highScores.length - 1; i >= 0; --i) {
            Puyo.highScores[i] = readIntAt(readRecord, i * 8);
            Puyo.highChains[i] = readIntAt(readRecord, i * 8 + 4);
        }
        Puyo.options[0] = ((readRecord[8 * Puyo.highScores.length] & 0x1) == 0x0);
        Puyo.options[3] = ((readRecord[8 * Puyo.highScores.length] & 0x8) == 0x0);
        Puyo.options[1] = ((readRecord[8 * Puyo.highScores.length] & 0x2) == 0x0);
        Puyo.options[2] = ((readRecord[8 * Puyo.highScores.length] & 0x4) == 0x0);
        Puyo.savedOption = Puyo.options[2];
        return true;
    }
    
    /**
     * Builds the game layout in the back buffer: sprite 15 tiled on a 12 px grid, black panels
     * with frames for the well, preview, counters, side box and score, then the counters and
     * score. The side box shows sprite 2 in the game-over sub-states 13 and 14 and sprite 1
     * otherwise.
     */
    public static final void drawBackground() {
        for (int i = 0; i < MIDletBase2.screenWidth; i += 12) {
            for (int j = 0; j < MIDletBase2.screenHeight; j += 12) {
                Puyo.backGraphics.drawImage(Puyo.sprites[15], i, j, 20);
            }
        }
        System.out.println("mnDrawBG1");
        Puyo.backGraphics.setColor(0, 0, 0);
        Puyo.backGraphics.fillRect(9, 15, 73, 145);
        Puyo.backGraphics.fillRect(98, 16, 15, 32);
        Puyo.backGraphics.fillRect(124, 16, 48, 32);
        Puyo.backGraphics.fillRect(107, 70, 53, 37);
        Puyo.backGraphics.fillRect(98, 130, 72, 30);
        Puyo.backGraphics.setColor(15696929);
        Puyo.backGraphics.drawRect(8, 14, 75, 146);
        Puyo.backGraphics.drawRect(97, 15, 17, 34);
        Puyo.backGraphics.drawRect(123, 15, 50, 34);
        Puyo.backGraphics.drawRect(106, 69, 55, 39);
        Puyo.backGraphics.drawRect(97, 129, 74, 32);
        Puyo.backGraphics.drawImage(Puyo.sprites[9], 126, 20, 20);
        Puyo.backGraphics.drawImage(Puyo.sprites[10], 126, 30, 20);
        Puyo.backGraphics.drawImage(Puyo.sprites[12], 99, 132, 20);
        drawLabels();
        System.out.println("mnDrawBG5");
        drawScore();
        System.out.println("mnDrawBG4");
        if (Puyo.subScene == 13 || Puyo.subScene == 14) {
            Puyo.backGraphics.drawImage(Puyo.sprites[2], 107, 70, 20);
            Puyo.backGraphics.setColor(0, 0, 0);
            System.out.println("mnDrawBG2");
            return;
        }
        Puyo.backGraphics.drawImage(Puyo.sprites[1], 107, 70, 20);
        System.out.println("mnDrawBG3");
    }
    
    /**
     * Called each frame after handleKeys: saves the current scene state, promotes the pending one,
     * and lets key 1 toggle sound during play or the tutorial when not paused and not in game over
     * or results.
     */
    public static final void pollInput() {
        System.out.println("System Method called:" + MIDletBase2.keyPushes);
        Puyo.savedScene = Puyo.scene;
        Puyo.savedSub = Puyo.subScene;
        Puyo.savedTimer = Puyo.subTimer;
        Puyo.scene = Puyo.nextScene;
        Puyo.subScene = Puyo.nextSub;
        Puyo.subTimer = Puyo.timer;
        if ((MIDletBase2.pressedKeys & MIDletBase2.keyOne) != 0x0) {
            System.out.println("1 KEY PRESSED");
            System.out.println("sysPause is true");
            if ((Puyo.scene == 7 || Puyo.scene == 5) && !Puyo.sysPaused && Puyo.subScene != 13 && Puyo.subScene != 14) {
                Puyo.options[1] = !Puyo.options[1];
                if (Puyo.options[1]) {
                    MIDletBase2.soundManager.play(0, -1);
                }
                else {
                    MIDletBase2.soundManager.stopAll();
                }
            }
        }
    }
    
    /**
     * Writes a into store s, adding it as a new record when b is true and replacing record 1
     * otherwise. Any exception leads to a collection request, a 10 ms sleep and another try, so
     * the call only returns once a write has gone through.
     */
    public static final void writeRecordStoreData(final String s, final byte[] a, final boolean b) {
        while (true) {
            try {
                final RecordStore open = RecordStore.openRecordStore(s, true);
                if (b) {
                    open.addRecord(a, 0, a.length);
                }
                else {
                    open.setRecord(1, a, 0, a.length);
                }
                open.closeRecordStore();
            }
            catch (Exception ex) {
                System.gc();
                try {
                    Thread.sleep(10L);
                }
                catch (Exception ex2) {
                    continue;
                }
                continue;
            }
            break;
        }
    }
    
    /**
     * Returns record 1 of store s, or null when the store does not exist; any other error is
     * retried after a collection request and a 10 ms sleep.
     */
    public static final byte[] loadRecord(final String s) {
        while (true) {
            try {
                final RecordStore open = RecordStore.openRecordStore(s, false);
                final byte[] record = open.getRecord(1);
                open.closeRecordStore();
                return record;
            }
            catch (RecordStoreNotFoundException ex) {}
            catch (Exception ex2) {
                System.gc();
                try {
                    Thread.sleep(10L);
                }
                catch (Exception ex3) {
                    continue;
                }
                continue;
            }
            break;
        }
        return null;
    }
    
    /**
     * Packs credit and deadline into recordBuffer in the layout updateStartup reads: 4 bytes of
     * credit, then the high and low halves of the deadline. shownFlag chooses adding over
     * replacing and is cleared, so later saves replace record 1.
     */
    private static final void saveRecord() {
        writeInt(Puyo.recordBuffer, 0, Puyo.creditValue);
        writeInt(Puyo.recordBuffer, 4, (int)(Puyo.frameDeadline >> 32));
        writeInt(Puyo.recordBuffer, 8, (int)Puyo.frameDeadline);
        writeRecordStoreData(Puyo.imageSuffix, Puyo.recordBuffer, Puyo.shownFlag);
        Puyo.shownFlag = false;
    }
    
    /**
     * Adds the score for the groups findGroups marked: 10 points per cleared cell, times
     * multiplier, times a factor of chain bonus + group-count bonus + summed size bonuses, where 0
     * becomes 1 and anything over 999 becomes 999. Example at multiplier 1: one group of 4 on
     * chain 1 gives factor 1 and 40 points; a group of 5 on chain 2 gives 8 + 0 + 2 = 10, so 5 *
     * 10 * 10 = 500.
     */
    public static final void computeScore() {
        int cleared = 0;
        int sizeBonusSum = 0;
        int groups = 0;
        for (int i = 0; i < Puyo.groupSizes.length; ++i) {
            // Only labels with 4 or more cells count; every entry is zeroed whether it counted or
            // not, ready for the next search.
            if (Puyo.groupSizes[i] >= 4) {
                cleared += Puyo.groupSizes[i];
                ++groups;
                if (Puyo.groupSizes[i] >= Puyo.sizeBonus.length) {
                    sizeBonusSum += Puyo.sizeBonus[Puyo.sizeBonus.length - 1];
                }
                else {
                    sizeBonusSum += Puyo.sizeBonus[Puyo.groupSizes[i]];
                }
            }
            Puyo.groupSizes[i] = 0;
        }
        final int groupBonus = (groups >= Puyo.groupCountBonus.length) ? Puyo.groupCountBonus[Puyo.groupCountBonus.length - 1] : Puyo.groupCountBonus[groups];
        final int bonus = ((Puyo.chainCount >= Puyo.chainPowers.length) ? Puyo.chainPowers[Puyo.chainPowers.length - 1] : Puyo.chainPowers[Puyo.chainCount]) + groupBonus + sizeBonusSum;
        int factor = (bonus == 0) ? 1 : bonus;
        if (factor > 999) {
            factor = 999;
        }
        Puyo.score += cleared * 10 * Puyo.multiplier * factor;
    }
    
    /**
     * Inserts score at the first rank it beats strictly, shifting lower ranks down and dropping
     * rank 5; a tie leaves the older entry above. Example: 900, 500, 300, 0, 0 and a new 500 give
     * 900, 500, 500, 300, 0.
     */
    public static void insertHighScore() {
        for (int i = 0; i < 5; ++i) {
            if (Puyo.score > Puyo.highScores[i]) {
                for (int j = 4; j > i; --j) {
                    Puyo.highScores[j] = Puyo.highScores[j - 1];
                    Puyo.highChains[j] = Puyo.highChains[j - 1];
                }
                Puyo.highScores[i] = Puyo.score;
                Puyo.highChains[i] = Puyo.maxChain;
                return;
            }
        }
    }
    
    /**
     * Same big-endian write as writeInt; the extra 0xFF masks do not change the stored bytes.
     */
    public static void writeIntAt(final byte[] array, final int offset, final int value) {
        array[offset] = (byte)(value >> 24 & 0xFF);
        array[offset + 1] = (byte)(value >> 16 & 0xFF);
        array[offset + 2] = (byte)(value >> 8 & 0xFF);
        array[offset + 3] = (byte)(value & 0xFF);
    }
    
    /**
     * Options update: up and down wrap through three rows; fire on rows 0 and 1 flips that flag
     * and forces a redraw, and fire on row 2 saves the status record and returns to the menu with
     * the cursor on entry 1.
     */
    public static final void updateOption() {
        ++Puyo.timer;
        if ((MIDletBase2.keyPushes & MIDletBase2.keyUp) != 0x0) {
            Puyo.nextSub = (Puyo.subScene + 3 - 1) % 3;
            Puyo.timer = 0;
        }
        else if ((MIDletBase2.keyPushes & MIDletBase2.keyDown) != 0x0) {
            Puyo.nextSub = (Puyo.subScene + 1) % 3;
            Puyo.timer = 0;
        }
        else if ((MIDletBase2.keyPushes & MIDletBase2.keyFire) != 0x0) {
            if (Puyo.subScene == 2) {
                saveStatus();
                Puyo.savedOption = Puyo.options[1];
                Puyo.nextScene = 4;
                Puyo.nextSub = 1;
                Puyo.timer = 0;
            }
            else {
                Puyo.options[Puyo.subScene] = !Puyo.options[Puyo.subScene];
                MIDletBase2.needsRedraw = true;
                Puyo.timer = 0;
            }
        }
        if ((MIDletBase2.keyPushes & MIDletBase2.keyOne) != 0x0) {
            MIDletBase2.needsRedraw = true;
        }
    }
    
    /**
     * Builds the 41-byte status record in the layout loadStatus reads, with a set bit for each
     * false option, and hands it to MIDletBase2.writeRecord. Example: options[0] false and the
     * rest true give the flag byte 1.
     */
    public static void saveStatus() {
        final byte[] array = new byte[8 * Puyo.highScores.length + 1];
        for (int i = Puyo.highScores.length - 1; i >= 0; --i) {
            writeIntAt(array, i * 8, Puyo.highScores[i]);
            writeIntAt(array, i * 8 + 4, Puyo.highChains[i]);
        }
        array[8 * Puyo.highScores.length] = (byte)((Puyo.options[0] ? 0 : 1) + (Puyo.options[3] ? 0 : 8) + (Puyo.options[1] ? 0 : 2) + (Puyo.options[2] ? 0 : 4));
        MIDletBase2.writeRecord("status", array, false);
    }
    
    /**
     * Moves the controlled pair for one frame and reports whether it rests: true when either cell
     * has something directly below, false while both can still fall. Every move or rotation only
     * happens when each target cell holds -1.
     */
    public static final boolean moveFalling() {
        final int previousRotation = Puyo.rotation;
        // Holding down zeroes a positive dropTimer, so the pair drops one row per frame, and each
        // such row adds 1 to score.
        if ((MIDletBase2.newKeys & MIDletBase2.keyDown) != 0x0 && Puyo.dropTimer > 0) {
            Puyo.dropTimer = 0;
        }
        if (Puyo.dropTimer <= 0 && Puyo.board[Puyo.pivotX][Puyo.pivotY + 1] == -1 && Puyo.board[Puyo.pivotX + Puyo.dirDx[Puyo.rotation]][Puyo.pivotY + Puyo.dirDy[Puyo.rotation] + 1] == -1) {
            ++Puyo.pivotY;
            Puyo.dropTimer = Puyo.dropInterval;
            if ((MIDletBase2.newKeys & MIDletBase2.keyDown) != 0x0) {
                ++Puyo.score;
            }
        }
        if ((MIDletBase2.triggeredKeys & MIDletBase2.keyRight) != 0x0 && Puyo.board[Puyo.pivotX + 1][Puyo.pivotY] == -1 && Puyo.board[Puyo.pivotX + Puyo.dirDx[Puyo.rotation] + 1][Puyo.pivotY + Puyo.dirDy[Puyo.rotation]] == -1) {
            ++Puyo.pivotX;
        }
        if ((MIDletBase2.triggeredKeys & MIDletBase2.keyLeft) != 0x0 && Puyo.board[Puyo.pivotX - 1][Puyo.pivotY] == -1 && Puyo.board[Puyo.pivotX + Puyo.dirDx[Puyo.rotation] - 1][Puyo.pivotY + Puyo.dirDy[Puyo.rotation]] == -1) {
            --Puyo.pivotX;
        }
        // Fire turns one way and 0 or up the other; options[0] swaps the two.
        if ((MIDletBase2.keyPushes & MIDletBase2.keyFire) != 0x0) {
            if (Puyo.options[0]) {
                --Puyo.rotation;
            }
            else {
                ++Puyo.rotation;
            }
        }
        if ((MIDletBase2.keyPushes & MIDletBase2.keyZero) != 0x0 || (MIDletBase2.keyPushes & MIDletBase2.keyUp) != 0x0) {
            if (Puyo.options[0]) {
                ++Puyo.rotation;
            }
            else {
                --Puyo.rotation;
            }
        }
        // Masking with 3 wraps -1 to 3 and 4 to 0.
        Puyo.rotation &= 0x3;
        // A blocked partner cell first tries a kick that moves the pivot away from the blocked
        // side. If that is also taken the rotation is undone; the first such failure only sets
        // rotateRetry, and the next moves the pivot onto the partner's cell and turns 180 degrees,
        // swapping the colours. Example: pivot (1, 5), partner above, turning to rotation 0 is
        // blocked at (2, 5) and (0, 5) is wall, so it reverts; a second try gives pivot (1, 4)
        // with the partner below at (1, 5).
        if (Puyo.board[Puyo.pivotX + Puyo.dirDx[Puyo.rotation]][Puyo.pivotY + Puyo.dirDy[Puyo.rotation]] != -1) {
            if (Puyo.board[Puyo.pivotX - Puyo.dirDx[Puyo.rotation]][Puyo.pivotY - Puyo.dirDy[Puyo.rotation]] == -1) {
                Puyo.pivotX -= Puyo.dirDx[Puyo.rotation];
                Puyo.pivotY -= Puyo.dirDy[Puyo.rotation];
            }
            else {
                Puyo.rotation = previousRotation;
                if (Puyo.rotateRetry) {
                    Puyo.pivotX += Puyo.dirDx[Puyo.rotation];
                    Puyo.pivotY += Puyo.dirDy[Puyo.rotation];
                    Puyo.rotation = (Puyo.rotation + 2 & 0x3);
                    Puyo.rotateRetry = false;
                }
                else {
                    Puyo.rotateRetry = true;
                }
            }
        }
        // While airborne a negative dropTimer is reset to a full interval, so a pair sliding off a
        // ledge waits before dropping again; while resting a positive one is zeroed, so the lock
        // count in the caller starts at once.
        if (Puyo.board[Puyo.pivotX][Puyo.pivotY + 1] == -1 && Puyo.board[Puyo.pivotX + Puyo.dirDx[Puyo.rotation]][Puyo.pivotY + Puyo.dirDy[Puyo.rotation] + 1] == -1) {
            if (Puyo.dropTimer < 0) {
                Puyo.dropTimer = Puyo.dropInterval;
            }
            Puyo.rotateLock = false;
            return false;
        }
        if (Puyo.dropTimer > 0) {
            Puyo.dropTimer = 0;
        }
        return true;
    }
    
    /**
     * Advances every fall countdown by one frame and returns true while any cell is still
     * counting. A cell moves one row down when its count reaches 8 with an empty cell below,
     * restarting at 10 there; with no room it counts on from 8 to 0 as its landing. A cell thus
     * falls one row every 2 frames, then takes 8 more to settle.
     */
    public static final boolean fallStep() {
        boolean moving = false;
        ++Puyo.timer;
        for (int i = 1; i < Puyo.board.length - 1; ++i) {
            // Scanning each column bottom-up means a cell moved into row j + 1 has already been
            // visited this frame and is not moved twice.
            for (int j = Puyo.board[i].length - 2; j > 0; --j) {
                if (Puyo.cellState[i][j] != 0) {
                    --Puyo.cellState[i][j];
                    if (Puyo.cellState[i][j] == 8) {
                        if (Puyo.board[i][j + 1] == -1) {
                            Puyo.board[i][j + 1] = Puyo.board[i][j];
                            Puyo.board[i][j] = -1;
                            Puyo.cellState[i][j + 1] = 10;
                            Puyo.cellState[i][j] = 0;
                        }
                    }
                    moving = true;
                }
            }
        }
        return moving;
    }
    
    /**
     * Counts every nonzero cellState down by one and empties the board cell when its count reaches
     * 0; it returns true only on a call that finds every count already 0. A colour cell marked 24
     * therefore takes 24 calls to vanish and one more to report done.
     */
    public static final boolean clearStep() {
        boolean cleared = true;
        for (int i = 1; i < Puyo.cellState.length - 1; ++i) {
            for (int j = 1; j < Puyo.cellState[i].length - 1; ++j) {
                if (Puyo.cellState[i][j] != 0) {
                    --Puyo.cellState[i][j];
                    cleared = false;
                    if (Puyo.cellState[i][j] == 0) {
                        Puyo.board[i][j] = -1;
                    }
                }
            }
        }
        return cleared;
    }
    
    /**
     * Redraws the settled cells of visible rows 2 to 13 into the back buffer at 12 px per cell,
     * skipping cells whose cellState is nonzero because the moving-cell routines draw those.
     * Example: column 1, row 2 lands at (9, 15).
     */
    public static final void drawBoard() {
        Puyo.backGraphics.setColor(0);
        Puyo.backGraphics.fillRect(10, 16, 73, 144);
        for (int i = 1; i < Puyo.board.length - 1; ++i) {
            final int x = 10 + i * 12 - 12 - 1;
            for (int j = 2; j < Puyo.board[i].length - 1; ++j) {
                if (Puyo.board[i][j] >= 0 && Puyo.cellState[i][j] == 0) {
                    final int y = 16 + j * 12 - 24 - 1;
                    // Each colour has 22 sprites; the low bits pick the shape joined to same-coloured neighbours.
                    int sprite = 19 + Puyo.board[i][j] * 22;
                    // Colour cells add 1, 2, 4 and 8 for a settled match below, left, above and
                    // right, giving offsets 0 to 15 within the colour's 22 sprites; the cell above
                    // is ignored in row 2, whose upper neighbour is hidden. Example: matches below
                    // and right give offset 9.
                    if (Puyo.board[i][j] < 5) {
                        if (Puyo.board[i][j] == Puyo.board[i][j + 1] && Puyo.cellState[i][j + 1] == 0) {
                            ++sprite;
                        }
                        if (Puyo.board[i][j] == Puyo.board[i - 1][j] && Puyo.cellState[i - 1][j] == 0) {
                            sprite += 2;
                        }
                        if (Puyo.board[i][j] == Puyo.board[i][j - 1] && Puyo.cellState[i][j - 1] == 0 && j != 2) {
                            sprite += 4;
                        }
                        if (Puyo.board[i][j] == Puyo.board[i + 1][j] && Puyo.cellState[i + 1][j] == 0) {
                            sprite += 8;
                        }
                    }
                    Puyo.backGraphics.drawImage(Puyo.sprites[sprite], x, y, 20);
                }
            }
        }
    }
    
    /**
     * Draws the whole board straight to the screen, shifted down by (subTimer + 1) * 8 + 4 px, and
     * stops each column once y passes 120, so the stack sinks out of view; empty cells use sprite
     * 38. Example: at subTimer 10 the shift is 92, row 2 is at y 107, row 3 at 119, and row 4 at
     * 131 is cut.
     */
    public static final void drawBoardDirect() {
        for (int i = 1; i < Puyo.board.length - 1; ++i) {
            final int x = 10 + i * 12 - 12 - 1;
            for (int j = 2; j < Puyo.board[i].length - 1; ++j) {
                final int y = 16 + j * 12 - 24 - 1 + (Puyo.subTimer + 1) * 8 + 4;
                if (y > 120) {
                    break;
                }
                int sprite = 38;
                if (Puyo.board[i][j] != -1) {
                    sprite = 19 + Puyo.board[i][j] * 22;
                }
                Puyo.screenGraphics.drawImage(Puyo.sprites[sprite], x, y, 20);
            }
        }
    }
    
    /**
     * Draws every cell with a nonzero countdown straight to the screen over a fresh blit of the
     * well, clipped to the well. Counts above 8 lift the cell 4 px per step above its falling
     * position; at 8 and below it sits in its row and colour cells switch to landing frames. At
     * count 1 the cell is also drawn into the back buffer, so it stays in later blits.
     */
    public static final void drawFalling() {
        final int clipX = Puyo.screenGraphics.getClipX();
        final int clipY = Puyo.screenGraphics.getClipY();
        final int clipWidth = Puyo.screenGraphics.getClipWidth();
        final int clipHeight = Puyo.screenGraphics.getClipHeight();
        final int backClipX = Puyo.backGraphics.getClipX();
        final int backClipY = Puyo.backGraphics.getClipY();
        final int backClipWidth = Puyo.backGraphics.getClipWidth();
        final int backClipHeight = Puyo.backGraphics.getClipHeight();
        Puyo.screenGraphics.setClip(10, 16, 73, 144);
        Puyo.screenGraphics.drawImage(Puyo.backImage, 0, 0, 20);
        for (int i = 1; i < Puyo.board.length - 1; ++i) {
            final int x = 10 + i * 12 - 12 - 1;
            for (int j = Puyo.board[i].length - 2; j > 1; --j) {
                if (Puyo.cellState[i][j] != 0) {
                    int y;
                    // Example in row 5: count 10 gives y = 16 + 60 - 19 - 8 = 49, count 9 gives
                    // 53, and counts of 8 or less give 10 + 60 - 19 = 51.
                    if (Puyo.cellState[i][j] > 8) {
                        y = 16 + j * 12 - 18 - 1 - (Puyo.cellState[i][j] - 8) * 4;
                    }
                    else {
                        y = 10 + j * 12 - 18 - 1;
                    }
                    int sprite = 19 + Puyo.board[i][j] * 22;
                    if (Puyo.board[i][j] < 5) {
                        // 8 - count with its low bit cleared picks the landing frame: counts 8 and
                        // 7 use offset 18, counts 4 and 3 use offset 17, and the rest the plain
                        // sprite.
                        if ((-Puyo.cellState[i][j] + 8 & 0xFE) == 0x0) {
                            sprite += 18;
                        }
                        else if ((-Puyo.cellState[i][j] + 8 & 0xFE) == 0x4) {
                            sprite += 17;
                        }
                    }
                    Puyo.screenGraphics.drawImage(Puyo.sprites[sprite], x, y, 20);
                    if (Puyo.cellState[i][j] == 1) {
                        Puyo.backGraphics.setClip(10, 18, 73, 145);
                        Puyo.backGraphics.drawImage(Puyo.sprites[sprite], x, y, 20);
                        Puyo.backGraphics.setClip(backClipX, backClipY, backClipWidth, backClipHeight);
                    }
                }
            }
        }
        Puyo.screenGraphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }
    
    /**
     * Paints the clear animation straight to the screen from the countdowns set by findGroups. The
     * first pass draws paired sprites on either side of each clearing colour cell at counts 8, 6,
     * 4 and 2, spreading outward as the count drops; the second pass draws the cell itself on odd
     * counts, picking its frame from count / 2.
     */
    public static final void drawEffects() {
        for (int i = 1; i < Puyo.board.length - 1; ++i) {
            final int x = 10 + i * 12 - 12 - 1;
            for (int j = 2; j < Puyo.board[i].length - 1; ++j) {
                if (Puyo.cellState[i][j] != 0 && Puyo.board[i][j] < 5) {
                    final int y = 16 + j * 12 - 24 - 1;
                    final int sprite = 19 + Puyo.board[i][j] * 22;
                    if (Puyo.cellState[i][j] == 8 || Puyo.cellState[i][j] == 6) {
                        // The horizontal spread (14 - count) * 2 / 3 is 4 px at count 8 and 8 px
                        // at count 2.
                        Puyo.screenGraphics.drawImage(Puyo.sprites[sprite + 20], x - (14 - Puyo.cellState[i][j]) * 2 / 3, y - (16 - Puyo.cellState[i][j]) * 3 / 2, 20);
                        Puyo.screenGraphics.drawImage(Puyo.sprites[sprite + 20], x + (14 - Puyo.cellState[i][j]) * 2 / 3, y - (16 - Puyo.cellState[i][j]) * 3 / 2, 20);
                    }
                    if (Puyo.cellState[i][j] == 4 || Puyo.cellState[i][j] == 2) {
                        Puyo.screenGraphics.drawImage(Puyo.sprites[sprite + 21], x - (14 - Puyo.cellState[i][j]) * 2 / 3, y - (12 + Puyo.cellState[i][j]) * 3 / 2, 20);
                        Puyo.screenGraphics.drawImage(Puyo.sprites[sprite + 21], x + (14 - Puyo.cellState[i][j]) * 2 / 3, y - (12 + Puyo.cellState[i][j]) * 3 / 2, 20);
                    }
                }
            }
        }
        for (int i = 1; i < Puyo.board.length - 1; ++i) {
            final int x = 10 + i * 12 - 12 - 1;
            for (int j = 2; j < Puyo.board[i].length - 1; ++j) {
                if ((Puyo.cellState[i][j] & 0x1) != 0x0) {
                    final int y = 16 + j * 12 - 24 - 1;
                    int sprite = 19 + Puyo.board[i][j] * 22;
                    // A colour cell marked 24 is first odd at 23, where case 11 also paints sprite
                    // 38 into the back buffer over it; 21 and 19 still show its joined shape, 17
                    // and 15 use offset 18, 13 and 11 offset 17, 9 and 7 offset 16, 5 offset 20, 3
                    // offset 21, and 1 sprite 38.
                    switch (Puyo.cellState[i][j] >> 1) {
                        case 0:
                            sprite = 38;
                            break;
                        case 1:
                            sprite += 21;
                            break;
                        case 2:
                            sprite += 20;
                            break;
                        case 3:
                        case 4:
                            sprite += 16;
                            break;
                        case 5:
                        case 6:
                            sprite += 17;
                            break;
                        case 7:
                        case 8:
                            sprite += 18;
                            break;
                        case 11:
                            Puyo.backGraphics.drawImage(Puyo.sprites[38], x, y, 20);
                            // falls through
                        case 9:
                        case 10:
                            if (Puyo.board[i][j] == Puyo.board[i][j + 1]) {
                                ++sprite;
                            }
                            if (Puyo.board[i][j] == Puyo.board[i - 1][j]) {
                                sprite += 2;
                            }
                            if (Puyo.board[i][j] == Puyo.board[i][j - 1]) {
                                sprite += 4;
                            }
                            if (Puyo.board[i][j] == Puyo.board[i + 1][j]) {
                                sprite += 8;
                            }
                            break;
                        default:
                            break;
                    }
                    // Value-5 cells start at 20; they are skipped while the count is 8 or more and
                    // then drawn as sprite 38.
                    if (Puyo.board[i][j] == 5) {
                        if (Puyo.cellState[i][j] >= 8) {
                            continue;
                        }
                        sprite = 38;
                    }
                    Puyo.screenGraphics.drawImage(Puyo.sprites[sprite], x, y, 20);
                    if (sprite == 0) {
                        Puyo.screenGraphics.setColor(0);
                        Puyo.screenGraphics.fillRect(x, y, 8, 8);
                    }
                }
            }
        }
    }
    
    /**
     * Draws multiplier and best chain into the back buffer, each ending at x 153.
     */
    public static final void drawLabels() {
        drawNumber(Puyo.multiplier, 153, 20);
        drawNumber(Puyo.maxChain, 153, 30);
    }
    
    /**
     * Draws the controlled pair straight to the screen over a fresh blit of the well, skipping a
     * cell still in hidden rows 0 and 1. A cell counts as resting when the board below it is taken
     * or when the other half is directly below it (rotation 3 for the pivot, 1 for the partner),
     * since the pair is not written into board until it locks.
     */
    public static final void drawCurrentPiece() {
        final int clipX = Puyo.screenGraphics.getClipX();
        final int clipY = Puyo.screenGraphics.getClipY();
        final int clipWidth = Puyo.screenGraphics.getClipWidth();
        final int clipHeight = Puyo.screenGraphics.getClipHeight();
        Puyo.screenGraphics.setClip(10, 16, 73, 144);
        Puyo.screenGraphics.drawImage(Puyo.backImage, 0, 0, 20);
        if (Puyo.pivotY >= 2) {
            int sprite = 19 + Puyo.pieceColorA * 22;
            if (Puyo.board[Puyo.pivotX][Puyo.pivotY + 1] != -1 || Puyo.rotation == 3) {
                // -dropTimer of 0 or 1 gives offset 18, 4 or 5 gives offset 17.
                if ((-Puyo.dropTimer & 0xFE) == 0x0) {
                    sprite += 18;
                }
                else if ((-Puyo.dropTimer & 0xFE) == 0x4) {
                    sprite += 17;
                }
            }
            Puyo.screenGraphics.drawImage(Puyo.sprites[sprite], 10 + Puyo.pivotX * 12 - 12 - 1, 16 + Puyo.pivotY * 12 - 24 - 1, 20);
        }
        if (Puyo.pivotY + Puyo.dirDy[Puyo.rotation] >= 2) {
            int sprite = 19 + Puyo.pieceColorB * 22;
            if (Puyo.board[Puyo.pivotX + Puyo.dirDx[Puyo.rotation]][Puyo.pivotY + Puyo.dirDy[Puyo.rotation] + 1] != -1 || Puyo.rotation == 1) {
                if ((-Puyo.dropTimer & 0xFE) == 0x0) {
                    sprite += 18;
                }
                else if ((-Puyo.dropTimer & 0xFE) == 0x4) {
                    sprite += 17;
                }
            }
            Puyo.screenGraphics.drawImage(Puyo.sprites[sprite], 10 + (Puyo.pivotX + Puyo.dirDx[Puyo.rotation]) * 12 - 12 - 1, 16 + (Puyo.pivotY + Puyo.dirDy[Puyo.rotation]) * 12 - 24 - 1, 20);
        }
        Puyo.screenGraphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }
    
    /**
     * Draws the next two queue entries into the preview panel; queueIndex is never below 2, so
     * both indices exist. The upper entry is dealt as the partner, which spawns above the pivot,
     * matching this layout.
     */
    public static final void drawNextPiece() {
        Puyo.backGraphics.setColor(0);
        Puyo.backGraphics.fillRect(98, 16, 15, 32);
        Puyo.backGraphics.drawImage(Puyo.sprites[19 + Puyo.pieceQueue[Puyo.queueIndex - 1] * 22], 99, 20, 20);
        Puyo.backGraphics.drawImage(Puyo.sprites[19 + Puyo.pieceQueue[Puyo.queueIndex - 2] * 22], 99, 32, 20);
    }
    
    /**
     * Example: 305 at x 153 draws 5 at 153, 0 at 147 and 3 at 141; a value of 0 still draws one
     * digit because the loop test comes after the first pass.
     */
    public static final void drawNumber(int value, int x, final int y) {
        // Digits are drawn right to left.
        do {
            Puyo.backGraphics.drawImage(Puyo.sprites[130 + value % 10], x, y, 20);
            x -= 6;
            value /= 10;
        } while (value != 0);
    }
    
    /**
     * The score's last digit is drawn at x 146, with earlier digits to its left.
     */
    public static final void drawScore() {
        drawNumber(Puyo.score, 146, 142);
    }
    
    /**
     * Stops all sound on the first game-over frame and moves to the results when subTimer reaches
     * 90.
     */
    public static final void updateGameOver() {
        ++Puyo.timer;
        if (Puyo.subTimer == 0) {
            MIDletBase2.soundManager.stopAll();
        }
        if (Puyo.subTimer == 90) {
            Puyo.nextSub = 14;
            Puyo.timer = 0;
        }
    }
    
    /**
     * Resets the game for the chosen difficulty: multiplier and score from the tables, or 99 and
     * the score cap when DEBUG-SCORE starts with Y, the drop interval, a fresh random queue, an
     * empty walled board or the debug board, and zero countdowns. It then starts music if sound is
     * on and moves to sub-state 1. Both DEBUG properties must be present, since charAt(0) is
     * called on their values.
     */
    public static final void initGame() {
        System.out.println("mnInit");
        Puyo.multiplier = (Puyo.midlet.getAppProperty("DEBUG-SCORE").charAt(0) == 'Y') ? 99 : Puyo.startMultipliers[Puyo.difficulty];
        Puyo.score = ((Puyo.midlet.getAppProperty("DEBUG-SCORE").charAt(0) == 'Y') ? 999999999 : Puyo.startScores[Puyo.difficulty]);
        Puyo.maxChain = 0;
        Puyo.chainCount = 0;
        Puyo.dropInterval = 92 / Puyo.multiplier;
        if (Puyo.dropInterval > 24) {
            Puyo.dropInterval = 24;
        }
        Puyo.pendingGarbage = 0;
        Puyo.garbageFlag = 0;
        Puyo.alertShown = false;
        for (int i = 0; i < Puyo.pieceQueue.length; ++i) {
            // Colours are drawn with a randomInt bound of 5 from multiplier 10 upward and 4 below
            // it.
            Puyo.pieceQueue[i] = (byte)MIDletBase2.randomInt((Puyo.multiplier >= 10) ? 5 : 4);
        }
        Puyo.queueIndex = Puyo.pieceQueue.length;
        if (Puyo.midlet.getAppProperty("DEBUG-RENSA").charAt(0) == 'Y') {
            Puyo.pieceQueue[Puyo.queueIndex - 1] = 0;
            Puyo.pieceQueue[Puyo.queueIndex - 2] = 0;
        }
        if (Puyo.midlet.getAppProperty("DEBUG-RENSA").charAt(0) == 'Y') {
            for (int j = Puyo.board.length - 1; j >= 0; --j) {
                System.arraycopy(Puyo.debugBoard[j], 0, Puyo.board[j], 0, Puyo.board[j].length);
            }
        }
        else {
            // Inside columns get -2 at rows 0 and 14 with -1 between, and columns 0 and 7 are all
            // -2, so every neighbour lookup from an inside cell stays within the array.
            for (int k = 1; k < Puyo.board.length - 1; ++k) {
                Puyo.board[k][0] = -2;
                for (int l = 1; l < Puyo.board[k].length - 1; ++l) {
                    Puyo.board[k][l] = -1;
                }
                Puyo.board[k][Puyo.board[k].length - 1] = -2;
            }
            for (int n = 0; n < Puyo.board[0].length; ++n) {
                Puyo.board[0][n] = -2;
                Puyo.board[Puyo.board.length - 1][n] = -2;
            }
        }
        for (int n2 = 0; n2 < Puyo.cellState.length; ++n2) {
            for (int n3 = 0; n3 < Puyo.cellState[n2].length; ++n3) {
                Puyo.cellState[n2][n3] = 0;
            }
        }
        Puyo.softKeyLabels = 0;
        Puyo.lastCount = 0;
        if (Puyo.options[1]) {
            MIDletBase2.soundManager.play(0, -1);
        }
        Puyo.nextSub = 1;
        Puyo.timer = 0;
    }
    
    /**
     * Places value-5 cells in hidden row 1 when the countdown in dropTimer reaches 0, then rearms
     * it for 2 frames. With 6 or more due it fills every empty row-1 cell and takes 6 off; with
     * fewer it walks columns 1 to 6, taking one off garbageSpawn each time a randomInt draw falls
     * below it. New cells start a fall countdown of 10 for fallStep.
     */
    public static final void addGarbage() {
        if (--Puyo.dropTimer == 0) {
            if (Puyo.garbageSpawn >= 6) {
                Puyo.garbageSpawn -= 6;
                for (int i = 1; i < Puyo.cellState.length - 1; ++i) {
                    if (Puyo.board[i][1] == -1) {
                        Puyo.board[i][1] = 5;
                        Puyo.cellState[i][1] = 10;
                    }
                }
            }
            else {
                for (int j = 1; j < Puyo.cellState.length - 1; ++j) {
                    // The bound is 8 - j - 1, shrinking from 6 at column 1 to 1 at column 6.
                    if (MIDletBase2.randomInt(Puyo.cellState.length - j - 1) < Puyo.garbageSpawn) {
                        if (Puyo.board[j][1] == -1) {
                            Puyo.board[j][1] = 5;
                            Puyo.cellState[j][1] = 10;
                        }
                        --Puyo.garbageSpawn;
                    }
                }
            }
            Puyo.dropTimer = 2;
        }
    }
    
    /**
     * Starts a new pair, or returns true for game over when spawn cell (3, 2) is taken. It first
     * folds chainCount into maxChain, deals two colours partner first, refills each dealt slot,
     * turns queueIndex 0 back into 80, and raises the multiplier when queueIndex is a multiple of
     * 32 on any difficulty but 0. It also stores the number of filled cells in lastCount.
     */
    public static final boolean spawnPiece() {
        if (Puyo.maxChain < Puyo.chainCount) {
            Puyo.maxChain = Puyo.chainCount;
        }
        Puyo.chainCount = 0;
        if (Puyo.board[3][2] != -1) {
            return true;
        }
        Puyo.lockDelay = 32;
        Puyo.dropTimer = Puyo.dropInterval;
        Puyo.pivotX = 3;
        Puyo.pivotY = 2;
        // Rotation 1 puts the partner at (3, 1), in the hidden row above the pivot.
        Puyo.rotation = 1;
        Puyo.slideDir = 0;
        Puyo.slideFlag = 0;
        Puyo.pieceColorB = Puyo.pieceQueue[--Puyo.queueIndex];
        Puyo.pieceQueue[Puyo.queueIndex] = (byte)MIDletBase2.randomInt((Puyo.multiplier >= 10) ? 5 : 4);
        Puyo.pieceColorA = Puyo.pieceQueue[--Puyo.queueIndex];
        Puyo.pieceQueue[Puyo.queueIndex] = (byte)MIDletBase2.randomInt((Puyo.multiplier >= 10) ? 5 : 4);
        if (Puyo.queueIndex == 0) {
            Puyo.queueIndex = Puyo.pieceQueue.length;
        }
        // From 80, queueIndex passes 64 and 32 in each round of 40 pairs, so the multiplier rises
        // twice per round. dropInterval is only recomputed when the multiplier is a multiple of 4,
        // e.g. 92 / 4 = 23, and here without the cap of 24.
        if ((Puyo.queueIndex & 0x1F) == 0x0 && Puyo.difficulty != 0) {
            if (++Puyo.multiplier > 99) {
                Puyo.multiplier = 99;
            }
            if ((Puyo.multiplier & 0x3) == 0x0) {
                Puyo.dropInterval = 92 / Puyo.multiplier;
            }
        }
        int cells = 0;
        for (int i = 1; i < Puyo.board.length; ++i) {
            for (int j = 1; j < Puyo.board[i].length; ++j) {
                if (Puyo.board[i][j] >= 0) {
                    ++cells;
                }
            }
        }
        Puyo.lastCount = cells;
        return false;
    }
    
    /**
     * Moves each cell that has an empty cell below down one row and starts its fall countdown at
     * 10, scanning each column from row 12 upward. A cell moved into row j + 1 leaves row j empty,
     * so the cell above moves in the same pass and a floating column shifts together; row 13 has
     * nothing to move into.
     */
    public static final void dropCells() {
        for (int i = 1; i < Puyo.board.length - 1; ++i) {
            for (int j = Puyo.board[i].length - 3; j > 0; --j) {
                if (Puyo.board[i][j] >= 0 && Puyo.board[i][j + 1] == -1) {
                    Puyo.board[i][j + 1] = Puyo.board[i][j];
                    Puyo.board[i][j] = -1;
                    Puyo.cellState[i][j + 1] = 10;
                }
                else {
                    Puyo.cellState[i][j + 1] = 0;
                }
            }
        }
    }
    
    /**
     * Labels each connected same-colour region among the colour cells of rows 2 to 13 and marks
     * regions of 4 or more for clearing. cellState first gets 1 on walls, empty cells, value-5
     * cells and all of hidden row 1, so the fill never enters them; each unlabelled cell then
     * starts a new label from 2 and a depth-first fill counts its size. Big regions then get a
     * clear countdown of 24, value-5 cells beside them 20, and everything else 0.
     */
    public static final boolean findGroups() {
        boolean found = false;
        for (int i = 0; i < Puyo.cellState.length; ++i) {
            for (int j = 0; j < Puyo.cellState[i].length; ++j) {
                Puyo.cellState[i][j] = 0;
                if (Puyo.board[i][j] < 0 || Puyo.board[i][j] >= 5) {
                    Puyo.cellState[i][j] = 1;
                }
            }
            Puyo.cellState[i][1] = 1;
        }
        Puyo.groupSizes[0] = 0;
        Puyo.groupSizes[1] = 0;
        int group = 2;
        for (int k = 1; k < Puyo.board.length - 1; ++k) {
            for (int l = 2; l < Puyo.board[k].length - 1; ++l) {
                if (Puyo.cellState[k][l] == 0) {
                    Puyo.cellState[k][l] = (byte)group;
                    Puyo.groupSizes[group] = 1;
                    Puyo.stackDepth = 0;
                    Puyo.stackRow[Puyo.stackDepth] = (byte)k;
                    Puyo.stackCol[Puyo.stackDepth] = (byte)l;
                    // Depth-first flood fill: push one unvisited same-coloured neighbour at a time, pop when none is left.
                    while (true) {
                        for (int n3 = 0; n3 < Puyo.dirDx.length; ++n3) {
                            // The push raises stackDepth twice and the pop after the loop lowers
                            // it once, so finding a neighbour nets +1 and finding none nets -1;
                            // the fill ends when the depth drops below 0.
                            if (Puyo.board[Puyo.stackRow[Puyo.stackDepth]][Puyo.stackCol[Puyo.stackDepth]] == Puyo.board[Puyo.stackRow[Puyo.stackDepth] + Puyo.dirDx[n3]][Puyo.stackCol[Puyo.stackDepth] + Puyo.dirDy[n3]] && Puyo.cellState[Puyo.stackRow[Puyo.stackDepth] + Puyo.dirDx[n3]][Puyo.stackCol[Puyo.stackDepth] + Puyo.dirDy[n3]] == 0) {
                                ++Puyo.stackDepth;
                                Puyo.stackRow[Puyo.stackDepth] = (byte)(Puyo.stackRow[Puyo.stackDepth - 1] + Puyo.dirDx[n3]);
                                Puyo.stackCol[Puyo.stackDepth] = (byte)(Puyo.stackCol[Puyo.stackDepth - 1] + Puyo.dirDy[n3]);
                                Puyo.cellState[Puyo.stackRow[Puyo.stackDepth]][Puyo.stackCol[Puyo.stackDepth]] = (byte)group;
                                ++Puyo.groupSizes[group];
                                ++Puyo.stackDepth;
                                break;
                            }
                        }
                        --Puyo.stackDepth;
                        if (Puyo.stackDepth < 0) {
                            break;
                        }
                    }
                    ++group;
                }
            }
        }
        for (int n5 = 1; n5 < Puyo.board.length - 1; ++n5) {
            for (int n6 = 1; n6 < Puyo.board[n5].length - 1; ++n6) {
                // Labels 0 and 1 have size 0 from the reset above, so walls and excluded cells
                // fall to 0 here.
                if (Puyo.groupSizes[Puyo.cellState[n5][n6]] >= 4) {
                    Puyo.cellState[n5][n6] = 24;
                    found = true;
                }
                else {
                    Puyo.cellState[n5][n6] = 0;
                }
            }
        }
        for (int n7 = 1; n7 < Puyo.board.length - 1; ++n7) {
            for (int n8 = 1; n8 < Puyo.board[n7].length - 1; ++n8) {
                if (Puyo.board[n7][n8] == 5) {
                    for (int n9 = 0; n9 < Puyo.dirDx.length; ++n9) {
                        // The neighbour must be a marked colour cell; value-5 neighbours already
                        // set to 20 fail the colour test.
                        if (Puyo.cellState[n7 + Puyo.dirDx[n9]][n8 + Puyo.dirDy[n9]] != 0 && Puyo.board[n7 + Puyo.dirDx[n9]][n8 + Puyo.dirDy[n9]] < 5 && Puyo.board[n7 + Puyo.dirDx[n9]][n8 + Puyo.dirDy[n9]] >= 0) {
                            Puyo.cellState[n7][n8] = 20;
                            break;
                        }
                    }
                }
            }
        }
        return found;
    }
    
    /**
     * Sets up the tutorial demo like initGame at the difficulty chosen by the menu, but with a
     * slower fall of 172 / multiplier capped at 44 (17 at multiplier 10), an empty walled board,
     * the preset colour order and every script counter back at its start.
     */
    public static final void initTutorial() {
        Puyo.multiplier = Puyo.startMultipliers[Puyo.difficulty];
        Puyo.score = Puyo.startScores[Puyo.difficulty];
        Puyo.maxChain = 0;
        Puyo.chainCount = 0;
        Puyo.dropInterval = 172 / Puyo.multiplier;
        if (Puyo.dropInterval > 44) {
            Puyo.dropInterval = 44;
        }
        Puyo.pendingGarbage = 0;
        Puyo.garbageFlag = 0;
        Puyo.alertShown = false;
        for (int i = 0; i < Puyo.pieceQueue.length; ++i) {
            Puyo.pieceQueue[i] = (byte)MIDletBase2.randomInt((Puyo.multiplier >= 10) ? 5 : 4);
        }
        Puyo.queueIndex = Puyo.pieceQueue.length;
        for (int j = 1; j < Puyo.board.length - 1; ++j) {
            Puyo.board[j][0] = -2;
            for (int k = 1; k < Puyo.board[j].length - 1; ++k) {
                Puyo.board[j][k] = -1;
            }
            Puyo.board[j][Puyo.board[j].length - 1] = -2;
        }
        for (int l = 0; l < Puyo.board[0].length; ++l) {
            Puyo.board[0][l] = -2;
            Puyo.board[Puyo.board.length - 1][l] = -2;
        }
        for (int n = 0; n < Puyo.cellState.length; ++n) {
            for (int n2 = 0; n2 < Puyo.cellState[n].length; ++n2) {
                Puyo.cellState[n][n2] = 0;
            }
        }
        for (int n3 = 0; n3 < Puyo.presetQueue.length; ++n3) {
            Puyo.pieceQueue[Puyo.pieceQueue.length - n3 - 1] = (byte)Puyo.presetQueue[n3];
        }
        Puyo.stageNo = 0;
        Puyo.scriptPos = 0;
        Puyo.stepCounter = 0;
        Puyo.stageIndex = 0;
        Puyo.animFrame = 0;
        Puyo.lastCount = 0;
        if (Puyo.options[1]) {
            MIDletBase2.soundManager.play(0, -1);
        }
        Puyo.nextSub = 1;
        Puyo.timer = 0;
    }
    
    /**
     * Sets the two music paths and schedules scene 0 for the first frame.
     */
    public Puyo() {
        this.bgmPaths[0] = "/theme.mid";
        this.bgmPaths[1] = "/warning.mid";
        Puyo.nextScene = 0;
        Puyo.nextSub = 0;
        Puyo.timer = 0;
    }
    
    /**
     * Applies pause and soft-key actions before the scene update and returns the new player-pause
     * state. A host pause pauses play in the game; the left soft key toggles pause in the game or
     * leaves the results or the tutorial for the title; the right soft key while paused goes to
     * sub-state 15 to save and leave. It also sends a finished tutorial to the title and tracks
     * whether the app is hidden.
     */
    public static final boolean handleKeys(boolean sysPaused) {
        if (MIDletBase2.paused) {
            if (Puyo.scene == 7 && Puyo.subScene != 14) {
                MIDletBase2.soundManager.setMute(true);
                Puyo.softKeyLabels = 1;
                sysPaused = true;
            }
            MIDletBase2.paused = false;
        }
        // Only a canvasOffsetY exactly equal to keySoftLeft or keySoftRight is handled here; a
        // combination of bits matches neither.
        switch (MIDletBase2.canvasOffsetY) {
            case MIDletBase2.keySoftLeft: {
                if (Puyo.scene == 7) {
                    if (Puyo.subScene == 15) {
                        break;
                    }
                    if (Puyo.subScene != 14) {
                        if (sysPaused) {
                            MIDletBase2.soundManager.setMute(false);
                            Puyo.softKeyLabels = 0;
                            sysPaused = false;
                            MIDletBase2.needsRedraw = true;
                            break;
                        }
                        MIDletBase2.soundManager.setMute(true);
                        Puyo.softKeyLabels = 1;
                        sysPaused = true;
                        break;
                    }
                    else {
                        MIDletBase2.soundManager.stopAll();
                        Puyo.softKeyLabels = 3;
                        Puyo.nextScene = 3;
                        Puyo.nextSub = 0;
                        Puyo.timer = 0;
                        sysPaused = false;
                        // Clearing canvasOffsetY stops the same press acting again on the title,
                        // where updateTitle exits when it sees keySoftLeft.
                        MIDletBase2.canvasOffsetY = 0;
                        break;
                    }
                }
                else {
                    if (Puyo.scene == 5) {
                        MIDletBase2.soundManager.stopAll();
                        Puyo.softKeyLabels = 3;
                        Puyo.nextScene = 3;
                        Puyo.nextSub = 0;
                        Puyo.timer = 0;
                        MIDletBase2.canvasOffsetY = 0;
                        sysPaused = false;
                        break;
                    }
                    break;
                }
            }
            case MIDletBase2.keySoftRight: {
                if (Puyo.scene == 7 && sysPaused) {
                    Puyo.softKeyLabels = -1;
                    Puyo.nextSub = 15;
                    Puyo.timer = 0;
                    sysPaused = false;
                    break;
                }
                break;
            }
        }
        if (Puyo.tutorialOver && Puyo.inTutorial) {
            MIDletBase2.soundManager.stopAll();
            Puyo.softKeyLabels = 3;
            Puyo.nextScene = 3;
            Puyo.nextSub = 0;
            Puyo.timer = 0;
            MIDletBase2.canvasOffsetY = 0;
            sysPaused = false;
        }
        if (MIDletBase2.hidden) {
            Puyo.pauseByHost = true;
            MIDletBase2.soundManager.stopAll();
            Puyo.sysPauseState = 0;
        }
        else {
            Puyo.pauseByHost = false;
            // sysPauseState 0 marks a resume still to do; setting it to -1 makes the music restart
            // only once per hide.
            if ((Puyo.scene == 7 || Puyo.scene == 5) && !Puyo.sysPaused && Puyo.subScene != 13 && Puyo.subScene != 14 && Puyo.sysPauseState == 0) {
                if (Puyo.options[1] && !MIDletBase2.soundManager.isPlaying()) {
                    MIDletBase2.soundManager.play(0, -1);
                }
                Puyo.sysPauseState = -1;
            }
        }
        return sysPaused;
    }
    
    /**
     * Posts b as a form body to s and reads up to n bytes of reply, returning a copy trimmed to
     * the bytes received, or null on any exception.
     */
    protected static final byte[] httpPost(final String s, final byte[] b, final int n) {
        int n2 = 0;
        final byte[] array = new byte[n];
        try {
            final HttpConnection httpConnection = (HttpConnection)Connector.open(s);
            httpConnection.setRequestMethod("POST");
            httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            final OutputStream outputStream = httpConnection.openOutputStream();
            outputStream.write(b);
            outputStream.flush();
            outputStream.close();
            final InputStream inputStream = httpConnection.openInputStream();
            byte[] to = array;
            do {
                final int read = inputStream.read(to, n2, n - n2);
                if (read <= 0) {
                    break;
                }
                n2 += read;
            } while (n2 < n);
            inputStream.close();
            httpConnection.close();
            if (n2 != n) {
                to = new byte[n2];
                System.arraycopy(array, 0, to, 0, n2);
            }
            return to;
        }
        catch (Exception ex) {
            return null;
        }
    }
    
    /**
     * Opens s with the POST method and no body, reads into an n-byte array until n - 1 bytes have
     * arrived or a read returns nothing, and returns the whole array untrimmed, or null on any
     * exception. With n = 1, as fetchSubscription passes, exactly one read is made.
     */
    protected final byte[] httpGet(final String s, final int n) {
        int n2 = 0;
        final byte[] array = new byte[n];
        try {
            final HttpConnection httpConnection = (HttpConnection)Connector.open(s);
            httpConnection.setRequestMethod("POST");
            httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            final InputStream inputStream = httpConnection.openInputStream();
            byte[] to;
            int read;
            do {
                to = array;
                read = inputStream.read(to, n2, n - n2);
                n2 += read;
            } while (n2 < n - 1 && read > 0);
            inputStream.close();
            httpConnection.close();
            return to;
        }
        catch (Exception ex) {
            return null;
        }
    }
    
    static {
        highChains = new int[5];
        options = new boolean[4];
        sprites = new Image[141];
        Puyo.pauseByHost = false;
        Puyo.sysPauseState = -1;
        // Both images are screen-sized, so MIDletBase2.screenWidth and screenHeight must be set
        // before this class initialises.
        backImage = Image.createImage(MIDletBase2.screenWidth, MIDletBase2.screenHeight);
        offscreenImage = Image.createImage(MIDletBase2.screenWidth, MIDletBase2.screenHeight);
        Puyo.loadStep2 = 0;
        Puyo.loadCount = 0;
        Puyo.cachedImageB = null;
        Puyo.cachedImageA = null;
        Puyo.softKeyLabels = 3;
        Puyo.inTutorial = false;
        Puyo.tutorialOver = false;
        sizeBonus = new int[] { 0, 0, 0, 0, 0, 2, 3, 4, 5, 6, 7, 10 };
        offscreenGraphics = offscreenImage.getGraphics();
        backGraphics = backImage.getGraphics();
        rankLabels = new String[] { "1st", "2nd", "3rd", "4th", "5th" };
        startMultipliers = new int[] { 1, 1, 10, 20 };
        startScores = new int[] { 0, 0, 15000, 45000 };
        // 80 entries, one round of 40 pairs.
        pieceQueue = new byte[80];
        // 8 columns by 15 rows, walls included.
        board = new byte[8][15];
        cellState = new byte[8][15];
        debugBoard = new byte[][] { { -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2 }, { -2, 1, 4, 1, 1, 4, 4, 1, 1, 4, 4, 1, 1, 1, -2 }, { -2, 1, 0, 1, 4, 0, 1, 0, 0, 1, 4, 0, 0, 0, -2 }, { -2, -1, -1, -1, 1, 1, 0, 1, 1, 4, 0, 4, 4, 4, -2 }, { -2, -1, 0, 4, 4, 4, 1, 4, 4, 1, 4, 0, 0, 0, -2 }, { -2, -1, 1, 0, 1, 1, 4, 1, 0, 1, 0, 4, 4, 4, -2 }, { -2, 4, 1, 4, 4, 0, 1, 0, 1, 4, 4, 1, 1, 1, -2 }, { -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2 } };
        presetQueue = new int[] { 0, 4, 3, 2, 2, 0, 0, 0, 0, 3, 3, 1, 4, 0, 4, 3, 0, 3, 4, 0, 1, 1, 0, 0, 1, 1, 1, 1, 2, 2, 1, 1, 3, 3, 4, 3, 1, 3, 1, 1, 1, 4, 2, 2, 4, 2, 0, 2, 0, 0, 0, 4, 4, 2, 1, 2, 1, 2, 2, 4, 4, 4, 1, 1, 0, 0, 0, 1, 0, 1, 1, 4, 4, 3, 4, 3, 1, 4, 3, 3 };
        stackRow = new byte[80];
        stackCol = new byte[80];
        groupCountBonus = new int[] { 0, 0, 3, 6, 12, 24 };
        Puyo.rotateLock = false;
        initialBoard = new byte[][] { { -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2 }, { -2, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 2, 0, -2 }, { -2, -1, -1, -1, -1, -1, -1, -1, 2, 0, 4, 4, 4, 0, -2 }, { -2, -1, -1, -1, -1, -1, -1, -1, -1, 4, 1, 1, 2, 0, -2 }, { -2, -1, -1, -1, -1, -1, -1, -1, 3, 1, 2, 1, 3, 3, -2 }, { -2, -1, -1, -1, -1, -1, -1, -1, 0, 0, 2, 4, 4, 3, -2 }, { -2, -1, -1, -1, -1, -1, -1, -1, 2, 0, 2, 0, 0, 4, -2 }, { -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2 } };
        stageScript = new int[][] { { 0, 18, 4, 16, 8, 16, 8, 16, 8, 16, 8, 32, 4, 16, 4, 16, 4, 1000 }, { 0, 18, 16, 16, 16, 16, 16, 16, 16, 72, 16, 6, 16, 6, 16, 6, 16, 6, 16, 6, 16, 6, 16, 1000 }, { 0, 2, 16, 8, 8, 8, 2, 1000 }, { 0, 2, 8, 8, 2, 1000 }, { 0, 0, 2, 1000, 2, 1000, 2, 1000, 2, 1000, 2, 1000, 0, 0 }, { 0, 2, 8, 16, 8, 1000 }, { 0, 2, 8, 8, 8, 40, 2, 1000, 0, 2, 8, 8, 8, 40, 2, 1000, 0, 2, 8, 32, 2, 1000 }, { 0, 2, 8, 2, 16, 2, 2, 1000, 0, 2, 8, 2, 2, 1000, 0, 2, 8, 2, 8, 2, 8, 2, 16, 2, 2, 1000 }, { 0, 2, 4, 0, 2, 1000, 0, 2, 4, 0, 2, 1000, 0, 2, 4, 0, 16, 1, 2, 1000, 2, 1000, 2, 1000, 0, 2, 8, 0, 2, 1000, 0, 2, 8, 0, 2, 1000, 0, 2, 8, 0, 16, 0, 2, 1000, 8, 4, 8, 4, 2, 1000, 8, 4, 8, 48, 2, 1000 }, { 1, 0, 2, 1000, 16, 0, 2, 1000, 16, 0, 16, 0, 8, 0, 2, 1000, 16, 0, 2, 1000, 1, 0, 2, 1000, 8, 4, 8, 4, 2, 1000, 8, 4, 8, 4, 8, 0, 2, 1000, 8, 4, 8, 4, 8, 0, 1, 0, 2, 1000, 8, 4, 8, 4, 16, 0, 2, 1000, 16, 0, 16, 0, 8, 4, 8, 4, 2, 1000 }, { 4, 4, 16, 4, 2, 1000, 16, 4, 2, 1000, 16, 4, 2, 1000, 4, 4, 2, 1000 }, new int[0] };
        dirDx = new int[] { 1, 0, -1, 0 };
        dirDy = new int[] { 0, -1, 0, 1 };
        helpLines = new String[] { "Debuted in 1992 in", "arcades as a coin-", "op game. One of most", "popular puzzle game", "with adorable chara-", "cter." };
        controlsText = new String[] { "Enter,5 .......... Rotate right", "Up,2 .................... Rotate left", "Down,8 ............ Drop PUYOs", "Left,4 ... Move PUYOs left", "Right,6..Move PUYOs right", "1 ........................ Sound On/Off", "          " };
        optionLabels = new String[][] { { "ROTATION", "RIGHT", "LEFT" }, { "SOUND", "ON", "OFF" } };
        groupSizes = new int[80];
        menuItems = new String[] { "Practice", "Easy", "Normal", "Hard", "Tutorial", "Option", "Back" };
    }
}
