/*
 * Runs a game loop on its own thread for a full-screen canvas, turns raw key events into per-frame
 * key masks, and offers static helpers for resource chunks, record-store data, random numbers and
 * outlined text. A subclass supplies paintScreen and getFrameDelay. Each frame, run repaints the
 * canvas and waits for the paint to finish, sleeps until the next deadline, and then recomputes
 * the key masks from what the canvas callbacks recorded. All of this state is static, and the
 * constructor must run before any helper because it sets appClass, random and gameCanvas.
 * Resources are read in sequence: openResource first, then readChunk, readImage, readImageSet or
 * skipChunks. A read failure clears resourceOpen, and after that readChunk, readImage and
 * readImageSet return null.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public abstract class MIDletBase2 extends MIDlet implements Runnable {

	private static Class appClass;

	public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	static final int shadowColor = 0x404040;
	public static final int fontHeight = Font.getDefaultFont().getHeight();
	protected static final int rowHeight = 30;
	public static final String subscriptionUrl = "http://203.0.113.10/nwm/nmgz/web/monthlysub.jsp?VENDOR=NORTHWIND&SERVICE=MZ";
	public static final int keyUp = 0x0001;
	public static final int keyOne = 0x0040;
	public static final int keyFire = 0x0010;
	public static final int keyZero = 0x0020;
	public static final int keyDown = 0x0002;
	public static final int keyLeft = 0x0004;
	public static final int keyFlagFourAlt = 0x0004;
	public static final int keyFlagOneAlt = 0x0001;
	public static final int keyRight = 0x0008;
	public static final int keyFlagOneB = 0x0001;
	static final int frameDelayMs = 20;
	static final int dayLengthMs = 1814400000;
	public static final char sepChar = 'N';
	public static final String retryLabel = "Retry";
	public static final int zero = 0;
	/**
	 * Set on every paint and used by all the static draw helpers, so calling one of them before
	 * the first paint throws a NullPointerException.
	 */
	private static Graphics currentGraphics;
	public static final int keyFlagFourB = 0x0004;
	public static String imageSuffix = "p";
	public static final int twelve = 12;
	public int flags = 0;
	public static final int frameCount = 4;
	public static final int eightValue = 8;
	public static final int keyRepeatDelay = 4;
	public static final int threeValue = 3;
	public static final int twoValue = 2;
	public static final int keyRepeatInterval = 1;
	public static final int sixValue = 6;
	public static final int zeroValue = 0;
	public static final int fiveValue = 5;
	public static final char sepCharY = 'Y';
	/**
	 * Size of the logical drawing area, which the canvas centres on the real display.
	 */
	public static int screenHeight = 208;
	public static int screenWidth = 176;
	private static int loadProgress;
	private static boolean resourceOpen;
	public static final int keySoftLeft = 0x20000;
	public static final int keySoftRight = 0x40000;
	private static InputStream resourceStream;
	protected static MIDlet midlet;
	protected static boolean shownFlag;
	/**
	 * pendingKeys, previousKeys and pressedKeys hold the edge-detected '1' and soft-key presses.
	 * The masks from heldKeys to triggeredKeys hold direction, fire and zero.
	 */
	protected static int pendingKeys;
	protected static int pressedKeys;
	protected static int previousKeys;
	protected static byte[] recordBuffer;
	private static int heldKeys;
	private static int keyRepeatCounter;
	protected static int newKeys;
	protected static int lastKeys;
	protected static int keyPushes;
	private static int latchedKeys;
	protected static int triggeredKeys;
	public static int frameCounter;
	public static boolean paused;
	private static Random random;
	protected static int creditValue;
	protected static long frameDeadline;
	protected static int pendingFrames;
	protected static boolean soundEnabled;
	protected static int loadStep;
	protected static int gameState = 0;
	protected static int lastState;
	private static long startTime;
	static boolean running = true;
	public static SoundManager soundManager;
	protected static int canvasOffsetY;
	public int unusedCount;
	protected static boolean needsRedraw = true;

	static Image loadingLogo = null;
	private static byte[] resourceData;
	static String creditText = null;
	static boolean hidden = false;
	private static Command softKeyLeft;
	private static Command softKeyRight;
	protected static GameCanvas gameCanvas;
	private static Thread gameThread;
	public String title;
	public String subtitle;

	final static class GameCanvas extends FullCanvas {

		private final MIDletBase2 owner;
		private final int offsetX;
		private final int offsetY;

		GameCanvas(MIDletBase2 host) {
			owner = host;
			// Centering offsets, which are negative when the display is smaller than the logical
			// area; for example a 240-pixel-wide display gives (240 - 176) / 2 = 32.
			offsetX = (getWidth() - MIDletBase2.screenWidth) / 2;
			offsetY = (getHeight() - MIDletBase2.screenHeight) / 2;
		}

		/**
		 * Also marks the screen for redraw and stops any playing sound, so nothing keeps playing
		 * while another screen covers the canvas.
		 */
		protected final void hideNotify() {
			MIDletBase2.hidden = true;
			MIDletBase2.needsRedraw = true;
			if (null != soundManager) {
				soundManager.stopAll();
			}
		}

		/**
		 * Sets bits in up to three masks. heldKeys is cleared on release. latchedKeys stays
		 * latched until run consumes it, so a press and release between two frames still counts.
		 * pendingKeys is set only for '1' and the soft keys, and run edge-detects it.
		 */
		protected final void keyPressed(int keyCode) {
			if (keyCode == KEY_NUM1) {
				heldKeys |= keyOne;
				latchedKeys |= keyOne;
				pendingKeys |= keyOne;
				System.out.println("1 Key captured"); // Debug output
			} else if (keyCode == -6) { // Left soft key
				heldKeys |= keySoftLeft;
				latchedKeys |= keySoftLeft;
				pendingKeys |= keySoftLeft;
			} else if (keyCode == -7) { // Right soft key
				heldKeys |= keySoftRight;
				latchedKeys |= keySoftRight;
				pendingKeys |= keySoftRight;
			}
			// keyOrGameAction returns a key code for digits, star and pound, and a game-action
			// constant for everything else. The game actions (1 to 8) do not overlap those key
			// codes (35 to 57), so both kinds can share one switch.
			switch (keyOrGameAction(keyCode)) {
			case UP:
			case KEY_NUM2:
				heldKeys |= keyUp;
				latchedKeys |= keyUp;
				break;
			case LEFT:
			case KEY_NUM4:
				heldKeys |= keyLeft;
				latchedKeys |= keyLeft;
				break;
			case RIGHT:
			case KEY_NUM6:
				heldKeys |= keyRight;
				latchedKeys |= keyRight;
				break;
			case DOWN:
			case KEY_NUM8:
				heldKeys |= keyDown;
				latchedKeys |= keyDown;
				break;
			case FIRE:
			case KEY_POUND:
			case KEY_STAR:
			case KEY_NUM5:
				heldKeys |= keyFire;
				latchedKeys |= keyFire;
				System.out.println("5 Key captured"); // Debug output
				break;
			case KEY_NUM0:
				heldKeys |= keyZero;
				latchedKeys |= keyZero;
				break;
			}
		}

		/**
		 * Number, star and pound keys are matched by their code, every other key by its game action.
		 */
		private int keyOrGameAction(int keyCode) {
			return keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9 || keyCode == KEY_STAR || keyCode == KEY_POUND ? keyCode : getGameAction(keyCode);
		}

		/**
		 * Only held bits are cleared for directions and fire. Their latchedKeys bits stay set so
		 * the next frame still sees the tap. The soft keys clear all three masks.
		 */
		protected final void keyReleased(int keyCode) {
			// Releasing '1' leaves its latchedKeys bit set, so a tap still reaches the next
			// frame's newKeys.
			if (keyCode == KEY_NUM1) {
				heldKeys &= ~keyOne;
				pendingKeys &= ~keyOne;
			} else if (keyCode == -6) { // Left soft key
				heldKeys &= ~keySoftLeft;
				latchedKeys &= ~keySoftLeft;
				pendingKeys &= ~keySoftLeft;
			} else if (keyCode == -7) { // Right soft key
				heldKeys &= ~keySoftRight;
				latchedKeys &= ~keySoftRight;
				pendingKeys &= ~keySoftRight;
			}
			switch (keyOrGameAction(keyCode)) {
			case UP:
			case KEY_NUM2:
				heldKeys &= ~keyUp;
				break;
			case LEFT:
			case KEY_NUM4:
				heldKeys &= ~keyLeft;
				break;
			case RIGHT:
			case KEY_NUM6:
				heldKeys &= ~keyRight;
				break;
			case DOWN:
			case KEY_NUM8:
				heldKeys &= ~keyDown;
				break;
			case FIRE:
			case KEY_POUND:
			case KEY_STAR:
			case KEY_NUM5:
				heldKeys &= ~keyFire;
				break;
			case KEY_NUM0:
				heldKeys &= ~keyZero;
				break;
			}
		}

		/**
		 * Stores the Graphics so the static draw helpers can use it; they only draw meaningfully
		 * during paint. When there are margins and the clip starts at the origin, the whole
		 * display is blacked first so the margins show no leftover pixels. The logical area is
		 * drawn at the centering offsets.
		 */
		protected final synchronized void paint(Graphics graphics) {
			MIDletBase2.currentGraphics = graphics;
			if (offsetX + offsetY != 0 && graphics.getClipX() + graphics.getClipY() == 0) {
				graphics.setColor(0);
				graphics.fillRect(0, 0, getWidth(), getHeight());
				// Both branches translate and then clip in translated coordinates, so paintScreen
				// always draws from 0 to screenWidth and 0 to screenHeight.
				graphics.translate(offsetX, offsetY);
				graphics.setClip(0, 0, MIDletBase2.screenWidth, MIDletBase2.screenHeight);
				owner.paintScreen(graphics);
			} else {
				graphics.translate(offsetX, offsetY);
				graphics.setClip(0, 0, MIDletBase2.screenWidth, MIDletBase2.screenHeight);
				owner.paintScreen(graphics);
			}
		}

		protected final void showNotify() {
			MIDletBase2.hidden = false;
		}
	}

	/**
	 * If the logo image fails to load, loadingLogo stays null and the loading screen skips the
	 * logo and the credit line.
	 */
	MIDletBase2() {
		try {
			loadingLogo = Image.createImage("/segalogo.png");
		} catch (IOException e) {
		}
		System.out.println("base constructor");
		midlet = this;
		appClass = getClass();
		gameCanvas = new MIDletBase2.GameCanvas(this);
		random = new Random(System.currentTimeMillis());
	}

	/**
	 * Only stops the loop. run finishes its current frame and then calls notifyDestroyed itself.
	 */
	public final void destroyApp(boolean unconditional) {
		running = false;
	}

	public final void exitApp() {
		destroyApp(false);
		notifyDestroyed();
	}

	/**
	 * When resourceOpen is set but the stream is null, as after a missing resource, close throws,
	 * the catch runs and the method returns false.
	 */
	public static final boolean closeStream() {
		if (!resourceOpen) {
			return false;
		}

		try {
			resourceStream.close();
			resourceStream = null;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Opens resource "/f" plus the id, so id 3 gives "/f3", and closes any earlier stream first. A
	 * missing resource yields a null stream rather than an exception, and the next chunk read then
	 * fails and clears resourceOpen.
	 */
	public static final void openResource(int id) {
		resourceOpen = true;

		while (true) {
			try {
				if (resourceStream != null) {
					resourceStream.close();
				}
				resourceStream = appClass.getResourceAsStream("/f" + id);
				break;
			} catch (Exception e) {
				Thread.yield();
			}
		}
	}

	public abstract void paintScreen(Graphics graphics);

	/**
	 * resourceData holds lines that each end in '\r'. The method skips lineIndex terminators and
	 * returns the text before the next one. For "ab\rcd\r" with index 1: pos reaches 3, the scan
	 * stops at pos 6, and the length is 6 - 3 - 1 = 2, giving "cd".
	 */
	public static final String readLine(int lineIndex) {
		int pos = 0;

		while (lineIndex > 0) {
			while (resourceData[pos++] != '\r');
			--lineIndex;
		}
		int start = pos;

		while (resourceData[pos++] != '\r');

		return new String(resourceData, start, pos - start - 1);
	}

	/**
	 * Chunk layout: an image count N, five group counts, five rows of N part indexes, eight shared
	 * leading bytes, then the parts of each group in order. Each image is rebuilt from the eight
	 * shared bytes followed by its chosen part from each group.
	 */
	public static final Image[] readImageSet() {
		try {
			byte[] data = readChunk();
			byte[] counts = new byte[5];
			byte[] sizes = new byte[8];
			byte[][][] frames = new byte[5][][];
			Image[] images = new Image[data[0] & 255];
			int pos = 1;
			System.arraycopy(data, pos, counts, 0, counts.length);
			pos += counts.length;
			byte[][] indexes = new byte[frames.length][images.length];

			for (int i = 0; i < frames.length; ++i) {
				System.arraycopy(data, pos, indexes[i], 0, indexes[i].length);
				pos += indexes[i].length;
			}

			System.arraycopy(data, pos, sizes, 0, sizes.length);
			pos += sizes.length;

			for (int i = 0; i < frames.length; ++i) {
				if ((counts[i] & 255) != 0) {
					frames[i] = new byte[counts[i] & 255][];

					for (int j = 0; j < frames[i].length; ++j) {
						// A part's length is its 4-byte big-endian prefix plus 12, and the prefix
						// is copied with it; for example a prefix of 00 00 00 0D copies 13 + 12 =
						// 25 bytes.
						frames[i][j] = new byte[((data[pos] & 255) << 24) + ((data[pos + 1] & 255) << 16) + ((data[pos + 2] & 255) << 8) + (data[pos + 3] & 255) + 12];
						System.arraycopy(data, pos, frames[i][j], 0, frames[i][j].length);
						pos += frames[i][j].length;
					}
				}
			}

			// The input buffer is reused for output, which works because every part has already
			// been copied into frames.
			System.arraycopy(sizes, 0, data, 0, sizes.length);

			for (int i = 0; i < images.length; ++i) {
				int offset = sizes.length;

				for (int j = 0; j < frames.length; ++j) {
					// An index of 255 means this image takes no part from group j.
					if (indexes[j] != null && (indexes[j][i] & 255) != 255) {
						System.arraycopy(frames[j][indexes[j][i]], 0, data, offset, frames[j][indexes[j][i]].length);
						offset += frames[j][indexes[j][i]].length;
					}
				}

				images[i] = Image.createImage(data, 0, offset);
			}

			return images;
		} catch (Exception e) {
			resourceOpen = false;
			return null;
		}
	}

	public static final Image readImage() {
		try {
			byte[] chunk = readChunk();
			return Image.createImage(chunk, 0, chunk.length);
		} catch (Exception e) {
			resourceOpen = false;
			return null;
		}
	}

	/**
	 * The chunk size is a 2-byte little-endian prefix; bytes 0x10 0x02 give 16 + 512 = 528. At end
	 * of stream both reads return -1, giving a size of -257. The negative array size throws, and
	 * the catch returns null.
	 */
	public static final byte[] readChunk() {
		if (!resourceOpen) {
			return null;
		}

		try {
			byte[] chunk = new byte[resourceStream.read() + (resourceStream.read() << 8)];
			resourceStream.read(chunk);
			return chunk;
		} catch (Exception e) {
			resourceOpen = false;
			return null;
		}
	}

	/**
	 * Milliseconds from one frame's wakeup to the next frame's deadline. It is read again every
	 * frame, so it can change between frames.
	 */
	public abstract int getFrameDelay();

	public final void pauseApp() {
		paused = true;
		needsRedraw = true;
		// Keys held when the app is paused would otherwise stay down, because their release events
		// may never arrive.
		heldKeys = 0;
	}

	/**
	 * Reads record id 1 only. Returns null when the store or its record 1 does not exist. Any
	 * other exception retries indefinitely.
	 */
	public static final byte[] readRecord(String storeName) {
		// Retries any other failure with no delay and no limit.
		while (true) {
			try {
				RecordStore store = RecordStore.openRecordStore(storeName, false);
				try {
					return store.getRecord(1);
				} catch (InvalidRecordIDException e) {
					return null;
				} finally {
					store.closeRecordStore();
				}
			} catch (RecordStoreNotFoundException e) {
				return null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Anchor 17 is HCENTER | TOP, so y is the top edge of the text centred on the screen.
	 */
	public static final void drawLocalizedText(int color, int textIndex, int y) {
		drawShadowedText(color, readLine(textIndex), screenWidth / 2, y, 17);
	}

	/**
	 * Masking the sign bit gives a non-negative value, so the result lies from 0 to bound - 1. A
	 * bound of 0 throws ArithmeticException.
	 */
	public static final int randomInt(int bound) {
		return (random.nextInt() & Integer.MAX_VALUE) % bound;
	}

	public static final void drawCenteredText(int color, String text, int y) {
		drawShadowedText(color, text, screenWidth / 2, y, 17);
	}

	public final void run() {
		long nextFrame = 0L;
		while (running) {
			int frameDelay = getFrameDelay();
			// Requests garbage collection every 16th frame.
			if ((frameCounter & 15) == 0) {
				System.gc();
			}
			// serviceRepaints blocks until paint has run, so the key masks below change only
			// between paints.
			gameCanvas.repaint(gameCanvas.offsetX, gameCanvas.offsetY, screenWidth, screenHeight);
			gameCanvas.serviceRepaints();
			System.out.println("" + gameCanvas.getWidth() + ";" + gameCanvas.getHeight());
			long currentTimeMillis = System.currentTimeMillis();
			try {
				// Sleeps until the deadline, but never less than 5 ms. With a deadline of 1000 at
				// time 990 it sleeps 10 ms. At time 997, 1000 is not greater than 1002, so it
				// sleeps 5 ms. The first frame, with a deadline of 0, also sleeps 5 ms.
				Thread.sleep(nextFrame > currentTimeMillis + 5L ? nextFrame - currentTimeMillis : 5L);
			} catch (InterruptedException e) {
			}
			// The deadline counts from waking, so the next sleep covers only the part of
			// frameDelay not spent painting.
			nextFrame = System.currentTimeMillis() + frameDelay;
			++frameCounter;

			// pendingKeys is cleared every frame, so a bit shows in pressedKeys only in the frame
			// after its press event, and only if it was not pending the frame before.
			pressedKeys = pendingKeys & ~previousKeys;
			previousKeys = pendingKeys;
			pendingKeys = 0;
			canvasOffsetY = pressedKeys; // Keep a copy of this frame's pressed keys

			System.out.println("key:" + heldKeys + ";key_push:" + keyPushes);

			// Including latchedKeys makes taps shorter than a frame register for one frame.
			// Auto-repeat: a change resets the counter to 4, the 4th unchanged frame triggers, and
			// after that every frame triggers.
			newKeys = heldKeys | latchedKeys;
			// Holding right: the first frame gives newKeys 8, keyPushes 8 and a counter of 4. The
			// counter then drops to 3, 2 and 1. On the fifth frame it reaches 0, triggeredKeys
			// becomes 8 and the counter resets to 1, so each later frame triggers too.
			latchedKeys = 0;
			keyPushes = newKeys & ~lastKeys;
			triggeredKeys = keyPushes;
			if (newKeys != lastKeys) {
				keyRepeatCounter = keyRepeatDelay;
			} else if (--keyRepeatCounter == 0) {
				triggeredKeys = newKeys;
				keyRepeatCounter = keyRepeatInterval;
			}
			lastKeys = newKeys;

			System.out.println("key:" + heldKeys + ";key_push:" + keyPushes);
		}
		// Reached only after running is cleared, normally by destroyApp.
		destroyApp(false);
		notifyDestroyed();
	}

	/**
	 * Uses the same 2-byte little-endian size prefix as readChunk, but does not check resourceOpen
	 * before reading.
	 */
	public static final boolean skipChunks(int count) {
		while (count > 0) {
			try {
				int size = resourceStream.read() + (resourceStream.read() << 8);
				resourceStream.skip(size);
				--count;
			} catch (Exception e) {
				resourceOpen = false;
				return false;
			}
		}
		return true;
	}

	/**
	 * Anchor 20 is TOP | LEFT, so (x, y) is the text's top-left corner.
	 */
	public static final void drawTextAt(int color, int textIndex, int x, int y) {
		drawOutlinedLocalized(color, textIndex, x, y, 20);
	}

	public static final void drawOutlinedLocalized(int color, int textIndex, int x, int y, int anchor) {
		drawShadowedText(color, readLine(textIndex), x, y, anchor);
	}

	public final void startApp() {
		// A resume after pauseApp finds the thread already set and starts nothing new.
		if (gameThread == null) {
			Display.getDisplay(this).setCurrent(gameCanvas);
			gameThread = new Thread(this);
			gameThread.start();
		}
	}

	/**
	 * isNewRecord adds a record, and the first add in a new store gets id 1. Otherwise record 1 is
	 * overwritten. A full store or a missing record 1 gives up; any other exception retries with
	 * no limit.
	 */
	public static final void writeRecord(String storeName, byte[] data, boolean isNewRecord) {
		while (true) {
			try {
				RecordStore store = RecordStore.openRecordStore(storeName, true);
				try {
					if (isNewRecord) {
						// If the store already holds records, the added one gets a later id, which
						// readRecord does not read.
						store.addRecord(data, 0, data.length);
					} else {
						store.setRecord(1, data, 0, data.length);
					}
				} finally {
					store.closeRecordStore();
				}
				break;
			} catch (RecordStoreFullException e) {
				break;
			} catch (InvalidRecordIDException e) {
				break;
			} catch (Exception e) {
			}
		}

	}

	public static final void drawTextWithShadow(int color, String text, int x, int y) {
		drawShadowedText(color, text, x, y, 20);
	}

	/**
	 * Draws four one-pixel-offset copies in the shadow colour and then the text on top, which
	 * outlines the text. The Graphics colour is left set to color.
	 */
	public static final void drawShadowedText(int color, String text, int x, int y, int anchor) {
		currentGraphics.setColor(shadowColor);
		currentGraphics.drawString(text, x - 1, y, anchor);
		currentGraphics.drawString(text, x + 1, y, anchor);
		currentGraphics.drawString(text, x, y - 1, anchor);
		currentGraphics.drawString(text, x, y + 1, anchor);
		currentGraphics.setColor(color);
		currentGraphics.drawString(text, x, y, anchor);
	}

	/**
	 * Progress adds up across calls and is capped at 256, and the bar fill is progress >> 2, so at
	 * most 64 pixels. With a width of 176 the frame starts at (176 - 67) >> 1 = 54 and the fill at
	 * 55. Drawing uses currentGraphics, which paint sets.
	 */
	protected static final void drawLoadingScreen(Graphics graphics, int progressAmount) {
		System.out.println("draw_load");
		loadProgress += progressAmount;
		if (loadProgress > 256) {
			loadProgress = 256;
		}

		currentGraphics.setColor(127, 127, 127);
		currentGraphics.fillRect(0, 0, screenWidth, screenHeight);

		currentGraphics.setColor(0xFFFFFF);
		currentGraphics.drawString("Now Loading", 55, 18 + (screenHeight >> 1), 20);
		currentGraphics.fillRect(screenWidth - 67 >> 1, 100, 67, 10);
		currentGraphics.setColor(0xFF8040);
		currentGraphics.fillRect((screenWidth - 67 >> 1) + 1, 101, loadProgress >> 2, 8);

		if (loadingLogo != null) {
			// Centres the logo horizontally, with its top at y 20.
			currentGraphics.drawImage(loadingLogo, screenWidth - loadingLogo.getWidth() >> 1, 20, 20);
			currentGraphics.setColor(0xFFFFFF);
			creditText = "NORTHWIND STUDIO";
			currentGraphics.drawString(creditText, (screenWidth - creditText.length() >> 1) + 10, loadingLogo.getHeight() + 40, 17);
			drawCredit(creditValue);
		}
	}

	private static final void drawCredit(int creditAmount) {
		creditText = "CREDIT " + creditAmount;
		currentGraphics.drawString(creditText, screenWidth - creditText.length() >> 1, screenHeight - 40, 17);
	}
}
