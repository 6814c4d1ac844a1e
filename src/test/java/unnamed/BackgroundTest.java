/*
 * Checks how Background's setAnimation and draw handle a loop count, using the flag sprite and
 * reading its private frame position through Host. Each draw counts as one animation step in the
 * assertions: a count of 1 ends the animation on its last frame, while -1 keeps it looping.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The flag sprite: animation 0 has frames 0 and 1 and is triggered, animation 1 has frame 0.
 */
public class BackgroundTest {
	/**
	 * One off-screen image's Graphics, shared by every draw.
	 */
	private static Graphics graphics;

	@BeforeClass
	public static void host() {
		Host.start();
		graphics = Image.createImage(64, 64).getGraphics();
	}

	private static int position(Background sprite) {
		return Host.intField(sprite, "position");
	}

	@Test
	public void playsOnceThenRestsFinishedOnItsLastFrameUntilGivenMinusOne() {
		Background sprite = new Background("/flag");
		sprite.setAnimation(0, 1);
		sprite.draw(graphics, 0, 0);
		assertFalse(sprite.isFinished());
		sprite.draw(graphics, 0, 0);
		assertTrue(sprite.isFinished());
		assertEquals(1, position(sprite));
		// Asking again for the same animation and count does not restart a finished sprite; it
		// stays on frame 1.
		sprite.setAnimation(0, 1);
		sprite.draw(graphics, 0, 0);
		assertEquals(1, position(sprite));
		// A count of -1 clears finished at once, and the next draw wraps back to frame 0.
		sprite.setAnimation(0, -1);
		assertFalse(sprite.isFinished());
		sprite.draw(graphics, 0, 0);
		assertEquals(0, position(sprite));
	}

	@Test
	public void theRunningAnimationIsNotRestartedButTakesTheNewLoopCount() {
		Background sprite = new Background("/flag");
		sprite.setAnimation(0, -1);
		for (int i = 0; i < 5; i++)
			sprite.draw(graphics, 0, 0);
		assertFalse(sprite.isFinished());
		assertEquals(1, position(sprite));
		// A new count for the running animation keeps its frame, and one more draw ends it; a
		// different animation starts at frame 0.
		sprite.setAnimation(0, 1);
		assertEquals(1, position(sprite));
		sprite.draw(graphics, 0, 0);
		assertTrue(sprite.isFinished());
		sprite.setAnimation(1, -1);
		assertEquals(0, position(sprite));
	}
}
