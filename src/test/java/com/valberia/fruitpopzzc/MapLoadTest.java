/*
 * Two tests of level loading. The first opens a world through the UI to reach the live GameLevel
 * and GameSceneSet. It then loads every level of every world and compares each BMTMap with WORLDS,
 * a readable copy of the level: size, time limit, per-cell flags and entities, the player, enemy
 * move and action types, items and the baked background. The second feeds hand-made input to
 * CompressedTMXLoader, ZipTexCompressor and BMTMap and expects malformed containers and missing or
 * malformed map properties to be rejected.
 */
package com.valberia.fruitpopzzc;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;

import com.valberia.fruitpopzzc.gamescene.adt.GameScene;
import com.valberia.fruitpopzzc.gamescene.adt.GameSceneSet;
import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.BMTTile;
import com.valberia.fruitpopzzc.map.entity.characters.npc.BaseNPCCharacter;
import com.valberia.fruitpopzzc.map.entity.characters.npc.enemy.*;
import com.valberia.fruitpopzzc.map.entity.characters.player.MangoBoy;
import com.valberia.fruitpopzzc.map.entity.exception.BMTMapLoadException;
import com.valberia.fruitpopzzc.map.entity.objects.*;
import com.valberia.fruitpopzzc.map.utils.BMTBackgroundTextureSource;
import com.valberia.fruitpopzzc.map.utils.CompressedTMXLoader;
import com.valberia.fruitpopzzc.map.utils.ZipTexCompressor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXTiledMap;
import org.anddev.andengine.entity.layer.tiled.tmx.util.exception.TMXLoadException;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h480dp-land")
public class MapLoadTest {
	/** Per level of scenes.def: time limit, enemy letter:move class (+ = On_Obstacle_Action), row,col:item (hidden when on 'c'), grid. */
	private static final String[][][] WORLDS = {
		{
			{ "90", "K:NaiveMove", "2,2:ItemMorePower",
				"#########", "##@K#...#", "#..#..c.#", "#.......#", "#...c.c.#", "#.......#", "#########" },
			{ "180", "D:RoundCornerMove R:RandomRoundCornerMove F:DodgeBombMove+ M:ShortDistanceTrackMove",
				"1,2:ItemMoreBombs 2,3:ItemMoreSpeed 4,5:ItemMoreLifes",
				"###########", "#@....f..D#", "#.#c#.#m#.#", "#..c..f...#", "#m#.#c#.#c#", "#.f..M.c..#", "#.#c#.#.#.#",
				"#R...m..F.#", "###########" },
			{ "200", "B:FullPathTrackMove+ H:LongDistanceTrackMove K:RoundCornerMove", "1,3:ItemShield 3,3:ItemSuperStar",
				"#############", "#@....c....B#", "#.#.#.#.#.#.#", "#..c..f..c..#", "#.#m#.#.#m#.#", "#..c..f..c..#",
				"#.#.#.#.#.#.#", "#K....c....H#", "#############" },
		}, {
			{ "150", "C:RandomRoundCornerMove O:RoundCornerMove", "1,3:ItemGlove 5,3:ItemCoinSilver 3,3:ItemCoinGold",
				"###########", "#@...~~...#", "#.#.#~~#c.#", "#..c.....C#", "#>>>>>>>>.#", "#.c..~~.m.#", "#.#.#~~#..#",
				"#O.......c#", "###########" },
			{ "240", "C:ShortDistanceTrackMove O:FullPathTrackMove P:DodgeBombMove+", "1,2:ItemMoreLifes 2,3:ItemMorePower 8,9:ItemMoreBombs",
				"#############", "#@....v....C#", "#.#c#.v.#c#.#", "#..~~.v.~~..#", "#.#~~.v.~~#.#", "#..c..v..c..#",
				"#.#.#mvm#.#.#", "#..~~.v.~~..#", "#.#c#.v.#c#.#", "#O....v....P#", "#############" },
		},
	};
	/**
	 * A letter's position here picks the expected class at the same index in ENEMIES: 'K' is Cat
	 * and 'P' is Hippo. In a WORLDS grid, '@' is the player, 'f' a DynamicBackgroundTile, '~' a
	 * WaterPool, '>' and 'v' MovingGround, and '#', 'c' and 'm' carry status flags.
	 */
	private static final String LETTERS = "KDRFMHBCOP";
	private static final Class<?>[] ENEMIES = { Cat.class, Dog.class, Rat.class, Fox.class, Monkey.class, Hedgehog.class,
		Bear.class, Crab.class, Crocodile.class, Hippo.class };

