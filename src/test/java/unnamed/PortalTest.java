/*
 * From the main menu, two Down taps and two Select taps confirm the portal item. The test waits
 * until MainLet.instance is null, then expects the music player to be released.
 */
package unnamed;

import static org.junit.Assert.assertNull;

import org.junit.Test;

import cat.platform.j2me.MainLet;

public class PortalTest {
	@Test
	public void confirmingThePortalClosesTheMusicAndEndsTheProgram() {
		final GameScreen game = Host.mainMenu();
		Host.key(Host.DOWN);
		Host.key(Host.DOWN);
		Host.key(Host.SELECT);
		Host.key(Host.SELECT);
		Host.waitFor(new Host.Condition() {
			public boolean holds() {
				return MainLet.instance == null;
			}
		});
		assertNull(game.music.player);
	}
}
