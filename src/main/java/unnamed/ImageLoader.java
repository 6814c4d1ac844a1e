package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;

/**
 * Resource loading and the random and integer helpers the game uses.
 */
public final class ImageLoader {
	private static Random random = new Random();

	/**
	 * Loads an image resource; ".png" is added to a name without one. A missing image is reported
	 * and gives null.
	 */
	public static Image load(String name) {
		// "bg" and "bg.png" load the same resource.
		if (!name.endsWith(".png"))
			name = name + ".png";
		try {
			return Image.createImage(name);
		} catch (IOException e) {
			System.out.println("missing image " + name);
			return null;
		}
	}

	/**
	 * Loads an image and applies a Sprite transform to it; 0 keeps it as it is.
	 */
	public static Image loadImage(String name, byte transform) {
		Image image = load(name);
		// Transform 0 is Sprite.TRANS_NONE and keeps the loaded image.
		if (image != null && transform != 0)
			image = Image.createImage(image, 0, 0, image.getWidth(), image.getHeight(), transform);
		return image;
	}

	public static DataInputStream openStream(String name) {
		InputStream in = ImageLoader.class.getResourceAsStream(name);
		return in == null ? null : new DataInputStream(in);
	}

	/** 0 to n - 1 */
	public static int randomInt(int n) {
		// n must be positive, or nextInt throws IllegalArgumentException.
		return random.nextInt(n);
	}

	/** low to high, both included */
	public static int randomBetween(int low, int high) {
		// randomBetween(3, 5) returns 3, 4 or 5.
		return low + random.nextInt(high - low + 1);
	}

	/** true in percent cases out of 100 */
	public static boolean chance(int percent) {
		// chance(0) is never true, chance(100) always.
		return random.nextInt(100) < percent;
	}

	public static long sqrt(long value) {
		// Truncates: sqrt(10) is 3.
		return (long) Math.sqrt(value);
	}
}
