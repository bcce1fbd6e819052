/*
 * Robolectric tests that walk from the main menu into world select and level select, using the two
 * worlds Forest and Island. openSceneSelect fills the shared fields and taps Play, and every test
 * but the last one calls it first. assertCurrentCard checks the selected index, that the card is
 * centred on the 720-wide screen and that exactly one lamp is lit. The tests then tap cards, drag,
 * or press back, and advance the clock so that transitions finish before each check.
 */
package com.valberia.fruitpopzzc;

import static org.junit.Assert.*;

import com.valberia.fruitpopzzc.Control.LevelNail;
import com.valberia.fruitpopzzc.Control.SceneNail;
import com.valberia.fruitpopzzc.gamescene.adt.GameSceneSet;
import com.valberia.fruitpopzzc.map.entity.exception.SceneSetLoadException;

import java.util.List;

import org.anddev.andengine.entity.scene.background.IBackground;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h480dp-land")
public class NavigationTest {
	/**
	 * These fields are set again on every call to openSceneSelect, so a test that relaunches gets
	 * fresh objects.
	 */
	private Game game;
	private MainMenuScene menu;
	private SceneSelectScene sceneSelect;
	private LevelSelectScene levelSelect;

	/**
	 * Launches, caches the three scenes, taps Play and allows 0.5 s for the transition before
	 * asserting that world select is showing.
	 */
	private void openSceneSelect() {
		game = Game.launch();
		menu = Game.field(game.activity, "mMainMenuScene");
		sceneSelect = Game.field(menu, "mSceneSelectScene");
		levelSelect = Game.field(sceneSelect, "mLevelSelectScene");
		game.tap((Shape) Game.field(menu, "mSinglePlayButton"));
		game.advance(0.5);
		assertSame(sceneSelect.getScene(), game.scene());
	}

	private List<SceneNail> cards() {
		// Read on every call rather than cached, so it returns whatever list the scene holds after
		// clearScene and loadScene.
		return Game.field(sceneSelect, "mManagedSceneNails");
	}

	/** The current card sits in the middle and only its lamp is lit. */
	private void assertCurrentCard(int index) {
		assertEquals(index, (int) Game.field(sceneSelect, "mCurrentIndex"));
		int cardWidth = Game.field(sceneSelect, "mSceneNailWidth");
		// Centring example: a 300-wide card must sit at x (720 - 300) / 2 = 210, within half a
		// pixel.
		assertEquals((720 - cardWidth) / 2f, cards().get(index).getX(), 0.5f);
		List<TiledSprite> lamps = Game.field(sceneSelect, "mCircleLamps");
		for (int i = 0; i < lamps.size(); i++) {
			// Lamp tile 1 is lit and tile 0 is dark.
			assertEquals(i == index ? 1 : 0, lamps.get(i).getCurrentTileIndex());
		}
	}

	@Test
	public void browseWorldsOpenLevelSelectAndStepBack() {
		openSceneSelect();
		assertEquals(2, cards().size());
		assertEquals("1. Forest", ((Text) Game.field(cards().get(0), "mTitleText")).getText());
		assertEquals("2. Island", ((Text) Game.field(cards().get(1), "mTitleText")).getText());
		// A fresh launch has no stars, so the first card shows 0%.
		assertEquals("0%", ((Text) Game.field(cards().get(0), "mStarPercentText")).getText());
		assertCurrentCard(0);

		// Each move between cards gets 1.5 s to settle before the card position is read.
		game.tap(cards().get(1));
		game.advance(1.5);
		assertCurrentCard(1);
		game.tap(cards().get(0));
		game.advance(1.5);
		assertCurrentCard(0);
		// A drag as well as a tap moves the selection on to the second card.
		game.drag(600, 150, 300, 4);
		game.advance(1.5);
		assertCurrentCard(1);

		game.tap(cards().get(1));
		game.advance(0.5);
		assertSame(levelSelect.getScene(), game.scene());
		// Opening the second world must set the island background on the level-select scene.
		assertSame(Game.<IBackground>field(levelSelect, "mIslandBg"), Game.field(game.scene(), "mBackground"));
		LevelNail[] levels = Game.field(levelSelect, "mLevelNails");
		assertEquals(2, levels.length);
		// With no progress saved, only the first level of a world is unlocked.
		assertFalse(Game.<Boolean>field(levels[0], "mIsLocked"));
		assertTrue(Game.<Boolean>field(levels[1], "mIsLocked"));

		game.tap((Sprite) Game.field(levelSelect, "mBackButton"));
		game.advance(0.5);
		assertSame(sceneSelect.getScene(), game.scene());
		// The hardware back key on world select returns to the menu and must not finish the
		// activity.
		game.back();
		assertSame(menu.getScene(), game.scene());
		assertFalse(game.activity.isFinishing());
		game.close();
	}

	@Test
	public void forestLevelSelectHasFirstLevelOpenAndBackKeyReturns() {
		openSceneSelect();
		game.tap(cards().get(0));
		game.advance(0.5);
		assertSame(levelSelect.getScene(), game.scene());
		assertSame(Game.<IBackground>field(levelSelect, "mForestBg"), Game.field(game.scene(), "mBackground"));
		LevelNail[] levels = Game.field(levelSelect, "mLevelNails");
		assertEquals(3, levels.length);
		assertFalse(Game.<Boolean>field(levels[0], "mIsLocked"));
		assertTrue(Game.<Boolean>field(levels[1], "mIsLocked"));
		assertTrue(Game.<Boolean>field(levels[2], "mIsLocked"));

		// A tap on a locked nail must leave level select in place.
		game.tap(levels[1]);
		game.advance(0.5);
		assertSame("a locked level does not start", levelSelect.getScene(), game.scene());
		game.back();
		assertSame(sceneSelect.getScene(), game.scene());
		game.close();
	}

	@Test
	public void sceneSelectPageIsKeptAcrossLaunches() {
		openSceneSelect();
		game.tap(cards().get(1));
		game.advance(1.5);
		game.back();
		game.close();

		openSceneSelect();
		assertCurrentCard(1);
		game.close();
	}

	@Test
	public void worldsClearedAndLoadedAgainHaveOneCardAndLampEach() {
		openSceneSelect();
		game.back();
		// The world list is cleared and loaded again while the menu is showing; the reload must
		// give exactly one card and one lamp per world, two of each, not duplicates.
		sceneSelect.clearScene();
		sceneSelect.loadScene();
		game.tap((Shape) Game.field(menu, "mSinglePlayButton"));
		game.advance(0.5);
		assertSame(sceneSelect.getScene(), game.scene());
		assertEquals(2, cards().size());
		assertEquals(2, ((List<?>) Game.field(sceneSelect, "mCircleLamps")).size());
		game.tap(cards().get(1));
		game.advance(1.5);
		assertCurrentCard(1);
		game.close();
	}

	@Test
	public void missingSceneFileIsALoadError() {
		game = Game.launch();
		try {
			// This path does not exist, so loading must throw SceneSetLoadException; fail() runs
			// only if it returns normally.
			new GameSceneSet().loadFromAsset(game.activity, game.activity.getEngine().getTextureManager(), "levels/missing.def");
			fail();
		} catch (SceneSetLoadException e) {
			// The message is expected to begin with the scenes.def prefix and position 0, whatever
			// path was requested.
			assertTrue(e.getMessage().startsWith("scenes.def:0:"));
		}
		game.close();
	}
}
