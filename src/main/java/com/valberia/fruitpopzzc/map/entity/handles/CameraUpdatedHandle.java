/*
 * Callback contract: receive a Camera, and supply a float array on request.
 */
package com.valberia.fruitpopzzc.map.entity.handles;

import org.anddev.andengine.engine.camera.Camera;

public interface CameraUpdatedHandle {
	public void onCameraUpdated(Camera camera);

	public float[] adjustAbnormalCenter();
}
