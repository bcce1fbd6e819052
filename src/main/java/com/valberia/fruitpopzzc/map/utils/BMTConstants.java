/*
 * Shared constants for the map code. They cover bit masks for what occupies a tile, string tags
 * for map properties and objects, and numeric IDs for texture regions and sounds. They also hold
 * z-order levels and the sizes and thresholds used by the UI and touch input. Single status bits
 * are OR-ed into composite masks, so status & mask is non-zero when a tile has any bit in the
 * group. As interface fields, all of them are implicitly public static final, and an implementing
 * class can use the names unqualified.
 */
package com.valberia.fruitpopzzc.map.utils;

public interface BMTConstants {
	/**
	 * Contains no bits, so status & NONE is always zero.
	 */
	final static int TILE_STATUS_MASK_NONE = 0x00000000;

    /**
     * Bits 0 to 3 (background, barrier, static obstacle and movable obstacle) are the map element
     * bits; barrier is bit 1, declared below as 0x2.
     */
    final static int TILE_STATUS_MASK_BACKGROUND = 0x00000001;

    final static int TILE_STATUS_MASK_STATIC_OBSTACLE = 1 << 2;
    final static int TILE_STATUS_MASK_MOVABLE_OBSTACLE = 1 << 3;
    /**
     * 0xC = STATIC_OBSTACLE (0x4) | MOVABLE_OBSTACLE (0x8).
     */
    final static int TILE_STATUS_MASK_OBSTACLE = 0x0000000C;

    final static int TILE_STATUS_MASK_BARRIER = 0x00000002;

    /**
     * 0xF holds all four element bits; the NO_ENTRANCE variant, 0xE, drops only BACKGROUND.
     */
    final static int TILE_STATUS_MASK_MAP_ELEMENT = 0x0000000F;
    final static int TILE_STATUS_MASK_MAP_ELEMENT_NO_ENTRANCE = 0x0000000E;

    final static int TILE_STATUS_MASK_ITEM_POSITIVE = 1 << 4;
    final static int TILE_STATUS_MASK_ITEM_NEGATIVE = 1 << 5;
    /**
     * ITEM_POSITIVE (0x10) | ITEM_NEGATIVE (0x20).
     */
    final static int TILE_STATUS_MASK_ITEM = 0x00000030;

    /**
     * 0x1000E = BARRIER | STATIC_OBSTACLE | MOVABLE_OBSTACLE (0xE) | BOMB (1 << 16 = 0x10000).
     * NO_BOMB and NO_FOR_ACTION hold the same value, so editing one leaves the others as they
     * were.
     */
    final static int TILE_STATUS_MASK_TILE_NO_ENTRANCE = 0x0001000E;

    final static int TILE_STATUS_MASK_PLAYER_SELF = 1 << 8;
    final static int TILE_STATUS_MASK_PLAYER_FRIEND = 1 << 9;
    final static int TILE_STATUS_MASK_PLAYER_ENEMY = 1 << 10;
    /**
     * SELF, FRIEND and ENEMY player bits, 0x100 + 0x200 + 0x400.
     */
    final static int TILE_STATUS_MASK_PLAYER = 0x00000700;

    /**
     * 0x300 = PLAYER_SELF | PLAYER_FRIEND, the same value as ALLIANCE.
     */
    final static int TILE_STATUS_MASK_PLAYER_ALLIANCE = 0x00000300;

    final static int TILE_STATUS_MASK_NPC_ENEMY = 1 << 12;
    /**
     * NPC_ENEMY and NPC are both bit 12 (0x1000), so no mask can tell them apart.
     */
    final static int TILE_STATUS_MASK_NPC = 1 << 12;

    /**
     * PLAYER_ENEMY (0x400) | NPC (0x1000).
     */
    final static int TILE_STATUS_MASK_ENEMY = 0x00001400;

    /**
     * 0x1700 = PLAYER (0x700) | NPC (0x1000).
     */
    final static int TILE_STATUS_MASK_CHARACTER = 0x00001700;

