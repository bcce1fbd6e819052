/*
 * Shared base for action strategies that holds the map and bounds-checks tile queries before
 * testing status bits. Off-map coordinates count as neither ready nor matching, so subclasses can
 * probe the neighbours of edge tiles without their own range checks.
 */
package com.valberia.fruitpopzzc.map.entity.characters.ai.action;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterConstants;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;
import com.valberia.fruitpopzzc.map.entity.characters.ai.IAIAction;
import com.valberia.fruitpopzzc.map.utils.BMTConstants;

import java.util.Random;

public abstract class BaseAIAction implements IAIAction, BMTConstants, CharacterConstants {

	protected static final Random mRandom = new Random();
	protected final BMTMap mBMTMap;
	
	public BaseAIAction(BMTMap map) {
		mBMTMap = map;
	}
	
	/**
	 * False outside the map, so the character never acts off the grid; otherwise true unless the
	 * tile tests TILE_STATUS_MASK_NO_FOR_ACTION.
	 */
	protected final boolean isTileReadyForAction(int row, int col) {
		if (row < 0 || row > mBMTMap.getRowCount() - 1
			|| col < 0 || col > mBMTMap.getColCount() - 1) {
			return false;
		}
		return !mBMTMap.testTileStatus(row, col, TILE_STATUS_MASK_NO_FOR_ACTION);
	}

	/**
	 * Bounds-checked status test: an off-map tile never matches, so a neighbour past the edge
	 * counts as not having the status.
	 */
	protected final boolean testTile(int row, int col, int tileStatus) {
		if (row < 0 || row > mBMTMap.getRowCount() - 1
			|| col < 0 || col > mBMTMap.getColCount() - 1) {
			return false;
		}
		return mBMTMap.testTileStatus(row, col, tileStatus);
	}
	
	/**
	 * Checks the four orthogonal neighbours in the order left, right, up, down against the mask
	 * 780 and stops at the first match. Diagonals are not checked, and off-map neighbours never
	 * match because testTile rejects them.
	 */
	protected boolean isNeighborTileHasObstacle(CharacterEntity character) {
		final int row = character.getTileRow();
		final int col = character.getTileCol();
		if (testTile(row, col - 1, 780)) {
			return true;
		} else if (testTile(row, col + 1, 780)) {
			return true;
		} else if (testTile(row - 1, col, 780)) {
			return true;
		} else if (testTile(row + 1, col, 780)) {
			return true;
		}
		return false;
	}
}
