/*
 * Shows a horizontal carousel of scene thumbnails (SceneNail) with a row of lamps marking the
 * centred one and a back button, and opens a LevelSelectScene for the centred scene when it is
 * tapped. onLoadResources loads textures, fonts and the scene set from levels/scenes.def.
 * onLoadScene then builds one nail and one lamp per scene, placing each nail by its offset from
 * mCurrentIndex, and onAttach refreshes stars and lamps before showing the scene. Touches go
 * through an Android GestureDetector: drags move every nail with the finger, while flings and taps
 * step one scene. On touch-up a drag snaps to the nail nearest the centre. Moves run as
 * MoveXModifiers on the update thread, and mCurrentIndex is saved per class name on detach and
 * restored on load.
 */
package com.valberia.fruitpopzzc;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.valberia.fruitpopzzc.Control.AdPresenter;
import com.valberia.fruitpopzzc.Control.SceneNail;
import com.valberia.fruitpopzzc.gamescene.BaseGameScene;
import com.valberia.fruitpopzzc.gamescene.IGameScene;
import com.valberia.fruitpopzzc.gamescene.adt.GameScene;
import com.valberia.fruitpopzzc.gamescene.adt.GameSceneSet;
import com.valberia.fruitpopzzc.gamescore.LocalScoreHelper;
import com.valberia.fruitpopzzc.map.entity.exception.SceneSetLoadException;
import com.valberia.fruitpopzzc.map.utils.BMTConstants;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;

import java.util.ArrayList;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveXModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.modifier.IModifier;

