// Stand-in for AndEngine's MenuScene: a camera scene whose items report a click on ACTION_UP.
package org.anddev.andengine.entity.scene.menu;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.CameraScene;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.menu.animator.IMenuAnimator;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.input.touch.TouchEvent;

public class MenuScene extends CameraScene implements Scene.IOnAreaTouchListener {
	private final ArrayList<IMenuItem> mMenuItems = new ArrayList<IMenuItem>();
	private IOnMenuItemClickListener mOnMenuItemClickListener;
	private IMenuAnimator mMenuAnimator;

	public MenuScene(final Camera pCamera) {
		super(1, pCamera);
		this.setOnAreaTouchListener(this);
	}

	public void addMenuItem(final IMenuItem pMenuItem) {
		this.mMenuItems.add(pMenuItem);
		this.getBottomLayer().addEntity(pMenuItem);
		this.registerTouchArea(pMenuItem);
	}

	public void setMenuAnimator(final IMenuAnimator pMenuAnimator) {
		this.mMenuAnimator = pMenuAnimator;
	}

	public void setOnMenuItemClickListener(final IOnMenuItemClickListener pOnMenuItemClickListener) {
		this.mOnMenuItemClickListener = pOnMenuItemClickListener;
	}

	public void buildAnimations() {
		// With no animator set nothing is placed, unlike AndEngine, which starts with a default
		// animator.
		if (this.mMenuAnimator != null) {
			final float cameraWidth = this.mCamera.getWidthRaw();
			final float cameraHeight = this.mCamera.getHeightRaw();
			this.mMenuAnimator.buildAnimations(this.mMenuItems, cameraWidth, cameraHeight);
			this.mMenuAnimator.prepareAnimations(this.mMenuItems, cameraWidth, cameraHeight);
		}
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final ITouchArea pTouchArea, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		// Only ACTION_UP reaches the listener; unlike AndEngine, items never get onSelected or
		// onUnselected calls.
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP && this.mOnMenuItemClickListener != null && pTouchArea instanceof IMenuItem) {
			return this.mOnMenuItemClickListener.onMenuItemClicked(this, (IMenuItem) pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
		}
		return true;
	}

	public static interface IOnMenuItemClickListener {
		public boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY);
	}
}
