/*
 * Robolectric play tests that drive GameLevel through taps, direction-stick touches and clock
 * advances. enter taps Play, the Forest card and a level nail, then returns the single GameLevel
 * that level select holds. closeHelp dismisses the two help pages that open on entry, and tests
 * call it before steering the player. walk holds the stick until the player reaches a tile, while
 * map, inHud and enemy read state out of the level. The tests cover pickups, bombs, scoring, pass
 * and fail results, pausing, pinch zoom, enemy path choice and conveyors.
 */
package com.valberia.fruitpopzzc;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import com.valberia.fruitpopzzc.Control.DirectionScreenControl;
import com.valberia.fruitpopzzc.dialog.IGameDialog;
import com.valberia.fruitpopzzc.dialog.PauseGameDialog;
import com.valberia.fruitpopzzc.gamescene.adt.GameSceneSet;
import com.valberia.fruitpopzzc.gamescore.LocalScoreHelper;
import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.BMTTile;
import com.valberia.fruitpopzzc.map.entity.characters.ai.move.LongDistanceTrackMove;
import com.valberia.fruitpopzzc.map.entity.characters.npc.enemy.Enemy;
import com.valberia.fruitpopzzc.map.entity.characters.player.Player;
import com.valberia.fruitpopzzc.map.utils.BMTCamera;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;
import com.valberia.fruitpopzzc.map.weapon.bullets.Bomb;
import com.valberia.fruitpopzzc.map.weapon.bullets.FlameNormal;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.shape.Shape;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h480dp-land")
public class PlayTest {
	private static LevelSelectScene levelSelect(Game game) {
		// The level-select scene is reached through the main menu and world select, the same chain
		// that enter taps through.
		return Game.field(Game.field(Game.field(game.activity, "mMainMenuScene"), "mSceneSelectScene"), "mLevelSelectScene");
	}

	/** Play, forest card, then the nail of the given level, as a player taps them. */
	private static GameLevel enter(Game game, int level) {
		MainMenuScene mm = Game.field(game.activity, "mMainMenuScene");
		SceneSelectScene ss = Game.field(mm, "mSceneSelectScene");
		LevelSelectScene ls = levelSelect(game);
		game.tap((Shape) Game.field(mm, "mSinglePlayButton"));
		// Each tap gets a full second so that the scene transition ends before the next tap.
		game.advance(1);
		game.tap((Shape) ((java.util.List<?>) Game.field(ss, "mManagedSceneNails")).get(0));
		game.advance(1);
		// The LevelNail array is read as Object[], which Java array covariance allows, and indexed
		// by level number.
		game.tap((Shape) ((Object[]) Game.field(ls, "mLevelNails"))[level]);
		game.advance(1);
		// The same GameLevel object is reused for every level, so callers keep the returned
		// reference across Next, Reset and Restart.
		GameLevel gl = Game.field(ls, "mGameLevel");
		assertSame(gl.getScene(), game.scene());
		return gl;
	}

	/** Taps through both help pages. */
	private static void closeHelp(Game game) {
		// Both taps land at the screen centre, 360,240 on 720x480; one tap per help page, each
		// given a second to close.
		game.tap(360, 240);
		game.advance(1);
		game.tap(360, 240);
		game.advance(1);
	}

	/** Holds the stick toward (dx, dy) until the player reaches the tile, then lets go. */
	private static void walk(Game game, GameLevel gl, float dx, float dy, int row, int col) {
		Player p = map(gl).getPlayer();
		DirectionScreenControl dsc = Game.field(gl, "mDirectionControl");
		float x = dsc.getX() + dsc.getWidth() / 2 + dx, y = dsc.getY() + dsc.getHeight() / 2 + dy;
		game.touch(MotionEvent.ACTION_DOWN, x, y);
		// At most 100 steps of 0.02 s, so the player has 2 s to arrive; the stick is released even
		// on a timeout.
		for (int i = 0; i < 100 && (p.getTileRow() != row || p.getTileCol() != col); i++) {
			game.advance(0.02);
		}
		game.touch(MotionEvent.ACTION_UP, x, y);
		// Comparing strings of the form "row,col" makes a failure show both the expected and the
		// reached tile.
		assertEquals(row + "," + col, p.getTileRow() + "," + p.getTileCol());
	}

	private static BMTMap map(GameLevel gl) {
		return Game.field(gl, "mBMTMap");
	}

