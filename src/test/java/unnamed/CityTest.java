/*
 * Drives the running game through the city with key taps, and checks the march into battle, the
 * keys that open other scenes and the forge's upgrade cost. Each test instance starts from the
 * title's main menu through Host.mainMenu. The first two tests then reach the city through
 * Host.city before sending keys.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CityTest {
	private final GameScreen game = Host.mainMenu();


	@Test
	public void fireMarchesOnTheChosenCity() {
		Host.city();
		// Two Down taps then Fire must start the battle with difficulty 2, a time limit of 4 * 60
		// = 240 and map "m0.map".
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
		Host.city();
		Host.key(Host.LEFT);
		Host.waitForScene(game.walletState);
		Host.key(Host.CANCEL);
		Host.waitForScene(game.cityState);
		Host.key(Host.RIGHT);
		Host.waitForScene(game.forgeState);
		Host.key(Host.CANCEL);
		Host.waitForScene(game.cityState);
		Host.key(Host.CANCEL);
		Host.waitForScene(game.titleState);
	}

	@Test
	public void anUpgradeSpendsTheGradePlusOneGemsAndIsRefusedWithoutThem() {
		ForgeScreen forge = new ForgeScreen(game);
		// With 2 gems, the first upgrade from grade 0 costs 0 + 1 = 1 gem and leaves 1. The
		// second, at grade 1, would cost 2, so it is refused and leaves grade and balance as they
		// were.
		game.walletState.setBalance(2);
		assertTrue(forge.upgrade());
		assertEquals(1, forge.weaponGrade);
		assertEquals(1, game.walletState.balance);
		assertFalse(forge.upgrade());
		assertEquals(1, forge.weaponGrade);
		assertEquals(1, game.walletState.balance);
	}
}
