/*
 * Chooses a chasing character's next tile by searching depth-first from its tile to the player's
 * tile and stepping onto the first tile of the route it finds. Each decideNextTile call rebuilds
 * the walkable grid from the map's tile status, adds the character's tile to a five-entry history,
 * clears the route and starts findNextTileOnPath. findNextTileOnPath picks one of four
 * direction-order methods by where the player lies, and those methods call back into it for each
 * neighbour they enter. They add tiles to the shared route list as they advance and remove them as
 * they backtrack. When no route exists, the parent class's bomb-dodging move decides instead.
 */
package com.valberia.fruitpopzzc.map.entity.characters.ai.move;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;
import com.valberia.fruitpopzzc.map.entity.characters.player.Player;

import java.util.ArrayList;
import java.util.List;

public class FullPathTrackMove extends DodgeBombMove {

	/**
	 * Values stored in dynamicTiles; the search only enters cells holding ROAD_TILE.
	 */
	private static final int ROAD_TILE = 0;
	private static final int BLOCK_TILE = 1;
	
	/**
	 * Route of the current search as "row_col" strings, from the first step after the character's
	 * tile up to and including the player's tile. It is cleared at the start of each decision,
	 * grows as the search advances and shrinks as it backtracks.
	 */
	List<String> path = new ArrayList<String>();
	/**
	 * Holds up to the five most recent tiles the character stood on when a decision was made.
	 * Unlike path it survives between calls, so the search first tries to avoid walking back over
	 * them.
	 */
	List<String> recentPath = new ArrayList<String>();
	
	BMTMap map;
	int rowCount;
    int colCount;
    /**
     * Per-call snapshot of walkable cells, sized once from the map's row and column counts. The
     * search also writes BLOCK_TILE into it to mark the start tile and dead ends.
     */
    int[][] dynamicTiles;
    
	public FullPathTrackMove(BMTMap map) {
		super(map);
		
		this.map = map;
		
		rowCount = map.getRowCount();
        colCount = map.getColCount();
		dynamicTiles = new int[rowCount][colCount];
	}

	@Override
	public int[] decideNextTile(CharacterEntity character) {
		// Rebuilt on every call, because otherwise dead ends marked by the previous search and
		// tiles whose status has since changed would carry over into this one.
		for (int i=0;i<rowCount;i++){
			for (int j=0;j<colCount;j++){
				// tiles carrying any of these status bits are not walkable
				if (map.testTileStatus(i, j, TILE_STATUS_MASK_TILE_NO_ENTRANCE)) {
					dynamicTiles[i][j] = BLOCK_TILE;
				} else {
					dynamicTiles[i][j] = ROAD_TILE;
				}
			}
		}
		
		int initRow = character.getTileRow();
    	int initCol = character.getTileCol();
    	// The start tile is blocked so that no branch of the search steps back onto it and loops.
    	dynamicTiles[initRow][initCol] = BLOCK_TILE;
    	// Recorded before the search runs, so the current tile is also in recentPath while
    	// searching.
    	updateRecentPath(initRow+"_"+initCol);
    	
    	path.clear();
    	
    	Player player = character.getBMTMap().getPlayer();
    	int[] nextTile = new int[2];

        // Only the first step of the route is used; the whole search runs again on the next call.
        if (findNextTileOnPath(initRow, initCol, player.getTileRow(), player.getTileCol())){
        	// An empty route after success means the very first equality check matched, so the
        	// character already stands on the player's tile and that tile is returned.
        	if (path.isEmpty()) {
        		nextTile[TILE_INDEX_ROW] = player.getTileRow();
        		nextTile[TILE_INDEX_COL] = player.getTileCol();
        	} else {
        		// Example: character at 5,5 and player at 3,5 with open tiles above; the search
        		// adds "4_5" then "3_5", so "4_5" is split into row 4, column 5.
        		String[] tileIndexes = path.get(0).split("_");
        		nextTile[TILE_INDEX_ROW] = Integer.parseInt(tileIndexes[0]);
        		nextTile[TILE_INDEX_COL] = Integer.parseInt(tileIndexes[1]);
        	}
        } else {
        	nextTile = super.decideNextTile(character);
        }
		return nextTile;
	}
	
	/**
	 * Once five entries are held, the oldest is dropped before appending, so at most five remain.
	 * The same tile is appended again when the character has not moved, so repeats can fill
	 * several slots.
	 */
	private void updateRecentPath(String recentTile) {
		if (recentPath.size() == 5) {
			recentPath.remove(0);
			recentPath.add(recentTile);
		} else {
			recentPath.add(recentTile);
		}
	}
	
