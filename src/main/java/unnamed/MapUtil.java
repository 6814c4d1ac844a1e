package unnamed;

public final class MapUtil {
	/**
	 * Stores the arrival point, keeps the hero's facing, and re-enters the battle scene, whose init
	 * loads the map.
	 */
	public static void changeMap(GameScreen gameScreen, String name, int x, int y) {
		GameContext context = gameScreen.battleState;
		context.nextMapName = name;
		// The third entry carries the hero's current facing, so the next map starts facing the
		// same way.
		context.startInfo = new int[] { x, y, context.getPlayer().getDirection() };
		gameScreen.setGameState(2, -1);
	}
}
