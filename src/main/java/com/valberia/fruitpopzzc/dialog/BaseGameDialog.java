/*
 * Shows a game dialog as a modal menu scene laid over the level's main scene, dimmed by a
 * half-transparent black layer. attach saves the main scene's current child scene and the camera
 * HUD, hides the HUD and puts the dialog in front. detach puts both back and tells the level
 * whether a dialog is still showing. create and release pass straight to the subclass hooks.
 */
package com.valberia.fruitpopzzc.dialog;

import android.view.KeyEvent;

import com.valberia.fruitpopzzc.gamescene.IGameLevel;
import com.valberia.fruitpopzzc.map.utils.BMTConstants;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.menu.MenuScene;

public abstract class BaseGameDialog implements IGameDialog, BMTConstants {
	// Member variables.
	protected final MenuScene mMenuScene;
	/**
	 * HUD saved by attach and given back to the camera by detach; if it was null, the camera is
	 * left without one.
	 */
	private HUD mLastCameraHUD;
	/**
	 * Guards attach and detach, so a repeated call does nothing.
	 */
	private boolean mIsAttached = false;

	protected final IGameLevel mGameLevel;
	protected final Camera mCamera;
	/**
	 * Child scene that was showing before attach; it may be another dialog's MenuScene.
	 */
	protected Scene mLastChildScene;

	public BaseGameDialog(IGameLevel level) {
		mGameLevel = level;
		mCamera = level.getCamera();
		mMenuScene = new MenuScene(mCamera);

		// The mask alpha layer.
		final int width = (int) mCamera.getWidth();
		final int height = (int) mCamera.getHeight();
		// The mask spans the whole camera from (0,0); the int casts drop any fractional size.
		Rectangle maskAlphaLayer = new Rectangle(0, 0, width, height,
				BMTResourceFactory.getInstance().getVertexBuffer(width, height));
		// Black at 0.5 alpha dims the game behind the dialog.
		maskAlphaLayer.setColor(0, 0, 0, 0.5f);

		mMenuScene.getBottomLayer().addEntity(maskAlphaLayer);
	}

	@Override
	public boolean isAttached() {
		return mIsAttached;
	}

	@Override
	public void release() {
		onRelease();
	}

	@Override
	public final void attach() {
		final Scene scene = mGameLevel.getMainScene();
		// Does nothing when already attached or when the level has no main scene.
		if (!mIsAttached && scene != null) {
			mMenuScene.buildAnimations();
			mMenuScene.setBackgroundEnabled(false);
			mLastChildScene = scene.getChildScene();

			// The dialog is modal for updates and touches, while the main scene is still drawn
			// behind it.
			scene.setChildScene(mMenuScene, false, true, true);
			mLastCameraHUD = mCamera.getHUD();
			// The HUD is removed so its controls are not shown over the dialog.
			mCamera.removeHUD();

			mIsAttached = true;
			mGameLevel.setDialogMode(true, this);

			// Subclass hook.
			onAttach();
		}
	}

	@Override
	public final void detach() {
		final Scene scene = mGameLevel.getMainScene();

		if (mIsAttached && scene != null) {
			// A dialog opened from another dialog hands back to that one, which stays modal.
			final boolean backToDialog = mLastChildScene instanceof MenuScene;
			scene.setChildScene(mLastChildScene, false, backToDialog, backToDialog);
			if (mLastCameraHUD != null) {
				mCamera.setHUD(mLastCameraHUD);
			}

			mIsAttached = false;
			// Dialog mode stays on when control returns to another dialog.
			mGameLevel.setDialogMode(backToDialog, this);

			// Subclass hook.
			onDetach();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public final void create() {
		onCreate();
	}

	protected void onAttach() {
	}

	protected void onDetach() {
	}

	protected abstract void onCreate();

	protected abstract void onRelease();
}
