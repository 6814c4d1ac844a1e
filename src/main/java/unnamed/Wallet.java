/*
 * Holds the gem balance, which PlayerData saves and restores, and the list of Item2 taken into
 * battle, and paints both on a single page. It reads no keys but those that leave, and has nothing
 * to load or free.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The gem scene (state 12): the gem balance and the items the hero takes into battle. Any soft key
 * or 5 goes back to the city.
 */
public final class Wallet implements Scene {
	private GameScreen game;
	/**
	 * Set by PlayerData.reset to 5 for a new game and by loadSlot from the save.
	 */
	public int balance;
	/**
	 * Every element must be an Item2, since paint casts each one.
	 */
	public Vector items = new Vector();

	public Wallet(GameScreen game) {
		this.game = game;
	}

	public final void setBalance(int balance) {
		this.balance = balance;
	}

	public final void init() {
	}

	public final void update() {
		if (Display2.isCancelPressed() || Display2.isSelectPressed() || Display2.isFirePressed())
			game.setGameState(11, 0);
	}

	public final void paint(Graphics graphics) {
		graphics.setColor(0x302010);
		graphics.fillRect(0, 0, Display2.width, Display2.height);
		graphics.setFont(Display2.font);
		graphics.setColor(Display2.textColor);
		graphics.drawString("强化宝石 " + balance, 10, 10, Graphics.TOP | Graphics.LEFT);
		graphics.drawString("道具", 10, 10 + Display2.lineHeight * 2, Graphics.TOP | Graphics.LEFT);
		// Item rows start three lines below the balance, under the items heading, one line apart.
		for (int i = 0; i < items.size(); i++)
			graphics.drawString(((Item2) items.elementAt(i)).name, 20, 10 + Display2.lineHeight * (3 + i), Graphics.TOP | Graphics.LEFT);
		// An empty list shows one placeholder row in the first item slot.
		if (items.size() == 0)
			graphics.drawString("无", 20, 10 + Display2.lineHeight * 3, Graphics.TOP | Graphics.LEFT);
		graphics.drawString("返回", Display2.width, Display2.height, Graphics.RIGHT | Graphics.BOTTOM);
	}

	public final void release() {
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
