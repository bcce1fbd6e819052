package com.valberia.fruitpopzzc.map.entity.characters.ai.move;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;

public class ShortDistanceTrackMove extends DodgeBombMove {

    public ShortDistanceTrackMove(BMTMap bomberMap) {
        super(bomberMap);
    }

    /**
     * Heads for the tile from getPlayerPosAround. When that is null, or neither straight leg is
     * walkable, the DodgeBombMove decision is used.
     */
    @Override
    public int[] decideNextTile(CharacterEntity entity) {
        int tileRow = entity.getTileRow();
        int tileCol = entity.getTileCol();
        int[] aroundPlayerPosition = getPlayerPosAround(entity);
        if (aroundPlayerPosition != null) {
            // Same Row or Col.
            if (tileRow == aroundPlayerPosition[0] || tileCol == aroundPlayerPosition[1]) {
                return aroundPlayerPosition;
            }

            // Diff Row and Col.
            // Straight try walk to Row.
            if (isTileReadyForWalk(tileRow, aroundPlayerPosition[1])) {
                // Neither row nor column is shared, so aim at the tile in our own row and the
                // player's column; failing that, our own column and the player's row.
                aroundPlayerPosition[0] = tileRow;
                return aroundPlayerPosition;
            }

            // Straight try walk to Col.
            if (isTileReadyForWalk(aroundPlayerPosition[0], tileCol)) {
                aroundPlayerPosition[1] = tileCol;
                return aroundPlayerPosition;
            }
        }

        return super.decideNextTile(entity);
    }

}
