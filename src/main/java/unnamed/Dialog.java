package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A line of text shown over the map for a number of frames.
 */
public final class Dialog {
	private String text;
	private int frames;

	public Dialog(String text, int frames) {
		this.text = text;
		this.frames = frames;
	}

	public final void update() {
		// Stops at 0, so a finished dialog stays finished.
		if (frames > 0)
			frames--;
	}

	public final void draw(Graphics graphics) {
		if (text != null)
			Painter.drawText(graphics, text, Display2.width >> 1, Display2.height >> 2, Graphics.HCENTER | Graphics.TOP);
	}

	public final boolean isFinished() {
		// A dialog made with 0 frames is finished at once. close() clears only the text, not this.
		return frames == 0;
	}

	public final void close() {
		text = null;
	}
}
