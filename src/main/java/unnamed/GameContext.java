package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The battle scene (state 2): the map with its actors under BattleScreen's HUD. state 1 runs the
 * field, 3 shows the results, 5 shows the story message box until a key.
 */
public final class GameContext implements Scene {
	public static GameContext instance;
	/** minutes of a battle, by the target city's level */
	public static int[] timeLimitTable = { 2, 3, 4, 5 };
	public static int timeLimit;
	public static int timeLeft;
	public static int elapsedSeconds;
	public static int elapsedTicks;
	public static int score;
	public static int gold;
	public static int shields;
	public static int basesTaken;
	public static int granariesTaken;
	public static int combo;
	public static int comboTimer;
	public static int specialCharges;
	public static int playerAttack;
	public static int playerDefense;
	public static int difficulty;
	public static int battleMode;
	public static int rewardGold;
	public static int rewardGems;
	public static int rewardX;
	public static int rewardY;
	/** a kind 3 message sets the time to 10 seconds when selected is stageIds[selectedIndex] */
	public static int selected = -1;
	public static int selectedIndex;
	/**
	 * Map 0 exits at its right edge, map 1 at its left edge, so the two maps join there.
	 */
	public static int[] stageIds = { 0 };

	public static int mapId;
	public static int currentMapID;
	public static int[] NextMapID = { 1, 0 };
	public static boolean[] visitedMaps = new boolean[2];
	/** links work unless exactly one control area is set */
	public static Rect[] controlRects = {};
	public static boolean hudEnabled;
	/** link areas of each map: x, y, width, height, edge (0 top, 1 bottom, 2 left, 3 right) */
	private static MapData[] maps = { new MapData(new int[][] { { 608, 80, 32, 160, 3 } }), new MapData(new int[][] { { 0, 80, 32, 160, 2 } }) };
	/** per battle layout and map: edge and destination map of each link */
	private static int[][][] linkTable = { { { 3, 1 }, { 2, 0 } } };
	/** map file of each map of the battle */
	private static int[] mapTypeSeq = { 0, 1 };
	private static int mapType = 0;
	/** the link direction of each hero facing (up, down, left, right) */
	private static final int[] LINK_DIRECTIONS = { 1, 0, 3, 2 };
	/**
	 * The start point. resetScene copies it, so changes to startInfo never reach START.
	 */
	private static final int[] START = { 40, 120, 54 };

	public GameScreen gameScreen;
	public int state;
	public boolean transition;
	public boolean isPaused;
	public boolean isOver;
	public boolean isWon;
	public boolean isRunning;
	public Vector messages = new Vector();
	public Vector dialogs = new Vector();
	public Vector effects = new Vector();
	public Vector events = new Vector();
	public Vector hudItems = new Vector();
	public Vector pendingEvents;
	public SpriteManager spriteManager = new SpriteManager();
	public MessageBox messageBox;
	public BattleScreen ui;
	public MapScreen map;
	public PathFinder pathFinder;
	public ActorObject[] playerObjects;
	public ActorObject[] sceneryObjects;
	public Image[] backgroundImages = new Image[2];
	/** the fighters' stats, one Hero for both heroes, and the active hero's index */
	public Decoration[] units;
	public int activeIndex;
	private Hero hero = new Hero();
	String nextMapName;
	int[] startInfo;

	public GameContext(GameScreen gameScreen) {
		this.gameScreen = gameScreen;
		this.ui = new BattleScreen(gameScreen);
		// Both slots hold the same Hero, so hp, exp and charge stay shared when the heroes are
		// swapped.
		this.units = new Decoration[] { hero, hero };
		instance = this;
	}

	public static String getMapName(int index) {
		return "m" + mapTypeSeq[index];
	}

	public static boolean isHeroAlive() {
		// Dead when the flag is set or hp is 0 or below.
		return !instance.hero.dead && instance.hero.hp > 0;
	}

