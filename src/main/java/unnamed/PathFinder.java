package unnamed;

/**
 * A* search over the free tiles of a map, with the Manhattan distance of PathNode as heuristic.
 */
public final class PathFinder {
	/** target of the running search, in tiles */
	public static int targetX;
	public static int targetY;
	private MapScreen map;

	public PathFinder(MapScreen map) {
		this.map = map;
	}

	/**
	 * Finds a shortest path from the actor's tile to the tile holding pixel x, y. The path, each
	 * entry row << 16 | column from the first step to the target, is stored in the actor and
	 * returned; null when the target can't be reached.
	 */
	public final int[] findPath(ActorObject actor, int x, int y) {
		// Pixel to tile: pixel 264 lies in tile 16.
		targetX = x / 16;
		targetY = y / 16;
		int[] path = null;
		int width = map.getTileWidth(), height = map.getTileHeight();
		// A blocked target skips the search, and the path is null.
		if (map.isFreeTile(actor, targetX, targetY)) {
			boolean[][] closed = new boolean[height][width];
			PathNode open = new PathNode(actor.posX / 16, actor.posY / 16, null);
			// The open list is sorted by cost, so the head is always the cheapest node; one tile
			// may be queued more than once.
			while (open != null) {
				PathNode node = open;
				open = open.next;
				if (node.x == targetX && node.y == targetY) {
					// at the target the cost is the number of steps
					path = new int[node.cost];
					int i = path.length;
					// Stops before the start node, which is not a step.
					for (PathNode step = node; step.parent != null; step = step.parent)
						path[--i] = step.y << 16 | step.x;
					break;
				}
				// Repeats of a tile already expanded are skipped here.
				if (node.x < 0 || node.y < 0 || node.x >= width || node.y >= height || closed[node.y][node.x])
					continue;
				closed[node.y][node.x] = true;
				for (int d = 0; d < 4; d++) {
					int nx = node.x + (d == 0 ? 1 : d == 1 ? -1 : 0);
					int ny = node.y + (d == 2 ? 1 : d == 3 ? -1 : 0);
					if (nx >= 0 && ny >= 0 && nx < width && ny < height && !closed[ny][nx] && map.isFreeTile(actor, nx, ny))
						open = insert(open, new PathNode(nx, ny, node));
				}
			}
		}
		actor.path = path;
		// The actor follows the path from its first entry.
		actor.pathIndex = 0;
		return path;
	}

	/** keeps the open list ordered by cost */
	private static PathNode insert(PathNode list, PathNode node) {
		if (list == null || node.cost < list.cost) {
			node.next = list;
			return node;
		}
		PathNode at = list;
		// A node goes after existing nodes of equal cost, so among equal costs the earlier ones
		// come out first.
		while (at.next != null && at.next.cost <= node.cost)
			at = at.next;
		node.next = at.next;
		at.next = node;
		return list;
	}
}
