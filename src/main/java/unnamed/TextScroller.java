package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * TextScroller
 *
 * This class scroll a text in a determinate state/effect
 */
public final class TextScroller {

    /**
     * Only the no-argument constructor sets this; the int constructor leaves it untouched.
     */
    public static TextScroller instance;
    //the state (effect)
    public int state;
    //the scroll pos
    public int scrollPos;
    //the line pos and the char pos (for tape)
    private int typeLine, charPos;
    //the font
    public Font font;
    //the text
    private String[] lines;
    //the real width of text
    public int width;
    //the real height of text
    private int height;
    //line count of text and line count per page
    public int lineCount, linesPerPage;
    //is finished ?
    public boolean finished;

    public TextScroller() {
        instance = this;
    }

    public TextScroller(int i) {
    }

    /**
     * When no instance exists yet, the new object registers itself through the constructor, so
     * later calls return the same one.
     */
    public static TextScroller getInstance() {
        if (instance == null) {
            return new TextScroller();
        } else {
            return instance;
        }
    }
    //int that counts
    private int frameCount;
    //variables for fading stuff
    //holds the color that should be used NOW.
    private int colorIndex;
    //holds all the fading collors
    private int[] fadeColors = {3355443, 6710886, 8421504, 13421772, 16777215};
    //holds all the colors for the shadow text effects.
    private int[] shadowColors = {0, 1772800, 3545856, 5384192, 7157248};
    //holds all the colors for the bordered text effects.
    private int[] glowColors = {16768512, 15187712, 13606912, 12091648, 10510848};
    //hold the "tape" in the tape mode at the end of page.
    private boolean hold;
    //shows what scrolling mode we are using.
    public int mode;

    /**
     * Setting the Mode used by the fade effects. 0 = fade in, 1 = show, 2 = hold, 3 = scroll up, 4 = fade out
     */
    public final void setMode(int i) {
        // Modes 3, 1 and 0 reset the fade counters; other modes keep colorIndex and frameCount as
        // they were.
        mode = i;
        //setups the colorIndex counter
        if (mode == 3) {
            // Scrolling counts colorIndex down from the last entry to -1, so it starts at the top;
            // shadowColors and fadeColors have the same length.
            colorIndex = shadowColors.length - 1;
            frameCount = 0;
        } else if (mode == 1) {
            frameCount = 0;
            colorIndex = 0;
        } else if (mode == 0) {
            colorIndex = 0;
        }
    }

    /**
     * Set the state
     */
    private void setState(int i) {
        state = i;
        // States 3 and 4 are the fade effects; they start in fade-in (0) and show (1) mode.
        if (state == 3) {
            setMode(0);
        } else if (state == 4) {
            setMode(1);
        }
    }

    /**
     * Set the scroll pos
     */
    public final void setScrollPos(int i) {
        scrollPos = i;
        // Moving the scroll position also moves the tape effect to the first visible line and
        // restarts it at its first char.
        typeLine = scrollPos;
        charPos = 0;
    }

    /**
     * Scroll by
     */
    public final void scrollBy(int i) {
        scrollPos += i;
        // Unlike setScrollPos, charPos is kept, so the tape line goes on from where it stopped.
        typeLine = scrollPos;
    }

