/*
 * Shows a centered logo on a white background and uses the logo's own draw calls to load the main
 * menu, finishing itself after at least MIN_SPLASH_TIME seconds. onLoadResources puts the logo in
 * a 512x512 texture, onLoadScene builds the sprite, and onAttach hands the scene to the engine. On
 * the second draw the shared resources and the MainMenuScene are loaded, after the logo has been
 * drawn once. On the third draw the scene finishes at once if enough time has passed, or adds a
 * delay modifier for the rest. getMainMenuScene returns the menu it built, or null before that
 * draw.
 */
package com.valberia.fruitpopzzc;

import android.content.Context;

import com.valberia.fruitpopzzc.gamescene.BaseGameScene;
import com.valberia.fruitpopzzc.gamescene.IGameScene;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.util.modifier.IModifier;

public class SplashLogoScene extends BaseGameScene{
	/**
	 * Measured in seconds.
	 */
	private static final float MIN_SPLASH_TIME = 3.0f;

	private Texture mTexture;
	private TextureRegion mLogoTextureRegion;
	private Scene mMainScene;
	private Sprite mLogo;
	
	private MainMenuScene mMainMenuScene;
	public final MainMenuScene getMainMenuScene(){
		return mMainMenuScene;
	}
	
	public SplashLogoScene(IGameScene parentGameScene, Context context, Engine engine) {
		super(parentGameScene, context, engine);
	}

	@Override
	protected void onLoadResources() {
		TextureRegionFactory.setAssetBasePath("pictures/");
		mTexture = new Texture(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mLogoTextureRegion = TextureRegionFactory.createFromAsset(mTexture, mContext, "logo_ezjoy_network.tex", 0, 0);
		mEngine.getTextureManager().loadTextures(mTexture);
	}

	@Override
	protected void onUnloadResources() {
		mEngine.getTextureManager().unloadTextures(mTexture);
	}
	
	@Override
	protected void onLoadScene() {
		mMainScene = new Scene(1);
		mMainScene.setBackground(new ColorBackground(1, 1, 1));
		
		mLogo = new Sprite(0, 0, mLogoTextureRegion){
			// Captured when the sprite is created in onLoadScene, so time spent in resource
			// loading counts toward the minimum.
			private final long startTimeStamp = System.nanoTime() ;
			private int drawCounter = 0;
			
			protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
				super.onManagedDraw(pGL, pCamera);
				
				this.drawCounter++; 
				// Loading runs inside this draw call, so the frame does not complete until the
				// menu scene is built.
				if (this.drawCounter == 2) {
					// Main menu
					final BMTResourceFactory resFactory = BMTResourceFactory.getInstance();
					resFactory.loadResource(FruitPop.instance, mEngine);	
					mMainMenuScene = 
							new MainMenuScene(null, FruitPop.instance, mEngine);
					mMainMenuScene.loadResources();
					mMainMenuScene.loadScene();
				}
				else if (this.drawCounter == 3) {
					// For example, if 1.2 s have passed, the delay modifier waits the remaining
					// 1.8 s before finishing.
					float secondsElapsed = (System.nanoTime() - this.startTimeStamp) / 1000000000f;
				    if (secondsElapsed >= MIN_SPLASH_TIME) {
				    	clearScene();
				    	finishGameScene();
				    } else {
						// Keep the splash logo up for at least MIN_SPLASH_TIME seconds.
						this.addShapeModifier(new DelayModifier(MIN_SPLASH_TIME - secondsElapsed,
								new IShapeModifier.IShapeModifierListener() {
									@Override
									public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
										clearScene();
										finishGameScene();
									}
								}));
					}
				}
			}
		};
		
		// Scaling from the top-left corner lets the scaled size center the sprite; for example, a
		// logo 256 wide at scale 1.5 is 384 wide, giving x = (480 - 384) / 2 = 48.
		mLogo.setScaleCenter(0, 0);
		mLogo.setScale(FruitPop.sScaleFactor);
		mLogo.setPosition((mCamera.getWidth() - mLogo.getWidthScaled()) * 0.5f, (mCamera.getHeight() - mLogo.getHeightScaled()) * 0.5f);
		
		mMainScene.registerTouchArea(mLogo);
		mMainScene.getTopLayer().addEntity(mLogo);
	}
	
	@Override
	protected void onClearScene() {
		// Once cleared, getScene returns null.
		mMainScene = null;
	}

	@Override
	protected void onAttach() {
		mEngine.setScene(mMainScene);
	}

	@Override
	protected void onDetach() {
	}

	@Override
	public Scene getScene(){
		return mMainScene;
	}
}
