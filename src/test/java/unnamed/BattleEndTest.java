/*
 * Checks how a battle ends and what the result screen does. A timed-out battle is expected to
 * return to the city with its rewards and a save, and the timer must count down in real time.
 * BattleScreen's total and its row-by-row reveal are tested by calling update directly on the game
 * thread. total fixes every kill and capture count, so only its five parameters change the result.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class BattleEndTest {
	/**
	 * A fresh game for each test; the battle tests go on from it to the city and the field through
	 * Battle.start.
	 */
	private final GameScreen game = Host.mainMenu();

	@Test
	public void whenTheTimeRunsOutTheResultsAndRewardsGoToTheCity() {
		GameContext battle = Battle.start();
		// Of the two items added, only the second is expected to remain after the battle.
		game.walletState.items.addElement(new Item2("时间机器", 13));
		game.walletState.items.addElement(new Item2("青虹剑", 1));
		Host.onGameThread(new Runnable() {
			public void run() {
				// One second short of the limit, so the timer runs out within the next second and
				// the battle ends by itself.
				GameContext.elapsedSeconds = GameContext.timeLimit - 1;
			}
		});
		Host.waitForScene(game.cityState);
		assertEquals(0, GameContext.timeLeft);
		assertTrue(battle.isOver);
		assertEquals(1, GameContext.battleMode);
		// Expected rewards: 100 gold over the new game's 500, one gem over its 5, and a score of
		// 200.
		assertEquals(500 + 100, game.cityState.gold);
		assertEquals(5 + 1, game.walletState.balance);
		assertEquals(200, Host.intField(game.cityState, "score"));
		assertEquals(1, game.walletState.items.size());
		assertEquals("青虹剑", ((Item2) game.walletState.items.elementAt(0)).name);
		final PlayerData saved = new PlayerData(game);
		// The city writes the slot on its update after setDirty, so the slot is polled until it
		// reads back as used.
		Host.waitFor(new Host.Condition() {
			public boolean holds() {
				saved.loadSlot(6);
				return saved.slotUsed == 1;
			}
		});
		assertEquals(600, saved.gold);
	}

	@Test
	public void theTimeCountsDownFromTheCitysLimitAsSecondsPass() {
		Battle.start();
		assertEquals(2 * 60, GameContext.timeLimit);
		final int start = GameContext.timeLeft;
		// A few seconds may already have passed while the battle started, hence the margin of 5.
		assertTrue(start > 2 * 60 - 5);
		long begun = System.currentTimeMillis();
		Host.waitFor(new Host.Condition() {
			public boolean holds() {
				return GameContext.timeLeft <= start - 2;
			}
		});
		// two seconds are at least 20 frames
		assertTrue(System.currentTimeMillis() - begun >= 20 * GameCanvas.FRAME_TIME);
	}

	/** the result total of a battle that counted the given numbers */
	private int total(final int maxCombo, final int difficulty, final int stage, final int hp, final int combo) {
		// A one-element array lets the Runnable hand the total back out.
		final int[] total = new int[1];
		Host.onGameThread(new Runnable() {
			public void run() {
				BattleScreen results = new BattleScreen(game);
				results.init();
				// With these fixed counts, and stage 0, difficulty 0, hp 1 and no combo, the
				// expected total is 580.
				Ornament.mainGeneralKills = 2;
				Ornament.generalKills = 3;
				Ornament.soldierKills = 10;
				GameContext.basesTaken = 1;
				GameContext.granariesTaken = 1;
				BattleStats.maxCombo = maxCombo;
				GameContext.difficulty = difficulty;
				GameContext.combo = combo;
				game.cityState.stage = stage;
				game.cityState.unlocked = 1;
				game.battleState.getHero().setHp(hp);
				// State 1 with transition set is the end condition BattleScreen reacts to; two
				// updates run before the total is read.
				game.battleState.state = 1;
				game.battleState.transition = true;
				results.update();
				results.update();
				// Slot 7 of the private scoreValues array holds the total.
				total[0] = ((int[]) Host.field(results, "scoreValues"))[7];
			}
		});
		return total[0];
	}

	@Test
	public void theTotalWeighsTheCountsAndAddsEachBonus() {
		// From the base of 580: a max combo of 50 adds 20, 100 adds 40 and 200 adds 100;
		// difficulty 1 adds 500; stage 3 adds 2000; hp 0 takes away 200; a combo of 3 adds 300.
		assertEquals(580, total(0, 0, 0, 1, 0));
		assertEquals(580 + 20, total(50, 0, 0, 1, 0));
		assertEquals(580 + 40, total(100, 0, 0, 1, 0));
		assertEquals(580 + 100, total(200, 0, 0, 1, 0));
		assertEquals(580 + 500, total(0, 1, 0, 1, 0));
		assertEquals(580 + 2000, total(0, 0, 3, 1, 0));
		assertEquals(580 - 200, total(0, 0, 0, 0, 0));
		assertEquals(580 + 300, total(0, 0, 0, 1, 3));
	}

	@Test
	public void rowsAppearOnePer13TicksThenTheRewardMessageIsQueued() {
		Host.onGameThread(new Runnable() {
			public void run() {
				BattleScreen results = new BattleScreen(game);
				results.init();
				GameContext.difficulty = 0;
				game.battleState.messages.removeAllElements();
				game.battleState.state = 1;
				game.battleState.transition = true;
				results.update();
				results.update();
				// The phase rises by one every 13 updates, so eight more rows take it from 2 to 10
				// before any message is queued.
				assertEquals(1, Host.intField(results, "phase"));
				for (int i = 0; i < 13; i++)
					results.update();
				assertEquals(2, Host.intField(results, "phase"));
				for (int i = 0; i < 8 * 13; i++)
					results.update();
				assertEquals(10, Host.intField(results, "phase"));
				assertEquals(0, game.battleState.messages.size());
				// From phase 10 one more update reaches 12 and queues a message of kind 2.
				results.update();
				assertEquals(12, Host.intField(results, "phase"));
				assertEquals(2, ((HudItem) game.battleState.messages.elementAt(0)).kind);
			}
		});
	}

	@Test
	public void inDifficulty2TheTextPanelPlaysBeforeTheRewardMessage() {
		Host.onGameThread(new Runnable() {
			public void run() {
				BattleScreen results = new BattleScreen(game);
				results.init();
				// Difficulty 2 sets battleMode to 2 at the first update; then update and paint
				// alternate for at most 20 frames until the phase reaches 3.
				GameContext.difficulty = 2;
				game.battleState.state = 1;
				game.battleState.transition = true;
				results.update();
				assertEquals(2, GameContext.battleMode);
				Graphics graphics = Image.createImage(Display2.width, Display2.height).getGraphics();
				for (int i = 0; i < 20 && Host.intField(results, "phase") < 3; i++) {
					results.update();
					results.paint(graphics);
				}
				assertEquals(3, Host.intField(results, "phase"));
				assertEquals(2, ((HudItem) game.battleState.messages.elementAt(0)).kind);
			}
		});
	}
}
