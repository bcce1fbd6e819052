/*
 * Shows a paged grid of level buttons for one game scene, six by three per page, and unlocks them
 * from the saved scores. The player pages sideways by dragging or flinging, and a row of lamps
 * marks the current page. Each scene touch goes to an Android GestureDetector, whose inner
 * listener sends taps to onSingleTap and swipes to the page-move methods; a release after a plain
 * drag calls afterScrollMovement. onLoadResources and onLoadScene must run before loadLevels, and
 * loadLevels must run before attaching. Tapping a level loads the map, then prepares, attaches and
 * starts GameLevel on the update thread, and onChildSceneFinished unlocks newly passed levels.
 */
package com.valberia.fruitpopzzc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.valberia.fruitpopzzc.Control.LevelNail;
import com.valberia.fruitpopzzc.dialog.HelpDialog;
import com.valberia.fruitpopzzc.gamescene.BaseGameScene;
import com.valberia.fruitpopzzc.gamescene.IGameScene;
import com.valberia.fruitpopzzc.gamescene.adt.GameScene;
import com.valberia.fruitpopzzc.gamescore.LocalScoreHelper;
import com.valberia.fruitpopzzc.gamescore.ScoreValue;
import com.valberia.fruitpopzzc.map.utils.BMTConstants;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.IBackground;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveXModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.font.StrokeFont;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * All touches on mMainScene arrive at onSceneTouchEvent through the listener interface, and
 * BMTConstants supplies the texture, sound and gesture constants used here without qualification.
 */
public class LevelSelectScene extends BaseGameScene implements Scene.IOnSceneTouchListener, BMTConstants {

	// ===========================================================
	// Constants
	// ===========================================================

	private static final int LEVEL_NAIL_COUNT_PER_ROW = 6;

	private static final int LEVEL_NAIL_ROW_COUNT = 3;

	/**
	 * Must equal LEVEL_NAIL_COUNT_PER_ROW times LEVEL_NAIL_ROW_COUNT (6 × 3), because the page,
	 * row and column math treats each page as exactly one full grid.
	 */
	private static final int LEVEL_COUNT_PER_PAGE = 18;

	/**
	 * Tile indexes into the circle lamp tiled texture, chosen by refreshLamps.
	 */
	private static final int LEVEL_LIGHT_OFF = 0;

	private static final int LEVEL_LIGHT_ON = 1;

	private static final int FONT_SIZE = 45;

	/**
	 * Top and bottom margins enter the vertical spacing in createLevelNail; the top margin is also
	 * the y of the first row.
	 */
	private static final int LEVEL_TOP_MARGIN = 10;

	private static final int LEVEL_BOTTOM_MARGIN = 10;

	private static final float BACK_BUTTON_MARGIN = 5.0f;

	// ===========================================================
	// Fields
	// ===========================================================

	private Font mLevelNumberFont;
	private Texture mLevelNumberFontTexture;

	private Font mLoadingFont;
	private Texture mLoadingFontTexture;

	private Text mLoadingText;

	private GameScene mGameScene;

	private Scene mMainScene;

	private Texture mBackgroundTexture; // Large image

	private TextureRegion mForestBgTextureRegion;
	private IBackground mForestBg;
	private TextureRegion mIslandBgTextureRegion;
	private IBackground mIslandBg;

	private Sprite mBackButton;

	private Runnable mStartGameHandler;

	/**
	 * Ceiling of level count over 18; recomputed only when the scene has at least one level.
	 */
	private int mPageCount;

	/**
	 * Capped at the level count; every level index up to and including this value is unlocked, so
	 * the index equal to it is the next playable level.
	 */
	private int mPassedLevelCount;

	/**
	 * Restored per scene key in loadLevels and saved back in onDetach.
	 */
	private int mCurrentPageIndex;

	/**
	 * Set on the tap that starts a level and cleared in onChildSceneFinished, so only one level
	 * can load at a time.
	 */
	private boolean mIsStartingLevel = false;

	/**
	 * One nail per level of the current scene, indexed by level number; each nail's z-index equals
	 * its index.
	 */
	private LevelNail mLevelNails[] = null;

	/**
	 * Holds one lamp per page and is rebuilt only when empty.
	 */
	private ArrayList<TiledSprite> mCircleLamps; // 下方圈圈燈光

