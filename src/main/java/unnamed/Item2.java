package unnamed;

/**
 * An item the hero takes into battle; type 13 items last one battle.
 */
public final class Item2 {
	public String name;
	/**
	 * Fixed when the item is made; there is no setter.
	 */
	private int type;

	public Item2(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public final int getType() {
		return type;
	}
}
