/*
 * Presents the end-of-level result screen and records progress. setResult, called after onCreate
 * has built the sprites, texts, menu items and fireworks, stores the run's numbers, fills the
 * title and high score, and saves a first pass or a better replay through LocalScoreHelper.
 * onAttach then reveals either the score rows and stars or a failure message, decides whether Next
 * is offered and schedules an ad. While shown, the background's per-frame update drains remaining
 * seconds into the displayed score; when it reaches zero the final score blinks and the earned
 * stars and improved badge animate in. Menu clicks and the back key hide the ad, detach and hand
 * control back to the level on the update thread, and onDetach resets everything for the next
 * showing.
 */
package com.valberia.fruitpopzzc.dialog;

import javax.microedition.khronos.opengles.GL10;

import android.view.KeyEvent;

import com.valberia.fruitpopzzc.Control.AdPresenter;
import com.valberia.fruitpopzzc.FruitPop;
import com.valberia.fruitpopzzc.gamescene.IGameLevel;
import com.valberia.fruitpopzzc.gamescene.adt.GameScene;
import com.valberia.fruitpopzzc.gamescore.LevelStarThreshold;
import com.valberia.fruitpopzzc.gamescore.LocalScoreHelper;
import com.valberia.fruitpopzzc.gamescore.ScoreValue;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;
import com.mobclick.android.MobclickAgent;

import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.emitter.PointParticleEmitter;
import org.anddev.andengine.entity.particle.modifier.AccelerationInitializer;
import org.anddev.andengine.entity.particle.modifier.AlphaModifier;
import org.anddev.andengine.entity.particle.modifier.ColorInitializer;
import org.anddev.andengine.entity.particle.modifier.ColorModifier;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.RotationInitializer;
import org.anddev.andengine.entity.particle.modifier.RotationModifier;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;
import org.anddev.andengine.entity.particle.modifier.VelocityInitializer;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.FadeInModifier;
import org.anddev.andengine.entity.shape.modifier.FadeOutModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.modifier.IModifier;

public class LevelResultDialog extends BaseGameDialog implements MenuScene.IOnMenuItemClickListener {

	/**
	 * Height kept free at the top of the screen: onCreate centers the background only in the space
	 * below it, and onAttach later shows the ad at the top center.
	 */
	protected static final float TOP_MARGIN_FOR_AD_BANNER = 50;

	protected static final float IMPROVED_RESULT_MARGIN_BOTTOM = 60;
	protected static final float IMPROVED_RESULT_MARGIN_RIGHT = 48;

	protected static final float MENU_ITEM_SPACING_DEFAULT = 45;

	protected static final float TITLE_TEXT_TOP_MARGIN = 18;
	protected static final float SCORE_TEXT_TOP_MARGIN = 90;
	protected static final float TEXT_SPACE_H = 15;
	protected static final float STAR_TOP_MARGIN = 0;
	protected static final float STAR_SPACE = 15;
	protected static final float TEXT_ANIMATION_TIME = 0.2f;
	protected static final float STAR_ANIMATION_TIME = 0.3f;

	/**
	 * Seconds of remaining time counted down per real second by onTextAnimation; at 30, a 40
	 * second remainder drains in about 1.3 seconds.
	 */
	protected static final int SECOND_COUNT_DOWN_UNIT = 30;
	/**
	 * Points each remaining second is worth; setResult folds it into mFinalScore up front and
	 * onTextAnimation adds it as it counts, so 40 seconds give 200 points.
	 */
	protected static final int SCORE_PER_SECOND = 5;
	protected static final int SCORE_COUNT_DOWN_UNIT = 100;

	protected static final int STAR_COUNT = 3;

	/**
	 * Identifiers given to the SpriteMenuItem constructors and matched again in onMenuItemClicked.
	 */
	protected static final int MENU_BACK = 0;
	protected static final int MENU_RESET = MENU_BACK + 1;
	protected static final int MENU_NEXT = MENU_RESET + 1;

	private GameScene mGameScene;

	private Sprite mBackGround;
	private SpriteMenuItem mResetMenuItem;
	private SpriteMenuItem mBackMenuItem;
	private SpriteMenuItem mNextMenuItem;

	private Text mLevelFailedText;

	private ChangeableText mTitleText;
	private Text mHighScoreTitle;
	private Text mTimeTitle;
	private Text mScoreTitle;

