/*
 * An Enemy with the crab texture, a HurtCircleEffect and a score of 200. Its shorter constructors
 * pass null for the action AI or for both AI objects.
 */
package com.valberia.fruitpopzzc.map.entity.characters.npc.enemy;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.effect.entity.HurtCircleEffect;
import com.valberia.fruitpopzzc.map.entity.characters.ai.IAIAction;
import com.valberia.fruitpopzzc.map.entity.characters.ai.IAIMove;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;

public class Crab extends Enemy {
    private static final float MOVE_SPEED = 60;

    public Crab(IAIMove ai, IAIAction action, BMTMap bomberMap, int tileRow, int tileCol) {
        super(ai, action, bomberMap, tileRow, tileCol, BMTResourceFactory.getInstance().getTiledTextureRegion(
                TEXTURE_REGION_NPC_ENEMY_CRAB));
        addEffect(new HurtCircleEffect(this));
        // Runs after Enemy's constructor, so it replaces the speed set there. Both values are
        // currently 60, so the call does not change the speed yet.
        setSpeed(MOVE_SPEED);
    }

    public Crab(IAIMove ai, BMTMap bomberMap, int tileRow, int tileCol) {
        this(ai, null, bomberMap, tileRow, tileCol);
    }

    public Crab(BMTMap bomberMap, int tileRow, int tileCol) {
        this(null, null, bomberMap, tileRow, tileCol);
    }

    @Override
    public final float getFootOffset() {
        return -3.0f;
    }
    
    @Override
    public int getScore() {
        return 200;
    }
}
