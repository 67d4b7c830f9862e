/*
 * Stand-in for the Nokia UI API's FullCanvas, which no registry serves. It is built into the
 * MIDlet jar. A Canvas that turns full-screen mode on, so the soft keys reach keyPressed.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
