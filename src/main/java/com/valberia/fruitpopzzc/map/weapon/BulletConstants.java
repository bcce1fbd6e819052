package com.valberia.fruitpopzzc.map.weapon;

/**
 * Shared timing, damage, flame-direction and flame-texture constants; durations are in seconds.
 */
public interface BulletConstants {
   
   public static final float BULLET_DURATION_A_SECOND = 1.0f;
   public static final float BULLET_DURATION_DEFAULT = BULLET_DURATION_A_SECOND;
   public static final float BOMB_FLAME_DURATION_DEFAULT = 0.4f;
   
   public static final int BULLET_DAMAGE_DEFAULT = 1;
   
   // bomb flame direction
   public static final int BOMB_FLAME_CENTER = 0x00;
   public static final int BOMB_FLAME_HORIZONTAL = 0x01;
   public static final int BOMB_FLAME_VERTICAL = 0x02;
   /**
    * Equals HORIZONTAL | VERTICAL.
    */
   public static final int BOMB_FLAME_MIDDLE = 0x03;
   public static final int BOMB_FLAME_END_LEFT = 0x04;
   public static final int BOMB_FLAME_END_RIGHT = 0x08;
   public static final int BOMB_FLAME_END_UP = 0x10;
   public static final int BOMB_FLAME_END_DOWN = 0x20;
   /**
    * Union of the four end flags: 0x04 | 0x08 | 0x10 | 0x20 = 0x3C.
    */
   public static final int BOMB_FLAME_ENDS = 0x3C;
   
   /**
    * Frame indices for flame pieces, separate from the direction bit flags above.
    */
   public static final int BOMB_FLAME_TEXTURE_INDEX_CENTER = 0;
   public static final int BOMB_FLAME_TEXTURE_INDEX_MIDDLE = 1;
   public static final int BOMB_FLAME_TEXTURE_INDEX_END = 2;
   public static final int BOMB_FLAME_TEXTURE_INDEX_BUBBLE = 3;
}
