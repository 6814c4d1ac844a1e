package unnamed;

/**
 * Positions of the 240x320 layout.
 */
public final class Layout {
	/** top of each 40 px strip of the title menu wipe */
	public static final int[] entries = { 0, 40, 80, 120, 160, 200, 240, 280 };
	/**
	 * 120 and 160 are half of the 240 by 320 screen.
	 */
	public static final int dialogX = 120;
	public static final int dialogY = 262;
	public static final int textY = 238;
	public static final int targetX = 236;
	public static final int targetY = 84;
	public static final int timerY = 34;
	public static final int heroBarY = 290;
	public static final int hpBarY = 292;
	public static final int chargeBarY = 302;
	public static final int expBarY = 310;
	public static final int panelX = 120;
	public static final int panelY = 160;
	public static final int backgroundX = 120;
	public static final int backgroundY = 160;
}
