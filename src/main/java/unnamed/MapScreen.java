/*
 * Loads a tile map from a binary stream and draws it as a scrolling view of 16-pixel tiles, three
 * object layers, a linked list of actors and free-moving image layers. loadMap opens the file, and
 * readMap reads it section by section in a fixed order, raising GameScreen.fadeTarget at each
 * stage and blocking in waitLoading until the loading display catches up. paint clamps the scroll,
 * draws the visible tiles, then merges depth-sorted objects with depth-sorted actors and caches
 * that order in zOrder until zOrderReorder is set again. followTarget eases the scroll toward the
 * camera target, checkLinks switches maps when a point lies in a link rectangle with a matching
 * direction, and release and unload drop what a load built.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Per-map state lives on the instance; only linksEnabled and lastTarget are static, so those two
 * keep their values when another map is loaded.
 */
public final class MapScreen extends Screen
{
    /**
     * Map size in tiles as read from the file; mg_x and mg_y hold the same size in pixels, so 40
     * by 30 tiles gives 640 by 480.
     */
    public int mw;
    public int mh;
    /**
     * Tile layer count, read as a signed byte; it is the first dimension of mb and the outer loop
     * of every tile pass.
     */
    private int nb;
    private Image img_bm;
    private Background bm;
    /**
     * Indexed [layer][row][column]; a cell stays null when its tile index in the file was
     * negative, and paint skips null cells.
     */
    private Tile[][][] mb;
    public int mg_x;
    public int mg_y;
    private Vector spr = new Vector(10, 10);
    /**
     * Indexed [row][column]; isWalkable and isFreeTile treat any cell outside this grid as
     * blocked.
     */
    private boolean[][] walkable;
    public String mapname;
    private GameContext gameContext;
    /**
     * readMap always resets this to an empty array; the marker records in the file are read and
     * dropped.
     */
    private GameObject[] markers;
    /**
     * Ground objects are drawn under everything depth-sorted, sorted objects are kept ascending by
     * base y and interleaved with actors, and top objects are drawn above both; each object's id
     * is its index in its layer at load time.
     */
    private GameObject[] groundObjects;
    private GameObject[] sortedObjects;
    private GameObject[] topObjects;
    /**
     * Linked through next from head; paint reorders this list in place by base y whenever
     * zOrderReorder is set.
     */
    public ObjectList objects = new ObjectList();
    private Vector eventList = new Vector(4, 4);
    /**
     * Filled only from the ground and sorted layers during readMap and emptied at the start of the
     * next load.
     */
    public Vector animatedActors = new Vector(8, 8);
    private Vector triggerActors = new Vector(8, 8);
    /**
     * One entry per link rectangle of the current map, built by buildLinks; an entry stays null
     * when the target map has no link of the mirrored type.
     */
    private Link[] links;
    /**
     * Behind layers are drawn before the tiles, the rest after everything else; drawLayers also
     * moves them each frame.
     */
    private ResourceEntry[] layers;
    /**
     * When set, paint draws only scenery and player overlays plus on-screen actors, and returns
     * before tiles, layers, objects, dialogs and effects.
     */
    public boolean overlayOnly;
    public static boolean linksEnabled = false;
    private int spare = 0;
    /**
     * Reset by loadMap and advanced once for every image the map load fetches, tile sheets and
     * item images alike.
     */
    private int counter;
    /**
     * readObjects sets this to 0, but readAnimations runs later in readMap and replaces it with
     * the colour stored at the end of the file.
     */
    public int backgroundColor = 0;
    /**
     * loadMap allocates one row of 512 entries, and row 0 is indexed by counter, so one load can
     * fetch at most 512 images.
     */
    private byte[][] buffer;
    private String[] imageNames;
    /**
     * Top-left corner of the view in map pixels; setScroll stores any value and paint clamps it to
     * between 0 and the map size minus the screen size.
     */
    public int scrollX;
    public int scrollY;
    /**
     * Visible tile range, recomputed by every non-overlay paint from the clamped scroll.
     */
    private int startCol;
    private int startRow;
    /**
     * Screen size rounded up to whole tiles plus spare, computed once per load in readMap.
     */
    private int bufferWidth;
    private int bufferHeight;
    private int endCol;
    private int endRow;
    /**
     * True makes the next paint re-sort the actor list and rebuild zOrder; readMap, layer 1
     * changes in addObject and removeObject, and requestZOrderSort set it.
     */
    public boolean zOrderReorder = true;
    /**
     * Draw order found by the last re-sort, sized to the actor count plus the sorted-object count;
     * only the first numZSorteds entries are valid.
     */
    private GameObject[] zOrder;
    private int numZSorteds;
    /**
     * Incremented by checkLinks each time it leaves for a map whose visitedMaps entry is false.
     */
    public static int lastTarget;

    public MapScreen(final GameContext gameContext) {
        // No map is loaded yet; loadMap must run before paint, since paint reads layers, zOrder
        // and the object arrays.
        this.gameContext = gameContext;
    } //end MapScreen

    //关闭
    public final void release() {
        // Tile and object-layer cleanup runs only when mb is set, so a release before any load
        // just clears zOrder, scenery, the player links and dialogs.
        if (this.mb != null) {
            for (int i = 0; i < this.nb; ++i) {
                for (int j = 0; j < this.mb.length; ++j) {
                    for (int length = this.mb[j].length, k = 0; k < length; ++k) {
                        if (this.mb[i][k][j] != null) {
                            this.mb[i][k][j].image = null;
                            this.mb[i][k][j] = null;
                        }
                    }
                }
            }
            this.mb = null;
            for (int i = 0; i < this.groundObjects.length; ++i) {
                this.groundObjects[i].dispose();
                this.groundObjects[i] = null;
            }
            this.groundObjects = null;
            for (int i = 0; i < this.sortedObjects.length; ++i) {
                this.sortedObjects[i].dispose();
                this.sortedObjects[i] = null;
            }
            this.sortedObjects = null;
            for (int i = 0; i < this.topObjects.length; ++i) {
                this.topObjects[i].dispose();
                this.topObjects[i] = null;
            }
            this.topObjects = null;
            // Actors with id 0 or 1 are left undisposed; the list itself is not cleared here, and
            // readMap clears it after release.
            for (ActorObject nextActor = this.objects.head; nextActor != null; nextActor = nextActor.next) {
                if(nextActor.id>=2)
                nextActor.dispose();
            }
        }
        // Dropping zOrder means paint needs a new one, which readMap builds after the object data
        // is read.
        this.zOrder = null;
		if(this.gameContext.sceneryObjects!=null){
			int en = this.gameContext.sceneryObjects.length;
			for(int j = 0; j < en; j++)
				this.gameContext.sceneryObjects[j] = null;
			this.gameContext.sceneryObjects = null;
		}
        // Cuts the next link of the first two player objects so they no longer chain into the old
        // actor list; playerObjects must hold at least two entries.
        for (int i = 0; i < 2; ++i) {
            this.gameContext.playerObjects[i].next = null;
        }
        super.release();
        // Closes and removes from the front until no dialog is left, whatever their finished
        // state.
        while (0 < this.gameContext.dialogs.size()) {
            ((Dialog) this.gameContext.dialogs.elementAt(0)).close();
            this.gameContext.dialogs.removeElementAt(0);
        }
    }

