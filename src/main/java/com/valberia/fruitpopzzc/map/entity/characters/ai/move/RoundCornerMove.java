package com.valberia.fruitpopzzc.map.entity.characters.ai.move;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;

/**
 * Same fallback chain as RandomRoundCornerMove, but getNextCornerTurnTile picks the turn instead
 * of a random side.
 */
public class RoundCornerMove extends BaseAIMove {

    public RoundCornerMove(BMTMap bomberMap) {
        super(bomberMap);
    }

    /*
     * The logic is: keep walking in the same direction, if blocked, take a
     * corner turn, if still blocked, turn around, if still blocked, fall back
     * to any empty neighbor tile.
     */
    @Override
    public int[] decideNextTile(CharacterEntity entity) {
        // Forward is tried first, so the character keeps a straight line until blocked. Each later
        // step runs only when the earlier one gave null or an unwalkable tile.
        int[] nextIndex = getNextTileOnDir(entity, 1);
        if (nextIndex == null || !this.isTileReadyForWalk(nextIndex[TILE_INDEX_ROW], nextIndex[TILE_INDEX_COL])) {
            nextIndex = getNextCornerTurnTile(entity);
            if (nextIndex == null || !this.isTileReadyForWalk(nextIndex[TILE_INDEX_ROW], nextIndex[TILE_INDEX_COL])) {
                nextIndex = getNextTileOnOppositeDir(entity);
                if (nextIndex == null || !this.isTileReadyForWalk(nextIndex[TILE_INDEX_ROW], nextIndex[TILE_INDEX_COL])) {
                    // Null keeps the character standing still.
                    nextIndex = getNextEmptyNeighborTile(entity);
                }
            }
        }

        return nextIndex;
    }

}
