/*
 * Walks the title's main menu with key taps, starting from Host.mainMenu, which leaves the cursor
 * on the first item. Tests check the title scene's state number and read private fields by
 * reflection. State 3 is the menu, and the items lead to states 10, 8, 6, 5 and 7 or to the story
 * and city scenes. Slot 6 is saved through the city scene when a test needs an existing save.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.Test;

public class TitleMenuTest {
	private final GameScreen game = Host.mainMenu();


	private Scene story() {
		return (Scene) Host.field(game, "storyState");
	}

	private int titleFrame() {
		// Reads the animation frame of the titleMenu box, which tracks the highlighted item.
		return ((MessageBox) Host.field(game.titleState, "titleMenu")).animation;
	}

	@Test
	public void cursorWrapsAroundAndTheBoxShowsTheItem() {
		// Up from item 0 wraps to the last item, 6, with box frame 7. Down wraps back to 0, with
		// frame 1.
		Host.key(Host.UP);
		assertEquals(6, Host.intField(game.titleState, "menuIndex"));
		assertEquals(7, titleFrame());
		Host.key(Host.DOWN);
		assertEquals(0, Host.intField(game.titleState, "menuIndex"));
		assertEquals(1, titleFrame());
	}

	@Test
	public void newGameWithoutSaveTypesTheStoryToItsEndIntoTheCity() {
		PlayerData.clearSave();
		Host.key(Host.SELECT);
		Host.waitForScene(story());
		// the story file ends in a newline: its last line is empty and is typed at once
		Host.waitForScene(game.cityState);
	}

	@Test
	public void newGameOverASaveAsksFirst() {
		// With slot 6 saved, Select on New Game stays on the title to ask first. Cancel and then
		// Fire keep it there, and only a second Fire starts the story. Loading slot 6 afterwards
		// must give slotUsed 0.
		game.cityState.save(6);
		Host.key(Host.SELECT);
		assertSame(game.titleState, game.currentState);
		Host.key(Host.CANCEL);
		Host.key(Host.FIRE);
		assertSame(game.titleState, game.currentState);
		Host.key(Host.FIRE);
		Host.waitForScene(story());
		game.cityState.loadSlot(6);
		assertEquals(0, game.cityState.slotUsed);
	}

	@Test
	public void continueWithoutSaveSaysSoAndGoesBack() {
		// Continue, item 1, with no save goes to state 10, and Cancel returns to 3.
		PlayerData.clearSave();
		Host.key(Host.DOWN);
		Host.key(Host.SELECT);
		assertEquals(10, game.titleState.state);
		Host.key(Host.CANCEL);
		assertEquals(3, game.titleState.state);
	}

	@Test
	public void continueRestoresTheSavedCity() {
		// Gold is set to exactly 1000 and saved, then lowered to 1 by adding -999. Finding 1000
		// after Continue shows the city was restored from the save.
		game.cityState.addGold(1000 - game.cityState.gold);
		game.cityState.save(6);
		game.cityState.addGold(-999);
		Host.key(Host.DOWN);
		Host.key(Host.SELECT);
		Host.waitForScene(game.cityState);
		assertEquals(1000, game.cityState.gold);
	}

	@Test
	public void moreGamesPageGoesBack() {
		Host.key(Host.DOWN);
		Host.key(Host.DOWN);
		Host.key(Host.SELECT);
		assertEquals(8, game.titleState.state);
		// the page ignores Down, and it does not move the cursor afterwards
		Host.key(Host.DOWN);
		Host.key(Host.CANCEL);
		assertEquals(3, game.titleState.state);
		// Two extra frames let any pending move take effect before the cursor is checked at item
		// 2.
		Host.frames(2);
		assertEquals(2, Host.intField(game.titleState, "menuIndex"));
	}

	@Test
	public void helpIsReadWrappedAndPaged() {
		// Item 3 opens Help, state 6. Its text must start with the bracket, each wrapped line must
		// fit within the display width less 16, and the text must run past one page.
		for (int i = 0; i < 3; i++)
			Host.key(Host.DOWN);
		Host.key(Host.SELECT);
		assertEquals(6, game.titleState.state);
		String help = (String) Host.field(game.titleState, "helpContent");
		assertEquals('【', help.charAt(0));
		TextScroller text = (TextScroller) Host.field(game.titleState, "helpText");
		String[] lines = (String[]) Host.field(text, "lines");
		Font font = Display2.font;
		for (int i = 0; i < lines.length; i++)
			assertTrue(lines[i], font.stringWidth(lines[i]) <= Display2.width - 16);
		assertTrue(text.lineCount > text.linesPerPage);
		// One Down scrolls a page that overlaps the last line. From 0 with linesPerPage 10, for
		// example, scrollPos becomes 9.
		Host.key(Host.DOWN);
		assertEquals(text.linesPerPage - 1, text.scrollPos);
		Host.key(Host.CANCEL);
		assertEquals(3, game.titleState.state);
	}

	@Test
	public void aboutPageGoesBack() {
		// Item 4 opens the about page, state 5, and Select closes it back to 3.
		for (int i = 0; i < 4; i++)
			Host.key(Host.DOWN);
		Host.key(Host.SELECT);
		assertEquals(5, game.titleState.state);
		Host.key(Host.SELECT);
		assertEquals(3, game.titleState.state);
	}

	@Test
	public void soundItemToggles() {
		// Item 5 toggles the sound, which starts off because mainMenu answered no. Each Select
		// flips it, and the box shows frame 5 when sound is on and 6 when it is off.
		for (int i = 0; i < 5; i++)
			Host.key(Host.DOWN);
		assertFalse(game.titleState.isSoundOn());
		Host.key(Host.SELECT);
		assertTrue(game.titleState.isSoundOn());
		assertEquals(5, titleFrame());
		Host.key(Host.SELECT);
		assertFalse(game.titleState.isSoundOn());
		assertEquals(6, titleFrame());
	}

	@Test
	public void exitConfirmNoReturnsToTheMenu() {
		// Up wraps to the last item, whose confirmation is state 7. Cancel answers no and returns
		// to 3.
		Host.key(Host.UP);
		Host.key(Host.SELECT);
		assertEquals(7, game.titleState.state);
		Host.key(Host.CANCEL);
		assertEquals(3, game.titleState.state);
	}
}