    //卸载
    public final void unload() {
        // Everything release frees, plus the two player objects and the background, then every
        // array the loaders built, ending with a garbage collection request.
        this.release();
        for (int i = 0; i < 2; ++i) {
            this.gameContext.playerObjects[i].dispose();
        }
        this.imageNames = null;
        this.img_bm = null;
        if (this.bm != null) {
            this.bm.release();
            this.bm = null;
        }
        if (this.mb != null) {
            for (int j = 0; j < this.mb.length; ++j) {
                this.mb[j] = null;
            }
        }
        this.mb = null;
        for (int k = 0; k < this.walkable.length; ++k) {
            this.walkable[k] = null;
        }
        this.walkable = null;
        this.markers = null;
        this.groundObjects = null;
        this.sortedObjects = null;
        this.topObjects = null;
        // The list is emptied before the field is dropped, so a holder of the old ObjectList sees
        // it empty.
        this.objects.clear();
        this.objects = null;
        this.links = null;
        this.layers = null;
        for (int l = 0; l < this.buffer.length; ++l) {
            this.buffer[l] = null;
        }
        this.buffer = null;
        System.gc();
    }

    //读取地图
    public final void loadMap(String name, final int posX, final int posY, final boolean reload) {
        this.counter = 0;
        // A bare name gets the extension, so "town" opens "/town.map"; the path is always taken
        // from the resource root.
        if (!name.endsWith(".map")) {
            name = name + ".map";
        }
        this.mapname = name;
        final DataInputStream stream = ImageLoader.openStream("/" + name);
        System.out.println("mapname======" + name);
        // Setting progress and target to 0 and repainting once shows a fresh loading display
        // before readMap starts raising the target.
        GameScreen.fadeProgress = 0;
        GameScreen.fadeTarget = 0;
        this.gameContext.gameScreen.repaintAndWait();
        // A new buffer per load pairs with counter reset to 0 above.
        this.buffer = new byte[1][512];
        // skipActors is false here, so the actor records are read into objects rather than
        // skipped.
        this.readMap(stream, false);
        try {
            // The stream is closed once readMap returns, also after a read error it caught, and a
            // failure to close is ignored.
            stream.close();
        }
        catch (IOException ex) {
        }
    } //end loadMap

    //等待加载进度追上目标
    private void waitLoading() {
        // Blocks, calling repaintAndWait, until the loading screen's progress reaches fadeTarget.
        // This step is what makes the staged targets below visible to the player.
        for (int progress = GameScreen.fadeProgress; progress < GameScreen.fadeTarget; progress = GameScreen.fadeProgress) {
            this.gameContext.gameScreen.repaintAndWait();
        }
    } //end waitLoading

