/*
 * Sets up the engine and the activity around it. onLoadEngine sizes a landscape camera from the
 * display and derives the scale factor. onSetContentView puts the render view and the ad presenter
 * into the main layout, onLoadResources sends every texture read through decompression, and
 * onLoadScene starts the splash. The anonymous handle is the splash's parent, so the splash
 * finishing calls that handle's attachToEngine, which takes over and shows the main menu. The
 * static instance is set first in onLoadEngine and gives LocalScoreHelper the activity's
 * preferences; keys and teardown go to the main menu once it exists.
 */
package com.valberia.fruitpopzzc;

import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.valberia.fruitpopzzc.Control.AdPresenter;
import com.valberia.fruitpopzzc.gamescene.IGameScene;
import com.valberia.fruitpopzzc.map.utils.BMTCamera;
import com.valberia.fruitpopzzc.map.utils.BMTConstants;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;
import com.valberia.fruitpopzzc.map.utils.ZipTexCompressor;

import java.io.InputStream;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.extension.input.touch.controller.MultiTouch;
import org.anddev.andengine.extension.input.touch.controller.MultiTouchController;
import org.anddev.andengine.extension.input.touch.controller.MultiTouchException;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.source.ITextureSourceTranslator;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.Debug;

/**
 * The game activity. The camera covers the display in landscape pixels, and sScaleFactor scales the
 * 480x320 design art to it. The splash comes first and builds the main menu; when it finishes,
 * the menu is attached, the splash textures are unloaded and the home music starts.
 */
public class FruitPop extends BaseGameActivity {
	private static final float DESIGN_WIDTH = 480;
	private static final float DESIGN_HEIGHT = 320;
	/**
	 * Preferences file that holds the last viewed level page for each key.
	 */
	private static final String PAGE_INDEX_PREFERENCES = "page_index";

	/**
	 * Set in onLoadEngine; LocalScoreHelper reaches preferences through it, so it is null until
	 * the engine is loaded.
	 */
	public static FruitPop instance;
	public static float sScaleFactor = 1;

	/**
	 * Both follow the display in landscape: the longer side is the width, whatever the current
	 * orientation.
	 */
	private int mCameraWidth;
	private int mCameraHeight;
	private AdPresenter mAdPresenter;
	private SplashLogoScene mSplashLogoScene;
	/**
	 * Null until the splash finishes; onKeyDown and onDestroy check for that.
	 */
	private MainMenuScene mMainMenuScene;

	/**
	 * The splash's parent: attaching it means the splash has finished.
	 */
	private final IGameScene mSplashFinishedHandle = new IGameScene() {
		@Override
		public void attachToEngine() {
			// The splash built the main menu, so the menu is taken from it and attached before the
			// splash unloads its own resources.
			mMainMenuScene = mSplashLogoScene.getMainMenuScene();
			mMainMenuScene.attachToEngine();
			mSplashLogoScene.unloadResources();
			BMTResourceFactory.getInstance().playMusic(BMTConstants.SOUND_UI_BACKGROUND);
		}

		@Override
		public void loadResources() {
		}

		@Override
		public void unloadResources() {
		}

		@Override
		public void loadScene() {
		}

		@Override
		public void clearScene() {
		}

		@Override
		public boolean isAttached() {
			// Always false, because this handle has no scene of its own.
			return false;
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			return false;
		}

		@Override
		public void onChildSceneFinished() {
		}
	};

	public AdPresenter getAdPresenter() {
		return mAdPresenter;
	}

	public int getLevelPageIndex(String key) {
		// A key that was never saved gives page 0.
		return getSharedPreferences(PAGE_INDEX_PREFERENCES, MODE_PRIVATE).getInt(key, 0);
	}

	public void setLevelPageIndex(String key, int pageIndex) {
		final SharedPreferences.Editor editor = getSharedPreferences(PAGE_INDEX_PREFERENCES, MODE_PRIVATE).edit();
		editor.putInt(key, pageIndex);
		// commit writes synchronously, so a read right after this sees the new page.
		editor.commit();
	}

	@Override
	public Engine onLoadEngine() {
		// Set before anything else, so code that reaches FruitPop.instance during loading finds
		// it.
		instance = this;

		final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		mCameraWidth = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
		mCameraHeight = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
		// Example: a 1280x720 display gives min(1280/480, 720/320) = min(2.67, 2.25) = 2.25, so
		// the design art fits the shorter side and the other axis has room to spare.
		sScaleFactor = Math.min(mCameraWidth / DESIGN_WIDTH, mCameraHeight / DESIGN_HEIGHT);

		final BMTCamera camera = new BMTCamera(0, 0, mCameraWidth, mCameraHeight);
		final Engine engine = new Engine(new EngineOptions(camera).setNeedsMusic(true).setNeedsSound(true));
		// Multitouch is optional: when it is unsupported, or MultiTouchException is thrown, the
		// engine keeps the touch controller it already had.
		if (MultiTouch.isSupportedByAndroidVersion()) {
			try {
				engine.setTouchController(new MultiTouchController());
			} catch (final MultiTouchException e) {
				Debug.e("MultiTouch is not supported.", e);
			}
		}
		return engine;
	}

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.main);
		// mRenderSurfaceView and mEngine come from BaseGameActivity; the view is taken from the
		// layout, which must therefore contain render_surface_view.
		mRenderSurfaceView = (RenderSurfaceView) findViewById(R.id.render_surface_view);
		mRenderSurfaceView.setRenderer(mEngine);
		// Needs the camera size, so it depends on onLoadEngine having run first.
		mAdPresenter = new AdPresenter(this, R.id.ad_layout, mCameraWidth, mCameraHeight);
	}

	@Override
	public void onLoadResources() {
		// Every later TextureRegionFactory asset load passes through this translator, so texture
		// assets are read through ZipTexCompressor.
		TextureRegionFactory.setTextureSourceTranslator(new ITextureSourceTranslator() {
			@Override
			public InputStream translate(InputStream pInputStream) {
				return ZipTexCompressor.getDecompressedStream(pInputStream);
			}
		});
	}

	@Override
	public Scene onLoadScene() {
		// The splash's parent is the finished handle, not this activity, so finishing the splash
		// lands in that handle's attachToEngine.
		mSplashLogoScene = new SplashLogoScene(mSplashFinishedHandle, this, mEngine);
		mSplashLogoScene.loadResources();
		mSplashLogoScene.loadScene();
		mSplashLogoScene.attachToEngine();
		// The splash is loaded, built and attached before its scene is returned, and it is the
		// first scene the engine shows.
		return mSplashLogoScene.getScene();
	}

	@Override
	public void onLoadComplete() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu sees keys first; only keys it does not consume reach the activity, where BACK
		// finishes it, as LaunchTest expects.
		if (mMainMenuScene != null && mMainMenuScene.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Ads are shut down even if the splash never finished; the menu and the shared factory are
		// released only when the menu exists.
		mAdPresenter.shutdown();
		if (mMainMenuScene != null) {
			mMainMenuScene.clearScene();
			mMainMenuScene.unloadResources();
			BMTResourceFactory.getInstance().unloadResource(mEngine);
		}
		super.onDestroy();
	}
}
