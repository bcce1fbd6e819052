/*
 * A lazily created singleton that lays sprite regions out inside five texture atlases, uploads
 * them through the engine's TextureManager, and loads music and sound effects into SparseArrays
 * keyed by BMTConstants values. loadResource must run before any getter, play or toggleSound call,
 * because the caches and the audio managers are filled there. unloadResource releases the cached
 * regions and buffers, the five atlases and all engine audio. A mute flag and a remembered volume
 * live on the instance and survive reloads.
 */
package com.valberia.fruitpopzzc.map.utils;

import android.content.Context;
import android.opengl.GLES20;
import android.util.SparseArray;

import com.valberia.fruitpopzzc.FruitPop;

import java.io.IOException;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;
import org.anddev.andengine.util.Debug;

public class BMTResourceFactory implements BMTConstants {
		
	/**
	 * Created on the first getInstance call. loadResource and unloadResource refill and empty its
	 * contents but never replace the instance.
	 */
	private static BMTResourceFactory INSTANCE = null;
	/**
	 * Set only at the end of loadResource, and unloadResource does not reset it. It therefore
	 * tells every later loadResource call to clear the caches first.
	 */
	private boolean isLoaded = false;
	/**
	 * Starts true and is flipped only by toggleSound.
	 */
	private boolean mIsMusicOn = true;
		
	// texture & textureRegions
	private Texture mTexturePlayers;
	private Texture mTextureNPCEnemies;
	private Texture mTextureWeapons;
	private Texture mTextureItems;
	private Texture mTextureMenu;
		
	/**
	 * Keyed by TEXTURE_REGION_* constants. A key holds either a plain TextureRegion or a
	 * SharedTiledTextureRegion.
	 */
	private final SparseArray<BaseTextureRegion> mTextureRegions = new SparseArray<BaseTextureRegion>();
	/**
	 * Keyed by the packed size from getVertexBuffer.
	 */
	private final SparseArray<RectangleVertexBuffer> mVertexBuffers = new SparseArray<RectangleVertexBuffer>();
	
	//musics and sounds
	private final SparseArray<Music> mMusicLib = new SparseArray<Music>();
	/**
	 * Keyed by SOUND_* constants. A key that failed to load is simply absent, so playSound on it
	 * does nothing.
	 */
	private final SparseArray<Sound> mSoundLib = new SparseArray<Sound>();
	
	/**
	 * Holds the single clip made by playSoundEffect. A new call releases the old clip before
	 * creating the next one.
	 */
	private Music mSoundEffect;
	
	private MusicManager mMusicManager;
	private SoundManager mSoundManager;
	/**
	 * Music master volume saved at mute time, which is later applied to both managers on unmute.
	 */
	private float mLastMusicVolume;
	
	private BMTResourceFactory() {
	}
	
	public static BMTResourceFactory getInstance() {
	    if (INSTANCE == null) {
	    	INSTANCE = new BMTResourceFactory();
	    }
	    return (INSTANCE);
	}
	
	public boolean isLoaded() {
		return isLoaded;
	}
	
	private TextureRegion getSubTextureRegion(final TextureRegion mainRegion, final int row, final int col, 
			final int texWidth, final int texHeight) {
		// Works on a clone so the atlas region passed in is left unchanged. For example, a main
		// region at (0, 0) with col 2, row 1 and 32x32 cells starts at (64, 32).
		TextureRegion ret = mainRegion.clone();
		ret.setWidth(texWidth);
		ret.setHeight(texHeight);
		ret.setTexturePosition(mainRegion.getTexturePositionX() + col * texWidth,
				mainRegion.getTexturePositionY() + row * texHeight);
		
		return ret;
	}
	
	public TextureRegion getTextureRegion(int resKey) {
		BaseTextureRegion region = mTextureRegions.get(resKey);
		// The assert runs only with assertions enabled. Without them, a key holding a tiled region
		// reaches the cast directly, and a missing key returns null.
		assert (region instanceof TextureRegion);
		
		return (TextureRegion) (region);
	}
	