    final static int TILE_STATUS_MASK_ALLIANCE = 0x00000300;

    final static int TILE_STATUS_MASK_BOMB = 1 << 16;
    final static int TILE_STATUS_MASK_BOMB_FLAME = 1 << 17;
    final static int TILE_STATUS_MASK_NO_BOMB = 0x0001000E;
    /**
     * 0x20002 = BOMB_FLAME (0x20000) | BARRIER (0x2).
     */
    final static int TILE_STATUS_MASK_NO_BOMB_FLAME = 0x00020002;
    final static int TILE_STATUS_MASK_NO_FOR_ACTION = 0x0001000E;
    
    /**
     * 0x1173E = BOMB (0x10000) | NPC (0x1000) | PLAYER (0x700) | ITEM (0x30) | the three
     * no-entrance element bits (0xE). Of the bits below 17 that have their own constant, only
     * BACKGROUND is left out.
     */
    final static int TILE_STATUS_MASK_NO_MOVABLE_OBSTACLE = 0x0001173E;

    /**
     * Bits 6, 7, 11, 13 to 15, 19 and 24 to 31 have no single-bit constant here, and no mask other
     * than ALL includes them.
     */
    final static int TILE_STATUS_MASK_WATER_BLOOM = 1 << 18;

    final static int TILE_STATUS_MASK_EFFECT_HURT_ENEMY = 1 << 20;
    final static int TILE_STATUS_MASK_EFFECT_HURT_ALLIANCE	= 1 << 21;
    /**
     * 0x300000 = EFFECT_HURT_ENEMY (0x100000) | EFFECT_HURT_ALLIANCE (0x200000).
     */
    final static int TILE_STATUS_MASK_EFFECT_HURT = 0x00300000;
    final static int TILE_STATUS_MASK_EFFECT_SHIELD = 1 << 22;
    final static int TILE_STATUS_MASK_EFFECT_SUPER_STAR = 1 << 23;

    /**
     * 0xF00000 covers bits 20 to 23: both hurt bits, SHIELD and SUPER_STAR. The need-set-status
     * mask below equals EFFECT_HURT.
     */
    final static int TILE_STATUS_MASK_EFFECTS = 0x00F00000;
    final static int TILE_STATUS_MASK_EFFECTS_NEED_SET_STATUS_TO_TILE = 0x00300000;

    /**
     * 0x361700 = EFFECT_HURT (0x300000) | WATER_BLOOM (0x40000) | BOMB_FLAME (0x20000) | CHARACTER
     * (0x1700).
     */
    final static int TILE_STATUS_MASK_NEED_COUNTER = 0x00361700;

    /**
     * 0x60000 = BOMB_FLAME (0x20000) | WATER_BLOOM (0x40000).
     */
    final static int TILE_STATUS_MASK_BULLET_WITH_DAMAGE = 0x00060000;
    
    /**
     * Equals -1 as a Java int, with every bit set.
     */
    final static int TILE_STATUS_MASK_ALL = 0xFFFFFFFF;

    /**
     * Tags are matched as exact, case-sensitive strings. Every Item_ tag below begins with
     * TAG_MAP_ITEM_PREFIX, so a startsWith test on that prefix matches the whole family.
     */
    final static String TAG_MAP_PLAYER_POS = "PlayerPos";
	final static String TAG_MAP_GENERATE_ITEM = "GenerateItem";
	final static String TAG_MAP_TIME_LIMITATION = "TimeLimitation";
	final static String TAG_MAP_BACKGROUND_MUSIC = "BackgroundMusic";
	final static String TAG_MAP_ITEM_PREFIX = "Item";
	final static String TAG_MAP_ITEM_BOMB = "Item_Bomb";
	final static String TAG_MAP_ITEM_SHIELD = "Item_Shield";
	final static String TAG_MAP_ITEM_SPEED = "Item_Speed";
	final static String TAG_MAP_ITEM_POWER = "Item_Power";
	final static String TAG_MAP_ITEM_LIFE = "Item_Life";

