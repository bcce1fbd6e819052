/*
 * Builds and runs the game's main menu: a stretched background, a drifting cloud particle effect,
 * a tree-and-barrier strip, a title, a centered play button, a music toggle and a corner "more"
 * button. It follows BaseGameScene's lifecycle: onLoadResources packs every menu image into one
 * 1024x1024 texture, onLoadScene builds the entities, onAttach shows the scene, and
 * onUnloadResources frees buffers and textures. A child SceneSelectScene is created in the
 * constructor and driven in step, loading and unloading right after the menu's own resources and
 * scene. Tapping play attaches that child, and key presses reach it first while it is attached.
 */
package com.valberia.fruitpopzzc;

import android.content.Context;
import android.opengl.GLES20;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.valberia.fruitpopzzc.Control.ImageButton;
import com.valberia.fruitpopzzc.gamescene.BaseGameScene;
import com.valberia.fruitpopzzc.gamescene.IGameScene;
import com.valberia.fruitpopzzc.map.utils.BMTConstants;
import com.valberia.fruitpopzzc.map.utils.BMTHelper;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.emitter.PointParticleEmitter;
import org.anddev.andengine.entity.particle.modifier.AccelerationInitializer;
import org.anddev.andengine.entity.particle.modifier.AlphaModifier;
import org.anddev.andengine.entity.particle.modifier.ColorInitializer;
import org.anddev.andengine.entity.particle.modifier.ColorModifier;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.RotationInitializer;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;
import org.anddev.andengine.entity.particle.modifier.VelocityInitializer;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class MainMenuScene extends BaseGameScene implements Scene.IOnSceneTouchListener, BMTConstants{
	/**
	 * Unscaled gap between the screen top and the title, unlike the music button margin, which is
	 * multiplied by the scale factor.
	 */
	private final static float TITLE_TOP_MARGIN = 20;
	private final static float MUSIC_BUTTON_MARGIN = 5;
	
	private Scene mMainScene;
	private Texture mBackgroundTexture;
	private TextureRegion mBackgroundTextureRegion;
	private TextureRegion mTreeAndBarrierTextureRegion;
	private TextureRegion mTitleTextureRegion;
	private TiledTextureRegion mButtonSinglePlayTiledTextureRegion;
	private TextureRegion mParticleCloudTextureRegion;
	private TextureRegion mTexButtonMore;
	private Sprite mBackground;
	private Sprite mTreeAndBarrier;
	private Sprite mTitle;
	private ImageButton mSinglePlayButton;
	/**
	 * Child scene whose loadResources, loadScene, clearScene and unloadResources calls are each
	 * made from the matching method of this scene.
	 */
	private IGameScene mSceneSelectScene;
	private TiledSprite mMusicButton;
	private Sprite mBtMore;
	
	public MainMenuScene(IGameScene pParentGameScene, Context pContext, Engine pEngine) {
		super(pParentGameScene, pContext, pEngine);
		// Created here so the later lifecycle methods can forward to it; it gets FruitPop.instance
		// as its context rather than pContext.
		mSceneSelectScene = new SceneSelectScene(this, FruitPop.instance, mEngine);
	}

	@Override
	protected void onAttach() {
		// Tile 0 means music on and tile 1 means off; this re-syncs the button each time the menu
		// is shown, so onLoadScene must have run first or mMusicButton is null.
		mMusicButton.setCurrentTileIndex(BMTResourceFactory.getInstance().isMusicOn() ? 0 : 1);
		mEngine.setScene(mMainScene);
		
		FruitPop.instance.getAdPresenter().hide();
	}

	@Override
	protected void onClearScene() {
		// After this, getScene returns null until onLoadScene builds a new scene.
		mSceneSelectScene.clearScene();
		mMainScene = null;
	}

	@Override
	protected void onDetach() {
		
	}

	@Override
	protected void onLoadResources() {
		// Every asset name below resolves under pictures/.
		TextureRegionFactory.setAssetBasePath("pictures/");
		
		// Background texture and texture region, Tree and barrier texture region
		mBackgroundTexture = new Texture(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// All regions share mBackgroundTexture at fixed pixel offsets, so a larger image must
		// still fit inside 1024x1024 without overlapping its neighbours.
		mBackgroundTextureRegion = TextureRegionFactory.createFromAsset(mBackgroundTexture, mContext, "welcome_screen.tex", 0, 0);
    	mTreeAndBarrierTextureRegion = TextureRegionFactory.createFromAsset(mBackgroundTexture, mContext, "welcome_tree_and_barrier.tex", 0, 480);
    	mTitleTextureRegion = TextureRegionFactory.createFromAsset(mBackgroundTexture, mContext, "welcome_title.tex", 340, 480);
    	
    	// Button single play texture region
    	mButtonSinglePlayTiledTextureRegion = TextureRegionFactory.createTiledFromAsset(mBackgroundTexture, mContext, "button_single_play.tex", 340, 630, 2, 1);
    	
    	// Particle cloud texture region
    	mParticleCloudTextureRegion = TextureRegionFactory.createFromAsset(mBackgroundTexture, mContext, "welcome_cloud.tex", 800, 0);
    	
    	// More button texture region
    	mTexButtonMore = TextureRegionFactory.createFromAsset(mBackgroundTexture, mContext, "button_corner_more.tex", 340, 760);
    	
    	// Load the texture to texture manager
    	mEngine.getTextureManager().loadTextures(mBackgroundTexture);
    	
    	// The child's resources load after this scene's texture is handed to the texture manager.
    	mSceneSelectScene.loadResources();
	}

	@Override
	protected void onLoadScene() {
		// Create the scene
		mMainScene = new Scene(1);
		
		// Background image 
		mBackground = new Sprite(0, 0, mBackgroundTextureRegion);
		// Scales X and Y separately so the background fills the camera exactly; for example, a
		// 960-wide camera over a 480-wide image gives scaleX 2, whatever the aspect ratio.
		float scaleX = mCamera.getWidth() / mBackground.getWidth();
		float scaleY = mCamera.getHeight() / mBackground.getHeight();
		// With the scale center at the origin, the sprite grows right and down from the screen
		// corner instead of around its middle.
		mBackground.setScaleCenter(0, 0);
		mBackground.setScale(scaleX, scaleY);
		mMainScene.setBackground(new SpriteBackground(mBackground));
		
		// ParticleSystem
		PointParticleEmitter pointEmitter = new PointParticleEmitter(mCamera.getWidth() / 2, mCamera.getHeight() * 0.525f);
		// Spawns between 2 and 3 particles per second, with at most 20 alive at once.
		ParticleSystem particleSystem = new ParticleSystem(pointEmitter,
				2, 3, 20, mParticleCloudTextureRegion);
		// Additive blending, so overlapping clouds brighten rather than cover each other.
		particleSystem.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
		// Random horizontal speed from -250 to 250 and vertical speed from -40 to -80, so clouds
		// spread sideways while rising.
		particleSystem.addParticleInitializer(
				new VelocityInitializer(-250, 250, -40, -80));
		particleSystem.addParticleInitializer(
				new AccelerationInitializer(0, -20));
		particleSystem.addParticleInitializer(
				new RotationInitializer(0, 360));
		particleSystem.addParticleInitializer(
				new ColorInitializer(1, 1, 1));
		// Each cloud grows from half size to double size over its 10-second life.
		particleSystem.addParticleModifier(
				new ScaleModifier(0.5f, 2, 0, 10));
		// Alpha fades in from 0 to 0.8 during the first 3 seconds, then the next modifier takes it
		// to 1 by second 10.
		particleSystem.addParticleModifier(
				new AlphaModifier(0, 0.8f, 0, 3));
		particleSystem.addParticleModifier(
				new AlphaModifier(0.8f, 1, 3, 10));
		// Tints red from 1 to 0.79, green from 0 to 0.87 and blue from 0 to 1 over 10 seconds,
		// overriding the white set by ColorInitializer.
		particleSystem.addParticleModifier(
				new ColorModifier(1f, 0.79f, 0f, 0.87f, 0, 1, 0, 10));
		// Ten seconds matches the end time of the scale, alpha and color ramps, so each particle
		// dies when its animation finishes.
		particleSystem.addParticleModifier(
				new ExpireModifier(10f));
		// Added before the tree, title and buttons, so it is drawn behind them.
		mMainScene.getTopLayer().addEntity(particleSystem);
		
		// Tree and barrier
		mTreeAndBarrier = new Sprite(0, 0, mTreeAndBarrierTextureRegion);
		mTreeAndBarrier.setScaleCenter(0, 0);
		mTreeAndBarrier.setScale(FruitPop.sScaleFactor);
		// Uses the scaled height, so it must follow setScale; this pins the strip to the bottom
		// edge.
		mTreeAndBarrier.setPosition(0, mCamera.getHeight() - mTreeAndBarrier.getHeightScaled());
		mMainScene.getTopLayer().addEntity(mTreeAndBarrier);
    	
		// Game title
		mTitle = new Sprite(0, 0, mTitleTextureRegion);
		mTitle.setScaleCenter(0, 0);
		mTitle.setScale(FruitPop.sScaleFactor);
		// Centered horizontally using the scaled width.
		mTitle.setPosition((mCamera.getWidth() - mTitle.getWidthScaled()) / 2, TITLE_TOP_MARGIN);
		mMainScene.getTopLayer().addEntity(mTitle);
		
	    // Single play button
		mSinglePlayButton = new ImageButton(0, 0, mButtonSinglePlayTiledTextureRegion) {
			@Override
			public void onEvent() {
				// Defers the click sound and the scene switch to the engine's update thread
				// instead of running them inside the touch callback.
				FruitPop.instance.runOnUpdateThread(new Runnable() {
					
					@Override
					public void run() {
						BMTResourceFactory.getInstance().playSound(SOUND_CLICK);
						mSceneSelectScene.attachToEngine();
					}
				});
			}
		};
		mSinglePlayButton.setScaleCenter(0, 0);
		mSinglePlayButton.setScale(FruitPop.sScaleFactor);
		// Centered both horizontally and vertically on the camera.
		mSinglePlayButton.setPosition((mCamera.getWidth() - mSinglePlayButton.getWidthScaled()) / 2,
				(mCamera.getHeight() - mSinglePlayButton.getHeightScaled()) / 2);
		mMainScene.getTopLayer().addEntity(mSinglePlayButton);
		
		// Set scene touch listener
		mMainScene.setOnSceneTouchListener(this);
		
		TiledTextureRegion musicButtonTextureRegion = BMTResourceFactory.getInstance().getTiledTextureRegion(TEXTURE_REGION_MENU_MUSIC);
		mMusicButton = new TiledSprite(0, 0, musicButtonTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Only ACTION_DOWN toggles, yet returning true consumes every action, so a single
				// tap flips the setting once.
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					BMTResourceFactory.getInstance().playSound(SOUND_CLICK);
					BMTResourceFactory.getInstance().toggleSound();
					// Reads the state back after toggling, so the tile always mirrors the
					// factory's setting.
					mMusicButton.setCurrentTileIndex(BMTResourceFactory.getInstance().isMusicOn() ? 0 : 1);
				}
				return true;
			};
		};
		mMusicButton.setScaleCenter(0, 0);
		mMusicButton.setScale(FruitPop.sScaleFactor);
		// Bottom-right corner, inset by a scaled margin; at scale factor 1.5 the inset is 7.5
		// units from each edge.
		mMusicButton.setPosition(mCamera.getWidth() - mMusicButton.getWidthScaled() - MUSIC_BUTTON_MARGIN * FruitPop.sScaleFactor,
				mCamera.getHeight() - mMusicButton.getHeightScaled() - MUSIC_BUTTON_MARGIN * FruitPop.sScaleFactor);
		mMainScene.getTopLayer().addEntity(mMusicButton);
		mMainScene.registerTouchArea(mMusicButton);
		
		// More button
		mBtMore = new Sprite(0, 0, mTexButtonMore) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					BMTHelper.invokeMoreGames();
				}
				return true;
			}
		};
		mBtMore.setScaleCenter(0, 0);
		mBtMore.setScale(FruitPop.sScaleFactor);
		// Top-right corner with no margin.
		mBtMore.setPosition(mCamera.getWidth() - mBtMore.getWidthScaled(), 0);
		mMainScene.getTopLayer().addEntity(mBtMore);
		mMainScene.registerTouchArea(mBtMore);
		
		// Load the scene select scene
		mSceneSelectScene.loadScene();
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Forwards every scene touch, passing scene coordinates where local ones are expected; the
		// return value is ignored and true is always returned.
		mSinglePlayButton.onAreaTouched(pSceneTouchEvent, 
				pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
		return true;
	}

	@Override
	protected void onUnloadResources() {
		// Frees GPU vertex buffers for the sprites created in onLoadScene, so that method must
		// have run first.
		BufferObjectManager bufferObjectManager = BufferObjectManager.getActiveInstance();
		
		bufferObjectManager.unloadBufferObject(mBackground.getVertexBuffer());
		bufferObjectManager.unloadBufferObject(mTreeAndBarrier.getVertexBuffer());
		
		bufferObjectManager.unloadBufferObject(mTitle.getVertexBuffer());
		bufferObjectManager.unloadBufferObject(mSinglePlayButton.getVertexBuffer());
		bufferObjectManager.unloadBufferObject(mMusicButton.getVertexBuffer());
		bufferObjectManager.unloadBufferObject(mBtMore.getVertexBuffer());
		
		mBackgroundTextureRegion.release();
		mTreeAndBarrierTextureRegion.release();
		mTitleTextureRegion.release();
		mParticleCloudTextureRegion.release();
		mTexButtonMore.release();
		
		mButtonSinglePlayTiledTextureRegion.release();
		
		// The shared texture is unloaded after its regions are released, and the child's resources
		// go last.
		mEngine.getTextureManager().unloadTextures(mBackgroundTexture);
		mSceneSelectScene.unloadResources();
	}
	
	@Override
	public Scene getScene() {
		return mMainScene;
	}
	
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		// The child gets the first chance at a key while attached; only if it does not consume the
		// key does the base handling run.
		if (mSceneSelectScene != null && mSceneSelectScene.isAttached()) {
			if (mSceneSelectScene.onKeyDown(pKeyCode, pEvent))
				return true;
		}
		
		return super.onKeyDown(pKeyCode, pEvent);
	}
	
	/**
	 * Lets other code re-sync the button with the same tile mapping that onAttach uses.
	 */
	public final void updateMusicButtonStatus() {
		mMusicButton.setCurrentTileIndex(BMTResourceFactory.getInstance().isMusicOn() ? 0 : 1);
	}

}