	public TiledTextureRegion getTiledTextureRegion(int resKey) {
		BaseTextureRegion region = mTextureRegions.get(resKey);
		assert (region instanceof TiledTextureRegion);
				
		// Shared regions are cloned, so callers get a copy rather than the cached instance. Any
		// other region is returned as stored.
		if (region instanceof SharedTiledTextureRegion) {
			region = ((SharedTiledTextureRegion) region).clone();
		}
		
		return (TiledTextureRegion) region;
	}
	
	public RectangleVertexBuffer getVertexBuffer(final int width, final int height) {
		// Width goes into the bits above 10, so keys stay distinct only for heights from 0 to
		// 1023. For example, 32x48 gives 32768 + 48 = 32816.
		final int vertexBufferKey = (width << 10) + height;
		RectangleVertexBuffer vertexBuffer = mVertexBuffers.get(vertexBufferKey);
		if(vertexBuffer == null){
			// Built once per size and reused by every caller asking for the same width and height,
			// until unloadResource clears the cache.
			vertexBuffer = new RectangleVertexBuffer(GLES20.GL_STATIC_DRAW);
			vertexBuffer.update(width, height);
			mVertexBuffers.put(vertexBufferKey, vertexBuffer);
		}
		
		return vertexBuffer;
	}	
	
	private void loadSharedTiledTextureRegion(Context context, String filename, int resId, Texture dstTex, int texXPos, int texYPos,
			int tileRows, int tileCols) {		
		// The factory takes columns before rows, the reverse of this method's parameters. A call
		// with tileRows 7 and tileCols 6 therefore makes 6 columns and 7 rows.
		TiledTextureRegion src = TextureRegionFactory.createTiledFromAsset(dstTex, context, filename, texXPos, texYPos, tileCols, tileRows);
		SharedTiledTextureRegion dst = new SharedTiledTextureRegion(src);
		// Only the wrapper is cached. The source region is released right after it is wrapped.
		src.release();
		mTextureRegions.put(resId, dst);
	}
	