	/**
	 * Checks by identity against the HUD's bottom layer, so a hint counts as shown only while it
	 * is still attached there.
	 */
	private static boolean inHud(GameLevel gl, Object shape) {
		ILayer layer = ((HUD) Game.field(gl, "mHUD")).getBottomLayer();
		for (int i = 0; i < layer.getEntityCount(); i++) {
			if (layer.getEntity(i) == shape) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void levelOneHintsBombsItemAndPassThenNext() {
		Game game = Game.launch();
		GameLevel gl = enter(game, 0);
		Shape directionHint = Game.field(gl, "mDirectionInstruction");
		Shape actionHint = Game.field(gl, "mActionInstruction");
		// Help opens by itself when a level starts, and the level leaves dialog mode only after
		// both pages are closed.
		assertTrue(gl.getHelpDialog().isAttached());
		closeHelp(game);
		assertFalse(gl.isInDialogMode());
		assertTrue(inHud(gl, directionHint) && inHud(gl, actionHint));
		assertEquals(1f, directionHint.getAlpha(), 0f);

		BMTMap map = map(gl);
		Player p = map.getPlayer();
		// The weapon starts at power 1, and the pickup on the walk down raises it to 2.
		assertEquals(1, p.getWeapon().getPowerScope());
		// Down the corridor over the Item_Power at (2,2).
		walk(game, gl, 0, 60, 4, 2);
		assertEquals(2, p.getWeapon().getPowerScope());
		// About 1.2 s after the move, the direction hint leaves the HUD and the action hint takes
		// its place.
		game.advance(1.2);
		assertFalse(inHud(gl, directionHint));
		assertTrue(inHud(gl, actionHint));
		assertEquals(1f, actionHint.getAlpha(), 0f);

		// Power 2 from (4,2) reaches the crate at (4,4); shelter at (5,3).
		game.tap((Shape) Game.field(gl, "mActionControl"));
		walk(game, gl, 0, 60, 5, 2);
		walk(game, gl, 60, 0, 5, 3);
		// Tile status 12 at (4,4) must hold while the crate stands and must clear after the 3 s
		// blast, which adds 10 points.
		assertTrue(map.testTileStatus(4, 4, 12));
		game.advance(3);
		assertFalse(inHud(gl, actionHint));
		assertFalse(map.testTileStatus(4, 4, 12));
		assertEquals(10, map.getLevelScore());
		assertEquals(1, map.getEnemyRemain());

		// Back up to (1,2): the bomb there boxes the cat in its pocket.
		walk(game, gl, -60, 0, 5, 2);
		// The player goes back round to (1,2) and bombs there, then walks down out of range so the
		// blast reaches the cat and not the player.
		walk(game, gl, 0, -60, 1, 2);
		game.tap((Shape) Game.field(gl, "mActionControl"));
		walk(game, gl, 0, 60, 4, 2);
		game.advance(5);
		assertEquals(0, map.getEnemyRemain());
		// 110 = 10 for the crate plus 100 for the cat, the value that killing the last enemy adds.
		assertEquals(110, map.getLevelScore());
		IGameDialog result = Game.field(gl, "mLevelResultDialog");
		assertTrue(result.isAttached());
		assertTrue((Boolean) Game.field(result, "mIsGamePassed"));
		assertTrue(((Shape) Game.field(result, "mScoreText")).isVisible());
		assertFalse(((Shape) Game.field(result, "mLevelFailedText")).isVisible());
		// A pass is saved at once, so the forest's passed-level count is already 1 while the
		// dialog is still up.
		assertEquals(1, LocalScoreHelper.getScenePassedLevelCount("forest"));

		game.tap((Shape) Game.field(result, "mNextMenuItem"));
		game.advance(0.5);
		assertEquals(1, gl.getLevelID());
		// Next reuses the same GameLevel for level ID 1, whose clock starts at 180 s.
		assertEquals(180, map(gl).getSecondsRemain());
		assertFalse(gl.isInDialogMode());
		game.close();
	}

	@Test
	public void killedOrOutOfTimeFailsAndResultResetAndBack() {
		Game game = Game.launch();
		GameLevel gl = enter(game, 0);
		closeHelp(game);
		IGameDialog result = Game.field(gl, "mLevelResultDialog");
		Shape failed = Game.field(result, "mLevelFailedText");
		// Standing on one's own bomb.
		game.tap((Shape) Game.field(gl, "mActionControl"));
		// The bomb drops under the player, who does not move, so 4 s is enough for it to go off.
		game.advance(4);
		assertTrue(map(gl).getPlayer().isDead());
		assertTrue(result.isAttached() && failed.isVisible());
		assertFalse((Boolean) Game.field(result, "mIsGamePassed"));

		game.tap((Shape) Game.field(result, "mResetMenuItem"));
		game.advance(0.5);
		assertEquals(0, gl.getLevelID());
		// Reset starts level 0 again with its full 90 s and a living player.
		assertEquals(90, map(gl).getSecondsRemain());
		assertFalse(map(gl).getPlayer().isDead());
		assertFalse(gl.isInDialogMode() || result.isAttached() || failed.isVisible());

		// 93 s is 3 s more than the 90 s limit, so the timeout must already have fired.
		game.advance(93);
		assertTrue(result.isAttached() && failed.isVisible());
		assertFalse(map(gl).getPlayer().isDead() || map(gl).isGamePassed());
		assertFalse((Boolean) Game.field(result, "mIsGamePassed"));

		game.tap((Shape) Game.field(result, "mBackMenuItem"));
		game.advance(1);
		// Back detaches the level and returns to level select.
		assertFalse(gl.isAttached());
		assertSame(levelSelect(game).getScene(), game.scene());
		game.close();
	}

	@Test
	public void playerRemovedAndAddedInOneFrameStillWalks() {
		Game game = Game.launch();
		GameLevel gl = enter(game, 0);
		closeHelp(game);
		Player p = map(gl).getPlayer();
		// Removing and adding the player in the same frame must leave it movable; walk asserts the
		// tile it reaches.
		map(gl).removeTileEntity(p);
		map(gl).addTileEntity(p);
		walk(game, gl, 0, 60, 4, 2);
		game.close();
	}

	/** The last enemy falls under two flames with half a second left: scored once, and the level passes. */
	@Test
	public void lastEnemyKilledUnderTwoFlamesInTheFinalSecondScoresOnceAndPasses() throws Exception {
		// The level is forced to its last half second and two flames are placed on the cat's tile,
		// so the kill and the timeout fall in the same frames.
		Game game = Game.launch();
		GameLevel gl = enter(game, 0);
		closeHelp(game);
		BMTMap map = map(gl);
		// Moving the player to (4,2) keeps it away from the flames that are added below.
		map.getPlayer().setTile(4, 2);
		// The cat is looked up at (1,3) first and then at (1,2).
		Enemy cat = enemy(map, 1, 3, 2);
		java.lang.reflect.Field elapsed = BMTMap.class.getDeclaredField("mSecondsElapsed");
		elapsed.setAccessible(true);
		// mSecondsElapsed has no setter, so it is written through reflection to leave 0.5 s on the
		// clock.
		elapsed.setFloat(map, map.getSecondsLimitation() - 0.5f);
		for (int i = 0; i < 2; i++) {
			map.addTileEntity(new FlameNormal(map.getPlayer().getWeapon(), 1, map, cat.getTileRow(), cat.getTileCol()));
		}
		IGameDialog result = Game.field(gl, "mLevelResultDialog");
		// Polls for up to 6 s (300 steps of 0.02 s) until the result dialog attaches.
		for (int i = 0; i < 300 && !result.isAttached(); i++) {
			game.advance(0.02);
		}
		assertEquals(0, map.getEnemyRemain());
		// 100 and not 200: the cat is scored once even though two flames hit it.
		assertEquals(100, map.getLevelScore());
		assertTrue(result.isAttached());
		assertTrue((Boolean) Game.field(result, "mIsGamePassed"));
		game.close();
	}

	@Test
	public void pauseStopsClockAndItsButtonsWork() {
		Game game = Game.launch();
		GameLevel gl = enter(game, 0);
		closeHelp(game);
		PauseGameDialog pause = Game.field(gl, "mPauseGameDialog");
		Shape pauseButton = Game.field(gl, "mPauseButton");
		game.tap(pauseButton);
		game.advance(0.5);
		// The remaining time is read once the panel is up; three more seconds must not change it.
		int remain = map(gl).getSecondsRemain();
		game.advance(3);
		assertTrue(pause.isAttached() && gl.isInDialogMode());
		assertEquals(remain, map(gl).getSecondsRemain());

		boolean music = BMTResourceFactory.getInstance().isMusicOn();
		game.tap((Shape) Game.field(pause, "mMusicButton"));
		// The music button in the panel flips the same global flag as the menu toggle, and a
		// second tap restores it.
		assertEquals(!music, BMTResourceFactory.getInstance().isMusicOn());
		game.tap((Shape) Game.field(pause, "mMusicButton"));
		assertEquals(music, BMTResourceFactory.getInstance().isMusicOn());

		// Help opened from the panel hands back to the panel, which stays modal.
		game.tap((Shape) Game.field(pause, "mHelpButton"));
		game.advance(0.5);
		assertTrue(gl.getHelpDialog().isAttached());
		closeHelp(game);
		assertFalse(gl.getHelpDialog().isAttached());
		game.advance(3);
		assertTrue(pause.isAttached() && gl.isInDialogMode());
		assertEquals(remain, map(gl).getSecondsRemain());
		// Back closes the pause panel, after which the clock runs again.
		game.back();
		assertFalse(pause.isAttached() || gl.isInDialogMode());
		game.advance(2);
		assertTrue(map(gl).getSecondsRemain() < remain);

		// Paused without the panel, the map's clock holds too.
		gl.pauseGame();
		remain = map(gl).getSecondsRemain();
		game.advance(3);
		assertEquals(remain, map(gl).getSecondsRemain());
		gl.continueGame();

		game.tap(pauseButton);
		game.advance(0.5);
		game.tap((Shape) Game.field(pause, "mContinueButton"));
		remain = map(gl).getSecondsRemain();
		game.advance(2);
		assertFalse(pause.isAttached() || gl.isInDialogMode());
		assertTrue(map(gl).getSecondsRemain() < remain);

		game.tap(pauseButton);
		game.advance(0.5);
		game.tap((Shape) Game.field(pause, "mRestartButton"));
		game.advance(0.5);
		assertFalse(pause.isAttached() || gl.isInDialogMode());
		// Restart reloads the level with its full 90 s.
		assertEquals(90, map(gl).getSecondsRemain());

		game.tap(pauseButton);
		game.advance(0.5);
		game.tap((Shape) Game.field(pause, "mBackButton"));
		game.advance(1);
		// The panel's Back button leaves the level the same way the result dialog's Back does.
		assertFalse(gl.isAttached());
		assertSame(levelSelect(game).getScene(), game.scene());
		game.close();
	}

	/** Two fingers at the given distance from the centre spread or close to the other distance. */
	private static void pinch(Game game, float from, float to) {
		// Fingers sit symmetrically about (240, 80), so their spacing goes from 2 * from to 2 *
		// to.
		float x = 240, y = 80;
		// The pointer index is packed into the action bits, so this marks the second finger, index
		// 1, for POINTER_DOWN and POINTER_UP.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// The order of events follows the platform's sequence: first finger down, second down, one
		// move, second up, first up.
		game.multiTouch(MotionEvent.ACTION_DOWN, x - from, y);
		game.multiTouch(MotionEvent.ACTION_POINTER_DOWN | second, x - from, y, x + from, y);
		game.multiTouch(MotionEvent.ACTION_MOVE, x - to, y, x + to, y);
		game.multiTouch(MotionEvent.ACTION_POINTER_UP | second, x - to, y, x + to, y);
		game.multiTouch(MotionEvent.ACTION_UP, x - to, y);
	}

	// Every map is too small to zoom on a 720x480 camera. At 480x320 (scale 1) the 416x288 forest
	// level 3 leaves zoom between its fit limit and 1.5.
	@Test
	@Config(qualifiers = "w480dp-h320dp-land")
	public void pinchZoomsWithinLimits() {
		Game game = Game.launch();
		// Saved passes for the first two levels unlock the third one, index 2, which enter then
		// opens.
		LocalScoreHelper.passedLevel("forest", 0, 500, 3);
		LocalScoreHelper.passedLevel("forest", 1, 1000, 2);
		enter(game, 2);
		BMTCamera camera = (BMTCamera) game.activity.getEngine().getCamera();
		// Camera width over map width, 480 / 416 ≈ 1.154, is both the starting zoom and the lower
		// limit.
		float limit = 480f / 416;
		assertEquals(limit, camera.getZoomFactor(), 1e-4f);
		pinch(game, 50, 60);
		// Spreading from 50 to 60 multiplies the zoom by 60 / 50 = 1.2.
		assertEquals(limit * 1.2f, camera.getZoomFactor(), 1e-4f);
		pinch(game, 40, 80);
		// A further ×2 would give about 2.77, so the zoom is clamped to 1.5.
		assertEquals(1.5f, camera.getZoomFactor(), 1e-4f);
		pinch(game, 80, 40);
		// Halving 1.5 gives 0.75, which is below the fit limit, so the zoom is clamped back up to
		// 480 / 416.
		assertEquals(limit, camera.getZoomFactor(), 1e-4f);
		game.close();
	}

	@Test
	public void longDistanceTrackNeverStepsDiagonally() {
		Game game = Game.launch();
		GameLevel gl = enter(game, 0);
		// Reloads level 0 and prepares it so the enemy and walls are back in their starting places
		// before the player is moved.
		gl.loadMap(gl.getGameScene(), 0);
		gl.prepareMap();
		BMTMap map = map(gl);
		// The cat at (1,3) is walled below; with the player down-left at (3,2) the row step is
		// blocked and the column step must stay on row 1.
		map.getPlayer().setTile(3, 2);
		// decideNextTile returns {row, col}; {1, 2} is one column step along row 1, not a
		// diagonal.
		assertArrayEquals(new int[] {1, 2}, new LongDistanceTrackMove(map).decideNextTile(enemy(map, 1, 3)));
		game.close();
	}

	/** The enemy on the first of the tiles (row, col), in the order of cols, that has one. */
	private static Enemy enemy(BMTMap map, int row, int... cols) {
		for (int col : cols) {
			BMTTile tile = map.getTile(row, col);
			for (int i = 0; i < tile.getEntityCount(); i++) {
				if (tile.getEntity(i) instanceof Enemy) {
					return (Enemy) tile.getEntity(i);
				}
			}
		}
		throw new AssertionError("no enemy");
	}

	/**
	 * Loads the island level with the player at (row, col) on a conveyor, drops a bomb there and
	 * returns how far the bomb got back on the open side of the wall's edge after it first passed
	 * that edge.
	 */
	private static float bombAgainstWall(Game game, GameLevel gl, int level, int row, int col, float edge, boolean down) {
		// World index 1 is the island set, read from world select's loaded GameSceneSet.
		GameSceneSet set = Game.field(Game.field(Game.field(game.activity, "mMainMenuScene"), "mSceneSelectScene"), "mGameSceneSet");
		gl.loadMap(set.getGameScene(1), level);
		gl.prepareMap();
		gl.start();
		map(gl).getPlayer().setTile(row, col);
		// action() drops a bomb under the player, which the conveyor then carries toward the wall.
		map(gl).getPlayer().action();
		Bomb bomb = map(gl).getTile(row, col).getBomb();
		boolean passed = false;
		float farthest = -1;
		// 110 steps of 0.016 s, about 1.76 s, to let the bomb reach the wall and stay there.
		for (int i = 0; i < 110; i++) {
			game.advance(0.016);
			// open is the bomb's signed gap from the edge on the open side; for example, with edge
			// 320, y 290 and height 32 it is 320 - 290 - 32 = -2, which is past the edge.
			float open = down ? edge - bomb.getY() - bomb.getHeight() : bomb.getX() - edge;
			passed |= open < 0;
			// Tracking starts only after the first crossing: the result stays -1 if the bomb never
			// crosses, and it is 0 if it was put back exactly on the edge and never moved off it.
			farthest = passed ? Math.max(farthest, open) : farthest;
		}
		return farthest;
	}

	// A conveyor carries a bomb into a wall: on the frame it passes the wall's edge it is put back
	// on that edge, not beyond it.
	@Test
	public void conveyorSnapsABombOnceAgainstTheWall() {
		Game game = Game.launch();
		GameLevel gl = enter(game, 0);
		closeHelp(game);
		// Island level 1, row 4 runs left into the wall at column 0, whose right edge is x = 32.
		assertEquals(0f, bombAgainstWall(game, gl, 0, 4, 2, 32, false), 0f);
		// Island level 2, column 6 runs down into the wall at row 10, whose top edge is y = 320.
		assertEquals(0f, bombAgainstWall(game, gl, 1, 8, 6, 320, true), 0f);
		game.close();
	}
}