    //读取地图
    private void readMap(final DataInputStream dataInputStream, final boolean skipActors) {
        // Waits for any target still pending from an earlier load before the current map is torn
        // down.
        waitLoading();
        this.eventList.removeAllElements();
        this.animatedActors.removeAllElements();
        this.triggerActors.removeAllElements();
        // release must run before the lists and arrays below are rebuilt, since it disposes the
        // objects of the previous map.
        this.release();
        GameScreen.fadeTarget = 5;
        waitLoading();
        this.spr.removeAllElements();
        this.objects.clear();
        System.gc();
        try {
            // A 300 ms pause after the collection request; an interrupt just ends the pause early.
            Thread.sleep(300L);
        }
        catch (InterruptedException ex2) {
        }
        GameScreen.fadeTarget = 60;
        waitLoading();
        try {
            //读取源图档
            this.imageNames = null;
            // The sheet count is a signed byte, so a file can list at most 127 sheets.
            this.imageNames = new String[dataInputStream.readByte()];
            for (int i = 0; i < this.imageNames.length; ++i) {
                this.imageNames[i] = dataInputStream.readUTF(); //读取每張源图
            } //end for
            // One string field is read and dropped to keep the stream in step.
            dataInputStream.readUTF();
            // These sizes only count the tiles per sheet; the slicing below always cuts 16 by 16
            // pieces.
            final int tileWidth = dataInputStream.readInt(); //读取源图档间单个物件的宽度
            final int tileHeight = dataInputStream.readInt(); //读取源图档间单个物件的高度
            final Image[] images = new Image[this.imageNames.length];
            // Running totals: sheets holding 8 and 4 tiles give {8, 12}, so sheet k owns global
            // tile indices from tileCounts[k-1] up to tileCounts[k] minus 1.
            final int[] tileCounts = new int[this.imageNames.length]; //累计图块数
            int totalTiles = 0;
            for (int j = 0; j < images.length; ++j) {
                System.out.println("Sys.imgRoot+imgName[i] =============  /" + this.imageNames[j]);
                images[j] = ImageLoader.loadImage("/" + this.imageNames[j], this.buffer[0][this.counter++]);
                totalTiles += images[j].getWidth() / tileWidth * (images[j].getHeight() / tileHeight);
                tileCounts[j] = totalTiles;
            }
            this.mw = dataInputStream.readInt(); //读取地图宽度块数目
            this.mh = dataInputStream.readInt(); //读取地图高度块数目
            this.nb = dataInputStream.readByte(); //读取地图层数
            this.mg_x = 16 * this.mw;
            this.mg_y = 16 * this.mh;
            // Rows before columns in the second and third dimensions, while the file stores tiles
            // column by column.
            this.mb = new Tile[this.nb][this.mh][this.mw]; 
            final Image[] tiles = new Image[totalTiles]; 
            // Example: the second sheet of {8, 12} is 32 wide, so 2 columns; global index 10 is
            // local index 2, cut at x (2 % 2) * 16 = 0, y (2 / 2) * 16 = 16.
            for (int k = 0; k < tileCounts.length; ++k) {
                final int columns = images[k].getWidth() / 16;
                int l = (k == 0) ? 0 : tileCounts[k - 1];
                while (l < tileCounts[k]) {               
                    tiles[l] = Image.createImage(images[k], (l - ((k == 0) ? 0 : tileCounts[k - 1])) % columns << 4, (l - ((k == 0) ? 0 : tileCounts[k - 1])) / columns << 4, 16, 16, 0);
                    ++l;
                }
            }
            //读取地图
            for (int layer = 0; layer < this.nb; ++layer) { 
                for (int col = 0; col < this.mw; ++col) {
                    for (int row = 0; row < this.mh; ++row) {
                        int tileIndex;
                        if ((tileIndex = dataInputStream.readInt()) >= 0) {
                        	this.mb[layer][row][col] = new Tile(tiles[tileIndex], tileIndex);
                        }
                    }
                }
            }

            // Only the per-load arrays are cleared; each Tile keeps its own sub-image reference.
            for (int t = 0; t < totalTiles; ++t) {
                tiles[t] = null;
            }
            for (int m = 0, imageCount = images.length; m < imageCount; ++m) {
                images[m] = null;
            }
            for (int layer = 0; layer < this.nb; ++layer) {
                for (int col = 0; col < this.mw; ++col) {
                    for (int row = 0; row < this.mh; ++row) {
                        // A flag byte is read for every cell, empty ones included, so the
                        // following sections start at the right offset.
                        final byte flags = dataInputStream.readByte();
                        if (this.mb[layer][row][col] != null) {
                        	this.mb[layer][row][col].setFlags(flags);
                        }
                    }
                }
            }

            // Same column-major order as the tile section, stored row-first in the array.
            this.walkable = new boolean[this.mh][this.mw];
            for (int col = 0; col < this.mw; ++col) {
                for (int row = 0; row < this.mh; ++row) {
                    this.walkable[row][col] = dataInputStream.readBoolean();
                }
            }
            // An optional block of triples of ints, read and dropped.
            if (dataInputStream.readBoolean()) {
                for (int count = dataInputStream.readInt(), c = 0; c < count; ++c) {
                    dataInputStream.readInt();
                    dataInputStream.readInt();
                    dataInputStream.readInt();
                }
            }
            GameObject actor;
            
            //物件层1
            final int groundCount = dataInputStream.readInt();
            this.groundObjects = null;
            this.groundObjects = new GameObject[groundCount];
            for (int index = 0; index < groundCount; ++index) {
                if (dataInputStream.readBoolean()) {
                    final int actorId = dataInputStream.readInt();
                    final String actorName = dataInputStream.readUTF();
                    actor = new Actor();
                    ((Actor) actor).load(actorName, actorId);
                    if (((Actor) actor).sprite.isAnimated(actorId)) {
                        this.animatedActors.addElement(actor);
                    }
                    if (((Actor) actor).sprite.isTriggered(actorId)) {
                        this.triggerActors.addElement(actor);
                    }
                }
                else {
                	Item item = new Item();
                    item.type = dataInputStream.readByte();
                    item.imageName = dataInputStream.readUTF();
                    item.image = this.loadImage(item.imageName, this.buffer[0][this.counter++]);
                    actor = item;
                }
                actor.id = index;
                actor.posX = dataInputStream.readInt();
                actor.posY = dataInputStream.readInt();
                actor.width = dataInputStream.readInt();
                actor.height = dataInputStream.readInt();
                actor.effectId = dataInputStream.readInt();
                this.groundObjects[index] = actor;
                if (actor.effectId != 0) {
                    // A non-zero effectId attaches a sprite on layer 0; addEffect takes an Actor,
                    // so the cast assumes such a record is an actor.
                    this.addEffect((Actor) actor, 0);
                }
            }
            //物件层2
            final int sortedCount = dataInputStream.readInt();

            this.sortedObjects = null;
            this.sortedObjects = new GameObject[sortedCount];
            for (int index = 0; index < sortedCount; ++index) {
                if (dataInputStream.readBoolean()) {
                    final int actorId = dataInputStream.readInt();
                    final String actorName = dataInputStream.readUTF();
                    actor = new Actor();
                    ((Actor) actor).load(actorName, actorId);
                    if (((Actor) actor).sprite.isAnimated(actorId)) {
                        this.animatedActors.addElement(actor);
                    }
                    if (((Actor) actor).sprite.isTriggered(actorId)) {
                        this.triggerActors.addElement(actor);
                    }
                }
                else {
                    final Item item2 = new Item();
                    item2.type = dataInputStream.readByte();
                    item2.imageName = dataInputStream.readUTF();
                    item2.image = this.loadImage(item2.imageName, this.buffer[0][this.counter++]);
                    actor = item2;
                }
                actor.id = index;
                actor.posX = dataInputStream.readInt();
                actor.posY = dataInputStream.readInt();
                actor.width = dataInputStream.readInt();
                actor.height = dataInputStream.readInt();
                actor.effectId = dataInputStream.readInt();
                this.sortedObjects[index] = actor; 
                if(actor.effectId!=0)
                addEffect((Actor)actor, 1);
            }
            //物件层3
            final int topCount = dataInputStream.readInt();
            this.topObjects = null;
            this.topObjects = new GameObject[topCount];
            // Top-layer actors are loaded like the others but are not added to animatedActors or
            // triggerActors.
            for (int index = 0; index < topCount; ++index) {
                if (dataInputStream.readBoolean()) {
                    final int actorId = dataInputStream.readInt();
                    final String actorName = dataInputStream.readUTF();
                    actor = new Actor();
                    ((Actor) actor).load(actorName, actorId);
                }
                else {
                    final Item item3 = new Item();
                    item3.type = dataInputStream.readByte();
                    item3.imageName = dataInputStream.readUTF();
                    item3.image = this.loadImage(item3.imageName, this.buffer[0][this.counter++]);
                    actor = item3;
                }
                actor.id = index;
                actor.posX = dataInputStream.readInt();
                actor.posY = dataInputStream.readInt();
                actor.width = dataInputStream.readInt();
                actor.height = dataInputStream.readInt();
                actor.effectId = dataInputStream.readInt();
                this.topObjects[index] = actor;
                if ( actor.effectId != 0 ) {
                	addEffect( (Actor) actor, 2 );
                }
            }

			GameScreen.fadeTarget = 70;
            waitLoading();
            // In skip mode the actor count is followed by 14 bytes per record, three ints and two
            // bytes as readObjects reads them, and then skipObjects consumes its own counted
            // block.
            if (skipActors) {
                //每个角色记录占 14 字节
                dataInputStream.skip(dataInputStream.readInt() * 14);
                skipObjects(dataInputStream);
            }
            else {
                this.readObjects(dataInputStream);
            }
            GameScreen.fadeTarget = 80;
            waitLoading();
            // Marker count is a signed byte; each record is a string and four ints, all read and
            // dropped.
            final int markerCount = dataInputStream.readByte();
            this.markers = new GameObject[0];

            for (int index = 0; index < markerCount; ++index) {
                dataInputStream.readUTF();
                dataInputStream.readInt();
                dataInputStream.readInt();
                dataInputStream.readInt();
                dataInputStream.readInt();
            }
			GameScreen.fadeTarget = 90;
            waitLoading();
            // The image layer section is last and ends with the background colour.
            readAnimations(dataInputStream);
 
            GameScreen.fadeTarget = 91;
            waitLoading();
            // Runs once every section has been read and before zOrder is sized, so it sees the new
            // object list.
            this.gameContext.onMapLoaded();
            GameScreen.fadeTarget = 92;
            waitLoading();
            // Sized for the merge in paint, which stores every actor and every sorted object in
            // it.
            this.zOrder = new GameObject[this.objects.count + this.sortedObjects.length];
            this.zOrderReorder = true;
            GameScreen.fadeTarget = 93;
            waitLoading();
            // Screen size rounded to whole tiles with spare: 176 divides by 16 and gives 192,
            // while 220 gives 208 + 32 = 240.
            this.bufferWidth = Display2.width;
            this.bufferHeight = Display2.height;
            if (Display2.width % 16 != 0) {
                this.bufferWidth = (Display2.width / 16 << 4) + 16 * 2;
            }
            else {
                this.bufferWidth += 16;
            }
            if (Display2.height % 16 != 0) {
                this.bufferHeight = (Display2.height / 16 << 4) + 16 * 2;
            }
            else {
                this.bufferHeight += 16;
            }
            if (this.bm == null) {
                // The background is loaded only on the first map and kept until unload releases
                // it.
                this.bm = new Background("/s09");
            }
            GameScreen.fadeTarget = 94;
            waitLoading();
            if (!skipActors) {
                // Unlike followTarget, both branches reduce to newX = targetX, so the view snaps
                // to the target; with a 176-wide screen direction 36 puts the target 116 pixels
                // from the left edge, 54 puts it 58 pixels in, and any other value 88.
                final ActorObject target = this.objects.find(Display2.cameraTargetId);
                final int x = this.scrollX;
                if (target != null) {
                    int newX;
                    switch (target.getDirection()) {
                    	case 36: {
                    		final int targetX = target.posX - (Display2.width / 3 << 1) > 0 ? target.posX - (Display2.width / 3 << 1) : 0;
                    		if (x < targetX) {
                    			newX = x + (targetX - x);
                    			break;
                    		}
                    		newX = x - (x - targetX);
                    		break;
                    	}
                        case 54: {
                        	final int targetX = target.posX - Display2.width / 3 > 0 ? target.posX - Display2.width / 3 : 0;
                        	if (x < targetX) {
                        		newX = x + (targetX - x);
                        		break;
                        	}
                        	newX = x - (x - targetX);
                        	break;
                        }
                        default: {
                        	final int targetX = target.posX - (Display2.width >> 1) > 0 ? target.posX - (Display2.width >> 1) : 0;
                        	if (x < targetX) {
                        		newX = x + (targetX - x);
                        		break;
                        	}
                        	newX = x - (x - targetX);
                            break;
                        }
                    }
                    final int targetY = target.posY - (Display2.height >> 1) > 0 ? target.posY - (Display2.height >> 1) : 0;
                    // Clamp to the last full screen, then to 0; a map narrower than the screen
                    // makes the upper bound negative, so it ends at 0.
                    final int clampedX = newX < this.mg_x - Display2.width ? newX : this.mg_x - Display2.width;
                    final int clampedY = targetY < this.mg_y - Display2.height ? targetY : this.mg_y - Display2.height;
                    this.setScroll((clampedX > 0) ? clampedX : 0, (clampedY > 0) ? clampedY : 0);
                }
            }
            waitLoading();
            GameScreen.fadeTarget = 99;
            waitLoading();
        }
        catch (IOException ex) {
            // A read error skips the remaining stages, leaving fadeTarget at the last stage
            // reached and later fields unset or holding old values.
            ex.printStackTrace();
        }
    } //end readMap

