/*
 * Turns map pixel positions into tile column and row indices clamped to the map's grid, and keeps
 * a shape inside the map by clamping its position and stopping any velocity that points outward.
 * It also opens other screens from the running FruitPop activity and logs the same analytics event
 * for each. The methods share only the static scratch array used for tile indices.
 */
package com.valberia.fruitpopzzc.map.utils;

import android.content.Intent;
import android.net.Uri;

import com.valberia.fruitpopzzc.FruitPop;
import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.moregames.MoreGames;
import com.mobclick.android.MobclickAgent;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.util.MathUtils;

public class BMTHelper implements BMTConstants {
	
	/**
	 * Shared result buffer for convertPosToTileIndex: each call overwrites both entries, so a
	 * caller must read the column and row before the next call.
	 */
	private static final int[] TILE_INDEX_TMP = new int[2];
	
	public static int convertImageXtoCol(final float pX, final BMTMap bmtMap) {
		// Truncates toward zero and then clamps; with tile width 32 and 10 columns, pX 70 gives 2,
		// pX -5 gives 0, and pX 400 gives 12, clamped to 9.
		return MathUtils.bringToBounds(0,  bmtMap.getColCount() - 1, (int) (pX / bmtMap.getTileWidth()));
	}
	
	public static int convertImageYtoRow(final float pY, final BMTMap bmtMap) {
		return MathUtils.bringToBounds(0,  bmtMap.getRowCount() - 1, (int) (pY / bmtMap.getTileHeight()));
	}
	
	public static int[] convertPosToTileIndex(final float imageX, final float imageY, final BMTMap bmtMap) {
		TILE_INDEX_TMP[TILE_INDEX_COL] = BMTHelper.convertImageXtoCol(imageX, bmtMap);
		TILE_INDEX_TMP[TILE_INDEX_ROW] = BMTHelper.convertImageYtoRow(imageY, bmtMap);
		
		// Returns the shared static array rather than a new one.
		return TILE_INDEX_TMP;
	}
	
	/**
	 * Each axis is handled on its own, and the low edge is checked first. Only velocity that
	 * points out of the map is zeroed, so a shape pressed against an edge can still move back
	 * inward.
	 */
	public static void ensureInMap(final Shape shape, final BMTMap bmtMap) {
		final float minX = 0, minY = 0;
		float x = shape.getX(), y = shape.getY();
		
		if (x <= minX) {
			if (shape.getVelocityX() < 0.0f) {
				shape.setVelocityX(0.0f);
			}
			x = minX;
		} else if (shape.getWidth() + x >= bmtMap.getWidth()) {
			if (shape.getVelocityX() > 0.0f) {
				shape.setVelocityX(0.0f);
			}
			x = bmtMap.getWidth() - shape.getWidth();
		}
		
		if (y <= minY) {
			if (shape.getVelocityY() < 0.0f) {
				shape.setVelocityY(0.0f);
			}
			y = minY;
		} else if (shape.getHeight() + y >= bmtMap.getHeight()) {
			if (shape.getVelocityY() > 0.0f) {
				shape.setVelocityY(0.0f);
			}
			y = bmtMap.getHeight() - shape.getHeight();
		}
		// Called even when nothing was clamped, which rewrites the unchanged position.
		shape.setPosition(x, y);
	}
	
	public static final String URI_EZJOY_GAMES_IN_MARKET = "http://games.example/";
	
	
	public static void invokeWebBrowser() {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData(Uri.parse(URI_EZJOY_GAMES_IN_MARKET));
		// Needs FruitPop.instance to be set. Both launch methods log the same event name.
		FruitPop.instance.startActivity(intent);
		MobclickAgent.onEvent(FruitPop.instance, "ad_moregame");
	}
	
	public static void invokeMoreGames() {
		final Intent intent = new Intent(FruitPop.instance, MoreGames.class);
		FruitPop.instance.startActivity(intent);
		MobclickAgent.onEvent(FruitPop.instance, "ad_moregame");
	}

}
