/*
 * Runs the front end shown before play: a black screen with two logos, a sound prompt, a
 * three-slot logo animation over a background, then a title menu revealed by a banded black wipe,
 * plus screens for about text, help, exit confirmation, a link page and a no-save notice. update
 * reads keys and moves the public integer state, and paint draws that state; paint also advances
 * the logo hold and the animation, so both must run each frame for the intro to finish. The
 * constructor loads the intro images, and init builds the two MessageBox menus, which states 3 to
 * 6 need. Static flags stop the logo and sound prompt from repeating when a later instance is
 * built.
 */
package unnamed;

import cat.platform.j2me.MainLet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class StartScreen implements Scene {
    /**
     * Owning game screen; supplies music, cityState and the game-state switch used when a game
     * starts.
     */
    private GameScreen game;
    /**
     * Screen selector shared by update and paint: 0 intro, 1 text sound prompt, 2 menu reveal, 4
     * wipe, 3 menu, 5 about, 6 help, 7 exit prompt, 8 and 9 link page, 10 no-save notice.
     */
    public int state;
    /**
     * Set by the first confirm on the new-game item when a save exists; paint then shows the
     * overwrite box, a second confirm starts over and cancel clears it.
     */
    private boolean overwriteConfirm = false;
    /**
     * True from construction until the first init, which picks the branch that loads the
     * background and zeroes the wipe bands.
     */
    private boolean initialized;
    private Image mainBackground;
    private MessageBox titleMenu;
    public MessageBox helpMenu;
    /**
     * Decides whether init and the end of the intro start music; item 5 of the menu flips it.
     */
    private boolean soundEnabled;
    /**
     * Menu cursor, kept within 0..6 by wrapping.
     */
    private int menuIndex;
    /**
     * Wipe level per band, 0..5, used as an index into bandHeights in paint.
     */
    private int[] bandLevels;
    /**
     * Highest band that has started moving; grows by one per wipe update.
     */
    private int bandIndex;
    /**
     * 0 after a new game starts and 1 after continuing, read through getSelectedMode.
     */
    private int selectedMode;
    private TextScroller helpText;
    /**
     * Cached help text after processing; null means help.txt has not been read.
     */
    private String helpContent = null;
    /**
     * Static, so shared by every instance.
     */
    private static boolean showSplashTable = true;
    /**
     * Cleared after the logo has been held once, so later instances skip it.
     */
    private static boolean showLogo = true;
    /**
     * Cleared when the sound prompt is answered, so later instances go straight to the animation.
     */
    private static boolean introPending = true;
    private Image gameLogo, logo2Image, soundAskImage, bgImage;
    private Image[] logoImages;
    private Image lastImage;
    /**
     * Logo area inside bgImage as x, y, width, height from its top-left corner. On narrow screens
     * the slot centres come to x 36, 86 and 135 (12 + 148/6, 12 + 148*3/6, 12 + 148*5/6); on wide
     * ones to 49, 120 and 192 after the offsets, and y to 89 + 96/2 = 137.
     */
    private int[] logoLayout = {12, 89, 148, 96};
    /**
     * One row per frame, 52 rows, as three pairs (y offset in pixels, index into logoImages) for
     * the left, middle and right slot; an index of -1 hides that slot in the frame.
     */
    private int[][] animFrames = {
        {0,  2,  0,  0,  0, 1}, {0,  2,  0,  0,  0, 1}, {0,  2,  0,  0,  0, 1}, {0,  2,  0,  0,  0, 1},
        {0,  2,  0,  0,  0, 1}, {0,  2,  0,  0,  0, 1}, {0,  2,  0,  0,  0, 1}, {0,  2,  0,  0,  0, 1},
        {0,  2,  0,  0,  0, 1}, {11, 2,  11, 0,  11,1},
        {0, -1,  0, -1,  0, -1}, {0,-1,  0,  5,  0, -1}, {0,-1,  0, -1,  0,-1}, {0,-1,  0,  5, -2, 6},
        {-2,6,   0, -1, -2,  7}, {-2,7,  0,  5, -2,  6}, {-2,6,  0, -1, -2, 7}, {0,-1,  0,  5,  0,-1},
        {0,-1,   0, -1,  0, -1}, {0,-1,  0,  5, -2,  6}, {-2,6,  0, -1, -2, 7}, {-2,7,  0,  5, -2, 6},
        {-2,6,   0, -1, -2,  7}, {0,-1,  0,  5,  0, -1}, {0,-1,  0, -1,  0,-1}, {0,-1,  0,  5, -2, 6},
        {-2,6,   0, -1, -2,  7}, {-2,7,  0,  5, -2,  6}, {-2,6,  0, -1, -2, 7}, {0,-1,11,  2,  0, 5},
        {0, 5,   4,  2,  0, -1}, {0,-1, -4,  2,  0,  5}, {11,3,  0,  2,  0, -1}, {-4,3, 0,  2,  0, 5},
        {0, 4,   0,  2, 11,  3}, {0, 4,  0,  2,  0,  3}, {0, 4,  0,  2,  0,  3}, {0, 4,  0,  2,  0, 3},
        {0, 4,   0,  2,  0,  3}, {0, 4,  0,  2,  0,  3}, {0, 4,  0,  2,  0,  3}, {0, 4,  0,  2,  0, 3},
        {0, 4,   0,  2,  0,  3}, {0, 4,  0,  2,  0,  3}, {0, 4,  0,  2,  0,  3}, {0, 4,  0,  2,  0, 3},
        {0, 4,   0,  2,  0,  3}, {0, 4,  0,  2,  0,  3}, {0, 4,  0,  2,  0,  3}, {0, 4,  0,  2,  0, 3},
        {0, 4,   0,  2,  0,  3}, {0, 4,  0,  2,  0,  3},
    };
    /**
     * Shared by the logo hold, where it counts paints up to 21, and the animation, where it is the
     * row; each phase resets it to 0 when done.
     */
    private int frameIndex = 0;
    /**
     * Counts paints within one frame; each row is shown for three paints.
     */
    private int frameTick = 0;
    /**
     * Set only by confirming exit; on the link page it swaps the right label and makes cancel
     * flush the canvas instead of returning to the menu.
     */
    private boolean exitAllowed = false;

    public StartScreen(GameScreen game) {
        this.game = game;
        // Marks the first init. That call loads the background and starts the menu wipe.
        initialized = true;
        // Images must exist before the first paint, which draws them in state 0.
        loadImages();
    }

    /**
     * Loads every intro image; state is set to 0 only if all loads succeed, since any exception
     * skips the rest and is ignored.
     */
    private void loadImages() {
        try {
            gameLogo = ImageLoader.load("/gameLogo.png");
            logo2Image = ImageLoader.load("/logo2.png");
            soundAskImage = ImageLoader.load("/soundAsk.png");
            bgImage = ImageLoader.load("/bg1.png");
            // Eight slots: logo0 to logo5 at 0..5, then the two extra images at 6 and 7;
            // animFrames indices refer to these slots.
            logoImages = new Image[8];
            for (int i = 0; i <= 5; i++) {
                logoImages[i] = ImageLoader.load("/logo" + i + ".png");
            }
            logoImages[6] = ImageLoader.load("/logo51.png");
            logoImages[7] = ImageLoader.load("/logo52.png");
            state = 0;
        } catch (Exception e) {
        }
    }

    /**
     * The menus are recreated by init, so init must run again before the next update or
     * paint.
     */
    public final void release() {
        // The menus' text is released before the references are dropped; the help scroller and
        // cached text are cleared too, so loadHelp reads help.txt again.
        titleMenu.text.release();
        titleMenu = null;
        helpMenu.text.release();
        helpMenu = null;
        TextScroller.instance = null;
        helpContent = null;
        helpText = null;
    }

    /**
     * The first call builds the menus with the title hidden and zeroes the bands so state 2 and
     * the wipe can reveal it; later calls show the title at once.
     */
    public final void init() {
        if (initialized) {
            initialized = false;
            mainBackground = ImageLoader.load("/mainBG.png");
            titleMenu = new MessageBox("/UI_title", 1, false);
            titleMenu.show(1, -1);
            titleMenu.visible = false;
            helpMenu = new MessageBox("/UI_help", 0, false);
            helpMenu.visible = true;
            // One wipe band per Layout entry. Level 0 is fully covered and level 5 is uncovered
            // (see bandHeights in paint).
            bandLevels = new int[Layout.entries.length];
            for (int i = 0; i < bandLevels.length; i++) {
                bandLevels[i] = 0;
            }
            bandIndex = 0;
        } else {
            titleMenu = new MessageBox("/UI_title", 1, false);
            titleMenu.show(1, -1);
            titleMenu.visible = true;
            helpMenu = new MessageBox("/UI_help", 0, false);
            helpMenu.visible = true;
        }
        // Resumes music that the sound setting asks for when the screen is rebuilt.
        if (soundEnabled) {
            game.music.play();
        }
        // The cursor always returns to the first item, which matches show(1, -1) above.
        menuIndex = 0;
    }

    /**
     * Handles one frame of input for the current state; most branches return after the first key
     * they act on, so one key takes effect per call.
     */
    public final void update() {
        switch (state) {
            case 0:
                // Fire or select turns sound on and starts a tune, and cancel goes on silently;
                // paint then moves from the prompt to the animation.
                if (introPending) {
                    if (Display2.isFirePressed() || Display2.isSelectPressed()) {
                        System.out.println("Global.Fire()");
                        introPending = false;
                        soundEnabled = true;
                        game.music.load("/tiger.mid");
                        game.music.play();
                        return;
                    }
                    if (Display2.isCancelPressed()) {
                        System.out.println("Global.Cancel()");
                        introPending = false;
                        soundEnabled = false;
                        return;
                    }
                }
                break;
            case 1:
                // Select turns sound on with looping music, cancel turns it off; either goes to
                // the menu reveal.
                if (Display2.isSelectPressed()) {
                    Feedback.click();
                    soundEnabled = true;
                    game.music.setLoop(true);
                    game.music.play();
                    state = 2;
                    return;
                }
                if (Display2.isCancelPressed()) {
                    Feedback.click();
                    soundEnabled = false;
                    state = 2;
                    return;
                }
                break;
            case 2:
                // One-frame step that shows the title and starts the wipe.
                titleMenu.visible = true;
                state = 4;
                break;
            case 3:
                // The title menu's animation is set again every frame while the menu is active.
                titleMenu.text.setAnimation(titleMenu.animation, titleMenu.loops);
                if (Display2.isUpPressed()) {
                    Feedback.click();
                    // Wraps upward, e.g. from 0: --menuIndex is -1, (-1 + 7) % 7 = 6; moving down
                    // from 6 gives 7 % 7 = 0.
                    menuIndex = (--menuIndex + 7) % 7;
                    selectTitleItem(menuIndex);
                    return;
                }
                if (Display2.isDownPressed()) {
                    Feedback.click();
                    menuIndex = ++menuIndex % 7;
                    selectTitleItem(menuIndex);
                    return;
                }
                // Cancel only dismisses the overwrite box; with no box it does nothing.
                if (Display2.isCancelPressed()) {
                    if (overwriteConfirm) {
                        overwriteConfirm = false;
                        return;
                    }
                    break;
                }
                if (!(Display2.isFirePressed() || Display2.isSelectPressed())) {
                    break;
                }
                Feedback.click();
                // New game. openRecordStore with false throws when the store does not exist,
                // leaving store null; with no store, an unused slot or the box already shown, the
                // save is cleared and game state 14 starts, otherwise the first press only shows
                // the box.
                if (menuIndex == 0) {
                    RecordStore store = null;
                    try {
                        game.cityState.loadSlot(PlayerData.SLOT);
                        store = RecordStore.openRecordStore(PlayerData.saveStoreName, false);
                    } catch (Exception e) {}

                    if (overwriteConfirm || store == null || game.cityState.slotUsed == 0) {
                        overwriteConfirm = false;
                        PlayerData.clearSave();
                        game.resetStates();
                        selectedMode = 0;
                        GameScreen.loadSettings();
                        game.music.stop();
                        game.setGameState(14, 0);
                        MapScreen.lastTarget = 0;
                        game.cityState.reset();
                    } else {
                        overwriteConfirm = true;
                    }
                    // Both paths close the store and return; errors from closing are ignored.
                    try {
                        store.closeRecordStore();
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                // Continue works only when slotUsed is 1; otherwise the no-save notice in state 10
                // is shown.
                if (menuIndex == 1) {
                    game.cityState.loadSlot(PlayerData.SLOT);
                    if (game.cityState.slotUsed == 1) {
                        GameScreen.loadSettings();
                        selectedMode = 1;
                        game.setGameState(11, 0);
                        return;
                    } else {
                        state = 10;
                        return;
                    }
                }
                // Opens the link page without exitAllowed, so cancel there returns to the menu.
                if (menuIndex == 2) {
                    state = 8;
                    return;
                }
                if (menuIndex == 3) {
                    loadHelp();
                    state = 6;
                    return;
                }
                if (menuIndex == 4) {
                    // Wraps the about text into a box 16 pixels narrower than the screen and two
                    // title-font heights plus 20 pixels shorter, the same box the help text uses.
                    TextScroller.getInstance().setTextWrapped("游戏版本：\nV1.0\n服务提供商：\n示例网络（某市）\n示例服务公司\n客服电话：\n4000000000\n客服EMAIL：\nsupport@provider.example", Display2.font, Display2.width - 16, Display2.height - (Display2.titleFont.getHeight() << 1) - 20, 0, false);
                    state = 5;
                    return;
                }
                if (menuIndex == 5) {
                    // The flag is flipped before selectTitleItem so the item shows the new sound
                    // label.
                    soundEnabled = !soundEnabled;
                    selectTitleItem(menuIndex);
                    if (soundEnabled) {
                        game.music.load("/0_slgmode.mid");
                        game.music.setLoop(true);
                        game.music.play();
                        return;
                    } else {
                        game.music.stop();
                        return;
                    }
                }
                if (menuIndex == 6) {
                    state = 7;
                    return;
                }
                break;
            case 4:
                // Each update starts one more band and raises every started band one level, up to
                // 5. With three bands: after update 1 the levels are 1,1,0, after update 2 they
                // are 2,2,1, and band 2 reaches 5 on update 6, which ends the wipe.
                if (bandIndex < bandLevels.length - 1) {
                    ++bandIndex;
                }
                for (int i = 0; i < bandLevels.length; i++) {
                    if (i <= bandIndex && bandLevels[i] < 5) {
                        bandLevels[i] += 1;
                    }
                }

                titleMenu.text.setAnimation(titleMenu.animation, titleMenu.loops);
                if (bandLevels[bandLevels.length - 1] == 5) {
                    state = 3;
                    return;
                }
                break;
            // Held keys page through the about text by linesPerPage - 1, so one line repeats
            // between pages. With 8 lines per page and scrollPos 10: 10 - 8 = 2 > 0, so it moves
            // to 3; next time 3 - 8 is not above 0, so it snaps to 0.
            case 5: {
                helpMenu.text.setAnimation(0, -1);
                if (Display2.isUpHeld()) {
                    Feedback.click();
                    if (TextScroller.getInstance().scrollPos - TextScroller.getInstance().linesPerPage > 0) {
                        TextScroller.getInstance().scrollBy(-(TextScroller.getInstance().linesPerPage - 1));
                        return;
                    }

                    TextScroller.getInstance().setScrollPos(0);
                    return;
                }

                if (Display2.isDownHeld()) {
                    Feedback.click();
                    // Down pages only while the current page ends before lineCount; at the end it
                    // does nothing.
                    if (TextScroller.getInstance().scrollPos + TextScroller.getInstance().linesPerPage < TextScroller.getInstance().lineCount) {
                        TextScroller.getInstance().scrollBy(TextScroller.getInstance().linesPerPage - 1);
                        return;
                    }

                    return;
                }

                if (Display2.isCancelPressed() || Display2.isSelectPressed()) {
                    Feedback.click();
                    state = 3;
                    return;
                }
                break;
            }
            case 6: {
                // Help scrolling is handled in paintHelp; update only leaves the screen.
                if (Display2.isCancelPressed() || Display2.isSelectPressed()) {
                    Feedback.click();
                    state = 3;
                    return;
                }
                break;
            }
            case 7:
                // Confirming exit goes to the link page with exitAllowed set; this branch breaks
                // instead of returning.
                if (Display2.isSelectPressed()) {
                    Feedback.click();
                    state = 9;
                    exitAllowed = true;
                } else if (Display2.isCancelPressed()) {
                    Feedback.click();
                    state = 3;
                    return;
                }
                break;
            case 8:
            case 9:
                // Select closes the music player, clears it, and asks the platform to open the
                // link; a ConnectionNotFoundException is printed and the state stays as it is.
                if (Display2.isSelectPressed()) {
                    try {
                        game.music.player.close();
                        game.music.player = null;
                        MainLet.instance.platformRequest("http://games.portal.example/gamecms/go/jpgd");
                        if (exitAllowed) {
                            GameScreen.instance.flushCanvas();
                            return;
                        }

                        GameScreen.instance.flushCanvas();
                        return;
                    } catch (ConnectionNotFoundException e) {
                        e.printStackTrace();
                    }
                    return;
                } else {
                    if (Display2.isCancelPressed()) {
                        // After confirming exit, cancel flushes the canvas and stays in this
                        // state; otherwise it clicks and returns to the menu.
                        if (exitAllowed) {
                            GameScreen.instance.flushCanvas();
                            return;
                        } else {
                            Feedback.click();
                        }

                        state = 3;
                        return;
                    }
                }
                break;
            case 10:
                if (Display2.isCancelPressed()) {
                    Feedback.click();
                    state = 3;
                    return;
                }
        }

    }

    /**
     * Draws the current state. State 0 also steps the intro, so paint has to keep running for it
     * to progress.
     */
    public final void paint(Graphics graphics) {
        switch (state) {
            case 0: {
                graphics.setColor(0);
                graphics.fillRect(0, 0, Display2.width, Display2.height);
                // Holds the logo for 21 paints: frameIndex runs up to 21, then resets and the logo
                // is never shown again.
                if (showLogo) {
                    // Places the game logo above the middle. With screen height 320 and logo
                    // height 50: 160 - 50 - (110 - 50)/2 - 27 = 53 for its top edge, while the
                    // second logo starts at the middle row.
                    graphics.drawImage(gameLogo, Display2.width / 2 - gameLogo.getWidth() / 2, Display2.height / 2 - gameLogo.getHeight() - (110 - gameLogo.getHeight()) / 2 - 27, 0);
                    graphics.drawRegion(logo2Image, 0, 0, logo2Image.getWidth(), logo2Image.getHeight(), 0, Display2.width / 2 - logo2Image.getWidth() / 2, Display2.height / 2, 0);
                    ++frameIndex;
                    if (frameIndex > 20) {
                        frameIndex = 0;
                        showLogo = false;
                    }
                    break;
                }

                if (introPending) {
                    graphics.drawImage(gameLogo, Display2.width / 2 - gameLogo.getWidth() / 2, Display2.height / 2 - gameLogo.getHeight() - (110 - gameLogo.getHeight()) / 2 - 27, 0);
                    graphics.drawRegion(logo2Image, 0, 0, logo2Image.getWidth(), logo2Image.getHeight(), 0, Display2.width / 2 - logo2Image.getWidth() / 2, Display2.height / 2, 0);
                    // The sound prompt is pinned to the bottom-left corner.
                    graphics.drawImage(soundAskImage, 0, Display2.height, Graphics.LEFT | Graphics.BOTTOM);
                    break;
                }

                // Static and never changed here, so the animation always follows the prompt.
                if (!showSplashTable) {
                    break;
                }

                // Wide screens, 240 pixels or more, divide by 4 instead of 6 and pull the middle
                // and right slots in by 3 and 5 pixels.
                int middleOffset = 0;
                int rightOffset = 0;
                int scaleFactor = 6;
                if (Display2.width >= 240) {
                    middleOffset = 3;
                    rightOffset = 5;
                    scaleFactor = 4;
                }

                graphics.drawImage(bgImage, Display2.width / 2, Display2.height / 2, Graphics.HCENTER | Graphics.VCENTER);
                // Each slot draws only when its image index is not -1, centred on the slot
                // position plus that frame's y offset.
                if (animFrames[frameIndex][1] != -1) {
                    graphics.drawImage(logoImages[animFrames[frameIndex][1]], Display2.width / 2 - bgImage.getWidth() / 2 + logoLayout[0] + logoLayout[2] / scaleFactor, Display2.height / 2 - bgImage.getHeight() / 2 + logoLayout[1] + logoLayout[3] / 2 + animFrames[frameIndex][0], Graphics.HCENTER | Graphics.VCENTER);
                }

                if (animFrames[frameIndex][3] != -1) {
                    graphics.drawImage(logoImages[animFrames[frameIndex][3]], Display2.width / 2 - bgImage.getWidth() / 2 + logoLayout[0] + logoLayout[2] * 3 / scaleFactor - middleOffset, Display2.height / 2 - bgImage.getHeight() / 2 + logoLayout[1] + logoLayout[3] / 2 + animFrames[frameIndex][2], Graphics.HCENTER | Graphics.VCENTER);
                }

                if (animFrames[frameIndex][5] != -1) {
                    graphics.drawImage(logoImages[animFrames[frameIndex][5]], Display2.width / 2 - bgImage.getWidth() / 2 + logoLayout[0] + logoLayout[2] * 5 / scaleFactor - rightOffset, Display2.height / 2 - bgImage.getHeight() / 2 + logoLayout[1] + logoLayout[3] / 2 + animFrames[frameIndex][4], Graphics.HCENTER | Graphics.VCENTER);
                }

                // frameIndex moves once every three paints (frameTick 0, 1, 2), so the 52 rows
                // take 156 paints.
                if (frameTick > 1) {
                    frameTick = 0;
                    ++frameIndex;
                } else {
                    ++frameTick;
                }

                // After the last row the intro images are dropped, menu music starts if sound is
                // on, and state 2 starts the reveal.
                if (frameIndex >= animFrames.length) {
                    gameLogo = null;
                    logo2Image = null;
                    soundAskImage = null;
                    bgImage = null;
                    logoImages = new Image[8];

                    for (int i = 0; i <= 5; ++i) {
                        logoImages[i] = null;
                    }

                    logoImages[6] = null;
                    logoImages[7] = null;
                    frameIndex = 0;
                    if (soundEnabled) {
                        game.music.load("/0_slgmode.mid");
                        game.music.setLoop(true);
                        game.music.play();
                    }

                    state = 2;
                }
                break;
            }
            // State 1 shows a text sound prompt with yes on the left soft key and no on the right.
            case 1:
                graphics.setColor(0);
                graphics.fillRect(0, 0, Display2.width, Display2.height);
                graphics.setFont(Display2.font);
                graphics.setColor(Display2.textColor);
                graphics.drawString("是否开启声音", Display2.width / 2, Display2.height / 2, Display2.anchorCenter);
                graphics.drawString("是", 0, Display2.height, Graphics.LEFT | Graphics.BOTTOM);
                graphics.drawString("否", Display2.width, Display2.height, Graphics.RIGHT | Graphics.BOTTOM);
                break;
            // Nothing is drawn for the single frame before update moves on.
            case 2:
                break;
            case 3:
            case 4: {
                graphics.drawImage(mainBackground, 0, 0, 0);
                titleMenu.text.draw(graphics, Display2.width / 2, Display2.height / 2);
                graphics.setColor(0);
                // Cover height per wipe level; band b covers the bottom bandHeights[level] pixels
                // of the 40-pixel strip ending at (b + 1) * 40. Band 1 at level 2 fills y 60 to
                // 80; level 5 covers nothing.
                int[] bandHeights = new int[]{40, 32, 20, 8, 2, 0};

                for (int band = 0; band < bandLevels.length; ++band) {
                    graphics.fillRect(0, (band + 1) * 40 - bandHeights[bandLevels[band]], Display2.width, bandHeights[bandLevels[band]]);
                }

                if (!overwriteConfirm) {
                    break;
                }

                // The overwrite box is 100 pixels tall, centred vertically, with 20-pixel side
                // margins, and the clip is set to the box before filling it.
                int boxY = (Display2.height >> 1) - 50;
                int boxWidth = Display2.width - 40;
                graphics.setColor(0);
                graphics.setClip(20, boxY, boxWidth, 100);
                graphics.fillRect(20, boxY, boxWidth, 100);
                graphics.setColor(Display2.textColor);
                graphics.drawString("存档将被覆盖", Display2.width >> 1, boxY + Display2.lineHeight + 2, Display2.anchorCenter);
                graphics.drawString("是否重新开始", Display2.width >> 1, boxY + (Display2.lineHeight << 1) + 2, Display2.anchorCenter);
                graphics.drawString("是", 20, boxY + 100, Graphics.LEFT | Graphics.BOTTOM);
                graphics.drawString("否", boxWidth + 20, boxY + 100, Graphics.RIGHT | Graphics.BOTTOM);
                break;
            }
            case 5:
                // The about screen shares its frame with help: title, top rule, text from 12
                // pixels below the title font, bottom rule.
                helpMenu.text.draw(graphics, Display2.width >> 1, Display2.height >> 1);
                TextScroller.getInstance().drawLine(graphics, "关于产品", Display2.width >> 1, 8, Display2.anchorTop, Display2.titleFont);
                drawTopRule(graphics);
                TextScroller.getInstance().draw(graphics, 12, Display2.titleFont.getHeight() + 12, Display2.textColor, 20);
                drawBottomRule(graphics);
                break;
            case 6: {
                paintHelp(graphics);
                break;
            }
            case 7:
                graphics.setColor(0);
                graphics.fillRect(0, 0, Display2.width, Display2.height);
                graphics.setColor(Display2.textColor);
                graphics.drawString("确认离开游戏吗?", Display2.width >> 1, Display2.height >> 1, Display2.anchorCenter);
                graphics.drawString("是", 0, Display2.height, Graphics.LEFT | Graphics.BOTTOM);
                graphics.drawString("否", Display2.width, Display2.height, Graphics.RIGHT | Graphics.BOTTOM);
                break;
            case 8:
            case 9:
                graphics.setColor(0);
                graphics.fillRect(0, 0, Display2.width, Display2.height);
                // The link-page image is loaded the first time it is needed and then kept.
                if (lastImage == null) {
                    lastImage = ImageLoader.load("/last.png");
                }

                graphics.drawImage(lastImage, Display2.width / 2 - lastImage.getWidth() / 2, Display2.height / 2 - lastImage.getHeight() / 2, 0);
                graphics.setColor(Display2.textColor);
                graphics.drawString("更多精彩游戏", Display2.width / 2, 60, Display2.anchorTop);
                graphics.drawString("尽在游戏频道", Display2.width / 2, 90, Display2.anchorTop);
                graphics.drawString("wap.portal.example", Display2.width / 2, 120, Display2.anchorTop);
                graphics.drawString("确定", 0, Display2.height, Graphics.LEFT | Graphics.BOTTOM);
                // The right soft key reads exit after confirming exit, and back otherwise,
                // matching cancel in update.
                if (exitAllowed) {
                    graphics.drawString("退出", Display2.width, Display2.height, Graphics.RIGHT | Graphics.BOTTOM);
                } else {
                    graphics.drawString("返回", Display2.width, Display2.height, Graphics.RIGHT | Graphics.BOTTOM);
                }
                break;
            case 10:
                graphics.setColor(0);
                graphics.fillRect(0, 0, Display2.width, Display2.height);
                graphics.setColor(Display2.textColor);
                // Shown when continue finds no used slot; only cancel leaves it.
                graphics.drawString("没有进行过游戏", Display2.width >> 1, Display2.height >> 1, Display2.anchorCenter);
                graphics.drawString("请选择开始游戏", Display2.width >> 1, (Display2.height >> 1) + 20, Display2.anchorCenter);
                graphics.drawString("返回", Display2.width, Display2.height, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    /**
     * The stage and lifecycle callbacks below do nothing for this screen.
     */
    public final void loadFirstStage() {
    }

    public final void loadSecondStage() {
    }

    public final void loadThirdStage() {
    }

    public final void loadFourthStage() {
    }

    public final void loadFifthStage() {
    }

    public final void onExit() {
    }

    public final void onHide() {
    }

    public final void onShow() {
    }

    public final void onPause() {
    }

    public final void onResume() {
    }

    public final boolean isSoundOn() {
        return soundEnabled;
    }

    /**
     * Only stores the flag; music is started or stopped elsewhere.
     */
    public final void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }

    /**
     * Maps each menu index to the MessageBox entry shown for it; item 5 picks one of two entries
     * by the sound flag, so it must be called after soundEnabled changes.
     */
    private void selectTitleItem(int index) {
        if (index == 0) {
            titleMenu.show(1, -1);
        }

        if (index == 1) {
            titleMenu.show(2, -1);
        }

        if (index == 2) {
            titleMenu.show(9, -1);
        }

        if (index == 3) {
            titleMenu.show(3, -1);
        }

        if (index == 4) {
            titleMenu.show(4, -1);
        }

        if (index == 5) {
            if (soundEnabled) {
                titleMenu.show(5, -1);
            } else {
                titleMenu.show(6, -1);
            }
        }

        if (index == 6) {
            titleMenu.show(7, -1);
        }

    }

    public final int getSelectedMode() {
        return selectedMode;
    }

    public final void setSelectedMode(int mode) {
        selectedMode = mode;
    }

    /**
     * Creates the help scroller and help menu if they are missing, rewinds to the top, and reads
     * and wraps help.txt only when no cached text exists.
     */
    public final void loadHelp() {
        if (helpText == null) {
            helpText = new TextScroller(0);
        }

        helpText.setScrollPos(0);
        if (helpMenu == null) {
            helpMenu = new MessageBox("/UI_help", 0, false);
        }

        if (helpContent == null) {
            InputStream inputStream = this.getClass().getResourceAsStream("/help.txt");

            try {
                // The buffer grows as the file is read; available() may report less than the file.
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                int bytesRead;
                int bufferIndex;
                // Reads one byte at a time into a growing buffer until read returns -1.
                for (bufferIndex = 0; (bytesRead = inputStream.read()) != -1; ++bufferIndex) {
                    buffer.write(bytesRead);
                }

                // The bytes are decoded as UTF-8, trimmed, and the first character is dropped
                // before filtering.
                helpContent = (new String(buffer.toByteArray(), "UTF-8")).trim();
                helpContent = helpContent.substring(1);
                StringBuffer sb = new StringBuffer();

                for (bufferIndex = 0; bufferIndex < helpContent.length(); ++bufferIndex) {
                    char c;
                    // bytesRead is -1 after the read loop, so only carriage returns are removed
                    // here.
                    if ((c = helpContent.charAt(bufferIndex)) != '\r' && bytesRead != 32) {
                        sb.append(c);
                    }
                }

                helpContent = sb.toString();
            } catch (IOException e) {
            }
            try {
                inputStream.close();
            } catch (IOException e) {
            }

            // Wraps in the same box as the about text, and only on the load that read the file.
            helpText.setTextWrapped(helpContent, Display2.font, Display2.width - 16, Display2.height - (Display2.titleFont.getHeight() << 1) - 20, 0, false);
        }
    }

    /**
     * Draws the help screen and also handles its scrolling, with the same paging as the about
     * screen, because update in state 6 only handles leaving.
     */
    public final void paintHelp(Graphics graphics) {
        helpMenu.text.setAnimation(0, -1);
        helpMenu.text.draw(graphics, Display2.width >> 1, Display2.height >> 1);
        helpText.drawLine(graphics, "游戏帮助", Display2.width >> 1, 8, Display2.anchorTop, Display2.titleFont);
        drawTopRule(graphics);
        helpText.draw(graphics, 12, Display2.titleFont.getHeight() + 12, Display2.textColor, 20);
        drawBottomRule(graphics);
        if (Display2.isUpHeld()) {
            Feedback.click();
            if (helpText.scrollPos - helpText.linesPerPage > 0) {
                helpText.scrollBy(-(helpText.linesPerPage - 1));
                return;
            }

            helpText.setScrollPos(0);
        } else {
            if (Display2.isDownHeld()) {
                Feedback.click();
                if (helpText.scrollPos + helpText.linesPerPage < helpText.lineCount) {
                    helpText.scrollBy(helpText.linesPerPage - 1);
                    return;
                }

                return;
            }

        }
    }

    /**
     * Draws a black line one pixel right and down, then the highlight colour on top, inset 10
     * pixels, just under the title at titleFont height + 8.
     */
    private static void drawTopRule(Graphics g) {
        byte margin = 10;
        g.setColor(0);
        g.drawLine(margin + 1, Display2.titleFont.getHeight() + 8 + 1, Display2.width - margin - 1, Display2.titleFont.getHeight() + 8 + 1);
        g.setColor(16768512);
        g.drawLine(margin, Display2.titleFont.getHeight() + 8, Display2.width - margin, Display2.titleFont.getHeight() + 8);
    }

    /**
     * Same two-tone rule above the bottom edge; the black line sits one pixel lower, at height - 9
     * - titleFont height.
     */
    private static void drawBottomRule(Graphics g) {
        byte margin = 10;
        g.setColor(0);
        g.drawLine(margin + 1, Display2.height - 9 - Display2.titleFont.getHeight(), Display2.width - margin - 1, Display2.height - 9 - Display2.titleFont.getHeight());
        g.setColor(16768512);
        g.drawLine(margin, Display2.height - 10 - Display2.titleFont.getHeight(), Display2.width - margin, Display2.height - 10 - Display2.titleFont.getHeight());
    }
}
