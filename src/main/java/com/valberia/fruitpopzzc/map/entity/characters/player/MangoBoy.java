/*
 * Concrete player built from the TEXTURE_REGION_PLAYER_LEMON_BOY texture, moving at 80 and armed
 * with a BomberMango.
 */
package com.valberia.fruitpopzzc.map.entity.characters.player;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;
import com.valberia.fruitpopzzc.map.weapon.BomberMango;

public class MangoBoy extends Player {
    public static final float MOVE_SPEED = 80;

    public MangoBoy(BMTMap map, int row, int col) {
        super(map, row, col,
                BMTResourceFactory.getInstance().getTiledTextureRegion(TEXTURE_REGION_PLAYER_LEMON_BOY));
        // Frame 7 lies in row 7 / 6 = 1, the down-walking row, so the player starts facing down.
        setCurrentTileIndex(7);
        setSpeed(MOVE_SPEED);
        addWeapon(new BomberMango(this, 1, 1)); // by default

    }

}
