/*
 * Plays a one-shot sprite effect: an optional intro animation first, then the main animation,
 * after which the actor frees its sprite and hides itself. Load must run before draw. Each frame
 * is drawn with its x centred on the object.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Actor extends GameObject {
    public Background sprite;

    public int frame;

    private int loops;

    public boolean intro;

    public Actor() {
        this.loops = -1;
    }

    public final void load(String spriteName, int frame) {
        this.frame = frame;
        this.sprite = new Background("/" + spriteName);
        this.sprite.setAnimation(frame, this.loops);
    }

    public final void draw(Graphics graphics, int viewX, int viewY) {
        if (this.visible)
            if (this.intro) {
                // The intro uses the second half of the sprite's animations, offset by frame: with
                // 8 animations and frame 2 it plays animation 6 with a loop count of 1.
                this.sprite.setAnimation((this.sprite.getAnimationCount() >> 1) + this.frame, 1);
                if (this.sprite.isFinished())
                    this.intro = false;
                this.sprite.draw(graphics, getCenterX() - viewX, getY() - viewY);
            } else {
                this.sprite.setAnimation(this.frame, this.loops);
                if (this.sprite.isFinished()) {
                    dispose();
                    this.visible = false;
                } else {
                    this.sprite.draw(graphics, getCenterX() - viewX, getY() - viewY);
                }
            }
    }

    public final int getCenterX() {
        return this.posX + (this.width >> 1);
    }

    public final void dispose() {
        if (this.sprite != null) {
            this.sprite.release();
            this.sprite = null;
        }
    }
}
