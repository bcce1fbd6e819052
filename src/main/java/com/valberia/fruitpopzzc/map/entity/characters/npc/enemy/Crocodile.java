/*
 * An Enemy with the crocodile texture, a ShieldEffect and a HurtCircleEffect, worth 300 points.
 * Its shorter constructors pass null for the action AI or for both AI objects.
 */
package com.valberia.fruitpopzzc.map.entity.characters.npc.enemy;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.effect.entity.HurtCircleEffect;
import com.valberia.fruitpopzzc.map.effect.entity.ShieldEffect;
import com.valberia.fruitpopzzc.map.entity.characters.ai.IAIAction;
import com.valberia.fruitpopzzc.map.entity.characters.ai.IAIMove;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;

public class Crocodile extends Enemy {
    private static final float MOVE_SPEED = 80;
    private static final int ENEMY_SCORE = 300;

    public Crocodile(IAIMove ai, IAIAction action, BMTMap bomberMap, int tileRow, int tileCol) {
        super(ai, action, bomberMap, tileRow, tileCol, BMTResourceFactory.getInstance().getTiledTextureRegion(
                TEXTURE_REGION_NPC_ENEMY_CROCODILE));
        // Runs after Enemy's constructor, so 80 replaces the speed of 60 set there.
        setSpeed(MOVE_SPEED);
        addEffect(new ShieldEffect(this));
        addEffect(new HurtCircleEffect(this));
    }

    public Crocodile(IAIMove ai, BMTMap bomberMap, int tileRow, int tileCol) {
        this(ai, null, bomberMap, tileRow, tileCol);
    }

    public Crocodile(BMTMap bomberMap, int tileRow, int tileCol) {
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