    /**
     * Set the text wrapping it
     *
     * @param text the text to set
     * @param font the font
     * @param areaWidth the area width
     * @param areaHeight the area height
     * @param state the state
     */
    public final void setTextWrapped(String text, Font font, int areaWidth, int areaHeight, int state, boolean multi) {
        this.font = font;
        setState(state);
        finished = false;
        setScrollPos(0);
        //
        if (areaHeight < (font.getHeight())) {
            height = (font.getHeight());
        } else {
            height = (areaHeight);
        }
        //setting the width
        if (areaWidth < (font.charWidth('\u54c8'))) {
            width = (font.charWidth('\u54c8'));
        } else {
            width = (areaWidth);
        }
        //very important setting the lines that can draw in the Text Area
        linesPerPage = (height / this.font.getHeight());
        //split the text into lines at line breaks and where it gets wider than the area
        if (text == null) {
            lines = null;
        } else {
            int pos = 0;
            int lineWidth = 0;
            Vector wrapped = new Vector();
            while (text.length() > pos) {
                char ch = text.charAt(pos);
                switch (ch) {
                    // The tab is replaced in place and pos stays the same, so the first of the
                    // seven spaces is measured next time round.
                    case '\t': {
                        //a tab becomes seven spaces
                        StringBuffer buffer = new StringBuffer(text);
                        buffer.deleteCharAt(pos);
                        buffer.insert(pos, "       ");
                        text = buffer.toString();
                        continue;
                    }
                    // The newline is dropped and the rest of the text starts again at pos 0; two
                    // newlines in a row give an empty line.
                    case '\n':
                        wrapped.addElement(text.substring(0, pos));
                        text = text.substring(pos + 1);
                        lineWidth = 0;
                        pos = 0;
                        continue;
                    default:
                        // The char that would overflow starts the next line; it is not dropped.
                        if (lineWidth + font.charWidth(ch) > width) {
                            wrapped.addElement(text.substring(0, pos));
                            text = text.substring(pos);
                            lineWidth = 0;
                            pos = 0;
                            continue;
                        }
                        lineWidth += font.charWidth(ch);
                        pos++;
                        continue;
                }
            }
            // Whatever is left becomes the last line, even when it is empty, as after a trailing
            // newline or with empty text.
            wrapped.addElement(text);
            String[] wrappedLines = new String[wrapped.size()];
            wrapped.copyInto(wrappedLines);
            lines = wrappedLines;
        }
        if (lines != null) {
            lineCount = (lines.length);
        }
        hold = (false);
        frameCount = (0);
    }

    /**
     * Set the text as a single line
     *
     * @param text the text to set
     * @param font the font
     * @param areaWidth the area width
     * @param areaHeight the area height
     * @param state the state
     */
    public final void setText(String text, Font font, int areaWidth, int areaHeight, int state) {
        this.font = font;
        setState(state);
        // State 5 scrolls left from 0; state 6 starts one area width to the right and moves in
        // from there.
        if (state == 5) {
            setScrollPos(0);
        } else if (state == 6) {
            setScrollPos(areaWidth);
        }
        finished = false;
        //
        if (30 < (font.getHeight())) {
            height = (font.getHeight());
        } else {
            height = (30);
        }
        //setting the width
        if (areaWidth < (font.charWidth('\u54c8'))) {
            width = (font.charWidth('\u54c8'));
        } else {
            width = (areaWidth);
        }
        //very important setting the lines that can draw in the Text Area
        linesPerPage = (height / this.font.getHeight());
        // Always exactly one line, so lineCount is 1 and lines is never null here.
        lines = new String[]{text};
        if (lines != null) {
            lineCount = (lines.length);
        }
        frameCount = (0);
    }

