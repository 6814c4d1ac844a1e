package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * What GameScreen calls on the current scene. The loading stages run one after another while the
 * loading screen rises past 10, 25, 45, 60 and 80 percent.
 */
public interface Scene {
	void init();

	void update();

	void paint(Graphics graphics);

	void release();

	/**
	 * Scenes with nothing to load leave all five stages empty.
	 */
	void loadFirstStage();

	void loadSecondStage();

	void loadThirdStage();

	void loadFourthStage();

	void loadFifthStage();
}
