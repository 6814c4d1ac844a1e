/*
 * Runs the game's screen loop around six scenes created here. setGameState makes one of them
 * current, releasing the previous scene and initialising the new one, and may start a loading
 * screen. Each frame, paintFrame clears the screen and applies any screen shake. It then either
 * draws the loading bar and a tip, calling the current scene's five loading stages as progress
 * passes fixed values, or hands painting to the scene; update likewise runs the scene only once
 * progress reaches 100. While the intro flag is set, both methods skip the scene and stop the
 * music when sound is on.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameScreen extends Feedback {
	/**
	 * Assigned at the end of the constructor, so it holds the most recently built screen.
	 */
	public static GameScreen instance;
	public StartScreen titleState;
	public GameContext battleState;
	public PlayerData cityState;
	public Wallet walletState;
	public ForgeScreen forgeState;
	private StoryScreen storyState;
	private int previousGameId;

	/**
	 * Id of the current scene as chosen in setGameState: 1 title, 2 battle, 11 city, 12 wallet, 13
	 * forge, 14 story.
	 */
	private int gameId;
	public MusicPlayer music = new MusicPlayer();
	private GameCanvas canvas;
	/**
	 * Starts at 1; the first switch to id 2 skips the battle scene's init and raises this to 2, so
	 * every later switch to id 2 calls init.
	 */
	public static int battleCount = 1;
	public boolean needsRedraw = false;
	/**
	 * Frames of shake left; paintFrame counts it down once per frame and applies the offset only
	 * while it is above zero.
	 */
	public static int shakeFrames;
	/**
	 * With 1 the shake also moves the picture sideways; any other value shakes only vertically.
	 */
	public static byte shakeMode = 0;
	/**
	 * Vertical shake offset; while shakeRising is true it decreases by 2 per frame, otherwise it
	 * increases by 2.
	 */
	private int shakeAmount = 0;
	private int shakeOffset = 0;
	private int shakeSpeed = 0;
	private boolean shakeRising = true;
	private boolean shakeDirection = true;
	/**
	 * For tiled type -1, each paintBackground call lowers it by one and the grid is drawn
	 * min(animFrames, 4) times; for type 0 it is the count after which the tile animation
	 * restarts.
	 */
	public static int animFrames;
	private boolean introActive;
	/**
	 * With tiledBackground set, -1 and 0 pick battleState's background image 0 or 1; otherwise the
	 * value is used directly as the fill colour.
	 */
	public static int backgroundType;
	public static boolean tiledBackground;
	private int tileAnimFrame = 0;

	public Scene currentState;
	private Scene previousState;
	/**
	 * Loading progress in percent; below 100, paintFrame shows the loading screen instead of the
	 * scene and update does nothing.
	 */
	public static int fadeProgress = 100;
	/**
	 * Upper bound for fadeProgress during one load; set to 100 when a load starts and to 0 when it
	 * ends.
	 */
	public static int fadeTarget;
	/**
	 * Loading tips: row 0 is used while gameId is 2, row 1 for every other scene.
	 */
	private String[][] tipTexts = {
			{ "在系统菜单中可关闭教学提示", "5键攻击，9键切换主角", "7键使用投石机", "投石机可以降低敌方100城防", "在攻击中使用1键，可释放强力攻击",
					"利用5键和1键可以使出不同的连击", "师傅说按0键是乱舞攻击", "左键进入系统菜单，右键查看人物属性", "升级可提高人物属性", "打败敌人可能掉落强化宝石",
					"攻击宝箱可获得珍贵宝物", "如果时间不够用，可在道具店中购买时间机器", "所有装备道具,除太平要术之外，可以使用一个月", "购买青虹剑可提高20%攻击力",
					"购买龙鳞铠可提高20%防御力", "购买太平要术后乱舞攻击无限", "如果觉得难，可以去武器店强化武器和防具", "每击杀一个敌方士兵，会降低1点城防",
					"每击杀一个敌方武将，会降低20点城防", "每占领敌方一座据点，会降低40点城防", "每占领敌方一座军粮库，会降低70点城防", "最高连击数达到一定数量，会降低敌方相应的城防",
					"顺利完成守城战，不会降低己方的城防", "强力攻击可与普通攻击结合使用", "并州、冀州、建业，需触发剧情才能进行攻击", "在策略界面中按3键可查看任务栏", "蓝色箭头指向的城池为任务需要攻打的城池！" },
					 { "并州、冀州、建业，需触发剧情才能进行攻击", "征税可获得立刻三倍税收的资金", "城防降低到0之后就会被占领", "税收越高，每月收入越高", "武器店可以强化武器和防具",
							"强化宝石可以在道具店购买", "道具店贩卖各种战争道具", "只可进攻相邻的敌方城市", "可以对敌方城市使用计谋，降低城防", "我方城池越多，每月可行动的次数就越多", "敌人每月只能攻击你一次",
							"当拥有要塞型城市时，己方所有城市都有防御加成", "蓝色为我方城池的颜色", "紫色为董卓城池的颜色", "红褐色为孙坚城池的颜色", "黄色为袁绍城池的颜色", "注意！右下角倒计时归0后战役结束！",
							"左键进入系统菜单，右键查看人物属性", "在系统菜单中可关闭教学提示", "在策略界面中按3键可查看", "蓝色箭头指向的城池为任务需要攻打的城池！" } };

	/**
	 * Progress added per painted frame; starting from 0 in steps of 5, a load takes 20 frames and
	 * lands exactly on every value in fadeSteps, which the equality test in paintFrame relies on.
	 */
	private int fadeSpeed = 5;
	// loading progress values at which the next loading stage of the scene runs
	private int[] fadeSteps = { 10, 25, 45, 60, 80 };
	/**
	 * Index 0 is drawn whole as the empty bar, and index 1 is clipped to the progress width over
	 * it; both are loaded on demand and dropped when loading ends.
	 */
	private Image[] loadingImages = new Image[2];
	private Background dialogBox;
	private int dialogAnimation = 0;
	/**
	 * 1 means a new tip and dialog animation must be picked; 2 means the picked ones are drawn
	 * each frame.
	 */
	private byte dialogPhase = 1;
	private int tipChoice = 0;
	private TextScroller textRenderer = TextScroller.getInstance();
	private int tipWidth = 212;
	private int tipHeight = 53;
	/**
	 * Size of loadingImages[0], read when the images load and used to centre and clip the bar.
	 */
	private int loadingWidth = 0;
	private int loadingHeight = 0;

	/**
	 * Builds every scene before entering the title (id 1) with arg -1, so no loading screen is
	 * shown at start-up.
	 */
	public GameScreen() {
		this.titleState = new StartScreen(this);
		this.battleState = new GameContext(this);
		this.cityState = new PlayerData(this);
		this.walletState = new Wallet(this);
		this.forgeState = new ForgeScreen(this);
		this.storyState = new StoryScreen(this);
		setGameState(1, -1);
		instance = this;
	}

	/**
	 * Replaces the battle, city, wallet and forge scenes with fresh ones; the title and story
	 * scenes are kept.
	 */
	public final void resetStates() {
		battleState = null;
		cityState = null;
		walletState = null;
		forgeState = null;

		battleState = new GameContext(this);
		cityState = new PlayerData(this);
		walletState = new Wallet(this);
		forgeState = new ForgeScreen(this);
	}

	public final void paintFrame(Graphics graphics) {
		graphics.setFont(Display2.font);
		graphics.setColor(0);
		graphics.fillRect(0, 0, Display2.width, Display2.height);
		// The intro pause shows only the prompt, and the music is stopped again on every frame.
		if (introActive) {
			if (titleState.isSoundOn()) {
				music.stop();
			}
			graphics.setColor(Display2.textColor);
			graphics.drawString("按任意键继续", Display2.width >> 1, Display2.height >> 1, Display2.anchorCenter);

			return;
		}
		int i;
		// screen shake
		if (shakeFrames > 0) {
			// Starting from 0, the vertical offset cycles -2, 0, 2, 0 outside mode 1, but -2, 0,
			// -2, 0 in mode 1 because there the rise stops at 0.
			shakeFrames--;
			if (shakeRising) {
				shakeAmount -= 2;
				if (shakeAmount < 0) {
					shakeRising = false;
					shakeDirection = !shakeDirection;
				}
			} else {
				shakeAmount += 2;
				if (shakeMode == 1) {
					if (shakeAmount >= 0) {
						shakeRising = true;
					}
				} else if (shakeAmount > 0) {
					shakeRising = true;
				}
			}
			// The horizontal sign comes from shakeDirection, which flips each time the vertical
			// offset goes negative; from a fresh start this runs -2, 0, 2, 0 while the vertical
			// offset runs -2, 0, -2, 0.
			if (shakeMode == 1) {
				int speed;
				if (shakeDirection) {
					if (shakeRising) {
						speed = shakeAmount;
					} else {
						speed = -shakeAmount;
					}
				} else if (shakeRising) {
					speed = -shakeAmount;
				} else {
					speed = shakeAmount;
				}
				shakeOffset = speed;
			}
			// The translation applies to everything drawn after it this frame, whether loading
			// screen or scene; outside mode 1 the horizontal part is whatever shakeOffset last
			// held.
			graphics.translate(shakeOffset, shakeAmount);
		}

		// loading screen with progress bar and a random tip
		if (fadeProgress < 100) {

			graphics.setColor(113, 115, 92);
			graphics.fillRect(0, 0, Display2.width, Display2.height);
			// Clamping to fadeTarget stops progress at exactly 100 during a normal load.
			fadeProgress += fadeSpeed;
			if (fadeProgress >= fadeTarget) {
				fadeProgress = fadeTarget;
			}

			// Each loading stage runs on the single frame whose progress equals its entry in
			// fadeSteps, in the order 10, 25, 45, 60, 80; a speed that does not land on a value
			// exactly would skip that stage.
			for (i = 0; i < fadeSteps.length; i++) {
				if (fadeProgress == fadeSteps[i]) {
					System.out.println("i=" + i);
					switch (i) {
					default:
						break;
					case 0: {
						currentState.loadFirstStage();
						break;
					}
					case 1: {
						currentState.loadSecondStage();
						break;
					}
					case 2: {
						currentState.loadThirdStage();
						break;
					}
					case 3: {
						currentState.loadFourthStage();
						break;
					}
					case 4: {
						currentState.loadFifthStage();
						break;
					}
					}
					break;
				}
			}

			// The first loading frame only loads the bar images; they are drawn from the next
			// frame on.
			if (loadingImages[0] == null) {
				loadingImages[0] = ImageLoader.load("/loading2.png");
				loadingImages[1] = ImageLoader.load("/loading.png");
				loadingWidth = loadingImages[0].getWidth();
				loadingHeight = loadingImages[0].getHeight();
			} else {
				graphics.drawImage(loadingImages[0], Display2.width >> 1, 50, Display2.anchorTop);
				// The clip width scales with progress; for example, a 120-pixel bar at 45% shows
				// 54 pixels of the filled image. The clip is then reset to the full screen.
				graphics.setClip((Display2.width - loadingWidth) / 2, 50, loadingWidth * fadeProgress / 100, loadingHeight);
				graphics.drawImage(loadingImages[1], (Display2.width - loadingWidth) / 2, 50, 0);
				graphics.setClip(0, 0, Display2.width, Display2.height);

				TextScroller.getInstance().drawLine(graphics, fadeProgress + "%", Display2.width >> 1, 50 + loadingHeight, Display2.anchorTop,
						Display2.font);
			}
			if (dialogBox == null) {

				dialogBox = new Background("/UI_dialog", false);
			}
			if (dialogBox != null) {
				// On the first frame of a load, picks the dialog animation and a random tip and
				// wraps it once, so the same tip stays up for the whole load.
				if (dialogPhase == 1) {

					dialogAnimation = ImageLoader.randomBetween(1, 2) << 1;

					dialogPhase = 2;
					String[] tipList;
					if (gameId == 2) {
						tipList = tipTexts[0];
					} else {
						tipList = tipTexts[1];
					}
					tipChoice = ImageLoader.randomInt(tipList.length);
					textRenderer.setTextWrapped(tipList[tipChoice], Display2.font, tipWidth, tipHeight, 1, false);

				}
				if (dialogPhase == 2) {
					dialogBox.setAnimation(dialogAnimation, -1);
					dialogBox.draw(graphics, Layout.dialogX, Layout.dialogY);
					textRenderer.draw(graphics, 14, Layout.textY, Display2.textColor, 20);
				}

			}

			// When loading completes, the tip state returns to phase 1 and the images and dialog
			// box are released, so the next load reloads them and picks a new tip.
			if (fadeProgress == 100) {
				fadeTarget = 0;
				dialogAnimation = ImageLoader.randomBetween(1, 2) << 1;

				dialogPhase = 1;
				for (i = 0; i < loadingImages.length; i++) {
					loadingImages[i] = null;
				}
				if (dialogBox != null) {
					dialogBox.release();
					dialogBox = null;
				}

			}
			// The scene is not painted on any loading frame, including the one that reaches 100;
			// painting resumes on the next frame.
			return;
		}

		currentState.paint(graphics);

	}

	/**
	 * Draws behind the scene: either a battle background tiled over the screen or a solid colour
	 * fill.
	 */
	public final void paintBackground(Graphics graphics) {
		if (tiledBackground) {
			int rows;
			Image image = null;
			int rects;
			if (backgroundType == -1) {
				image = battleState.backgroundImages[0];
			}
			if (backgroundType == 0) {
				image = battleState.backgroundImages[1];
			}
			if (image == null) {
				return;
			}
			// number of tiles needed to cover the screen
			int columns = Display2.width % image.getWidth() == 0 ? Display2.width / image.getWidth() : Display2.width / image.getWidth() + 1;
			if (Display2.height % image.getHeight() == 0) {
				rows = Display2.height / image.getHeight();
			} else {
				rows = Display2.height / image.getHeight() + 1;
			}
			// Redraws the whole grid min(animFrames, 4) times and counts animFrames down, so at
			// zero or below nothing is drawn.
			if (backgroundType == -1) {
				int i = 0;
				rects = animFrames > 4 ? 4 : animFrames;
				while (i < rects) {
					int j = 0;
					while (j < rows) {
						int k = 0;

						while (k < columns) {

							graphics.drawImage(image, 0 + image.getWidth() * k, 0 + image.getHeight() * j, 0);
							k++;
						}
						j++;
					}
					i++;
				}
				animFrames--;

			} else if (backgroundType == 0) {

				// tileAnimFrame counts up each call, and the grid is drawn min(tileAnimFrame, 4)
				// times; once it reaches animFrames both reset to 0. For example, animFrames 3
				// gives 0, 1 and 2 passes, then none until animFrames is set again.
				int i = 0;
				rects = tileAnimFrame > 4 ? 4 : tileAnimFrame;
				while (i < rects) {
					int j = 0;
					while (j < rows) {
						int k = 0;

						while (k < columns) {

							graphics.drawImage(image, 0 + image.getWidth() * k, 0 + image.getHeight() * j, 0);
							k++;
						}
						j++;
					}
					i++;
				}

				tileAnimFrame++;
				if (tileAnimFrame >= animFrames) {
					animFrames = 0;
					tileAnimFrame = 0;
				}

			}

		} else {
			graphics.setColor(backgroundType);
			graphics.fillRect(0, 0, Display2.width, Display2.height);
			animFrames--;
		}
	}

	/**
	 * Reads the first record of the "SMS" record store, creating the store if absent. The first
	 * boolean sets PlayerData.smsFlag, and the boolean and int after it are read and ignored. Any
	 * exception, such as a short record, is swallowed and leaves smsFlag as it was.
	 */
	public static void loadSettings() {
		try {
			RecordStore recordStore = RecordStore.openRecordStore("SMS", true);
			if (recordStore.getNumRecords() > 0) {
				byte[] data = recordStore.getRecord(1);
				ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
				DataInputStream dataStream = new DataInputStream(byteStream);
				PlayerData.smsFlag = dataStream.readBoolean();
				dataStream.readBoolean();
				dataStream.readInt();
				recordStore.closeRecordStore();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sets up a battle against city type: hero level and experience come from the city scene and
	 * weapon and armour grades from the forge. The hero starts at full HP with combo and special
	 * counts cleared.
	 */
	public final void startBattle(int type) {
		battleState.prepareBattle(type);
		battleState.resetScene();
		Hero hero = battleState.getHero();
		hero.setLevel(cityState.getHeroLevel());
		hero.dead = false;
		hero.setExp(cityState.getExp());
		// The time limit is the table entry for the target city's level times 60; for example, an
		// entry of 3 gives 180.
		GameContext.timeLimit = GameContext.timeLimitTable[cityState.getCity(type).getLevel()] * 60;
		GameContext.elapsedSeconds = 0;
		GameContext.elapsedTicks = 0;
		this.battleState.isPaused = false;
		this.battleState.isOver = false;
		// This is the same array object as the wallet's, so items used in battle change the
		// wallet's items too.
		hero.items = this.walletState.items;
		hero.setWeaponGrade((byte) this.forgeState.weaponGrade);
		hero.setArmorGrade((byte) this.forgeState.armorGrade);
		hero.setHp(hero.getMaxHp());
		hero.setCombo(0);
		hero.setSpecialCount(0);
		this.battleState.isWon = false;
		this.needsRedraw = false;
		this.battleState.isRunning = true;
		// These counters are static, so they would otherwise carry over from the previous battle.
		Ornament.soldierKills = 0;
		Ornament.generalKills = 0;
		GameContext.basesTaken = 0;
		GameContext.score = 0;
		GameContext.playerAttack = cityState.getAttack();
		GameContext.playerDefense = cityState.getDefense();
		GameContext.comboTimer = 0;
		BattleStats.maxCombo = 0;
		GameContext.combo = 0;
		GameContext.specialCharges = 2;
		// Battle music is always loaded and set to loop, but is only played when sound is on.
		music.load("/1_battle.mid");
		music.setLoop(true);
		if (titleState.isSoundOn()) {
			music.play();
		}

	}

	/**
	 * Switches to the scene for newState, where arg -1 suppresses the loading screen; ids not
	 * listed below leave currentState unchanged.
	 */
	public final void setGameState(int newState, int arg) {

		int needsInit = 1;
		int loadingScreen;
		System.out.println("setgamestate");
		// Saved before gameId changes, so the release test below can tell a real switch from
		// re-entering the same id.
		previousGameId = gameId;

		previousState = currentState;
		gameId = newState;
		loadingScreen = 0;
		switch (newState) {
		case 1:
			currentState = titleState;
			// loadingScreen marks the ids that may show a loading screen; battle is not among
			// them.
			loadingScreen = 1;
			break;
		case 2:
			currentState = battleState;
			// the first battle is not initialised here
			if (battleCount == 1) {
				needsInit = 0;
				battleCount++;
			}
			break;
		case 14:
			currentState = storyState;
			loadingScreen = 1;
			break;
		case 11:
			currentState = cityState;
			loadingScreen = 1;
			break;
		case 12:
			currentState = walletState;
			loadingScreen = 1;
			break;
		case 13:
			currentState = forgeState;
			loadingScreen = 1;
			break;
		}
		// The previous scene is released only on a real id change; re-entering the same id skips
		// the release, but the scene is still initialised below.
		if (previousState != null && previousGameId != gameId) {
			System.out.println("clear");
			previousState.release();
			if (previousState instanceof GameContext) {
				previousState = null;
			}
			System.gc();
		}
		if (currentState != null && needsInit != 0) {
			System.out.println("init");
			currentState.init();
		}
		// Only the title, story, city, wallet and forge scenes get a loading screen, and only when
		// arg is not -1.
		if (arg != -1 && loadingScreen != 0) {
			// With progress at 0 and a target of 100, paintFrame shows the loading screen and runs
			// the scene's loading stages, and update holds the scene until progress reaches 100.
			fadeProgress = 0;
			fadeTarget = 100;
		}
		System.out.println("end");
		onStateChanged();
	}

	public final void update() {
		if (introActive) {
			if (titleState.isSoundOn()) {
				music.stop();
			}
			return;
		}

		if (fadeProgress >= 100) {
			currentState.update();
		}
	}

	/**
	 * While the intro is up, any key only dismisses it and restarts the music if sound is on; the
	 * event is passed to Feedback only otherwise.
	 */
	public final void dismissIntro(int event) {
		if (introActive) {
			introActive = false;
			if (titleState.isSoundOn()) {
				music.play();
			}
		} else {
			super.dismissIntro(event);
		}
	}

	/**
	 * setCanvas must have been called first; with no canvas set, this throws NullPointerException.
	 */
	public final void flushCanvas() {
		this.canvas.flush();
	}

	public final void setCanvas(GameCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * repaint queues a paint and serviceRepaints waits until it has run, then the thread sleeps 1
	 * ms. Without a canvas nothing happens, and an interrupt just returns early.
	 */
	public final void repaintAndWait() {
		int REPAINT_INTERVAL = 1;

		if (this.canvas != null) {
			this.canvas.repaint();
			this.canvas.serviceRepaints();
			try {
				Thread.sleep(REPAINT_INTERVAL);
			} catch (InterruptedException interruptedException) {
				return;
			}
		}
	}

	/**
	 * Holds the screen on the press-any-key prompt until dismissIntro; meanwhile paintFrame and
	 * update keep the music stopped.
	 */
	public final void showIntro() {
		this.introActive = true;
		if (this.titleState.isSoundOn()) {
			this.music.stop();
		}
	}
}
