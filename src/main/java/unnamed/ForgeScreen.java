package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The forge (state 13): up and down choose the weapon or the armor, 5 raises its grade for the
 * grade plus one gems, refused when the balance is short; the right soft key goes back to the
 * city.
 */
public final class ForgeScreen implements Scene {
	private GameScreen game;
	public int weaponGrade;
	public int armorGrade;
	private int choice;
	private String notice = "";

	public ForgeScreen(GameScreen game) {
		this.game = game;
	}

	/**
	 * Raises the chosen grade and spends its price; false when the gems are too few.
	 */
	public final boolean upgrade() {
		// The price is the grade plus one: grade 0 costs 1 gem, grade 3 costs 4.
		int grade = choice == 0 ? weaponGrade : armorGrade;
		// A short balance changes nothing.
		if (game.walletState.balance < grade + 1)
			return false;
		game.walletState.setBalance(game.walletState.balance - (grade + 1));
		if (choice == 0)
			weaponGrade++;
		else
			armorGrade++;
		return true;
	}

	public final void init() {
		// Entering the forge clears the last result so it is not shown again.
		notice = "";
	}

	public final void update() {
		// With only two entries, up and down both toggle between 0 and 1.
		if (Display2.isUpPressed() || Display2.isDownPressed()) {
			choice = 1 - choice;
		} else if (Display2.isFirePressed() || Display2.isSelectPressed()) {
			notice = upgrade() ? "强化成功" : "宝石不足";
		} else if (Display2.isCancelPressed()) {
			// State 11 is the city.
			game.setGameState(11, 0);
		}
	}

	public final void paint(Graphics graphics) {
		graphics.setColor(0x302030);
		graphics.fillRect(0, 0, Display2.width, Display2.height);
		graphics.setFont(Display2.font);
		int line = Display2.lineHeight;
		graphics.setColor(Display2.textColor);
		graphics.drawString("强化宝石 " + game.walletState.balance, 10, 10, Graphics.TOP | Graphics.LEFT);
		graphics.setColor(choice == 0 ? 0xFFDE00 : Display2.textColor);
		// The price shown matches the grade + 1 that upgrade() charges.
		graphics.drawString("武器 +" + weaponGrade + "  需要宝石 " + (weaponGrade + 1), 20, 10 + line * 2, Graphics.TOP | Graphics.LEFT);
		graphics.setColor(choice == 1 ? 0xFFDE00 : Display2.textColor);
		graphics.drawString("防具 +" + armorGrade + "  需要宝石 " + (armorGrade + 1), 20, 10 + line * 3, Graphics.TOP | Graphics.LEFT);
		graphics.setColor(Display2.textColor);
		graphics.drawString(notice, 20, 10 + line * 5, Graphics.TOP | Graphics.LEFT);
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
