/*
 * Checks the first battle map and the field's behaviour in one battle that Battle.start opens once
 * for the whole class. The tests cover the loaded map data, depth-ordered drawing, tile blocking,
 * hero movement and switching, the camera, map links, pathfinding and the five AI types. Checks
 * that read or set state run inside Host.onGameThread, while the key tests send keys through
 * Host.key and assert once it returns. All tests share and change this one battle, so hero
 * positions and facings set by one test can carry into the next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class BattleFieldTest {
	/**
	 * One battle for the whole class, started once in start.
	 */
	private static GameContext battle;

	@BeforeClass
	public static void start() {
		battle = Battle.start();
	}

	@Test
	public void theFirstMapIsReadBack() {
		Host.onGameThread(new Runnable() {
			public void run() {
				MapScreen map = battle.map;
				// The first map is 40 by 30 tiles of 16 pixels, so its pixel width mg_x is 640.
				assertEquals(40, map.getTileWidth());
				assertEquals(30, map.getTileHeight());
				assertEquals(640, map.mg_x);
				assertFalse(map.isWalkable(0, 0));
				assertTrue(map.isWalkable(5, 5));
				// Column 13 of row 19 lies in the wall used by the movement and path tests; a
				// negative column is not walkable either.
				assertFalse(map.isWalkable(13, 19));
				assertFalse(map.isWalkable(-1, 5));
				Tile[][][] tiles = (Tile[][][]) Host.field(map, "mb");
				assertEquals(2, tiles.length);
				// Two tile layers: layer 0 at row 5, column 7 holds (5 + 7) % 8 = 4; layer 1 is
				// empty there but holds 8 + 4 = 12 at row 0, column 4.
				assertEquals((5 + 7) % 8, tiles[0][5][7].index);
				assertNull(tiles[1][5][7]);
				assertEquals(8 + (0 * 3 + 4) % 8, tiles[1][0][4].index);
				// Two ground objects: a rock item at x 96 and an Actor.
				GameObject[] ground = (GameObject[]) Host.field(map, "groundObjects");
				assertEquals(2, ground.length);
				assertEquals("rock", ((Item) ground[0]).imageName);
				assertEquals(96, ground[0].posX);
				assertTrue(ground[1] instanceof Actor);
				assertEquals(2, ((GameObject[]) Host.field(map, "sortedObjects")).length);
				assertEquals(1, ((GameObject[]) Host.field(map, "topObjects")).length);
				assertEquals(1, map.animatedActors.size());
				assertEquals(1, ((Vector) Host.field(map, "triggerActors")).size());
				assertEquals(1, battle.spriteManager.mapSprites.size());
				assertEquals(1, ((Object[]) Host.field(map, "layers")).length);
				// Seven actors in the list. Ids 0 and 1 are the two heroes, as playerObjects[1 -
				// id] below shows, and the rest must cover every type from 1 to 5.
				assertEquals(7, map.objects.count);
				boolean[] types = new boolean[6];
				for (ActorObject actor = map.objects.head; actor != null; actor = actor.next)
					if (actor.id >= 2)
						types[Host.intField(actor, "type")] = true;
				for (int type = 1; type <= 5; type++)
					assertTrue("type " + type, types[type]);
			}
		});
	}

	@Test
	public void actorsAndObjectsAreDrawnInDepthOrderAnActorByItsFeet() {
		Host.onGameThread(new Runnable() {
			public void run() {
				// the hero's feet just above an object's lower edge: the object is drawn over it
				GameObject object = ((GameObject[]) Host.field(battle.map, "sortedObjects"))[0];
				ActorObject player = battle.getPlayer();
				// One pixel above the object's base makes the hero sort before the object.
				player.setPosition(object.posX, object.getBaseY() - 1);
				// Only a request; paint runs next, so zOrder and numZSorteds are filled when they
				// are read.
				battle.map.requestZOrderSort();
				battle.map.paint(Image.createImage(Display2.width, Display2.height).getGraphics(), 0, 0, false);
				GameObject[] order = (GameObject[]) Host.field(battle.map, "zOrder");
				int drawn = Host.intField(battle.map, "numZSorteds");
				// The actors plus the two sortedObjects.
				assertEquals(battle.map.objects.count + 2, drawn);
				for (int i = 1; i < drawn; i++)
					assertTrue(order[i - 1].getBaseY() <= order[i].getBaseY());
				// The actor list itself is also left in base-y order.
				for (ActorObject actor = battle.map.objects.head; actor.next != null; actor = actor.next)
					assertTrue(actor.getBaseY() <= actor.next.getBaseY());
				int playerAt = -1, objectAt = -1;
				for (int i = 0; i < drawn; i++) {
					if (order[i] == player)
						playerAt = i;
					if (order[i] == object)
						objectAt = i;
				}
				// Earlier in the order means drawn first, so the object covers the hero.
				assertTrue(playerAt < objectAt);
			}
		});
	}

	@Test
	public void aTileIsFreeWhenWalkableAndNoBlockingActorStandsOnIt() {
		Host.onGameThread(new Runnable() {
			public void run() {
				MapScreen map = battle.map;
				ActorObject blocker = null, passable = null;
				for (ActorObject actor = map.objects.head; actor != null; actor = actor.next) {
					// isActive separates the actors that block a tile from those that let others
					// pass.
					if (actor.id >= 2 && actor.isActive())
						blocker = actor;
					if (actor.id >= 2 && !actor.isActive())
						passable = actor;
				}
				ActorObject player = battle.getPlayer();
				assertFalse(map.isFreeTile(player, blocker.posX / 16, blocker.posY / 16));
				// An actor's own tile stays free for that actor; the passable actor's tile is free
				// for the hero, while wall tile 0, 0 and column 40, one past the last, are not.
				assertTrue(map.isFreeTile(blocker, blocker.tileX, blocker.tileY));
				assertTrue(map.isFreeTile(player, passable.tileX, passable.tileY));
				assertFalse(map.isFreeTile(player, 0, 0));
				assertFalse(map.isFreeTile(player, 40, 5));
			}
		});
	}

	@Test
	public void anArrowFirstTurnsTheHeroThenStepsItAndAWallStopsIt() {
		final ActorObject hero = battle.getPlayer();
		Host.onGameThread(new Runnable() {
			public void run() {
				// facing right in the tile right of the wall at columns 12 to 15
				hero.setPosition(16 * 16 + 8, 19 * 16 + 8);
				hero.setDirection(54);
				hero.resetOffsets();
			}
		});
		// The first press only turns the hero to direction 36 and leaves x at 264; the second
		// moves it to 256; the third leaves it there against the wall.
		Host.key(Host.LEFT);
		assertEquals(36, hero.getDirection());
		assertEquals(16 * 16 + 8, hero.posX);
		Host.key(Host.LEFT);
		assertEquals(16 * 16, hero.posX);
		Host.key(Host.LEFT);
		assertEquals(16 * 16, hero.posX);
	}

	@Test
	public void key9SwitchesTheHeroTheCameraFollowsItAndTheOtherFollowsFromWhereItStands() {
		final ActorObject first = battle.getPlayer();
		final ActorObject second = battle.playerObjects[1 - first.id];
		Host.onGameThread(new Runnable() {
			public void run() {
				// Both heroes on one spot, facing the same way.
				first.setPosition(328, 168);
				second.setPosition(328, 168);
				first.setDirection(0);
				second.setDirection(0);
				first.resetOffsets();
				second.resetOffsets();
			}
		});
		// the first hero steps up; the second stays a step behind
		Host.key(Host.UP);
		// Up moves the first hero to y 160, while the second stays at 168.
		assertEquals(160, first.posY);
		assertEquals(168, second.posY);
		// Key 9 makes the second hero the player and points the camera target id at it; the first
		// stays at y 160.
		Host.key(Canvas.KEY_NUM9);
		assertTrue(battle.getPlayer() == second);
		assertEquals(second.id, Display2.cameraTargetId);
		assertEquals(160, first.posY);
		// After two presses the new hero stands at x 320, and the first, which stood at 328, 160,
		// is now at 320, 168.
		Host.key(Host.LEFT);
		Host.key(Host.LEFT);
		assertEquals(320, second.posX);
		assertEquals(320, first.posX);
		assertEquals(168, first.posY);
	}

	@Test
	public void theCameraFollowsTheHeroAndStaysOnTheMap() {
		Host.onGameThread(new Runnable() {
			public void run() {
				ActorObject player = battle.getPlayer();
				int x = player.posX, y = player.posY;
				// Near the bottom-right corner the scroll clamps to map size less screen size: 640
				// - width and 480 - height.
				player.setPosition(630, 470);
				for (int i = 0; i < 100; i++)
					battle.map.followTarget();
				assertEquals(640 - Display2.width, battle.map.scrollX);
				assertEquals(480 - Display2.height, battle.map.scrollY);
				// Near the top-left scrollY clamps to 0, while scrollX only approaches 0.
				player.setPosition(8, 60);
				for (int i = 0; i < 100; i++)
					battle.map.followTarget();
				// the camera eases by a tenth of the gap, so it rests within 10 pixels
				assertTrue(battle.map.scrollX < 10);
				assertEquals(0, battle.map.scrollY);
				player.setPosition(x, y);
				// a map 10 tiles wide, narrower than the screen, is painted from its left edge
				MapScreen map = battle.map;
				int columns = map.mw;
				// mw and mg_x are restored before the assert, so later tests see the real map.
				map.mw = 10;
				map.mg_x = 160;
				map.paint(Image.createImage(Display2.width, Display2.height).getGraphics(), 0, 0, false);
				map.mw = columns;
				map.mg_x = 16 * columns;
				assertEquals(0, map.scrollX);
			}
		});
	}

	@Test
	public void aLinkFiresOnlyInsideItsAreaFacingItsWayAndLoadsTheLinkedMap() {
		// lastTarget before the trip; one change of map must raise it by one, and the way back
		// must not raise it again.
		final int before = MapScreen.lastTarget;
		Host.onGameThread(new Runnable() {
			public void run() {
				// The first two calls load nothing and mapId stays 0; only after the hero faces 54
				// does the call at 620, 150 load map 1.
				battle.map.checkLinks(300, 150, 2);
				battle.map.checkLinks(620, 150, 3);
				assertEquals(0, GameContext.mapId);
				battle.getPlayer().setDirection(54);
				battle.map.checkLinks(620, 150, 2);
			}
		});
		// Map m1 is loaded with the hero at 0, 80 and marked visited.
		assertEquals(1, GameContext.mapId);
		assertEquals("m1.map", battle.map.mapname);
		assertTrue(GameContext.visitedMaps[1]);
		assertEquals(before + 1, MapScreen.lastTarget);
		assertEquals(0, battle.getPlayer().posX);
		assertEquals(80, battle.getPlayer().posY);
		// The way back is tried only after linksEnabled is set again.
		Host.waitFor(new Host.Condition() {
			public boolean holds() {
				return MapScreen.linksEnabled;
			}
		});
		Host.onGameThread(new Runnable() {
			public void run() {
				battle.getPlayer().setDirection(36);
				battle.map.checkLinks(10, 150, 3);
			}
		});
		// Back on m0 with the hero at x 608.
		assertEquals("m0.map", battle.map.mapname);
		assertEquals(608, battle.getPlayer().posX);
		assertEquals(before + 1, MapScreen.lastTarget);
	}

	@Test
	public void findPathGoesAroundWallsByTheShortestWayOrGivesNull() {
		Host.onGameThread(new Runnable() {
			public void run() {
				// A separate actor made only for the search.
				ActorObject walker = new ActorObject(2, null, battle.pathFinder);
				walker.setPosition(11 * 16 + 8, 19 * 16 + 8);
				// From column 11 to 16 on row 19, the wall in columns 12 to 15 forces a detour of
				// 9 steps instead of 5, the last at row 19, column 16.
				int[] path = battle.pathFinder.findPath(walker, 16 * 16 + 8, 19 * 16 + 8);
				assertEquals(9, path.length);
				assertEquals(19 << 16 | 16, path[8]);
				int column = 11, row = 19;
				for (int i = 0; i < path.length; i++) {
					// Each entry is unpacked the way findPath packs it: row in the high 16 bits,
					// column in the low 16; each step must be one tile from the last and walkable.
					int nextColumn = path[i] & 0xFFFF, nextRow = path[i] >>> 16;
					assertEquals(1, Math.abs(nextColumn - column) + Math.abs(nextRow - row));
					assertTrue(battle.map.isWalkable(nextColumn, nextRow));
					column = nextColumn;
					row = nextRow;
				}
				assertTrue(walker.path == path);
				// Column 13, row 19 is wall, so findPath returns null and also clears the walker's
				// stored path.
				assertNull(battle.pathFinder.findPath(walker, 13 * 16, 19 * 16));
				assertNull(walker.path);
			}
		});
	}

	@Test
	public void eachAiTypeMovesItsOwnWay() {
		Host.onGameThread(new Runnable() {
			public void run() {
				MapScreen map = battle.map;
				PathFinder finder = battle.pathFinder;
				ActorObject leader = new ActorObject(2, null, finder);
				leader.setPosition(20 * 16 + 8, 25 * 16 + 8);

				ActorObject follower = new ActorObject(3, leader, finder);
				follower.setPosition(20 * 16 + 8, 27 * 16 + 8);
				// Type 1 plans a path that ends on a tile next to the leader at column 20, row 25.
				follower.setType(1);
				follower.think(map);
				int last = follower.path[follower.path.length - 1];
				assertEquals(1, Math.abs((last & 0xFFFF) - 20) + Math.abs((last >>> 16) - 25));

				ActorObject chaser = new ActorObject(3, leader, finder);
				chaser.setPosition(21 * 16 + 8, 25 * 16 + 8);
				chaser.setType(2);
				// Type 2, with the leader facing direction 0, steps up: offsetY becomes -16.
				leader.direction = 0;
				chaser.think(map);
				assertEquals(-16, chaser.offsetY);

				ActorObject rover = new ActorObject(4, leader, finder);
				rover.setPosition(22 * 16 + 8, 22 * 16 + 8);
				rover.setType(3);
				// Type 3 may take many calls to think before it plans a path, so it is retried up
				// to 1000 times.
				for (int i = 0; i < 1000 && rover.path == null; i++)
					rover.think(map);
				assertNotNull(rover.path);

				ActorObject trail = new ActorObject(4, null, finder);
				trail.setPosition(18 * 16 + 8, 25 * 16 + 8);
				trail.setType(4);
				// Type 4, two tiles left of its leader, moves 32 pixels right and faces direction
				// 33.
				trail.setLeader(leader);
				leader.setPosition(20 * 16 + 8, 25 * 16 + 8);
				trail.think(map);
				assertEquals(32, trail.offsetX);
				assertEquals(33, trail.getDirection());

				ActorObject wanderer = new ActorObject(4, leader, finder);
				wanderer.setPosition(24 * 16 + 8, 25 * 16 + 8);
				wanderer.setType(5);
				// Type 5 must start moving within 100 calls to think.
				for (int i = 0; i < 100 && wanderer.offsetX == 0 && wanderer.offsetY == 0; i++)
					wanderer.think(map);
				assertTrue(wanderer.offsetX != 0 || wanderer.offsetY != 0);
			}
		});
	}
}
