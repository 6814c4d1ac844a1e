package unnamed;

/**
 * Loads the dialog graphic named by data; the align and closed arguments are not stored.
 */
public final class MessageBox {

	public Background text;
	public int posX;
	public int posY;
	public boolean closed;
	public boolean visible;

	public MessageBox(String data, int align, boolean closed) {
		this.text = new Background(data, false);

	}

	public final void setPosition(int x, int y) {
		this.posX = x;
		this.posY = y;
	}
}
