/*
 * Checks the game's scene loading, the loading-screen tips, the resume after an interruption, the
 * screen shake and the stored settings record, all against the running program. Changes to game
 * state are made through Host.onGameThread, so they land between one frame's update and its paint,
 * and results are polled with Host.waitFor. Private fields are read by reflection through
 * Host.field.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SceneManagerTest {
	private final GameScreen game = Host.mainMenu();

	/** a scene that writes down the loading stages it is asked for and whether it was painted */
	static final class RecordingScene implements Scene {
		/**
		 * Digits are appended in call order, so "12345" means each stage ran once, in order.
		 */
		StringBuffer stages = new StringBuffer();
		boolean painted;

		public void init() {
		}

		public void update() {
		}

		public void paint(Graphics graphics) {
			painted = true;
		}

		public void release() {
		}

		public void loadFirstStage() {
			stages.append(1);
		}

		public void loadSecondStage() {
			stages.append(2);
		}

		public void loadThirdStage() {
			stages.append(3);
		}

		public void loadFourthStage() {
			stages.append(4);
		}

		public void loadFifthStage() {
			stages.append(5);
		}
	}

	/**
	 * Puts the scene in place with the fade reset to 0 and aimed at 100. It then waits until
	 * fadeProgress reaches 100, the point at which Host.waitForScene treats loading as done.
	 */
	private void load(final Scene scene) {
		Host.onGameThread(new Runnable() {
			public void run() {
				game.currentState = scene;
				GameScreen.fadeProgress = 0;
				GameScreen.fadeTarget = 100;
			}
		});
		Host.waitFor(new Host.Condition() {
			public boolean holds() {
				return GameScreen.fadeProgress >= 100;
			}
		});
	}

	@Test
	public void loadingRunsEachStageOnceInOrderThenPaintsTheScene() {
		final RecordingScene scene = new RecordingScene();
		load(scene);
		assertEquals("12345", scene.stages.toString());
		// Once loading is done, fadeTarget is expected back at 0, and only then is the scene
		// painted.
		assertEquals(0, GameScreen.fadeTarget);
		Host.waitFor(new Host.Condition() {
			public boolean holds() {
				return scene.painted;
			}
		});
	}

	/**
	 * Joins the text scroller's wrapped lines into one string, so it can be compared with a whole
	 * tip from the list.
	 */
	private String tip() {
		TextScroller text = (TextScroller) Host.field(game, "textRenderer");
		String[] lines = (String[]) Host.field(text, "lines");
		StringBuffer tip = new StringBuffer();
		for (int i = 0; i < lines.length; i++)
			tip.append(lines[i]);
		return tip.toString();
	}

	/** the chosen tip of the list; the lists differ at every index they share */
	private String chosen(int list) {
		// The tip list is indexed by list number and by the game's current tipChoice. Since the
		// lists differ at every shared index, a match tells which list the tip came from.
		return ((String[][]) Host.field(game, "tipTexts"))[list][Host.intField(game, "tipChoice")];
	}

	@Test
	public void tipsComeFromTheBattleListOnlyInTheBattle() throws Exception {
		// gameId is set by reflection: 2 must give a tip from list 0 and 11 one from list 1. It is
		// set to 1 at the end.
		java.lang.reflect.Field gameId = GameScreen.class.getDeclaredField("gameId");
		gameId.setAccessible(true);
		gameId.setInt(game, 2);
		load(new RecordingScene());
		assertEquals(chosen(0), tip());
		gameId.setInt(game, 11);
		load(new RecordingScene());
		assertEquals(chosen(1), tip());
		gameId.setInt(game, 1);
	}

	@Test
	public void theFirstKeyAfterTheInterruptionOnlyResumes() {
		// hideNotify acts as an interruption. The first Down after it leaves menuIndex at 0, and
		// only the second moves it to 1.
		Host.canvas().hideNotify();
		Host.key(Host.DOWN);
		assertEquals(0, Host.intField(game.titleState, "menuIndex"));
		Host.key(Host.DOWN);
		assertEquals(1, Host.intField(game.titleState, "menuIndex"));
	}

	/** the offsets of eight frames of shake in the mode */
	private int[][] shake(final byte mode) {
		// For each of eight frames, shakeFrames is set to 1 so the shake covers that single paint.
		// paintFrame draws into an off-screen image of display size, and the translation left on
		// the Graphics is read as that frame's offset.
		final int[][] offsets = new int[8][2];
		Host.onGameThread(new Runnable() {
			public void run() {
				GameScreen.shakeMode = mode;
				for (int i = 0; i < offsets.length; i++) {
					GameScreen.shakeFrames = 1;
					Graphics graphics = Image.createImage(Display2.width, Display2.height).getGraphics();
					game.paintFrame(graphics);
					offsets[i][0] = graphics.getTranslateX();
					offsets[i][1] = graphics.getTranslateY();
				}
			}
		});
		return offsets;
	}

	@Test
	public void shakeMovesSidewaysOnlyInMode1() {
		// Mode 0 must never move x and must move y at least once. Mode 1 must move x at least
		// once, and each of its offsets must have the same size on both axes.
		int[][] vertical = shake((byte) 0);
		int[][] both = shake((byte) 1);
		boolean movedDown = false, movedSideways = false;
		for (int i = 0; i < 8; i++) {
			assertEquals(0, vertical[i][0]);
			movedDown |= vertical[i][1] != 0;
			movedSideways |= both[i][0] != 0;
			assertEquals(Math.abs(both[i][1]), Math.abs(both[i][0]));
		}
		assertTrue(movedDown);
		assertTrue(movedSideways);
	}

	private static void storeSettings(byte[] data) throws Exception {
		// Record 1 of the "SMS" store is written with the data: it is added when the store is
		// empty and replaced otherwise.
		RecordStore store = RecordStore.openRecordStore("SMS", true);
		if (store.getNumRecords() == 0)
			store.addRecord(data, 0, data.length);
		else
			store.setRecord(1, data, 0, data.length);
		store.closeRecordStore();
	}

	@Test
	public void settingsReadTheStoredFlagAndIgnoreABrokenRecord() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The record is a boolean true, a boolean false and an int 0, six bytes in all. smsFlag is
		// expected to follow the first boolean.
		out.writeBoolean(true);
		out.writeBoolean(false);
		out.writeInt(0);
		storeSettings(bytes.toByteArray());
		PlayerData.smsFlag = false;
		GameScreen.loadSettings();
		assertTrue(PlayerData.smsFlag);
		// An empty record leaves smsFlag as it was, true. Six zero bytes, the same length as the
		// valid record, read as false.
		storeSettings(new byte[0]);
		GameScreen.loadSettings();
		assertTrue(PlayerData.smsFlag);
		storeSettings(new byte[] { 0, 0, 0, 0, 0, 0 });
		GameScreen.loadSettings();
		assertFalse(PlayerData.smsFlag);
	}
}