	@Rule
	public TemporaryFolder mTemp = new TemporaryFolder();

	@Test
	public void everyLevelOfBothWorldsLoadsIntoABMTMap() {
		Game game = Game.launch();
		MainMenuScene mm = Game.field(game.activity, "mMainMenuScene");
		SceneSelectScene ss = Game.field(mm, "mSceneSelectScene");
		// Single play, then the first world card, creates the scene select and level select
		// objects whose fields are read below.
		game.tap((Shape) Game.field(mm, "mSinglePlayButton"));
		game.advance(1);
		game.tap((Shape) ((java.util.List<?>) Game.field(ss, "mManagedSceneNails")).get(0));
		game.advance(1);
		// This GameLevel is reused to load every level directly, without going through level
		// select.
		GameLevel gl = Game.field(Game.field(ss, "mLevelSelectScene"), "mGameLevel");
		GameSceneSet set = Game.field(ss, "mGameSceneSet");
		// Scene and level counts must match, so every scene or level added to scenes.def needs a
		// WORLDS entry in the same order.
		assertEquals(WORLDS.length, set.getSceneCount());
		for (int s = 0; s < WORLDS.length; s++) {
			GameScene scene = set.getGameScene(s);
			assertEquals(WORLDS[s].length, scene.getLevelCount());
			for (int l = 0; l < WORLDS[s].length; l++) {
				// loadMap and then prepareMap build the level's mBMTMap, which checkMap reads.
				gl.loadMap(scene, l);
				gl.prepareMap();
				checkMap(Game.<BMTMap>field(gl, "mBMTMap"), WORLDS[s][l], scene.sceneKey + " " + l, game.activity.getEngine().getTextureManager());
			}
		}
		game.close();
	}

