/*
 * An Enemy base that goes back to six-frame animations. Walking up, down, left and right use
 * frames 0–5, 6–11, 12–17 and 18–23, and death uses 24–29. The default foot offset is -7, which
 * subclasses may override.
 */
package com.valberia.fruitpopzzc.map.entity.characters.npc.enemy;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.entity.characters.ai.IAIAction;
import com.valberia.fruitpopzzc.map.entity.characters.ai.IAIMove;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public abstract class EnemyAdvanced extends Enemy {
    private static final int FRAME_COUNT_PER_ROW = 6;
    private static final long[] WALK_DURATIONS = { WALK_ANIMATION_FRAME_DURATION_MONSTER,
            WALK_ANIMATION_FRAME_DURATION_MONSTER, WALK_ANIMATION_FRAME_DURATION_MONSTER,
            WALK_ANIMATION_FRAME_DURATION_MONSTER, WALK_ANIMATION_FRAME_DURATION_MONSTER,
            WALK_ANIMATION_FRAME_DURATION_MONSTER };

    public EnemyAdvanced(IAIMove ai, IAIAction action, BMTMap bomberMap, int tileRow, int tileCol,
            TiledTextureRegion pTiledTextureRegion) {
        super(ai, action, bomberMap, tileRow, tileCol, pTiledTextureRegion);
    }

    @Override
    protected void onHurt(int damage) {
        // Enemy.onHurt and BaseNPCCharacter.onHurt run first. The animate call here comes last, so
        // on death frames 24–29 replace Enemy's frames 12–14.
        super.onHurt(damage);
        if (isDead()) {
            setVelocity(0, 0);
            animate(WALK_DURATIONS, 24, 29, 0, mOnKilledListener);
            BMTResourceFactory.getInstance().playSound(SOUND_ENEMY_KILLED);
        }
    }

    @Override
    protected void onWalkingDirectionChanged(int dir) {
        switch (dir) {
            case MOVE_DIRECTION_LEFT:
                animate(WALK_DURATIONS, 12, 17, true);
                break;
            case MOVE_DIRECTION_RIGHT:
                animate(WALK_DURATIONS, 18, 23, true);
                break;
            case MOVE_DIRECTION_UP:
                animate(WALK_DURATIONS, 0, 5, true);
                break;
            case MOVE_DIRECTION_DOWN:
                animate(WALK_DURATIONS, 6, 11, true);
                break;
            case MOVE_DIRECTION_NONE:
                // Stop animation.
                int tileIndex = getCurrentTileIndex();
                // With six frames per row, any frame from 12 to 17 stops on 13. For example, 17
                // gives 17 - (5 - 1) = 13, and 12 gives 12 - (0 - 1) = 13.
                stopAnimation(tileIndex - (tileIndex % FRAME_COUNT_PER_ROW - 1));
                break;
            default:
                break;
        }
    }

    @Override
    public float getFootOffset() {
        return -7.0f;
    }

}