	private ChangeableText mHighScoreText;
	private ChangeableText mTimeText;
	private ChangeableText mScoreText;

	/**
	 * Set by onAttach for passed levels and cleared when the countdown ends or on detach; the
	 * background's per-frame update only counts while it is true.
	 */
	private boolean mIsTextAnimationOn = false;
	/**
	 * Set by setResult only when a replayed level beats its stored record, and consumed once by
	 * performStarAnimations.
	 */
	private boolean mIsImprovedResultAnimationOn = false;
	/**
	 * Part of a counted second left over from the last frame, so short frames still add up to
	 * whole seconds instead of being dropped.
	 */
	private float mCarriedSecondFraction = 0;
	private int mLevelID;
	/**
	 * Holds whole seconds despite the float type; it is decreased by the countdown, so after the
	 * animation it no longer equals the value passed to setResult.
	 */
	private float mSecondsRemain;
	private int mScore;
	/**
	 * Points added so far by the countdown; the shown score is mScore plus this, capped at
	 * mFinalScore.
	 */
	private int mTimeScore;
	private int mFinalScore;
	private boolean mIsGamePassed = false;
	private LevelStarThreshold mLevelStarThreshold;

	private final Font mScoreFont;
	private final Font mTitleFont;

	/**
	 * Colored stars drawn over mGrayStars at the same spots, starting fully transparent so only
	 * earned ones fade in.
	 */
	private TiledSprite[] mStarts;
	private TiledSprite[] mGrayStars;
	private Sprite mImprovedResult;

	private ParticleSystem mFireWorks;

	/**
	 * Only keeps the fonts and allocates the star arrays; the sprites in them are created by
	 * onCreate.
	 */
	public LevelResultDialog(IGameLevel game, Font titleFont, Font scoreFont) {
		super(game);

		mScoreFont = scoreFont;
		mTitleFont = titleFont;
		mStarts = new TiledSprite[STAR_COUNT];
		mGrayStars = new TiledSprite[STAR_COUNT];
	}

	// game scene, levelID, level passed, remaining seconds, score, star threshold
	public void setResult(GameScene gamescene, int levelID, boolean isPassed, int secondsRemain, int score,
			final LevelStarThreshold levelStarThreshold) {

		// Must run after onCreate, since it writes into texts and reads the background built
		// there, and before onAttach, which reads mGameScene and the pass flag set here.
		mGameScene = gamescene;

		mLevelID = levelID;

		mIsGamePassed = isPassed;
		mSecondsRemain = secondsRemain;
		mScore = score;
		mTimeScore = 0;
		// Stars and storage use this total at once, e.g. score 1200 with 40 seconds left gives
		// 1200 + 40 * 5 = 1400, even though the screen only reaches it when the countdown ends.
		mFinalScore = mScore + secondsRemain * SCORE_PER_SECOND;

		mLevelStarThreshold = levelStarThreshold;

		// Scene and level ids are zero based, so scene 0 level 9 shows as LEVEL 1-10.
		mTitleText.setText(String.format("LEVEL %d-%d", gamescene.sceneID + 1, levelID + 1));

		mTitleText.setScaleCenter(0, 0);
		mTitleText.setScale(FruitPop.sScaleFactor);
		// Re-centered on the background after each new title because its width changes with the
		// digits; the y from onCreate is kept.
		mTitleText.setPosition(mBackGround.getX() + (mBackGround.getWidthScaled() - mTitleText.getWidthScaled()) / 2.0f, mTitleText.getY());

		mTimeText.setText(translateSecondsToString((int) mSecondsRemain));
		mScoreText.setText(String.format("%d", mScore));

		// current level stars.
		final int levelStars = decideStars(mFinalScore);

		// get last high score.
		ScoreValue lastScore = LocalScoreHelper.getSceneLevelScore(mGameScene.sceneKey, mLevelID);
		if (lastScore != null) {
			mHighScoreText.setText(String.format("%d", lastScore.score));
		} else {
			mHighScoreText.setText("0");
		}

		// A failed run stores nothing and leaves the improved badge off.
		if (mIsGamePassed) {
			// A level whose id equals the count of passed levels in this scene is being passed for
			// the first time, so it is recorded with passedLevel and the badge stays off because
			// there is no earlier result to beat.
			final int passedLevelMax = LocalScoreHelper.getScenePassedLevelCount(mGameScene.sceneKey);
			if (passedLevelMax == mLevelID) {
				LocalScoreHelper.passedLevel(mGameScene.sceneKey, mLevelID, mFinalScore, levelStars);
				mIsImprovedResultAnimationOn = false;
				if (levelStars == STAR_COUNT) {
					// play 3star sound.
					BMTResourceFactory.getInstance().playMusic(SOUND_REJOICE);
					// show fireworks.
					showFireworks();
				}
				MobclickAgent.onEvent(FruitPop.instance, "level_pass", "level-" + (gamescene.sceneID + 1) + "-" + (mLevelID + 1));
			} else if (mLevelID < passedLevelMax) {
				if (mFinalScore > lastScore.score || levelStars > lastScore.stars) {
					LocalScoreHelper.updateLevel(mGameScene.sceneKey, mLevelID, mFinalScore, levelStars);
					mIsImprovedResultAnimationOn = true;

					if (levelStars == STAR_COUNT) {
						// play 3star sound.
						BMTResourceFactory.getInstance().playMusic(SOUND_REJOICE);
						// show fireworks.
						showFireworks();
					}

					MobclickAgent.onEvent(FruitPop.instance, "level_high_score", "level-" + (gamescene.sceneID + 1) + "-" + (mLevelID + 1));
				}
			}
		}
	}