    /**
     * Draw the text
     */
    public final void draw(Graphics graphics, int pos_x, int pos_y, int text_color, int scroll_by) {
        graphics.setColor(text_color);
        graphics.setFont(font);
        switch (state) {
            case 1: {
                frameCount++;
                if (!finished) {
                    // Draws the visible page from scrollPos, stopping at the end of the text.
                    for (int i = scrollPos; i - scrollPos < linesPerPage && i < lines.length; ++i) {
                        //draw the Line in the position i
                        drawLine(graphics, lines[i], pos_x, pos_y + font.getHeight() * (i - scrollPos), Graphics.TOP | Graphics.LEFT, Display2.font);
                    }
                    //running the state
                    if (frameCount % 5 == 0) {
                        // Every 5 frames it moves down one line; at the last full page it goes
                        // back to the top and starts over.
                        if (scrollPos < lines.length - linesPerPage) {
                            scrollPos++;
                            if (scrollPos == lines.length - linesPerPage) {
                                frameCount = 0;
                                scrollPos = 0;
                            }
                        }
                    }
                }
                break;
            }
            case 0: {
                for (int i = scrollPos; i - scrollPos < linesPerPage && i < lines.length; i++) {
                    //draw the Line in the position i
                    drawLine(graphics, lines[i], pos_x, pos_y + (font.getHeight()) * (i - scrollPos), Graphics.TOP | Graphics.LEFT, font);
                }
                break;
            }
            case 6: {
                if (!finished) {
                    // The clip limits the moving line to the text area; it is not restored
                    // afterwards.
                    graphics.setClip(pos_x, pos_y, width, height);
                    drawLine(graphics, lines[0], pos_x + scrollPos, pos_y, Graphics.TOP | Graphics.LEFT, font);
                    scrollPos -= 4;
                    // Once the line has gone fully off the left edge, it starts again at the right
                    // edge, so state 6 runs in a loop.
                    if (scrollPos < -font.stringWidth(lines[0])) {
                        scrollPos = width;
                    }
                }
                break;
            }
            case 5: {
                if (!finished) {
                    graphics.setClip(pos_x, pos_y, width, height);
                    drawLine(graphics, lines[0], pos_x - scrollPos, pos_y, Graphics.TOP | Graphics.LEFT, font);
                    // At 0 the text waits 12 frames, then moves 6 px per frame until its end meets
                    // the right edge, then waits 12 more and finishes.
                    if (scrollPos == 0) { //before scrolling, hold the text for a sec.
                        frameCount++;
                        if (frameCount == 12) {
                            frameCount = 0;
                            // When the text already fits, stringWidth minus width is 0 or less, so
                            // it finishes after the first wait.
                            if (scrollPos < font.stringWidth(lines[0]) - width) { //if the maximum scroll hasn't been reach, keep scrolling
                                scrollPos += 6;
                            } else {
                                finished = true;
                            }
                        }
                    } else { //and after scrolling, hold it also.
                        if (scrollPos < font.stringWidth(lines[0]) - width) {
                            scrollPos += 6;
                        } else {
                            frameCount++;
                            if (frameCount == 12) {
                                finished = true;
                            }
                        }
                    }
                }
                break;
            }

            case 2: {
                frameCount++;
                if (!finished) {
                    for (int i = (scrollPos); i - scrollPos < linesPerPage && i < lines.length; ++i) {
                        //Draw Tape effect to the already passed lines
                        if (i < typeLine) {
                            graphics.drawString(lines[i], pos_x, pos_y + (font.getHeight()) * (i - scrollPos), Graphics.TOP | Graphics.LEFT);
                        }
                        //draw the Tape effect to the line that the effect is happening
                        if (i == typeLine) {
                            // Shows the first charPos chars of the line being typed; charPos grows
                            // by one every second frame.
                            graphics.drawSubstring(lines[i], 0, charPos, pos_x, pos_y + (font.getHeight()) * (i - scrollPos), Graphics.TOP | Graphics.LEFT);
                            if (charPos != lines[i].length() && frameCount % 2 == 0) {
                                ++charPos;
                            }
                            // A typed line, or an empty one at once, hands on to the next.
                            if (charPos == (lines[i]).length()) {
                                // The next line is only started while it is still on the page;
                                // at the bottom typeLine stops at scrollPos plus linesPerPage.
                                if ((typeLine - scrollPos) < linesPerPage) {
                                    typeLine = (typeLine + 1);
                                    charPos = (0);
                                    frameCount = (0);
                                }
                            }
                        }
                    }
                    //if the effect is in the last page's last line and the last char is already showed
                    if ((typeLine - scrollPos) == (linesPerPage) && frameCount == (10)) {
                        //set scroll position to update the last page
                        scrollBy(linesPerPage);
                        //if the effect is in the Last Line of the text
                        if (scrollPos >= lineCount) {
                            finished = true;
                        }
                    } else if (typeLine == (lineCount) && frameCount == (10)) {
                        finished = (true);
                    }
                }
                break;
            }
            case 3: {
                if (!finished) {
                    //MODE 0 - Setting Fade UP i guess!
                    if (mode == 0) {
                        //Changing the Text color
                        graphics.setColor((fadeColors[colorIndex]));
                        //Creating Effect
                        for (int i = scrollPos; i - scrollPos < linesPerPage && i < lines.length; ++i) {
                            //draw the Line in the position i
                            graphics.drawString(lines[i], pos_x, pos_y + (font.getHeight()) * (i - scrollPos), Graphics.TOP | Graphics.LEFT);
                        }
                        //ColorIndex raises if we're not in the last position
                        colorIndex++;
                        //If we are in the last position, we will have to change to the next Mode (From UP to DOWN)
                        if (colorIndex == (fadeColors.length - 1)) {
                            frameCount = 0;
                            mode = 1;
                        }
                        //MODE 1 - Lets fade down.
                    } else if (mode == 1) {
                        //Same thing
                        graphics.setColor((fadeColors[colorIndex]));
                        //Drawing the effect
                        for (int i = scrollPos; i - scrollPos < linesPerPage && i < lines.length; ++i) {
                            //draw the Line in the position i
                            graphics.drawString(lines[i], pos_x, pos_y + (font.getHeight()) * (i - scrollPos), Graphics.TOP | Graphics.LEFT);
                        }
                        //increase the use of the Frames to wait.
                        frameCount++;
                        //if it already waited, set the next mode
                        if (frameCount >= 20) {
                            //If we can and need to scroll up
                            if (scrollPos < lineCount - linesPerPage) {
                                //update the color
                                colorIndex = fadeColors.length - 2;
                                //set the new mode
                                mode = 3;
                            } else if (hold) { //if we can't change the mode, so the End is right here. or maybe not... 
                                mode = 2;
                            } else { //else, if we don't have to hold the text. we just finish.
                                if (frameCount >= 40) {
                                    mode = 4;
                                    frameCount = 0;
                                }
                            }
                        }
                        //MODE 3 - scrolling UP.
                    } else if (mode == 3) {
                        //vertical offset of the scroll, growing as the color index falls
                        int referenceValue = ((fadeColors.length - 1 - colorIndex) * font.getHeight()) / (fadeColors.length - 1);
                        //Effect
                        for (int i = scrollPos; (i - scrollPos) < (linesPerPage + 1) && i < lines.length; i++) {
                            //setting collor.
                            if (i == scrollPos) {
                                graphics.setColor(fadeColors[colorIndex]);
                            } else {
                                graphics.setColor(fadeColors[fadeColors.length - 1]);
                            }
                            //drawline
                            graphics.drawString(lines[i], pos_x, pos_y + (font.getHeight()) * (i - scrollPos) - referenceValue, Graphics.TOP | Graphics.LEFT);
                        }
                        //changing the collor
                        colorIndex--;
                        //if the color reached the last, go back to mode 1 and scroll 1 line UP
                        if (colorIndex == -1) {
                            //reset the collor
                            colorIndex = (fadeColors.length - 1);
                            //reset the counting frames
                            frameCount = 0;
                            //switch to mode 1
                            mode = 1;
                            //scroll UP
                            scrollBy(1);
                        }
                    } else if (mode == 2) {
                        //Change the text collor
                        graphics.setColor(fadeColors[colorIndex]);
                        for (int i = scrollPos; i - scrollPos < linesPerPage && i < lines.length; i++) {
                            graphics.drawString(lines[i], pos_x, pos_y + (font.getHeight()) * (i - scrollPos), Graphics.TOP | Graphics.LEFT);
                        }
                    } else if (mode == 4) {
                        //Same thing
                        graphics.setColor((fadeColors[colorIndex]));
                        for (int i = scrollPos; i - scrollPos < linesPerPage && i < lines.length; ++i) {
                            //draw the Line in the position i
                            graphics.drawString(lines[i], pos_x, pos_y + (font.getHeight()) * (i - scrollPos), Graphics.TOP | Graphics.LEFT);
                        }
                        //desceasing the color
                        colorIndex--;
                        //if the color already reached the darkest, we finish the text.
                        if (colorIndex == -1) {
                            finished = true;
                            return;
                        }
                    }
                }
                break;
            }
            case 4: {
                if (!finished) {
                    //MODE 1 - SHOW.
                    if (mode == 1) {
                        for (int i = scrollPos; i - scrollPos < linesPerPage && i < lines.length; i++) {
                            drawOutlined(graphics, lines[i], pos_x, pos_y + (font.getHeight()) * (i - scrollPos), shadowColors[colorIndex], glowColors[colorIndex], Graphics.TOP | Graphics.LEFT);
                        }
                    } //MODE 3 - SCROLL UP
                    else if (mode == 3) {
                        //calculate the value... scrolling...
                        int referenceValue = ((shadowColors.length - 1 - colorIndex) * font.getHeight()) / (shadowColors.length - 1);
                        //draw line...
                        for (int i = scrollPos; i - scrollPos < linesPerPage && i < lines.length; i++) {
                            // The whole page is drawn one line lower and moved up by the offset;
                            // only the last row uses the fading colors, the rest use entry 0.
                            drawOutlined(graphics, lines[i], pos_x, pos_y + (font.getHeight()) * (i - scrollPos + 1) - referenceValue, shadowColors[i - scrollPos < linesPerPage - 1 ? 0 : colorIndex], glowColors[i - scrollPos < linesPerPage - 1 ? 0 : colorIndex], Graphics.TOP | Graphics.LEFT);
                        }
                        //changing the collor
                        frameCount++;
                        // frameCount is reset at 1 every time, so colorIndex falls by one each
                        // frame.
                        if (frameCount == 1) {
                            frameCount = 0;
                            colorIndex--;

                            if (colorIndex == -1) {
                                colorIndex = 0;
                                mode = 1;
                            }
                        }
                    } else if (mode == 4) {
                        for (int i = scrollPos; i - scrollPos < linesPerPage && i < lines.length; i++) {
                            drawOutlined(graphics, lines[i], pos_x, pos_y + (font.getHeight()) * (i - scrollPos), shadowColors[colorIndex], glowColors[colorIndex], Graphics.TOP | Graphics.LEFT);
                        }
                        // Moves two entries per frame, so fade-out takes three frames from 0 and
                        // finishes past the end of the array.
                        colorIndex += 2;
                        if (colorIndex >= shadowColors.length) {
                            finished = true;
                        }
                    }
                }
                break;
            }

        }
    }

