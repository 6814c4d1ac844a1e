package unnamed;


import org.junit.Assert;

import cat.platform.j2me.MainLet;

/**
 * Starts the MIDlet once per test run in MicroEmulator's headless host, in the system class loader
 * so the tests see the running program, and drives it with key events as the host sends them.
 */
final class Host {
	/**
	 * Negative codes, as the host sends them for the soft keys and the arrows.
	 */
	static final int SELECT = -6, CANCEL = -7;
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

	interface Condition {
		boolean holds();
	}

	static GameScreen start() {
		// The program starts only once per run, so later calls return the running one and every
		// test sees state left by earlier tests.
		if (MainLet.instance == null) {
			org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--quiet", "--resizableDevice", "240", "320", "--rms", "memory",
					"cat.platform.j2me.MainLet" });
			// The program is not up until it has created GameScreen.
			waitFor(new Condition() {
				public boolean holds() {
					return GameScreen.instance != null;
				}
			});
		}
		return GameScreen.instance;
	}

	/** a private field of the program, read for a check */
	static Object field(Object owner, String name) {
		try {
			// This looks only at fields declared by the runtime class itself. A field inherited
			// from a superclass is not found, and the lookup throws.
			java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (Exception e) {
			// A reflection failure becomes unchecked, so the test fails at once.
			throw new RuntimeException(e);
		}
	}

	static int intField(Object owner, String name) {
		return ((Number) field(owner, name)).intValue();
	}

	/**
	 * Runs the check on the game thread, between one frame's update and its paint, as the scenes
	 * run, so it never races the painting.
	 */
	static void onGameThread(final Runnable check) {
		final GameScreen game = GameScreen.instance;
		final Scene real = game.currentState;
		final Throwable[] failure = new Throwable[1];
		final boolean[] done = new boolean[1];
		game.currentState = new Scene() {
			public void init() {
			}

			public void update() {
				game.currentState = real;
				try {
					check.run();
				} catch (Throwable t) {
					failure[0] = t;
				}
				// This is set even when the check fails, so the wait ends and the failure is
				// thrown on the test thread.
				done[0] = true;
			}

			public void paint(javax.microedition.lcdui.Graphics graphics) {
				// This frame still shows the real scene.
				real.paint(graphics);
			}

			public void release() {
			}

			public void loadFirstStage() {
			}

			public void loadSecondStage() {
			}

			public void loadThirdStage() {
			}

			public void loadFourthStage() {
			}

			public void loadFifthStage() {
			}
		};
		waitFor(new Condition() {
			public boolean holds() {
				return done[0];
			}
		});
		// Errors such as assertion failures are rethrown as they are, so JUnit reports a failure
		// rather than an error.
		if (failure[0] instanceof Error)
			throw (Error) failure[0];
		if (failure[0] != null)
			throw new RuntimeException(failure[0]);
	}

	static GameCanvas canvas() {
		return MainLet.instance.canvas;
	}

	/** a tap: pressed and released before the next frame, which still counts it once */
	static void key(int code) {
		GameCanvas canvas = canvas();
		canvas.keyPressed(code);
		canvas.keyReleased(code);
		// Four frames let the scene react to the tap before the next key or check.
		frames(4);
	}

	static void frames(int count) {
		try {
			// The count is in frames, each of FRAME_TIME. An interruption only shortens the wait.
			Thread.sleep(count * GameCanvas.FRAME_TIME);
		} catch (InterruptedException e) {
		}
	}

	static void waitFor(Condition condition) {
		// The wait gives up after 600 frames.
		for (int i = 0; i < 600; i++) {
			if (condition.holds())
				return;
			frames(1);
		}
		Assert.fail("timed out");
	}

	/**
	 * Waits until the scene runs with its loading screen done; checked twice, since setGameState
	 * sets the scene before it starts the loading screen.
	 */
	static void waitForScene(final Object scene) {
		final GameScreen game = GameScreen.instance;
		Condition running = new Condition() {
			public boolean holds() {
				return game.currentState == scene && GameScreen.fadeProgress >= 100;
			}
		};
		waitFor(running);
		frames(6);
		waitFor(running);
	}

	/** brings the program to the title's main menu with the sound question answered "no" */
	static GameScreen mainMenu() {
		final GameScreen game = start();
		waitFor(new Condition() {
			public boolean holds() {
				// On the first run the title is still at state 0, waiting for its answer. After an
				// earlier test it is already at state 3.
				return game.titleState.state == 0 && game.currentState == game.titleState || game.titleState.state == 3;
			}
		});
		if (game.titleState.state == 0)
			key(CANCEL);
		waitFor(new Condition() {
			public boolean holds() {
				return game.titleState.state == 3 && GameScreen.fadeProgress >= 100;
			}
		});
		// entering the title again puts the cursor on the first item
		onGameThread(new Runnable() {
			public void run() {
				game.setGameState(1, -1);
			}
		});
		return game;
	}

	/** a new game from the main menu, its story skipped with a key, up to the city */
	static GameScreen city() {
		GameScreen game = mainMenu();
		// Without a save, New Game goes straight to the story instead of asking first.
		PlayerData.clearSave();
		key(SELECT);
		waitForScene(field(game, "storyState"));
		// This Select skips the story.
		key(SELECT);
		waitForScene(game.cityState);
		return game;
	}
}
