package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Animated sprite: frames cut from one sheet image (name.png) and animations made of frames, both
 * read from the data file name.ani beside the image (format in README). An animation plays with a
 * loop count: -1 loops forever, n plays n times and then rests on its last frame as finished.
 */
public final class Background {
	private Image image;
	/** per frame: x, y, width, height in the sheet, then the draw offset dx, dy */
	private int[][] frames;
	private int[][] animations;
	private boolean[] triggered;
	private int animation = -1;
	private int position;
	private int loops;
	private boolean finished;

	public Background(String name) {
		this(name, true);
	}

	/**
	 * The flag is kept for the callers' sake; every Background loads its own sheet.
	 */
	public Background(String name, boolean flag) {
		image = ImageLoader.load(name);
		int[] data = readNumbers(name + ".ani");
		int at = 0;
		// The first number is the frame count, and each frame takes the next six numbers. For
		// example, "1 0 0 16 16 -8 -16" is one 16x16 frame drawn 8 left of and 16 above the point.
		frames = new int[data[at++]][6];
		for (int i = 0; i < frames.length; i++)
			for (int j = 0; j < 6; j++)
				frames[i][j] = data[at++];
		// Then comes the animation count. Each animation is a trigger flag (any nonzero value is
		// true), its length, and that many frame indices.
		animations = new int[data[at++]][];
		triggered = new boolean[animations.length];
		for (int i = 0; i < animations.length; i++) {
			triggered[i] = data[at++] != 0;
			animations[i] = new int[data[at++]];
			for (int j = 0; j < animations[i].length; j++)
				animations[i][j] = data[at++];
		}
	}

	/**
	 * Whitespace-separated integers; a '#' starts a comment that runs to the end of the line.
	 */
	private static int[] readNumbers(String name) {
		InputStream in = Background.class.getResourceAsStream(name);
		if (in == null)
			throw new RuntimeException("missing " + name);
		// Starts at 64 and doubles when full. The tail past the last number stays zero, so the
		// constructor reads by the counts in the data, not by array length.
		int[] numbers = new int[64];
		int count = 0;
		try {
			int value = 0;
			boolean inNumber = false, negative = false, comment = false;
			// The loop runs once more with c == -1, so a number that ends the file is still stored
			// before the break.
			for (int c = in.read();; c = in.read()) {
				if (c == '#')
					comment = true;
				// The newline also ends any number before it, since it is not a digit.
				if (c == '\n')
					comment = false;
				if (!comment && (c == '-' || (c >= '0' && c <= '9'))) {
					if (c == '-')
						negative = true;
					else
						value = value * 10 + c - '0';
					inNumber = true;
				} else if (inNumber) {
					if (count == numbers.length) {
						int[] grown = new int[count * 2];
						System.arraycopy(numbers, 0, grown, 0, count);
						numbers = grown;
					}
					numbers[count++] = negative ? -value : value;
					value = 0;
					inNumber = negative = false;
				}
				if (c == -1)
					break;
			}
			in.close();
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
		return numbers;
	}

	/**
	 * Plays animation a with loop count l. The running animation is not restarted but takes the
	 * new count; a finished one given -1 loops again.
	 */
	public final void setAnimation(int a, int l) {
		// Changing only the count of the running animation keeps its position.
		loops = l;
		if (a == animation) {
			if (l < 0)
				finished = false;
			return;
		}
		animation = a;
		position = 0;
		finished = false;
	}

	/**
	 * Draws the current frame at x, y (moved by its offset) and steps to the next one.
	 */
	public final void draw(Graphics graphics, int x, int y) {
		// Before any setAnimation, animation 0 is drawn.
		int[] sequence = animations[animation < 0 ? 0 : animation];
		int[] frame = frames[sequence[position]];
		if (image != null)
			graphics.drawRegion(image, frame[0], frame[1], frame[2], frame[3], 0, x + frame[4], y + frame[5], Graphics.TOP | Graphics.LEFT);
		// A finished animation keeps drawing its last frame without stepping.
		if (finished || ++position < sequence.length)
			return;
		// Only a positive count runs down, once per full pass. With l = 2 the sequence plays twice
		// and rests on its last frame; 0 or below wraps forever.
		if (loops > 0 && --loops == 0) {
			finished = true;
			position = sequence.length - 1;
		} else {
			position = 0;
		}
	}

	public final boolean isFinished() {
		return finished;
	}

	public final int getAnimationCount() {
		return animations.length;
	}

	/**
	 * Bounds of frame i around the draw point.
	 */
	public final Rect getFrameBounds(int i) {
		return new Rect(frames[i][4], frames[i][5], frames[i][2], frames[i][3]);
	}

	/** more than one frame */
	public final boolean isAnimated(int a) {
		return animations[a].length > 1;
	}

	/** marked in the data file as set off by the player */
	public final boolean isTriggered(int a) {
		return triggered[a];
	}

	public final void release() {
		image = null;
	}
}
