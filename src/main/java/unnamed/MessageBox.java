/*
 * Holds a Background built from the given resource name, plus the animation and loop count
 * recorded by show.
 */
package unnamed;

public final class MessageBox {

	public Background text;
	public int animation;
	public int loops;
	public boolean closed;
	public boolean visible;

	public MessageBox(String data, int align, boolean closed) {
		this.text = new Background(data, false);

	}

	public final void show(int animation, int loops) {
		this.animation = animation;
		this.loops = loops;
	}
}
