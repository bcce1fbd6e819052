/*
 * Turns a TMX tiled map into a playable level: a grid of BMTTile cells, a baked background sprite,
 * and the player, tile objects, enemies and items placed on that grid, together with the level's
 * timer, score and enemy count. load must run first. It reads map properties, builds the tiles,
 * bakes layers 0 and 1 into one sprite, creates an entity per filled cell of the later layers,
 * spawns NPCs and items from object groups, and may hide random items inside obstacles. Each
 * entity is registered in three places: its tile, the layer's draw list, and a managed update list
 * that only changes between update passes through pending add and remove lists. visibilityCulling
 * rebuilds the draw list from the tiles the camera covers. Floating score tips bypass tiles and
 * culling through a separate draw list.
 */
package com.valberia.fruitpopzzc.map;

import android.content.Context;

import com.valberia.fruitpopzzc.FruitPop;
import com.valberia.fruitpopzzc.gamescore.LevelStarThreshold;
import com.valberia.fruitpopzzc.map.entity.adt.ITileEntity;
import com.valberia.fruitpopzzc.map.entity.characters.ai.IAIAction;
import com.valberia.fruitpopzzc.map.entity.characters.ai.IAIMove;
import com.valberia.fruitpopzzc.map.entity.characters.ai.action.NaiveAction;
import com.valberia.fruitpopzzc.map.entity.characters.ai.action.OnObstacleAction;
import com.valberia.fruitpopzzc.map.entity.characters.ai.move.DodgeBombMove;
import com.valberia.fruitpopzzc.map.entity.characters.ai.move.FullPathTrackMove;
import com.valberia.fruitpopzzc.map.entity.characters.ai.move.LongDistanceTrackMove;
import com.valberia.fruitpopzzc.map.entity.characters.ai.move.NaiveMove;
import com.valberia.fruitpopzzc.map.entity.characters.ai.move.RandomRoundCornerMove;
import com.valberia.fruitpopzzc.map.entity.characters.ai.move.RoundCornerMove;
import com.valberia.fruitpopzzc.map.entity.characters.ai.move.ShortDistanceTrackMove;
import com.valberia.fruitpopzzc.map.entity.characters.npc.BaseNPCCharacter;
import com.valberia.fruitpopzzc.map.entity.characters.npc.enemy.Bear;
import com.valberia.fruitpopzzc.map.entity.characters.npc.enemy.Cat;
import com.valberia.fruitpopzzc.map.entity.characters.npc.enemy.Crab;
import com.valberia.fruitpopzzc.map.entity.characters.npc.enemy.Crocodile;
import com.valberia.fruitpopzzc.map.entity.characters.npc.enemy.Dog;
import com.valberia.fruitpopzzc.map.entity.characters.npc.enemy.Enemy;
import com.valberia.fruitpopzzc.map.entity.characters.npc.enemy.Fox;
import com.valberia.fruitpopzzc.map.entity.characters.npc.enemy.Hedgehog;
import com.valberia.fruitpopzzc.map.entity.characters.npc.enemy.Hippo;
import com.valberia.fruitpopzzc.map.entity.characters.npc.enemy.Monkey;
import com.valberia.fruitpopzzc.map.entity.characters.npc.enemy.Rat;
import com.valberia.fruitpopzzc.map.entity.characters.player.MangoBoy;
import com.valberia.fruitpopzzc.map.entity.characters.player.Player;
import com.valberia.fruitpopzzc.map.entity.exception.BMTMapLoadException;
import com.valberia.fruitpopzzc.map.entity.items.Item;
import com.valberia.fruitpopzzc.map.entity.items.ItemCoinGold;
import com.valberia.fruitpopzzc.map.entity.items.ItemCoinSilver;
import com.valberia.fruitpopzzc.map.entity.items.ItemGlove;
import com.valberia.fruitpopzzc.map.entity.items.ItemMoreBombs;
import com.valberia.fruitpopzzc.map.entity.items.ItemMoreLifes;
import com.valberia.fruitpopzzc.map.entity.items.ItemMorePower;
import com.valberia.fruitpopzzc.map.entity.items.ItemMoreSpeed;
import com.valberia.fruitpopzzc.map.entity.items.ItemShield;
import com.valberia.fruitpopzzc.map.entity.items.ItemSuperStar;
import com.valberia.fruitpopzzc.map.entity.objects.Barrier;
import com.valberia.fruitpopzzc.map.entity.objects.DynamicBackgroundTile;
import com.valberia.fruitpopzzc.map.entity.objects.MovableObstacle;
import com.valberia.fruitpopzzc.map.entity.objects.MovingGround;
import com.valberia.fruitpopzzc.map.entity.objects.Obstacle;
import com.valberia.fruitpopzzc.map.entity.objects.StaticBackgroundTile;
import com.valberia.fruitpopzzc.map.entity.objects.WaterPool;
import com.valberia.fruitpopzzc.map.utils.BMTBackgroundTextureSource;
import com.valberia.fruitpopzzc.map.utils.BMTCamera;
import com.valberia.fruitpopzzc.map.utils.BMTConstants;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;
import com.valberia.fruitpopzzc.map.utils.SharedTiledTextureRegion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.layer.DynamicCapacityLayer;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXLayer;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXObject;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXObjectGroup;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXObjectProperty;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXProperties;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXTile;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXTileProperty;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXTiledMap;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXTiledMapProperty;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveYModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureFactory;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.MathUtils;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * A layer that also owns the game grid. The inherited entity list is only what gets drawn, and
 * visibilityCulling rebuilds it. Tiles and mEntitiesManaged hold the lasting membership of each
 * entity.
 */
public class BMTMap extends DynamicCapacityLayer implements BMTConstants{
	// --------------------------------------------------------
	private static final float A_SECOND = 1000;
	/**
	 * Used for the default time limit: 5 * 60 = 300 seconds.
	 */
	private static final int MINUTE = 60;
	/**
	 * Sentinel for "no action layer property seen"; load throws if mActionLayerIndex still holds
	 * it after parsing.
	 */
	private static final int ILLEGAL_ACTION_LAYER_INDEX = -1;
	private static final int DEFAULT_ENTITY_CAPACITY = 100;
	private static final int ITEM_TYPE_COUNT_DEFAULT = 10;
	/**
	 * A score tip rises ANIMATION_ADD_SCORE_OFFSET (32) pixels over this many seconds, then
	 * removes itself.
	 */
	private static final float ANIMATION_ADD_SCORE_TIME = 1.0f;
	private static final float ANIMATION_ADD_SCORE_OFFSET = 32f;
	/**
	 * Static, so one generator is shared by every map instance; it drives the random hiding of
	 * items in obstacles.
	 */
	private static final Random mRandom = new Random();
	
	// --- Publics --------------------------------------------
	public final Context getContext() { return mContext; }
	public final TextureManager getTextureManager() { return mTextureManager; }
	public final Player getPlayer() { return mPlayer; }
	/**
	 * Returns the live array, not a copy, so callers read and change the map's own tiles.
	 */
	public final BMTTile[][] getBMTTiles() { return mBMTTiles; }
	public final int getTileWidth() { return mTileWidth; }
	public final int getTileHeight() { return mTileHeight; }
	/**
	 * Map size in pixels, for example 32-pixel tiles and 15 columns give 480. Only meaningful
	 * after load has set the grid size.
	 */
	public final int getWidth() { return mTileWidth * mColCount; }
	public final int getHeight() { return mTileHeight * mRowCount; }
	public final int getRowCount() { return mRowCount; }
	public final int getColCount() { return mColCount; }
	