	/**
	 * Places all regions into their atlases first, then loads the atlases, then the audio. On a
	 * repeat call the caches are emptied and muted sound is switched back on before reloading.
	 */
	public void loadResource(Context context, Engine engine) {
		// Only on a repeat call: it empties the four caches so each key is filled fresh below.
		if (isLoaded) {
			mTextureRegions.clear();
			mVertexBuffers.clear();
			mMusicLib.clear();
			mSoundLib.clear();
			
			// Sound muted on these managers is turned back up along with the flag.
			if (!mIsMusicOn) {
				// This runs before the managers are reassigned below, so the saved volume is
				// restored on the managers taken at the previous load.
				toggleSound();
			}
		} 
		
		mMusicManager = engine.getMusicManager();
		mSoundManager = engine.getSoundManager();
		
		TextureManager texture_manager = engine.getTextureManager();
		// This is a global setting on TextureRegionFactory, and every asset name below is relative
		// to it.
		TextureRegionFactory.setAssetBasePath( "pictures/");
				
		// players
		mTexturePlayers = new Texture(256, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		
		// The last arguments give the pixel position of each image inside its atlas. Images
		// sharing an atlas must not overlap and must fit within its size, so resizing one image
		// can force changes to the positions of its neighbours.
		loadSharedTiledTextureRegion(context, "player_mango.tex", TEXTURE_REGION_PLAYER_LEMON_BOY, mTexturePlayers, 0, 0, 7, 6);
		mTextureRegions.put(TEXTURE_REGION_EFFECT_SHADOW, TextureRegionFactory.createFromAsset(mTexturePlayers, context, "player_shadow.tex", 0, 385));		
		loadSharedTiledTextureRegion(context, "effect_superstar.tex", TEXTURE_REGION_EFFECT_SUPERSTAR, mTexturePlayers, 32, 385, 1, 3);
		loadSharedTiledTextureRegion(context, "effect_shield.tex", TEXTURE_REGION_EFFECT_SHIELD, mTexturePlayers, 128, 385, 1, 1);
		loadSharedTiledTextureRegion(context, "effect_hurt.tex", TEXTURE_REGION_EFFECT_HURT, mTexturePlayers, 160, 385, 1, 1);
		mTextureRegions.put(TEXTURE_REGION_FIREWORK_STAR, TextureRegionFactory.createFromAsset(mTexturePlayers, context, "fireworks_star.tex", 196, 385));
		
		// enemies
		mTextureNPCEnemies = new Texture(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		
		loadSharedTiledTextureRegion(context, "npc_enemy_fox.tex", TEXTURE_REGION_NPC_ENEMY_FOX, mTextureNPCEnemies, 0, 0, 5, 6);
		loadSharedTiledTextureRegion(context, "npc_enemy_cat.tex", TEXTURE_REGION_NPC_ENEMY_CAT, mTextureNPCEnemies, 192, 0, 5, 3);
		loadSharedTiledTextureRegion(context, "npc_enemy_dog.tex", TEXTURE_REGION_NPC_ENEMY_DOG, mTextureNPCEnemies, 288, 0, 5, 3);
		loadSharedTiledTextureRegion(context, "npc_enemy_rat.tex", TEXTURE_REGION_NPC_ENEMY_RAT, mTextureNPCEnemies, 384, 0, 5, 3);
		loadSharedTiledTextureRegion(context, "npc_enemy_bear.tex", TEXTURE_REGION_NPC_ENEMY_BEAR, mTextureNPCEnemies, 480, 0, 5, 3);
		loadSharedTiledTextureRegion(context, "npc_enemy_monkey.tex", TEXTURE_REGION_NPC_ENEMY_MONKEY, mTextureNPCEnemies, 576, 0, 5, 6);
		loadSharedTiledTextureRegion(context, "npc_enemy_hedgehog.tex", TEXTURE_REGION_NPC_ENEMY_HEDGEHOG, mTextureNPCEnemies, 768, 0, 5, 6);
		loadSharedTiledTextureRegion(context, "npc_enemy_hippo.tex", TEXTURE_REGION_NPC_ENEMY_HIPPO, mTextureNPCEnemies, 96, 271, 5, 3);
		loadSharedTiledTextureRegion(context, "npc_enemy_crocodile.tex", TEXTURE_REGION_NPC_ENEMY_CROCODILE, mTextureNPCEnemies, 0, 271, 5, 3);
		loadSharedTiledTextureRegion(context, "npc_enemy_crab.tex", TEXTURE_REGION_NPC_ENEMY_CRAB, mTextureNPCEnemies, 192, 160, 5, 3);
		
		// weapons effect
		mTextureWeapons = new Texture(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		
		mTextureRegions.put(TEXTURE_REGION_HELP_CONTROL, TextureRegionFactory.createFromAsset(mTextureWeapons, context, "help_control.tex", 0, 0));
		mTextureRegions.put(TEXTURE_REGION_HELP_LEVEL_TASK, TextureRegionFactory.createFromAsset(mTextureWeapons, context, "help_level_task.tex", 0, 384));
				
		loadSharedTiledTextureRegion(context, "bomb_normal.tex", TEXTURE_REGION_WEAPON_BOMB_NORMAL, mTextureWeapons, 0, 768, 1, 5);
		loadSharedTiledTextureRegion(context, "bomb_mango.tex", TEXTURE_REGION_WEAPON_BOMB_MANGO, mTextureWeapons, 160, 768, 1, 8);
		loadSharedTiledTextureRegion(context, "flame_normal.tex", TEXTURE_REGION_WEAPON_FLAME_NORMAL, mTextureWeapons, 0, 800, 1, 4);
		loadSharedTiledTextureRegion(context, "flame_mango.tex", TEXTURE_REGION_WEAPON_FLAME_MANGO, mTextureWeapons, 128, 800, 1, 4);
		
		// items/brick
		mTextureItems = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Only the cells cut from this sheet are stored, never the whole sheet.
		TextureRegion super_powers_region = TextureRegionFactory.createFromAsset(mTextureItems, context, "items.tex", 0, 0);
		
		mTextureRegions.put(TEXTURE_REGION_ITEM_BUBBLE, TextureRegionFactory.createFromAsset(mTextureItems, context, "item_bubble.tex", 160, 0));
		mTextureRegions.put(TEXTURE_REGION_ITEM_SHADOW, TextureRegionFactory.createFromAsset(mTextureItems, context, "coin_shadow.tex", 202, 0));
		
		loadSharedTiledTextureRegion(context, "item_gold_coin.tex", TEXTURE_REGION_ITEM_GOLD_COIN, mTextureItems, 0, 128, 1, 8);
		loadSharedTiledTextureRegion(context, "item_silver_coin.tex", TEXTURE_REGION_ITEM_SILVER_COIN, mTextureItems, 0, 160, 1, 8);
		
		// ITEM_WIDTH x ITEM_HEIGHT cells: row 0, cols 0..3 give TEXTURE_REGION_ITEM_MORE_BOMB,
		// _MORE_POWER, _MORE_SPEED, _SHIELD; row 1, cols 0..2 give _SUPER_STAR, _MORE_LIFE, _GLOVE.
		mTextureRegions.put(TEXTURE_REGION_ITEM_MORE_BOMB, getSubTextureRegion(super_powers_region, 0, 0, ITEM_WIDTH, ITEM_HEIGHT));
		mTextureRegions.put(TEXTURE_REGION_ITEM_MORE_POWER, getSubTextureRegion(super_powers_region, 0, 1, ITEM_WIDTH, ITEM_HEIGHT));
		mTextureRegions.put(TEXTURE_REGION_ITEM_MORE_SPEED, getSubTextureRegion(super_powers_region, 0, 2, ITEM_WIDTH, ITEM_HEIGHT));
		mTextureRegions.put(TEXTURE_REGION_ITEM_SHIELD, getSubTextureRegion(super_powers_region, 0, 3, ITEM_WIDTH, ITEM_HEIGHT));
		
		mTextureRegions.put(TEXTURE_REGION_ITEM_SUPER_STAR, getSubTextureRegion(super_powers_region, 1, 0, ITEM_WIDTH, ITEM_HEIGHT));
		mTextureRegions.put(TEXTURE_REGION_ITEM_MORE_LIFE, getSubTextureRegion(super_powers_region, 1, 1, ITEM_WIDTH, ITEM_HEIGHT));		
		mTextureRegions.put(TEXTURE_REGION_ITEM_GLOVE, getSubTextureRegion(super_powers_region, 1, 2, ITEM_WIDTH, ITEM_HEIGHT));
						
		// menu textures		
		mTextureMenu = new Texture(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		
		// A strip of ROUND_BUTTON_WIDTH x ROUND_BUTTON_HEIGHT buttons. Cols 4 and 5 are merged into
		// the toggle region below and are not stored alone.
		final TextureRegion button_pack_region = TextureRegionFactory.createFromAsset(mTextureMenu, context, "button_pack.tex", 0, 0);
		
		mTextureRegions.put(TEXTURE_REGION_MENU_CONTINUE, getSubTextureRegion(button_pack_region, 0, 0, ROUND_BUTTON_WIDTH, ROUND_BUTTON_HEIGHT));
		mTextureRegions.put(TEXTURE_REGION_MENU_RESET, getSubTextureRegion(button_pack_region, 0, 1, ROUND_BUTTON_WIDTH, ROUND_BUTTON_HEIGHT));
		mTextureRegions.put(TEXTURE_REGION_MENU_NEXT, getSubTextureRegion(button_pack_region, 0, 2, ROUND_BUTTON_WIDTH, ROUND_BUTTON_HEIGHT));		
		mTextureRegions.put(TEXTURE_REGION_MENU_HELP, getSubTextureRegion(button_pack_region, 0, 3, ROUND_BUTTON_WIDTH, ROUND_BUTTON_HEIGHT));
		
		mTextureRegions.put(TEXTURE_REGION_MENU_BACK, getSubTextureRegion(button_pack_region, 0, 6, ROUND_BUTTON_WIDTH, ROUND_BUTTON_HEIGHT));
			
		// These two cells are not stored alone; they become the two tiles of the toggle region.
		final TextureRegion[] to_aggregate_texture_regions = new TextureRegion[2];
		to_aggregate_texture_regions[0] = getSubTextureRegion(button_pack_region, 0, 4, ROUND_BUTTON_WIDTH, ROUND_BUTTON_HEIGHT);
		to_aggregate_texture_regions[1] = getSubTextureRegion(button_pack_region, 0, 5, ROUND_BUTTON_WIDTH, ROUND_BUTTON_HEIGHT);
		
		// create TiledTextureRegion according to them
		final SharedTiledTextureRegion toggle_music_texture_region = new SharedTiledTextureRegion(mTextureMenu, 0, 0,
				to_aggregate_texture_regions[0].getWidth() * 2,
				to_aggregate_texture_regions[0].getHeight(),
				2, 1,
				to_aggregate_texture_regions);
		// Its tiles come from the two passed sub-regions, laid out as 2 columns by 1 row. The
		// region's own size is two button widths by one button height.
		mTextureRegions.put(TEXTURE_REGION_MENU_MUSIC, toggle_music_texture_region);
		
		mTextureRegions.put(TEXTURE_REGION_PAUSE_GAME_DIALOG_BG, TextureRegionFactory.createFromAsset(mTextureMenu, context, "pause_game_dialog_bg.tex", 0, 94));
		mTextureRegions.put(TEXTURE_REGION_MENU_LEVEL_RESULT_BG, TextureRegionFactory.createFromAsset(mTextureMenu, context, "level_result_dialog_bg.tex", 100, 94));
		mTextureRegions.put(TEXTURE_REGION_IMPROVED_RESULT, TextureRegionFactory.createFromAsset(mTextureMenu, context, "improved_result.tex", 670, 94));
		
		loadSharedTiledTextureRegion(context, "stars_small.tex", TEXTURE_REGION_STAR_SMALL, mTextureMenu, 100, 424, 1, 2);
		loadSharedTiledTextureRegion(context, "stars_big.tex", TEXTURE_REGION_STAR_BIG, mTextureMenu, 148, 424, 1, 2);
		
		mTextureRegions.put(TEXTURE_REGION_MENU_PAUSE, TextureRegionFactory.createFromAsset(mTextureMenu, context, "button_pause.tex", 244, 424));
		
		loadSharedTiledTextureRegion(context, "level_nail.tex", TEXTURE_REGION_LEVEL_NAIL, mTextureMenu, 319, 424, 1, 2);	
		loadSharedTiledTextureRegion(context, "circle_lamp.tex", TEXTURE_REGION_CIRCLE_LAMP, mTextureMenu, 100, 448, 1, 2);	
		
		// load textures into memory
		texture_manager.loadTextures(mTexturePlayers, mTextureNPCEnemies, mTextureWeapons, mTextureItems, mTextureMenu);
										
		// A single try covers all the audio, so the first IOException skips every file after it.
		// The skipped keys stay absent, and their play calls do nothing. isLoaded is still set to
		// true.
		try {
			MusicFactory.setAssetBasePath("sounds/");
			Music music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), context,  "ui_bg.ogg");
			// Only the background track loops; the other music plays once per playMusic call.
			music.setLooping(true);
			mMusicLib.put(SOUND_UI_BACKGROUND, music);
			
			music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), context,  "win.ogg");
			mMusicLib.put(SOUND_GAME_WIN, music);
			
			music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), context,  "lose.ogg");
			mMusicLib.put(SOUND_GAME_LOSE, music);
			
