/*
 * A sprite that moves with constant acceleration and draws a Background animation offset by the
 * camera. Each step adds velocity to position and then acceleration to velocity, so with velocity
 * 0 and acceleration 1 the position moves by 0, 1, 2 and so on. reset restores the start position
 * and the initial velocity and acceleration.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Sprite extends GameObject {
	private int velocityX;
	private int velocityY;
	private int accelX;
	private int accelY;
	public int startX;
	public int startY;
	private int initialVelocityX;
	private int initialVelocityY;
	private int initialAccelX;
	private int initialAccelY;
	public boolean looping;
	public boolean finished;
	public int frameDelay;
	public int speed;
	public Background frames;
	/** the animation of frames that the sprite plays */
	public int action;

	/**
	 * The sprite starts at rest at (x, y), which is also saved as the point reset returns to.
	 */
	public Sprite(int x, int y, int unused1, int unused2, int unused3, int unused4, int unused5, int unused6,
			int speed, boolean looping, boolean finished, Background frames, int action) {
		this.posX = x;
		this.posY = y;
		this.velocityX = 0;
		this.velocityY = 0;
		this.accelX = 0;
		this.accelY = 0;
		this.startX = x;
		this.startY = y;
		this.initialVelocityX = 0;
		this.initialVelocityY = 0;
		this.initialAccelX = 0;
		this.initialAccelY = 0;
		this.looping = true;
		this.finished = false;
		this.frameDelay = 3;
		this.speed = speed;
		this.frames = frames;
		this.action = action;

	}

	/**
	 * The animation is set again on every step: it plays once while finished is false.
	 */
	public void step() {
		this.posX += this.velocityX;
		this.posY += this.velocityY;
		this.velocityX += this.accelX;
		this.velocityY += this.accelY;
		if (this.finished) {
			// When finished, the animation loops (-1) rather than playing once (1).
			this.frames.setAnimation(this.action, -1);
		} else
			this.frames.setAnimation(this.action, 1);
	}

	public Sprite() {
	}

	public final void reset() {
		this.posX = this.startX;
		this.posY = this.startY;
		this.accelX = this.initialAccelX;
		this.accelY = this.initialAccelY;
		this.velocityX = this.initialVelocityX;
		this.velocityY = this.initialVelocityY;
	}

	/**
	 * frames is null afterwards, so step and draw must not be called again.
	 */
	public final void release() {
		this.frames.release();
		this.frames = null;
	}

	public final void draw(Graphics graphics, int cameraX, int cameraY) {
		this.frames.draw(graphics, posX - cameraX, posY - cameraY);
	}

	public final int getY() {
		return this.posY;
	}
}
