/*
 * Moves a character one tile toward the player, trying a row step before a column step. A step is
 * taken only onto a tile that is ready for walking and not around danger; otherwise the parent's
 * bomb-dodging choice is returned.
 */
package com.valberia.fruitpopzzc.map.entity.characters.ai.move;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;

public class LongDistanceTrackMove extends DodgeBombMove {

    /**
     * A single array shared by every instance and handed back to callers, so a returned tile is
     * overwritten by the next decision of any instance.
     */
    protected static final int[] NEXT_TILE_INDEX_TMP = new int[2];

    public LongDistanceTrackMove(BMTMap map) {
        super(map);

    }

    @Override
    public int[] decideNextTile(CharacterEntity character) {
        NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] = character.getTileRow();
        NEXT_TILE_INDEX_TMP[TILE_INDEX_COL] = character.getTileCol();

        int playerRow = character.getBMTMap().getPlayer().getTileRow();

        // Example: character at 2,7 and player at 5,3: the row step tries 3,7, and if that is
        // refused the column step tries 2,6.
        if (character.getTileRow() < playerRow) {
            NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] += 1;
            if (isTileReadyForWalk(NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW], NEXT_TILE_INDEX_TMP[TILE_INDEX_COL]) && !isTileAroundDanger(NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW], NEXT_TILE_INDEX_TMP[TILE_INDEX_COL])) {
                return NEXT_TILE_INDEX_TMP;
            }
        } else if (character.getTileRow() > playerRow) {
            NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] -= 1;
            if (isTileReadyForWalk(NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW], NEXT_TILE_INDEX_TMP[TILE_INDEX_COL]) && !isTileAroundDanger(NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW], NEXT_TILE_INDEX_TMP[TILE_INDEX_COL])) {
                return NEXT_TILE_INDEX_TMP;
            }
        }

        // Undoes any rejected row step; the column still holds the character's own value here,
        // because only the row has been changed so far.
        NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] = character.getTileRow();
        int playerCol = character.getBMTMap().getPlayer().getTileCol();

        if (character.getTileCol() < playerCol) {
            NEXT_TILE_INDEX_TMP[TILE_INDEX_COL] += 1;
            if (isTileReadyForWalk(NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW], NEXT_TILE_INDEX_TMP[TILE_INDEX_COL]) && !isTileAroundDanger(NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW], NEXT_TILE_INDEX_TMP[TILE_INDEX_COL])) {
                return NEXT_TILE_INDEX_TMP;
            }
        } else if (character.getTileCol() > playerCol) {
            NEXT_TILE_INDEX_TMP[TILE_INDEX_COL] -= 1;
            if (isTileReadyForWalk(NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW], NEXT_TILE_INDEX_TMP[TILE_INDEX_COL]) && !isTileAroundDanger(NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW], NEXT_TILE_INDEX_TMP[TILE_INDEX_COL])) {
                return NEXT_TILE_INDEX_TMP;
            }
        }

        // Reached when the character shares the player's tile or both candidate steps were
        // refused.
        return super.decideNextTile(character);
    }
}
