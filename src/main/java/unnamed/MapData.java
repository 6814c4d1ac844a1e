package unnamed;

/**
 * The link areas of one map, each x, y, width, height and the edge type (0 top, 1 bottom, 2 left,
 * 3 right).
 */
public final class MapData {
	/**
	 * Row i holds x, y, width, height and edge type, in that order; an index outside the array
	 * throws.
	 */
	public int[][] links;

	public MapData(int[][] links) {
		this.links = links;
	}

	public final int getLinkX(int i) {
		return links[i][0];
	}

	public final int getLinkY(int i) {
		return links[i][1];
	}

	public final int getLinkWidth(int i) {
		return links[i][2];
	}

	public final int getLinkHeight(int i) {
		return links[i][3];
	}

	public final int getLinkType(int i) {
		return links[i][4];
	}
}