	//图像动画
    private void readAnimations(final DataInputStream dataInputStream) throws IOException {
        // Count is a signed byte; each entry is a name, x and y as shorts, two delay bytes and a
        // behind flag, and one int colour follows the entries.
        final byte count = dataInputStream.readByte();
        this.layers = new ResourceEntry[count];
        for (int i = 0; i < count; ++i) {
            // Each entry keeps this screen as owner, and drawLayers reads the owner's scroll and
            // pixel size.
            this.layers[i] = new ResourceEntry(this);
            this.layers[i].name = dataInputStream.readUTF();
            this.layers[i].image = ImageLoader.load("/" + this.layers[i].name);
            this.layers[i].x = dataInputStream.readShort();
            this.layers[i].y = dataInputStream.readShort();
            this.layers[i].delayX = dataInputStream.readByte();
            this.layers[i].delayY = dataInputStream.readByte();
            this.layers[i].behind = dataInputStream.readBoolean();
        }
        this.backgroundColor = dataInputStream.readInt();
    } 

	//跳过物件数据
    private static void skipObjects(final DataInputStream dataInputStream) throws IOException {
        // Per record: 12 bytes, a boolean, a string, 4 bytes and a boolean; strings are read
        // instead of skipped since their length is stored in the stream.
        for (int i = 0, count = dataInputStream.readInt(); i < count; ++i) {
            dataInputStream.skip(12L);
            dataInputStream.readBoolean();
            dataInputStream.readUTF();
            dataInputStream.skip(4L);
            dataInputStream.readBoolean();
        }
    }

