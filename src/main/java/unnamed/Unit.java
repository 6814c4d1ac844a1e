package unnamed;

/**
 * A named count, starting at zero and unselected, with a capacity of 20.
 */
public final class Unit {
	public String name;
	public int count;
	public boolean selected;
	public int capacity = 20;

	public Unit(String name) {
		this.name = name;
		this.count = 0;
		this.selected = false;
	}

	/**
	 * A city's level is its count.
	 */
	public final int getLevel() {
		return count;
	}

}