	@Override
	public void onCreate() {

		// This background's per-frame update is what drives the countdown: onTextAnimation is
		// called on every frame while the background is in the scene and returns early unless its
		// flags allow counting.
		mBackGround = new Sprite(0, 0, BMTResourceFactory.getInstance().getTextureRegion(TEXTURE_REGION_MENU_LEVEL_RESULT_BG)) {
			@Override
			protected void onManagedUpdate(final float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);

				onTextAnimation(pSecondsElapsed);
			}
		};

		// Scaling about the top-left corner keeps getX and getY as the visible top-left, which
		// every later layout value built from the background relies on.
		mBackGround.setScaleCenter(0, 0);
		mBackGround.setScale(FruitPop.sScaleFactor);

		mMenuScene.getBottomLayer().addEntity(mBackGround);

		// reset
		this.mResetMenuItem = new SpriteMenuItem(MENU_RESET, BMTResourceFactory.getInstance().getTextureRegion(TEXTURE_REGION_MENU_RESET));
		// Alpha blending is set so the 0.8 alpha actually renders the button translucent.
		mResetMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mResetMenuItem.setAlpha(0.8f);

		mResetMenuItem.setScaleCenter(0, 0);
		mResetMenuItem.setScale(FruitPop.sScaleFactor);

		mMenuScene.addMenuItem(mResetMenuItem);

		// back
		this.mBackMenuItem = new SpriteMenuItem(MENU_BACK, BMTResourceFactory.getInstance().getTextureRegion(TEXTURE_REGION_MENU_BACK));
		mBackMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mBackMenuItem.setAlpha(0.8f);

		mBackMenuItem.setScaleCenter(0, 0);
		mBackMenuItem.setScale(FruitPop.sScaleFactor);

		mMenuScene.addMenuItem(mBackMenuItem);

		// next
		mNextMenuItem = new SpriteMenuItem(MENU_NEXT, BMTResourceFactory.getInstance().getTextureRegion(TEXTURE_REGION_MENU_NEXT));
		mNextMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mNextMenuItem.setAlpha(0.8f);

		mNextMenuItem.setScaleCenter(0, 0);
		mNextMenuItem.setScale(FruitPop.sScaleFactor);

		mMenuScene.addMenuItem(mNextMenuItem);

		this.mMenuScene.setOnMenuItemClickListener(this);

		// Centered horizontally; vertically centered in the space below the banner margin, leaving
		// half a menu item's height under it. Example: camera height 480, background 300, item 60
		// gives 50 + (480 - 300 - 30 - 50) / 2 = 100.
		mBackGround.setPosition((mCamera.getWidth() - mBackGround.getWidthScaled()) / 2.0f,
				TOP_MARGIN_FOR_AD_BANNER
						+ (mCamera.getHeight() - mBackGround.getHeightScaled() - mResetMenuItem.getHeightScaled() * 0.5f - TOP_MARGIN_FOR_AD_BANNER)
						* 0.5f);

		float fMenuItemSpacing = MENU_ITEM_SPACING_DEFAULT * FruitPop.sScaleFactor;