    //draws a line with an outline
    private static void drawOutlined(Graphics g, String line, int x, int y, int outlineColor, int fontColor, int anchor) {
        // Outline drawn at the four 1 px neighbours first, then the text on top in its own color.
        g.setColor(outlineColor);
        g.drawString(line, x - 1, y, anchor);
        g.drawString(line, x + 1, y, anchor);
        g.drawString(line, x, y - 1, anchor);
        g.drawString(line, x, y + 1, anchor);
        g.setColor(fontColor);
        g.drawString(line, x, y, anchor);
    }

    //draws a line
    public final void drawLine(Graphics graphics, String line, int x, int y, int anchor, Font font) {
        graphics.setFont(font);
        // Always uses the first shadow and glow colors; the text_color set in draw is covered.
        drawOutlined(graphics, line, x, y, shadowColors[0], glowColors[0], anchor);
    }

    /**
     * draw line colored
     *
     * @param g the graphics
     * @param line String.
     * @param x draw position.
     * @param y draw position.
     * @param c1 unused, the outline is drawn in black.
     * @param c2 font color.
     * @param align unused.
     * @param f the font
     */
    public final void drawLineColored(Graphics g, String line, int x, int y, int c1, int c2, int align, Font f) {
        //draw the line
        g.setFont(f);
        // The outline is drawn with color 0 and anchor 0, whatever c1 and align hold.
        drawOutlined(g, line, x, y, 0, c2, 0);

    }
}
