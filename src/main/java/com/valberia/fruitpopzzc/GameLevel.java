/*
 * Runs one playable level: it loads a compressed tiled map for a scene and level, builds the level
 * map on top of it, and shows it in a one-layer scene with a HUD for time, score, pause, an action
 * button and a direction pad. The expected order is loadMap, then prepareMap, then onAttach and
 * start, because onAttach and start read the level map and the map size; finish and onDetach undo
 * that work. While attached, one engine handler watches for game over and opens the result dialog,
 * and a one-second timer counts down, turns the clock red and ends the level when time runs out.
 * Ads are scheduled from start, and the ad callbacks slide the HUD texts down or up. The camera's
 * center, zoom, bounds flag and HUD are saved on attach and put back on detach.
 */
package com.valberia.fruitpopzzc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.valberia.fruitpopzzc.Control.AdPresenter;
import com.valberia.fruitpopzzc.Control.DirectionScreenControl;
import com.valberia.fruitpopzzc.dialog.HelpDialog;
import com.valberia.fruitpopzzc.dialog.IGameDialog;
import com.valberia.fruitpopzzc.dialog.LevelResultDialog;
import com.valberia.fruitpopzzc.dialog.PauseGameDialog;
import com.valberia.fruitpopzzc.gamescene.BaseGameScene;
import com.valberia.fruitpopzzc.gamescene.IGameLevel;
import com.valberia.fruitpopzzc.gamescene.IGameScene;
import com.valberia.fruitpopzzc.gamescene.adt.GameScene;
import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.entity.characters.player.Player;
import com.valberia.fruitpopzzc.map.entity.exception.BMTMapLoadException;
import com.valberia.fruitpopzzc.map.entity.handles.CameraUpdatedHandle;
import com.valberia.fruitpopzzc.map.utils.BMTCamera;
import com.valberia.fruitpopzzc.map.utils.BMTConstants;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;
import com.valberia.fruitpopzzc.map.utils.CompressedTMXLoader;
import com.mobclick.android.MobclickAgent;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXTileSet;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXTiledMap;
import org.anddev.andengine.entity.layer.tiled.tmx.util.exception.TMXLoadException;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.FadeInModifier;
import org.anddev.andengine.entity.shape.modifier.FadeOutModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveYModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.extension.input.touch.controller.MultiTouch;
import org.anddev.andengine.extension.input.touch.controller.MultiTouchException;
import org.anddev.andengine.extension.input.touch.detector.PinchZoomDetector;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.MathUtils;
import org.anddev.andengine.util.modifier.IModifier;

