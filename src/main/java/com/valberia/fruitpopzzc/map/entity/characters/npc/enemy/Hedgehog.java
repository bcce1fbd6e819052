/*
 * Hedgehog enemy: an EnemyAdvanced with the hedgehog tile texture, moving at speed 45 with a
 * HurtCircleEffect attached, drawn with a foot offset of -3 and worth 200 points.
 */
package com.valberia.fruitpopzzc.map.entity.characters.npc.enemy;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.effect.entity.HurtCircleEffect;
import com.valberia.fruitpopzzc.map.entity.characters.ai.IAIAction;
import com.valberia.fruitpopzzc.map.entity.characters.ai.IAIMove;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;

public class Hedgehog extends EnemyAdvanced {

    public Hedgehog(IAIMove aiMove, IAIAction aiAction, BMTMap map, int row,
            int col) {
        super(aiMove, aiAction, map, row, col,
                BMTResourceFactory.getInstance().getTiledTextureRegion(TEXTURE_REGION_NPC_ENEMY_HEDGEHOG));
        addEffect(new HurtCircleEffect(this));
        setSpeed(45);
    }

    public Hedgehog(IAIMove aiMove, BMTMap map, int row, int col) {
        // Both shorter constructors chain to the full one with null for the AI parts not given, so
        // texture, effect and speed are set the same way in every case.
        this(aiMove, null, map, row, col);
    }

    public Hedgehog(BMTMap map, int row, int col) {
        this(null, null, map, row, col);
    }

    @Override
    public final float getFootOffset() {
        return -3;
    }

    @Override
    public int getScore() {
        return 200;
    }
}