	/**
	 * Returns true once the search reaches the player's tile, leaving the route in path. Each
	 * branch picks a direction order that starts toward the player (smaller row counts as up):
	 * player above and left or straight above goes up first; left on the same row or below goes
	 * left first; right on the same row or above goes right first; below and right or straight
	 * below goes down first.
	 */
	private boolean findNextTileOnPath(int row, int col, int playerRow, int playerCol) {
		if ((row == playerRow) && (col == playerCol)) {
			return true;
		} else if (row > playerRow && col >= playerCol) {
			//up,left,right,down
			return goUpLeftRightDown(row, col, playerRow, playerCol);
		} else if (row <= playerRow && col > playerCol) {
			//left,down,up,right
			return goLeftDownUpRight(row, col, playerRow, playerCol);
		} else if (row >= playerRow && col < playerCol) {
			//right,up,down,left
			return goRightUpDownLeft(row, col, playerRow, playerCol);
		} else if (row < playerRow && col <= playerCol) {
			//down,right,left,up
			return goDownRightLeftUp(row, col, playerRow, playerCol);
		}
		
		return false;
	}
	
	/**
	 * Tries the neighbours in the order up, left, right, down, first skipping tiles in recentPath
	 * and then allowing them. A neighbour that failed in the first pass was already blocked by its
	 * own recursive call, so in effect the second pass only explores neighbours that recentPath
	 * had excluded. Failed neighbours are removed from path again so it holds only the live route.
	 * If every option fails, the current tile is blocked so no other branch of this search
	 * re-explores it.
	 */
	private boolean goUpLeftRightDown(int row, int col, int playerRow, int playerCol ){
		if (dynamicTiles[row-1][col] == ROAD_TILE && !path.contains((row-1)+"_"+col)
				&& !recentPath.contains((row-1)+"_"+col)) {
			path.add((row-1)+"_"+col);
			if (findNextTileOnPath(row-1, col, playerRow, playerCol)) {
				return true;
			}
			
			// remove gets a String here, so the entry is removed by value; the contains check
			// above keeps each tile in path at most once.
			path.remove((row-1)+"_"+col);
		}
		
		if (dynamicTiles[row][col-1] == ROAD_TILE && !path.contains(row+"_"+(col-1))
				&& !recentPath.contains(row+"_"+(col-1))) {
			path.add(row+"_"+(col-1));
			if (findNextTileOnPath(row, col-1, playerRow, playerCol)) {
				return true;
			}
			
			path.remove(row+"_"+(col-1));
		}
		
		if (dynamicTiles[row][col+1] == ROAD_TILE && !path.contains(row+"_"+(col+1))
				&& !recentPath.contains(row+"_"+(col+1))) {
			path.add(row+"_"+(col+1));
			if (findNextTileOnPath(row, col+1, playerRow, playerCol)) {
				return true;
			}
			
			path.remove(row+"_"+(col+1));
		}
		
		if (dynamicTiles[row+1][col] == ROAD_TILE && !path.contains((row+1)+"_"+col)
				&& !recentPath.contains((row+1)+"_"+col)) {
			path.add((row+1)+"_"+col);
			if (findNextTileOnPath(row+1, col, playerRow, playerCol)) {
				return true;
			}
			
			path.remove((row+1)+"_"+col);
		}
		
		// Second pass: tiles in recentPath are now allowed, so the character may walk back over
		// them when no fresh route exists.
		if (dynamicTiles[row-1][col] == ROAD_TILE && !path.contains((row-1)+"_"+col)) {
			path.add((row-1)+"_"+col);
			if (findNextTileOnPath(row-1, col, playerRow, playerCol)) {
				return true;
			}
			
			path.remove((row-1)+"_"+col);
		}
		
		if (dynamicTiles[row][col-1] == ROAD_TILE && !path.contains(row+"_"+(col-1))) {
			path.add(row+"_"+(col-1));
			if (findNextTileOnPath(row, col-1, playerRow, playerCol)) {
				return true;
			}
			
			path.remove(row+"_"+(col-1));
		}
		
		if (dynamicTiles[row][col+1] == ROAD_TILE && !path.contains(row+"_"+(col+1))) {
			path.add(row+"_"+(col+1));
			if (findNextTileOnPath(row, col+1, playerRow, playerCol)) {
				return true;
			}
			
			path.remove(row+"_"+(col+1));
		}
		
		if (dynamicTiles[row+1][col] == ROAD_TILE && !path.contains((row+1)+"_"+col)) {
			path.add((row+1)+"_"+col);
			if (findNextTileOnPath(row+1, col, playerRow, playerCol)) {
				return true;
			}
			
			path.remove((row+1)+"_"+col);
		}
		
		// Dead end recorded for the rest of this search only; dynamicTiles is rebuilt on the next
		// decideNextTile call.
		dynamicTiles[row][col] = BLOCK_TILE;
		return false;
	}
	