	//读取角色
    private boolean readObjects(final DataInputStream dataInputStream) throws IOException {
        // Records are 14 bytes: x, y and actor id as ints, then move type and behaviour as bytes;
        // the result tells whether the player's id appeared.
        boolean foundPlayer = false;
        // The context receives the list before it is filled, so it sees the actors as they are
        // added.
        this.gameContext.setObjects(this.objects);
        for (int i = 0, count = dataInputStream.readInt(); i < count; ++i) {
            final int x = dataInputStream.readInt();
            final int y = dataInputStream.readInt();
            final int actorId = dataInputStream.readInt();
            final byte moveType = dataInputStream.readByte();
            final byte behavior = dataInputStream.readByte();
            ActorObject actor = null;
            // A record with the player's id moves the existing player object and is not added to
            // objects.
            if (actorId == this.gameContext.getPlayer().id) {
                actor = this.gameContext.getPlayer();
                this.gameContext.setPlayerPosition(x, y);
                foundPlayer = true;
            }
            else {
                actor = new ActorObject(actorId, this.gameContext.getPlayer(), this.gameContext.pathFinder);
                this.objects.add(actor);
        	}
            actor.setPosition(x, y);
            actor.setType(moveType);
            actor.setBehavior(behavior);
        }
        // Start info overrides any player record: [0] is x, [1] is y and [2] the direction; a y of
        // 40 becomes 60, written back into the returned array.
        final int[] startInfo = this.gameContext.getStartInfo();
        this.gameContext.setPlayerDirection(startInfo[2]);
        if (startInfo[1] < 60) {
            startInfo[1] = 60;
        }
        this.gameContext.getPlayer().setPosition(startInfo[0], startInfo[1]);
        this.gameContext.getPlayer().visible = true;
        this.gameContext.initPlayer();
        // Overwritten later by readAnimations, which readMap calls after this method.
        this.backgroundColor = 0;
        if (this.gameContext.pendingEvents != null) {
            this.gameContext.pendingEvents.removeAllElements();
        }
        this.gameContext.events.removeAllElements();
        this.gameContext.state = 1;
        if (this.gameContext.messageBox == null) {
            this.gameContext.messageBox = new MessageBox("/UI_dialog", 0, false);
        }
        // Two progression steps; after the first one step is 0, so the second, which needs step 1,
        // cannot also fire on the same load.
        if (this.gameContext.gameScreen.cityState.stage == 0 && this.gameContext.gameScreen.cityState.step == 4 && GameContext.mapId == 0) {
            this.gameContext.state = 5;
            this.gameContext.gameScreen.cityState.stage = 1;
            this.gameContext.gameScreen.cityState.progress = 0;
            this.gameContext.gameScreen.cityState.step = 0;
            this.gameContext.messageBox.visible = true;
            this.gameContext.messageBox.show(0, 1);
        }
        if (this.gameContext.gameScreen.cityState.stage == 1 && this.gameContext.gameScreen.cityState.step == 1
				&& GameContext.mapId == GameContext.NextMapID[GameContext.currentMapID]) {
            this.gameContext.state = 5;
            this.gameContext.gameScreen.cityState.stage = 2;
            this.gameContext.gameScreen.cityState.progress = 0;
            this.gameContext.gameScreen.cityState.step = 0;
            this.gameContext.messageBox.visible = true;
            this.gameContext.messageBox.show(0, 1);
        }

        this.gameContext.spriteManager.sprites.removeAllElements();
        this.gameContext.hudItems.removeAllElements();
        if (GameContext.hudEnabled) {
            // Each map owns two consecutive HUD images, so mapId 3 uses images 6 and 7; an index
            // past the last image adds none.
            final int index = GameContext.mapId << 1;
            final int hudIndex = (index > this.gameContext.ui.hudImages.length - 1) ? -1 : index;
            if (hudIndex >= 0) {
                final HudItem first = new HudItem(this.gameContext.ui.hudImages[hudIndex], 4);
                final HudItem second = new HudItem(this.gameContext.ui.hudImages[hudIndex + 1], 5);
                this.gameContext.hudItems.addElement(first);
                this.gameContext.hudItems.addElement(second);
            }
        }
        return foundPlayer;
    } //end readObjects

	//添加角色特效
    private void addEffect(final Actor actor, final int layer) {
        // The sprite is placed at the actor's centre x and base y on the given layer and shares
        // the actor's sprite and current frame.
        if (actor.effectId != 0) {
            this.gameContext.spriteManager.add(new Sprite(actor.getCenterX(), actor.getBaseY(), 0, 0, 0, 0, actor.effectId, 3, layer, true, false, actor.sprite, actor.frame), false);
        }
    }

    //按深度排序
    private static void sortByDepth(final GameObject[] array) {
        // Exchange sort, ascending by base y, quadratic in length; it does not keep equal objects
        // in their old order. Example: base ys [30, 10, 20] become [10, 30, 20], then [10, 20,
        // 30].
        for (int i = 0; i < array.length; ++i) {
            for (int j = i + 1; j < array.length; ++j) {
                final GameObject first = array[i];
                final GameObject second = array[j];
                if (first.getBaseY() > second.getBaseY()) {
                    array[i] = second;
                    array[j] = first;
                }
            }
        }
    }

    //向物件层添加物件
    public final void addObject(final GameObject gameObject, final int layer) {
        GameObject[] array = null;
        // Layer must be 0, 1 or 2; any other value leaves array null.
        switch (layer) {
            case 0:
                array = this.groundObjects;
                break;
            case 1:
                array = this.sortedObjects;
                break;
            case 2:
                array = this.topObjects;
                break;
            default:
                break;
        }
        // Builds a new array one longer with the object last; the old array is not changed.
        final Vector vector = new Vector(array.length + 1);
        for (int i = 0; i < array.length; ++i) {
            vector.addElement(array[i]);
        }
        vector.addElement(gameObject);
        final GameObject[] result = new GameObject[vector.size()];
        vector.copyInto(result);
        switch (layer) {
            case 0:
                this.groundObjects = result;
                break;
            case 1:
                this.sortedObjects = result;
                // Layer 1 feeds the merge in paint, so zOrder is resized and a re-sort is
                // requested.
                this.zOrder = new GameObject[this.objects.count + this.sortedObjects.length];
                this.zOrderReorder = true;
                break;
            case 2:
                this.topObjects = result;
                break;
            default:
                break;
        }
        // Sorting after the field is set still orders the stored array, because result is that
        // same array.
        sortByDepth(result);
    }

    //从物件层移除物件
    public final void removeObject(final GameObject gameObject, final int layer) {
        GameObject[] array = null;
        switch (layer) {
            case 0:
                array = this.groundObjects;
                break;
            case 1:
                array = this.sortedObjects;
                break;
            case 2:
                array = this.topObjects;
                break;
            default:
                break;
        }
        // Every element equal to the object is left out, so duplicates all go; the object is
        // disposed even if the layer did not hold it.
        final Vector vector = new Vector(array.length - 1);
        for (int i = 0; i < array.length; ++i) {
            final GameObject current = array[i];
            if (!current.equals(gameObject)) {
                vector.addElement(current);
            }
        }
        gameObject.dispose();
        final GameObject[] result = new GameObject[vector.size()];
        vector.copyInto(result);
        switch (layer) {
            case 0:
                this.groundObjects = result;
                break;
            case 1:
                this.sortedObjects = result;
                this.zOrder = new GameObject[this.objects.count + this.sortedObjects.length];
                this.zOrderReorder = true;
                break;
            case 2:
                this.topObjects = result;
                break;
            default:
                break;
        }
        sortByDepth(result);
    }

    /**
     * Stores the values as given; paint applies the clamp.
     */
    private void setScroll(final int scrollX, final int scrollY) {
        this.scrollX = scrollX;
        this.scrollY = scrollY;
    }

