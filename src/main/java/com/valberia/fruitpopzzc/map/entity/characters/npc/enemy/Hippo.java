/*
 * Hippo enemy: a plain Enemy with the hippo texture, speed 50, a ShieldEffect and a BomberNormal
 * weapon, a foot offset of -7 and a score of 400.
 */
package com.valberia.fruitpopzzc.map.entity.characters.npc.enemy;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.effect.entity.ShieldEffect;
import com.valberia.fruitpopzzc.map.entity.characters.ai.IAIAction;
import com.valberia.fruitpopzzc.map.entity.characters.ai.IAIMove;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;
import com.valberia.fruitpopzzc.map.weapon.BomberNormal;

public class Hippo extends Enemy {
    private static final float MOVE_SPEED = 50;
    private static final int ENEMY_SCORE = 400;

    public Hippo(IAIMove aiMove, IAIAction aiAction, BMTMap map, int row,
            int col) {
        super(aiMove, aiAction, map, row, col,
                BMTResourceFactory.getInstance().getTiledTextureRegion(TEXTURE_REGION_NPC_ENEMY_HIPPO));
        setSpeed(MOVE_SPEED);
        addEffect(new ShieldEffect(this));
        // The effect and the weapon both receive this, so they can only be created after the
        // superclass constructor has run.
        addWeapon(new BomberNormal(this, 1, 1));
    }

    public Hippo(IAIMove aiMove, BMTMap map, int row, int col) {
        // Chains to the full constructor with a null action AI; the three-argument form passes
        // null for both AI parts.
        this(aiMove, null, map, row, col);
    }

    public Hippo(BMTMap map, int row, int col) {
        this(null, null, map, row, col);
    }

    @Override
    public final float getFootOffset() {
        return -7;
    }

    @Override
    public int getScore() {
        return ENEMY_SCORE;
    }
}
