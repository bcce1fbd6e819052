package com.valberia.fruitpopzzc.map.entity.characters.ai.move;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;

/**
 * Move that steers away from tiles testing 458752 and defers to the inherited move when no rule
 * applies.
 */
public class DodgeBombMove extends RandomRoundCornerMove {
	
	public DodgeBombMove(BMTMap map) {
		super(map);
	}
	
	@Override
	public int[] decideNextTile(CharacterEntity character){
		// Checks run in priority order: danger two tiles ahead, danger one ahead, danger along the
		// crossing line, a current tile testing TILE_STATUS_MASK_BOMB, then the inherited move.
		// Every nextTile aliases the shared buffer.
		// can't turn corner when long distance away from danger.
		int[] nextTile = getNextTileOnDir(character, 2);
		if (nextTile != null) {
			if (isTileWithDanger(nextTile[TILE_INDEX_ROW], nextTile[TILE_INDEX_COL])) {
				nextTile = escapeFromDanger(character);
				if (nextTile != null) {
					return nextTile; // 1 step behind danger, try to escape danger
				}
			}
		}
		// check next step if exist danger
		nextTile = getNextTileOnDir(character, 1);
		if (nextTile != null) {
			if (isTileWithDanger(nextTile[TILE_INDEX_ROW], nextTile[TILE_INDEX_COL])) {
				nextTile = escapeFromDanger(character);
				if (nextTile != null) {
					return nextTile; // next step exist danger, try to escape danger
				}
			} else // no danger in next step
			if (isTileReadyForWalk(nextTile[TILE_INDEX_ROW], nextTile[TILE_INDEX_COL])) {
				// has free tile in next step. but if can't turn corner, just going back... 
				// get current facing direction and get next line, then check
				switch (character.getDir()) {
				// When moving along a row, danger anywhere in the next tile's column, up to a tile
				// testing TILE_STATUS_MASK_MAP_ELEMENT_NO_ENTRANCE or the map edge, makes the
				// character step back.
				case MOVE_DIRECTION_LEFT:
				case MOVE_DIRECTION_RIGHT:
					if (isTileColumnWithDanger(nextTile[TILE_INDEX_ROW], nextTile[TILE_INDEX_COL])) {
						nextTile = goBackward(character);
						if (nextTile != null) {
							return nextTile;
						}
					}
					break;

				case MOVE_DIRECTION_UP:
				case MOVE_DIRECTION_DOWN:
					if (isTileRowWithDanger(nextTile[TILE_INDEX_ROW], nextTile[TILE_INDEX_COL])) {
						nextTile = goBackward(character);
						if (nextTile != null) {
							return nextTile;
						}
					}
					break;

				default:
					break;
				}
			}
		}
		
		// On a tile testing TILE_STATUS_MASK_BOMB it tries forward, back, left, then right, and
		// takes only a walkable tile that has at least one walkable neighbour.
		if (mBMTMap.testTileStatus(character.getTileRow(), character.getTileCol(), TILE_STATUS_MASK_BOMB)) {
			nextTile = getNextTileOnDir(character, 1);
			if (nextTile != null) {
				if (isTileReadyForWalk(nextTile[TILE_INDEX_ROW], nextTile[TILE_INDEX_COL]) &&
						isTileAroundReadyForWalk(nextTile[TILE_INDEX_ROW], nextTile[TILE_INDEX_COL])) {
					return nextTile;
				}
			}
			nextTile = getNextTileOnOppositeDir(character);
			if (nextTile != null) {
				if (isTileReadyForWalk(nextTile[TILE_INDEX_ROW], nextTile[TILE_INDEX_COL]) && 
						isTileAroundReadyForWalk(nextTile[TILE_INDEX_ROW], nextTile[TILE_INDEX_COL])) {
					return nextTile;
				}
			}
			nextTile = getNextTileOnLeft(character);
			if (nextTile != null) {
				if (isTileReadyForWalk(nextTile[TILE_INDEX_ROW], nextTile[TILE_INDEX_COL]) && 
						isTileAroundReadyForWalk(nextTile[TILE_INDEX_ROW], nextTile[TILE_INDEX_COL])) {
					return nextTile;
				}
			}
			nextTile = getNextTileOnRight(character);
			if (nextTile != null) {
				if (isTileReadyForWalk(nextTile[TILE_INDEX_ROW], nextTile[TILE_INDEX_COL]) &&
						isTileAroundReadyForWalk(nextTile[TILE_INDEX_ROW], nextTile[TILE_INDEX_COL])) {
					return nextTile;
				}
			}
		}
		
		// otherwise fall back to the default move
		return super.decideNextTile(character);
	}
	
	/**
	 * Out-of-map tiles never count as dangerous.
	 */
	protected final boolean isTileWithDanger(int row, int col) {
		if (row < 0 || row > mBMTMap.getRowCount() - 1
				|| col < 0 || col > mBMTMap.getColCount() - 1) {
			return false;
		}
		return mBMTMap.testTileStatus(row, col, 458752);
	}
	
	/**
	 * Out-of-map counts as no entrance. This is what ends the line scans below at the map edge,
	 * because isTileWithDanger is false there.
	 */
	protected final boolean isTileElementNoEntrance(int row, int col) {
		if (row < 0 || row > mBMTMap.getRowCount() - 1
				|| col < 0 || col > mBMTMap.getColCount() - 1) {
			return true;
		}
		return mBMTMap.testTileStatus(row, col, TILE_STATUS_MASK_MAP_ELEMENT_NO_ENTRANCE);
	}
	
