package unnamed;

/**
 * Starts a battle against the first city as the city scene does, and waits until its field runs.
 */
final class Battle {
	static GameContext start() {
		final GameScreen game = Host.mainMenu();
		Host.onGameThread(new Runnable() {
			public void run() {
				game.cityState.reset();
				game.setGameState(2, 0);
				game.startBattle(0);
			}
		});
		Host.waitFor(new Host.Condition() {
			public boolean holds() {
				return game.currentState == game.battleState && GameScreen.fadeProgress >= 100 && MapScreen.linksEnabled;
			}
		});
		return game.battleState;
	}
}
