/*
 * Parses the definition file line by line, keeping one block open from a scene line to its end
 * line. Image names are only remembered until end. At end the block is checked, both images are
 * loaded into the scene's texture and the scene is added, so a block without end is dropped.
 * unloadResources releases the regions and unloads each texture through its background region.
 */
package com.valberia.fruitpopzzc.gamescene.adt;

import com.valberia.fruitpopzzc.map.entity.exception.SceneSetLoadException;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;

/**
 * Reads levels/scenes.def, one block per scene in display order (the block index is the sceneID):
 * <pre>
 * scene &lt;sceneKey&gt;
 * title &lt;rest of line&gt;
 * path &lt;asset folder ending in '/'&gt;
 * background &lt;file under pictures/&gt;
 * thumbnail &lt;file under pictures/&gt;
 * level &lt;file relative to path&gt;   (one line per level, in play order)
 * end
 * </pre>
 * Blank lines and lines starting with '#' are skipped. Each scene gets its own 256x512 texture
 * with the card at the top and the thumbnail at y 256, so each image must fit in 256x256.
 */
public class GameSceneSet {
	/**
	 * Scenes in file order; each index equals that scene's sceneID.
	 */
	private final ArrayList<GameScene> mGameScenes = new ArrayList<GameScene>();

	public void loadFromAsset(Context pContext, TextureManager pTextureManager, String pAssetPath)
			throws SceneSetLoadException {
		// A global setting of TextureRegionFactory, so it also applies to any createFromAsset call
		// made after this one.
		TextureRegionFactory.setAssetBasePath("pictures/");
		int lineNumber = 0;
		try {
			final BufferedReader reader = new BufferedReader(
					new InputStreamReader(pContext.getAssets().open(pAssetPath), "UTF-8"));
			try {
				GameScene scene = null;
				String background = null, thumbnail = null, line;
				while ((line = reader.readLine()) != null) {
					lineNumber++;
					// Trimmed first, so indented lines and indented '#' comments are handled like
					// unindented ones.
					line = line.trim();
					if (line.length() == 0 || line.startsWith("#")) {
						continue;
					}
					// Splits at the first space only. Example: "title Fruit Forest" gives key
					// "title" and value "Fruit Forest", and a bare "end" gives an empty value.
					final int space = line.indexOf(' ');
					final String key = space < 0 ? line : line.substring(0, space);
					final String value = space < 0 ? "" : line.substring(space + 1).trim();
					// Every keyword but "scene" needs an open block; outside one it counts as unknown.
					if (key.equals("scene")) {
						// A second scene line before end replaces the open block, which is then
						// never added.
						scene = new GameScene();
						// Read before adding, so it equals the position the scene will take if its
						// block completes.
						scene.sceneID = mGameScenes.size();
						scene.sceneKey = value;
						// Reset so a scene cannot inherit the previous block's image names.
						background = thumbnail = null;
					} else if (scene != null && key.equals("title")) {
						scene.title = value;
					} else if (scene != null && key.equals("path")) {
						scene.pathPrefix = value;
					} else if (scene != null && key.equals("background")) {
						background = value;
					} else if (scene != null && key.equals("thumbnail")) {
						thumbnail = value;
					} else if (scene != null && key.equals("level")) {
						scene.mLevelFiles.add(value);
					} else if (scene != null && key.equals("end")) {
						// Missing fields are only noticed here, and the error carries the end
						// line's number.
						if (scene.title == null || scene.pathPrefix == null || background == null
								|| thumbnail == null || scene.getLevelCount() == 0) {
							throw new SceneSetLoadException("scenes.def:" + lineNumber + ": scene " + scene.sceneKey
									+ " needs title, path, background, thumbnail and a level");
						}
						// Card at (0,0) and thumbnail at (0,256) of this scene's own texture.
						final Texture texture = new Texture(256, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
						scene.background = TextureRegionFactory.createFromAsset(texture, pContext, background, 0, 0);
						scene.thumbnail = TextureRegionFactory.createFromAsset(texture, pContext, thumbnail, 0, 256);
						pTextureManager.loadTexture(texture);
						mGameScenes.add(scene);
						// Closing the block means every keyword except scene counts as unknown
						// until the next scene line.
						scene = null;
					} else {
						throw new SceneSetLoadException("scenes.def:" + lineNumber + ": unknown keyword " + key);
					}
				}
			} finally {
				// Closed in finally, so a SceneSetLoadException thrown partway through still
				// releases the asset stream.
				reader.close();
			}
		} catch (final IOException e) {
			throw new SceneSetLoadException("scenes.def:" + lineNumber + ": " + e.getMessage(), e);
		}
	}

	public int getSceneCount() {
		return mGameScenes.size();
	}

	public GameScene getGameScene(int index) {
		return mGameScenes.get(index);
	}

	public void unloadResources(TextureManager pTextureManager) {
		for (GameScene scene : mGameScenes) {
			scene.background.release();
			scene.thumbnail.release();
			// Both regions share one texture, so unloading it through the background also removes
			// the thumbnail's texture.
			pTextureManager.unloadTextures(scene.background.getTexture());
		}
	}
}
