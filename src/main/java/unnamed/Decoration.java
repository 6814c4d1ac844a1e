package unnamed;

import java.util.Vector;

/**
 * Stats of a fighter as the HUD shows them.
 */
public class Decoration {
	public int level = 1;
	public int hp;
	/** 0 to 10000; full at 10000 */
	public int charge;
	public int exp;
	/** 0 faces right, 1 faces left */
	public int facing;
	/** map y of the feet and the camera y, so baseY - offsetY is the screen y */
	public int baseY;
	public int offsetY;
	public Vector items = new Vector();
	protected int state;

	public int getMaxHp() {
		// Level 1 gives 120 hp, level 5 gives 200.
		return 100 + 20 * level;
	}

	public int getMaxExp() {
		// Level 3 needs 300 exp.
		return 100 * level;
	}

	public int getState() {
		return state;
	}
}
