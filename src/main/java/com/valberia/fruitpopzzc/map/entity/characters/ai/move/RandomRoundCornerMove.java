/*
 * Chooses an AI character's next tile: it keeps going straight, or turns left or right with the
 * side tried first picked at random, or reverses, or takes any empty neighbour. decideNextTile
 * tries these candidates in that order and checks each one again with isTileReadyForWalk before it
 * accepts it. A result is a row/column pair indexed by TILE_INDEX_ROW and TILE_INDEX_COL. The turn
 * helper returns the inherited NEXT_TILE_INDEX_TMP array, so the caller must read it before the
 * next call writes to it again.
 */
package com.valberia.fruitpopzzc.map.entity.characters.ai.move;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;

public class RandomRoundCornerMove extends BaseAIMove {

    public RandomRoundCornerMove(BMTMap bomberMap) {
        super(bomberMap);
    }

    /*
     * The logic is: keep walking in the same direction, if blocked, take a
     * random turn, if still blocked, turn around, if still blocked, fall back
     * to any empty neighbor tile.
     */
    @Override
    public int[] decideNextTile(CharacterEntity entity) {
        // A distance of 1 asks for the adjacent tile in the current heading. A null result or an
        // unwalkable tile passes the choice on to the random turn.
        int[] nextIndex = getNextTileOnDir(entity, 1);
        if (nextIndex == null || !this.isTileReadyForWalk(nextIndex[TILE_INDEX_ROW], nextIndex[TILE_INDEX_COL])) {
            nextIndex = getNextRandomTurnTile(entity);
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

    /**
     * Tries the two tiles at right angles to the current heading and returns the first walkable
     * one. It returns null if both are blocked. Example: heading up at (4,7) with select = 1
     * checks (4,6) then (4,8); with select = -1 it checks (4,8) then (4,6).
     */
    protected int[] getNextRandomTurnTile(CharacterEntity entity) {
        int tileRow = entity.getTileRow();
        int tileCol = entity.getTileCol();
        int dir = entity.getDir();
        // A character that is not moving has no heading to turn from, so no turn is offered and
        // decideNextTile goes on to reversing.
        if (dir == CharacterEntity.MOVE_DIRECTION_NONE) {
            return null;
        }
        // Randomly pick which side is tried first.
        int select = mRandom.nextBoolean() ? 1 : -1;
        switch (dir) {
            case CharacterEntity.MOVE_DIRECTION_UP:
            case CharacterEntity.MOVE_DIRECTION_DOWN:
                // For a vertical heading the turn keeps the row and moves the column by one.
                if (isTileReadyForWalk(tileRow, tileCol - select)) {
                    NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] = tileRow;
                    NEXT_TILE_INDEX_TMP[TILE_INDEX_COL] = tileCol - select;
                    return NEXT_TILE_INDEX_TMP;
                } else if (isTileReadyForWalk(tileRow, tileCol + select)) {
                    NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] = tileRow;
                    NEXT_TILE_INDEX_TMP[TILE_INDEX_COL] = tileCol + select;
                    return NEXT_TILE_INDEX_TMP;
                }
                return null;

            case CharacterEntity.MOVE_DIRECTION_LEFT:
            case CharacterEntity.MOVE_DIRECTION_RIGHT:
                // For a horizontal heading the turn keeps the column and moves the row by one.
                if (isTileReadyForWalk(tileRow - select, tileCol)) {
                    NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] = tileRow - select;
                    NEXT_TILE_INDEX_TMP[TILE_INDEX_COL] = tileCol;
                    return NEXT_TILE_INDEX_TMP;
                } else if (isTileReadyForWalk(tileRow + select, tileCol)) {
                    NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] = tileRow + select;
                    NEXT_TILE_INDEX_TMP[TILE_INDEX_COL] = tileCol;
                    return NEXT_TILE_INDEX_TMP;
                }
                return null;
            default:
                assert(false) : "Shouldn't be here!";
                break;
        }
        return NEXT_TILE_INDEX_TMP;
    }

}
