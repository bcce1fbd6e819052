/*
 * Implemented by BaseGameScene and by FruitPop's splash handle, which shows that a parent only
 * needs to react to attachToEngine and onChildSceneFinished.
 */
package com.valberia.fruitpopzzc.gamescene;

import android.view.KeyEvent;

/**
 * One screen of the game and the parent it hands back to: resources and scene are loaded and
 * cleared separately, and attaching shows it.
 */
public interface IGameScene {
	public void loadResources();

	public void unloadResources();

	public void loadScene();

	public void clearScene();

	public void attachToEngine();

	public boolean isAttached();

	/**
	 * Returns true when the key was consumed; FruitPop passes other keys on.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event);

	public void onChildSceneFinished();
}