	/**
	 * Sets up a battle against the city: its difficulty is the city's level; the field starts on
	 * the first map with fresh heroes.
	 */
	public final void prepareBattle(int city) {
		// Gold is copied from the city when the battle is set up.
		difficulty = gameScreen.cityState.getCity(city).getLevel();
		gold = gameScreen.cityState.gold;
		// counters that startBattle leaves as they were
		Ornament.mainGeneralKills = 0;
		granariesTaken = 0;
		mapId = 0;
		currentMapID = 0;
		// Sized to the battle's map count; every map starts unvisited.
		visitedMaps = new boolean[mapTypeSeq.length];
		map = new MapScreen(this);
		pathFinder = new PathFinder(map);
		// Fresh actors for each battle.
		playerObjects = new ActorObject[] { new ActorObject(0, null, pathFinder), new ActorObject(1, null, pathFinder) };
		activeIndex = 0;
		state = 1;
		transition = false;
		messages.removeAllElements();
		messages.addElement(new HudItem(ui.tutorialTexts[0], 0));
	}

	public final void resetScene() {
		nextMapName = getMapName(mapId);
		startInfo = new int[] { START[0], START[1], START[2] };
		loadField();
	}

	/**
	 * Loads the map named by nextMapName behind the loading screen, then lets the screen finish.
	 */
	private void loadField() {
		// Links stay off while loading; state 1 of update turns them back on, so no link fires
		// during a load.
		MapScreen.linksEnabled = false;
		spriteManager.mapSprites.removeAllElements();
		map.loadMap(nextMapName, 0, 0, false);
		visitedMaps[mapId] = true;
		GameScreen.fadeTarget = 100;
	}

	/**
	 * Entering the scene again, through a map link, loads the linked map; from the city
	 * startBattle loads the first one.
	 */
	public final void init() {
		// release clears nextMapName, so entering again loads nothing until resetScene names a
		// map.
		if (nextMapName != null)
			loadField();
	}

	public final ActorObject getPlayer() {
		return playerObjects[activeIndex];
	}

	public final Decoration getActiveUnit() {
		return units[activeIndex];
	}

	public final Hero getHero() {
		return hero;
	}

	public final void setObjects(ObjectList objects) {
		objects.add(playerObjects[0]);
		objects.add(playerObjects[1]);
	}

	public final void setPlayerPosition(int x, int y) {
		getPlayer().setPosition(x, y);
	}

	public final void setPlayerDirection(int direction) {
		getPlayer().setDirection(direction);
	}

	public final int[] getStartInfo() {
		return startInfo;
	}

	/**
	 * At the map start or arrival the other hero is placed on the active one.
	 */
	public final void initPlayer() {
		ActorObject other = playerObjects[1 - activeIndex];
		// Both heroes start on the same spot, facing the same way.
		other.setPosition(getPlayer().posX, getPlayer().posY);
		other.setDirection(getPlayer().getDirection());
		assignRoles();
	}

	/**
	 * The active hero walks by the keys; the other one follows its trail from where it stands, and
	 * the camera follows the active one.
	 */
	private void assignRoles() {
		ActorObject player = getPlayer();
		ActorObject other = playerObjects[1 - activeIndex];
		player.setType(0);
		player.resetOffsets();
		other.setType(4);
		other.setLeader(player);
		other.resetOffsets();
		other.visible = true;
		// The camera switches along with the active hero.
		Display2.cameraTargetId = player.id;
	}

	public final void onMapLoaded() {
		map.buildLinks(maps, linkTable, mapTypeSeq, mapType, mapId);
	}

