/*
 * Holds the hero's level, experience, gold, score and the five cities' defence levels, and runs
 * the city screen that picks a march target. save and loadSlot write and read one record in the
 * same field order: nine ints, one per city, then the gem balance of Wallet and the two forge
 * grades, so a change to either method must be mirrored in the other. Other scenes call setDirty,
 * and the city's next update writes SLOT before it reads any key.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The city scene (state 11) and the player's data, saved in a slot (a record id) of the save
 * record store. Up and down choose the target city, 5 marches on it, left opens the gems (12),
 * right the forge (13) and the right soft key goes back to the title.
 */
public final class PlayerData implements Scene {
	public static String saveStoreName = "save";
	/** first boolean of the "SMS" store's record 1, as loadSettings reads it */
	public static boolean smsFlag;
	public static final int SLOT = 6;
	private GameScreen game;
	/** 1 after loadSlot found the slot in use */
	public int slotUsed;
	/** story progress */
	public int stage;
	public int unlocked;
	public int step;
	public int progress;
	public int gold;
	private int level = 1;
	private int exp;
	private int score;
	private int x;
	private int y;
	/**
	 * Index into cities, kept within 0 to cities.length - 1 by the wraparound in update.
	 */
	private int target;
	/**
	 * Set through setDirty; update writes SLOT once and clears it.
	 */
	private boolean dirty;
	/**
	 * Each Unit's count is the number reset sets, save writes and loadSlot reads back for that
	 * city.
	 */
	private Unit[] cities = { new Unit("洛阳"), new Unit("长安"), new Unit("并州"), new Unit("冀州"), new Unit("建业") };

	public PlayerData(GameScreen game) {
		this.game = game;
	}

	/**
	 * A new game: level 1, 500 gold and 5 gems; the cities' levels run 0, 1, 2, 3, 3.
	 */
	public final void reset() {
		level = 1;
		exp = 0;
		gold = 500;
		score = 0;
		x = y = 0;
		stage = unlocked = step = progress = 0;
		target = 0;
		for (int i = 0; i < cities.length; i++)
			cities[i].count = i < 3 ? i : 3;
		game.walletState.setBalance(5);
	}

	public final int getHeroLevel() {
		return level;
	}

	public final int getExp() {
		return exp;
	}

	/**
	 * Attack grows two per level: level 1 gives 12, level 5 gives 20.
	 */
	public final int getAttack() {
		return 10 + level * 2;
	}

	/**
	 * Defence grows one per level: level 1 gives 6.
	 */
	public final int getDefense() {
		return 5 + level;
	}

	public final Unit getCity(int i) {
		return cities[i];
	}

	public final void addScore(int points) {
		score += points;
	}

	public final void addGold(int amount) {
		gold += amount;
	}

	public final void setHeroLevel(int level) {
		this.level = level;
	}

	public final void setExp(int exp) {
		this.exp = exp;
	}

	public final void setX(int x) {
		this.x = x;
	}

	public final void setY(int y) {
		this.y = y;
	}

	public final void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * Reads the slot into this object; slotUsed tells whether it held a save.
	 */
	public final void loadSlot(int slot) {
		// Cleared first so that any early return or caught exception leaves the slot reported as
		// unused.
		slotUsed = 0;
		try {
			// With false a missing store throws instead of being created; the catch below then
			// leaves slotUsed at 0.
			RecordStore store = RecordStore.openRecordStore(saveStoreName, false);
			// An id at or past getNextRecordID was never added, so it reads as no save instead of
			// throwing; a slot emptied by clearSave has no data, for which getRecord returns null.
			byte[] data = slot < store.getNextRecordID() ? store.getRecord(slot) : null;
			store.closeRecordStore();
			if (data == null)
				return;
			// Fields are read in exactly the order save writes them.
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			level = in.readInt();
			exp = in.readInt();
			gold = in.readInt();
			score = in.readInt();
			x = in.readInt();
			y = in.readInt();
			stage = in.readInt();
			unlocked = in.readInt();
			target = in.readInt();
			for (int i = 0; i < cities.length; i++)
				cities[i].count = in.readInt();
			game.walletState.setBalance(in.readInt());
			game.forgeState.weaponGrade = in.readInt();
			game.forgeState.armorGrade = in.readInt();
			// Set last: a record cut short throws before this line and counts as no save, though
			// fields read before the throw keep their new values.
			slotUsed = 1;
		} catch (Exception e) {
		}
	}