	final static String TAG_MAP_ITEM_GLOVE = "Item_Glove";
	final static String TAG_MAP_ITEM_SUPER_STAR = "Item_Super_Star";
	final static String TAG_MAP_ITEM_GOLDCOIN = "Item_GoldCoin";
	final static String TAG_MAP_ITEM_SILVERCOIN	= "Item_SilverCoin";
	final static String TAG_MAP_TILE_TYPE = "TileType";
	final static String TAG_MAP_TILE_SCORE = "TileScore";
	final static String TAG_MAP_STAR_THRESHOLD = "StarThreshold";
	/**
	 * Every NPC_Enemy_ tag below begins with this prefix, so a startsWith test matches all of
	 * them.
	 */
	final static String TAG_MAP_NPC_ENEMY_PREFIX = "NPC_Enemy";
	final static String TAG_MAP_NPC_ENEMY_RAT = "NPC_Enemy_Rat";

	final static String TAG_MAP_NPC_ENEMY_MONKEY = "NPC_Enemy_Monkey";
	final static String TAG_MAP_NPC_ENEMY_CAT = "NPC_Enemy_Cat";
	final static String TAG_MAP_NPC_ENEMY_DOG = "NPC_Enemy_Dog";
	final static String TAG_MAP_NPC_ENEMY_FOX = "NPC_Enemy_Fox";
	final	static String TAG_MAP_NPC_ENEMY_CRAB = "NPC_Enemy_Crab";
	final	static String TAG_MAP_NPC_ENEMY_CROCODILE = "NPC_Enemy_Crocodile";

	final static String TAG_MAP_NPC_ENEMY_BEAR = "NPC_Enemy_Bear";
	final static String TAG_MAP_NPC_ENEMY_HIPPO = "NPC_Enemy_Hippo";
	final static String TAG_MAP_NPC_ENEMY_HEDGEHOG = "NPC_Enemy_Hedgehog";

	final static String TAG_MAP_NPC_ENEMY_PROPERTY_MOVE_TYPE = "MoveType";
	final static String TAG_MAP_NPC_ENEMY_PROPERTY_ACTION_TYPE = "ActionType";
	final static String TAG_MAP_NPC_ENEMY_PROPERTY_MOVE_SHORT_DISTANCE_TRACK = "Short_Distance_Track";
	final static String TAG_MAP_NPC_ENEMY_PROPERTY_MOVE_LONG_DISTANCE_TRACK = "Long_Distance_Track";
	final static String TAG_MAP_NPC_ENEMY_PROPERTY_MOVE_FULL_PATH_TRACK = "Full_Path_Track";
	final static String TAG_MAP_NPC_ENEMY_PROPERTY_MOVE_DODGE_BOMB = "Dodge_Bomb";
	final static String TAG_MAP_NPC_ENEMY_PROPERTY_MOVE_ROUND_CORNER = "Round_Corner";
	final static String TAG_MAP_NPC_ENEMY_PROPERTY_MOVE_RANDOM_ROUND_CORNER = "Random_Round_Corner";

	final static String TAG_MAP_NPC_ENEMY_PROPERTY_ACTION_ON_OBSTACLE = "On_Obstacle_Action";
	final static String TAG_MAP_ELEMENT_BARRIER = "Barrier";
	final static String TAG_MAP_ELEMENT_STATIC_OBSTACLE = "Obstacle";
	final static String TAG_MAP_ELEMENT_MOVABLE_OBSTACLE = "Movable_Obstacle";
	final static String TAG_MAP_ELEMENT_DYNAMIC_GROUND = "DynamicGround";
	final static String TAG_MAP_ELEMENT_ANIMATE_GROUND = "MovingGround";
	final static String TAG_MAP_ELEMENT_WATER_POOL = "WaterPool";