public class SceneSelectScene extends BaseGameScene implements
		Scene.IOnSceneTouchListener, BMTConstants {

	private final static float BACK_BUTTON_MARGIN = 5f;

	/**
	 * Gap between nails in unscaled pixels; every use multiplies it by FruitPop.sScaleFactor, so
	 * one carousel step is mSceneNailWidth + SCENE_NAIL_SPACE * scale.
	 */
	private static final int SCENE_NAIL_SPACE = 80;
	/**
	 * Highest star count a single level can give, used as the denominator when turning a scene's
	 * stars into a percentage.
	 */
	private final static int LEVEL_STAR_COUNT = 3;

	/**
	 * Tile indices into the lamp's tiled texture region: tile 0 for an unlit lamp, tile 1 for the
	 * lit one.
	 */
	private final static int SCENE_LIGHT_OFF = 0;
	private final static int SCENE_LIGHT_ON = 1;

	/**
	 * Default scaled nail width, replaced in onLoadResources by the first scene's background width
	 * times the scale factor; used for centring and for step distances.
	 */
	private int mSceneNailWidth = 200;
	// ========================================================================
	// members
	// ========================================================================
	private Scene mMainScene;

	private Texture mBackgroundTexture;

	private TextureRegion mBackgroundTextureRegion;

	private Sprite mBackButton;
	private Sprite mBackground;

	private Font mNailTitleFont;
	private Texture mNailTitleFontTexture;

	private Font mStarTextFont;
	private Texture mStarFontTexture;

	private GameSceneSet mGameSceneSet;

	/**
	 * Nails and lamps are kept parallel to mGameSceneSet, so index i in either list is scene i.
	 */
	private ArrayList<SceneNail> mManagedSceneNails = new ArrayList<SceneNail>();
	private ArrayList<TiledSprite> mCircleLamps = new ArrayList<TiledSprite>();
	/**
	 * Index of the centred nail; it changes as soon as a move starts, before the animation ends,
	 * so lamps and taps follow the target rather than the nail's current position.
	 */
	private int mCurrentIndex = 0;

	private LevelSelectScene mLevelSelectScene;

	/**
	 * Set by onScroll during a drag; mScrollDistance sums onScroll's distanceX, which is positive
	 * while the finger moves left. Both are cleared by a horizontal fling or by
	 * afterScrollMovement.
	 */
	private boolean mIsScrolling = false;
	private float mScrollDistance = 0;

	/**
	 * Created lazily on the first touch in onSceneTouchEvent.
	 */
	private GestureDetector mGestureDetector;

	/**
	 * One listener is shared by every nail's modifier, so refreshLamps runs once per nail after a
	 * move; it only reads mCurrentIndex, so the repeated calls give the same lamps.
	 */
	private IShapeModifier.IShapeModifierListener mMoveListener = new IShapeModifier.IShapeModifierListener() {

		@Override
		public void onModifierFinished(
				IModifier<IShape> pRectangularShapeModifier,
				IShape pRectangularShape) {

			refreshLamps();
		}
	};

	// ========================================================================
	// constructor
	// ========================================================================
	public SceneSelectScene(IGameScene parentGameScene, Context context,
			Engine engine) {
		// The level screen is created with this scene as its parent, and its resources and scene
		// are loaded and cleared along with this one's.
		super(parentGameScene, context, engine);
		mLevelSelectScene = new LevelSelectScene(this, FruitPop.instance,
				mEngine);
		mGameSceneSet = new GameSceneSet();
	}

	// ========================================================================
	// resource management
	// ========================================================================
	@Override
	protected void onAttach() {
		// refreshStars indexes mManagedSceneNails by scene, so onLoadScene must have built the
		// nails first; star counts are re-read on every attach, so returning from a level shows
		// updated totals.
		refreshStars();
		refreshLamps();
		mEngine.setScene(mMainScene);

		// The ad is moved to the top centre and shown each time this screen is attached.
		FruitPop.instance.getAdPresenter().setAdPosition(AdPresenter.AD_POSITION_TOP_CENTER);
		FruitPop.instance.getAdPresenter().show();
	}

	@Override
	protected void onClearScene() {
		// Unloads the vertex buffer of every rectangular entity on the top layer (nails, lamps,
		// back button), then drops mMainScene, so getScene returns null until onLoadScene runs
		// again.
		final BufferObjectManager bufferObjectManager = BufferObjectManager
				.getActiveInstance();

		final ILayer layer = mMainScene.getTopLayer();

		for (int i = 0; i < layer.getEntityCount(); i++) {
			IEntity entity = layer.getEntity(i);
			if (entity instanceof RectangularShape) {
				RectangularShape rectangle = (RectangularShape) entity;
				bufferObjectManager.unloadBufferObject(rectangle
						.getVertexBuffer());
			}
		}

		mLevelSelectScene.clearScene();
		mMainScene = null;
	}

	@Override
	protected void onDetach() {
		// Stores the current page under this class name so the next onLoadScene restores the same
		// centred scene.
		FruitPop.instance.setLevelPageIndex(getClass().getName(),
				mCurrentIndex);
	}

	@Override
	protected void onLoadResources() {

		// background
		TextureRegionFactory.setAssetBasePath("pictures/");

		// The texture is 512x512 and the background asset is drawn at its origin.
		mBackgroundTexture = new Texture(512, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBackgroundTextureRegion = TextureRegionFactory.createFromAsset(
				mBackgroundTexture, mContext,
				"scene_select_background.tex", 0, 0);

		// nail title font
		FontFactory.setAssetBasePath("fonts/");
		mNailTitleFontTexture = new Texture(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mNailTitleFont = FontFactory.createFromAsset(mNailTitleFontTexture,
				FruitPop.instance, "edo.ttf", 24, true,
				Color.rgb(0, 128, 0));

		// star text
		mStarFontTexture = new Texture(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mStarTextFont = FontFactory.createFromAsset(mStarFontTexture,
				FruitPop.instance, "Scratch_.ttf", 34, true,
				Color.rgb(0, 0xa2, 0xe8));

		// Textures and fonts are loaded in one pass each, after all regions and fonts have been
		// created on them.
		mEngine.getTextureManager().loadTextures(mBackgroundTexture,
				mNailTitleFontTexture, mStarFontTexture);
		mEngine.getFontManager().loadFonts(mNailTitleFont, mStarTextFont);

		mLevelSelectScene.loadResources();

		try {
			// Any exception while loading the set is only logged, so the screen goes on with
			// whatever the set holds and the default nail width.
			mGameSceneSet.loadFromAsset(FruitPop.instance,
					mEngine.getTextureManager(), "levels/scenes.def");

			if (mGameSceneSet.getSceneCount() > 0) {
				GameScene scene = mGameSceneSet.getGameScene(0);
				// The nail width comes from the first scene only; for example a 240-pixel
				// background at scale 1.5 gives 360.
				mSceneNailWidth = (int) (scene.background.getWidth() *
						FruitPop.sScaleFactor);

			}

		} catch (final SceneSetLoadException e) {
			Debug.e(e.toString());
		} catch (final Exception e) {
			Debug.e(e.toString());
		}
	}

	@Override
	protected void onLoadScene() {
		// The scene has a single layer, and all nails, lamps and the back button go on it.
		mMainScene = new Scene(1);

		mBackground = new Sprite(0, 0, mBackgroundTextureRegion);
		mBackground.setScaleCenter(0, 0);
		// Each axis is scaled separately so the background fills the camera; for an 800-pixel-wide
		// camera and a 512-pixel sprite sx is 1.5625, and aspect ratio is not kept.
		float sx = mCamera.getWidth() / mBackground.getWidth(), sy = mCamera
				.getHeight() / mBackground.getHeight();

		mBackground.setScale(sx, sy);
		mMainScene.setBackground(new SpriteBackground(mBackground));
		mMainScene.setOnSceneTouchListener(this);

		// level circle lamps
		final int sceneCount = mGameSceneSet.getSceneCount();
		// Restored before createSceneNail runs, because each nail's x depends on its distance from
		// mCurrentIndex.
		mCurrentIndex = FruitPop.instance.getLevelPageIndex(getClass().getName());
		// All lamps share one vertex buffer of the lamp size.
		final RectangleVertexBuffer sharedVertexBuffer = BMTResourceFactory
				.getInstance().getVertexBuffer(CIRCLE_WIDTH, CIRCLE_HEIGHT);
		// Centres the lamp row: its total width is n lamps plus n-1 gaps. For example, with 3
		// lamps 20 wide, gaps of 10 and a 480 camera, it gives (480-60-20)/2 = 200, so the lamps
		// sit at 200, 230 and 260.
		float circlePosX = (mCamera.getWidth() - sceneCount * CIRCLE_WIDTH - CIRCLE_LAMP_SPACE
				* (sceneCount - 1)) / 2, circlePosY = mCamera.getHeight()
				- CIRCLE_LAMP_BOTTOM_MARGIN;

		// A scene loaded again builds its nails and lamps anew, so index i stays scene i.
		mManagedSceneNails.clear();
		mCircleLamps.clear();
		for (int i = 0; i < sceneCount; i++) {
			final SceneNail nail = createSceneNail(i);
			mManagedSceneNails.add(nail);
			mMainScene.getTopLayer().addEntity(nail);

			TiledTextureRegion circleLampRegion = BMTResourceFactory
					.getInstance().getTiledTextureRegion(TEXTURE_REGION_CIRCLE_LAMP);
			TiledSprite circle = new TiledSprite((CIRCLE_WIDTH + CIRCLE_LAMP_SPACE) * i + circlePosX,
					circlePosY, circleLampRegion, sharedVertexBuffer);

			mCircleLamps.add(circle);
			mMainScene.getTopLayer().addEntity(circle);
		}

		// back button
		TextureRegion backButtonTextureRegion = BMTResourceFactory
				.getInstance()
				.getTextureRegion(TEXTURE_REGION_MENU_BACK);

		mBackButton = new Sprite(0, 0, backButtonTextureRegion);
		mBackButton.setScaleCenter(0, 0);
		mBackButton.setScale(FruitPop.sScaleFactor);
		// Places the scaled back button in the bottom-left corner, inset by the scaled margin on
		// both sides.
		mBackButton.setPosition(BACK_BUTTON_MARGIN *
		        FruitPop.sScaleFactor,
				mCamera.getHeight() - mBackButton.getHeightScaled()
						- BACK_BUTTON_MARGIN * FruitPop.sScaleFactor);
		mMainScene.getTopLayer().addEntity(mBackButton);

		mLevelSelectScene.loadScene();
	}

	@Override
	protected void onUnloadResources() {
		final BufferObjectManager bufferObjectManager = BufferObjectManager
				.getActiveInstance();

		// Needs mBackground, so onLoadScene must have run before resources are unloaded.
		bufferObjectManager.unloadBufferObject(mBackground.getVertexBuffer());

		for (int i = 0; i < mManagedSceneNails.size(); i++) {
			mManagedSceneNails.get(i).release();
		}

		mBackgroundTextureRegion.release();
		mEngine.getTextureManager().unloadTextures(mBackgroundTexture,
				mNailTitleFontTexture, mStarFontTexture);
		mGameSceneSet.unloadResources(mEngine.getTextureManager());
		mLevelSelectScene.unloadResources();
	}

	@Override
	public Scene getScene() {
		return mMainScene;
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// The swipe threshold for flings is fixed when the detector is built.
		if (mGestureDetector == null) {
			mGestureDetector = new GestureDetector(
					new InnerOnGestureDetectorListener(SWIPE_MIN_DISTANCE_DEFAULT));
		}

		boolean bRet = mGestureDetector.onTouchEvent(pSceneTouchEvent
				.getMotionEvent());
		// The detector runs first, so a fling ending on this ACTION_UP has already cleared
		// mIsScrolling and afterScrollMovement does nothing; only a plain drag is snapped here.
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
			afterScrollMovement();
		}

		return bRet;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// An attached level screen gets the key first, and Back otherwise closes this scene.
		if (mLevelSelectScene != null && mLevelSelectScene.isAttached()
				&& mLevelSelectScene.onKeyDown(keyCode, event)) {
			return true;
		} else if (isAttached() && keyCode == KeyEvent.KEYCODE_BACK) {
			finishGameScene();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void refreshStars() {
		for (int i = 0; i < mGameSceneSet.getSceneCount(); i++) {
			GameScene scene = mGameSceneSet.getGameScene(i);
			SceneNail nail = mManagedSceneNails.get(i);
			int stars = LocalScoreHelper.getSceneStarCount(scene.sceneKey);
			// Integer percentage of the stars possible; for example 7 stars over 5 levels gives
			// 700 / 15 = 46. A scene without levels shows 0, which avoids dividing by zero.
			nail.updateStarPercent(scene.getLevelCount() > 0 ? stars * 100
					/ (scene.getLevelCount() * LEVEL_STAR_COUNT) : 0);
		}
	}

	private void refreshLamps() {
		for (int i = 0; i < mCircleLamps.size(); i++) {
			TiledSprite lamp = mCircleLamps.get(i);
			// Lights only the lamp at mCurrentIndex and turns every other lamp off.
			if (i == mCurrentIndex) {
				lamp.setCurrentTileIndex(SCENE_LIGHT_ON);
			} else {
				lamp.setCurrentTileIndex(SCENE_LIGHT_OFF);
			}
		}
	}

	private SceneNail createSceneNail(int sceneIndex) {
		GameScene gameScene = mGameSceneSet.getGameScene(sceneIndex);
		SceneNail nail = new SceneNail(0, 0, gameScene, mNailTitleFont,
				mStarTextFont);

		nail.setScaleCenter(0, 0);
		nail.setScale(FruitPop.sScaleFactor);
		// Centres the nail and shifts it by whole steps from the current index; with an 800
		// camera, 300-pixel nails, a gap of 80, scale 1 and index 1, nails 0, 1 and 2 get x =
		// -130, 250 and 630. y is centred and raised by 15 scaled pixels.
		nail.setPosition(
				(mCamera.getWidth() - nail.getWidthScaled()) / 2
				+ (sceneIndex - mCurrentIndex) * (nail.getWidthScaled() +
						SCENE_NAIL_SPACE * FruitPop.sScaleFactor),
				(mCamera.getHeight() - nail.getHeightScaled()) / 2 -
				15 * FruitPop.sScaleFactor);

		// Later scenes draw above earlier ones where nails overlap.
		nail.setZIndex(sceneIndex);

		return nail;
	}

	private boolean onSingleTap(MotionEvent pMotionEvent) {
		// Hit tests run in order: back button, then the centred nail, then any other nail. Tapping
		// a side nail moves exactly one step toward it, however far away it is; scene changes run
		// on the update thread.
		if (pMotionEvent != null) {
			if (mBackButton.contains(pMotionEvent.getX(),
					pMotionEvent.getY())) {
				BMTResourceFactory.getInstance().playSound(SOUND_CLICK);
				FruitPop.instance.runOnUpdateThread(new Runnable() {

					@Override
					public void run() {
						finishGameScene();
					}
				});
			} else if (mManagedSceneNails.get(mCurrentIndex).contains(
					pMotionEvent.getX(), pMotionEvent.getY())) {

				BMTResourceFactory.getInstance().playSound(SOUND_CLICK);

				FruitPop.instance.runOnUpdateThread(new Runnable() {

					@Override
					public void run() {
						mLevelSelectScene.loadLevels(mGameSceneSet
								.getGameScene(mCurrentIndex));
						mLevelSelectScene.attachToEngine();
					}
				});

			} else {
				for (int i = 0; i < mManagedSceneNails.size(); i++) {
					if (i != mCurrentIndex) {
						if (mManagedSceneNails.get(i).contains(
								pMotionEvent.getX(),
								pMotionEvent.getY())) {
							if (i > mCurrentIndex) {
								leftMovement(0, 0);
							} else {
								rightMovement(0, 0);
							}
						}
					}
				}
			}
		}
		return false;
	}

	private boolean onSwipeLeft(MotionEvent pMotionEventStart,
			MotionEvent pMotionEventEnd, float pVelocityX, float pVelocityY,
			float pDistance) {

		// At the last scene a left swipe cannot advance, so the nails glide back to centre
		// instead.
		if (mCurrentIndex == mManagedSceneNails.size() - 1) {

			snapBackMovement(pMotionEventStart, pMotionEventEnd,
					pDistance, pVelocityX);

		} else {
			leftMovement(pDistance, pVelocityX);
		}

		return false;
	}
	
	private boolean onSwipeRight(MotionEvent pMotionEventStart,
			MotionEvent pMotionEventEnd, float pVelocityX, float pVelocityY,
			float pDistance) {

		if (mCurrentIndex == 0) {
			snapBackMovement(pMotionEventStart, pMotionEventEnd,
					pDistance, pVelocityX);
		} else {

			rightMovement(pDistance, pVelocityX);
		}

		return false;
	}

	private boolean onInvalidSwipe(MotionEvent pMotionEventStart,
			MotionEvent pMotionEventEnd, float pVelocityX, float pVelocityY,
			float pDistance) {

		snapBackMovement(pMotionEventStart, pMotionEventEnd,
				pDistance, 0);

		return false;
	}

	private void leftMovement(float pScrollDistance, float pVelocityX) {
		// The rest of one step after the drag so far; for example a 380 step after a 100 drag
		// leaves 280. The index advances now, not when the animation ends.
		final float distance = mSceneNailWidth + SCENE_NAIL_SPACE * FruitPop.sScaleFactor
				- Math.abs(pScrollDistance);

		mCurrentIndex++;
		// A drag of exactly one step needs no animation, so only the lamps are refreshed.
		if (distance == 0) {
			refreshLamps();
		} else {
			// false subtracts the distance, moving every nail left so the next scene comes to the
			// centre.
			runMoveXModifierOnUpdateThread(distance, pVelocityX, false);
		}

	}

	private void rightMovement(float pScrollDistance, float pVelocityX) {
		final float distance = mSceneNailWidth + SCENE_NAIL_SPACE * FruitPop.sScaleFactor
				- Math.abs(pScrollDistance);

		mCurrentIndex--;
		if (distance == 0) {
			refreshLamps();
		} else {
			// true adds the distance, moving every nail right toward the previous scene.
			runMoveXModifierOnUpdateThread(distance, pVelocityX, true);
		}
	}

	private void snapBackMovement(MotionEvent pMotionEventStart,
			MotionEvent pMotionEventEnd, float pMoveDistance, float pVelocityX) {
		// Signed offset that would bring the current nail back to centre; it is always added, so
		// its sign gives the direction.
		final float centerPosX = (mCamera.getWidth() - mSceneNailWidth) / 2, distance = centerPosX
				- mManagedSceneNails.get(mCurrentIndex).getX();

		if (distance != 0) {
			runMoveXModifierOnUpdateThread(distance,
					pVelocityX, true);
		}
	}

	/**
	 * After a drag, picks the nail whose x is nearest the centre and keeps the signed offset; for
	 * a centre of 250 and nails at 200 and 580, the offsets are 50 and -330, so nail 0 is chosen
	 * and every nail moves +50.
	 */
	private void afterScrollMovement() {
		if (mIsScrolling) {
			int selectIndex = 0;
			float minDistance = Float.MAX_VALUE, distance;
			final float centerPosX = (mCamera.getWidth() - mSceneNailWidth) / 2;

			for (int i = 0; i < mManagedSceneNails.size(); i++) {

				distance = centerPosX - mManagedSceneNails.get(i).getX();
				if (Math.abs(distance) < Math.abs(minDistance)) {
					minDistance = distance;
					selectIndex = i;
				}
			}

			boolean bNeedRefresh = false;
			if (selectIndex != mCurrentIndex) {
				bNeedRefresh = true;
				mCurrentIndex = selectIndex;
			}
			mIsScrolling = false;
			mScrollDistance = 0;

			// An exactly aligned nail needs no animation, only a lamp refresh when the index
			// changed.
			if (minDistance == 0) {
				if (bNeedRefresh) {
					refreshLamps();
				}

				return;
			}

			runMoveXModifierOnUpdateThread(minDistance, 0, true);

		}
	}

	private void runMoveXModifierOnUpdateThread(final float distance,
			final float pVelocityX, final boolean bAddDistance) {
		FruitPop.instance.runOnUpdateThread(new Runnable() {

			@Override
			public void run() {
				float duration;

				// Slow or zero velocity gives a duration proportional to distance (distance/50 *
				// DURATION_PER_DISTANCE_DEFAULT); a fast fling gives distance/speed *
				// FLING_VELOCITY_FACTOR, so for example 280 pixels at 1400 px/s gives 0.2 times
				// the factor.
				if (Math.abs(pVelocityX) < FLING_VELOCITY_MIN_LIMIT) {
					duration = Math.abs(distance) / 50 * DURATION_PER_DISTANCE_DEFAULT;
				} else {
					duration = (Math.abs(distance) / Math.abs(pVelocityX)) * FLING_VELOCITY_FACTOR;
				}

				// Each nail gets the same shift so spacing is kept; start positions are read on
				// the update thread when the runnable runs.
				for (int i = 0; i < mManagedSceneNails.size(); i++) {
					Sprite nail = mManagedSceneNails.get(i);

					if (bAddDistance) {
						nail.addShapeModifier(new MoveXModifier(duration, nail
								.getX(), nail.getX() + distance, mMoveListener));
					} else {
						nail.addShapeModifier(new MoveXModifier(duration, nail
								.getX(), nail.getX() - distance, mMoveListener));
					}
				}
			}
		});
	}

	private class InnerOnGestureDetectorListener extends
			GestureDetector.SimpleOnGestureListener {
		private final float mSwipeMinDistance;

		public InnerOnGestureDetectorListener(float pSwipeMinDistance) {
			this.mSwipeMinDistance = pSwipeMinDistance;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true makes onSceneTouchEvent report the down event as handled.
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent pMotionEvent) {
			return SceneSelectScene.this.onSingleTap(pMotionEvent);
		}

		@Override
		public boolean onFling(MotionEvent pMotionEventStart,
				MotionEvent pMotionEventEnd, float pVelocityX, float pVelocityY) {
			float scrollDistance = 0;
			// A drag longer than a full step ignores the fling and just snaps to the nearest nail.
			if (mIsScrolling) {
				scrollDistance = mScrollDistance;

				if (Math.abs(scrollDistance) > mSceneNailWidth
						+ SCENE_NAIL_SPACE * FruitPop.sScaleFactor) {
					afterScrollMovement();
					return false;
				}
			}

			final float swipeMinDistance = this.mSwipeMinDistance;
			// Vertical flings return false without touching the drag state, so the ACTION_UP snap
			// still handles any drag.
			final boolean isHorizontalSwipe = Math.abs(pVelocityX) > Math
					.abs(pVelocityY);

			if (isHorizontalSwipe && pMotionEventStart != null
					&& pMotionEventEnd != null) {
				// Clears the drag state so the afterScrollMovement on the following ACTION_UP does
				// nothing; the drag length has already been copied into scrollDistance.
				if (mIsScrolling) {
					mIsScrolling = false;
					mScrollDistance = 0;
				}

				// A start x greater than the end x means the finger moved left, which goes to the
				// next scene.
				if (pMotionEventStart.getX() - pMotionEventEnd.getX() > swipeMinDistance) {
					return SceneSelectScene.this.onSwipeLeft(
							pMotionEventStart, pMotionEventEnd, pVelocityX,
							pVelocityY, scrollDistance);
				} else if (pMotionEventEnd.getX() - pMotionEventStart.getX() > swipeMinDistance) {
					return SceneSelectScene.this.onSwipeRight(
							pMotionEventStart, pMotionEventEnd, pVelocityX,
							pVelocityY, scrollDistance);
				} else {
					// A horizontal fling shorter than the threshold snaps back at the default
					// speed, since its velocity is replaced by 0.
					return SceneSelectScene.this.onInvalidSwipe(
							pMotionEventStart, pMotionEventEnd, pVelocityX,
							pVelocityY, scrollDistance);
				}
			} else {
				return false;
			}

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if (e1 == null || e2 == null) {
				return false;
			}

			// Mostly vertical drags are ignored and leave the nails where they are.
			if (Math.abs(e2.getY() - e1.getY()) > Math.abs(e2.getX()
					- e1.getX())) {

				return false;
			}

			for (int i = 0; i < mManagedSceneNails.size(); i++) {
				Sprite nail = mManagedSceneNails.get(i);

				// distanceX is the previous x minus the current x, so subtracting it makes the
				// nails follow the finger.
				nail.setPosition(nail.getX() - distanceX, nail.getY());
			}

			mIsScrolling = true;
			mScrollDistance += distanceX;

			return false;
		}
	}

}
