package unnamed;

import cat.platform.j2me.MainLet;

/**
 * Base of the scene manager: receives the canvas key presses for Display2's queries.
 */
public class Feedback {
	public void dismissIntro(int key) {
		// Every canvas key press ends up in Display2's key state.
		Display2.keyDown(key);
	}

	public final void onStateChanged() {
		Display2.clearKeys();
	}

	/**
	 * Short key feedback: a brief vibration where the host has one.
	 */
	public static void click() {
		// Vibrates 20 ms, only once MainLet is running and has a display.
		if (MainLet.instance != null && MainLet.getDisplay() != null)
			MainLet.getDisplay().vibrate(20);
	}
}
