package unnamed;

/**
 * Enemies beaten in the running battle.
 */
public final class Ornament {
	/** main generals */
	public static int strength;
	/** generals */
	public static int agility;
	/** soldiers */
	public static int wisdom;
}