	/**
	 * mIsScrolling and mScrollDistance record a drag in progress; mScrollDistance sums
	 * GestureDetector's distanceX, which is positive when the finger moves left.
	 */
	private boolean mIsScrolling;
	private float mScrollDistance;
	/**
	 * Set in onDown and cleared by a tap, a fling or the end of a drag; onScroll ignores movement
	 * while it is false.
	 */
	private boolean mTouchDown;

	/**
	 * Each nail gets its own MoveXModifier with this listener, so the lamps are refreshed once per
	 * nail when a page animation finishes.
	 */
	private IShapeModifier.IShapeModifierListener mMoveListener = new IShapeModifier.IShapeModifierListener() {

		@Override
		public void onModifierFinished(
				IModifier<IShape> pShapeModifier, IShape pShape) {
			refreshLamps();
		}

	};
	

	private GameLevel mGameLevel;

	// ===========================================================
	// Constructors
	// ===========================================================

	public LevelSelectScene(IGameScene parentGameScene, Context context, Engine engine) {
		super(parentGameScene, context, engine);
		mStartGameHandler = null;
		mCircleLamps = new ArrayList<TiledSprite>();
		mIsScrolling = false;
		mScrollDistance = 0;
		mTouchDown = false;
		// GameLevel receives this scene as its parent and shares its context and engine; its
		// resources and scene are loaded and cleared together with this one.
		mGameLevel = new GameLevel(this, mContext, mEngine);
	}

