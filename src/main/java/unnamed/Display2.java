package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Screen metrics, fonts, the character table and the key state that the scenes query. Keys are
 * kept as bits: a press sets its bit in both incoming and held, a release clears held. Each frame
 * takes the presses since the last one as pressed, for that frame only; the "pressed" queries
 * consume them. A tap that is released before the next frame still counts once as held.
 */
public final class Display2 {
	public static int width = 240;
	public static int height = 320;
	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public static Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
	public static int lineHeight = font.getHeight();
	public static int textColor = 0xFFFFFF;
	public static final int anchorCenter = Graphics.HCENTER | Graphics.BASELINE;
	public static final int anchorTop = Graphics.HCENTER | Graphics.TOP;
	/** id of the actor the map camera follows */
	public static int cameraTargetId;
	/** index 0 and 1 are the two heroes; the rest are the map's other characters */
	public static CharacterInfo[] characters = { new CharacterInfo("蔡文姬", "hero0"), new CharacterInfo("典韦", "hero1"),
			new CharacterInfo("士兵", "npc2"), new CharacterInfo("武将", "npc3"), new CharacterInfo("百姓", "npc4") };

	/**
	 * One bit per key, so presses combine in one int. Number keys take NUM0 << n, bits 7 to 16.
	 */
	static final int UP = 1, DOWN = 2, LEFT = 4, RIGHT = 8, FIRE = 16, SELECT = 32, CANCEL = 64, NUM0 = 128;
	private static int pressed;
	private static int incoming;
	private static int held;
	static Canvas canvas;

	/**
	 * Soft keys as MicroEmulator sends them: -6 left (select), -7 right (cancel); number keys
	 * keep their own bit, and every key also goes by its game action.
	 */
	static int keyBits(int keyCode) {
		if (keyCode == -6)
			return SELECT;
		if (keyCode == -7)
			return CANCEL;
		int bits = 0;
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9)
			bits = NUM0 << (keyCode - Canvas.KEY_NUM0);
		// 5 fires, as on most handsets
		if (keyCode == Canvas.KEY_NUM5)
			bits |= FIRE;
		int action = 0;
		// getGameAction throws IllegalArgumentException for a code that is no key. Then only the
		// number bits are kept.
		try {
			// Before the canvas is set, only soft keys and number keys map to bits.
			action = canvas == null ? 0 : canvas.getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
		}
		switch (action) {
		case Canvas.UP:
			return bits | UP;
		case Canvas.DOWN:
			return bits | DOWN;
		case Canvas.LEFT:
			return bits | LEFT;
		case Canvas.RIGHT:
			return bits | RIGHT;
		case Canvas.FIRE:
			return bits | FIRE;
		}
		return bits;
	}

	static synchronized void keyDown(int keyCode) {
		int bits = keyBits(keyCode);
		incoming |= bits;
		held |= bits;
	}

	/**
	 * Starts a frame: a press that no query of the last frame read is dropped.
	 */
	static synchronized void nextFrame() {
		// Presses that arrive during a frame are seen in the next one.
		pressed = incoming;
		incoming = 0;
	}

	static synchronized void keyUp(int keyCode) {
		held &= ~keyBits(keyCode);
	}

	static synchronized void clearKeys() {
		// A scene change drops every key, so the press that chose it does not act again in the new
		// scene. A key still down counts only after its next press.
		pressed = incoming = 0;
		held = 0;
	}

	private static boolean consume(int bit) {
		// Clearing the bit makes a second query of the same key in one frame return false.
		boolean result = (pressed & bit) != 0;
		pressed &= ~bit;
		return result;
	}

	private static boolean whileHeld(int bit) {
		// The non-short-circuit | consumes the press even while the key is held, so a later
		// pressed query in the frame does not see it again.
		return consume(bit) | (held & bit) != 0;
	}

	public static boolean isFirePressed() {
		return consume(FIRE);
	}

	public static boolean isSelectPressed() {
		return consume(SELECT);
	}

	public static boolean isCancelPressed() {
		return consume(CANCEL);
	}

	public static boolean isUpPressed() {
		return consume(UP);
	}

	public static boolean isDownPressed() {
		return consume(DOWN);
	}

	public static boolean isNumberPressed(int number) {
		return consume(NUM0 << number);
	}

	public static boolean isUpHeld() {
		return whileHeld(UP);
	}

	public static boolean isDownHeld() {
		return whileHeld(DOWN);
	}

	public static boolean isLeftHeld() {
		return whileHeld(LEFT);
	}

	public static boolean isRightHeld() {
		return whileHeld(RIGHT);
	}
}