	/**
	 * No bounds check is made: a row or column outside the grid throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final BMTTile getTile(int i_TileRow, int i_TileCol) {
		return mBMTTiles[i_TileRow][i_TileCol];
	}
	
	/**
	 * Uses the entity's current tile position, so the result follows the entity as it moves.
	 */
	public final BMTTile getTile(ITileEntity i_Entity) {
		int tileRow = i_Entity.getTileRow();
		int tileCol = i_Entity.getTileCol();
		return getTile(tileRow, tileCol);
	}
	
	public final boolean testTileStatus(int tileRow, int tileCol, int i_StatusMask) {
		BMTTile tile = mBMTTiles[tileRow][tileCol];
		return tile.testStatus(i_StatusMask);
	}
	
	// to resort layer entities
	public final void setSortFlag() {
		mNeedResort = true;
	}
	
	public final int getActionLayerIndex() {
		return mActionLayerIndex;
	}
	
	/**
	 * Music is paused only when moving from running to paused, so repeated calls do not pause
	 * twice. onManagedUpdate skips all updates while mGamePaused is set, but drawing continues.
	 */
	public final void pauseGame() {
		if (mBackgroundMusic != null && !mGamePaused) { 
			mBackgroundMusic.pause(); 
		}
		mGamePaused = true;
	}
	
	/**
	 * Music resumes only when actually paused, mirroring pauseGame.
	 */
	public final void continueGame() {
		if (mBackgroundMusic != null && mGamePaused) { 
			mBackgroundMusic.resume(); 
		}
		mGamePaused = false;
	}
	
	/**
	 * Once set, onManagedUpdate returns at once on every frame, freezing entities and the timer.
	 * Nothing in this class clears the flag.
	 */
	public final void setGameOver() {
		mGameOver = true;
		if (mBackgroundMusic != null && mBackgroundMusic.isPlaying()) {
			mBackgroundMusic.stop();
		}
	}
	
	public final boolean isGameover() {
		return mGameOver;
	}
	
	/**
	 * Because getSecondsRemain truncates elapsed time, the last partial second still counts. With
	 * a 300 second limit, 300.7 elapsed seconds gives 0 and passes, while 301.2 gives -1 and
	 * fails.
	 */
	public final boolean isGamePassed() {
		// for level complete
		return !mPlayer.isDead() && getSecondsRemain() >= 0;
	}

	/**
	 * Counts enemies created by load minus those reported through onEnemyKilled.
	 */
	public final int getEnemyRemain() {
		return mEnemyCount;
	}
	
	public final LevelStarThreshold getLevelStarThreshold() {
		return mLevelStarThreshold;
	}
	
	// --- Members --------------------------------------------
	private final String mPathPrefix;
	/**
	 * Entities that receive onUpdate each frame. It changes only after the update loop, through
	 * the two pending lists.
	 */
	private final List<IEntity> mEntitiesManaged = new ArrayList<IEntity>(DEFAULT_ENTITY_CAPACITY);
	/**
	 * Pending lists let entities add or remove entities from inside their own onUpdate without
	 * disturbing the index loop over mEntitiesManaged.
	 */
	private final List<IEntity> mEntitiesToBeAdded = new ArrayList<IEntity>();
	private final List<IEntity> mEntitiesToBeRemoved = new ArrayList<IEntity>();
	/**
	 * Drawn after the layer on every frame, outside culling and sorting. Only score tips are
	 * placed here.
	 */
	private final List<IEntity> mEntitiesToDraw = new ArrayList<IEntity>();
	private BMTTile[][] mBMTTiles;
	private int mTileWidth;
	private int mTileHeight;
	private int mRowCount;
	private int mColCount;
	private Texture mBackgroundTexture;
	private Sprite mBackground;
	private BMTBackgroundTextureSource mBgTextureSource;
	/**
	 * Set from the map's action layer property. Load fails if the property is absent, and
	 * afterwards the value is only exposed through getActionLayerIndex.
	 */
	private int mActionLayerIndex = ILLEGAL_ACTION_LAYER_INDEX;
	/**
	 * Set only at the very end of load. It guards against a second load and gates the win check in
	 * onEnemyKilled.
	 */
	private boolean mIsMapLoaded = false;
	private boolean mNeedResort = false;
	private Player mPlayer;
	private boolean mGameOver = false;
	private boolean mGamePaused = false;
	private Context mContext;
	private TextureManager mTextureManager;
	private Music mBackgroundMusic = null;
	/**
	 * Default player start at row 3, column 3, unless the player position map property overrides
	 * it.
	 */
	private int mPlayerInitPosRow = 3;
	private int mPlayerInitPosCol = 3;
	private int mEnemyCount = 0;
	/**
	 * Default limit of 300 seconds; the time limitation map property replaces it.
	 */
	private int mSecondsLimitation = 5 * MINUTE;
	/**
	 * Game time in seconds, accumulated as a float so frame fractions are not lost.
	 */
	private float mSecondsElapsed;
	
	private final LevelStarThreshold mLevelStarThreshold = new LevelStarThreshold();
	
	/**
	 * Min and max of the percentage range for hiding random items in obstacles. A max of 0 turns
	 * the feature off.
	 */
	private int mGenerateItemProbabilityMin = 0;
	private int mGenerateItemProbabilityMax = 0;
	/**
	 * Running total of all item weights read from map properties; it is the upper bound for the
	 * weighted pick.
	 */
	private int mGenerateItemProbabilityCount = 0;
	/**
	 * Entries are appended in property parse order, each carrying a cumulative threshold.
	 */
	private final List<ItemProbability> mItemProbabilities = new ArrayList<ItemProbability>(ITEM_TYPE_COUNT_DEFAULT);
	/**
	 * The probability field holds a cumulative sum, not the item's own weight. Weights 30, 50 and
	 * 20 are stored as 30, 80 and 100.
	 */
	private class ItemProbability {
		public String typeName;
		public int probability = 0;
		public ItemProbability(String i_TypeName, int i_Probability) {
			typeName = i_TypeName;
			probability = i_Probability;
		}
	}
	
	// ------------------------------------
	private int mDrawCounter = 0;
	
	// ---- score system
	private final Font mScoreFont;	
	private int mScore;
	/**
	 * Optional observer run by addScore after every score change.
	 */
	private Runnable mOnScoreUpdated;
	
	// ============================================================
	// Constructors
	// ============================================================
	public BMTMap(Context i_Context, TextureManager i_TextureManager, String i_PathPrefix, Font i_ScoreFont) {
		// Only stores dependencies. The grid, player and entities do not exist until load is
		// called.
		super(DEFAULT_ENTITY_CAPACITY);
		mScoreFont = i_ScoreFont;
		mContext = i_Context;
		mTextureManager = i_TextureManager;
		mScore = 0;
		
		mPathPrefix = i_PathPrefix; 
	}

	// ============================================================
	// General Methods
	// ============================================================
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		// if game pause, don't update elements
		if (mGamePaused || mGameOver) { return; }
		