	@Override
	public final Scene getScene() {
		return mMainScene;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onLoadResources() {
		// Load Font Resource
		FontFactory.setAssetBasePath("fonts/");
		// Glyphs for the 45-size yellow level-number font are rendered into this 256 × 256
		// texture.
		this.mLevelNumberFontTexture = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mLevelNumberFont = FontFactory.createFromAsset(
				this.mLevelNumberFontTexture, FruitPop.instance, "MarketingScript.ttf", FONT_SIZE, true, Color.YELLOW);

		this.mLoadingFontTexture = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The loading label uses a bold 24-size white font with a 1-pixel black outline.
		this.mLoadingFont = new StrokeFont(this.mLoadingFontTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 24, true, Color.WHITE, 1, Color.BLACK);

		// 載入背景圖片資源
		TextureRegionFactory.setAssetBasePath("pictures/");
		// Both backgrounds share one 1024 × 1024 texture, the forest placed at y 0 and the island
		// at y 480.
		this.mBackgroundTexture = new Texture(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mForestBgTextureRegion = TextureRegionFactory.createFromAsset(this.mBackgroundTexture, mContext, "forest_scene_background.tex", 0, 0);
		this.mIslandBgTextureRegion = TextureRegionFactory.createFromAsset(this.mBackgroundTexture, mContext, "island_scene_background.tex", 0, 480);

		// Textures and fonts must be loaded into the engine's managers before any sprite or text
		// using them is drawn.
		mEngine.getTextureManager().loadTextures(this.mLevelNumberFontTexture, this.mBackgroundTexture, this.mLoadingFontTexture);
		mEngine.getFontManager().loadFonts(this.mLevelNumberFont, this.mLoadingFont);

		this.mGameLevel.loadResources();
	}

	@Override
	public void onUnloadResources() {
		// The regions are released before their texture is unloaded.
		mForestBgTextureRegion.release();
		mIslandBgTextureRegion.release();

		mEngine.getTextureManager().unloadTextures(this.mLevelNumberFontTexture, this.mBackgroundTexture, this.mLoadingFontTexture);
		
		this.mGameLevel.unloadResources();
	}

	@Override
	public void onLoadScene() {
		mMainScene = new Scene(1) {
			@Override
			protected void onManagedUpdate(final float pSecondsElapsed) {
				// Call super first!
				super.onManagedUpdate(pSecondsElapsed);

				// A pending handler runs once, on the update thread, and is cleared so the next
				// frame does not run it again.
				if (mStartGameHandler != null) {
					// Start game on Update Thread
					mStartGameHandler.run();
					// Clear handler immediately
					mStartGameHandler = null;
				}
			}
		};
		
		// Scaled from its top-left corner, so getWidthScaled and getHeightScaled give its
		// on-screen size, and it sits 5 pixels in from the bottom-right corner.
		mLoadingText = new Text(0, 0, mLoadingFont, "Loading...");
		mLoadingText.setScaleCenter(0, 0);
		mLoadingText.setScale(FruitPop.sScaleFactor);
		mLoadingText.setPosition(
				mCamera.getWidth() - mLoadingText.getWidthScaled() - 5,
				mCamera.getHeight() - mLoadingText.getHeightScaled() - 5);
		
		// Set background
		Sprite forestBgSprite = new Sprite(0, 0, this.mForestBgTextureRegion);
		// The larger ratio makes the image cover the whole camera and crops any overflow: an 800 ×
		// 480 image on an 854 × 480 camera scales by 1.0675 to 854 × 512.4, so x is 0 and y is
		// -32.4, cutting 32.4 pixels off the top.
		float scaleFactor = Math.max(mCamera.getWidth()/forestBgSprite.getWidth(), mCamera.getHeight()/forestBgSprite.getHeight());
		forestBgSprite.setScaleCenter(0, 0);
		forestBgSprite.setScale(scaleFactor);
		forestBgSprite.setPosition(
				(mCamera.getWidth() - forestBgSprite.getWidthScaled()) / 2,
				mCamera.getHeight() - forestBgSprite.getHeightScaled());
		mForestBg = new SpriteBackground(forestBgSprite);
		
		// Reuses the forest scale factor, so the island image is scaled as if it had the forest
		// image's size.
		Sprite islandBgSprite = new Sprite(0, 0, this.mIslandBgTextureRegion);
		islandBgSprite.setScaleCenter(0, 0);
		islandBgSprite.setScale(scaleFactor);
		islandBgSprite.setPosition(
				(mCamera.getWidth() - islandBgSprite.getWidthScaled()) / 2,
				mCamera.getHeight() - islandBgSprite.getHeightScaled());
		mIslandBg = new SpriteBackground(islandBgSprite);
		
		
		// Forest is only the default; loadLevels picks the background by sceneID.
		mMainScene.setBackground(mForestBg);				
		mMainScene.setOnSceneTouchListener(this);

		TextureRegion backButtonTextureRegion = BMTResourceFactory.getInstance().getTextureRegion(TEXTURE_REGION_MENU_BACK);
		mBackButton = new Sprite(0, 0, backButtonTextureRegion);
		mBackButton.setScaleCenter(0, 0);
		mBackButton.setScale(FruitPop.sScaleFactor);
		// Bottom-left corner, with the margin scaled like the button itself.
		mBackButton.setPosition(BACK_BUTTON_MARGIN * FruitPop.sScaleFactor,
				mCamera.getHeight() - mBackButton.getHeightScaled() - BACK_BUTTON_MARGIN * FruitPop.sScaleFactor);
		mMainScene.getTopLayer().addEntity(mBackButton);
		
		this.mGameLevel.loadScene();
	}

	@Override
	protected void onClearScene() {
		// Nails are only released here and not removed from the layer, since the whole scene is
		// dropped below.
		if (mLevelNails != null) {
			for (int i = 0; i < mLevelNails.length; i++) {
				mLevelNails[i].release();
			}

			mLevelNails = null;
		}
		// The lamps go with the scene, so the next loadLevels builds them again.
		mCircleLamps.clear();

		mGameLevel.clearScene();
		mMainScene = null;
	}

	@Override
	protected void onAttach() {
		// Requires loadLevels to have run, because both the scores and mLevelNails come from it.
		refreshStars();
		refreshLamps();
		mEngine.setScene(mMainScene);
		FruitPop.instance.getAdPresenter().hide();
	}

	@Override
	protected void onDetach() {
		// save current page index
		FruitPop.instance.setLevelPageIndex(this.mGameScene.sceneKey, mCurrentPageIndex);
	}

	@Override
	public void onChildSceneFinished() {
		// The passed count is read from saved scores again and capped at the level count. With an
		// old count of 3, a new count of 4 and 10 levels, the loop unlocks nails 3 and 4.
		int passedLevelCount = Math.min(
				LocalScoreHelper.getScenePassedLevelCount(mGameScene.sceneKey), mGameScene.getLevelCount());
		// Unlocks the levels from the old passed count up to and including the new count, which is
		// the next playable level, without going past the last level. Clearing mIsStartingLevel lets
		// taps start a level again.
		for (int i=mPassedLevelCount; i <= passedLevelCount && i < mGameScene.getLevelCount(); i++) {
			mLevelNails[i].setLockStatus(false);
		}
		mPassedLevelCount = passedLevelCount;		
		mIsStartingLevel = false;
	}

	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent){
		boolean bRet = false;
		
		// GameLevel gets the key first while attached; only otherwise does the back key close this
		// scene.
		if(mGameLevel.isAttached() && mGameLevel.onKeyDown(pKeyCode, pEvent)) {
			bRet = true;
		} else if(isAttached() && pKeyCode == KeyEvent.KEYCODE_BACK) {
			finishGameScene();
			bRet = true;
		} else {
			bRet = super.onKeyDown(pKeyCode, pEvent);
		}
		
		return bRet;
	}
	
	// ===========================================================
	// Methods
	// ===========================================================

	private GestureDetector mGestureDetector;

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		
		// Created on the first touch, with a listener bound to this scene instance.
		if (mGestureDetector == null) {
			mGestureDetector = new GestureDetector(
					new InnerOnGestureDetectorListener(SWIPE_MIN_DISTANCE_DEFAULT));
		}

		final boolean bRet = mGestureDetector.onTouchEvent(pSceneTouchEvent
				.getMotionEvent());
		// GestureDetector has no callback for a release after a plain drag, so ACTION_UP settles
		// the page here; a horizontal fling is handled inside onTouchEvent first and clears
		// mIsScrolling, which turns this call into a no-op.
		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
			afterScrollMovement();
		}
		return bRet;
	}

	/**
	 * Nails and lamps are removed from the top layer before release; the lamps are cleared only
	 * when nails existed.
	 */
	private void unloadLastLevelNails() {
		// 釋放上一次場景中的Level Nails（避免記憶體洩漏）
		if (mLevelNails != null) {
			int i;
			for (i = 0; i < mLevelNails.length; i++) {
				mMainScene.getTopLayer().removeEntity(mLevelNails[i]);
				mLevelNails[i].release();
			}
			mLevelNails = null;

			if (mCircleLamps != null) {
				for (i = 0; i < mCircleLamps.size(); i++) {
					mMainScene.getTopLayer().removeEntity(mCircleLamps.get(i));
				}
				mCircleLamps.clear();
			}

			System.gc();
		}
	}
	
	/**
	 * Must follow onLoadScene, because it adds entities to mMainScene and createLevelNail reads
	 * mBackButton's position.
	 */
	public final void loadLevels(GameScene gamescene) {
		
        //釋放上一次場景中的Level Nails（避免記憶體洩漏）
		unloadLastLevelNails();
		
		mGameScene = gamescene;
		
		if (mGameScene.getLevelCount() > 0) {
			// 重新計算總頁數
			mPageCount = (mGameScene.getLevelCount() - 1)
					/ LEVEL_COUNT_PER_PAGE + 1;
		}
		
		mCurrentPageIndex = FruitPop.instance.getLevelPageIndex(this.mGameScene.sceneKey);
					
		// 重新計算已完成關卡數
		List<ScoreValue> localScores = LocalScoreHelper
				.reloadLocalSceneScores(mGameScene.sceneKey);
		// Each saved score counts as one passed level, capped at the level count.
		mPassedLevelCount = Math.min(localScores.size(), mGameScene.getLevelCount());

		mLevelNails = new LevelNail[mGameScene.getLevelCount()];
		int i;
		for (i = 0; i < mGameScene.getLevelCount(); i++) {
			LevelNail levelNail = createLevelNail(i);
			// The condition is ≤, so one level past the passed count opens: with 3 passed, nails 0
			// to 3 are unlocked and 4 onward are locked.
			if (i <= mPassedLevelCount) {
				levelNail.setLockStatus(false);
			} else {
				levelNail.setLockStatus(true);
			}

			mLevelNails[i] = levelNail;
			mMainScene.getTopLayer().addEntity(levelNail);
		}

		// Because the list is cleared when nails are unloaded or the scene is cleared, a scene
		// with a different page count gets matching lamps.
		if (mCircleLamps.size() == 0) {
			// 初始化燈號
			RectangleVertexBuffer circleVertexBuffer = BMTResourceFactory.getInstance().getVertexBuffer(CIRCLE_WIDTH, CIRCLE_HEIGHT);
			// Centers n lamps of width W with gaps S, whose total width is nW + (n−1)S: with
			// camera width 800, 3 pages, W 20 and S 10, the start is (800 − 60 − 20) / 2 = 360,
			// giving lamps at 360, 390 and 420.
			float circlePosX = (mCamera.getWidth() - mPageCount * CIRCLE_WIDTH - CIRCLE_LAMP_SPACE
					* (mPageCount - 1)) / 2;
			float circlePosY = mCamera.getHeight() - CIRCLE_LAMP_BOTTOM_MARGIN;
			for (i = 0; i < mPageCount; i++) {
				TiledTextureRegion circleLampRegion = BMTResourceFactory.getInstance().getTiledTextureRegion(TEXTURE_REGION_CIRCLE_LAMP);
				TiledSprite circle = new TiledSprite(i * (CIRCLE_WIDTH + CIRCLE_LAMP_SPACE) + circlePosX, circlePosY, circleLampRegion, circleVertexBuffer);
				mCircleLamps.add(circle);
				mMainScene.getTopLayer().addEntity(circle);
			}
		}
		
		// Set background
		mMainScene.setBackground(gamescene.sceneID==0?mForestBg:mIslandBg);		
	}

	private LevelNail createLevelNail(int levelIndex) {
		TiledTextureRegion levelNailTextureRegion = BMTResourceFactory.getInstance().getTiledTextureRegion(TEXTURE_REGION_LEVEL_NAIL);
		RectangleVertexBuffer sharedVertexBuffer = BMTResourceFactory.getInstance().getVertexBuffer(
				levelNailTextureRegion.getTileWidth(), levelNailTextureRegion.getTileHeight());

		int width = (int) (levelNailTextureRegion.getTileWidth() * FruitPop.sScaleFactor);
		int height = (int) (levelNailTextureRegion.getTileHeight() * FruitPop.sScaleFactor);

		// Seven equal gaps surround six nails: with camera width 800 and nail width 100, spaceX is
		// (800 − 600) / 7 ≈ 28.57.
		float spaceX = (mCamera.getWidth() - width * LEVEL_NAIL_COUNT_PER_ROW)
				/ (LEVEL_NAIL_COUNT_PER_ROW + 1);
		// Each row takes the nail height plus 24. The leftover height, after the margins and the
		// strip from the back button's top to the bottom, is split into two gaps between the three
		// rows.
		float spaceY = (mCamera.getHeight() - (height + 24)
				* LEVEL_NAIL_ROW_COUNT - LEVEL_TOP_MARGIN - LEVEL_BOTTOM_MARGIN - (mCamera
				.getHeight() - mBackButton.getY())) / (LEVEL_NAIL_ROW_COUNT - 1);

		// Level 25 gives page 1, and 25 % 18 = 7 gives row 1, column 1.
		int page = levelIndex / LEVEL_COUNT_PER_PAGE;
		int row = (levelIndex % LEVEL_COUNT_PER_PAGE) / LEVEL_NAIL_COUNT_PER_ROW;
		int col = (levelIndex % LEVEL_COUNT_PER_PAGE) % LEVEL_NAIL_COUNT_PER_ROW;

		// Pages sit side by side, one camera width apart, relative to the current page. On page 0
		// with the numbers above, level 25 lands at 800 + 128.57 + 28.57.
		float x = (page - mCurrentPageIndex) * mCamera.getWidth() + (width + spaceX) * col + spaceX;
		float y = LEVEL_TOP_MARGIN + (height + 24 + spaceY) * row;
		
		LevelNail levelNail = new LevelNail(x, y, levelNailTextureRegion, sharedVertexBuffer, levelIndex, mLevelNumberFont);
		// onSingleTap reads the z-index back as the level index to load.
		levelNail.setZIndex(levelIndex);
		return levelNail;
	}

	private void refreshStars() {
		List<ScoreValue> localScores = LocalScoreHelper
				.reloadLocalSceneScores(mGameScene.sceneKey);

		for (int i = 0; i < mGameScene.getLevelCount(); i++) {
			// Levels up to and including the score count are shown, so the next unplayed level
			// appears with 0 stars and later ones are hidden.
			boolean isShow = i <= localScores.size();
			int stars = (i < localScores.size()) ? localScores.get(i).stars : 0;
			mLevelNails[i].refreshStars(isShow, stars);
		}
	}

	private void refreshLamps() {
		for (int i = 0; i < mCircleLamps.size(); i++) {
			TiledSprite circle = mCircleLamps.get(i);
			if (i == mCurrentPageIndex)
				circle.setCurrentTileIndex(LEVEL_LIGHT_ON);
			else
				circle.setCurrentTileIndex(LEVEL_LIGHT_OFF);
		}
	}

	private boolean onSingleTap(MotionEvent pMotionEvent) {
		if(pMotionEvent != null) {
			// The back button is checked before the level nails, and the scene is finished on the
			// update thread.
			if(mBackButton.contains(
					pMotionEvent.getX(), pMotionEvent.getY())) {
				BMTResourceFactory.getInstance().playSound(SOUND_CLICK);
				FruitPop.instance.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						// leave level selection
						finishGameScene();
					}
				});
			} else {
				// 遍歷本頁中的按鈕
				int pageIndexBegin = mCurrentPageIndex * LEVEL_COUNT_PER_PAGE;
				// Only unlocked levels on the current page are searched. On page 1 with 20 passed
				// of 40 levels, the end is min(36, 21), covering levels 18 to 20; if the passed
				// count lies on an earlier page, the loop does not run.
				int pageIndexEnd = Math.min(pageIndexBegin + LEVEL_COUNT_PER_PAGE, 
						(mPassedLevelCount < mGameScene.getLevelCount())?mPassedLevelCount+1:mPassedLevelCount);
				for (int i = pageIndexBegin; i < pageIndexEnd; i++) {
					final LevelNail levelSprite = mLevelNails[i];
					// mIsStartingLevel blocks a second tap from starting another level while one is
					// loading. onChildSceneFinished clears it.
					if (levelSprite.contains(pMotionEvent.getX(), pMotionEvent.getY()) && !mIsStartingLevel) {
						mIsStartingLevel = true;

						// The label stays until the update-thread runnable below removes it after
						// attaching the level.
						mMainScene.getBottomLayer().addEntity(mLoadingText);
						BMTResourceFactory.getInstance().playSound(SOUND_CLICK);
						
						Debug.d("[BEFORE GAME] Loaded Texture Count : " + mEngine.getTextureManager().getLoadedTextureCount());						
						Debug.d("[BEFORE GAME] Loaded Buffer Object Count : " + BufferObjectManager.getActiveInstance().getLoadedBufferObjectCount());
						
						final int levelIndex = levelSprite.getZIndex();
						// loadMap runs on this thread; prepareMap, attachToEngine and start then
						// run on the update thread, in that order.
						this.mGameLevel.loadMap(this.mGameScene, levelIndex);
						FruitPop.instance.runOnUpdateThread(new Runnable(){
							@Override
							public void run() {
								mGameLevel.prepareMap();
								
								mGameLevel.attachToEngine();
								
								mMainScene.getBottomLayer().removeEntity(mLoadingText);
								
								mGameLevel.start();
								
								// first level of the first scene shows the help dialog
								if(mGameScene.sceneID == 0 
										&& levelIndex == 0) {									
									HelpDialog helpDialog = mGameLevel.getHelpDialog();
									helpDialog.attach();
								}	
							}			
						});
						break;
					}
				}				
			}
		}

		// Always returns false, so the tap result never reports the event as handled.
		return false;
	}

	private boolean onSwipeLeft(MotionEvent pMotionEventStart,
			MotionEvent pMotionEventEnd, float pVelocityX, float pVelocityY,
			float pScrollDistance) {
		// On the last page a left swipe only snaps back; otherwise it advances.
		if (mCurrentPageIndex == mPageCount - 1)
			snapBackMovement(pMotionEventStart, pMotionEventEnd, pVelocityX);
		else
			leftMovement(pScrollDistance, pVelocityX);
		
		return false;
	}

	private boolean onSwipeRight(MotionEvent pMotionEventStart,
			MotionEvent pMotionEventEnd, float pVelocityX, float pVelocityY,
			float pScrollDistance) {
		// On the first page a right swipe only snaps back.
		if (mCurrentPageIndex == 0)
			snapBackMovement(pMotionEventStart, pMotionEventEnd, pVelocityX);
		else
			rightMovement(pScrollDistance, pVelocityX);
		
		return false;
	}

	private boolean onInvalidSwipe(MotionEvent pMotionEventStart,
			MotionEvent pMotionEventEnd, float pVelocityX, float pVelocityY) {
		snapBackMovement(pMotionEventStart, pMotionEventEnd, 0);
		return false;
	}

	private void leftMovement(float pScrollDistance, final float pVelocityX) {
		// The animation covers only what the drag has not already moved: with camera width 800 and
		// a 300-pixel drag, the nails slide 500 further left. The page index changes at once, and
		// the lamps follow when the move listener fires.
		final float distance = mCamera.getWidth() - Math.abs(pScrollDistance);
		mCurrentPageIndex++;
		if (distance == 0) {
			refreshLamps();
		} else {
			runMoveXModifierOnUpdateThread(distance, pVelocityX, false);
		}
	}

	private void rightMovement(float pScrollDistance, final float pVelocityX) {
		// Mirrors leftMovement, but adds the distance, so the nails slide right.
		final float distance = mCamera.getWidth() - Math.abs(pScrollDistance);
		mCurrentPageIndex--;
		if (distance == 0) {
			refreshLamps();
		} else {
			runMoveXModifierOnUpdateThread(distance, pVelocityX, true);
		}
	}

	private void snapBackMovement(MotionEvent pMotionEventStart, MotionEvent pMotionEventEnd, float pVelocityX) {
		TiledTextureRegion levelNailTextureRegion = BMTResourceFactory.getInstance().getTiledTextureRegion(TEXTURE_REGION_LEVEL_NAIL);
		// beginX is where the first column sits when a page is aligned, from the same spacing
		// formula as createLevelNail.
		float beginX = (mCamera.getWidth() - levelNailTextureRegion.getTileWidth() * FruitPop.sScaleFactor * LEVEL_NAIL_COUNT_PER_ROW) / (LEVEL_NAIL_COUNT_PER_ROW + 1);
		// Moving every nail by the first nail's offset from beginX returns the current page to its
		// aligned position.
		float distance = beginX - mLevelNails[mCurrentPageIndex * LEVEL_COUNT_PER_PAGE].getX();
		if (distance != 0) {
			runMoveXModifierOnUpdateThread(distance, pVelocityX, true);
		}
	}

	private void afterScrollMovement() {
		
		if(mIsScrolling) {
			mTouchDown = false;
			boolean bNeedRefresh = false;		
			TiledTextureRegion levelNailTextureRegion = BMTResourceFactory.getInstance().getTiledTextureRegion(TEXTURE_REGION_LEVEL_NAIL);
			float beginX = (mCamera.getWidth() - levelNailTextureRegion.getTileWidth() * FruitPop.sScaleFactor * LEVEL_NAIL_COUNT_PER_ROW) / (LEVEL_NAIL_COUNT_PER_ROW + 1);
			// A positive distance means the page has been dragged left of its aligned spot.
			float distance = beginX - mLevelNails[mCurrentPageIndex * LEVEL_COUNT_PER_PAGE].getX();
			if(mPageCount > 1){
				// On any page but the last, only a leftward drag of more than 50 pixels changes
				// the page; on the last page, only a rightward drag of more than 50 pixels does.
				if(mCurrentPageIndex < mPageCount - 1) {
					if(distance > 50) {
						++mCurrentPageIndex;				
						// 重新計算已過距離
						distance = beginX - mLevelNails[mCurrentPageIndex * LEVEL_COUNT_PER_PAGE].getX();
						bNeedRefresh = true;						
					}
				} else {
					if(mCurrentPageIndex > 0) {
						if(distance < 0 && Math.abs(distance) > 50) {
							--mCurrentPageIndex;
							// 重新計算已過距離
							distance = beginX - mLevelNails[mCurrentPageIndex * LEVEL_COUNT_PER_PAGE].getX();
							bNeedRefresh = true;						
						}
					}
				}
			}
			
			mIsScrolling = false;
			mScrollDistance = 0f;
			// With nothing to animate, the lamps are updated directly, but only when the page
			// changed.
			if (distance == 0) {
				if(bNeedRefresh) {
					refreshLamps();
				}
			} else {
				runMoveXModifierOnUpdateThread(distance, 0, true);
			}			
		}
	}

	private void runMoveXModifierOnUpdateThread(final float distance, final float pVelocityX, final boolean bAddDistance) {
		FruitPop.instance.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {		
				float duration;
				// A slow fling takes DURATION_PER_DISTANCE_DEFAULT per 50 pixels; a faster fling
				// takes a time proportional to distance over velocity, so harder flings finish
				// sooner.
				if(Math.abs(pVelocityX) < FLING_VELOCITY_MIN_LIMIT) {
					duration = Math.abs(distance) / 50 * DURATION_PER_DISTANCE_DEFAULT;
				} else {
					duration = Math.abs(distance) / Math.abs(pVelocityX) * FLING_VELOCITY_FACTOR ;
				}
				
				for (int i = 0; i < mLevelNails.length; i++) {
					LevelNail levelSprite = mLevelNails[i];
					// The flag sets the direction: true adds the signed distance to each nail's x,
					// and false subtracts it.
					if(bAddDistance) {
						levelSprite.addShapeModifier(new MoveXModifier(
								duration, levelSprite.getX(), levelSprite.getX() + distance, mMoveListener));
					} else {
						levelSprite.addShapeModifier(new MoveXModifier(
								duration, levelSprite.getX(), levelSprite.getX() - distance, mMoveListener));
					}
				}
			}
		});
	}
	
	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================
	
	private class InnerOnGestureDetectorListener extends
			GestureDetector.SimpleOnGestureListener {

		/**
		 * A horizontal fling must travel more than this distance to count as a page swipe.
		 */
		private final float mSwipeMinDistance;

		public InnerOnGestureDetectorListener(final float pSwipeMinDistance) {
			super();

			this.mSwipeMinDistance = pSwipeMinDistance;
		}

		@Override
		public boolean onSingleTapConfirmed(final MotionEvent e) {
			mTouchDown = false;
			return LevelSelectScene.this.onSingleTap(e);
		}

		@Override
		public boolean onFling(MotionEvent pMotionEventStart,
				MotionEvent pMotionEventEnd, float pVelocityX, float pVelocityY) {
			mTouchDown = false;
			float swipeMinDistance = mSwipeMinDistance;
			boolean bRet = false;
			// Only flings that are more horizontal than vertical, with both events present, are
			// handled; anything else leaves the drag state for afterScrollMovement.
			if (Math.abs(pVelocityX) > Math.abs(pVelocityY)
					&& pMotionEventStart != null && pMotionEventEnd != null) {
				float scrollDistance = 0;
				// The drag distance passes to the swipe handlers, and the scroll state is cleared
				// so afterScrollMovement does not move the page again.
				if(mIsScrolling) {
					scrollDistance = mScrollDistance;
					mIsScrolling = false;
					mScrollDistance = 0;
				}
				// Start minus end is positive when the finger moved left, which means the next
				// page.
				if (pMotionEventStart.getX() - pMotionEventEnd.getX() > swipeMinDistance)
					bRet = onSwipeLeft(pMotionEventStart, pMotionEventEnd,
							pVelocityX, pVelocityY, scrollDistance);
				else if (pMotionEventEnd.getX() - pMotionEventStart.getX() > swipeMinDistance)
					bRet = onSwipeRight(pMotionEventStart, pMotionEventEnd,
							pVelocityX, pVelocityY, scrollDistance);
				else
					bRet = onInvalidSwipe(pMotionEventStart, pMotionEventEnd,
							pVelocityX, pVelocityY);

			}
			return bRet;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Movement counts only after onDown in this gesture, and mostly vertical drags are
			// ignored.
			if(!mTouchDown || e1 == null || e2 == null)
				return false;

			if(Math.abs(e2.getY() - e1.getY()) > Math.abs(e2.getX() - e1.getX())) {
				return false;
			}
			
			for (int i = 0; i < mLevelNails.length; i++) {
				LevelNail levelSprite = mLevelNails[i];
				// distanceX is the previous x minus the current x, so subtracting it makes every
				// nail follow the finger.
				levelSprite.setPosition(levelSprite.getX() - distanceX, levelSprite.getY());
			}
			mIsScrolling = true;
			mScrollDistance += distanceX;
			return false;
		}
		
		@Override
		public boolean onDown(MotionEvent e) {
			mTouchDown = true;
			// Returning true reports the down event as handled and arms onScroll through
			// mTouchDown.
			return true;
		}
		
	}
}
