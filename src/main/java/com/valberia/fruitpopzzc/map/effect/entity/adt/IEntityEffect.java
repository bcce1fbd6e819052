/*
 * Effect attached to a tile entity, with a status mask and flags placing its draw and update
 * before or after the entity's own.
 */
package com.valberia.fruitpopzzc.map.effect.entity.adt;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;

public interface IEntityEffect {
	public int getStatusMask();

	public boolean isForegroundDraw();

	public boolean isForegroundUpdate();

	public void finishEffect();

	public void update(float pSecondsElapsed);

	public void draw(GL10 pGL, Camera pCamera);
}
