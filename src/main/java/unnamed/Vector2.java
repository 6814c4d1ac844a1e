/*
 * A mutable integer 2D point: translate adds offsets, and setPosition overwrites both coordinates.
 */
package unnamed;

public final class Vector2 {
	public int x;
	public int y;

	public Vector2() {
	}

	public Vector2(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final void translate(int x, int y) {
		this.x += x;
		this.y += y;
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

}