	/**
	 * Scans up and then down from the tile, excluding the tile itself, until a tile tests
	 * TILE_STATUS_MASK_MAP_ELEMENT_NO_ENTRANCE or the scan leaves the map.
	 */
	protected final boolean isTileColumnWithDanger(int row, int col) {
		int shiftRow = row - 1;
		while (!isTileElementNoEntrance(shiftRow, col)) {
			if (isTileWithDanger(shiftRow, col)) {
				return true;
			}
			--shiftRow;
		}
		shiftRow = row + 1;
		while (!isTileElementNoEntrance(shiftRow, col)) {
			if (isTileWithDanger(shiftRow, col)) {
				return true;
			}
			++shiftRow;
		}
		return false;
	}

	protected final boolean isTileRowWithDanger(int row, int col) {
		int shiftCol = col - 1;
		while (!isTileElementNoEntrance(row, shiftCol)) {
			if (isTileWithDanger(row, shiftCol)) {
				return true;
			}
			--shiftCol;
		}
		shiftCol = col + 1;
		while (!isTileElementNoEntrance(row, shiftCol)) {
			if (isTileWithDanger(row, shiftCol)) {
				return true;
			}
			++shiftCol;
		}
		return false;
	}

	/**
	 * True if the tile or any orthogonal neighbour tests 458752.
	 */
	protected final boolean isTileAroundDanger(int row, int col) {
		return (isTileWithDanger(row, col)
				|| isTileWithDanger(row - 1, col)
				|| isTileWithDanger(row + 1, col)
				|| isTileWithDanger(row, col - 1)
				|| isTileWithDanger(row, col + 1));
	}
	
	/**
	 * Only one of the four neighbours needs to be walkable.
	 */
	protected final boolean isTileAroundReadyForWalk(int row, int col) {
		return (isTileReadyForWalk(row - 1, col)
				|| isTileReadyForWalk(row + 1, col)
				|| isTileReadyForWalk(row, col - 1)
				|| isTileReadyForWalk(row, col + 1));
	}

	/**
	 * Returns the opposite tile only if it is walkable; danger there is not checked.
	 */
	protected final int[] goBackward(CharacterEntity character) {
		final int[] nextTile = getNextTileOnOppositeDir(character);
		if (nextTile != null) {
			if (isTileReadyForWalk(nextTile[TILE_INDEX_ROW], nextTile[TILE_INDEX_COL])) {
				return nextTile;
			}
		}
		return null;
	}

	/**
	 * Like getNextCornerTurnTile, but the side tried first is random and any tile testing 458752
	 * is rejected.
	 */
	protected int[] getNextSafeTurnTile(CharacterEntity character) {
		final int row = character.getTileRow();
		final int col = character.getTileCol();
		final int dir = character.getDir();
		if (dir == MOVE_DIRECTION_NONE) {
			return null;
		}
		final int select = mRandom.nextBoolean() ? 1 : -1;
		switch (dir) {
		case MOVE_DIRECTION_UP:
		case MOVE_DIRECTION_DOWN:
			if (isTileReadyForWalk(row, col - select)
					&& !isTileWithDanger(row, col - select)) {
				NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] = row;
				NEXT_TILE_INDEX_TMP[TILE_INDEX_COL] = col - select;
			} else if (isTileReadyForWalk(row, col + select)
					&& !isTileWithDanger(row, col + select)) {
				NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] = row;
				NEXT_TILE_INDEX_TMP[TILE_INDEX_COL] = col + select;
			} else {
				return null;
			}
			break;
		case MOVE_DIRECTION_LEFT:
		case MOVE_DIRECTION_RIGHT:
			if (isTileReadyForWalk(row - select, col)
					&& !isTileWithDanger(row - select, col)) {
				NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] = row - select;
				NEXT_TILE_INDEX_TMP[TILE_INDEX_COL] = col;
			} else if (isTileReadyForWalk(row + select, col)
					&& !isTileWithDanger(row + select, col)) {
				NEXT_TILE_INDEX_TMP[TILE_INDEX_ROW] = row + select;
				NEXT_TILE_INDEX_TMP[TILE_INDEX_COL] = col;
			} else {
				return null;
			}	
			break;
		default:
			assert false : "Shouldn't be here!";
		}
		return NEXT_TILE_INDEX_TMP;
	}
	
	/**
	 * Fallback order is safe side turn, step back, then any walkable neighbour; the last two do
	 * not check for danger. Null only when no orthogonal neighbour is walkable.
	 */
	protected final int[] escapeFromDanger(CharacterEntity character) {
		int[] nextTile = getNextSafeTurnTile(character);
		if (nextTile == null) {			
			// not free tile, just going back...
			nextTile = goBackward(character);
			if (nextTile == null) {
				// can't backward, there are obstacle, random others
				nextTile = getNextEmptyNeighborTile(character);
				if (nextTile != null) {
					return nextTile;
				} else {
					// can't go, no other direction
					return null;
				}
			} else {
				return nextTile;
			}
		} else {
			return nextTile;
		}
	}
}
