/*
 * From the main menu, Up wraps to the last item and two Select taps reach title state 9. Cancel
 * there ends the program, seen as MainLet.instance becoming null.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import cat.platform.j2me.MainLet;

public class ExitTest {
	@Test
	public void exitYesThenExitOnThePortalPageEndsTheProgram() {
		final GameScreen game = Host.mainMenu();
		Host.key(Host.UP);
		Host.key(Host.SELECT);
		Host.key(Host.SELECT);
		assertEquals(9, game.titleState.state);
		Host.key(Host.CANCEL);
		Host.waitFor(new Host.Condition() {
			public boolean holds() {
				return MainLet.instance == null;
			}
		});
	}
}
