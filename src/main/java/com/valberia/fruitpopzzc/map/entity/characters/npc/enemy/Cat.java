/*
 * A plain Enemy with the cat texture. It keeps Enemy's speed of 60, its default score of 100 and
 * its three-frame animations, and its shorter constructors pass null for the action AI or for both
 * AI objects.
 */
package com.valberia.fruitpopzzc.map.entity.characters.npc.enemy;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.entity.characters.ai.IAIAction;
import com.valberia.fruitpopzzc.map.entity.characters.ai.IAIMove;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;

public class Cat extends Enemy {

    public Cat(IAIMove ai, IAIAction action, BMTMap bomberMap, int tileRow, int tileCol) {
        super(ai, action, bomberMap, tileRow, tileCol, BMTResourceFactory.getInstance().getTiledTextureRegion(
                TEXTURE_REGION_NPC_ENEMY_CAT));
    }

    public Cat(IAIMove ai, BMTMap bomberMap, int tileRow, int tileCol) {
        this(ai, null, bomberMap, tileRow, tileCol);
    }

    public Cat(BMTMap bomberMap, int tileRow, int tileCol) {
        this(null, null, bomberMap, tileRow, tileCol);
    }

    @Override
    public final float getFootOffset() {
        return -3.0f;
    }

}