	final static String TAG_MAP_PROPERTY_ANIMATE_FRAMES = "AnimateFrames";
	final static String TAG_MAP_PROPERTY_ANIMATE_FORWARD = "AnimateForward";
	final static String TAG_MAP_PROPERTY_ANIMATE_DIRECTION_X = "AnimateDirectionOfX";
	final static String TAG_MAP_PROPERTY_ANIMATE_FRAME_DURATION = "AnimateFrameDuration";
	final static String TAG_MAP_PROPERTY_SPEED_FACTOR = "SpeedFactor";

	final static String TAG_MAP_ACTION_LAYER = "ActionLayer";

	//for map element
    final static int TEXTURE_REGION_ITEM_BUBBLE = 0;
    //items
    final static int TEXTURE_REGION_ITEM_MORE_BOMB = 1;
    final static int TEXTURE_REGION_ITEM_MORE_SPEED = 2;
    final static int TEXTURE_REGION_ITEM_MORE_POWER = 3;
    final static int TEXTURE_REGION_ITEM_MORE_LIFE = 4;
    final static int TEXTURE_REGION_ITEM_GLOVE = 5;
    final static int TEXTURE_REGION_ITEM_SHIELD = 6;
    final static int TEXTURE_REGION_ITEM_SUPER_STAR = 7;
    final static int TEXTURE_REGION_ITEM_GOLD_COIN = 8;
    final static int TEXTURE_REGION_ITEM_SILVER_COIN = 9;

	/* weapon effect */
	public static final int TEXTURE_REGION_WEAPON_BOMB_NORMAL = 20;
	public static final int TEXTURE_REGION_WEAPON_BOMB_MANGO = 21;
	public static final int TEXTURE_REGION_WEAPON_FLAME_NORMAL = 30;
	public static final int TEXTURE_REGION_WEAPON_FLAME_MANGO = 31;

    /* player */
    public static final int TEXTURE_REGION_PLAYER_LEMON_BOY = 150;
    
    /* NPC */
    public static final int TEXTURE_REGION_NPC_ENEMY_FOX = 300;
    public static final int TEXTURE_REGION_NPC_ENEMY_CAT = 301;
    public static final int TEXTURE_REGION_NPC_ENEMY_DOG = 302;
    public static final int TEXTURE_REGION_NPC_ENEMY_RAT = 303;
    public static final int TEXTURE_REGION_NPC_ENEMY_MONKEY = 305;
    public static final int TEXTURE_REGION_NPC_ENEMY_HEDGEHOG = 306;
    public static final int TEXTURE_REGION_NPC_ENEMY_CRAB = 307;
    public static final int TEXTURE_REGION_NPC_ENEMY_CROCODILE = 308;
    public static final int TEXTURE_REGION_NPC_ENEMY_HIPPO = 309;
    /**
     * Listed after HIPPO 309, but fills the 304 slot between RAT 303 and MONKEY 305.
     */
    public static final int TEXTURE_REGION_NPC_ENEMY_BEAR = 304;
    
    /* effect */
    public static final int TEXTURE_REGION_EFFECT_SHADOW = 90;
    public static final int TEXTURE_REGION_EFFECT_SUPERSTAR = 91;
    public static final int TEXTURE_REGION_ITEM_SHADOW = 92;
    public static final int TEXTURE_REGION_EFFECT_SHIELD = 93;

	//menu
	public static final int TEXTURE_REGION_MENU_LEVEL_RESULT_BG = 50;

	public static final int TEXTURE_REGION_MENU_RESET = 52;
	public static final int TEXTURE_REGION_MENU_NEXT = 53;
	public static final int TEXTURE_REGION_MENU_PAUSE = 54;
	public static final int TEXTURE_REGION_MENU_CONTINUE = 55;
    public static final int TEXTURE_REGION_MENU_MUSIC = 56;
    public static final int TEXTURE_REGION_MENU_HELP = 57;
    public static final int TEXTURE_REGION_MENU_BACK = 58;
	
