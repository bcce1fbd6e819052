/*
 * Contract that a level implements so that dialogs and the level select flow can drive it: dialog
 * mode, pausing and resuming, score and stars, and loading a level from its GameScene and levelID.
 * MapLoadTest calls loadMap and then prepareMap to build a level's map.
 */
package com.valberia.fruitpopzzc.gamescene;

import com.valberia.fruitpopzzc.dialog.IGameDialog;
import com.valberia.fruitpopzzc.gamescene.adt.GameScene;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;

/**
 * A playable level as its dialogs see it.
 */
public interface IGameLevel {
	public void setDialogMode(boolean mode, IGameDialog fromDialog);

	public boolean isInDialogMode();

	public void pauseGame();

	public void continueGame();

	public Camera getCamera();

	public GameScene getGameScene();

	public int getLevelID();

	public Scene getMainScene();

	public int getScore();

	public int getStar();

	public boolean hasNextLevel();

	public void loadMap(GameScene gamescene, int levelID);

	public void prepareMap();

	public void loadNextMap();

	public void start();

	public void finish();
}
