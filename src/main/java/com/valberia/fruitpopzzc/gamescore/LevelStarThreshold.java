/*
 * Plain holder for the three star limits, with no behaviour of its own.
 */
package com.valberia.fruitpopzzc.gamescore;

/**
 * Ascending minimum final scores for 1, 2 and 3 stars, read from the map's StarThreshold.
 */
public class LevelStarThreshold {
	public int threshold1;
	public int threshold2;
	public int threshold3;
}