	public static final int TEXTURE_REGION_STAR_SMALL = 59;
	public static final int TEXTURE_REGION_STAR_BIG = 60;
	public static final int TEXTURE_REGION_PAUSE_GAME_DIALOG_BG = 61;
	public static final int TEXTURE_REGION_LEVEL_NAIL = 63;
	public static final int TEXTURE_REGION_IMPROVED_RESULT = 62;

    //particles
    public static final int TEXTURE_REGION_EFFECT_HURT = 94;
    public static final int TEXTURE_REGION_FIREWORK_STAR = 100;

	public static final int BACKGROUND_LAYER_DYNAMIC = 2;

	//map layer
    public static final int Z_ORDER_LAYER = 10;
    public static final int Z_ORDER_ROW = 10000;

    /**
     * Levels rise from 0 for the static background to 7 for the player. BULLETS reuses ITEMS, so
     * bullets and items share level 3.
     */
    public static final int Z_ORDER_BACKGROUND_STATIC = 0;
    public static final int Z_ORDER_BACKGROUND_DYNAMIC = 1;

    public static final int Z_ORDER_OBJECTS = 2;
    public static final int Z_ORDER_ITEMS = 3;
    public static final int Z_ORDER_BULLETS = Z_ORDER_ITEMS;

    public static final int Z_ORDER_WEAPON_EFFECT_1 = 4;
	public static final int Z_ORDER_WEAPON_EFFECT_2 = 5;
	public static final int Z_ORDER_NPC = 6;
	public static final int Z_ORDER_PLAYER = 7;

    public static final int ITEM_WIDTH = 32;
	public static final int ITEM_HEIGHT = 32;

	public static final int CIRCLE_WIDTH = 16;
	public static final int CIRCLE_HEIGHT = 16;

	/**
	 * Row comes first here, the opposite of the column-then-row argument order of getTMXTile.
	 */
	public static final int TILE_INDEX_ROW = 0;
	public static final int TILE_INDEX_COL = 1;
	
	public static final int ROUND_BUTTON_WIDTH = 96;
	public static final int ROUND_BUTTON_HEIGHT = 94;
	
	public static final int STAR_SMALL_WIDTH = 24;
	public static final int STAR_SMALL_HEIGHT = 24;

	public static final int TEXTURE_REGION_CIRCLE_LAMP = 64;
	
	public final static float CIRCLE_LAMP_SPACE = 6;
	public final static float CIRCLE_LAMP_BOTTOM_MARGIN = 20;
	
	/**
	 * Sound IDs run from 1 to 13 with no gaps or repeats.
	 */
	public static final int SOUND_PLACE_BOMB = 1;
	public static final int SOUND_BOMB_EXPLOSION = 2;
	public static final int SOUND_PICK_ITEM = 3;
	public static final int SOUND_PLAYER_HURTED = 4;
	public static final int SOUND_ENEMY_KILLED = 5;
	public static final int SOUND_GAME_WIN = 6;
	public static final int SOUND_GAME_LOSE = 7;
	public static final int SOUND_TICK = 8;
	public static final int SOUND_UI_BACKGROUND = 9;
	public static final int SOUND_CLICK = 10;
	public static final int SOUND_STAR_AWARD = 11;
	public static final int SOUND_IMPROVED_RESULT = 12;
	public static final int SOUND_REJOICE = 13;
	
	public final static float FLING_VELOCITY_FACTOR = 2;
	public final static float DURATION_PER_DISTANCE_DEFAULT = 0.1f;
	/**
	 * SWIPE_MIN_DISTANCE_DEFAULT and SWIPE_DISTANCE_MAX hold the same value, 50.
	 */
	public final static float SWIPE_MIN_DISTANCE_DEFAULT = 50f;
	
	public static final float SWIPE_DISTANCE_MAX	= 50f;
	public static final float FLING_VELOCITY_MIN_LIMIT = 200f;

	//help
	public static final int TEXTURE_REGION_HELP_CONTROL = 120;
	public static final int TEXTURE_REGION_HELP_LEVEL_TASK = 121;
}
