/*
 * Shared base for movement strategies, giving tile-coordinate helpers relative to a character's
 * position and facing. Each helper writes its answer into the static two-slot NEXT_TILE_INDEX_TMP
 * array and returns that same array, or returns null when no tile fits. A returned array is
 * therefore overwritten by the next helper call from any instance, so callers must read or copy it
 * before calling another helper. Walkability is decided by isTileReadyForWalk, which rejects
 * off-map tiles.
 */
package com.valberia.fruitpopzzc.map.entity.characters.ai.move;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterConstants;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;
import com.valberia.fruitpopzzc.map.entity.characters.ai.IAIMove;
import com.valberia.fruitpopzzc.map.utils.BMTConstants;

import java.util.Random;

public abstract class BaseAIMove implements
		IAIMove, BMTConstants, CharacterConstants {

	/**
	 * Result buffer indexed by TILE_INDEX_ROW and TILE_INDEX_COL. Because it is static, every
	 * instance of every subclass writes the same two slots, and a returned reference stays
	 * meaningful only until the next helper call.
	 */
	protected static final int[] NEXT_TILE_INDEX_TMP = new int[2];
	/**
	 * One generator shared by all instances; it drives the random neighbour order in
	 * getNextEmptyNeighborTile.
	 */
	protected static final Random mRandom = new Random();

	protected final BMTMap mBMTMap;

	public BaseAIMove(BMTMap map) {
		mBMTMap = map;
	}

	/**
	 * On-map tiles are walkable unless they test TILE_STATUS_MASK_TILE_NO_ENTRANCE. Off-map tiles
	 * are never walkable, so callers may pass neighbours of edge tiles unchecked.
	 */
	protected final boolean isTileReadyForWalk(int row, int col) {
		if (row < 0 || row > mBMTMap.getRowCount() - 1
				|| col < 0 || col > mBMTMap.getColCount() - 1) {
			return false;
		}
		return !mBMTMap.testTileStatus(row, col, TILE_STATUS_MASK_TILE_NO_ENTRANCE);
	}

	/**
	 * dir MOVE_DIRECTION_UP subtracts count from row, MOVE_DIRECTION_DOWN adds it,
	 * MOVE_DIRECTION_LEFT subtracts it from col, MOVE_DIRECTION_RIGHT adds it; e.g. dir
	 * MOVE_DIRECTION_DOWN, count 2 at (5,3) gives (7,3). The result is not bounds-checked, and dir
	 * MOVE_DIRECTION_NONE gives null.
	 */
	protected int[] getNextTileOnDir(CharacterEntity character, int count) {
		// Starts from the current tile; the switch then shifts one coordinate by count.
		NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] = character.getTileRow();
		NEXT_TILE_INDEX_TMP[TILE_INDEX_COL] = character.getTileCol();
		final int dir = character.getDir();
		switch (dir) {
		case MOVE_DIRECTION_UP:
			NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] -= count;
			break;
		case MOVE_DIRECTION_DOWN:
			NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] += count;
			break;
		case MOVE_DIRECTION_LEFT:
			NEXT_TILE_INDEX_TMP[TILE_INDEX_COL] -= count;
			break;
		case MOVE_DIRECTION_RIGHT:
			NEXT_TILE_INDEX_TMP[TILE_INDEX_COL] += count;
			break;
		case MOVE_DIRECTION_NONE:
			return null;
		default:
			// An unknown dir fails here only when assertions are enabled; otherwise the unshifted
			// current tile is returned.
			assert false : "Shouldn't be here!";
		}
		// Returns the shared buffer itself, not a copy.
		return NEXT_TILE_INDEX_TMP;
	}

	/**
	 * One tile against dir; e.g. dir MOVE_DIRECTION_UP at (5,3) gives (6,3). The result is not
	 * bounds-checked.
	 */
	protected int[] getNextTileOnOppositeDir(CharacterEntity character) {
		NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] = character.getTileRow();
		NEXT_TILE_INDEX_TMP[TILE_INDEX_COL] = character.getTileCol();
		final int dir = character.getDir();
		switch (dir) {
		case MOVE_DIRECTION_UP:
			NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] += 1;
			break;
		case MOVE_DIRECTION_DOWN:
			NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] -= 1;
			break;
		case MOVE_DIRECTION_LEFT:
			NEXT_TILE_INDEX_TMP[TILE_INDEX_COL] += 1;
			break;
		case MOVE_DIRECTION_RIGHT:
			NEXT_TILE_INDEX_TMP[TILE_INDEX_COL] -= 1;
			break;
		case MOVE_DIRECTION_NONE:
			return null;
		default:
			assert false : "Shouldn't be here!";
		}
		return NEXT_TILE_INDEX_TMP;
	}

	/**
	 * Side tile relative to dir: dir MOVE_DIRECTION_UP gives col-1 and dir MOVE_DIRECTION_LEFT
	 * gives row+1. getNextTileOnRight is its mirror image.
	 */
	protected int[] getNextTileOnLeft(CharacterEntity character) {
		NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] = character.getTileRow();
		NEXT_TILE_INDEX_TMP[TILE_INDEX_COL] = character.getTileCol();
		final int dir = character.getDir();
		switch (dir) {
		case MOVE_DIRECTION_UP:
			NEXT_TILE_INDEX_TMP[TILE_INDEX_COL] -= 1;
			break;
		case MOVE_DIRECTION_DOWN:
			NEXT_TILE_INDEX_TMP[TILE_INDEX_COL] += 1;
			break;
		case MOVE_DIRECTION_LEFT:
			NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] += 1;
			break;
		case MOVE_DIRECTION_RIGHT:
			NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] -= 1;
			break;
		case MOVE_DIRECTION_NONE:
			return null;
		default:
			assert false : "Shouldn't be here!";
		}
		return NEXT_TILE_INDEX_TMP;
	}

	/**
	 * For example, dir MOVE_DIRECTION_RIGHT at (5,3) gives (6,3), and dir MOVE_DIRECTION_UP at
	 * (5,3) gives (5,4). The result is not bounds-checked, and dir MOVE_DIRECTION_NONE gives null.
	 */
	protected int[] getNextTileOnRight(CharacterEntity character) {
		NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] = character.getTileRow();
		NEXT_TILE_INDEX_TMP[TILE_INDEX_COL] = character.getTileCol();
		final int dir = character.getDir();
		switch (dir) {
		case MOVE_DIRECTION_UP:
			NEXT_TILE_INDEX_TMP[TILE_INDEX_COL] += 1;
			break;
		case MOVE_DIRECTION_DOWN:
			NEXT_TILE_INDEX_TMP[TILE_INDEX_COL] -= 1;
			break;
		case MOVE_DIRECTION_LEFT:
			NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] -= 1;
			break;
		case MOVE_DIRECTION_RIGHT:
			NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] += 1;
			break;
		case MOVE_DIRECTION_NONE:
			return null;
		default:
			assert false : "Shouldn't be here!";
		}
		return NEXT_TILE_INDEX_TMP;
	}

	/**
	 * Picks a walkable orthogonal neighbour in random order, ignoring dir. bLeftRightFirst decides
	 * whether the column pair or the row pair is tried first, and select decides which side of
	 * each pair comes first. For example, with bLeftRightFirst true and select -1 at (5,3), it
	 * tries (5,4), (5,2), (6,3), then (4,3). It returns null when all four are blocked or off the
	 * map.
	 */
	protected int[] getNextEmptyNeighborTile(CharacterEntity character) {
		final int row = character.getTileRow();
		final int col = character.getTileCol();
		final boolean bLeftRightFirst = mRandom.nextBoolean();
		final int select = mRandom.nextBoolean() ? 1 : -1;
		if (bLeftRightFirst) {
			if (isTileReadyForWalk(row, col - select)) {
				NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] = row;
				NEXT_TILE_INDEX_TMP[TILE_INDEX_COL] = col - select;
				return NEXT_TILE_INDEX_TMP;
			} else if (isTileReadyForWalk(row, col + select)) {
				NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] = row;
				NEXT_TILE_INDEX_TMP[TILE_INDEX_COL] = col + select;
				return NEXT_TILE_INDEX_TMP;
			} else if (isTileReadyForWalk(row - select, col)) {
				NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] = row - select;
				NEXT_TILE_INDEX_TMP[TILE_INDEX_COL] = col;
				return NEXT_TILE_INDEX_TMP;
			} else if (isTileReadyForWalk(row + select, col)) {
				NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] = row + select;
				NEXT_TILE_INDEX_TMP[TILE_INDEX_COL] = col;
				return NEXT_TILE_INDEX_TMP;
			} else {
				return null;
			}
		} else {
			// Same candidates as above, with the row pair tried before the column pair.
			if (isTileReadyForWalk(row - select, col)) {
				NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] = row - select;
				NEXT_TILE_INDEX_TMP[TILE_INDEX_COL] = col;
				return NEXT_TILE_INDEX_TMP;
			} else if (isTileReadyForWalk(row + select, col)) {
				NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] = row + select;
				NEXT_TILE_INDEX_TMP[TILE_INDEX_COL] = col;
				return NEXT_TILE_INDEX_TMP;
			} else if (isTileReadyForWalk(row, col - select)) {
				NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] = row;
				NEXT_TILE_INDEX_TMP[TILE_INDEX_COL] = col - select;
				return NEXT_TILE_INDEX_TMP;
			} else if (isTileReadyForWalk(row, col + select)) {
				NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] = row;
				NEXT_TILE_INDEX_TMP[TILE_INDEX_COL] = col + select;
				return NEXT_TILE_INDEX_TMP;
			} else {
				return null;
			}
		}
	}

	/**
	 * No randomness: for dir MOVE_DIRECTION_UP or MOVE_DIRECTION_DOWN it tries col-1 then col+1,
	 * for dir MOVE_DIRECTION_LEFT or MOVE_DIRECTION_RIGHT row-1 then row+1. Null if both sides are
	 * blocked or dir is MOVE_DIRECTION_NONE.
	 */
	protected int[] getNextCornerTurnTile(CharacterEntity character) {
		final int row = character.getTileRow();
		final int col = character.getTileCol();
		final int dir = character.getDir();
		switch (dir) {
		case MOVE_DIRECTION_UP:
		case MOVE_DIRECTION_DOWN:
			// The order is fixed, so when both sides are open the lower column wins. For example,
			// dir MOVE_DIRECTION_UP at (5,3) with (5,2) and (5,4) both free gives (5,2).
			if (isTileReadyForWalk(row, col - 1)) {
				NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] = row;
				NEXT_TILE_INDEX_TMP[TILE_INDEX_COL] = col - 1;
			} else if (isTileReadyForWalk(row, col + 1)) {
				NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] = row;
				NEXT_TILE_INDEX_TMP[TILE_INDEX_COL] = col + 1;
			} else {
				return null;
			}
			break;
		case MOVE_DIRECTION_LEFT:
		case MOVE_DIRECTION_RIGHT:
			// As above, the lower row wins when both are open; for example, dir
			// MOVE_DIRECTION_LEFT at (5,3) with (4,3) and (6,3) free gives (4,3).
			if (isTileReadyForWalk(row - 1, col)) {
				NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] = row - 1;
				NEXT_TILE_INDEX_TMP[TILE_INDEX_COL] = col;
			} else if (isTileReadyForWalk(row + 1, col)) {
				NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] = row + 1;
				NEXT_TILE_INDEX_TMP[TILE_INDEX_COL] = col;
			} else {
				return null;
			}	
			break;
		case MOVE_DIRECTION_NONE:
			return null;
		default:
			assert false : "Shouldn't be here!";
		}
		return NEXT_TILE_INDEX_TMP;
	}
	
	/**
	 * Scans the up-to-3x3 block around the character, row by row and including diagonals, and
	 * returns the first tile testing TILE_STATUS_MASK_PLAYER_ALLIANCE, or null.
	 */
	protected int[] getPlayerPosAround(CharacterEntity character) {
		final int row = character.getTileRow();
		final int col = character.getTileCol();
		// The loop bounds clamp to the map, so at row 0 the scan starts at row 0 rather than -1
		// and at the last row it stops there. On a 1x1 map only the skipped centre is visited and
		// the result is null.
		for (int i = (row > 0 ? (row - 1) : row); 
				i <= ((row < mBMTMap.getRowCount() - 1) ? (row + 1) : row); ++i) {
			for (int j = (col > 0 ? (col - 1) : col); 
					j <= ((col < mBMTMap.getColCount() - 1) ? (col + 1) : col); ++j) {
				// The character's own tile is skipped so that its own status is never reported as
				// a nearby match.
				if (i == row && j == col) {
					continue;
				}
				// The first match in row-major order wins; for example, allies at both (4,4) and
				// (5,2) around (5,3) yield (4,4).
				if (mBMTMap.testTileStatus(i, j, TILE_STATUS_MASK_PLAYER_ALLIANCE)) {
					NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] = i;
					NEXT_TILE_INDEX_TMP[TILE_INDEX_COL] = j;
					return NEXT_TILE_INDEX_TMP;
				}
			}
		}
		return null;
	}
}
