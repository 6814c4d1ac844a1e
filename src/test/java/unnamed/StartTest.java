/*
 * Follows the program from its launch. The logo flag clears, the sound question waits while frames
 * pass, and Select answers yes and turns the sound on. The splash runs in state 0 until frameIndex
 * passes 10, then gives way to the main menu, state 3.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	private static boolean flag(GameScreen game, String name) {
		return ((Boolean) Host.field(game.titleState, name)).booleanValue();
	}

	@Test
	public void theLogoTheSoundQuestionWhoseYesTurnsTheSoundOnAndTheSplashLeadToTheMainMenu() {
		final GameScreen game = Host.start();
		assertTrue(flag(game, "showLogo"));
		Host.waitFor(new Host.Condition() {
			public boolean holds() {
				return !flag(game, "showLogo");
			}
		});
		// the question waits for its answer
		Host.frames(10);
		assertTrue(flag(game, "introPending"));
		Host.key(Host.SELECT);
		assertTrue(game.titleState.isSoundOn());
		Host.waitFor(new Host.Condition() {
			public boolean holds() {
				return game.titleState.state == 0 && Host.intField(game.titleState, "frameIndex") > 10;
			}
		});
		Host.waitFor(new Host.Condition() {
			public boolean holds() {
				return game.titleState.state == 3;
			}
		});
	}
}
