/*
 * Heads toward the player when getPlayerPosAround returns a position, and otherwise uses the
 * inherited DodgeBombMove decision. If that position shares a row or column with the character, it
 * is returned as it is. If not, the method picks a walkable corner tile between the two,
 * overwriting one coordinate of the returned array in place.
 */
package com.valberia.fruitpopzzc.map.entity.characters.ai.move;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;

public class ShortDistanceTrackMove extends DodgeBombMove {

    public ShortDistanceTrackMove(BMTMap bomberMap) {
        super(bomberMap);
    }

    @Override
    public int[] decideNextTile(CharacterEntity entity) {
        int tileRow = entity.getTileRow();
        int tileCol = entity.getTileCol();
        int[] aroundPlayerPosition = getPlayerPosAround(entity);
        if (aroundPlayerPosition != null) {
            // Same Row or Col.
            if (tileRow == aroundPlayerPosition[TILE_INDEX_ROW] || tileCol == aroundPlayerPosition[TILE_INDEX_COL]) {
                return aroundPlayerPosition;
            }

            // Diff Row and Col.
            // Straight try walk to Row.
            if (isTileReadyForWalk(tileRow, aroundPlayerPosition[TILE_INDEX_COL])) {
                aroundPlayerPosition[TILE_INDEX_ROW] = tileRow;
                return aroundPlayerPosition;
            }

            // Straight try walk to Col.
            if (isTileReadyForWalk(aroundPlayerPosition[TILE_INDEX_ROW], tileCol)) {
                aroundPlayerPosition[TILE_INDEX_COL] = tileCol;
                return aroundPlayerPosition;
            }
        }

        return super.decideNextTile(entity);
    }

}
