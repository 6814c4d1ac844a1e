package cat.platform.j2me;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.GameScreen;

/**
 * MainLet JavaME
 *
 * This is the MIDlet class of the J2ME implementation
 */
public class MainLet extends MIDlet {

    /**
     * Set in the constructor and cleared by quitApp, so the static accessors only work between
     * those two points.
     */
    public static MainLet instance;

    public GameScreen main;
    public GameCanvas canvas;
    public Display display;
    public MainLet() {
        try {
            instance = this;
            if (this == null) System.out.println("hahahahhahah");
            //Canvas
            canvas = new GameCanvas();
			main = new GameScreen();
            // Canvas and screen are linked both ways before the canvas thread starts, so the
            // thread never runs with a missing screen.
            canvas.setScreen(main);
			main.setCanvas(canvas);
			(new Thread(canvas)).start();

            //obtaining the display
            display = Display.getDisplay(this);

            //the current screen
            display.setCurrent(canvas);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void destroyApp(boolean unconditional) {
    }

    /**
     * Pause the application
     */
    protected void pauseApp() {
        canvas.textScroller.getInstance();
    }

    protected void startApp() {
    }

	/**
	* quit the application
	**/
    public static void quitApp() {
        // notifyDestroyed does not call destroyApp, so the cleanup is run here by hand first.
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

	/**
	* return the display
	* @return - the display
	**/
	public static Display getDisplay() { return instance.display; }
}
