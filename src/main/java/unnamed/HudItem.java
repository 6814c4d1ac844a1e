package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A queued battle message. It opens the shared panel (state 3), scrolls its text (4) and closes
 * (5); kind says what happens once it is done.
 */
public final class HudItem {
	/**
	 * One panel is shared by every message.
	 */
	public static Background panel;
	public String text;
	public Image image;
	public int kind;
	/**
	 * Every message starts opening.
	 */
	public int state = 3;
	public boolean done;
	public TextScroller scroller = new TextScroller(0);

	public HudItem(String text, int kind) {
		this.text = text;
		this.kind = kind;
	}

	/**
	 * Image messages have a null text.
	 */
	public HudItem(Image image, int kind) {
		this.image = image;
		this.kind = kind;
	}
}
