package unnamed;

import javax.microedition.lcdui.Canvas;

import org.junit.Assert;

import cat.platform.j2me.MainLet;

/**
 * Starts the MIDlet once per test run in MicroEmulator's headless host, in the system class loader
 * so the tests see the running program, and drives it with key events as the host sends them.
 */
final class Host {
	static final int SELECT = -6, CANCEL = -7;
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

	interface Condition {
		boolean holds();
	}

	static GameScreen start() {
		if (MainLet.instance == null) {
			org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--quiet", "--resizableDevice", "240", "320", "--rms", "memory",
					"cat.platform.j2me.MainLet" });
			waitFor(new Condition() {
				public boolean holds() {
					return GameScreen.instance != null;
				}
			});
		}
		return GameScreen.instance;
	}

	static GameCanvas canvas() {
		return MainLet.instance.canvas;
	}

	/** a tap: pressed, then released at the next frame */
	static void key(int code) {
		canvas().keyPressed(code);
		frames(2);
		canvas().keyReleased(code);
		frames(2);
	}

	static void frames(int count) {
		try {
			Thread.sleep(count * GameCanvas.FRAME_TIME);
		} catch (InterruptedException e) {
		}
	}

	static void waitFor(Condition condition) {
		for (int i = 0; i < 600; i++) {
			if (condition.holds())
				return;
			frames(1);
		}
		Assert.fail("timed out");
	}

	/** brings the program to the title's main menu with the sound question answered "no" */
	static GameScreen mainMenu() {
		final GameScreen game = start();
		waitFor(new Condition() {
			public boolean holds() {
				return game.currentState == game.titleState && game.titleState.state == 0 || game.titleState.state == 3;
			}
		});
		if (game.currentState != game.titleState)
			game.setGameState(1, -1);
		if (game.titleState.state == 0)
			key(CANCEL);
		waitFor(new Condition() {
			public boolean holds() {
				return game.titleState.state == 3 && GameScreen.fadeProgress >= 100;
			}
		});
		return game;
	}
}
