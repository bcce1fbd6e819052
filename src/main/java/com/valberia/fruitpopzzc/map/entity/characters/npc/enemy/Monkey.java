/*
 * Monkey enemy: an EnemyAdvanced with the monkey texture, moving at 60, faster than the hedgehog's
 * 45, and carrying a HurtCircleEffect, with a foot offset of -3 and a score of 250.
 */
package com.valberia.fruitpopzzc.map.entity.characters.npc.enemy;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.effect.entity.HurtCircleEffect;
import com.valberia.fruitpopzzc.map.entity.characters.ai.IAIAction;
import com.valberia.fruitpopzzc.map.entity.characters.ai.IAIMove;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;

public class Monkey extends EnemyAdvanced {
    private static final float MOVE_SPEED = 60;
    private static final int ENEMY_SCORE = 250;

    public Monkey(IAIMove aiMove, IAIAction aiAction, BMTMap map, int row,
            int col) {
        super(aiMove, aiAction, map, row, col,
                BMTResourceFactory.getInstance().getTiledTextureRegion(TEXTURE_REGION_NPC_ENEMY_MONKEY));
        setSpeed(MOVE_SPEED);
        addEffect(new HurtCircleEffect(this));
    }

    public Monkey(IAIMove aiMove, BMTMap map, int row, int col) {
        // Chains to the full constructor, so speed and effect are always set; any missing AI parts
        // are passed as null.
        this(aiMove, null, map, row, col);
    }

    public Monkey(BMTMap map, int row, int col) {
        this(null, null, map, row, col);
    }

    @Override
    public final float getFootOffset() {
        return -3;
    }

    @Override
    public int getScore() {
        // A fixed value from ENEMY_SCORE, the same for every monkey.
        return ENEMY_SCORE;
    }
}
