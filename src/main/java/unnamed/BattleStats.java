package unnamed;

public final class BattleStats {
	/** the number the HUD shows beside the target panel; 0 hides it */
	public static int targetId;
	/** best combo of the battle */
	public static int maxCombo;

	/**
	 * Zero hides the number beside the target panel.
	 */
	public static void resetTarget() {
		targetId = 0;
	}
}
