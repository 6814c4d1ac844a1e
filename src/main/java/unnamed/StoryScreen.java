/*
 * Reads the whole story resource as UTF-8 in init and hands it to a TextScroller wrapped to the
 * screen less its margins. Each frame paint draws the scroller, while update leaves for the city
 * once it is finished. The scroller is made in init and dropped in release, so update and paint
 * need init to have run first.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * The opening story (state 14): /story.txt typed out page by page; a key skips it, and at its end
 * the city follows.
 */
public final class StoryScreen implements Scene {
	private GameScreen game;
	private TextScroller text;

	public StoryScreen(GameScreen game) {
		this.game = game;
	}

	public final void init() {
		// Stays empty when reading throws an IOException, so the scroller is still built.
		String story = "";
		try {
			InputStream in = getClass().getResourceAsStream("/story.txt");
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			// Collected byte by byte, so multi-byte UTF-8 characters are decoded together at the
			// end.
			for (int b = in.read(); b != -1; b = in.read())
				data.write(b);
			in.close();
			story = new String(data.toByteArray(), "UTF-8");
		} catch (IOException e) {
		}
		text = new TextScroller(0);
		text.setTextWrapped(story, Display2.font, Display2.width - 20, Display2.height - 40, 2, false);
	}

	public final void update() {
		if (text.finished || Display2.isFirePressed() || Display2.isSelectPressed() || Display2.isCancelPressed())
			game.setGameState(11, 0);
	}

	public final void paint(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, Display2.width, Display2.height);
		text.draw(graphics, 10, 20, Display2.textColor, 20);
	}

	public final void release() {
		text = null;
	}

	public final void loadFirstStage() {
	}

	public final void loadSecondStage() {
	}

	public final void loadThirdStage() {
	}

	public final void loadFourthStage() {
	}

	public final void loadFifthStage() {
	}
}
