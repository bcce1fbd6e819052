/*
 * An Enemy with the bear texture and a score of 500. It starts with a ShieldEffect, a
 * HurtCircleEffect and a BomberNormal weapon. The shorter constructors pass null for the action AI
 * or for both AI objects; with no move AI, BaseNPCCharacter never chooses a tile to walk to.
 */
package com.valberia.fruitpopzzc.map.entity.characters.npc.enemy;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.effect.entity.HurtCircleEffect;
import com.valberia.fruitpopzzc.map.effect.entity.ShieldEffect;
import com.valberia.fruitpopzzc.map.entity.characters.ai.IAIAction;
import com.valberia.fruitpopzzc.map.entity.characters.ai.IAIMove;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;
import com.valberia.fruitpopzzc.map.weapon.BomberNormal;

public class Bear extends Enemy {
    public Bear(IAIMove ai, IAIAction action, BMTMap bomberMap, int tileRow, int tileCol) {
        super(ai, action, bomberMap, tileRow, tileCol, BMTResourceFactory.getInstance().getTiledTextureRegion(
                TEXTURE_REGION_NPC_ENEMY_BEAR));
        addEffect(new ShieldEffect(this));
        addEffect(new HurtCircleEffect(this));
        addWeapon(new BomberNormal(this, 1, 1));
    }

    public Bear(IAIMove ai, BMTMap bomberMap, int tileRow, int tileCol) {
        this(ai, null, bomberMap, tileRow, tileCol);
    }

    public Bear(BMTMap bomberMap, int tileRow, int tileCol) {
        this(null, null, bomberMap, tileRow, tileCol);
    }

    @Override
    public final float getFootOffset() {
        return -7.0f;
    }

    @Override
    public int getScore() {
        return 500;
    }

}
