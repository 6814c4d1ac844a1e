package unnamed;

import java.util.Vector;

/**
 * The battle's moving sprites. Sprites added for the battle go to sprites, which each map load
 * clears; the map's own effect sprites go to mapSprites, cleared before the next map loads.
 */
public final class SpriteManager {
	public Vector sprites = new Vector();
	public Vector mapSprites = new Vector();

	/**
	 * true adds to sprites, false to mapSprites; the same sprite can be added twice.
	 */
	public final void add(Sprite sprite, boolean battle) {
		if (battle)
			sprites.addElement(sprite);
		else
			mapSprites.addElement(sprite);
	}
}