	private static void checkMap(BMTMap map, String[] level, String name, TextureManager textures) {
		// The first three strings are metadata, so rows is the length minus 3, and the column
		// count comes from the first grid row. Example: the first level of world 0 has 10 strings,
		// so 7 rows of 9 columns.
		final int rows = level.length - 3, cols = level[3].length();
		assertEquals(name, rows, map.getRowCount());
		assertEquals(name, cols, map.getColCount());
		assertEquals(name, Integer.parseInt(level[0]), map.getSecondsLimitation());
		int enemies = 0, playerRow = -1, playerCol = -1;
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				final char ch = level[r + 3].charAt(c);
				final BMTTile tile = map.getTile(r, c);
				final String at = name + " (" + r + "," + c + ") " + ch;
				// Status 2, 4 and 8 must each be set exactly on '#', 'c' and 'm' cells
				// respectively, and clear everywhere else.
				assertEquals(at, ch == '#', tile.testStatus(2));
				assertEquals(at, ch == 'c', tile.testStatus(4));
				assertEquals(at, ch == 'm', tile.testStatus(8));
				final int enemy = LETTERS.indexOf(ch);
				if (enemy >= 0) {
					enemies++;
					// An enemy only has to be present on its tile; the total is compared with
					// getEnemyRemain after the scan.
					assertNotNull(at, entity(tile, ENEMIES[enemy]));
				} else if (ch == '@') {
					playerRow = r;
					playerCol = c;
				} else if (ch == 'c') {
					// Obstacles on 'c' score 10.
					assertEquals(at, 10, ((Obstacle) entity(tile, Obstacle.class)).getScore());
				} else if (ch == 'm') {
					// Movable obstacles on 'm' score 20.
					assertEquals(at, 20, ((Obstacle) entity(tile, MovableObstacle.class)).getScore());
				} else if (ch == 'f') {
					assertNotNull(at, entity(tile, DynamicBackgroundTile.class));
				} else if (ch == '~') {
					assertNotNull(at, entity(tile, WaterPool.class));
				} else if (ch == '>' || ch == 'v') {
					final MovingGround ground = (MovingGround) entity(tile, MovingGround.class);
					// '>' needs x velocity -32 and y 0, and 'v' needs x 0 and y 32, each within
					// 0.01.
					assertEquals(at, ch == '>' ? -32f : 0f, Game.<Float>field(ground, "mVelocityX"), 0.01f);
					assertEquals(at, ch == 'v' ? 32f : 0f, Game.<Float>field(ground, "mVelocityY"), 0.01f);
				}
			}
		}
		assertEquals(name, enemies, map.getEnemyRemain());
		// The player must be a MangoBoy at the '@' cell, and that same object must be among the
		// tile's entities.
		assertTrue(name, map.getPlayer() instanceof MangoBoy);
		assertEquals(name, playerRow, map.getPlayer().getTileRow());
		assertEquals(name, playerCol, map.getPlayer().getTileCol());
		assertSame(name, map.getPlayer(), entity(map.getTile(playerRow, playerCol), MangoBoy.class));

		// Each spec is a letter, a colon, a class name and an optional '+'. Example:
		// "F:DodgeBombMove+" expects the Fox on the 'F' cell to have a DodgeBombMove and an
		// OnObstacleAction; without '+' the action must be NaiveAction.
		for (String move : level[1].split(" ")) {
			// tileOf returns the first cell holding the letter, so if a letter appears twice, only
			// the first enemy's move is checked.
			final BMTTile tile = tileOf(map, level, move.charAt(0));
			final BaseNPCCharacter npc = (BaseNPCCharacter) entity(tile, ENEMIES[LETTERS.indexOf(move.charAt(0))]);
			assertEquals(name + " " + move, move.substring(2).replace("+", ""), npc.getAIMove().getClass().getSimpleName());
			assertEquals(name + " " + move, move.endsWith("+") ? "OnObstacleAction" : "NaiveAction", npc.getIAIAction().getClass().getSimpleName());
		}
		for (String item : level[2].split(" ")) {
			// Splits on both ',' and ':'. Example: "4,5:ItemMoreLifes" gives row 4, column 5 and
			// ItemMoreLifes.
			final String[] parts = item.split("[,:]");
			final int r = Integer.parseInt(parts[0]), c = Integer.parseInt(parts[1]);
			final BMTTile tile = map.getTile(r, c);
			// An item on a 'c' cell is stored as the obstacle's hidden item. Example: in world 0's
			// second level, 2,3 falls on 'c', so ItemMoreSpeed is read from the obstacle, while
			// 1,2 falls on '.' and is read with getItem.
			final Object found = level[r + 3].charAt(c) == 'c' ? tile.getObstacle().getHidenItem() : tile.getItem();
			assertNotNull(name + " " + item, found);
			assertEquals(name + " " + item, parts[2], found.getClass().getSimpleName());
		}

		final Sprite background = Game.field(map, "mBackground");
		// The background sprite spans the whole map.
		assertEquals(name, map.getWidth(), background.getWidth(), 0f);
		assertEquals(name, map.getHeight(), background.getHeight(), 0f);
		// false means the manager already holds the texture, so the map must have loaded its
		// background itself.
		assertFalse(name + " background texture already loaded", textures.loadTexture(Game.<Texture>field(map, "mBackgroundTexture")));
		// Baking again gives 32 pixels per cell. Example: 9 columns by 7 rows gives 288x224.
		final Bitmap baked = Game.<BMTBackgroundTextureSource>field(map, "mBgTextureSource").onLoadBitmap();
		assertEquals(name, cols * 32, baked.getWidth());
		assertEquals(name, rows * 32, baked.getHeight());
	}

	private static BMTTile tileOf(BMTMap map, String[] level, char ch) {
		for (int r = 3; r < level.length; r++) {
			if (level[r].indexOf(ch) >= 0) {
				// Map rows are the string index minus the 3 metadata rows.
				return map.getTile(r - 3, level[r].indexOf(ch));
			}
		}
		throw new AssertionError("no " + ch);
	}

	private static Object entity(BMTTile tile, Class<?> type) {
		for (int i = 0; i < tile.getEntityCount(); i++) {
			final IEntity e = tile.getEntity(i);
			// Exact class match, so an entity whose class is a subclass of the requested type is
			// not returned.
			if (e.getClass() == type) {
				return e;
			}
		}
		return null;
	}

	@Test
	public void containerAndMapRulesRejectBadFiles() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		// A standalone TextureManager, since this test starts no game activity.
		final TextureManager textures = new TextureManager();
		final CompressedTMXLoader loader = new CompressedTMXLoader(context, textures);

		// A file outside the container gets no stream, and the parser's read of it fails.
		try {
			loader.loadFromAsset(context, "levels/", "scenes.def");
			fail("plain file loaded");
		} catch (TMXLoadException expected) {
		}
		try {
			loader.loadFromAsset(context, "levels/forest/", "level9.tmx.tex");
			fail("missing file loaded");
		} catch (TMXLoadException expected) {
			// The message names only the file, not the folder.
			assertEquals("Could not load TMXTiledMap from asset: level9.tmx.tex", expected.getMessage());
		}

		// compressFile output round-trips; plain bytes, a changed tag or magic give null.
		final byte[] noActionLayer = tmx("<property name=\"PlayerPos\" value=\"1,1\"/>");
		final File plain = mTemp.newFile(), packed = mTemp.newFile();
		Files.write(plain.toPath(), noActionLayer);
		// compressFile returns true on success, and decompressing must give back exactly the input
		// bytes.
		assertTrue(ZipTexCompressor.compressFile(plain.getPath(), packed.getPath()));
		assertArrayEquals(noActionLayer, readAll(ZipTexCompressor.getDecompressedStream(packed.getPath())));
		assertNull(ZipTexCompressor.getDecompressedStream(new ByteArrayInputStream(noActionLayer)));
		// Each offset gets a fresh copy with its lowest bit flipped, so each corruption is tested
		// on its own.
		for (int offset : new int[] { 10, 32 }) {
			final byte[] bad = Files.readAllBytes(packed.toPath());
			bad[offset] ^= 1;
			assertNull("byte " + offset, ZipTexCompressor.getDecompressedStream(new ByteArrayInputStream(bad)));
		}

		// BMTMap.load needs ActionLayer, and PlayerPos as exactly "row,col".
		final TMXTiledMap unplayable = loader.load(ZipTexCompressor.getDecompressedStream(packed.getPath()), "levels/forest/");
		// The TMX parser accepts this map, as its 3 tile columns show; only BMTMap rejects it.
		assertEquals(3, unplayable.getTileColumns());
		try {
			new BMTMap(context, textures, "levels/forest/", null).load(unplayable, null);
			fail("map without ActionLayer loaded");
		} catch (BMTMapLoadException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("ActionLayer"));
		}
		// This map has ActionLayer, so the failure can only come from PlayerPos having three
		// numbers.
		final TMXTiledMap badPlayerPos = loader.load(new ByteArrayInputStream(tmx(
				"<property name=\"ActionLayer\" value=\"3\"/><property name=\"PlayerPos\" value=\"1,1,2\"/>")), "levels/forest/");
		try {
			new BMTMap(context, textures, "levels/forest/", null).load(badPlayerPos, null);
			fail("PlayerPos 1,1,2 loaded");
		} catch (BMTMapLoadException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("player pos"));
		}
	}

	private static byte[] tmx(String properties) {
		// Minimal TMX document: a 3x3 orthogonal map of 32-pixel tiles with the given properties
		// and no layers or tilesets.
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<map version=\"1.0\" orientation=\"orthogonal\" width=\"3\" height=\"3\""
				+ " tilewidth=\"32\" tileheight=\"32\"><properties>" + properties + "</properties></map>\n").getBytes();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		// Reads to the end and then closes the stream.
		final byte[] bytes = in.readAllBytes();
		in.close();
		return bytes;
	}
}
