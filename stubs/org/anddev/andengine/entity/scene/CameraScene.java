// Stand-in for AndEngine's CameraScene: a scene laid out in the camera's screen space; touches
// arrive converted to camera coordinates.
package org.anddev.andengine.entity.scene;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Unlike AndEngine's CameraScene, this stub draws without switching to the camera's matrix.
 */
public class CameraScene extends Scene {
	protected Camera mCamera;

	public CameraScene(final int pLayerCount, final Camera pCamera) {
		super(pLayerCount);
		this.mCamera = pCamera;
	}

	public void setCamera(final Camera pCamera) {
		this.mCamera = pCamera;
	}

	@Override
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		if (this.mCamera == null) {
			return false;
		}
		this.mCamera.convertSceneToCameraSceneTouchEvent(pSceneTouchEvent);
		final boolean handled = super.onSceneTouchEvent(pSceneTouchEvent);
		this.mCamera.convertCameraSceneToSceneTouchEvent(pSceneTouchEvent);
		return handled;
	}
}
