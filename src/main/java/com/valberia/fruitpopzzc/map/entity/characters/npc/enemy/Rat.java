/*
 * Rat enemy: at speed 90 the fastest character in these files, a plain Enemy with the rat texture
 * and no extra effect or weapon, a foot offset of -3 and worth 150 points.
 */
package com.valberia.fruitpopzzc.map.entity.characters.npc.enemy;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.entity.characters.ai.IAIAction;
import com.valberia.fruitpopzzc.map.entity.characters.ai.IAIMove;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;

public class Rat extends Enemy {
    private static final float MOVE_SPEED = 90;

    public Rat(IAIMove aiMove, IAIAction aiAction, BMTMap map, int row, int col) {
        super(aiMove, aiAction, map, row, col,
                BMTResourceFactory.getInstance().getTiledTextureRegion(TEXTURE_REGION_NPC_ENEMY_RAT));
        setSpeed(MOVE_SPEED);
    }

    public Rat(IAIMove aiMove, BMTMap map, int row, int col) {
        // Both shorter constructors delegate to the full one, passing null for the AI parts that
        // are not supplied.
        this(aiMove, null, map, row, col);
    }

    public Rat(BMTMap map, int row, int col) {
        this(null, null, map, row, col);
    }

    @Override
    public final float getFootOffset() {
        return -3;
    }

    @Override
    public int getScore() {
        return 150;
    }
}
