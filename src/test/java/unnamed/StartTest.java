package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest {
	@Test
	public void answeringTheSoundQuestionLeadsThroughTheSplashToTheMainMenu() {
		GameScreen game = Host.mainMenu();
		assertSame(game.titleState, game.currentState);
		assertEquals(3, game.titleState.state);
	}
}