	public final void save(int slot) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// The nine leading ints, in the order loadSlot reads them.
			int[] values = { level, exp, gold, score, x, y, stage, unlocked, target };
			for (int i = 0; i < values.length; i++)
				out.writeInt(values[i]);
			for (int i = 0; i < cities.length; i++)
				out.writeInt(cities[i].count);
			out.writeInt(game.walletState.balance);
			out.writeInt(game.forgeState.weaponGrade);
			out.writeInt(game.forgeState.armorGrade);
			byte[] data = bytes.toByteArray();
			// true creates the store on the first save.
			RecordStore store = RecordStore.openRecordStore(saveStoreName, true);
			// records are numbered from 1, so the ones before the slot are added empty
			while (store.getNextRecordID() <= slot)
				store.addRecord(null, 0, 0);
			// With SLOT 6 and a new store, the loop adds empty records 1 to 6, then setRecord
			// fills record 6.
			store.setRecord(slot, data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("save: " + e);
		}
	}

	/**
	 * Empties the slot; the store may be open elsewhere, which deleting it would not allow.
	 */
	public static void clearSave() {
		try {
			RecordStore store = RecordStore.openRecordStore(saveStoreName, false);
			// Zero bytes make loadSlot see no data and report the slot unused; a missing store or
			// record throws and is ignored.
			store.setRecord(SLOT, new byte[0], 0, 0);
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public final void init() {
		// The city music loops, and play starts it only when the title scene's sound setting is
		// on.
		game.music.load("/0_slgmode.mid");
		game.music.setLoop(true);
		if (game.titleState.isSoundOn())
			game.music.play();
	}

	public final void update() {
		// Saving before the key checks stores a pending change even on a frame that leaves the
		// city.
		if (dirty) {
			save(SLOT);
			dirty = false;
		}
		if (Display2.isUpPressed()) {
			// Adding length - 1 instead of subtracting 1 keeps the remainder non-negative: from 0
			// with five cities, (0 + 4) % 5 = 4 wraps to the last city.
			target = (target + cities.length - 1) % cities.length;
		} else if (Display2.isDownPressed()) {
			target = (target + 1) % cities.length;
		} else if (Display2.isFirePressed() || Display2.isSelectPressed()) {
			game.setGameState(2, 0);
			game.startBattle(target);
		} else if (Display2.isLeftHeld()) {
			game.setGameState(12, 0);
		} else if (Display2.isRightHeld()) {
			game.setGameState(13, 0);
		} else if (Display2.isCancelPressed()) {
			game.setGameState(1, 0);
		}
	}

	public final void paint(Graphics graphics) {
		graphics.setColor(0x203040);
		graphics.fillRect(0, 0, Display2.width, Display2.height);
		graphics.setFont(Display2.font);
		graphics.setColor(Display2.textColor);
		int line = Display2.lineHeight;
		graphics.drawString("等级 " + level + "  经验 " + exp, 10, 10, Graphics.TOP | Graphics.LEFT);
		graphics.drawString("资金 " + gold + "  宝石 " + game.walletState.balance, 10, 10 + line, Graphics.TOP | Graphics.LEFT);
		graphics.drawString("积分 " + score, 10, 10 + line * 2, Graphics.TOP | Graphics.LEFT);
		for (int i = 0; i < cities.length; i++) {
			graphics.setColor(i == target ? 0xFFDE00 : Display2.textColor);
			// Rows start three lines down, below the three status lines; the target row gets a
			// marker prefix and the panel yellow.
			graphics.drawString((i == target ? "> " : "  ") + cities[i].name + "  城防等级 " + cities[i].getLevel(), 20, 30 + line * (3 + i), Graphics.TOP | Graphics.LEFT);
		}
		graphics.setColor(Display2.textColor);
		// The hint sits one line plus 4 pixels above the bottom, so it leaves room for the
		// soft-key label in the corner.
		graphics.drawString("5键出征  左:宝石  右:锻造", Display2.width >> 1, Display2.height - line - 4, Graphics.HCENTER | Graphics.BOTTOM);
		graphics.drawString("返回", Display2.width, Display2.height, Graphics.RIGHT | Graphics.BOTTOM);
	}

	/**
	 * The city frees nothing and loads nothing in stages, so this hook and the stage hooks below
	 * are empty.
	 */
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
