package unnamed;

/**
 * Enemies beaten in the running battle.
 */
public final class Ornament {
	/**
	 * Static, so all three are shared and keep their counts until reassigned.
	 */
	public static int mainGeneralKills;
	public static int generalKills;
	public static int soldierKills;
}