	/**
	 * Same two-pass scheme as goUpLeftRightDown with the order left, down, up, right, used when
	 * the player is to the left on the same row or below.
	 */
	private boolean goLeftDownUpRight(int row, int col, int playerRow, int playerCol ){
		if (dynamicTiles[row][col-1] == ROAD_TILE && !path.contains(row+"_"+(col-1))
				&& !recentPath.contains(row+"_"+(col-1))) {
			path.add(row+"_"+(col-1));
			if (findNextTileOnPath(row, col-1, playerRow, playerCol)) {
				return true;
			}
			
			path.remove(row+"_"+(col-1));
		}
		
		if (dynamicTiles[row+1][col] == ROAD_TILE && !path.contains((row+1)+"_"+col)
				&& !recentPath.contains((row+1)+"_"+col)) {
			path.add((row+1)+"_"+col);
			if (findNextTileOnPath(row+1, col, playerRow, playerCol)) {
				return true;
			}
			
			path.remove((row+1)+"_"+col);
		}
		
		if (dynamicTiles[row-1][col] == ROAD_TILE && !path.contains((row-1)+"_"+col)
				&& !recentPath.contains((row-1)+"_"+col)) {
			path.add((row-1)+"_"+col);
			if (findNextTileOnPath(row-1, col, playerRow, playerCol)) {
				return true;
			}
			
			path.remove((row-1)+"_"+col);
		}
		
		if (dynamicTiles[row][col+1] == ROAD_TILE && !path.contains(row+"_"+(col+1))
				&& !recentPath.contains(row+"_"+(col+1))) {
			path.add(row+"_"+(col+1));
			if (findNextTileOnPath(row, col+1, playerRow, playerCol)) {
				return true;
			}
			
			path.remove(row+"_"+(col+1));
		}
		
		// Second pass, now allowing tiles that recentPath excluded above.
		if (dynamicTiles[row][col-1] == ROAD_TILE && !path.contains(row+"_"+(col-1))) {
			path.add(row+"_"+(col-1));
			if (findNextTileOnPath(row, col-1, playerRow, playerCol)) {
				return true;
			}
			
			path.remove(row+"_"+(col-1));
		}
		
		if (dynamicTiles[row+1][col] == ROAD_TILE && !path.contains((row+1)+"_"+col)) {
			path.add((row+1)+"_"+col);
			if (findNextTileOnPath(row+1, col, playerRow, playerCol)) {
				return true;
			}
			
			path.remove((row+1)+"_"+col);
		}
		
		if (dynamicTiles[row-1][col] == ROAD_TILE && !path.contains((row-1)+"_"+col)) {
			path.add((row-1)+"_"+col);
			if (findNextTileOnPath(row-1, col, playerRow, playerCol)) {
				return true;
			}
			
			path.remove((row-1)+"_"+col);
		}
		
		if (dynamicTiles[row][col+1] == ROAD_TILE && !path.contains(row+"_"+(col+1))) {
			path.add(row+"_"+(col+1));
			if (findNextTileOnPath(row, col+1, playerRow, playerCol)) {
				return true;
			}
			
			path.remove(row+"_"+(col+1));
		}
		
		dynamicTiles[row][col] = BLOCK_TILE;
		return false;
	}
	