public class GameLevel
	extends BaseGameScene
	implements IGameLevel, BMTConstants
{
	/**
	 * Z-index values for the time text, used as a flag for whether the red blinking has started
	 * rather than for draw order.
	 */
	private static final int TIME_IS_CRITICAL = -1;
	private static final int TIME_IS_NORMAL = 0;

	/**
	 * Direction pad layout values in unscaled pixels; each use multiplies them by
	 * FruitPop.sScaleFactor, and the interval is handed to the control in seconds.
	 */
	private static final float DIRECTION_CONTROL_MARGIN = 60f;
	private static final float DIRECTION_CONTROL_OFFSET_RADIUS = 45f;
	private static final float DIRECTION_CONTROL_UPDATE_INTERVAL = 0.02f;
	private static final float SCORE_TEXT_MARGIN = 10f;

	/**
	 * Z-index values for the two tutorial sprites, used as a flag: SHOW marks an instruction still
	 * on screen, HIDE one that is fading or gone.
	 */
	private static final int INSTRUCTION_SHOW = 0;
	private static final int INSTRUCTION_HIDE = 1;

	/**
	 * Number of layers in the main scene, and also the number of entities unloadLastBMTMap expects
	 * in the bottom layer, which holds only the level map.
	 */
	private static final int GAME_LAYER_COUNT = 1;

	/**
	 * Ads stay on screen for a random share of the level's time limit, between these two
	 * fractions.
	 */
	private static final float AD_PRESENT_TIME_FACTOR_MIN = 0.4f;
	private static final float AD_PRESENT_TIME_FACTOR_MAX = 0.70f;

	private int mLevelID;
	private Scene mMainScene;
	private GameScene mGameScene;
	private HUD mHUD;
	/**
	 * Camera state saved in onAttach and put back in onDetach, so the level does not leave its HUD
	 * or bounds setting on the shared camera.
	 */
	private HUD mLastCameraHUD;
	private boolean mIsLastCameraBoundsEnabled = false;

	/**
	 * Saved camera values in the order center X, center Y, zoom factor; start also uses them to
	 * reset the view before it chases the player.
	 */
	private final float[] mLastCameraParameters = new float[3];

	private int mMapWidth;
	private int mMapHeight;
	private TMXTiledMap mTMXTiledMap;
	private BMTMap mBMTMap;

	/**
	 * Set true by onAttach and false by onDetach; the game-over handler does nothing while it is
	 * false.
	 */
	private boolean mIsGameRunning = true;

	private Texture mFontTexture;
	private Font mFont;

	private Texture mScoreFontTexture;
	private Font mScoreFont;

	private Texture mGameAddScoreFontTexture;
	private Font mGameAddScoreFont;

	private Texture mLevelTitleFontTexture;
	private Font mLevelTitleFont;
	
	private Texture mOnScreenControlTexture;
	private TextureRegion mOnScreenControlBaseTextureRegion;
	private TextureRegion mOnScreenControlKnobTextureRegion;
	private TextureRegion mOnScreenControlActionRegion;
	private TextureRegion mOnScreenControlDirectionInstructionRegion;
	private TextureRegion mOnScreenControlActionInstructionRegion;

	private ChangeableText mTimeText;
	private ChangeableText mScoreText;

	private Sprite mPauseButton;

	private boolean mIsInDialogMode = false;

	/**
	 * Given to the camera in onAttach and removed in onDetach; on each camera update it culls the
	 * level map against the view.
	 */
	private final CameraUpdatedHandle mCameraUpdatedHandle = new CameraUpdatedHandle()
	{
		@Override
		public void onCameraUpdated(Camera camera)
		{
			if (mBMTMap != null)
			{
				mBMTMap.visibilityCulling(mCamera);
			}
		}

		@Override
		public float[] adjustAbnormalCenter()
		{
			float[] center = null;
			Player player = mBMTMap.getPlayer();

			if (player == null)
			{
				return center;
			}

			center = player.getSceneCenterCoordinates();

			return center;
		}
	};
	
	/**
	 * Registered on the engine in onAttach and checked every frame. The isAttached test keeps the
	 * result dialog from being filled and attached again on later frames once the map reports game
	 * over.
	 */
	private final IUpdateHandler mCheckGameOverHandle = new IUpdateHandler()
	{
		@Override
		public void reset()
		{
		}
		
		@Override
		public void onUpdate(final float pSecondsElapsed)
		{
			// Only when the game is running, the map reports game over and the result dialog is
			// not already showing.
			if (mIsGameRunning && mBMTMap.isGameover() && !mLevelResultDialog.isAttached())
			{
				LevelResultDialog levelResultDialog = (LevelResultDialog)mLevelResultDialog;
				levelResultDialog.setResult(
						mGameScene, mLevelID,
						mBMTMap.isGamePassed(),
						mBMTMap.getSecondsRemain(),
						mBMTMap.getLevelScore(),
						mBMTMap.getLevelStarThreshold());

				// The ad is hidden before the result dialog appears.
				FruitPop.instance.getAdPresenter().hide();
				mLevelResultDialog.attach();
			}
		}
	};
	
	private IGameDialog mLevelResultDialog;
	private PauseGameDialog mPauseGameDialog;

	private PinchZoomDetector mPinchZoomDetector;
	private float mPinchZoomStartedCameraZoomFactor;

	/**
	 * Lowest zoom pinch zoom may reach. It is static and is set in start to the zoom at which the
	 * map just covers the camera.
	 */
	private static float sZoomFactorLimit = 0;
	private PinchZoomDetector.IPinchZoomDetectorListener mPinchZoomDetectorListener =
		new PinchZoomDetector.IPinchZoomDetectorListener()
		{
			@Override
			public void onPinchZoomStarted(
				PinchZoomDetector pPinchZoomDetector,
				TouchEvent pTouchEvent)
			{
				BMTCamera camera = (BMTCamera)mCamera;
				mPinchZoomStartedCameraZoomFactor = camera.getZoomFactor();
			}

			// The new zoom is the zoom at pinch start times the pinch factor, clamped between
			// sZoomFactorLimit and a ceiling of 1.0 on screens scaled below 1 or 1.5 otherwise.
			// For example, a start zoom of 1.2, a factor of 1.5 and a scale factor of 1 give 1.8,
			// which is clamped to 1.5.
			@Override
			public void onPinchZoom(
				PinchZoomDetector pPinchZoomDetector,
				TouchEvent pTouchEvent,
				float pZoomFactor)
			{
				float maxZoomFactor;

				if (FruitPop.sScaleFactor < 1.0f)
				{
					maxZoomFactor = 1.0f;
				}
				else
				{
					maxZoomFactor = 1.5f; 
				}
				
				float newZoomFactor = MathUtils.bringToBounds(
					sZoomFactorLimit,
					maxZoomFactor,
					mPinchZoomStartedCameraZoomFactor * pZoomFactor);

				BMTCamera camera = (BMTCamera)mCamera;
				camera.setZoomFactor(newZoomFactor);
			}

			@Override
			public void onPinchZoomFinished(
				PinchZoomDetector pPinchZoomDetector,
				TouchEvent pTouchEvent,
				float pZoomFactor)
			{
			}
		};

	/**
	 * Passes every scene touch to the pinch detector when one exists, and always reports the touch
	 * as handled.
	 */
	private Scene.IOnSceneTouchListener mIOnSceneTouchListener = new Scene.IOnSceneTouchListener()
	{
		@Override
		public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent)
		{
			if (mPinchZoomDetector != null)
			{
				mPinchZoomDetector.onTouchEvent(pSceneTouchEvent);
			}

			return true;
		}
	};

	private DirectionScreenControl mDirectionControl;
	/**
	 * Forwards direction pad changes to the player. Because it keeps the last values, repeated
	 * reports of the same knob position are dropped before they reach the player.
	 */
	private DirectionScreenControl.IOnScreenControlListener mIDirectionControlListener =
		new DirectionScreenControl.IOnScreenControlListener()
		{
			private float mLastValueX = 0f;
			private float mLastValueY = 0f;
			
			@Override
			public void onControlChange(
				final DirectionScreenControl pBaseOnScreenControl,
				final float pValueX,
				final float pValueY)
			{
				// No map yet, or a value pair equal to the last one sent: nothing to do.
				if (mBMTMap == null || (pValueX == mLastValueX && pValueY == mLastValueY))
				{
					return;
				}
				
				mLastValueX = pValueX;
				mLastValueY = pValueY;

				Player player = mBMTMap.getPlayer();

				if (player != null)
				{
					player.onDirectionControl(pValueX, pValueY);
				}

				// The first touch of the pad starts fading out the direction tutorial on the first
				// level; later calls do nothing.
				hideDirectionInstruction();
			}
		};

	private Sprite mDirectionInstruction;
	private Sprite mActionInstruction;

	private Sprite mActionControl;
	
	/**
	 * Used as a one-second timer, not for logging: onLogFPS runs about once per elapsed second
	 * while the handler is registered between onAttach and onDetach.
	 */
	private FPSLogger mCountdownTimer = new FPSLogger(1f)
	{
		@Override
		protected void onLogFPS()
		{
			if (mBMTMap == null || mBMTMap.getPlayer() == null)
			{
				return;
			}
			
			// While a dialog is open the clock text is not updated and time-out is not checked.
			if (!mIsInDialogMode)
			{
				int secondsRemain = mBMTMap.getSecondsRemain();

				// Time has run out. The guard lets the crying animation and the end music start
				// only while the game is not over and the player's control is not stopped; the map
				// is marked game over only when the animation ends, which the game-over handler
				// then picks up.
				if (secondsRemain < 0)
				{
					final Player player = mBMTMap.getPlayer();

					if (!mBMTMap.isGameover() && !player.isUserControlStopped())
					{
						player.playCryingAnimation(
							new AnimatedSprite.IAnimationListener()
							{
								@Override
								public void onAnimationEnd(AnimatedSprite pAnimatedSprite)
								{
									mBMTMap.setGameOver();
								}
							});

						BMTResourceFactory.getInstance().playMusic(
							(mBMTMap.isGamePassed()) ? SOUND_GAME_WIN : SOUND_GAME_LOSE);
					}
				}
				else
				{
					// The Z index of the time text doubles as a flag. It is TIME_IS_CRITICAL once the red
					// blinking has started, so the loop modifier is added only once. start() puts
					// it back to TIME_IS_NORMAL.
					if (secondsRemain <= 30 && mTimeText.getZIndex() != TIME_IS_CRITICAL)
					{
						mTimeText.setColor(1.0f, 0.0f, 0.0f);
						mTimeText.addShapeModifier(
								new LoopShapeModifier(
										new SequenceShapeModifier(
												new FadeInModifier(0.5f),
												new FadeOutModifier(0.5f))));
						mTimeText.setZIndex(TIME_IS_CRITICAL);
					}
					
					// In the last ten seconds a tick sound plays on every timer call.
					if (secondsRemain <= 10)
					{
						BMTResourceFactory.getInstance().playSound(SOUND_TICK);
					}
					
					updateTimeText();
				}
			}
		}
	};

	/**
	 * Given to the map in start as its score callback and also run once there, so the HUD starts
	 * with the current score.
	 */
	private Runnable mOnScoreUpdatedHandle = new Runnable()
	{
		@Override
		public void run()
		{
			mScoreText.setText(String.format("Score: %d", mBMTMap.getLevelScore()));
		}
	};
	
	private Random mRandom = new Random();
	
	/**
	 * Ad show callback, set when the ad delay in start runs out. With a dialog open the texts jump
	 * straight to the ad's height; otherwise they slide down over one second. Earlier modifiers
	 * are cleared first so a slide still running does not fight the new one. The work is queued
	 * with runOnUpdateThread so the HUD entities change on the engine's update thread.
	 */
	private Runnable mOnAdShow = new Runnable()
	{
		@Override
		public void run()
		{
			if (mLevelResultDialog.isAttached() || mPauseGameDialog.isAttached())
			{
				FruitPop.instance.runOnUpdateThread(new Runnable()
				{
					@Override
					public void run()
					{
						mTimeText.setPosition(mTimeText.getX(), AdPresenter.AD_HEIGHT);
						mScoreText.setPosition(mScoreText.getX(), AdPresenter.AD_HEIGHT);
					}
				});
			}
			else
			{
				FruitPop.instance.runOnUpdateThread(new Runnable()
				{
					@Override
					public void run()
					{
						mTimeText.clearShapeModifiers();
						mScoreText.clearShapeModifiers();
						
						mTimeText.addShapeModifier(new MoveYModifier(1.0f, 0.0f, AdPresenter.AD_HEIGHT));
						mScoreText.addShapeModifier(new MoveYModifier(1.0f, 0.0f, AdPresenter.AD_HEIGHT));
					}
				});
			}
		}
	};

	/**
	 * Ad hide callback, the mirror of mOnAdShow: the texts jump back to y 0 when a dialog is open,
	 * or otherwise slide back up from the ad's height over one second.
	 */
	private Runnable mOnAdHide = new Runnable()
	{
		@Override
		public void run()
		{
			if (mLevelResultDialog.isAttached() || mPauseGameDialog.isAttached())
			{
				FruitPop.instance.runOnUpdateThread(new Runnable()
				{
					@Override
					public void run()
					{
						mTimeText.setPosition(mTimeText.getX(), 0.0f);
						mScoreText.setPosition(mScoreText.getX(), 0.0f);
					}
				});
			}
			else
			{
				FruitPop.instance.runOnUpdateThread(new Runnable()
				{
					@Override
					public void run()
					{
						mTimeText.clearShapeModifiers();
						mScoreText.clearShapeModifiers();
		
						mTimeText.addShapeModifier(new MoveYModifier(1.0f, AdPresenter.AD_HEIGHT, 0.0f));
						mScoreText.addShapeModifier(new MoveYModifier(1.0f, AdPresenter.AD_HEIGHT, 0.0f));
					}
				});
			}
		}
	};

	public GameLevel(IGameScene parentGameScene, Context context, Engine engine)
	{
		super(parentGameScene, context, engine);
	}

	@Override
	public final Scene getScene()
	{
		return mMainScene;
	}

	@Override
	public void setDialogMode(boolean mode, IGameDialog fromDialog)
	{
		mIsInDialogMode = mode;
		
		if (!mIsInDialogMode)
		{
			mDirectionControl.reset();
		}
	}

	@Override
	public boolean isInDialogMode()
	{
		return mIsInDialogMode;
	}

	/**
	 * The help dialog belongs to the pause dialog, so it exists only after onLoadScene has created
	 * the pause dialog.
	 */
	public final HelpDialog getHelpDialog()
	{
		return mPauseGameDialog.getHelpDialog();
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	
	@Override
	public void onLoadResources()
	{
		// All on-screen control images share one 512x512 texture; each region is placed at its own
		// x,y offset in it, so a new or larger image needs an offset that does not overlap the
		// others.
		TextureRegionFactory.setAssetBasePath("pictures/");
		mOnScreenControlTexture = new Texture(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		
		mOnScreenControlBaseTextureRegion = TextureRegionFactory.createFromAsset(
				mOnScreenControlTexture, mContext, "onscreen_control_base.tex", 0, 0);
		mOnScreenControlKnobTextureRegion = TextureRegionFactory.createFromAsset(
				mOnScreenControlTexture, mContext, "onscreen_control_knob.tex", 0, 168);
		mOnScreenControlActionRegion = TextureRegionFactory.createFromAsset(
				mOnScreenControlTexture, mContext, "onscreen_control_action.tex", 0, 258);
		mOnScreenControlDirectionInstructionRegion = TextureRegionFactory.createFromAsset(
				mOnScreenControlTexture, mContext, "onscreen_control_direction_instruction.tex", 168, 0);
		mOnScreenControlActionInstructionRegion = TextureRegionFactory.createFromAsset(
				mOnScreenControlTexture, mContext, "onscreen_control_action_instruction.tex", 338, 0);

		FontFactory.setAssetBasePath("fonts/");

		mFontTexture = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFont = new Font(
			mFontTexture,
			Typeface.create(Typeface.DEFAULT, Typeface.NORMAL),
			24,
			true,
			Color.BLACK);

		// The score and add-score fonts scale with the screen factor; the level title font is a
		// fixed 45 and the plain font a fixed 24.
		mScoreFontTexture = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mScoreFont = FontFactory.createFromAsset(
			mScoreFontTexture,
			FruitPop.instance,
			"Scratch_.ttf",
			40f * FruitPop.sScaleFactor,
			true,
			Color.WHITE);

		mGameAddScoreFontTexture = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mGameAddScoreFont = FontFactory.createFromAsset(
				mGameAddScoreFontTexture,
				FruitPop.instance,
				"Scratch_.ttf",
				20f * FruitPop.sScaleFactor,
				true,
				Color.WHITE);
		
        mLevelTitleFontTexture = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        mLevelTitleFont = FontFactory.createFromAsset(
        		mLevelTitleFontTexture,
        		FruitPop.instance,
        		"edo.ttf",
        		45f,
        		true,
        		Color.WHITE);
        
		// Textures are loaded before the fonts that draw into them.
		mEngine.getTextureManager().loadTextures(
			mOnScreenControlTexture,
			mFontTexture,
			mScoreFontTexture,
			mGameAddScoreFontTexture,
			mLevelTitleFontTexture);

		mEngine.getFontManager().loadFonts(
			mFont,
			mScoreFont,
			mGameAddScoreFont,
			mLevelTitleFont);
	}

	/**
	 * Releases the control regions and unloads the five textures loaded in onLoadResources.
	 */
	@Override
	public void onUnloadResources()
	{
		mOnScreenControlBaseTextureRegion.release();
		mOnScreenControlKnobTextureRegion.release();
		mOnScreenControlActionRegion.release();
		mOnScreenControlDirectionInstructionRegion.release();
		mOnScreenControlActionInstructionRegion.release();

		mEngine.getTextureManager().unloadTextures(
				mOnScreenControlTexture,
				mFontTexture,
				mScoreFontTexture,
				mGameAddScoreFontTexture,
				mLevelTitleFontTexture);
	}

	/**
	 * Builds the scene and HUD. The dialogs and the texts are created here, then the pause button;
	 * initOnScreenControls comes after mMainScene and mHUD exist because it adds the direction pad
	 * as the scene's child scene and the action button to the HUD.
	 */
	@Override
	public void onLoadScene()
	{
		mMainScene = new Scene(GAME_LAYER_COUNT);
		mMainScene.setOnSceneTouchListener(mIOnSceneTouchListener);
		mMainScene.setTouchAreaBindingEnabled(true);
		
		mHUD = new HUD();

		mLevelResultDialog = new LevelResultDialog(
				this, mLevelTitleFont, mScoreFont);
		mLevelResultDialog.create();

		mPauseGameDialog = new PauseGameDialog(this, mLevelTitleFont);
		mPauseGameDialog.create();

		// The time text is created with room for 12 characters; the longest text updateTimeText
		// makes, such as "Time: 02:05", has 11.
		mTimeText = new ChangeableText(
				SCORE_TEXT_MARGIN * FruitPop.sScaleFactor,
				0,
				mScoreFont,
				"Time: 00:00",
				12);
		
		mHUD.getBottomLayer().addEntity(mTimeText);
		
		mScoreText = new ChangeableText(
				0,
				0,
				mScoreFont,
				"Score: 0",
				20);
		mScoreText.setColor(1f, 0.97f, 0.81f);
		// The score text sits to the right of the time text with three scaled margins between
		// them. At scale 1 the time text starts at x 10 and the score text at its width plus 30.
		mScoreText.setPosition(
				mTimeText.getWidthScaled() + SCORE_TEXT_MARGIN * FruitPop.sScaleFactor * 3,
				0 );
		
		mHUD.getBottomLayer().addEntity(mScoreText);
		
		TextureRegion pauseButtonTextureRegion = BMTResourceFactory.getInstance().getTextureRegion(TEXTURE_REGION_MENU_PAUSE);
		RectangleVertexBuffer smallButtonVertexBuffer = 
			BMTResourceFactory.getInstance().getVertexBuffer(
			pauseButtonTextureRegion.getWidth(),
			pauseButtonTextureRegion.getHeight());
		
		mPauseButton = new Sprite(
			0,
			0,
			pauseButtonTextureRegion,
			smallButtonVertexBuffer)
		{
			// A press on the pause button plays a click and queues the pause dialog, titled with
			// the current scene and level, on the update thread; every touch on it is reported as
			// handled.
			@Override
			public boolean onAreaTouched(
				final TouchEvent pSceneTouchEvent,
				final float pTouchAreaLocalX,
				final float pTouchAreaLocalY)
			{
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{
					BMTResourceFactory.getInstance().playSound(SOUND_CLICK);
					
					FruitPop.instance.runOnUpdateThread(new Runnable()
					{
						@Override
						public void run()
						{
							mPauseGameDialog.updateLevelTitle(mGameScene.sceneID, mLevelID);
							mPauseGameDialog.attach();
						}
					});
				}
				return true;
			}
		};

		// Scaling from the top-left corner lets getWidthScaled place the button flush with the
		// right edge of the camera.
		mPauseButton.setScaleCenter(0, 0);
		mPauseButton.setScale(FruitPop.sScaleFactor);
		mPauseButton.setPosition(
			mCamera.getWidth() - mPauseButton.getWidthScaled(),
			0);
		mPauseButton.setAlpha(0.5f);
		mPauseButton.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		mHUD.getBottomLayer().addEntity(mPauseButton);
		mHUD.registerTouchArea(mPauseButton);

		initOnScreenControls();
		initPinchZoom();
	}

	/**
	 * Takes down what onLoadScene built: the dialogs, the vertex buffers of the HUD sprites and
	 * texts, and the direction pad held as the child scene.
	 */
	@Override
	protected void onClearScene()
	{
		// Release the dialog resource first
		mLevelResultDialog.release();
		mPauseGameDialog.release();
		
		BufferObjectManager buffObjectManager = BufferObjectManager.getActiveInstance();
		buffObjectManager.unloadBufferObject(mActionControl.getVertexBuffer());
		buffObjectManager.unloadBufferObject(mDirectionInstruction.getVertexBuffer());
		buffObjectManager.unloadBufferObject(mActionInstruction.getVertexBuffer());
		buffObjectManager.unloadBufferObject(mScoreText.getVertexBuffer());
		buffObjectManager.unloadBufferObject(mTimeText.getVertexBuffer());
		
        // 清除子场景
        mMainScene.clearChildScene();

        mPinchZoomDetector = null;
        mMainScene = null;
	}

	/**
	 * Saves the camera's center, zoom, HUD and bounds flag before changing them, then shows this
	 * level's scene and HUD, limits the camera to the level map and starts the game-over and
	 * countdown handlers. The level map must already have been built by prepareMap.
	 */
	@Override
	protected void onAttach()
	{
		float sceneCenterX;
		float sceneCenterY;
		float sceneHalfWidth;
		float sceneHalfHeight;

		mEngine.setScene(mMainScene);
		mEngine.registerUpdateHandler(mCheckGameOverHandle);
		mEngine.registerUpdateHandler(mCountdownTimer);

		final BMTCamera camera = (BMTCamera)mCamera;
		camera.setCameraUpdatedHandle(mCameraUpdatedHandle);

		mLastCameraParameters[0] = camera.getCenterX();
		mLastCameraParameters[1] = camera.getCenterY();
		mLastCameraParameters[2] = camera.getZoomFactor();

		mLastCameraHUD = mCamera.getHUD();
		mCamera.setHUD(mHUD);

		// Bounds span the map around its midpoint; start later sets them again as 0 to the map's
		// pixel size.
		sceneCenterX = mBMTMap.getWidth() / 2;
		sceneCenterY = mBMTMap.getHeight() / 2;
		sceneHalfWidth = mBMTMap.getWidth() / 2.0f;
		sceneHalfHeight = mBMTMap.getHeight() / 2.0f;

		mIsLastCameraBoundsEnabled = camera.isBoundsEnabled();

		camera.setBounds(
			sceneCenterX - sceneHalfWidth,
			sceneCenterX + sceneHalfWidth,
			sceneCenterY - sceneHalfHeight,
			sceneCenterY + sceneHalfHeight);
		camera.setBoundsEnabled(true);

		mIsGameRunning = true;
	}

	/**
	 * Closes any open dialog, removes the tutorial sprites and both handlers, puts back the saved
	 * camera state and HUD, switches music back and hides and unhooks the ad callbacks.
	 */
	@Override
	protected void onDetach()
	{
		if (mLevelResultDialog.isAttached())
		{
			mLevelResultDialog.detach();
		}

		if (mPauseGameDialog.isAttached())
		{
			mPauseGameDialog.detach();
		}

		HelpDialog helpDialog = getHelpDialog();

		if (helpDialog.isAttached())
		{
			helpDialog.detach();
		}

		mDirectionInstruction.clearShapeModifiers();
		mActionInstruction.clearShapeModifiers();
		
		mHUD.getBottomLayer().removeEntity(mDirectionInstruction);
		mHUD.getBottomLayer().removeEntity(mActionInstruction);

		mEngine.unregisterUpdateHandler(mCheckGameOverHandle);
		mEngine.unregisterUpdateHandler(mCountdownTimer);

		assert (mCamera instanceof BMTCamera) : "Shoud be BMTCamera!";
		BMTCamera camera = (BMTCamera)mCamera;
		camera.setCameraUpdatedHandle(null);
		camera.setBoundsEnabled(mIsLastCameraBoundsEnabled);
		// Zoom is put back before the center so the center is applied at the restored zoom.
		camera.setZoomFactor(mLastCameraParameters[2]);
		camera.setCenter(mLastCameraParameters[0], mLastCameraParameters[1]);
		camera.setChaseShape(null);
		camera.removeHUD();

		if (mLastCameraHUD != null)
		{
			camera.setHUD(mLastCameraHUD);
		}

		// Switch back to the home music
		BMTResourceFactory.getInstance().playMusic(SOUND_UI_BACKGROUND);

		FruitPop.instance.getAdPresenter().hide();
		FruitPop.instance.getAdPresenter().setOnShowHandle(null);
		FruitPop.instance.getAdPresenter().setOnHideHandle(null);
		
		mIsGameRunning = false;
	}

	@Override
	public void pauseGame()
	{
		mBMTMap.pauseGame();
	}

	@Override
	public void continueGame()
	{
		mBMTMap.continueGame();
	}

	@Override
	public Camera getCamera()
	{
		return mCamera;
	}

	@Override
	public GameScene getGameScene()
	{
		return mGameScene;
	}

	@Override
	public int getLevelID()
	{
		return mLevelID;
	}

	@Override
	public Scene getMainScene()
	{
		return mMainScene;
	}

	@Override
	public int getScore()
	{
		return 0;
	}

	@Override
	public int getStar()
	{
		return 0;
	}

	@Override
	public boolean hasNextLevel()
	{
		// The zero-based level ID is followed by another level while it is below the count less one.
		return (mLevelID + 1 < mGameScene.getLevelCount() ? true : false);
	}

	@Override
	public synchronized void loadMap(GameScene gamescene, int levelID)
	{
		mGameScene = gamescene;
		mLevelID = levelID;

		String levelFile = mGameScene.getLevelFile(levelID);

		unloadTMXMap();

		try
		{
			CompressedTMXLoader tmxLoader = new CompressedTMXLoader(
				mContext,
				mEngine.getTextureManager(),
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mTMXTiledMap = tmxLoader.loadFromAsset(mContext, mGameScene.pathPrefix, levelFile);
		}
		catch (final TMXLoadException tmxle)
		{
			Debug.e(tmxle);
			mTMXTiledMap = null;
		}

		assert (mTMXTiledMap != null) : "Check map file!";
		mMapWidth = mTMXTiledMap.getTileWidth() * mTMXTiledMap.getTileColumns();
		mMapHeight = mTMXTiledMap.getTileHeight() * mTMXTiledMap.getTileRows();
	}

	/**
	 * Prepares the map
	 */
	@Override
	public synchronized void prepareMap()
	{
		try
		{
			unloadLastBMTMap();
			mBMTMap = new BMTMap(mContext, mEngine.getTextureManager(), mGameScene.pathPrefix, mGameAddScoreFont);

			mBMTMap.load(mTMXTiledMap, mEngine);
		}
		catch (final BMTMapLoadException e)
		{
			Debug.d(e.toString());
		}
		catch (final OutOfMemoryError e)
		{
			Debug.d("PrepareMap OutOfMemoryError");
		}
	}

	/**
	 * Moves to the next level ID in the same scene and builds its map; it does not check
	 * hasNextLevel itself.
	 */
	@Override
	public synchronized void loadNextMap()
	{
		loadMap(mGameScene, mLevelID + 1);
		prepareMap();
	}

	@Override
	public synchronized void start()
	{
		BMTCamera camera = (BMTCamera)mCamera;

		camera.setZoomFactor(mLastCameraParameters[2]);
		camera.setCenter(mLastCameraParameters[0], mLastCameraParameters[1]);

		if (mBMTMap != null && mBMTMap.getPlayer() != null)
		{
			camera.setChaseShape(mBMTMap.getPlayer());
		}

		camera.setBounds(0, mMapWidth, 0, mMapHeight);
		camera.resetCamera();

		// Zoom at which the map just fills the camera on the tighter side. For an 800x480 camera
		// and a 640x960 map this is max(1.25, 0.5) = 1.25; because it is above 1 the camera zooms
		// in so the map covers the screen, and pinch zoom cannot go below it.
		sZoomFactorLimit = Math.max(
				mCamera.getWidth() / mMapWidth,
				mCamera.getHeight() / mMapHeight);

		if (sZoomFactorLimit > 1.0f)
		{
			camera.setZoomFactor(sZoomFactorLimit);
		}

		mDirectionControl.reset();
		
		mBMTMap.setOnScoreUpdatedHandle(mOnScoreUpdatedHandle);
		mBMTMap.visibilityCulling(mCamera);

		// Puts the clock back to its normal color, without blinking, and sets the flag back to
		// TIME_IS_NORMAL so the countdown can start the red blink again in this round.
		mTimeText.setColor(1.0f,  0.97f, 0.81f);
		mTimeText.clearShapeModifiers();
		mTimeText.setZIndex(TIME_IS_NORMAL);
		updateTimeText();
		mOnScoreUpdatedHandle.run();

		mMainScene.getBottomLayer().addEntity(mBMTMap);

		// The ad callbacks may have left the texts lowered or sliding, so they go back to y 0 with
		// no modifiers.
		mTimeText.setPosition(mTimeText.getX(), 0);
		mScoreText.setPosition(mScoreText.getX(), 0);
		mTimeText.clearShapeModifiers();
		mScoreText.clearShapeModifiers();
		
		// The pause button's delay modifier works as a timer: after 2 to 11 seconds, chosen at
		// random, the ad callbacks are set and an ad is shown.
		mPauseButton.addShapeModifier(new DelayModifier(2.0f + mRandom.nextInt(10), new IShapeModifier.IShapeModifierListener()
		{
			@Override
			public void onModifierFinished(
					IModifier<IShape> pShapeModifier, IShape pShape)
			{
				FruitPop.instance.getAdPresenter().setAdPosition(AdPresenter.AD_POSITION_TOP_LEFT);
				FruitPop.instance.getAdPresenter().setOnShowHandle(mOnAdShow);
				FruitPop.instance.getAdPresenter().setOnHideHandle(mOnAdHide);
				
				// Ad time is the level's time limit times a random fraction between 0.4 and 0.7.
				// With a 120-second limit and a draw of 0.5 this is 120 * (0.4 + 0.3 * 0.5) = 66
				// seconds.
				float adPresentSeconds = mBMTMap.getSecondsLimitation()
						* (AD_PRESENT_TIME_FACTOR_MIN + (AD_PRESENT_TIME_FACTOR_MAX - AD_PRESENT_TIME_FACTOR_MIN) * mRandom.nextFloat());
				
				FruitPop.instance.getAdPresenter().show(adPresentSeconds);
			}
		}));
		
		hideDirectionInstruction();
		hideActionInstruction();
		
		// Only the first level of the first scene shows the tutorial sprites: both are made
		// opaque, marked INSTRUCTION_SHOW and added to the HUD.
		if (mGameScene.sceneID == 0 && mLevelID == 0)
		{
			mDirectionInstruction.clearShapeModifiers();
			mDirectionInstruction.setAlpha(1.0f);
			mDirectionInstruction.setZIndex(INSTRUCTION_SHOW);
			mHUD.getBottomLayer().addEntity(mDirectionInstruction);
			
			mActionInstruction.clearShapeModifiers();
			mActionInstruction.setAlpha(1.0f);
			mActionInstruction.setZIndex(INSTRUCTION_SHOW);
			mHUD.getBottomLayer().addEntity(mActionInstruction);
		}

		// Reports a level start with one-based IDs, for example scene 0 level 2 gives "level-1-3".
		MobclickAgent.onEvent(
			FruitPop.instance,
            "level_start",
            "level-" + (mGameScene.sceneID + 1) + "-" + (mLevelID + 1));
	}

	@Override
	public synchronized void finish()
	{
		final BMTCamera camera = (BMTCamera)mCamera; 
		
		camera.resetCamera();

		finishGameScene();

		unloadLastBMTMap();

		unloadTMXMap();
	}

	/**
	 * Removes and unloads the level map if the bottom layer holds one. It logs when the layer
	 * holds a count other than one but still takes entity 0 and casts it to BMTMap, so nothing
	 * else may be put first in that layer.
	 */
	private void unloadLastBMTMap()
	{
		ILayer layer = mMainScene.getBottomLayer();

		if (layer.getEntityCount() > 0)
		{
			if (layer.getEntityCount() != GAME_LAYER_COUNT)
			{
				Debug.e("There should be Only one BMTMap in layer!!!");
			}

			IEntity entity = layer.getEntity(0);
			layer.removeEntity(0);

			BMTMap lastBMTMap = (BMTMap)entity;
			lastBMTMap.unload();

			System.gc();
		}
	}

	/**
	 * Frees each tile region of every tile set by global tile ID, then the tile set texture, then
	 * the map's shared vertex buffer. A set with first ID 1 and 8 by 8 tiles releases IDs 1 to 64.
	 * A null map is a no-op, so loadMap can call this before the first load.
	 */
	private void unloadTMXMap()
	{
		if (mTMXTiledMap == null)
		{
			return;
		}

		BufferObjectManager buffObjectManager = BufferObjectManager.getActiveInstance();

		for (TMXTileSet tileSet: mTMXTiledMap.getTMXTileSets())
		{
	        int tileCount = tileSet.getTileRows() * tileSet.getTileCols();
	        int firstGlobalID = tileSet.getFirstGlobalTileID();

	        for (int i = 0; i < tileCount; i++)
	        {
	        	TextureRegion textureRegion = mTMXTiledMap.getTextureRegionFromGlobalTileID(firstGlobalID + i);
	        	textureRegion.release();
	        }

	        mEngine.getTextureManager().unloadTexture(tileSet.getTexture());
		}

        buffObjectManager.unloadBufferObject(mTMXTiledMap.getSharedVertexBuffer());

        mTMXTiledMap = null;
        System.gc();
	}

	/**
	 * Builds the action button and direction pad and places both tutorial sprites relative to
	 * them; the tutorial sprites are added to the HUD only by start.
	 */
	private void initOnScreenControls()
	{
		float ACTION_MARGIN = 30f * FruitPop.sScaleFactor;

		mActionControl = new Sprite(
			0, 0,
			mOnScreenControlActionRegion)
		{
			// A press hides the action tutorial, queues the player's action on the update thread
			// and pulses the button from scale factor to 1.1 times it and back over 0.2 seconds.
			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{
					hideActionInstruction();
					
					FruitPop.instance.runOnUpdateThread(new Runnable()
					{
						@Override
						public void run()
						{
							if (mBMTMap != null && mBMTMap.getPlayer() != null)
							{
								Player player = mBMTMap.getPlayer();
								player.action();
							}
						}
					});
					
					mActionControl.addShapeModifier(
							new SequenceShapeModifier(
								new ScaleModifier(
									0.1f,
									FruitPop.sScaleFactor,
									FruitPop.sScaleFactor * 1.1f),
								new ScaleModifier(
									0.1f,
									FruitPop.sScaleFactor * 1.1f,
									FruitPop.sScaleFactor)));
				}
				return true;
			}
		};

		mActionControl.setScaleCenter(0, 0);
		mActionControl.setScale(FruitPop.sScaleFactor);
		// Bottom-right corner minus the margin. At scale 1 on an 800x480 camera a 100-pixel button
		// sits at x = 800 - 100 - 30 = 670.
		mActionControl.setPosition(
				mCamera.getWidth() - mActionControl.getWidthScaled() - ACTION_MARGIN,
				(int)mCamera.getHeight() - mActionControl.getHeightScaled() - ACTION_MARGIN);
		mHUD.registerTouchArea(mActionControl);
		mHUD.getBottomLayer().addEntity(mActionControl);

		// The pad's y leaves two scaled margins plus the scaled base height above the bottom edge.
		// At scale 1 on a 480-pixel camera with a 160-pixel base, y = 480 - 120 - 160 = 200.
		mDirectionControl = new DirectionScreenControl(
			0,
			(int)(mCamera.getHeight()
				- (DIRECTION_CONTROL_MARGIN * FruitPop.sScaleFactor * 2.0f)
				- (mOnScreenControlBaseTextureRegion.getHeight() * FruitPop.sScaleFactor)),
			mCamera,
			mOnScreenControlBaseTextureRegion,
			mOnScreenControlKnobTextureRegion,
			DIRECTION_CONTROL_UPDATE_INTERVAL,
			DIRECTION_CONTROL_MARGIN * FruitPop.sScaleFactor,
			DIRECTION_CONTROL_OFFSET_RADIUS * FruitPop.sScaleFactor,
			mIDirectionControlListener);
		mDirectionControl.refreshControlKnobPosition();
		// The pad is the main scene's child scene, so it draws and takes touches above the level
		// map.
		mMainScene.setChildScene(mDirectionControl);

		// The margin is negative, so subtracting it moves the tutorial sprites 45 scaled pixels
		// down.
		final float INSTRUCTION_MARGIN_Y = -45.0f * FruitPop.sScaleFactor;

		mDirectionInstruction = new Sprite(
			mDirectionControl.getX() + mDirectionControl.getWidth() - (68 * FruitPop.sScaleFactor),
			mActionControl.getY() - (mOnScreenControlDirectionInstructionRegion.getHeight() * FruitPop.sScaleFactor) 
				- INSTRUCTION_MARGIN_Y,
			mOnScreenControlDirectionInstructionRegion);
		mDirectionInstruction.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mDirectionInstruction.setScaleCenter(0f, 0f);
		mDirectionInstruction.setScale(FruitPop.sScaleFactor);

		mActionInstruction = new Sprite(
			mActionControl.getX() - (mOnScreenControlActionInstructionRegion.getWidth() * FruitPop.sScaleFactor)
				+ (45.0f * FruitPop.sScaleFactor) ,
			mActionControl.getY() - (mOnScreenControlDirectionInstructionRegion.getHeight() * FruitPop.sScaleFactor)
				- INSTRUCTION_MARGIN_Y,
			mOnScreenControlActionInstructionRegion);
		mActionInstruction.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mActionInstruction.setScaleCenter(0f, 0f);
		mActionInstruction.setScale(FruitPop.sScaleFactor);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean onKeyDownHandled;

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			HelpDialog helpDialog = getHelpDialog();
			
			if (isInDialogMode())
			{
				if (helpDialog.isAttached() && helpDialog.onKeyDown(keyCode, event))
				{
					onKeyDownHandled = true;
				}
				else if (mPauseGameDialog.isAttached() && mPauseGameDialog.onKeyDown(keyCode, event))
				{
					onKeyDownHandled = true;
				}
				else if (mLevelResultDialog.isAttached() && mLevelResultDialog.onKeyDown(keyCode, event))
				{
					onKeyDownHandled = true;
				}
				else
				{
					onKeyDownHandled = false;
				}
			}
			else
			{
				onKeyDownHandled = true;
			}
		}
		else
		{
			onKeyDownHandled = false;
		}

		return onKeyDownHandled;
	}

	/**
	 * The pinch detector exists only when the Android version supports multitouch and creating it
	 * does not throw; otherwise it stays null and touches are ignored.
	 */
	private void initPinchZoom()
	{
		if (MultiTouch.isSupportedByAndroidVersion())
		{
			try
			{
				mPinchZoomDetector = new PinchZoomDetector(mPinchZoomDetectorListener);
			}
			catch (final MultiTouchException e)
			{
				mPinchZoomDetector = null;
			}
		}
		else
		{
			mPinchZoomDetector = null;
		}
	}
	
	/**
	 * Formats the remaining time as two-digit minutes and seconds by prefixing a 0 and keeping the
	 * last two characters. 125 seconds gives "05" and "02", so "Time: 02:05"; 45 seconds gives
	 * "045", kept as "45". Negative time is shown as 00:00.
	 */
	private void updateTimeText()
	{
		int secondsRemain = mBMTMap.getSecondsRemain();
		
		if (secondsRemain < 0)
		{
			secondsRemain = 0;
		}
		
		final String secondText = String.format("0%d", secondsRemain % 60);
		final String minuteText = String.format("0%d", secondsRemain / 60);

		final String timeText = String.format(
			"Time: %s:%s",
			minuteText.substring(minuteText.length() - 2),
			secondText.substring(secondText.length() - 2));
		
		mTimeText.setText(timeText);
	}
	
	/**
	 * Only on the first level and only while the sprite is marked shown. Marking it HIDE first
	 * makes every later call a no-op, so the pad listener may call this on each change. After the
	 * one-second fade, removal is queued on the update thread.
	 */
	private void hideDirectionInstruction()
	{
		if (mGameScene.sceneID == 0
			&& mLevelID == 0
			&& mDirectionInstruction.getZIndex() == INSTRUCTION_SHOW)
		{
			mDirectionInstruction.setZIndex(INSTRUCTION_HIDE);
			mDirectionInstruction.clearShapeModifiers();
			mDirectionInstruction.addShapeModifier(new FadeOutModifier(1.0f, new IShapeModifier.IShapeModifierListener()
			{
				@Override
				public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape)
				{
					FruitPop.instance.runOnUpdateThread(new Runnable()
					{
						@Override
						public void run()
						{
							mHUD.getBottomLayer().removeEntity(mDirectionInstruction);
						}
					});
				}
			}));
		}
	}
	
	/**
	 * Same pattern as hideDirectionInstruction for the action tutorial, called on each action
	 * button press and from start.
	 */
	private void hideActionInstruction()
	{
		if (mGameScene.sceneID == 0
			&& mLevelID == 0
			&& mActionInstruction.getZIndex() == INSTRUCTION_SHOW)
		{
			mActionInstruction.setZIndex(INSTRUCTION_HIDE);
			mActionInstruction.clearShapeModifiers();
			mActionInstruction.addShapeModifier(new FadeOutModifier(1.0f, new IShapeModifier.IShapeModifierListener()
			{
				@Override
				public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape)
				{
					FruitPop.instance.runOnUpdateThread(new Runnable()
					{
						@Override
						public void run()
						{
							mHUD.getBottomLayer().removeEntity(mActionInstruction);
						}
					});
				}
			}));
		}
	}
}
