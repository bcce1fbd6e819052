/*
 * Moves a character straight on by one tile in its current direction, turns back when that tile is
 * missing or not ready for walking, and as a last resort takes the empty neighbour tile the parent
 * reports.
 */
package com.valberia.fruitpopzzc.map.entity.characters.ai.move;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;

public class NaiveMove extends BaseAIMove {
    public NaiveMove(BMTMap map) {
        super(map);
    }

    @Override
    public int[] decideNextTile(CharacterEntity character) {
        int[] nextTile = getNextTileOnDir(character, 1);

        // The null check comes first so the array is never indexed when no tile came back.
        if ((null == nextTile) || !isTileReadyForWalk(nextTile[TILE_INDEX_ROW], nextTile[TILE_INDEX_COL])) {
            nextTile = getNextTileOnOppositeDir(character);
            if ((null == nextTile) || !isTileReadyForWalk(nextTile[TILE_INDEX_ROW], nextTile[TILE_INDEX_COL])) {
                // This last choice is returned without a walkability check.
                nextTile = getNextEmptyNeighborTile(character);
            }
        }

        return nextTile;
    }
}
