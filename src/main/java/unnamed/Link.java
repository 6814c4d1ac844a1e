package unnamed;

/**
 * A map exit: its area, the map it leads to and the arrival point there; it fires for one
 * direction only.
 */
public final class Link {
	public String targetName;
	public Rect area;
	public int targetX;
	public int targetY;
	public int targetMap;
	public int direction;

	/**
	 * Every value is kept as given; area is the same Rect the caller passed.
	 */
	public Link(String targetName, Rect area, int targetX, int targetY, int targetMap, int direction) {
		this.targetName = targetName;
		this.area = area;
		this.targetX = targetX;
		this.targetY = targetY;
		this.targetMap = targetMap;
		this.direction = direction;
	}
}