	/**
	 * Same two-pass scheme with the order right, up, down, left, used when the player is to the
	 * right on the same row or above.
	 */
	private boolean goRightUpDownLeft(int row, int col, int playerRow, int playerCol ){
		if (dynamicTiles[row][col+1] == ROAD_TILE && !path.contains(row+"_"+(col+1))
				&& !recentPath.contains(row+"_"+(col+1))) {
			path.add(row+"_"+(col+1));
			if (findNextTileOnPath(row, col+1, playerRow, playerCol)) {
				return true;
			}
			
			path.remove(row+"_"+(col+1));
		}
		
		if (dynamicTiles[row-1][col] == ROAD_TILE && !path.contains((row-1)+"_"+col)
				&& !recentPath.contains((row-1)+"_"+col)) {
			path.add((row-1)+"_"+col);
			if (findNextTileOnPath(row-1, col, playerRow, playerCol)) {
				return true;
			}
			
			path.remove((row-1)+"_"+col);
		}
		
		if (dynamicTiles[row+1][col] == ROAD_TILE && !path.contains((row+1)+"_"+col)
				&& !recentPath.contains((row+1)+"_"+col)) {
			path.add((row+1)+"_"+col);
			if (findNextTileOnPath(row+1, col, playerRow, playerCol)) {
				return true;
			}
			
			path.remove((row+1)+"_"+col);
		}
		
		if (dynamicTiles[row][col-1] == ROAD_TILE && !path.contains(row+"_"+(col-1))
				&& !recentPath.contains(row+"_"+(col-1))) {
			path.add(row+"_"+(col-1));
			if (findNextTileOnPath(row, col-1, playerRow, playerCol)) {
				return true;
			}
			
			path.remove(row+"_"+(col-1));
		}
		
		if (dynamicTiles[row][col+1] == ROAD_TILE && !path.contains(row+"_"+(col+1))) {
			path.add(row+"_"+(col+1));
			if (findNextTileOnPath(row, col+1, playerRow, playerCol)) {
				return true;
			}
			
			path.remove(row+"_"+(col+1));
		}
		
		if (dynamicTiles[row-1][col] == ROAD_TILE && !path.contains((row-1)+"_"+col)) {
			path.add((row-1)+"_"+col);
			if (findNextTileOnPath(row-1, col, playerRow, playerCol)) {
				return true;
			}
			
			path.remove((row-1)+"_"+col);
		}
		
		if (dynamicTiles[row+1][col] == ROAD_TILE && !path.contains((row+1)+"_"+col)) {
			path.add((row+1)+"_"+col);
			if (findNextTileOnPath(row+1, col, playerRow, playerCol)) {
				return true;
			}
			
			path.remove((row+1)+"_"+col);
		}
		
		if (dynamicTiles[row][col-1] == ROAD_TILE && !path.contains(row+"_"+(col-1))) {
			path.add(row+"_"+(col-1));
			if (findNextTileOnPath(row, col-1, playerRow, playerCol)) {
				return true;
			}
			
			path.remove(row+"_"+(col-1));
		}
		
		dynamicTiles[row][col] = BLOCK_TILE;
		return false;
	}
	
	/**
	 * Same two-pass scheme with the order down, right, left, up, used when the player is below in
	 * the same column or below and to the right.
	 */
	private boolean goDownRightLeftUp(int row, int col, int playerRow, int playerCol ){
		if (dynamicTiles[row+1][col] == ROAD_TILE && !path.contains((row+1)+"_"+col)
				&& !recentPath.contains((row+1)+"_"+col)) {
			path.add((row+1)+"_"+col);
			if (findNextTileOnPath(row+1, col, playerRow, playerCol)) {
				return true;
			}
			
			path.remove((row+1)+"_"+col);
		}
		
		if (dynamicTiles[row][col+1] == ROAD_TILE && !path.contains(row+"_"+(col+1))
				&& !recentPath.contains(row+"_"+(col+1))) {
			path.add(row+"_"+(col+1));
			if (findNextTileOnPath(row, col+1, playerRow, playerCol)) {
				return true;
			}
			
			path.remove(row+"_"+(col+1));
		}
		
		if (dynamicTiles[row][col-1] == ROAD_TILE && !path.contains(row+"_"+(col-1))
				&& !recentPath.contains(row+"_"+(col-1))) {
			path.add(row+"_"+(col-1));
			if (findNextTileOnPath(row, col-1, playerRow, playerCol)) {
				return true;
			}
			
			path.remove(row+"_"+(col-1));
		}
		
		if (dynamicTiles[row-1][col] == ROAD_TILE && !path.contains((row-1)+"_"+col)
				&& !recentPath.contains((row-1)+"_"+col)) {
			path.add((row-1)+"_"+col);
			if (findNextTileOnPath(row-1, col, playerRow, playerCol)) {
				return true;
			}
			
			path.remove((row-1)+"_"+col);
		}
		
		if (dynamicTiles[row+1][col] == ROAD_TILE && !path.contains((row+1)+"_"+col)) {
			path.add((row+1)+"_"+col);
			if (findNextTileOnPath(row+1, col, playerRow, playerCol)) {
				return true;
			}
			
			path.remove((row+1)+"_"+col);
		}
		
		if (dynamicTiles[row][col+1] == ROAD_TILE && !path.contains(row+"_"+(col+1))) {
			path.add(row+"_"+(col+1));
			if (findNextTileOnPath(row, col+1, playerRow, playerCol)) {
				return true;
			}
			
			path.remove(row+"_"+(col+1));
		}
		
		if (dynamicTiles[row][col-1] == ROAD_TILE && !path.contains(row+"_"+(col-1))) {
			path.add(row+"_"+(col-1));
			if (findNextTileOnPath(row, col-1, playerRow, playerCol)) {
				return true;
			}
			
			path.remove(row+"_"+(col-1));
		}
		
		if (dynamicTiles[row-1][col] == ROAD_TILE && !path.contains((row-1)+"_"+col)) {
			path.add((row-1)+"_"+col);
			if (findNextTileOnPath(row-1, col, playerRow, playerCol)) {
				return true;
			}
			
			path.remove((row-1)+"_"+col);
		}
		
		dynamicTiles[row][col] = BLOCK_TILE;
		return false;
	}
}
