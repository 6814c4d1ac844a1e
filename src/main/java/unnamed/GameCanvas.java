/*
 * Runs the frame loop. Each pass calls Display2.nextFrame so presses since the last pass become
 * this frame's presses, then updates the screen, repaints and waits for paint before sleeping out
 * the frame. setScreen must come before the thread runs, since run and paint use screen unchecked.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import cat.platform.j2me.MainLet;

/**
 * Full-screen canvas whose thread updates and repaints the scene manager at a steady rate.
 */
public final class GameCanvas extends Canvas implements Runnable {
	/** milliseconds per frame */
	public static final int FRAME_TIME = 50;
	public TextScroller textScroller = TextScroller.getInstance();
	private GameScreen screen;
	private boolean running = true;

	public GameCanvas() {
		setFullScreenMode(true);
		Display2.canvas = this;
		Display2.width = getWidth();
		Display2.height = getHeight();
	}

	public final void setScreen(GameScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		while (running) {
			long start = System.currentTimeMillis();
			Display2.nextFrame();
			screen.update();
			repaint();
			serviceRepaints();
			// For example, 30 ms of work sleeps 20 ms, while 60 ms sleeps the 1 ms floor, so a
			// slow frame still yields.
			long left = FRAME_TIME - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(left > 1 ? left : 1);
			} catch (InterruptedException e) {
			}
		}
	}

	protected final void paint(Graphics g) {
		screen.paintFrame(g);
	}

	protected final void keyPressed(int key) {
		screen.dismissIntro(key);
	}

	protected final void keyReleased(int key) {
		Display2.keyUp(key);
	}

	protected final void hideNotify() {
		screen.showIntro();
	}

	/**
	 * Ends the frame loop and the program.
	 */
	public final void flush() {
		running = false;
		MainLet.quitApp();
	}
}
