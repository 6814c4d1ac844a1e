package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CityTest {
	private final GameScreen game = Host.mainMenu();


	@Test
	public void newGameRunsTheStoryIntoTheCityWhoseFireMarchesOnTheChosenCity() {
		PlayerData.clearSave();
		Host.key(Host.SELECT);
		Host.waitForScene(Host.field(game, "storyState"));
		Host.key(Host.SELECT);
		Host.waitForScene(game.cityState);
		assertEquals(1, game.cityState.getHeroLevel());
		assertEquals(5, game.mapState.balance);
		Host.key(Host.DOWN);
		Host.key(Host.DOWN);
		Host.key(Host.FIRE);
		Host.waitForScene(game.battleState);
		assertEquals(2, GameContext.difficulty);
		assertEquals(4 * 60, GameContext.timeLimit);
		assertEquals("m0.map", game.battleState.map.mapname);
	}

	@Test
	public void theCityKeysOpenTheGemsTheForgeAndTheTitle() {
		Host.onGameThread(new Runnable() {
			public void run() {
				game.setGameState(11, 0);
			}
		});
		Host.waitForScene(game.cityState);
		Host.key(Host.LEFT);
		Host.waitForScene(game.mapState);
		Host.key(Host.CANCEL);
		Host.waitForScene(game.cityState);
		Host.key(Host.RIGHT);
		Host.waitForScene(game.strategyState);
		Host.key(Host.CANCEL);
		Host.waitForScene(game.cityState);
		Host.key(Host.CANCEL);
		Host.waitForScene(game.titleState);
	}

	@Test
	public void aMarkedSaveRestoresIntoNewCityDataAndClearSaveEmptiesIt() {
		PlayerData city = new PlayerData(game);
		city.reset();
		city.setUnitId(4);
		city.setUnitExp(40);
		city.addGold(25);
		game.strategyState.weaponGrade = 2;
		city.setDirty(true);
		city.update();
		PlayerData restored = new PlayerData(game);
		restored.loadSlot(6);
		assertEquals(1, restored.slotUsed);
		assertEquals(4, restored.getHeroLevel());
		assertEquals(40, restored.getExp());
		assertEquals(525, restored.gold);
		assertEquals(2, game.strategyState.weaponGrade);
		PlayerData.clearSave();
		restored.loadSlot(6);
		assertEquals(0, restored.slotUsed);
	}

	@Test
	public void anUpgradeSpendsTheGradePlusOneGemsAndIsRefusedWithoutThem() {
		ForgeScreen forge = new ForgeScreen(game);
		game.mapState.setBalance(2);
		assertTrue(forge.upgrade());
		assertEquals(1, forge.weaponGrade);
		assertEquals(1, game.mapState.balance);
		assertFalse(forge.upgrade());
		assertEquals(1, forge.weaponGrade);
		assertEquals(1, game.mapState.balance);
	}
}