		// The menu row is centered on the background's bottom edge, half an item above it; the
		// animator receives this y and the scaled spacing.
		float fPositionY = mBackGround.getY() + mBackGround.getHeightScaled() - mResetMenuItem.getHeightScaled() * 0.5f;
		mMenuScene.setMenuAnimator(new LevelResultMenuAnimator(fMenuItemSpacing, fPositionY, mBackGround));

		// level id
		mTitleText = new ChangeableText(0, mBackGround.getY() + TITLE_TEXT_TOP_MARGIN * FruitPop.sScaleFactor, mTitleFont, "LEVEL 1-10", 20);
		mTitleText.setColor(0, 0.63f, 0.91f);

		mMenuScene.getBottomLayer().addEntity(mTitleText);

		float startY = mBackGround.getY() + SCORE_TEXT_TOP_MARGIN * FruitPop.sScaleFactor;
		float centerX = mBackGround.getX() + mBackGround.getWidthScaled() / 2.0f;

		// high score:
		mHighScoreTitle = new Text(0, 0, mScoreFont, "High Score:");
		mHighScoreTitle.setColor(1, 0.97f, 0.81f);
		mHighScoreTitle.setVisible(false);
		mHighScoreTitle.setPosition(centerX - mHighScoreTitle.getWidthScaled() - TEXT_SPACE_H * FruitPop.sScaleFactor, startY);
		mMenuScene.getBottomLayer().addEntity(mHighScoreTitle);

		// time remaining:
		mTimeTitle = new Text(0, 0, mScoreFont, "Time:");
		mTimeTitle.setColor(1, 0.97f, 0.81f);
		mTimeTitle.setVisible(false);
		mTimeTitle.setPosition(centerX - mTimeTitle.getWidthScaled() - TEXT_SPACE_H * FruitPop.sScaleFactor, startY + mTimeTitle.getHeightScaled());
		mMenuScene.getBottomLayer().addEntity(mTimeTitle);

		// final score:
		mScoreTitle = new Text(0, 0, mScoreFont, "Final Score:");
		mScoreTitle.setColor(1, 0.97f, 0.81f);
		mScoreTitle.setVisible(false);
		mScoreTitle.setPosition(centerX - mScoreTitle.getWidthScaled() - TEXT_SPACE_H * FruitPop.sScaleFactor, startY + mTimeTitle.getHeightScaled() * 2);
		mMenuScene.getBottomLayer().addEntity(mScoreTitle);

		// Scaled 1.3 about its own center, then centered using the scaled width in the middle row
		// where Time would be.
		mLevelFailedText = new Text(0, 0, mScoreFont, "LEVEL FAILED!");
		mLevelFailedText.setColor(1, 0, 0);
		mLevelFailedText.setVisible(false);
		mLevelFailedText.setScale(1.3f);
		mLevelFailedText.setPosition(centerX - mLevelFailedText.getWidthScaled() / 2.0f, startY + mTimeTitle.getHeightScaled());
		mMenuScene.getBottomLayer().addEntity(mLevelFailedText);

		// high score.
		mHighScoreText = new ChangeableText(centerX + TEXT_SPACE_H * FruitPop.sScaleFactor, startY, mScoreFont, "0", 6);
		mHighScoreText.setColor(1, 0.97f, 0.81f);
		mHighScoreText.setVisible(false);
		mMenuScene.getBottomLayer().addEntity(mHighScoreText);

		// time remaining.
		mTimeText = new ChangeableText(centerX + TEXT_SPACE_H * FruitPop.sScaleFactor, startY + mTimeTitle.getHeightScaled(), mScoreFont, "00:00", 6);
		mTimeText.setColor(1, 0.97f, 0.81f);
		mTimeText.setVisible(false);
		mMenuScene.getBottomLayer().addEntity(mTimeText);

		// final score.
		mScoreText = new ChangeableText(centerX + TEXT_SPACE_H * FruitPop.sScaleFactor, startY + mTimeTitle.getHeightScaled() * 2, mScoreFont, "0", 10);
		mScoreText.setColor(1, 0.97f, 0.81f);
		mScoreText.setVisible(false);
		mMenuScene.getBottomLayer().addEntity(mScoreText);