			music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), context,  "rejoice.ogg");
			mMusicLib.put(SOUND_REJOICE, music);
			
			SoundFactory.setAssetBasePath("sounds/");
			Sound sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), context,  "place_bomb.ogg");
			mSoundLib.put(SOUND_PLACE_BOMB, sound);
			
			sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), context,  "pick_item.ogg");
			mSoundLib.put(SOUND_PICK_ITEM, sound);
			
			sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), context,  "bomb_explosion.ogg");
			mSoundLib.put(SOUND_BOMB_EXPLOSION, sound);
			
			sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), context,  "player_hurted.ogg");
			mSoundLib.put(SOUND_PLAYER_HURTED, sound);
			
			sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), context,  "enemy_killed.ogg");
			mSoundLib.put(SOUND_ENEMY_KILLED, sound);
			
			sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), context,  "tick.ogg");
			mSoundLib.put(SOUND_TICK, sound);
			
			sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), context,  "click.ogg");
			mSoundLib.put(SOUND_CLICK, sound);
			
			sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), context,  "star_award.ogg");
			mSoundLib.put(SOUND_STAR_AWARD, sound);
			
			sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), context,  "improved_result.ogg");
			mSoundLib.put(SOUND_IMPROVED_RESULT, sound);
			
		} catch (final IOException e) {
			Debug.e("Failed to load sound files.", e);
		}
		
		// Set even if audio loading failed.
		isLoaded = true;
	}
	
	/**
	 * Entries in mMusicLib and mSoundLib remain after the managers release all audio, and the
	 * Texture fields keep their objects. The next loadResource clears the libraries because
	 * isLoaded stays true.
	 */
	public void unloadResource(Engine engine) {
		// The buffers are unloaded through whichever BufferObjectManager is active at call time.
		final BufferObjectManager vertBufferManager = BufferObjectManager.getActiveInstance();
		int i;
		for (i = 0; i < mVertexBuffers.size(); ++i) {
			vertBufferManager.unloadBufferObject(mVertexBuffers.valueAt(i));
		}
		Debug.d("BMTResourceFactory unload vertex buffer : " + mVertexBuffers.size());
		
		mVertexBuffers.clear();
					
		for (i = 0; i < mTextureRegions.size(); ++i) {
			mTextureRegions.valueAt(i).release();
		}
		Debug.d("BMTResourceFactory unload texture region buffer : " + mTextureRegions.size());
		
		mTextureRegions.clear();
		
		TextureManager texture_manager = engine.getTextureManager();
		texture_manager.unloadTexture(mTexturePlayers);
		texture_manager.unloadTexture(mTextureNPCEnemies);
		texture_manager.unloadTexture(mTextureWeapons);
		texture_manager.unloadTexture(mTextureItems);
		texture_manager.unloadTexture(mTextureMenu);
		
		engine.getMusicManager().releaseAll();
		engine.getSoundManager().releaseAll();								
	}
	
	/**
	 * Loads the file anew through the MusicManager on every call, separately from mMusicLib. The
	 * path is relative to the MusicFactory base path, which loadResource sets to "sounds/". If
	 * loading fails, mSoundEffect stays null.
	 */
	public void playSoundEffect(String filepath) {
		final Context context = FruitPop.instance;
		final Engine engine = FruitPop.instance.getEngine();
		final MusicManager manager = engine.getMusicManager();
		if (mSoundEffect != null) {
			manager.release(mSoundEffect);
			mSoundEffect = null;
		}
		try {
			mSoundEffect = MusicFactory.createMusicFromAsset(manager, context, filepath);
			mSoundEffect.play();
		} catch (final IOException e) {
			Debug.e("Error", e);
		}
	}
	
	public void playMusic(int key) {
		Music music = mMusicLib.get(key);
		if (music != null) {
			// Rewinds first, so the track always starts from the beginning, unlike continueMusic.
			music.seekTo(0);
			music.play();
		}
	}
	
	public void pauseMusic(int key) {
		Music music = mMusicLib.get(key);
		if (music != null) {
			music.pause();
		}
	}
	
	public void continueMusic(int key) {
		Music music = mMusicLib.get(key);
		if (music != null) {
			// Continues from where pauseMusic stopped.
			music.resume();
		}
	}
	
	public void playSound(int key) {
		Sound sound = mSoundLib.get(key);
		if (sound != null) {
			sound.play();
		}
	}
	
	/**
	 * Needs loadResource first, because the managers are only assigned there. Muting saves only
	 * the music master volume, and unmuting applies it to both managers, so the sound manager
	 * comes back at the music level. For example, music at 0.8 and sound at 0.5 both become 0.8.
	 */
	public final void toggleSound() {
		if (mIsMusicOn) {
			mLastMusicVolume = mMusicManager.getMasterVolume();
			mMusicManager.setMasterVolume(0.0f);
			mSoundManager.setMasterVolume(0.0f);
			mIsMusicOn = false;
		} else {
			mMusicManager.setMasterVolume(mLastMusicVolume);
			mSoundManager.setMasterVolume(mLastMusicVolume);
			mIsMusicOn = true;
		}
	}
	
	public final boolean isMusicOn() {
		return mIsMusicOn;
	}
}