	public final void update() {
		switch (state) {
		case 1:
			MapScreen.linksEnabled = true;
			// Key 9 swaps heroes, once per press.
			if (Display2.isNumberPressed(9)) {
				activeIndex = 1 - activeIndex;
				assignRoles();
			}
			ActorObject player = getPlayer();
			// A new step starts only when the last one is done and the battle is on. Up wins over
			// down, left and right when several are held.
			if (player.offsetX == 0 && player.offsetY == 0 && !isOver) {
				if (Display2.isUpHeld()) {
					player.moveUp(map, true);
				} else if (Display2.isDownHeld()) {
					player.moveDown(map, true);
				} else if (Display2.isLeftHeld()) {
					player.moveLeft(map, true);
				} else if (Display2.isRightHeld()) {
					player.moveRight(map, true);
				}
			}
			for (ActorObject actor = map.objects.head; actor != null; actor = actor.next)
				actor.advance(map);
			stepSprites(spriteManager.sprites);
			stepSprites(spriteManager.mapSprites);
			map.followTarget();
			// The HUD stats follow the active hero. Only direction 36 counts as facing left.
			hero.baseY = player.posY;
			hero.offsetY = map.scrollY;
			hero.facing = player.getDirection() == 36 ? 1 : 0;
			// At 50 ms per frame, 20 ticks make one second.
			if (++elapsedTicks >= 1000 / GameCanvas.FRAME_TIME) {
				elapsedTicks = 0;
				elapsedSeconds++;
			}
			// Stays at 0 once the time is up.
			timeLeft = timeLimit > elapsedSeconds ? timeLimit - elapsedSeconds : 0;
			// Runs once, since endBattle sets isOver.
			if (!isOver && (timeLeft == 0 || !isHeroAlive()))
				endBattle();
			ui.update();
			// last, as a link loads the next map
			if (!isOver)
				map.checkLinks(player.posX, player.posY, LINK_DIRECTIONS[player.getDirection() / 18]);
			break;
		case 3:
			ui.update();
			break;
		case 5:
			// Until fire or select, the map and its actors stand still.
			if (Display2.isFirePressed() || Display2.isSelectPressed()) {
				messageBox.visible = false;
				state = 1;
			}
			break;
		}
	}

	private static void stepSprites(Vector sprites) {
		for (int i = 0; i < sprites.size(); i++)
			((Sprite) sprites.elementAt(i)).step();
	}

	/**
	 * Rewards: 100 gold and 1 gem, plus 200 gold and 2 gems a main general, 50 gold and a gem a
	 * general, 10 gold a soldier, 40 gold a base and 70 a granary.
	 */
	private void endBattle() {
		isOver = true;
		isRunning = false;
		// A battle that ends by time with the hero alive counts as won.
		isWon = isHeroAlive();
		// For example, 1 main general, 2 generals, 10 soldiers and 1 base give 100 + 200 + 100 +
		// 100 + 40 = 540 gold and 1 + 2 + 2 = 5 gems.
		rewardGold = 100 + Ornament.mainGeneralKills * 200 + Ornament.generalKills * 50 + Ornament.soldierKills * 10 + basesTaken * 40 + granariesTaken * 70;
		rewardGems = 1 + Ornament.mainGeneralKills * 2 + Ornament.generalKills;
		rewardX = getPlayer().posX;
		rewardY = getPlayer().posY;
		transition = true;
	}

	public final void paint(Graphics graphics) {
		// Drawn in this order: map, map sprites, sprites, message box, then the HUD on top.
		map.paint(graphics, 0, 0, false);
		drawSprites(graphics, spriteManager.mapSprites);
		drawSprites(graphics, spriteManager.sprites);
		if (state == 5 && messageBox.visible) {
			// Setting the same animation each frame does not restart it; only its loop count is
			// refreshed.
			messageBox.text.setAnimation(messageBox.animation, messageBox.loops);
			messageBox.text.draw(graphics, Layout.dialogX, Layout.dialogY);
		}
		ui.paint(graphics);
	}

	private void drawSprites(Graphics graphics, Vector sprites) {
		for (int i = 0; i < sprites.size(); i++)
			((Sprite) sprites.elementAt(i)).draw(graphics, map.scrollX, map.scrollY);
	}

	/**
	 * Leaving the battle drops the HUD, the map and its actors.
	 */
	public final void release() {
		ui.release();
		map.unload();
		MapScreen.linksEnabled = false;
		spriteManager.sprites.removeAllElements();
		spriteManager.mapSprites.removeAllElements();
		nextMapName = null;
	}

	public final void loadFirstStage() {
		ui.init();
	}

	public final void loadSecondStage() {
		// ImageLoader adds ".png", so "/flash0" loads "/flash0.png".
		backgroundImages[0] = ImageLoader.load("/flash0");
		backgroundImages[1] = ImageLoader.load("/flash1");
	}

	public final void loadThirdStage() {
		for (int i = 0; i < Effect.frames.length; i++)
			Effect.frames[i] = ImageLoader.load("/num" + i);
	}

	public final void loadFourthStage() {
	}

	public final void loadFifthStage() {
	}
}
