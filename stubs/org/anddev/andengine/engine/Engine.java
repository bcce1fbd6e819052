// Stand-in for AndEngine's Engine. Not a renderer: frames run on the main Looper with elapsed time
// from SystemClock. Each frame runs the queued runnables, the update handlers, the scene and the
// camera (HUD, chase), then a draw pass down the scene tree and the HUD with a null GL10.
package org.anddev.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.UpdateHandlerList;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.controller.ITouchController;
import org.anddev.andengine.input.touch.controller.SingleTouchController;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

public class Engine {
	private static final long FRAME_MILLISECONDS = 16;

	private final Camera mCamera;
	private Scene mScene;

	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final MusicManager mMusicManager;
	private final SoundManager mSoundManager;

	private final UpdateHandlerList mUpdateHandlers = new UpdateHandlerList();
	private final ArrayList<Runnable> mRunnables = new ArrayList<Runnable>();
	private ITouchController mTouchController = new SingleTouchController();

	/**
	 * Frames are posted to the main Looper about every 16 ms, unlike AndEngine, which updates on
	 * its own UpdateThread and draws in the GL renderer.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			Engine.this.onFrame();
		}
	};
	private boolean mRunning;
	private long mLastTick;
	private int mSurfaceWidth;
	private int mSurfaceHeight;

	public Engine(final EngineOptions pEngineOptions) {
		this.mCamera = pEngineOptions.getCamera();
		this.mMusicManager = pEngineOptions.needsMusic() ? new MusicManager() : null;
		this.mSoundManager = pEngineOptions.needsSound() ? new SoundManager() : null;
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	public Scene getScene() {
		return this.mScene;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public FontManager getFontManager() {
		return this.mFontManager;
	}

	public MusicManager getMusicManager() {
		if (this.mMusicManager == null) {
			throw new IllegalStateException("To enable the MusicManager, check the EngineOptions!");
		}
		return this.mMusicManager;
	}

	public SoundManager getSoundManager() {
		if (this.mSoundManager == null) {
			throw new IllegalStateException("To enable the SoundManager, check the EngineOptions!");
		}
		return this.mSoundManager;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.remove(pUpdateHandler);
	}

	/**
	 * Queued runnables run at the start of the next frame on the main thread, not on a separate
	 * update thread as in AndEngine.
	 */
	public void runOnUpdateThread(final Runnable pRunnable) {
		synchronized (this.mRunnables) {
			this.mRunnables.add(pRunnable);
		}
	}

	public void setTouchController(final ITouchController pTouchController) {
		this.mTouchController = pTouchController;
	}

	public void setSurfaceSize(final int pSurfaceWidth, final int pSurfaceHeight) {
		this.mSurfaceWidth = pSurfaceWidth;
		this.mSurfaceHeight = pSurfaceHeight;
	}

	public void start() {
		if (!this.mRunning) {
			this.mRunning = true;
			this.mLastTick = SystemClock.uptimeMillis();
			this.mHandler.postDelayed(this.mFrame, FRAME_MILLISECONDS);
		}
	}

	public void stop() {
		this.mRunning = false;
		this.mHandler.removeCallbacks(this.mFrame);
	}

	private void onFrame() {
		if (!this.mRunning) {
			return;
		}
		final long now = SystemClock.uptimeMillis();
		final float secondsElapsed = (now - this.mLastTick) / 1000f;
		this.mLastTick = now;
		this.onUpdate(secondsElapsed);
		this.onDrawFrame();
		if (this.mRunning) {
			this.mHandler.postDelayed(this.mFrame, FRAME_MILLISECONDS);
		}
	}

	protected void onUpdate(final float pSecondsElapsed) {
		final Runnable[] runnables;
		synchronized (this.mRunnables) {
			runnables = this.mRunnables.toArray(new Runnable[this.mRunnables.size()]);
			this.mRunnables.clear();
		}
		for (final Runnable runnable : runnables) {
			runnable.run();
		}
		this.mUpdateHandlers.onUpdate(pSecondsElapsed);
		if (this.mScene != null) {
			this.mScene.onUpdate(pSecondsElapsed);
		}
		this.mCamera.onUpdate(pSecondsElapsed);
	}

	protected void onDrawFrame() {
		if (this.mScene != null) {
			// Draws with a null GL10, so nothing reaches the screen, unlike AndEngine, which
			// renders through OpenGL ES.
			this.mScene.onDraw(null, this.mCamera);
		}
		this.mCamera.onDrawHUD(null);
	}

	/** Called by the engine's view with each MotionEvent in surface pixels. */
	public boolean onTouch(final MotionEvent pMotionEvent) {
		return this.mRunning && this.mTouchController.onHandleMotionEvent(pMotionEvent, this);
	}

	/** Camera HUD first, then the scene, in scene coordinates. */
	public boolean onTouchEvent(final TouchEvent pSurfaceTouchEvent) {
		final int surfaceWidth = this.mSurfaceWidth > 0 ? this.mSurfaceWidth : (int) this.mCamera.getWidthRaw();
		final int surfaceHeight = this.mSurfaceHeight > 0 ? this.mSurfaceHeight : (int) this.mCamera.getHeightRaw();
		this.mCamera.convertSurfaceToSceneTouchEvent(pSurfaceTouchEvent, surfaceWidth, surfaceHeight);
		if (this.mCamera.hasHUD() && this.mCamera.getHUD().onSceneTouchEvent(pSurfaceTouchEvent)) {
			return true;
		}
		return this.mScene != null && this.mScene.onSceneTouchEvent(pSurfaceTouchEvent);
	}
}
