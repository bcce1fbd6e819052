/*
 * Robolectric tests of saved progress: level scores, stars, unlocks and the world-select
 * percentage, read through LocalScoreHelper and the result dialog. launchToWorlds caches the scene
 * and dialog objects and taps Play, so it must run before openForest, nail and winLevel1.
 * winLevel1 plays a scripted win of forest level 1 and records the time the dialog showed, from
 * which the tests rebuild the final score as the level score plus 5 points per remaining second.
 */
package com.valberia.fruitpopzzc;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import com.valberia.fruitpopzzc.Control.DirectionScreenControl;
import com.valberia.fruitpopzzc.Control.LevelNail;
import com.valberia.fruitpopzzc.dialog.IGameDialog;
import com.valberia.fruitpopzzc.gamescore.LocalScoreHelper;
import com.valberia.fruitpopzzc.gamescore.ScoreValue;
import com.valberia.fruitpopzzc.map.BMTMap;

import java.util.List;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h480dp-land")
public class ProgressTest {
	private Game mGame;
	private SceneSelectScene mSceneSelect;
	private LevelSelectScene mLevelSelect;
	private GameLevel mLevel;
	private IGameDialog mResult;
	/**
	 * Seconds left as the dialog first showed them, parsed from its mm:ss text.
	 */
	private int mTimeShown;

	private void launchToWorlds() {
		mGame = Game.launch();
		final MainMenuScene menu = Game.field(mGame.activity, "mMainMenuScene");
		mSceneSelect = Game.field(menu, "mSceneSelectScene");
		mLevelSelect = Game.field(mSceneSelect, "mLevelSelectScene");
		mLevel = Game.field(mLevelSelect, "mGameLevel");
		mResult = Game.field(mLevel, "mLevelResultDialog");
		mGame.tap((Shape) Game.field(menu, "mSinglePlayButton"));
		mGame.advance(1);
	}

	private void openForest() {
		mGame.tap((Shape) ((List<?>) Game.field(mSceneSelect, "mManagedSceneNails")).get(0));
		mGame.advance(1);
	}

	private LevelNail nail(int levelID) {
		return ((LevelNail[]) Game.field(mLevelSelect, "mLevelNails"))[levelID];
	}

	private String text(Object owner, String name) {
		return ((Text) Game.field(owner, name)).getText();
	}