		// Time is added after the pause check and stops once the player's rejoice or crying
		// animation has begun, so getSecondsRemain holds still while paused, while the level's end
		// plays and after game over; a level won in its last second stays won.
		if (!mPlayer.isUserControlStopped()) {
			// pSecondsElapsed is in seconds, the same unit as mSecondsLimitation.
			mSecondsElapsed += pSecondsElapsed;
		}

		// Indexed loop over the current list. Entities created during these updates sit in
		// mEntitiesToBeAdded and get their first onUpdate on the next frame.
		for (int i = 0; i < mEntitiesManaged.size(); ++i) {
			mEntitiesManaged.get(i).onUpdate(pSecondsElapsed);
		}
		
		// Additions are merged before removals. An entity queued for both in one frame, such as a
		// score tip that ends at once, ends up removed.
		if (mEntitiesToBeAdded.size() > 0) {
			mEntitiesManaged.addAll(mEntitiesToBeAdded);
			mEntitiesToBeAdded.clear();
		}
		
		// removeAll drops every occurrence, so a duplicate queued removal does no extra harm.
		if (mEntitiesToBeRemoved.size() > 0) {
			mEntitiesManaged.removeAll(mEntitiesToBeRemoved);
			mEntitiesToBeRemoved.clear();
		}

	}
	
	/**
	 * Per frame this draws the culled layer entities, sorted if flagged, and then the tip texts on
	 * top of them.
	 */
	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {

		// on the second frame, pause the menu music and start the level music
		++mDrawCounter;
		// The counter keeps rising after 2, so this block runs at most once for the map.
		if (mDrawCounter == 2) {
			BMTResourceFactory.getInstance().pauseMusic(SOUND_UI_BACKGROUND);
			if (mBackgroundMusic != null) {
				mBackgroundMusic.play();
			}
		}
		
		// resort layer entities
		if (mNeedResort) {
			// Deferred sort: many addTileEntity calls within one frame cost a single sort here.
			super.sortEntities();
			mNeedResort = false;
		}
		// Draws only the entities visibilityCulling or addTileEntity put into the layer.
		super.onManagedDraw(pGL, pCamera);

		// Tips are drawn after the layer, so they appear over every map entity whatever its z
		// index.
		for (int i = 0; i < mEntitiesToDraw.size(); ++i) {
			mEntitiesToDraw.get(i).onDraw(pGL, pCamera);
		}

	}
	
	/**
	 * Throws BMTMapLoadException for a malformed position, range or threshold list, or a missing
	 * action layer. Malformed numbers raise an unchecked NumberFormatException from
	 * Integer.parseInt. The order matters: grid, tiles, properties, player, tile layers, objects,
	 * then random items, because later steps test tile status set by earlier ones.
	 */
	public final void load(TMXTiledMap tmxTiledMap, Engine i_Engine) throws BMTMapLoadException {
		// A second call on a loaded map does nothing.
		if (mIsMapLoaded) { return; }
		
		// --- general properties
		// Grid size is set first: the tile array, loadStaticBackground and getWidth/getHeight all
		// depend on it.
		mTileWidth  = tmxTiledMap.getTileWidth();
		mTileHeight = tmxTiledMap.getTileHeight();
		mRowCount   = tmxTiledMap.getTileRows();
		mColCount   = tmxTiledMap.getTileColumns();
		
		final ArrayList<TMXLayer> mapTMXLayers = tmxTiledMap.getTMXLayers();		
		
		// --- create and init tiles
		mBMTTiles = new BMTTile[mRowCount][mColCount];
		for (int row = 0; row < mRowCount; ++row) {
			for (int col = 0; col < mColCount; ++col) {
				mBMTTiles[row][col] = new BMTTile(row, col);
			}
		}
		
		// --- parse TMX properties 
		ITileEntity tileEntity = null;
		final TMXProperties<TMXTiledMapProperty> tmxProperties = 
			tmxTiledMap.getTMXTiledMapProperties();
		// Properties are walked from last to first. When an exactly matched name appears twice,
		// the one listed first is applied last and wins.
		for (int i = tmxProperties.size() - 1; i >= 0; --i) {
			final TMXTiledMapProperty tmxTiledMapProperty = tmxProperties.get(i);
			if (tmxTiledMapProperty.getName().equals(TAG_MAP_ACTION_LAYER)) {
				mActionLayerIndex = Integer.parseInt(tmxTiledMapProperty.getValue());
			} else if (tmxTiledMapProperty.getName().equals(TAG_MAP_PLAYER_POS)) {
				// Expects "row,col", for example "5,7" puts the player at row 5, column 7. Values
				// are not trimmed, so "5, 7" fails in parseInt.
				String[] posStr = tmxTiledMapProperty.getValue().split(",");
				if (posStr.length != 2) { throw new BMTMapLoadException("illegal player pos format(row,col)!"); }
				mPlayerInitPosRow = Integer.parseInt(posStr[0]);
				mPlayerInitPosCol = Integer.parseInt(posStr[1]);
			} else if (tmxTiledMapProperty.getName().equals(TAG_MAP_BACKGROUND_MUSIC)) {
				// The asset base path is set on the shared MusicFactory before the music is
				// created from mPathPrefix.
				MusicFactory.setAssetBasePath(mPathPrefix);
				try {
					// If loading fails, the error is logged and mBackgroundMusic stays null. Every
					// music call in this class checks for null, so the level runs silently.
					mBackgroundMusic = MusicFactory.createMusicFromAsset(i_Engine.getMusicManager(), mContext, tmxTiledMapProperty.getValue());
					mBackgroundMusic.setLooping(true);
				} catch (final IOException e) {
					Debug.e("Error", e);
				}
			} else if (tmxTiledMapProperty.getName().startsWith(TAG_MAP_TIME_LIMITATION)) {
				mSecondsLimitation = Integer.parseInt(tmxTiledMapProperty.getValue());
			} else if (tmxTiledMapProperty.getName().equals(TAG_MAP_GENERATE_ITEM)) {
				// Expects "min,max" percentages, for example "20,60".
				String[] rangeStr = tmxTiledMapProperty.getValue().split(",");
				if (rangeStr.length != 2) { throw new BMTMapLoadException("illegal player pos format(row,col)!"); }
				mGenerateItemProbabilityMin = Integer.parseInt(rangeStr[0]);
				mGenerateItemProbabilityMax = Integer.parseInt(rangeStr[1]);
			} else if (tmxTiledMapProperty.getName().startsWith(TAG_MAP_ITEM_PREFIX)) {
				// Each item property adds its weight to the running total and stores the new
				// total. Weights 30 then 10 give entries 30 and 40 and a count of 40. The property
				// name itself is kept as the type name that createItem matches.
				int probability = Integer.parseInt(tmxTiledMapProperty.getValue());
				mGenerateItemProbabilityCount += probability;
				mItemProbabilities.add(new ItemProbability(tmxTiledMapProperty.getName(), mGenerateItemProbabilityCount));
			} else if (tmxTiledMapProperty.getName().equals(TAG_MAP_STAR_THRESHOLD)) {
				// Expects exactly three comma-separated star thresholds.
				String[] thresholdStr = tmxTiledMapProperty.getValue().split(",");
				if (thresholdStr.length != 3) { throw new BMTMapLoadException("illegal player pos format(row,col)!"); }
				mLevelStarThreshold.threshold1 = Integer.parseInt(thresholdStr[0]);
				mLevelStarThreshold.threshold2 = Integer.parseInt(thresholdStr[1]);
				mLevelStarThreshold.threshold3 = Integer.parseInt(thresholdStr[2]);
			}
		}
			
		if (mActionLayerIndex == ILLEGAL_ACTION_LAYER_INDEX) {
			throw new BMTMapLoadException("ActionLayer property is not existed!");
		}
		
		// --- create player
		mPlayer = new MangoBoy(this, mPlayerInitPosRow, mPlayerInitPosCol);
		addTileEntity(mPlayer);
		
		// --- create and init map tile layers entities
		mBackground = loadStaticBackground(tmxTiledMap, 1);
		// Layers baked into the background are skipped, so entity creation starts at layer 2.
		int mapBackgroundLayerCount = (mBackground != null) ? 2 : 0;
		for (int layerIndex = mapBackgroundLayerCount; layerIndex < mapTMXLayers.size(); ++layerIndex) {
			// create tile entity as a column
			for (int rowIndex = 0; rowIndex < mRowCount; ++rowIndex) {
				for (int colIndex = 0; colIndex < mColCount; ++colIndex) {
					tileEntity = createTileEntity(
							tmxTiledMap, layerIndex, rowIndex, colIndex);
					if (tileEntity != null) {
						// addTileEntity raises any layer below 3 to 3 and sets a row-based z. The
						// branches below then override that z for background layers, keyed on
						// layerIndex rather than the entity's layer.
						tileEntity.setLayer(layerIndex);
						addTileEntity(tileEntity);
						IEntity e = (IEntity) tileEntity;
						// Layer BACKGROUND_LAYER_DYNAMIC gets a fixed z of Z_ORDER_BACKGROUND_DYNAMIC, above
						// the background (Z_ORDER_BACKGROUND_STATIC) and below every row-sorted entity,
						// whose z starts at 30.
						if (layerIndex < 2) {
							e.setZIndex(Z_ORDER_BACKGROUND_STATIC);
						} else if (layerIndex == BACKGROUND_LAYER_DYNAMIC) {
							e.setZIndex(Z_ORDER_BACKGROUND_DYNAMIC);
						} else {
							updateEntityZ(tileEntity);
						}
					}
				}
			}
		}
		
		// --- create NPC and Items
 		final ArrayList<TMXObjectGroup> tmxObjectGroups = tmxTiledMap.getTMXObjectGroups();
 		// Object groups are walked from last to first; objects inside each group keep their order.
 		for (int i = tmxObjectGroups.size() - 1; i >= 0; --i) {
			final TMXObjectGroup tmxObjectGroup = tmxObjectGroups.get(i);
			final ArrayList<TMXObject> tmxObjects = tmxObjectGroup.getTMXObjects();
			for (TMXObject tmxObject : tmxObjects ) {
				// Pixel position to cell by integer division. An object at x = 100 with 32-pixel
				// tiles lands in column 3.
				int tilePosCol = tmxObject.getX() / mTileWidth;
				int tilePosRow = tmxObject.getY() / mTileHeight;
				
				if (tmxObject.getType().startsWith(TAG_MAP_NPC_ENEMY_PREFIX)) {
					
					// retrive MoveType and ActionType
					IAIMove aiMove = null;
					IAIAction aiAction = null;
					List<TMXObjectProperty> objectProperties = tmxObject.getTMXObjectProperties();
					// Unknown move or action values leave the field null, so the defaults below
					// take over.
					for (TMXObjectProperty objectProperty : objectProperties) {
						if (objectProperty.getName().equals(TAG_MAP_NPC_ENEMY_PROPERTY_MOVE_TYPE)) {
							if (objectProperty.getValue().equals(TAG_MAP_NPC_ENEMY_PROPERTY_MOVE_ROUND_CORNER)) {
								aiMove = new RoundCornerMove(this);
							}
							else if (objectProperty.getValue().equals(TAG_MAP_NPC_ENEMY_PROPERTY_MOVE_RANDOM_ROUND_CORNER)) {
								aiMove = new RandomRoundCornerMove(this);
							}
							else if (objectProperty.getValue().equals(TAG_MAP_NPC_ENEMY_PROPERTY_MOVE_DODGE_BOMB)) {
								aiMove = new DodgeBombMove(this);
							}
							else if (objectProperty.getValue().equals(TAG_MAP_NPC_ENEMY_PROPERTY_MOVE_SHORT_DISTANCE_TRACK)) {
								aiMove = new ShortDistanceTrackMove(this);
							}
							else if (objectProperty.getValue().equals(TAG_MAP_NPC_ENEMY_PROPERTY_MOVE_LONG_DISTANCE_TRACK)) {
								aiMove = new LongDistanceTrackMove(this);
							}
							else if (objectProperty.getValue().equals(TAG_MAP_NPC_ENEMY_PROPERTY_MOVE_FULL_PATH_TRACK)) {
								aiMove = new FullPathTrackMove(this);
							}
						}
						else if (objectProperty.getName().equals(TAG_MAP_NPC_ENEMY_PROPERTY_ACTION_TYPE)) {
							if (objectProperty.getValue().equals(TAG_MAP_NPC_ENEMY_PROPERTY_ACTION_ON_OBSTACLE)) {
								aiAction = new OnObstacleAction(this);
							}
						} 
					} // ---------- end for (TMXObjectProperty ...)
					
					// Enemies without a recognised move or action type get NaiveMove and
					// NaiveAction.
					if (aiMove == null) { aiMove = new NaiveMove(this); }
					if (aiAction == null) { aiAction = new NaiveAction(this); }
					
					// Create npc
					if (tmxObject.getType().equals(TAG_MAP_NPC_ENEMY_CAT)) {
						addTileNPC(new Cat(aiMove, aiAction, this, tilePosRow, tilePosCol));
						++mEnemyCount;
					} else if (tmxObject.getType().equals(TAG_MAP_NPC_ENEMY_DOG)) {
						addTileNPC(new Dog(aiMove, aiAction, this, tilePosRow, tilePosCol));
						++mEnemyCount;
					} else if (tmxObject.getType().equals(TAG_MAP_NPC_ENEMY_RAT)) {
						addTileNPC(new Rat(aiMove, aiAction, this, tilePosRow, tilePosCol));
						++mEnemyCount;
					} else if (tmxObject.getType().equals(TAG_MAP_NPC_ENEMY_FOX)) {
						addTileNPC(new Fox(aiMove, aiAction, this, tilePosRow, tilePosCol));
						++mEnemyCount;
					} else if (tmxObject.getType().equals(TAG_MAP_NPC_ENEMY_MONKEY)) {
						addTileNPC(new Monkey(aiMove, aiAction, this, tilePosRow, tilePosCol));
						++mEnemyCount;
					} else if (tmxObject.getType().equals(TAG_MAP_NPC_ENEMY_HEDGEHOG)) {
						addTileNPC(new Hedgehog(aiMove, aiAction, this, tilePosRow, tilePosCol));
						++mEnemyCount;
					} else if (tmxObject.getType().equals(TAG_MAP_NPC_ENEMY_BEAR)) {
						addTileNPC(new Bear(aiMove, aiAction, this, tilePosRow, tilePosCol));
						++mEnemyCount;
					} else if (tmxObject.getType().equals(TAG_MAP_NPC_ENEMY_CRAB)) {
						addTileNPC(new Crab(aiMove, aiAction, this, tilePosRow, tilePosCol));
						++mEnemyCount;
					} else if (tmxObject.getType().equals(TAG_MAP_NPC_ENEMY_CROCODILE)) {
						addTileNPC(new Crocodile(aiMove, aiAction, this, tilePosRow, tilePosCol));
						++mEnemyCount;
					} else if (tmxObject.getType().equals(TAG_MAP_NPC_ENEMY_HIPPO)) {
						addTileNPC(new Hippo(aiMove, aiAction, this, tilePosRow, tilePosCol));
						++mEnemyCount;
					}
					
				} else if (tmxObject.getType().startsWith(TAG_MAP_ITEM_PREFIX)) {
					// Map-placed items go through the same path as random ones, so on an obstacle
					// tile they end up hidden inside the obstacle.
					createItem(tilePosRow, tilePosCol, tmxObject.getType());
				}
			}
 		} // ---------- end for (TMXObjectGroup)

		// Random fill runs only when a range was given. nextInt requires max > min, so a range
		// like "40,40" throws IllegalArgumentException.
		if (mGenerateItemProbabilityMax > 0) {
			// determine percentage of obstacle with item
			int itemGenerateThreshold = mGenerateItemProbabilityMin + mRandom.nextInt(
					mGenerateItemProbabilityMax - mGenerateItemProbabilityMin);
			// check each tile status
			for (int row = 0; row < mRowCount; ++row) {
				for (int col = 0; col < mColCount; ++col) {
					BMTTile bmttile = mBMTTiles[row][col];
					// Only obstacle tiles whose obstacle has no item yet are candidates, so
					// map-placed hidden items are never replaced.
					if (bmttile.testStatus(TILE_STATUS_MASK_OBSTACLE)) {
						Obstacle obs = bmttile.getObstacle();
						if (obs != null && !obs.hasHidenItem()) {
							// nextInt(100) < threshold gives each candidate a threshold-percent
							// chance, for example 35 out of 100.
							if (mRandom.nextInt(100) < itemGenerateThreshold) {
								// determine item type
								int p = mRandom.nextInt(mGenerateItemProbabilityCount);
								for (ItemProbability itemProb : mItemProbabilities) {
									if (p < itemProb.probability) {
										// create item
										createItem(row, col, itemProb.typeName);
										break;
									}
								}
							}
						}
					}
				}
			}
			
		}
		
		// Reached only when everything above succeeded.
		mIsMapLoaded = true;
	}
	
	/**
	 * Frees the background sprite's texture region and vertex buffer, its texture, and the level
	 * music. Tile entities are not released here.
	 */
	public final void unload() {
		if (mBackground != null) {
			mBackground.getTextureRegion().release();

			BufferObjectManager.getActiveInstance().unloadBufferObject(mBackground.getVertexBuffer());
	        
			mBackground = null;
		}
		
		// Clearing the source reference together with the texture lets both be collected.
		if (mBackgroundTexture != null) {
			mTextureManager.unloadTexture(mBackgroundTexture);
			mBackgroundTexture = null;
			mBgTextureSource = null;
		}
		
		unloadBackgroundMusic();
	}
	
	// ============================================================
	// Private Methods
	// ============================================================
	private void unloadBackgroundMusic() {
		// Music is released through the global game engine's music manager, not one passed to this
		// map.
		if (mBackgroundMusic != null) {
			FruitPop.instance.getEngine().getMusicManager().release(mBackgroundMusic);
			mBackgroundMusic = null;
		}
	}
	
	/**
	 * Maps an item type name to its class. An unknown name adds nothing and raises no error.
	 */
	private void createItem(int i_Row, int i_Col, String i_TypeName) {
		if (i_TypeName.equals(TAG_MAP_ITEM_BOMB)) {
			addTileItem(new ItemMoreBombs(this, i_Row, i_Col));
		} else if (i_TypeName.equals(TAG_MAP_ITEM_POWER)) {
			addTileItem(new ItemMorePower(this, i_Row, i_Col));
		} else if (i_TypeName.equals(TAG_MAP_ITEM_SPEED)) {
			addTileItem(new ItemMoreSpeed(this, i_Row, i_Col));
		} else if (i_TypeName.equals(TAG_MAP_ITEM_LIFE)) {
			addTileItem(new ItemMoreLifes(this, i_Row, i_Col));
		} else if (i_TypeName.equals(TAG_MAP_ITEM_GLOVE)) {
			addTileItem(new ItemGlove(this, i_Row, i_Col));
		} else if (i_TypeName.equals(TAG_MAP_ITEM_SUPER_STAR)) {
			addTileItem(new ItemSuperStar(this, i_Row, i_Col));
		} else if (i_TypeName.equals(TAG_MAP_ITEM_SHIELD)) {
			addTileItem(new ItemShield(this, i_Row, i_Col));
		} else if (i_TypeName.equals(TAG_MAP_ITEM_GOLDCOIN)) {
			addTileItem(new ItemCoinGold(this, i_Row, i_Col));
		} else if (i_TypeName.equals(TAG_MAP_ITEM_SILVERCOIN)) {
			addTileItem(new ItemCoinSilver(this, i_Row, i_Col));
		}
	}
	
	/**
	 * Returns null for an empty cell (global id below 1). It also returns null for a tile whose
	 * definition throws IllegalArgumentException, which includes NumberFormatException from a bad
	 * numeric property. Otherwise the TileType property picks the class, and tiles without a known
	 * type become static background.
	 */
	private ITileEntity createTileEntity(final TMXTiledMap i_TMXTiledMap, final int pLayerIndex, 
			final int pRow, final int pColumn) {
		ITileEntity tileEntity = null;
		
		TMXLayer tmxLayer = i_TMXTiledMap.getTMXLayers().get(pLayerIndex);
		// getTMXTile takes the column first, then the row.
		TMXTile tmxTile = tmxLayer.getTMXTile(pColumn, pRow);
		if (tmxTile == null || tmxTile.getGlobalTileID() < 1) { return null; }
		
		try {
			final TMXProperties<TMXTileProperty> tmxTileProperties = 
				tmxTile.getTMXTileProperties(i_TMXTiledMap);
			if (tmxTileProperties != null) {
				if (tmxTileProperties.containsTMXProperty(TAG_MAP_TILE_TYPE, TAG_MAP_ELEMENT_BARRIER)) {
					int tileWidth = tmxTile.getTileWidth();
					int tileHeight = tmxTile.getTileHeight();
					TextureRegion texRegion = tmxTile.getTextureRegion();
					tileEntity = new Barrier(this, pRow, pColumn, tileWidth, tileHeight, texRegion);
				} else if (tmxTileProperties.containsTMXProperty(TAG_MAP_TILE_TYPE, TAG_MAP_ELEMENT_STATIC_OBSTACLE)) {
					int tileWidth = tmxTile.getTileWidth();
					int tileHeight = tmxTile.getTileHeight();
					TextureRegion texRegion = tmxTile.getTextureRegion();
					Obstacle obs = new Obstacle(this, pRow, pColumn, tileWidth, tileHeight, texRegion);
					// Only the score property is read. The walk is last to first, so the
					// last-listed score property wins.
					for (int i = tmxTileProperties.size() - 1; i >= 0; --i) {
						TMXTileProperty tmxTileProperty = tmxTileProperties.get(i);
						if (tmxTileProperty.getName().equals(TAG_MAP_TILE_SCORE)) {
							obs.setScore(Integer.parseInt(tmxTileProperty.getValue()));
							break;
						}
					}
					// Assigned only after the score is parsed, so a bad score leaves tileEntity
					// null and the tile is skipped.
					tileEntity = obs;
				} else if (tmxTileProperties.containsTMXProperty(TAG_MAP_TILE_TYPE, TAG_MAP_ELEMENT_MOVABLE_OBSTACLE)) {
					int tileWidth = tmxTile.getTileWidth();
					int tileHeight = tmxTile.getTileHeight();
					TextureRegion texRegion = tmxTile.getTextureRegion();
					MovableObstacle obs = new MovableObstacle(this, pRow, pColumn, tileWidth, tileHeight, texRegion);
					for (int i = tmxTileProperties.size() - 1; i >= 0; --i) {
						TMXTileProperty tmxTileProperty = tmxTileProperties.get(i);
						if (tmxTileProperty.getName().equals(TAG_MAP_TILE_SCORE)) {
							obs.setScore(Integer.parseInt(tmxTileProperty.getValue()));
							break;
						}
					}
					tileEntity = obs;
				} else if (tmxTileProperties.containsTMXProperty(TAG_MAP_TILE_TYPE, TAG_MAP_ELEMENT_DYNAMIC_GROUND)) {
					TextureRegion[] textures = null;
					int frameDurationMillis = 0;
					// Get animate frames
					for (TMXTileProperty tmxTileProperty : tmxTileProperties) {
						if (tmxTileProperty.getName().equals(TAG_MAP_PROPERTY_ANIMATE_FRAME_DURATION)) {
							frameDurationMillis = Integer.parseInt(tmxTileProperty.getValue());
						}
						else if (tmxTileProperty.getName().equals(TAG_MAP_PROPERTY_ANIMATE_FRAMES)){
							String[] frames = tmxTileProperty.getValue().split(",");
							textures = new TextureRegion[frames.length];
							for (int i = 0; i < frames.length; ++i) {
								// Frame values are offsets from this tile's own global id. Id 40
								// with "0,1,2" uses the tiles 40, 41 and 42.
								int globalTileID = tmxTile.getGlobalTileID() + Integer.parseInt(frames[i]);
								textures[i] = i_TMXTiledMap.getTextureRegionFromGlobalTileID(globalTileID);
							}
						}
					}
					// Missing frames or a zero duration throws, and the catch at the end of this
					// method drops the tile.
					if (textures == null || textures.length == 0 || frameDurationMillis == 0) {
						// Error
						throw new IllegalArgumentException("AnimateFrames and AnimateFrameDuration "
								+ "properties should be provided!");
					}
					// Create animate entity
					TextureRegion texRegion = tmxTile.getTextureRegion();
					Texture texture = texRegion.getTexture();
					// Describes the frames as a horizontal strip of textures.length columns and
					// one row. Four 32×32 frames give a 128×32 region.
					SharedTiledTextureRegion srcTextureRegion = new SharedTiledTextureRegion(texture,
							0, 0, texRegion.getWidth() * textures.length, texRegion.getHeight(),
							textures.length, 1, textures);
					tileEntity = new DynamicBackgroundTile(this, pRow, pColumn, srcTextureRegion, 
							frameDurationMillis);
				} else if (tmxTileProperties.containsTMXProperty(TAG_MAP_TILE_TYPE, TAG_MAP_ELEMENT_WATER_POOL)) {
					TextureRegion[] textures = null;
					// Defaults to 1.0 when the tile has no speed factor property.
					float spdFactor = 1.0f;
					int frameDurationMillis = 0;
					// Get animate frames
					for (TMXTileProperty tmxTileProperty : tmxTileProperties) {
						if (tmxTileProperty.getName().equals(TAG_MAP_PROPERTY_SPEED_FACTOR)) {
							spdFactor = Float.parseFloat(tmxTileProperty.getValue());
						} else if (tmxTileProperty.getName().equals(TAG_MAP_PROPERTY_ANIMATE_FRAME_DURATION)) {
							frameDurationMillis = Integer.parseInt(tmxTileProperty.getValue());
						}
						else if (tmxTileProperty.getName().equals(TAG_MAP_PROPERTY_ANIMATE_FRAMES)){
							String[] frames = tmxTileProperty.getValue().split(",");
							textures = new TextureRegion[frames.length];
							for (int i = 0; i < frames.length; ++i) {
								int globalTileID = tmxTile.getGlobalTileID() + Integer.parseInt(frames[i]);
								textures[i] = i_TMXTiledMap.getTextureRegionFromGlobalTileID(globalTileID);
							}
						}
					}
					if (textures == null || textures.length == 0 || frameDurationMillis == 0) {
						// Error
						throw new IllegalArgumentException("AnimateFrames and AnimateFrameDuration "
								+ "properties should be provided!");
					}
					// Create animate entity
					TextureRegion texRegion = tmxTile.getTextureRegion();
					Texture texture = texRegion.getTexture();
					SharedTiledTextureRegion srcTextureRegion = new SharedTiledTextureRegion(texture,
							0, 0, texRegion.getWidth() * textures.length, texRegion.getHeight(),
							textures.length, 1, textures);
					tileEntity = new WaterPool(this, pRow, pColumn, srcTextureRegion, 
							frameDurationMillis, spdFactor);
				} else if (tmxTileProperties.containsTMXProperty(TAG_MAP_TILE_TYPE, TAG_MAP_ELEMENT_ANIMATE_GROUND)) {
					boolean animFwd = true;
					boolean animDirX = true;
					TextureRegion[] textures = null;
					int frameDurationMillis = 0;
					// Get animate frames
					for (TMXTileProperty tmxTileProperty : tmxTileProperties) {
						if (tmxTileProperty.getName().equals(TAG_MAP_PROPERTY_ANIMATE_FORWARD)) {
							// Any value above 0 means forward; 0 or a negative value means
							// backward.
							animFwd = Integer.parseInt(tmxTileProperty.getValue()) > 0;
						} else if (tmxTileProperty.getName().equals(TAG_MAP_PROPERTY_ANIMATE_DIRECTION_X)) {
							animDirX = Integer.parseInt(tmxTileProperty.getValue()) > 0;
						} else if (tmxTileProperty.getName().equals(TAG_MAP_PROPERTY_ANIMATE_FRAME_DURATION)) {
							frameDurationMillis = Integer.parseInt(tmxTileProperty.getValue());
						}
						else if (tmxTileProperty.getName().equals(TAG_MAP_PROPERTY_ANIMATE_FRAMES)){
							String[] frames = tmxTileProperty.getValue().split(",");
							textures = new TextureRegion[frames.length];
							for (int i = 0; i < frames.length; ++i) {
								int globalTileID = tmxTile.getGlobalTileID() + Integer.parseInt(frames[i]);
								textures[i] = i_TMXTiledMap.getTextureRegionFromGlobalTileID(globalTileID);
							}
						}
					}
					if (textures == null || textures.length == 0 || frameDurationMillis == 0) {
						// Error
						throw new IllegalArgumentException("AnimateFrames and AnimateFrameDuration "
								+ "properties should be provided!");
					}
					// Create animate entity
					if (!animFwd) {
						// Backward animation reverses the frames in place. Four frames swap 0 with
						// 3 and 1 with 2; with an odd count the middle frame stays.
						for (int i = 0; i < textures.length / 2; ++i) {
							TextureRegion texTmp = textures[i];
							textures[i] = textures[textures.length - 1 - i];
							textures[textures.length - 1 - i] = texTmp;
						}
					}
					TextureRegion texRegion = tmxTile.getTextureRegion();
					Texture texture = texRegion.getTexture();
					SharedTiledTextureRegion srcTextureRegion = new SharedTiledTextureRegion(texture,
							0, 0, texRegion.getWidth() * textures.length, texRegion.getHeight(),
							textures.length, 1, textures);
					// Pixels per second chosen so one full frame cycle moves one tile width. Width
					// 32, 4 frames and 100 ms give 1000 * 32 / 400 = 80.
					float animSpeed = A_SECOND * texRegion.getWidth() / (textures.length * frameDurationMillis);
					float vx = 0.0f;
					float vy = 0.0f;
					if (animDirX) {
						// Forward moves toward negative coordinates, left or up; backward moves
						// right or down.
						vx = animFwd ? -animSpeed : animSpeed;
					} else {
						vy = animFwd ? -animSpeed : animSpeed;
					}
					tileEntity = new MovingGround(this, pRow, pColumn, srcTextureRegion, frameDurationMillis, vx, vy);
				} else {
					int tileWidth = tmxTile.getTileWidth();
					int tileHeight = tmxTile.getTileHeight();
					TextureRegion texRegion = tmxTile.getTextureRegion();
					// A tile with properties but no recognised TileType is drawn as plain static
					// background.
					tileEntity = new StaticBackgroundTile(this, pRow, pColumn, tileWidth, tileHeight, texRegion);
				}
			}  else {
				int tileWidth = tmxTile.getTileWidth();
				int tileHeight = tmxTile.getTileHeight();
				TextureRegion texRegion = tmxTile.getTextureRegion();
				// A tile with no properties at all is static background too.
				tileEntity = new StaticBackgroundTile(this, pRow, pColumn, tileWidth, tileHeight, texRegion);
			}
		} catch (final IllegalArgumentException e) {
			// invalid tile definitions are skipped
		}
		
		return tileEntity;
	}

	/**
	 * Layers 0 through depth, inclusive, are scanned for barriers and then rendered into one
	 * texture covering the whole map. The grid size and mBMTTiles must already be set.
	 */
	private Sprite loadStaticBackground(TMXTiledMap tmxMap, int depth) {
		// check barrier
		for (int layerIndex = 0; layerIndex <= depth; ++layerIndex) {
			TMXLayer tmxLayer = tmxMap.getTMXLayers().get(layerIndex);
			// create tile entity as a column
			for (int rowIndex = 0; rowIndex < mRowCount; ++rowIndex) {
				for (int colIndex = 0; colIndex < mColCount; ++colIndex) {

					// Barrier tiles in the baked layers never become entities, so their tiles get
					// status TILE_STATUS_MASK_BARRIER here instead.
					TMXTile tmxTile = tmxLayer.getTMXTile(colIndex, rowIndex);
					try {
						final TMXProperties<TMXTileProperty> tmxTileProperties = 
								tmxTile.getTMXTileProperties(tmxMap);
						if (tmxTileProperties != null) {
							// Matches the literal names "TileType" and "Barrier" rather than the
							// tag constants used in createTileEntity.
							if (tmxTileProperties.containsTMXProperty("TileType", "Barrier")) {
								mBMTTiles[rowIndex][colIndex].setStatus(TILE_STATUS_MASK_BARRIER);
							} 
						}
					} catch (final IllegalArgumentException e) {
						// No barrier properties
					}
					
				}
			}	
		}
		
		// The texture source renders the same layers 0 through depth, and the texture is sized
		// from it.
		mBgTextureSource = new BMTBackgroundTextureSource(mContext, tmxMap, depth);

		mBackgroundTexture = TextureFactory.createForTextureSourceSize(mBgTextureSource, 
	    		TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBackgroundTexture.addTextureSource(mBgTextureSource, 0, 0);
		mTextureManager.loadTexture(mBackgroundTexture);

		TextureRegion bgTextureRegion = new TextureRegion(mBackgroundTexture, 0, 0,
				getWidth(), getHeight());
		Sprite background = new Sprite(0,0, bgTextureRegion);
		// Placed at the static background z, below every row-sorted entity.
		background.setZIndex(Z_ORDER_BACKGROUND_STATIC);
		return background;
	}
	
	/**
	 * Only the draw list and tile visibility change; tiles and the update list keep every entity.
	 * Entities outside the range stay undrawn until the next call, apart from those addTileEntity
	 * adds directly.
	 */
	public final void visibilityCulling(Camera i_Camera) {

		super.clear();
		
		// invisible all tiles
		for (int row = 0; row < mRowCount; ++row) {
			for (int col = 0; col < mColCount; ++col) {
				BMTTile tile = mBMTTiles[row][col];
				// All tiles are hidden first, so tiles that left the view stay hidden.
				tile.setVisible(false);
			}
		}
		
		if (mBackground != null) {
			super.addEntity(mBackground);
		}
		
		
		int tileWidth = getTileWidth();
		int tileHeight = getTileHeight();
		float cameraMinX = i_Camera.getMinX();
		float cameraMinY = i_Camera.getMinY();
		float cameraWidth = i_Camera.getWidth();
		float cameraHeight = i_Camera.getHeight();

		// --- Calc total rows and cols to map
		final float firstColumnRaw = cameraMinX / tileWidth;
		// Example: camera minX 100, width 480, tile width 32 gives raw 3.125, so columns run from
		// 3 to ceil(18.125) = 19, clamped to the last column.
		final int firstColumn = MathUtils.bringToBounds(0, this.getColCount() - 1, (int)Math.floor(firstColumnRaw));
		final int lastColumn = MathUtils.bringToBounds(0, this.getColCount() - 1, (int)Math.ceil(firstColumnRaw + (cameraWidth / tileWidth)));

		final float firstRowRaw = cameraMinY / tileHeight;
		final int firstRow = MathUtils.bringToBounds(0, this.getRowCount() - 1, (int)Math.floor(firstRowRaw));
		// Rows reach one past the view. With minY 0, height 320 and tile height 32, floor(0 + 10 +
		// 1) = 11, so rows 0 to 11 are shown.
		final int lastRow = MathUtils.bringToBounds(0, this.getRowCount() - 1, (int)Math.floor(firstRowRaw + (cameraHeight / tileHeight) + 1));
		
		// visible specified tiles
		for (int row = firstRow; row <= lastRow; ++row) {
			for (int col = firstColumn; col <= lastColumn; ++col) {
				BMTTile tile = mBMTTiles[row][col];
				tile.setVisible(true);
				// add visible entities to layer to drawn
				for (int i = 0; i < tile.getEntityCount(); ++i) {
					super.addEntity(tile.getEntity(i));
				}
			}
		}
		
		// Sorting happens immediately, and the flag is cleared so onManagedDraw does not sort the
		// same set again.
		super.sortEntities();
		mNeedResort = false;
	}
	
	public final void addTileNPC(BaseNPCCharacter i_TileNPC) {
		// NPCs are not placed on a tile matching status mask TILE_STATUS_MASK_MAP_ELEMENT_NO_ENTRANCE.
		if (!testTileStatus(i_TileNPC.getTileRow(), i_TileNPC.getTileCol(), TILE_STATUS_MASK_MAP_ELEMENT_NO_ENTRANCE)) {
			// On a no-entrance tile the NPC is dropped without any notice to the caller.
			addTileEntity(i_TileNPC);
		}
	}
	
	public final void addTileItem(Item i_TileItem) {
		// Forcing layer 3 first means the z computed in addTileEntity uses item layer 3.
		i_TileItem.setLayer(3);
		// if the tile is obstacle, add hiden item
		if (testTileStatus(i_TileItem.getTileRow(), i_TileItem.getTileCol(), TILE_STATUS_MASK_OBSTACLE)) {
			// Tiles matching status TILE_STATUS_MASK_OBSTACLE hold the item inside their obstacle
			// instead of adding it to the map.
			BMTTile tile = getTile(i_TileItem.getTileRow(), i_TileItem.getTileCol());
			Obstacle obs = tile.getObstacle();
			// The item stays out of the tile, layer and update lists until the obstacle hands it
			// on.
			obs.setHidenItem(i_TileItem);
		} else {
			addTileEntity(i_TileItem);
		}
	}
	
	/**
	 * Any layer below 3 becomes 3; an entity with layer 1, for example, is stored as layer 3. The
	 * tile and draw list take the entity at once, while updates start next frame. The entity's row
	 * and column must already be set, since both the tile lookup and z use them.
	 */
	public final void addTileEntity(ITileEntity i_TileEntity) {
		if (i_TileEntity.getLayer() < 3) {
			i_TileEntity.setLayer(3);
		}
		updateEntityZ(i_TileEntity);
		IEntity e = (IEntity)i_TileEntity;
		BMTTile tile = getTile(i_TileEntity);

		// Entities with TILE_STATUS_MASK_BARRIER in their status mask sit on the tile and layer but
		// never receive onUpdate. Re-adding an entity removed earlier in this frame cancels its
		// pending removal, so it keeps its one place in the update list.
		if ((i_TileEntity.getStatusMask() & TILE_STATUS_MASK_BARRIER) == 0 && !mEntitiesToBeRemoved.remove(e)) {
			mEntitiesToBeAdded.add(e);
		}
		
		// Tile membership is what visibilityCulling uses to redraw the entity later.
		tile.addEntity(e);
		super.addEntity(e);
		mNeedResort = true;
	}
	
	/**
	 * The tile is looked up from the entity's current position, so this must run while that is
	 * still the tile it was added to. Tile and draw removal are immediate, but onUpdate continues
	 * until the current update pass ends.
	 */
	public final void removeTileEntity(ITileEntity i_TileEntity) {
		IEntity e = (IEntity)i_TileEntity;
		BMTTile tile = getTile(i_TileEntity);
		
		mEntitiesToBeRemoved.add(e);
		tile.removeEntity(e);
		super.removeEntity(e);
	}
	
	/**
	 * Call this again whenever an entity's row or layer changes, followed by setSortFlag, or it
	 * keeps its old draw order.
	 */
	public final void updateEntityZ(ITileEntity i_TileEntity) {
		int row = i_TileEntity.getTileRow();
		IEntity e = (IEntity)i_TileEntity;
		// Row dominates the z order, so lower rows draw over higher ones. Example: row 4, layer 3,
		// entityZ 2 gives 40032. Row order holds while layer * Z_ORDER_LAYER + entityZ stays below
		// Z_ORDER_ROW.
		e.setZIndex(row * Z_ORDER_ROW + i_TileEntity.getLayer() * Z_ORDER_LAYER + i_TileEntity.getEntityZ());
	}
	
	/**
	 * Enemies are counted down even before load has finished, but the end check runs only once
	 * loading is complete. At zero or below the camera is reset and the music stops, whether or
	 * not the level was passed.
	 */
	public final void onEnemyKilled(Enemy i_Enemy) {
		--mEnemyCount;
		if (mIsMapLoaded && mEnemyCount <= 0) { 

			// if all enemies are killed and the level is passed,
			// play the rejoice animation and then end the game
			if (isGamePassed()) {
				// Game over is set only when the rejoice animation ends, so the animation plays
				// while isGameover is still false.
				mPlayer.playRejoiceAnimation(new AnimatedSprite.IAnimationListener(){
					@Override
					public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
						setGameOver();
					}
				});
				
				BMTResourceFactory.getInstance().playMusic(SOUND_GAME_WIN);
			}
			
			// The engine's camera must be a BMTCamera or the cast throws ClassCastException.
			BMTCamera camera = (BMTCamera)(FruitPop.instance.getEngine().getCamera());
			camera.resetCamera();
			if (mBackgroundMusic != null) {
				mBackgroundMusic.stop();
			}
		}
	}
	
	public final int getLevelScore() {
		return mScore;
	}
	
	/**
	 * The total changes and the observer runs before the tip is created, so the observer reads the
	 * new value from getLevelScore.
	 */
	public final void addScore(int i_Score, IShape i_AddingScoreLocation) {
		mScore += i_Score;
		// update observer
		if (null != mOnScoreUpdated) {
			mOnScoreUpdated.run();
		}
		// Add score tip
		addTip(i_AddingScoreLocation, String.format("+%d", i_Score)).setColor(1.0f, 0.94f, 0.0f);
	}
	
	/**
	 * Centres the text on the given shape, for example a shape of width 32 and text of width 20
	 * gives x + 6. It then floats the text up 32 pixels over one second. The text goes to the
	 * update list so its modifier advances, and to mEntitiesToDraw so it is drawn above the map
	 * regardless of culling.
	 */
	public final Text addTip(IShape i_AddingScoreLocation, String i_MessageTip) {
		final Text scoreText = new Text(0f, 0f, mScoreFont, i_MessageTip);
		scoreText.setPosition(
				i_AddingScoreLocation.getX() + (i_AddingScoreLocation.getWidth() - scoreText.getWidth()) / 2, 
				i_AddingScoreLocation.getY() + (i_AddingScoreLocation.getHeight() - scoreText.getHeight()) / 2);   
		scoreText.addShapeModifier(new MoveYModifier(
				ANIMATION_ADD_SCORE_TIME, 
				scoreText.getY(), 
				scoreText.getY() - ANIMATION_ADD_SCORE_OFFSET, 
				new IShapeModifier.IShapeModifierListener() {
				@Override
				public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
					// This runs during the text's own onUpdate inside the update loop, so removal
					// from mEntitiesManaged is deferred. The draw list is separate and can drop
					// the text immediately.
					mEntitiesToBeRemoved.add(scoreText);
					mEntitiesToDraw.remove(scoreText);
					scoreText.release();
				}
		}));
		// Tips are never registered with a tile or with the layer, so visibilityCulling and
		// sorting leave them alone.
		mEntitiesToBeAdded.add(scoreText);
		mEntitiesToDraw.add(scoreText);
		return scoreText;
	}
	
	public final void setOnScoreUpdatedHandle(Runnable i_Handle) { mOnScoreUpdated = i_Handle;	}

	public final int getSecondsRemain() {
		// Whole seconds left, truncating elapsed time: a limit of 300 and 12.9 elapsed seconds
		// give 288. It goes negative once the limit is exceeded.
		return mSecondsLimitation - (int)mSecondsElapsed;
	}
	public final int getSecondsLimitation() {
		return mSecondsLimitation;
	}
}