		// stars.
		for (int i = 0; i < mStarts.length; i++) {
			mGrayStars[i] = new TiledSprite(0, 0, BMTResourceFactory.getInstance().getTiledTextureRegion(TEXTURE_REGION_STAR_BIG));
			mGrayStars[i].setScale(FruitPop.sScaleFactor);
			// Centers the row of three stars with two gaps: with a scaled width of 60 and a gap of
			// 15 the row is 210 wide, so star i starts at center - 105 + 75 * i.
			final float starX = mBackGround.getX() + mBackGround.getWidthScaled() / 2.0f - (mGrayStars[i].getWidthScaled() * STAR_COUNT + STAR_SPACE
					* FruitPop.sScaleFactor * 2)
					/ 2.0f + (mGrayStars[i].getWidthScaled() + STAR_SPACE * FruitPop.sScaleFactor) * i;

			// Stars scale about their own center, so the unscaled-minus-scaled height halved is
			// subtracted to put the visible top one row below Final Score.
			final float starY = startY + mTimeTitle.getHeightScaled() * 3 + STAR_TOP_MARGIN - (mGrayStars[i].getHeight() - mGrayStars[i].getHeightScaled())
					/ 2.0f;

			mGrayStars[i].setPosition(starX, starY);
			// Gray stars use tile 1; the colored copies keep the first tile and start invisible
			// with alpha 0.
			mGrayStars[i].setCurrentTileIndex(1);
			mGrayStars[i].setVisible(false);

			mMenuScene.getBottomLayer().addEntity(mGrayStars[i]);

			mStarts[i] = new TiledSprite(0, 0, BMTResourceFactory.getInstance().getTiledTextureRegion(TEXTURE_REGION_STAR_BIG));
			mStarts[i].setScale(FruitPop.sScaleFactor);
			mStarts[i].setPosition(starX, starY);
			mStarts[i].setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			mStarts[i].setAlpha(0);
			mStarts[i].setVisible(false);

			mMenuScene.getBottomLayer().addEntity(mStarts[i]);
		}

		mImprovedResult = new Sprite(0, 0, BMTResourceFactory.getInstance().getTextureRegion(TEXTURE_REGION_IMPROVED_RESULT));
		mImprovedResult.setScale(FruitPop.sScaleFactor);
		// Places the badge inside the background near its bottom-right corner, using scaled
		// margins and offsetting for scaling about its own center.
		mImprovedResult.setPosition(mBackGround.getX() + mBackGround.getWidthScaled() - mImprovedResult.getWidthScaled() - IMPROVED_RESULT_MARGIN_RIGHT
				* FruitPop.sScaleFactor - (mImprovedResult.getHeight() - mImprovedResult.getHeightScaled()) / 2.0f, mBackGround.getY()
				+ mBackGround.getHeightScaled() - mImprovedResult.getHeightScaled() - IMPROVED_RESULT_MARGIN_BOTTOM * FruitPop.sScaleFactor);
		mImprovedResult.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mImprovedResult.setAlpha(0);
		mImprovedResult.setVisible(false);
		mMenuScene.getBottomLayer().addEntity(mImprovedResult);

		// Particles come from a point at the screen's horizontal center and the middle of the star
		// row, spawning 20 to 50 per second with at most 1000 alive.
		mFireWorks = new ParticleSystem(new PointParticleEmitter(mCamera.getWidth() / 2.0f, mStarts[0].getY() + mStarts[0].getHeightScaled() / 2.0f), 20,
				50, 1000, BMTResourceFactory.getInstance().getTextureRegion(TEXTURE_REGION_FIREWORK_STAR));
		// Additive blending with GL_ONE makes overlapping particles brighten each other.
		mFireWorks.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		// Negative y velocity and acceleration send particles upward while they spread sideways by
		// up to 250.
		mFireWorks.addParticleInitializer(new VelocityInitializer(-250, 250, -80, -160));
		mFireWorks.addParticleInitializer(new AccelerationInitializer(0, -20));

		mFireWorks.addParticleInitializer(new RotationInitializer(0.0f, 360.0f));
		mFireWorks.addParticleInitializer(new ColorInitializer(1.0f, 1.0f, 1.0f));