	/** Opens forest level 1 from level select, waits idle, bombs the cat, walks down, then watches the result. */
	private void winLevel1(double idleSeconds, double resultSeconds) {
		// Back after entering the level closes the help dialog; the idle wait then uses up clock
		// time to lower the score.
		mGame.tap(nail(0));
		mGame.advance(1);
		mGame.back();
		mGame.advance(1 + idleSeconds);
		// The bomb is dropped at the start tile, and holding the stick down for 1.2 s moves the
		// player out of the blast.
		mGame.tap((Shape) Game.field(mLevel, "mActionControl"));
		mGame.advance(0.2);
		final DirectionScreenControl stick = Game.field(mLevel, "mDirectionControl");
		final float x = stick.getX() + stick.getWidth() / 2, y = stick.getY() + stick.getHeight() / 2 + 60;
		mGame.touch(MotionEvent.ACTION_DOWN, x, y);
		mGame.advance(1.2);
		mGame.touch(MotionEvent.ACTION_UP, x, y);
		// Polls for up to 9.6 s (600 steps of 0.016 s) for the result dialog.
		for (int i = 0; i < 600 && !mResult.isAttached(); i++) {
			mGame.advance(0.016);
		}
		assertTrue(mResult.isAttached());
		final String[] time = text(mResult, "mTimeText").split(":");
		// For example, "01:25" gives 1 * 60 + 25 = 85 seconds.
		mTimeShown = Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]);
		// resultSeconds lets the dialog's tally run; after 5 s the time shows 00:00 and the score
		// shows the full total.
		mGame.advance(resultSeconds);
	}

	private int starsShown() {
		int stars = 0;
		for (TiledSprite star : (TiledSprite[]) Game.field(mResult, "mStarts")) {
			// A star counts only when it is visible and fully opaque, so stars still fading in do
			// not count.
			stars += star.isVisible() && star.getAlpha() == 1 ? 1 : 0;
		}
		return stars;
	}

	private int goldStars(LevelNail nail) {
		int stars = 0;
		for (TiledSprite star : (TiledSprite[]) Game.field(nail, "mLevelStars")) {
			// On a level nail, tile 0 is the gold star.
			stars += star.isVisible() && star.getCurrentTileIndex() == 0 ? 1 : 0;
		}
		return stars;
	}

	private void assertProgressShown() {
		// 3 gold stars out of the forest's 3 levels times 3 stars = 9 gives 33%.
		assertEquals("33%", text(((List<?>) Game.field(mSceneSelect, "mManagedSceneNails")).get(0), "mStarPercentText"));
		openForest();
		assertFalse((Boolean) Game.field(nail(1), "mIsLocked"));
		assertTrue((Boolean) Game.field(nail(2), "mIsLocked"));
		assertEquals(3, goldStars(nail(0)));
		assertEquals(0, goldStars(nail(1)));
	}

	@Test
	public void passedLevelIsScoredUnlocksNextAndIsKeptAcrossRestart() {
		launchToWorlds();
		assertEquals("0%", text(((List<?>) Game.field(mSceneSelect, "mManagedSceneNails")).get(0), "mStarPercentText"));
		openForest();
		assertTrue((Boolean) Game.field(nail(1), "mIsLocked"));
		winLevel1(0, 5);
		final BMTMap map = Game.field(mLevel, "mBMTMap");
		final int finalScore = map.getLevelScore() + 5 * mTimeShown;
		// A final score of 500 or more earns 3 stars, and with no earlier record the high score
		// shows 0.
		assertTrue(finalScore >= 500);
		assertEquals(String.valueOf(finalScore), text(mResult, "mScoreText"));
		assertEquals("00:00", text(mResult, "mTimeText"));
		assertEquals("0", text(mResult, "mHighScoreText"));
		assertEquals(3, starsShown());
		assertTrue(((Shape) Game.field(mResult, "mNextMenuItem")).isVisible());
		mGame.back();
		assertSame(mLevelSelect.getScene(), mGame.scene());
		assertFalse((Boolean) Game.field(nail(1), "mIsLocked"));
		assertEquals(3, goldStars(nail(0)));
		mGame.back();
		assertProgressShown();
		mGame.close();

		// A fresh launch must show the same progress and the same stored score.
		launchToWorlds();
		assertProgressShown();
		assertEquals(finalScore, LocalScoreHelper.getSceneLevelScore("forest", 0).score);
		mGame.close();
	}

	@Test
	public void lowerReplayKeepsBestAndFailureUnlocksNothing() {
		launchToWorlds();
		// A stored best of 530 with 3 stars is set before the replay, which is kept worse by 30 s
		// of idling.
		LocalScoreHelper.passedLevel("forest", 0, 530, 3);
		openForest();
		winLevel1(30, 5);
		final BMTMap map = Game.field(mLevel, "mBMTMap");
		final int finalScore = map.getLevelScore() + 5 * mTimeShown;
		// Between 300 and 500 earns 2 stars; the lower score hides the improved badge and leaves
		// the stored 530 and 3 stars unchanged.
		assertTrue(finalScore >= 300 && finalScore < 500);
		assertEquals(String.valueOf(finalScore), text(mResult, "mScoreText"));
		assertEquals("530", text(mResult, "mHighScoreText"));
		assertEquals(2, starsShown());
		assertEquals(0, ((Shape) Game.field(mResult, "mImprovedResult")).getAlpha(), 0);
		ScoreValue kept = LocalScoreHelper.getSceneLevelScore("forest", 0);
		assertEquals(530, kept.score);
		assertEquals(3, kept.stars);

		mGame.tap((Shape) Game.field(mResult, "mNextMenuItem"));
		mGame.advance(1);
		assertEquals(1, mLevel.getLevelID());
		// 185 s is more than level 2's 180 s limit, so it fails; a failure hides Next and adds no
		// passed level, and level 3 stays locked.
		mGame.advance(185);
		assertTrue(mResult.isAttached());
		assertFalse(((Shape) Game.field(mResult, "mNextMenuItem")).isVisible());
		assertEquals(1, LocalScoreHelper.getScenePassedLevelCount("forest"));
		mGame.back();
		assertTrue((Boolean) Game.field(nail(2), "mIsLocked"));
		mGame.close();
	}

	@Test
	public void resultBackKeyDropsThePendingAdAndTheLastLevelHasNoNext() {
		launchToWorlds();
		openForest();
		winLevel1(0, 0.5);
		assertTrue(mLevel.hasNextLevel());
		mGame.back();
		assertSame(mLevelSelect.getScene(), mGame.scene());
		// Back pressed 0.5 s into the result, before the 1 s ad timer on Next fires, must leave no
		// modifier pending on that item.
		assertTrue("the result's 1 s ad timer is dropped", ((List<?>) Game.field(Game.field(mResult, "mNextMenuItem"), "mShapeModifiers")).isEmpty());

		// Recording a pass of level 2 unlocks level 3, the last forest level, which has no next
		// level.
		LocalScoreHelper.passedLevel("forest", 1, 300, 1);
		mGame.back();
		openForest();
		mGame.tap(nail(2));
		mGame.advance(1);
		assertEquals(2, mLevel.getLevelID());
		assertFalse(mLevel.hasNextLevel());
		mGame.close();
	}

	@Test
	public void finalScoreRowLinesUpWithTheRowsAbove() {
		launchToWorlds();
		openForest();
		winLevel1(0, 5);
		final Shape timeTitle = Game.field(mResult, "mTimeTitle"), scoreTitle = Game.field(mResult, "mScoreTitle");
		final Shape highTitle = Game.field(mResult, "mHighScoreTitle");
		// Title rows line up on their right edges and value texts share one x, so the score row
		// matches the rows above it.
		assertEquals(timeTitle.getX() + timeTitle.getWidthScaled(), scoreTitle.getX() + scoreTitle.getWidthScaled(), 0.01);
		assertEquals(highTitle.getX() + highTitle.getWidthScaled(), scoreTitle.getX() + scoreTitle.getWidthScaled(), 0.01);
		assertEquals(((Shape) Game.field(mResult, "mTimeText")).getX(), ((Shape) Game.field(mResult, "mScoreText")).getX(), 0.01);
		assertEquals(((Shape) Game.field(mResult, "mHighScoreText")).getX(), ((Shape) Game.field(mResult, "mScoreText")).getX(), 0.01);
		mGame.close();
	}

	@Test
	public void localScoreRules() {
		Game.launch();
		// A level with no record returns null.
		assertNull(LocalScoreHelper.getSceneLevelScore("a", 0));
		LocalScoreHelper.passedLevel("a", 0, 400, 2);
		LocalScoreHelper.passedLevel("a", 1, 900, 3);
		LocalScoreHelper.passedLevel("b", 0, 100, 1);
		assertNull(LocalScoreHelper.getSceneLevelScore("a", 2));
		// The star count sums the stars over recorded levels: 2 + 3 = 5.
		assertEquals(5, LocalScoreHelper.getSceneStarCount("a"));
		// updateLevel replaces both fields even when the stars go down, so the sum drops to 1 + 3
		// = 4.
		LocalScoreHelper.updateLevel("a", 0, 450, 1);
		final ScoreValue replaced = LocalScoreHelper.getSceneLevelScore("a", 0);
		assertEquals(450, replaced.score);
		assertEquals(1, replaced.stars);
		assertEquals(900, LocalScoreHelper.getSceneLevelScore("a", 1).score);
		assertEquals(4, LocalScoreHelper.getSceneStarCount("a"));
		assertEquals(2, LocalScoreHelper.getScenePassedLevelCount("a"));
		assertEquals(1, LocalScoreHelper.getScenePassedLevelCount("b"));
		assertEquals(1, LocalScoreHelper.getSceneStarCount("b"));
		// A world with no records has 0 passed levels.
		assertEquals(0, LocalScoreHelper.getScenePassedLevelCount("c"));
	}
}
