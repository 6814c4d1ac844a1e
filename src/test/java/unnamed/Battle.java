package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Starts a battle against the first city as a user does: a new game, the story skipped, 5 in the
 * city; then waits until its field runs.
 */
final class Battle {
	static GameContext start() {
		final GameScreen game = Host.city();
		Host.key(Canvas.KEY_NUM5);
		Host.waitFor(new Host.Condition() {
			public boolean holds() {
				// All three must hold: the battle scene current, the fade complete and map links
				// enabled.
				return game.currentState == game.battleState && GameScreen.fadeProgress >= 100 && MapScreen.linksEnabled;
			}
		});
		return game.battleState;
	}
}