		mFireWorks.addParticleModifier(new ScaleModifier(0.5f, 0.6f, 0.0f, 10.0f));
		mFireWorks.addParticleModifier(new RotationModifier(0.0f, 3600.0f, 0.0f, 10.0f));
		// The two alpha modifiers split the 10 second life set by ExpireModifier: fade in over the
		// first 5 seconds, fade out over the last 5.
		mFireWorks.addParticleModifier(new AlphaModifier(0.0f, 1.0f, 0.0f, 5.0f));
		mFireWorks.addParticleModifier(new AlphaModifier(1.0f, 0.0f, 5.0f, 10.0f));
		mFireWorks.addParticleModifier(new ColorModifier(1.0f, 0.79f, 0.0f, 0.87f, 0.0f, 1.0f, 0.0f, 10.0f));
		mFireWorks.addParticleModifier(new ExpireModifier(10));
	}

	@Override
	protected void onAttach() {

		// Undoes the color and endless blinking left by the previous countdown end, whose loop
		// never finishes on its own.
		mScoreTitle.setAlpha(1.0f);
		mScoreTitle.setColor(1, 0.97f, 0.81f);
		mScoreTitle.clearShapeModifiers();
		mScoreText.setAlpha(1.0f);
		mScoreText.setColor(1, 0.97f, 0.81f);
		mScoreText.clearShapeModifiers();

		float centerX = mBackGround.getX() + mBackGround.getWidthScaled() / 2.0f;
		// Restores both score row positions to the same layout computed in onCreate.
		mScoreTitle.setPosition(centerX - mScoreTitle.getWidthScaled() - TEXT_SPACE_H * FruitPop.sScaleFactor, mScoreTitle.getY());
		mScoreText.setPosition(centerX + TEXT_SPACE_H * FruitPop.sScaleFactor, mScoreTitle.getY());

		// A failed level shows only LEVEL FAILED; stars, badge and score rows stay hidden.
		if (mIsGamePassed) {
			for (int i = 0; i < mStarts.length; i++) {
				mStarts[i].setVisible(true);
				mGrayStars[i].setVisible(true);
			}
			mHighScoreTitle.setVisible(true);
			mHighScoreText.setVisible(true);
			mTimeTitle.setVisible(true);
			mTimeText.setVisible(true);
			mScoreTitle.setVisible(true);
			mScoreText.setVisible(true);
			mImprovedResult.setVisible(true);

			mIsTextAnimationOn = true;
		} else {
			mLevelFailedText.setVisible(true);
		}

		int passedLevels = LocalScoreHelper.getScenePassedLevelCount(mGameScene.sceneKey);
		// Next is hidden when this level is at or past the passed count, unless it was just passed
		// and equals the count. Example with a count of 4: failing level 4 hides it, replaying
		// level 2 shows it.
		if (mLevelID >= passedLevels && !(mIsGamePassed && mLevelID == passedLevels)) {
			// next level not unlocked yet.
			mNextMenuItem.setVisible(false);
		} else {
			// Also hidden on the scene's last level, where there is nothing to advance to.
			if (mLevelID >= mGameScene.getLevelCount() - 1) {
				// last level of the game scene.
				mNextMenuItem.setVisible(false);
			} else {
				mNextMenuItem.setVisible(true);
			}
		}

		// Clears the carried fraction so a new countdown does not start with part of a second from
		// the last one.
		mCarriedSecondFraction = 0;

		// show ads.
		mNextMenuItem.addShapeModifier(new DelayModifier(1.0f, new IShapeModifier.IShapeModifierListener() {
			@Override
			public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape) {

				FruitPop.instance.getAdPresenter().setAdPosition(AdPresenter.AD_POSITION_TOP_CENTER);
				FruitPop.instance.getAdPresenter().show();
			}
		}));
	}

	@Override
	protected void onDetach() {
		// Returns every piece to the hidden state onAttach expects, clearing star modifiers even
		// mid-animation.
		for (int i = 0; i < mStarts.length; i++) {
			mStarts[i].setAlpha(0);
			mStarts[i].setVisible(false);
			mGrayStars[i].setVisible(false);
			mStarts[i].clearShapeModifiers();
		}

		mImprovedResult.setAlpha(0);
		mImprovedResult.clearShapeModifiers();

		mHighScoreTitle.setVisible(false);
		mHighScoreText.setVisible(false);
		mTimeTitle.setVisible(false);
		mTimeText.setVisible(false);
		mScoreTitle.setVisible(false);
		mScoreText.setVisible(false);
		mLevelFailedText.setVisible(false);
		mImprovedResult.setVisible(false);

		// Turning both flags off stops counting even if the countdown was still running when the
		// dialog closed.
		mIsTextAnimationOn = false;
		mIsImprovedResultAnimationOn = false;

		// Removed here as well because the dialog can close before the 6 second delay in
		// showFireworks fires.
		mMenuScene.getTopLayer().removeEntity(mFireWorks);
	}

	@Override
	protected void onRelease() {
		// Unloads the vertex buffers of the background and menu items and releases the text
		// entities.
		final BufferObjectManager bufferObjectManager = BufferObjectManager.getActiveInstance();
		bufferObjectManager.unloadBufferObject(mBackGround.getVertexBuffer());
		bufferObjectManager.unloadBufferObject(mResetMenuItem.getVertexBuffer());
		bufferObjectManager.unloadBufferObject(mBackMenuItem.getVertexBuffer());
		bufferObjectManager.unloadBufferObject(mNextMenuItem.getVertexBuffer());

		mTitleText.release();
		mHighScoreTitle.release();
		mHighScoreText.release();
		mTimeTitle.release();
		mTimeText.release();
		mScoreTitle.release();
		mScoreText.release();

		mLevelFailedText.release();
	}

	@Override
	public boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY) {
		// Each action is posted to the engine's update thread instead of running in the click
		// callback; the ad is hidden first in every case.
		BMTResourceFactory.getInstance().playSound(SOUND_CLICK);

		boolean processed = true;
		switch (pMenuItem.getID()) {
		case MENU_BACK:
			FruitPop.instance.runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					hideAd();
					detach();
					mGameLevel.finish();
				}
			});
			break;
		case MENU_RESET:
			FruitPop.instance.runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					hideAd();
					// Reset rebuilds the map before detaching and restarting; Next loads the
					// following map in the same order.
					mGameLevel.prepareMap();
					detach();
					mGameLevel.start();
				}
			});
			break;
		case MENU_NEXT:
			// Ignored unless the button is shown and the level reports a next level.
			if (mNextMenuItem.isVisible() && mGameLevel.hasNextLevel()) {
				FruitPop.instance.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						hideAd();
						mGameLevel.loadNextMap();
						detach();
						mGameLevel.start();
					}
				});
			}
			break;
		default:
			// Unknown ids return false so the click is not reported as handled.
			processed = false;
		}
		return processed;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean processed = true;
		// The back key does the same as the Back menu item; other keys go to the base dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FruitPop.instance.runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					hideAd();
					detach();
					mGameLevel.finish();
				}
			});
		} else {
			processed = super.onKeyDown(keyCode, event);
		}
		return processed;
	}

	private void showFireworks() {
		mMenuScene.getTopLayer().addEntity(mFireWorks);

		// Removal is scheduled 6 seconds later through a delay on the background and posted to the
		// update thread, so the particle system leaves the top layer between frames.
		mBackGround.addShapeModifier(new DelayModifier(6, new IShapeModifier.IShapeModifierListener() {
			@Override
			public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape) {
				FruitPop.instance.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						mMenuScene.getTopLayer().removeEntity(mFireWorks);
					}
				});
			}
		}));
	}

	private void hideAd() {
		// stop delayed ads.
		mNextMenuItem.clearShapeModifiers();
		// hide ads.
		FruitPop.instance.getAdPresenter().hide();
	}

	private void performStarAnimations() {
		// Stars are recomputed from mFinalScore, the same total setResult saved.
		int starAwarded = decideStars(mFinalScore);

		for (int i = 0; i < starAwarded; i++) {
			mStarts[i].setAlpha(0);

			// Earned star i waits 0.6 * i seconds, then shrinks from 10 times to normal size over
			// 0.3 seconds while fading in, playing the award sound when done; stars start at 0,
			// 0.6 and 1.2 seconds.
			mStarts[i].addShapeModifier(new SequenceShapeModifier(new IShapeModifier.IShapeModifierListener() {
				@Override
				public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape) {

					// play star sound.
					BMTResourceFactory.getInstance().playSound(SOUND_STAR_AWARD);

				}
			}, new DelayModifier(STAR_ANIMATION_TIME * i * 2), new org.anddev.andengine.entity.shape.modifier.ScaleModifier(STAR_ANIMATION_TIME,
					10 * FruitPop.sScaleFactor, 1 * FruitPop.sScaleFactor)));

			mStarts[i].addShapeModifier(new SequenceShapeModifier(new DelayModifier(STAR_ANIMATION_TIME * 2 * i), new FadeInModifier(STAR_ANIMATION_TIME)));
		}

		if (mIsImprovedResultAnimationOn) {
			// The badge waits until after the last earned star, e.g. 3 stars give a 1.8 second
			// delay.
			float delayTime = STAR_ANIMATION_TIME * 2 * starAwarded;

			mImprovedResult.addShapeModifier(new SequenceShapeModifier(new IShapeModifier.IShapeModifierListener() {
				@Override
				public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape) {

					// play improved result sound.
					BMTResourceFactory.getInstance().playSound(SOUND_IMPROVED_RESULT);
				}
			}, new DelayModifier(delayTime), new org.anddev.andengine.entity.shape.modifier.ScaleModifier(STAR_ANIMATION_TIME,
					10 * FruitPop.sScaleFactor, 1 * FruitPop.sScaleFactor)));
			mImprovedResult
					.addShapeModifier(new SequenceShapeModifier(new DelayModifier(delayTime), new FadeInModifier(STAR_ANIMATION_TIME)));

			// Cleared so the badge animates only once per result.
			mIsImprovedResultAnimationOn = false;
		}
	}

	/**
	 * return "mm:ss".
	 */
	private String translateSecondsToString(int seconds) {
		// Pads with a leading zero and keeps the last two digits, e.g. 125 becomes "05" and "02",
		// giving "02:05"; minutes above 99 keep only their last two digits.
		String secondText = String.format("0%d", seconds % 60);
		String minuteText = String.format("0%d", seconds / 60);
		return String.format("%s:%s", minuteText.substring(minuteText.length() - 2), secondText.substring(secondText.length() - 2));
	}

	private void onTextAnimation(final float pSecondsElapsed) {
		// count the remaining time down and add it to the shown score.
		if (mIsGamePassed && mIsTextAnimationOn) {

			// Example at 30 per second with 16 ms frames: 0.48 counts 0 and carries 0.48, then
			// 0.96 counts 0, then 1.44 counts 1 and carries 0.44.
			float secondsToCount = mCarriedSecondFraction + SECOND_COUNT_DOWN_UNIT * pSecondsElapsed;
			int wholeSeconds = (int) secondsToCount;
			mCarriedSecondFraction = secondsToCount - wholeSeconds;

			mSecondsRemain -= wholeSeconds;
			mTimeScore += wholeSeconds * SCORE_PER_SECOND;

			if (mSecondsRemain > 0) {
				mTimeText.setText(translateSecondsToString((int) mSecondsRemain));
				// The cap keeps the shown score from passing mFinalScore.
				mScoreText.setText(String.format("%d", Math.min(mScore + mTimeScore, mFinalScore)));
			} else {
				// A frame can subtract more seconds than remain, e.g. 2 left and 3 counted gives
				// -1, so the time is clamped to 0 and the exact final score is shown.
				mSecondsRemain = 0;
				mTimeText.setText(translateSecondsToString(0));
				mScoreText.setText(String.format("%d", mFinalScore));

				// final score animation.
				mScoreTitle.setColor(0, 0, 1);
				// After 0.5 seconds the label fades in and out every 0.4 seconds without end,
				// until onAttach clears it.
				mScoreTitle.addShapeModifier(new SequenceShapeModifier(new DelayModifier(0.5f), new LoopShapeModifier(new SequenceShapeModifier(
						new FadeInModifier(TEXT_ANIMATION_TIME), new FadeOutModifier(TEXT_ANIMATION_TIME)))));

				mScoreText.setColor(1, 0, 0);
				mScoreText.addShapeModifier(new SequenceShapeModifier(new DelayModifier(0.5f), new LoopShapeModifier(new SequenceShapeModifier(
						new FadeInModifier(TEXT_ANIMATION_TIME), new FadeOutModifier(TEXT_ANIMATION_TIME)))));

				// Stars and badge start only after the countdown, and the flag is cleared so this
				// branch runs once.
				performStarAnimations();

				mIsTextAnimationOn = false;
			}
		}
	}

	/**
	 * Thresholds are checked in order, each inside the last. Example with thresholds 1000, 2000
	 * and 3000: 2500 gives 2 stars, 999 gives 0.
	 */
	private final int decideStars(final int score) {
		int stars = 0;
		if (score >= mLevelStarThreshold.threshold1) {
			if (score >= mLevelStarThreshold.threshold2) {
				if (score >= mLevelStarThreshold.threshold3) {
					stars = 3;
				} else {
					stars = 2;
				}
			} else {
				stars = 1;
			}
		}
		return stars;
	}
}
