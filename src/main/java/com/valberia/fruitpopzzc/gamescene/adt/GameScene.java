/*
 * Plain data holder that GameSceneSet fills while it parses scenes.def.
 */
package com.valberia.fruitpopzzc.gamescene.adt;

import java.util.ArrayList;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * One world of the scene select screen: its card images, the asset folder of its levels and the
 * level files in play order. The position of a file is its levelID.
 */
public class GameScene {
	public int sceneID;
	public String sceneKey;
	public String title;
	public TextureRegion background;
	public TextureRegion thumbnail;
	public String pathPrefix;
	public int starCount;

	/**
	 * Package-private so that GameSceneSet, in the same package, can append files while parsing.
	 */
	final ArrayList<String> mLevelFiles = new ArrayList<String>();

	public int getLevelCount() {
		return mLevelFiles.size();
	}

	/**
	 * levelID is zero-based; a value at or beyond getLevelCount throws IndexOutOfBoundsException.
	 */
	public String getLevelFile(int levelID) {
		return mLevelFiles.get(levelID);
	}
}
