package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays one MIDI resource at a time. A host without sound only prints the failure: the game goes
 * on silent.
 */
public final class MusicPlayer {
	public Player player;
	private boolean loop;

	/**
	 * Starts with the title music loaded, so there is always a player for the portal page to close.
	 */
	public MusicPlayer() {
		load("/tiger.mid");
	}

	public final void load(String name) {
		try {
			if (player != null)
				player.close();
			// Cleared before loading, so a failed load leaves null; play and stop then throw, and
			// their own catch prints it.
			player = null;
			InputStream in = getClass().getResourceAsStream(name);
			player = Manager.createPlayer(in, "audio/midi");
			player.realize();
		} catch (Exception e) {
			System.out.println("music " + name + ": " + e);
		}
		// Every load turns looping off, so setLoop has to come after load.
		loop = false;
	}

	public final void setLoop(boolean loop) {
		this.loop = loop;
	}

	public final void play() {
		try {
			// -1 repeats without end; 1 plays once.
			player.setLoopCount(loop ? -1 : 1);
			player.start();
		} catch (Exception e) {
			System.out.println("music: " + e);
		}
	}

	public final void stop() {
		try {
			player.stop();
		} catch (Exception e) {
			System.out.println("music: " + e);
		}
	}
}