	//绘制地图
    public final void paint( final Graphics graphics, final int x, final int y, final boolean force ){
        graphics.setColor(this.backgroundColor);
        // The whole screen is filled first so gaps between tiles and outside the map show
        // backgroundColor.
        graphics.fillRect(0, 0, Display2.width, Display2.height);
        graphics.translate(0, 0);
        if (this.overlayOnly) {
            if (this.gameContext.sceneryObjects != null) {
                for (int i = 0; i < this.gameContext.sceneryObjects.length; ++i) {
                    if (this.gameContext.sceneryObjects[i].visible) {
                        this.gameContext.sceneryObjects[i].drawOverlay(graphics, this.scrollX, this.scrollY);
                    }
                }
            }
            if (this.gameContext.playerObjects != null) {
                for (int i = 0; i < this.gameContext.playerObjects.length; ++i) {
                    if (this.gameContext.playerObjects[i].visible) {
                        this.gameContext.playerObjects[i].drawOverlay(graphics, this.scrollX, this.scrollY);
                    }
                }
            }
            for (ActorObject actor = this.objects.head; actor != null; actor = actor.next) {
                if (this.isActorOnScreen(actor.posX, actor.posY, actor.width, actor.height)) {
                    actor.draw(graphics, this.scrollX, this.scrollY);
                }
            }
            graphics.translate(0, 0);
            return;
        }
        this.drawLayers(graphics, true);
        // The scroll is clamped after drawLayers(behind) has already used the unclamped values, so
        // background layers can be offset by one frame. The min clamp runs last, so a map smaller
        // than the screen is drawn from its top left corner.
        if (this.scrollX > this.mg_x - Display2.width) {
            this.scrollX = this.mg_x - Display2.width;
        }
        if (this.scrollY > this.mg_y - Display2.height) {
            this.scrollY = this.mg_y - Display2.height;
        }
        if (this.scrollX < 0) {
            this.scrollX = 0;
        }
        if (this.scrollY < 0) {
            this.scrollY = 0;
        }
        // Example: scrollX 37 on a 176-wide screen gives startCol 2, endCol 13, and a sub-tile
        // offset tileOffsetX of 5, so the first tile is drawn at x -5.
        this.startCol = this.scrollX / 16;
        this.startRow = this.scrollY / 16;
        this.endCol = (this.scrollX + Display2.width) / 16;
        this.endRow = (this.scrollY + Display2.height) / 16;
        final int tileOffsetX = this.scrollX % 16;
        final int tileOffsetY = this.scrollY % 16;
		//绘制块
        for (int i = 0; i < this.nb; ++i) {
            // Loops stop at the map edge as well as at the end of the visible range.
            for (int j = this.startRow; j <= this.endRow && j < this.mh; ++j) {
                for (int k = this.startCol; k <= this.endCol && k < this.mw; ++k) {
                    if (this.mb[i][j][k] != null) {
                        this.mb[i][j][k].draw(graphics, -tileOffsetX + (k - this.startCol << 4), -tileOffsetY + (j - this.startRow << 4));
                    }
                }
            }
        }
        //绘制物品
        if (this.gameContext.sceneryObjects != null) {
            for (int i = 0; i < this.gameContext.sceneryObjects.length; ++i) {
                if (this.gameContext.sceneryObjects[i].visible) {
                    this.gameContext.sceneryObjects[i].drawOverlay(graphics, this.scrollX, this.scrollY);
                }
            }
        }
        if (this.gameContext.playerObjects != null) {
            for (int i = 0; i < this.gameContext.playerObjects.length; ++i) {
                if (this.gameContext.playerObjects[i].visible) {
                    this.gameContext.playerObjects[i].drawOverlay(graphics, this.scrollX, this.scrollY);
                }
            }
        }
        // drawAll applies no screen test, so every ground object and marker is drawn each frame.
        drawAll(this.groundObjects, graphics, this.scrollX, this.scrollY);
        drawAll(this.markers, graphics, this.scrollX, this.scrollY);
        final ObjectList list = this.objects;
        final GameObject[] sorted = this.sortedObjects;
        final int viewX = this.scrollX;
        final int viewY = this.scrollY;
        final boolean withActors = true;
        if (this.zOrderReorder) {
            if (this.zOrder.length != list.count + sorted.length) {
                this.zOrder = new GameObject[list.count + sorted.length];
            }
            //按深度对角色链表做选择排序
            if (list.head != null) {
                ActorObject previous = null;
                ActorObject beforeMin = null;
                ActorObject min;
                for (ActorObject current = list.head; current.next != null; current = min.next) {
                    min = current;
                    for (ActorObject scan = current; scan.next != null; scan = scan.next) {
                        // Strict comparison keeps the earliest of equal nodes as the minimum.
                        if (min.getBaseY() > scan.next.getBaseY()) {
                            beforeMin = scan;
                            min = scan.next;
                        }
                    }
                    // Relinking needs the node before current (previous) and the node before min
                    // (beforeMin); head is moved when current was first.
                    if (current != min) {
                        if (current == list.head) {
                            list.head = min;
                        }
                        else {
                            previous.next = min;
                        }
                        final ActorObject afterMin = min.next;
                        // Adjacent nodes just swap; otherwise min takes current's old successor
                        // and current goes where min was. Example: 30, 10, 20 becomes 10, 30, 20,
                        // then 10, 20, 30.
                        if (current.next == min) {
                            min.next = current;
                            current.next = afterMin;
                        }
                        else {
                            min.next = current.next;
                            beforeMin.next = current;
                            current.next = afterMin;
                        }
                    }
                    // min now sits at this position, so the next pass starts right after it.
                    previous = min;
                }
            }
            this.zOrderReorder = false;
            this.numZSorteds = 0;
            ActorObject actor = list.head;
            //按深度交错绘制角色与物件，并记录绘制顺序
            if (sorted != null && sorted.length != 0) {
                for (int i = 0; i < sorted.length; ++i) {
                    final GameObject gameObject = sorted[i];
                    if (withActors) {
                        if (actor != null) {
                            final int actorDepth = actor.getBaseY();
                            if (gameObject.getBaseY() > actorDepth) {
                                this.zOrder[this.numZSorteds] = actor;
                                ++this.numZSorteds;
                                if (this.isActorOnScreen(actor.posX, actor.posY, actor.width, actor.height)) {
                                    actor.draw(graphics, viewX, viewY);
                                }
                                actor = actor.next;
                                --i;
                            }
                            else {
                                this.zOrder[this.numZSorteds] = gameObject;
                                ++this.numZSorteds;
                                if (this.isObjectOnScreen(gameObject.posX, gameObject.posY, gameObject.width, gameObject.height)) {
                                    gameObject.draw(graphics, viewX, viewY);
                                }
                            }
                        }
                        else {
                            this.zOrder[this.numZSorteds] = gameObject;
                            ++this.numZSorteds;
                            if (this.isObjectOnScreen(gameObject.posX, gameObject.posY, gameObject.width, gameObject.height)) {
                                gameObject.draw(graphics, viewX, viewY);
                            }
                        }
                    }
                    else {
                        this.zOrder[this.numZSorteds] = gameObject;
                        ++this.numZSorteds;
                        if (this.isObjectOnScreen(gameObject.posX, gameObject.posY, gameObject.width, gameObject.height)) {
                            gameObject.draw(graphics, viewX, viewY);
                        }
                    }
                }
                // Actors deeper than the last sorted object are drawn after it.
                if (withActors && actor != null) {
                    this.zOrder[this.numZSorteds] = actor;
                    ++this.numZSorteds;
                    if (this.isActorOnScreen(actor.posX, actor.posY, actor.width, actor.height)) {
                        actor.draw(graphics, viewX, viewY);
                    }
                    while (actor.next != null) {
                        actor = actor.next;
                        this.zOrder[this.numZSorteds] = actor;
                        ++this.numZSorteds;
                        if (this.isActorOnScreen(actor.posX, actor.posY, actor.width, actor.height)) {
                            actor.draw(graphics, viewX, viewY);
                        }
                    }
                }
            }
            else if (withActors && this.zOrder.length != 0) {
                this.zOrder[this.numZSorteds] = actor;
                ++this.numZSorteds;
                if (this.isActorOnScreen(actor.posX, actor.posY, actor.width, actor.height)) {
                    actor.draw(graphics, viewX, viewY);
                }
                while (actor.next != null) {
                    actor = actor.next;
                    this.zOrder[this.numZSorteds] = actor;
                    ++this.numZSorteds;
                    if (this.isActorOnScreen(actor.posX, actor.posY, actor.width, actor.height)) {
                        actor.draw(graphics, viewX, viewY);
                    }
                }
            }
        }
        else {
            // Replays the cached order with each kind's own screen test; positions may have
            // changed since the last sort, the order has not.
            for (int i = 0; i < this.numZSorteds; ++i) {
                final GameObject gameObject = this.zOrder[i];
                if (gameObject instanceof ActorObject) {
                    if (this.isActorOnScreen(gameObject.posX, gameObject.posY, gameObject.width, gameObject.height)) {
                        gameObject.draw(graphics, viewX, viewY);
                    }
                }
                else if (this.isObjectOnScreen(gameObject.posX, gameObject.posY, gameObject.width, gameObject.height)) {
                    gameObject.draw(graphics, viewX, viewY);
                }
            }
        }
        // Top objects, then the background frame at the Layout position, go above everything
        // depth-sorted.
        drawAll(this.topObjects, graphics, this.scrollX, this.scrollY);
        if (this.bm != null) {
            this.bm.setAnimation(0, -1);
            this.bm.draw(graphics, Layout.backgroundX, Layout.backgroundY);
        }
        for (int i = 0; i < this.gameContext.dialogs.size(); ++i) {
            final Dialog dialog = (Dialog)this.gameContext.dialogs.elementAt(i);
            dialog.update();
            dialog.draw(graphics);
            // A finished dialog is dropped only while more than two are queued; --i keeps the next
            // dialog from being skipped.
            if (dialog.isFinished() && this.gameContext.dialogs.size() > 2) {
                dialog.close();
                this.gameContext.dialogs.removeElement(dialog);
                --i;
            }
        }
        for (int i = 0; i < this.gameContext.effects.size(); ++i) {
            final Effect effect = (Effect)this.gameContext.effects.elementAt(i);
            effect.update();
            effect.draw(graphics);
            if (!effect.isAlive()) {
                // Stepping the index back after removeElementAt keeps the element that slid into
                // slot i from being skipped.
                this.gameContext.effects.removeElementAt(i);
                --i;
            }
        }
        // While animation frames remain, the game screen background is painted and on-screen
        // actors are drawn again over it.
        if (GameScreen.animFrames > 0) {
            this.gameContext.gameScreen.paintBackground(graphics);
            for (ActorObject nextObject = this.objects.head; nextObject != null; nextObject = nextObject.next) {
                if (this.isActorOnScreen(nextObject.posX, nextObject.posY, nextObject.width, nextObject.height)) {
                    nextObject.draw(graphics, this.scrollX, this.scrollY);
                }
            }
        }
        //绘制动画
        this.drawLayers(graphics, false);
        graphics.translate(0, 0);
    }

