/*
 * Robolectric test that walks from the main menu into a level and follows the banner AdPresenter
 * controls. The banner is hidden on the menu, shown at the top on scene select, where a tap on it
 * is logged and goes no further, and hidden again on level select. Inside a level it appears after
 * a delay and stays for a bounded time, while the level's time and score text move down by the
 * banner height.
 */
package com.valberia.fruitpopzzc;

import static org.junit.Assert.*;

import android.graphics.Rect;
import android.view.View;

import com.google.ads.AdView;
import com.valberia.fruitpopzzc.Control.AdPresenter;

import java.util.List;

import org.anddev.andengine.entity.shape.Shape;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h480dp-land")
public class AdTest {
	private Game mGame;

	/** Lets AdPresenter's own thread see the advanced clock and the main looper run what it posted. */
	private void step(double seconds) throws InterruptedException {
		mGame.advance(seconds);
		Thread.sleep(100);
		// This short second advance runs whatever the presenter's thread posted during the sleep.
		mGame.advance(0.02);
	}

	private void assertBanner(AdView ad, int visibility, int top) {
		// Hidden means both invisible and shifted up by a negative top padding of the banner
		// height; shown means visible with zero padding.
		assertEquals(visibility, ad.getVisibility());
		assertEquals(top, ad.getPaddingTop());
	}

	@Test
	public void bannerOnSceneSelectAndTimedAdInLevel() throws InterruptedException {
		mGame = Game.launch();
		final AdView ad = Game.field(mGame.activity.getAdPresenter(), "mAdView");
		final MainMenuScene menu = Game.field(mGame.activity, "mMainMenuScene");
		final SceneSelectScene worlds = Game.field(menu, "mSceneSelectScene");
		final LevelSelectScene levels = Game.field(worlds, "mLevelSelectScene");
		step(0.1);
		assertBanner(ad, View.INVISIBLE, -AdPresenter.AD_HEIGHT);

		mGame.tap((Shape) Game.field(menu, "mSinglePlayButton"));
		step(1.5);
		assertBanner(ad, View.VISIBLE, 0);
		// The shown banner covers 320x50 pixels at the window's top-left corner.
		assertEquals(new Rect(0, 0, 320, 50), new Rect(ad.getLeft(), ad.getTop(), ad.getRight(), ad.getBottom()));

		// (100, 25) falls inside the banner, so the tap must be logged as an ad click while the
		// game stays on the first world of scene select.
		mGame.tapWindow(100, 25);
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(log -> log.msg.equals("ad_click")));
		assertSame(worlds.getScene(), mGame.scene());
		assertEquals(0, (int) Game.field(worlds, "mCurrentIndex"));

		final float[] firstWorld = ((Shape) ((List<?>) Game.field(worlds, "mManagedSceneNails")).get(0)).getSceneCenterCoordinates();
		mGame.tapWindow(firstWorld[0], firstWorld[1]);
		// Opening the first world leads to level select, where the banner is hidden again.
		step(1.5);
		assertBanner(ad, View.INVISIBLE, -AdPresenter.AD_HEIGHT);

		mGame.tap((Shape) ((Object[]) Game.field(levels, "mLevelNails"))[0]);
		mGame.advance(1);
		mGame.back();
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(log -> log.msg.equals("level_start level-1-1")));
		final GameLevel level = Game.field(levels, "mGameLevel");
		final Shape time = Game.field(level, "mTimeText"), score = Game.field(level, "mScoreText");
		// 1.2 s have already passed since the level tap: 0.1 for the tap's two touches, 1 for the
		// advance and 0.1 for back. The ad must appear between 2 and 12.5 s.
		double waited = 1.2;
		// Polls in half-second steps and gives up at 13 s, so a missing ad fails the assertion
		// instead of looping forever.
		for (; waited < 13 && ad.getVisibility() != View.VISIBLE; waited += 0.5) {
			step(0.5);
		}
		assertTrue("ad after " + waited, waited >= 2 && waited <= 12.5);
		step(1.5);
		assertBanner(ad, View.VISIBLE, 0);
		// While the banner shows, the level's time and score text sit AD_HEIGHT lower.
		assertEquals(AdPresenter.AD_HEIGHT, time.getY(), 0);
		assertEquals(AdPresenter.AD_HEIGHT, score.getY(), 0);

		// Starts at 1.5 to count the step just taken; the banner must stay visible between 35 and
		// 66 s.
		double shown = 1.5;
		for (; shown < 70 && ad.getVisibility() == View.VISIBLE; shown += 1) {
			step(1);
		}
		assertTrue("ad shown for " + shown, shown >= 35 && shown <= 66);
		step(1.5);
		assertBanner(ad, View.INVISIBLE, -AdPresenter.AD_HEIGHT);
		assertEquals(0, time.getY(), 0);
		assertEquals(0, score.getY(), 0);
		// Hiding the ad must also leave the level out of dialog mode.
		assertFalse(level.isInDialogMode());
		mGame.close();
	}
}
