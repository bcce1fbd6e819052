/*
 * An EnemyAdvanced with the fox texture, a BomberNormal weapon and a score of 300. Its
 * getFootOffset returns -3 instead of EnemyAdvanced's -7 and is final. The shorter constructors
 * pass null for the action AI or for both AI objects.
 */
package com.valberia.fruitpopzzc.map.entity.characters.npc.enemy;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.entity.characters.ai.IAIAction;
import com.valberia.fruitpopzzc.map.entity.characters.ai.IAIMove;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;
import com.valberia.fruitpopzzc.map.weapon.BomberNormal;

public class Fox extends EnemyAdvanced {
    private static final int ENEMY_SCORE = 300;

    public Fox(IAIMove ai, IAIAction action, BMTMap bomberMap, int tileRow, int tileCol) {
        super(ai, action, bomberMap, tileRow, tileCol, BMTResourceFactory.getInstance().getTiledTextureRegion(
                TEXTURE_REGION_NPC_ENEMY_FOX));
        addWeapon(new BomberNormal(this, 1, 1));
    }

    public Fox(IAIMove ai, BMTMap bomberMap, int tileRow, int tileCol) {
        this(ai, null, bomberMap, tileRow, tileCol);
    }

    public Fox(BMTMap bomberMap, int tileRow, int tileCol) {
        this(null, null, bomberMap, tileRow, tileCol);
    }

    @Override
    public final float getFootOffset() {
        return -3.0f;
    }

    @Override
    public int getScore() {
        return ENEMY_SCORE;
    }
}