	//绘制图像动画
    private void drawLayers(final Graphics graphics, final boolean behind) {
        // Each call both draws and moves the layers, so their speed follows the paint rate.
        for (int i = 0; i < this.layers.length; ++i) {
            if (this.layers[i].behind == behind) {
                final ResourceEntry entry = this.layers[i];
                // Layer positions are in map coordinates and are drawn relative to the owner's
                // scroll.
                final int drawX = entry.x - entry.owner.scrollX;
                final int drawY = entry.y - entry.owner.scrollY;
                if (drawX + entry.image.getWidth() >= 0 && drawX <= Display2.width && drawY + entry.image.getHeight() >= 0 && drawY <= Display2.height) {
                    graphics.drawImage(entry.image, drawX, drawY, Graphics.TOP | Graphics.LEFT);
                }
                // A delay of 3 moves the layer one pixel every third call; a delay of 0 never
                // moves it.
                entry.tickX++;
                entry.tickY++;
                if (entry.delayX != 0 && entry.tickX == entry.delayX) {
                    entry.tickX = 0;
                    entry.x++;
                }
                if (entry.delayY != 0 && entry.tickY == entry.delayY) {
                    entry.tickY = 0;
                    entry.y++;
                }
                //移出地图后从另一侧重新进入
                if (entry.x + entry.image.getWidth() < 0) {
                    entry.x = entry.owner.mg_x;
                }
                else if (entry.x > entry.owner.mg_x) {
                    entry.x = 0;
                }
                if (entry.y + entry.image.getHeight() < 0) {
                    entry.y = entry.owner.mg_y;
                }
                else if (entry.y > entry.owner.mg_y) {
                    entry.y = 0;
                }
            }
        }
    }

	//绘制渲染图对象
    private static void drawAll( final GameObject[] array, final Graphics graphics, final int viewX, final int viewY ){
        // No visibility test; every element must be non-null.
        for ( int i = 0; i < array.length; ++i) {
            final GameObject gameObject = array[i];
            gameObject.draw(graphics, viewX, viewY);
        }
    }

	//判断角色是否在屏幕内（以底边为基准）
    private boolean isActorOnScreen(final int x, final int y, final int width, final int height) {
        // y is the bottom edge: with scrollY 100 and a 208-high screen, y 90 fails, and y 310 with
        // height 32 passes since 278 is at most 308.
        return x + width >= this.scrollX && x <= this.scrollX + Display2.width && y >= this.scrollY && y - height <= this.scrollY + Display2.height;
    }

    //判断物件是否在屏幕内（以顶边为基准）
    private boolean isObjectOnScreen(final int x, final int y, final int width, final int height) {
        // y is the top edge, so the object spans y to y + height.
        return x + width >= this.scrollX && x <= this.scrollX + Display2.width && y + height >= this.scrollY && y <= this.scrollY + Display2.height;
    }

	//判断格子是否空闲
    public final boolean isFreeTile(final ActorObject actorObject, final int column, final int row) {
        // The actor's own tile counts as free, even before the bounds check.
        if (actorObject != null && actorObject.tileX == column && actorObject.tileY == row) {
            return true;
        }
        // Bounds come from walkable, whose first row gives the width.
        if (column < 0 || row < 0 || column >= this.walkable[0].length || row >= this.walkable.length) {
            return false;
        }
        // Other active actors block by pixel position: posX 40 lies in column 2.
        for (ActorObject other = this.objects.head; other != null; other = other.next) {
            if (other.isActive() && !other.equals(actorObject) && other.posX / 16 == column && other.posY / 16 == row) {
                return false;
            }
        }
        return this.walkable[row][column];
    }

