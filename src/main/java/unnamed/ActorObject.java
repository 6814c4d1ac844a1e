/*
 * Moves a map character across a grid of 16-pixel tiles. Move requests from the move and try
 * methods, path following or a leader's trail only add pixels to offsetX and offsetY. advance
 * drains those offsets in steps of at most blockSize, refreshes the tile index and calls think
 * once both offsets are zero, so a new step is planned only after the last one ends. think picks a
 * behaviour by type: a path, a route to the leader, a chase, the leader's recorded trail, or
 * wandering round an anchor point. Direction values double as sprite animation indices.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ActorObject extends GameObject {
    /**
     * Largest pixel distance advance moves per axis per call; setType also copies it into stepSize
     * for types 0 and 3.
     */
    private int blockSize;

    /**
     * Behaviour read by think: 0 path, 1 route to the leader, 2 chase, 3 path or random goal, 4
     * trail, 5 wander.
     */
    private int type;

    public boolean moving;

    /**
     * Pixels still to travel on each axis; think only runs once both are zero.
     */
    public int offsetX;

    public int offsetY;

    /**
     * Tile the position falls in (position divided by 16), refreshed by updateTile.
     */
    public int tileX;

    public int tileY;

    public ActorObject leader;

    private PathFinder pathFinder;

    /**
     * Route of packed tile entries decoded by followPath; pathIndex is the next entry to walk to.
     */
    public int[] path;

    public int pathIndex;

    public String name;

    public int speed;

    public ActorObject partner;

    public Background sprite;

    public Background altSprite;

    public Background lvupSprite;

    public Background nSprite;

    /**
     * Shared by every actor; dispose() on any actor clears both entries and the next setCharacter
     * reloads them.
     */
    public static Image[] images = new Image[2];

    public int depth;

    /**
     * Recent positions of this actor, kept only once a type 4 follower has made it a leader; the
     * oldest entry is where the follower steps next.
     */
    private Vector xHistory;

    private Vector yHistory;

    private boolean recording;

    private boolean active;

    /**
     * Pixels requested per move call; setType sets it to blockSize or to a full 16-pixel tile.
     */
    public int stepSize;

    /**
     * Passed to ImageLoader.chance before each random goal.
     */
    private int moveChance;

    /**
     * Pixel distance on each axis within which a type 2 actor copies its leader's facing.
     */
    private int chaseRange;

    /**
     * True only right after updateTile saw the tile index change; type 1 followers replan when
     * their leader's flag is set.
     */
    public boolean tileChanged;

    /**
     * Anchor that wander keeps the actor near, set at the current position by setPosition and by
     * setType for types 1 and 5.
     */
    private int targetX;

    private int targetY;

    /**
     * How many pixels wander lets the actor go past the anchor on each axis.
     */
    private int sightRange;

    /**
     * Also the sprite animation index: ids 0 and 1 face up, down, left and right with 0, 18, 36
     * and 54, all others with 0, 11, 22 and 33; the next index is the walking animation.
     */
    public int direction;

    /** next actor of the map's ObjectList */
    public ActorObject next;

    /**
     * setLeader runs while type is still 0, so the constructor never starts a leader's recording;
     * a trailing follower needs setType(4) and then setLeader. setCharacter then loads the sprites
     * and takes the bounds from them.
     */
    public ActorObject(int index, ActorObject leader, PathFinder pathFinder) {
        this.blockSize = 8;
        this.speed = 2;
        this.active = true;
        this.moveChance = 10;
        this.tileChanged = true;
        this.sightRange = 32;
        setLeader(leader);
        this.pathFinder = pathFinder;
        setCharacter(index);
    }

    public void draw(Graphics graphics, int viewX, int viewY) {
        if (this.visible)
            drawSprite(graphics, viewX, viewY);
    }

    /**
     * Drawn under the map objects: the shadow at the actor's feet.
     */
    public final void drawOverlay(Graphics graphics, int viewX, int viewY) {
        if (images[0] != null)
            graphics.drawImage(images[0], this.posX - viewX, this.posY - viewY, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * A behaviour of 0 makes the actor passable: it no longer blocks its tile.
     */
    public final void setBehavior(int behavior) {
        this.active = behavior != 0;
    }

    public final void setDepth(int depth) {
        this.depth = depth;
    }

    public void drawSprite(Graphics graphics, int viewX, int viewY) {
        if (this.sprite != null)
            this.sprite.draw(graphics, this.posX - viewX, this.posY - viewY);
    }

    public boolean checkCollision(MapScreen screen) {
        return false;
    }

    public void updateAnimation(MapScreen screen) {
        // A moving actor plays the index just after its facing, which is the walking animation; a
        // still one plays the facing index itself.
        if (this.moving) {
            this.sprite.setAnimation(this.direction + 1, -1);
        } else {
            this.sprite.setAnimation(this.direction, -1);
        }
    }

    public final void setDirection(int direction) {
        this.direction = direction;
        this.sprite.setAnimation(this.direction, -1);
    }

    /**
     * Takes effect only when the current direction is one of the four facing values of this
     * character's set, so the facing stays put while direction holds any other value.
     */
    public final void turnTowards(int newDirection) {
        boolean canTurn;
        if (this.id < 2) {
            canTurn = (this.direction == 0 || this.direction == 18 || this.direction == 36 || this.direction == 54);
        } else {
            canTurn = (this.direction == 0 || this.direction == 11 || this.direction == 22 || this.direction == 33);
        }
        if (canTurn)
            this.direction = newDirection;
    }

    public final int getY() {
        return this.posY;
    }

    /**
     * Each axis moves by the remainder first and then by whole blocks. With blockSize 8, offsetX
     * 20 moves 4, then 8, then 8. offsetX -20 moves 4 left, since -20 % 8 is -4 in Java, then 8
     * and 8.
     */
    public void advance(MapScreen screen) {
        this.moving = false;
        if (this.offsetX > 0) {
            this.posX += (this.offsetX % this.blockSize == 0) ? this.blockSize : (this.offsetX % this.blockSize);
            this.offsetX -= (this.offsetX % this.blockSize == 0) ? this.blockSize : (this.offsetX % this.blockSize);
            this.moving = true;
        } else if (this.offsetX < 0) {
            this.posX -= (this.offsetX % this.blockSize == 0) ? this.blockSize : (-this.offsetX % this.blockSize);
            this.offsetX += (this.offsetX % this.blockSize == 0) ? this.blockSize : (-this.offsetX % this.blockSize);
            this.moving = true;
        }
        if (this.offsetY > 0) {
            this.posY += (this.offsetY % this.blockSize == 0) ? this.blockSize : (this.offsetY % this.blockSize);
            // Vertical moves change the drawing depth, so the screen is asked to re-sort.
            screen.requestZOrderSort();
            this.offsetY -= (this.offsetY % this.blockSize == 0) ? this.blockSize : (this.offsetY % this.blockSize);
            this.moving = true;
        } else if (this.offsetY < 0) {
            this.posY -= (this.offsetY % this.blockSize == 0) ? this.blockSize : (-this.offsetY % this.blockSize);
            screen.requestZOrderSort();
            this.offsetY += (this.offsetY % this.blockSize == 0) ? this.blockSize : (-this.offsetY % this.blockSize);
            this.moving = true;
        }
        // A leader keeps at most 16 / blockSize positions. With blockSize 8 that is 2, the spot
        // before the latest step and the latest one, so a follower trails one step behind.
        if (this.moving && this.recording) {
            this.xHistory.addElement(new Integer(this.posX));
            this.yHistory.addElement(new Integer(this.posY));
            if (this.xHistory.size() > 16 / this.blockSize) {
                this.xHistory.removeElementAt(0);
                this.yHistory.removeElementAt(0);
            }
        }
        updateTile();
        if (this.offsetX == 0 && this.offsetY == 0)
            think(screen);
        updateAnimation(screen);
        // Keeps actors at posY 25 or more while the links are off.
        if (!MapScreen.linksEnabled && this.posY < 25)
            this.posY = 25;
    }

    /**
     * True when the other actor shares this tile or stands on the tile this actor faces: facing up
     * (0) that is the tile above, down (18) below, left (36) and right (54) likewise. Directions
     * 11, 22 and 33 add no shift, so only a shared tile counts for them.
     */
    public final boolean isAdjacentTo(ActorObject other) {
        if (other.equals(this))
            return false;
        int i = other.tileX;
        int j = other.tileY;
        if (this.direction == 0) {
            j++;
        } else if (this.direction == 18) {
            j--;
        } else if (this.direction == 36) {
            i++;
        } else if (this.direction == 54) {
            i--;
        }
        if ((this.tileX == i && this.tileY == j) || (other.tileX == this.tileX && other.tileY == this.tileY))
            return true;
        return false;
    }

    public void drawNameLabel(Graphics graphics) {
        // The panel is centred at the top of the screen. It is the text width plus 10 wide and the
        // font height plus 10 high.
        Painter.drawPanel(graphics, Painter.panelBorder, Painter.panelBackground, (Display2.width - Display2.font.stringWidth(this.name) >> 1) - 5, 0, Display2.font.stringWidth(this.name) + 10, Display2.lineHeight + 10, 3740945);
        graphics.setColor(-662881);
        Painter.drawText(graphics, this.name, Display2.width >> 1, 5, Display2.anchorTop);
    }

    /**
     * An index of -1 stores the id and loads nothing. Each sprite loads only while its field is
     * null, so refresh after dispose reloads them. Ids from 2 up also get a second sprite from the
     * same file.
     */
    private void setCharacter(int index) {
        this.id = index;
        if (index == -1)
            return;
        this.name = Display2.characters[index].name;
        if (this.sprite == null) {
            if (index < 2) {
                this.sprite = new Background("/" + Display2.characters[index].spriteFile);
            } else {
                this.sprite = new Background("/" + Display2.characters[index].spriteFile);
                if (this.altSprite == null)
                    this.altSprite = new Background("/" + Display2.characters[index].spriteFile);
            }
            this.sprite.setAnimation(0, -1);
        }
        if (this.lvupSprite == null)
            this.lvupSprite = new Background("/lvup");
        if (this.nSprite == null)
            this.nSprite = new Background("/N12");
        if (images[0] == null)
            images[0] = ImageLoader.load("/c25");
        if (images[1] == null)
            images[1] = ImageLoader.load("/c26");
        updateBounds();
    }

    /**
     * Width and height come from frame 0 of the sprite, which must be loaded; after dispose it is
     * null.
     */
    public final void updateBounds() {
        Rect rect = this.sprite.getFrameBounds(0);
        this.width = rect.width;
        this.height = rect.height;
    }

    public final boolean isActive() {
        if (this.visible && this.active)
            return true;
        return false;
    }

    public final void clearHistory() {
        if (this.xHistory != null) {
            this.xHistory.removeAllElements();
            this.yHistory.removeAllElements();
        }
    }

    public final void resetOffsets() {
        this.offsetX = this.offsetY = 0;
    }

    public void dispose() {
        if (this.sprite != null) {
            this.sprite.release();
            this.sprite = null;
        }
        if (this.altSprite != null) {
            this.altSprite.release();
            this.altSprite = null;
        }
        if (this.lvupSprite != null) {
            this.lvupSprite.release();
            this.lvupSprite = null;
        }
        if (this.nSprite != null) {
            this.nSprite.release();
            this.nSprite = null;
        }
        // Until some actor reloads them, drawOverlay draws no shadow for any actor.
        for (int i = 0; i < images.length; i++)
            images[i] = null;
    }

    public void refresh() {
        setCharacter(this.id);
    }

    /**
     * The squared pixel distance goes to ImageLoader.sqrt and the result is truncated; actors 30
     * and 40 pixels apart on x and y pass 2500.
     */
    public final int distanceTo(ActorObject other) {
        return (int)ImageLoader.sqrt((this.posX - other.posX) * (this.posX - other.posX) + (this.posY - other.posY) * (this.posY - other.posY));
    }

    /**
     * Snaps the position down so its offset inside the tile is a multiple of the new size: posX 37
     * with blockSize 8 has offset 5 and becomes 32. Pending offsets are dropped, and stepSize
     * keeps the value setType gave it.
     */
    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
        if (this.posX % 16 % this.blockSize != 0)
            this.posX -= this.posX % 16 % this.blockSize;
        if (this.posY % 16 % this.blockSize != 0)
            this.posY -= this.posY % 16 % this.blockSize;
        this.offsetY = this.offsetX = 0;
    }

    /**
     * Only a type 4 actor makes its leader record positions, and each call gives the leader new,
     * empty trails.
     */
    public final void setLeader(ActorObject leader) {
        this.leader = leader;
        if (leader != null && this.type == 4) {
            leader.xHistory = new Vector();
            leader.yHistory = new Vector();
            leader.recording = true;
        }
    }

    private void resetPath() {
        this.path = null;
        this.pathIndex = 0;
    }

    /**
     * Types 0 and 3 step by blockSize, types 1, 2 and 5 by a whole tile; types 1 and 5 anchor
     * wandering at the current position. Type 4 keeps the previous stepSize.
     */
    public final void setType(int type) {
        resetPath();
        this.type = type;
        switch (type) {
            case 0:
                this.stepSize = this.blockSize;
                break;
            case 3:
                this.stepSize = this.blockSize;
                break;
            case 1:
                this.stepSize = 16;
                setTarget(this.posX, this.posY);
                break;
            case 2:
                this.stepSize = 16;
                this.chaseRange = 20;
                break;
            case 5:
                this.stepSize = 16;
                setTarget(this.posX, this.posY);
                break;
        }
    }

    private void setTarget(int x, int y) {
        this.targetX = x;
        this.targetY = y;
    }

    /**
     * The trail restarts with the new position alone, so a follower's next step goes there and not
     * to older points.
     */
    public final void setPosition(int x, int y) {
        super.setPosition(x, y);
        if (this.xHistory != null) {
            this.xHistory.removeAllElements();
            this.yHistory.removeAllElements();
            this.xHistory.addElement(new Integer(x));
            this.yHistory.addElement(new Integer(y));
        }
        if (this.id == 0) {
            System.out.println("herox = " + x);
            System.out.println("heroy = " + y);
        }
        setTarget(x, y);
        updateTile();
    }

    /**
     * Depth for the drawing order: an actor's y is its feet.
     */
    public int getBaseY() {
        return this.posY;
    }

    /**
     * posX 37 and posY 50 lie in tile 2, 3.
     */
    private void updateTile() {
        int i = this.posX / 16, j = this.posY / 16;
        if (this.tileX == i && this.tileY == j) {
            this.tileChanged = false;
        } else {
            this.tileChanged = true;
            this.tileX = i;
            this.tileY = j;
        }
    }

    /**
     * If the actor faces another way, the call only turns it; it moves on a later call once it
     * already faces up.
     */
    public void moveUp(MapScreen screen, boolean slide) {
        if (this.id < 2) {
            if (this.direction != 0) {
                this.direction = 0;
            } else {
                tryUp(screen, slide);
            }
        } else if (this.direction != 0) {
            this.direction = 0;
        } else {
            tryUp(screen, slide);
        }
    }

    /**
     * k and m are the pixel offsets inside the tile. Nothing happens while posY is 50 or less. The
     * step is blocked only if it crosses into the row above and that tile is not free. Then, with
     * slide, the actor is nudged sideways toward a free diagonal tile: left when k is below 8,
     * right when above, not at all at 8. Example: posY 35 gives row 2 and m 3, so a step of 8
     * reaches row 1.
     */
    private void tryUp(MapScreen screen, boolean slide) {
        int i = this.posX / 16, j = this.posY / 16;
        int k = this.posX % 16, m = this.posY % 16;
        if (this.posY > 50)
            if (m - this.stepSize < 0 && !screen.isFreeTile(this, i, j - 1)) {
                if (slide)
                    if (k < 8 && i > 0 && screen.isFreeTile(this, i - 1, j - 1)) {
                        this.offsetX -= this.stepSize;
                    } else if (k > 8 && i < screen.getTileWidth() - 1 && screen.isFreeTile(this, i + 1, j - 1)) {
                        this.offsetX += this.stepSize;
                    }
            } else {
                this.offsetY -= this.stepSize;
            }
    }

    /**
     * Ids 0 and 1 face down with 18, others with 11; as in moveUp, the first call only turns.
     */
    public void moveDown(MapScreen screen, boolean slide) {
        if (this.id < 2) {
            if (this.direction != 18) {
                this.direction = 18;
            } else {
                tryDown(screen, slide);
            }
        } else if (this.direction != 11) {
            this.direction = 11;
        } else {
            tryDown(screen, slide);
        }
    }

    /**
     * Moves while the tile row is inside the map. The step crosses into the next row when m plus
     * stepSize reaches 16, and only then is that tile checked, with the same sideways nudge as
     * tryUp.
     */
    private void tryDown(MapScreen screen, boolean slide) {
        int i = this.posX / 16, j = this.posY / 16;
        int k = this.posX % 16, m = this.posY % 16;
        if (j < screen.getTileHeight())
            if (m + this.stepSize >= 16 && !screen.isFreeTile(this, i, j + 1)) {
                if (slide)
                    if (k < 8 && i > 0 && screen.isFreeTile(this, i - 1, j + 1)) {
                        this.offsetX -= this.stepSize;
                    } else if (k > 8 && i < screen.getTileWidth() - 1 && screen.isFreeTile(this, i + 1, j + 1)) {
                        this.offsetX += this.stepSize;
                    }
            } else {
                this.offsetY += this.stepSize;
            }
    }

    /**
     * The first call only turns, to 36 for ids 0 and 1 and to 22 for others.
     */
    public void moveLeft(MapScreen screen, boolean slide) {
        if (this.id < 2) {
            if (this.direction != 36) {
                this.direction = 36;
            } else {
                tryLeft(screen, slide);
            }
        } else if (this.direction != 22) {
            this.direction = 22;
        } else {
            tryLeft(screen, slide);
        }
    }

    /**
     * Refused in the first two columns. A step into the left column goes ahead only if that tile
     * is free; otherwise slide nudges vertically toward a free diagonal, up when m is below 8,
     * down when above. A step that stays inside the tile goes ahead.
     */
    private void tryLeft(MapScreen screen, boolean slide) {
        int i = this.posX / 16, j = this.posY / 16;
        int k = this.posX % 16, m = this.posY % 16;
        if (i > 1)
            if (k - this.stepSize < 0) {
                if (screen.isFreeTile(this, i - 1, j)) {
                    this.offsetX -= this.stepSize;
                } else if (slide)
                    if (m < 8 && j > 0 && screen.isFreeTile(this, i - 1, j - 1)) {
                        this.offsetY -= this.stepSize;
                    } else if (m > 8 && j < screen.getTileHeight() - 1 && screen.isFreeTile(this, i - 1, j + 1)) {
                        this.offsetY += this.stepSize;
                    }
            } else if (i > 0) {
                this.offsetX -= this.stepSize;
            }
    }

    /**
     * The first call only turns, to 54 for ids 0 and 1 and to 33 for others.
     */
    public void moveRight(MapScreen screen, boolean slide) {
        if (this.id < 2) {
            if (this.direction != 54) {
                this.direction = 54;
            } else {
                tryRight(screen, slide);
            }
        } else if (this.direction != 33) {
            this.direction = 33;
        } else {
            tryRight(screen, slide);
        }
    }

    /**
     * Refused in the last column; otherwise blocked only when the step crosses into column i + 1
     * and that tile is not free, with the same vertical nudge as tryLeft.
     */
    private void tryRight(MapScreen screen, boolean slide) {
        int i = this.posX / 16, j = this.posY / 16;
        int k = this.posX % 16, m = this.posY % 16;
        if (i < screen.getTileWidth() - 1)
            if (k + this.stepSize >= 16 && !screen.isFreeTile(this, i + 1, j)) {
                if (slide)
                    if (m < 8 && j > 0 && screen.isFreeTile(this, i + 1, j - 1)) {
                        this.offsetY -= this.stepSize;
                    } else if (m > 8 && j < screen.getTileHeight() - 1 && screen.isFreeTile(this, i + 1, j + 1)) {
                        this.offsetY += this.stepSize;
                    }
            } else {
                this.offsetX += this.stepSize;
            }
    }

    /**
     * The slide methods change position at once by any distance. They set the direction without
     * the turn rules, drop the current path and check only the destination tile with isWalkable.
     * The vertical ones flag the screen for a depth re-sort.
     */
    public final void slideUp(MapScreen screen, int distance, int newDirection) {
        resetPath();
        this.direction = newDirection;
        int i = this.posX / 16;
        if (screen.isWalkable(i, (this.posY - distance) / 16)) {
            this.posY -= distance;
            screen.zOrderReorder = true;
        }
    }

    public final void slideDown(MapScreen screen, int distance, int newDirection) {
        resetPath();
        this.direction = newDirection;
        int i = this.posX / 16;
        if (screen.isWalkable(i, (this.posY + distance) / 16)) {
            this.posY += distance;
            screen.zOrderReorder = true;
        }
    }

    public final void slideLeft(MapScreen screen, int distance, int newDirection) {
        resetPath();
        this.direction = newDirection;
        int i = (this.posX - distance) / 16;
        int j = this.posY / 16;
        if (screen.isWalkable(i, j))
            this.posX -= distance;
    }

    public final void slideRight(MapScreen screen, int distance, int newDirection) {
        resetPath();
        this.direction = newDirection;
        int i = (this.posX + distance) / 16;
        int j = this.posY / 16;
        if (screen.isWalkable(i, j))
            this.posX += distance;
    }

    public void think(MapScreen screen) {
        int i, j, k;
        int[][] candidates;
        int[] left, up, right, down, shortest;
        switch (this.type) {
            case 0:
                if (!this.moving && this.path != null && this.pathIndex < this.path.length)
                    followPath(screen);
                break;
            case 1:
                if (!this.moving) {
                    // A new route is planned when the leader changed tile or the old route is used
                    // up.
                    if (this.leader.tileChanged || !hasPath()) {
                        // Try the four tiles around the leader and keep the shortest path found.
                        i = this.leader.posX / 16;
                        j = this.leader.posY / 16;
                        candidates = new int[4][];
                        k = 0;
                        if (screen.isFreeTile(this, i - 1, j) && (left = this.pathFinder.findPath(this, this.leader.posX - 16, this.leader.posY)) != null)
                            candidates[k++] = left;
                        if (screen.isFreeTile(this, i, j - 1) && (up = this.pathFinder.findPath(this, this.leader.posX, this.leader.posY - 16)) != null)
                            candidates[k++] = up;
                        if (screen.isFreeTile(this, i + 1, j) && (right = this.pathFinder.findPath(this, this.leader.posX + 16, this.leader.posY)) != null)
                            candidates[k++] = right;
                        if (screen.isFreeTile(this, i, j + 1) && (down = this.pathFinder.findPath(this, this.leader.posX, this.leader.posY + 16)) != null)
                            candidates[k++] = down;
                        // With no free, reachable neighbour, k is 0 and candidates[0] is null, so
                        // the path becomes null and the actor wanders.
                        shortest = candidates[0];
                        for (int c = 1; c < k; c++)
                            shortest = ((candidates[c]).length < (shortest).length) ? candidates[c] : shortest;
                        this.path = shortest;
                    }
                    if (this.path == null) {
                        wander(screen);
                    } else if (this.pathIndex < this.path.length) {
                        followPath(screen);
                    }
                }
                break;
            case 2:
                if (!this.moving)
                    if (Math.abs(this.posX - this.leader.posX) <= this.chaseRange && Math.abs(this.posY - this.leader.posY) <= this.chaseRange) {
                        switch (this.leader.direction) {
                            case 0:
                                moveUp(screen, true);
                                break;
                            case 11:
                                moveDown(screen, true);
                                break;
                            case 22:
                                moveLeft(screen, true);
                                break;
                            case 33:
                                moveRight(screen, true);
                                break;
                        }
                    } else {
                        moveRandomly(screen);
                    }
                break;
            case 3:
                if (!this.moving)
                    if (this.path != null && this.pathIndex < this.path.length) {
                        followPath(screen);
                    } else {
                        moveRandomly(screen);
                    }
                break;
            case 4:
                // Step onto the oldest position recorded in the leader's trail.
                if (this.leader.xHistory == null || this.leader.xHistory.size() == 0)
                    return;
                // Later advance calls drain these offsets; think does not run again until they
                // reach zero.
                this.offsetX = ((Integer)this.leader.xHistory.firstElement()).intValue() - this.posX;
                this.offsetY = ((Integer)this.leader.yHistory.firstElement()).intValue() - this.posY;
                // The horizontal offset decides the facing first; up is 0 in both direction sets.
                if (this.offsetX > 0) {
                    if (this.id < 2) {
                        turnTowards(54);
                        break;
                    }
                    turnTowards(33);
                    break;
                }
                if (this.offsetX < 0) {
                    if (this.id < 2) {
                        turnTowards(36);
                        break;
                    }
                    turnTowards(22);
                    break;
                }
                if (this.offsetY > 0) {
                    if (this.id < 2) {
                        turnTowards(18);
                        break;
                    }
                    turnTowards(11);
                    break;
                }
                if (this.offsetY < 0) {
                    turnTowards(0);
                    break;
                }
                break;
            case 5:
                wander(screen);
                break;
        }
    }

    private void wander(MapScreen screen) {
        // The random 0 to 3 maps to the 0, 11, 22, 33 set, so ids from 2 up move at once, while
        // ids 0 and 1 only turn in moveDown, moveLeft and moveRight. The new direction is kept
        // even when no step is taken.
        this.direction = ImageLoader.randomInt(4);
        switch (this.direction) {
            case 0:
                this.direction = 0;
                break;
            case 1:
                this.direction = 11;
                break;
            case 2:
                this.direction = 22;
                break;
            case 3:
                this.direction = 33;
                break;
        }
        // A step is taken only while the actor is less than sightRange pixels past the anchor in
        // that direction: with targetY 100 and sightRange 32, moving up is allowed while posY is
        // above 68.
        switch (this.direction) {
            case 0:
                if (this.targetY - this.posY < this.sightRange) {
                    moveUp(screen, true);
                    break;
                }
                return;
            case 11:
                if (this.posY - this.targetY < this.sightRange) {
                    moveDown(screen, true);
                    break;
                }
                return;
            case 22:
                if (this.targetX - this.posX < this.sightRange) {
                    moveLeft(screen, true);
                    break;
                }
                return;
            case 33:
                if (this.posX - this.targetX < this.sightRange)
                    moveRight(screen, true);
                break;
        }
    }

    public final boolean hasPath() {
        if (this.path != null && this.pathIndex < this.path.length)
            return true;
        return false;
    }

    private void followPath(MapScreen screen) {
        // Each path entry holds the tile row in the high 16 bits and the column in the low 16 bits.
        int i = 8 + ((this.path[this.pathIndex] & 0xFFFF) << 4);
        // Targets are tile centres: an entry with row 3 and column 5 gives x 88 and y 56.
        int j = 8 + ((this.path[this.pathIndex] >>> 16) << 4);
        if (i > this.posX) {
            if (this.id < 2) {
                turnTowards(54);
            } else {
                turnTowards(33);
            }
        } else if (i < this.posX) {
            if (this.id < 2) {
                turnTowards(36);
            } else {
                turnTowards(22);
            }
        } else if (j > this.posY) {
            if (this.id < 2) {
                turnTowards(18);
            } else {
                turnTowards(11);
            }
        } else if (j < this.posY) {
            turnTowards(0);
        }
        // The tile under the position plus any pending offset must be free; otherwise the route is
        // dropped.
        if (!screen.isFreeTile(this, (this.posX + this.offsetX) / 16, (this.posY + this.offsetY) / 16)) {
            this.path = null;
            return;
        }
        // Setting moving here makes updateAnimation in the same advance show the walking
        // animation.
        this.moving = true;
        this.offsetX = i - this.posX;
        this.offsetY = j - this.posY;
        this.pathIndex++;
    }

    private void moveRandomly(MapScreen screen) {
        if (!ImageLoader.chance(this.moveChance))
            return;
        // A random tile's top-left pixel becomes the pathfinder's goal.
        int i = ImageLoader.randomInt(screen.getTileWidth()) << 4;
        int j = ImageLoader.randomInt(screen.getTileHeight()) << 4;
        System.out.println("MoveableBlock.moveRandom()");
        this.pathFinder.findPath(this, i, j);
    }

    public final int getDirection() {
        return this.direction;
    }
}
