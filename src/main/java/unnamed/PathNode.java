/*
 * A search node for a grid path finder: its cost is the steps from the start plus the Manhattan
 * distance to PathFinder's static target, and parent links lead back to the start.
 */
package unnamed;

public final class PathNode {
	public int x;
	public int y;
	private int depth;
	private int heuristic;
	public int cost;
	public PathNode parent;
	public PathNode next;

	/**
	 * PathFinder.targetX and targetY must be set before construction, since the heuristic is fixed
	 * here.
	 */
	public PathNode(int x, int y, PathNode parent) {
		this.x = x;
		this.y = y;
		this.parent = parent;
		// Manhattan distance to the target
		this.heuristic = Math.abs(PathFinder.targetY - y) + Math.abs(PathFinder.targetX - x);
		if (parent != null) {
			this.depth = parent.depth + 1;
		} else {
			this.depth = 0;
		}
		this.cost = this.depth + this.heuristic;
	}

	public PathNode() {
	}
}