    //是否可行走
    public final boolean isWalkable(final int column, final int row) {
        // Outside the grid counts as not walkable.
        if (column < 0 || row < 0 || column >= this.walkable[0].length || row >= this.walkable.length) {
            return false;
        }
        return this.walkable[row][column];
    }

	//获取地图高度
    public final int getTileHeight() {
        // Height in tiles, the same value as mh.
        return this.mh;
    }

	//获取地图宽度
    public final int getTileWidth() {
        // Width in tiles, the same value as mw.
        return this.mw;
    }

    //镜头平滑跟随目标
    public final void followTarget() {
        // The camera target must be in objects, as its direction and position are read without a
        // null check.
        final ActorObject target = this.objects.find(Display2.cameraTargetId);
        final int x = this.scrollX;
        int newX;
        switch (target.getDirection()) {
            case 36: {
                final int targetX = target.posX - (Display2.width / 3 << 1) > 0 ? target.posX - (Display2.width / 3 << 1) : 0;
                if (x < targetX) {
                    // Moves a tenth of the distance per call: from 0 toward 100 gives 10, then 19,
                    // then 27; integer division stops the camera up to 9 pixels short.
                    newX = x + (targetX - x) / 10;
                    break;
                }
                newX = x - (x - targetX) / 10;
                break;
            }
            case 54: {
                final int targetX = target.posX - Display2.width / 3 > 0 ? target.posX - Display2.width / 3 : 0;
                if (x < targetX) {
                    newX = x + (targetX - x) / 10;
                    break;
                }
                newX = x - (x - targetX) / 10;
                break;
            }
            default: {
                final int targetX = target.posX - (Display2.width >> 1) > 0 ? target.posX - (Display2.width >> 1) : 0;
                if (x < targetX) {
                    newX = x + (targetX - x) / 10;
                    break;
                }
                newX = x - (x - targetX) / 10;
                break;
            }
        }
        final int targetY = target.posY - (Display2.height >> 1) > 0 ? target.posY - (Display2.height >> 1) : 0;
        // Clamp to the last full screen, then to 0, as in readMap.
        final int clampedX = newX < this.mg_x - Display2.width ? newX : this.mg_x - Display2.width;
        final int clampedY = targetY < this.mg_y - Display2.height ? targetY : this.mg_y - Display2.height;
        this.setScroll((clampedX > 0) ? clampedX : 0, (clampedY > 0) ? clampedY : 0);
    }

    /**
     * Maps are looked up through mapTypeSeq; linkTable[mapType][curMapIdx] holds a type and a
     * next-map index for each link, in pairs.
     */
    public final void buildLinks(final MapData[] maps, final int[][][] linkTable, final int[] mapTypeSeq, final int mapType, final int curMapIdx) {
        final MapData mapData = maps[mapTypeSeq[curMapIdx]];
        this.links = new Link[mapData.links.length];
        final int[] mapLinks = linkTable[mapType][curMapIdx];
        System.out.println("mapTypeSeq[curMapIdx] = " + mapTypeSeq[curMapIdx]);
        System.out.println("lenght = " + mapLinks.length);
        System.out.println("mapType = " + mapType);
        System.out.println("curMapIdx = " + curMapIdx);
        System.out.println("mapLinkList = " + this.links.length);
        for (int i = 0; i < this.links.length; ++i) {
            final Rect rect = new Rect(maps[mapTypeSeq[curMapIdx]].getLinkX(i), maps[mapTypeSeq[curMapIdx]].getLinkY(i), maps[mapTypeSeq[curMapIdx]].getLinkWidth(i), maps[mapTypeSeq[curMapIdx]].getLinkHeight(i));
            // Link i reads its pair at 2i and 2i+1, so link 2 uses entries 4 and 5.
            int type = mapLinks[i << 1];
            final int next = mapLinks[(i << 1) + 1];
            System.out.println("type = " + type + "  next = " + next);
            //转为目标地图上相对的入口方向
            switch (type) {
                case 0: {
                    type = 1;
                    break;
                }
                case 1: {
                    type = 0;
                    break;
                }
                case 2: {
                    type = 3;
                    break;
                }
                case 3: {
                    type = 2;
                    break;
                }
                default:
                    break;
            }
            // The first target link of the mirrored type sets the arrival point; with no match
            // links[i] stays null.
            for (int j = 0; j < maps[mapTypeSeq[next]].links.length; ++j) {
                if (type == maps[mapTypeSeq[next]].getLinkType(j)) {
                    this.links[i] = new Link(GameContext.getMapName(next), rect, maps[mapTypeSeq[next]].getLinkX(j), maps[mapTypeSeq[next]].getLinkY(j), next, type);
                    break;
                }
            }
        }
    }

	//判断连接
    public final void checkLinks(final int x, final int y, final int direction) {
        // Runs only with links built, linksEnabled set and a controlRects count other than 1.
        if (this.links != null && MapScreen.linksEnabled && GameContext.controlRects.length != 1) {
            for (int i = 0; i < this.links.length; ++i) {
                final Link link = this.links[i];
                final Rect area = link.area;
                final int width = area.width;
                final int height = area.height;
                boolean inside;
                //判断点 (x, y) 是否在连接区域内，含整数溢出处理
                test: {
                    // A negative width or height makes the area empty.
                    if ((width | height | 1 | 1) < 0) {
                        inside = false;
                        break test;
                    }
                    if (x < area.x || y < area.y) {
                        inside = false;
                        break test;
                    }
                    // Right and bottom edges are exclusive: an area at x 0 with width 16 accepts x
                    // 0 to 15, since x 16 gives nextX 17, which is past right.
                    final int right = width + area.x;
                    final int nextX = x + 1;
                    // nextX not above x means x + 1 overflowed, and the point counts only when
                    // right overflowed as well and lies beyond it.
                    if (nextX <= x) {
                        if (right >= area.x || nextX > right) {
                            inside = false;
                            break test;
                        }
                    }
                    else if (right >= area.x && nextX > right) {
                        inside = false;
                        break test;
                    }
                    final int bottom = height + area.y;
                    final int nextY = y + 1;
                    if (nextY <= y) {
                        inside = !(bottom >= area.y || nextY > bottom);
                    }
                    else {
                        inside = !(bottom >= area.y && nextY > bottom);
                    }
                }
                // The point must lie inside and the direction must equal the link's stored,
                // mirrored type.
                if (inside && direction == link.direction) {
                    GameContext.mapId = link.targetMap;
                    if (!GameContext.visitedMaps[GameContext.mapId]) {
                        ++MapScreen.lastTarget;
                    }
                    // Only the first matching link is used before returning.
                    MapUtil.changeMap(this.gameContext.gameScreen, link.targetName, link.targetX, link.targetY);
                    return;
                }
            }
        }
    }

    public final void requestZOrderSort() {
        // Only flags the request; the actor list is re-sorted and zOrder rebuilt on the next
        // paint.
        this.zOrderReorder = true;
    }
}
