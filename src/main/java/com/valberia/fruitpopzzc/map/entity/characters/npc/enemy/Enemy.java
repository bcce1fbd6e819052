/*
 * Common base for enemies. It sets a speed of 60, marks the enemy's tiles with
 * TILE_STATUS_MASK_NPC_ENEMY, and reports its death to the map through onEnemyKilled. It swaps
 * BaseNPCCharacter's six-frame animations for three-frame rows. Subclasses change the texture,
 * speed, effects, weapons and score.
 */
package com.valberia.fruitpopzzc.map.entity.characters.npc.enemy;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.entity.characters.ai.IAIAction;
import com.valberia.fruitpopzzc.map.entity.characters.ai.IAIMove;
import com.valberia.fruitpopzzc.map.entity.characters.npc.BaseNPCCharacter;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public abstract class Enemy extends BaseNPCCharacter {
    static final int SCORE_DEFAULT = 100;
    /**
     * The number of frames in each sprite-sheet row, used to find the frame to stop on.
     */
    private static final int FRAME_COUNT_PER_ROW = 3;
    private static final int WALK_ANIMATION_FRAME_DURATION = 200;
    private static final long[] WALK_DURATIONS = { WALK_ANIMATION_FRAME_DURATION, WALK_ANIMATION_FRAME_DURATION,
            WALK_ANIMATION_FRAME_DURATION };
    private static final float MOVE_SPEED = 60;

    public Enemy(IAIMove ai, IAIAction action, BMTMap bomberMap, int tileRow, int tileCol,
            TiledTextureRegion pTiledTextureRegion) {
        super(ai, action, bomberMap, tileRow, tileCol, pTiledTextureRegion);

        setSpeed(MOVE_SPEED);
    }

    @Override
    public final int getStatusMask() {
        return TILE_STATUS_MASK_NPC_ENEMY;
    }

    public int getScore() {
        return SCORE_DEFAULT;
    }

    @Override
    protected void onKilled() {
        super.onKilled();
        mBMTMap.onEnemyKilled(this);
    }

    @Override
    protected void onHurt(int damage) {
        // BaseNPCCharacter.onHurt runs first. On death it also stops the character, starts frames
        // 24–29 and plays the kill sound; the animate call here then switches to frames 12–14.
        super.onHurt(damage);
        if (isDead()) {
            setVelocity(0, 0);
            animate(WALK_DURATIONS, 12, 14, 0, mOnKilledListener);
            BMTResourceFactory.getInstance().playSound(SOUND_ENEMY_KILLED);
        }
    }

    @Override
    protected void onWalkingDirectionChanged(int dir) {
        switch (dir) {
            case MOVE_DIRECTION_LEFT:
                animate(WALK_DURATIONS, 6, 8, true);
                break;
            case MOVE_DIRECTION_RIGHT:
                animate(WALK_DURATIONS, 9, 11, true);
                break;
            case MOVE_DIRECTION_UP:
                animate(WALK_DURATIONS, 0, 2, true);
                break;
            case MOVE_DIRECTION_DOWN:
                animate(WALK_DURATIONS, 3, 5, true);
                break;
            case MOVE_DIRECTION_NONE:
                // Stop animation.
                int tileIndex = getCurrentTileIndex();
                // Example: frame 4 gives 4 - (1 - 1) = 4, the middle frame of 3–5; frame 6 gives 6
                // - (0 - 1) = 7.
                stopAnimation(tileIndex - (tileIndex % FRAME_COUNT_PER_ROW - 1));
                break;
            default:
                break;
        }
    }
}
