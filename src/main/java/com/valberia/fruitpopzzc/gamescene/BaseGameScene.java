/*
 * Base implementation of IGameScene. Each public lifecycle method forwards to a protected hook
 * that the screen implements. attachToEngine and finishGameScene keep the attached flag, and
 * finishing hands control back by attaching the parent again and then telling it a child finished.
 */
package com.valberia.fruitpopzzc.gamescene;

import android.content.Context;
import android.view.KeyEvent;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;

/**
 * Lifecycle shared by every screen. A scene stays attached while it is in the active chain, so an
 * ancestor of the screen on show is still attached. Finishing detaches it and attaches its parent
 * again, which re-runs the parent's onAttach.
 */
public abstract class BaseGameScene implements IGameScene {
	protected final IGameScene mParentGameScene;
	protected final Context mContext;
	protected final Engine mEngine;
	protected final Camera mCamera;
	private boolean mIsAttached = false;

	public BaseGameScene(IGameScene parentGameScene, Context context, Engine engine) {
		mParentGameScene = parentGameScene;
		mContext = context;
		mEngine = engine;
		// Read once at construction, so the engine must already have its camera.
		mCamera = engine.getCamera();
	}

	@Override
	public void loadResources() {
		onLoadResources();
	}

	@Override
	public void unloadResources() {
		onUnloadResources();
	}

	@Override
	public void loadScene() {
		onLoadScene();
	}

	@Override
	public void clearScene() {
		onClearScene();
	}

	@Override
	public void attachToEngine() {
		// The flag is set before onAttach, so the hook and anything it calls already see
		// isAttached as true.
		mIsAttached = true;
		onAttach();
	}

	@Override
	public boolean isAttached() {
		return mIsAttached;
	}

	/**
	 * Nothing is cleared or unloaded here; the parent is shown again and then told.
	 */
	protected void finishGameScene() {
		mIsAttached = false;
		onDetach();
		if (mParentGameScene != null) {
			// The parent is attached before onChildSceneFinished, so it handles the notice while
			// it is already shown; with a null parent, finishing only detaches.
			mParentGameScene.attachToEngine();
			mParentGameScene.onChildSceneFinished();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// By default no key is consumed, so the caller passes it on.
		return false;
	}

	@Override
	public void onChildSceneFinished() {
	}

	protected abstract void onLoadResources();

	protected abstract void onUnloadResources();

	protected abstract void onLoadScene();

	protected abstract void onClearScene();

	protected abstract void onAttach();

	protected abstract void onDetach();

	public abstract Scene getScene();
}
