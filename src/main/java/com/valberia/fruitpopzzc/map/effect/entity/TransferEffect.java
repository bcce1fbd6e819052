package com.valberia.fruitpopzzc.map.effect.entity;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.BMTTile;
import com.valberia.fruitpopzzc.map.effect.entity.adt.BaseEntityEffect;
import com.valberia.fruitpopzzc.map.entity.adt.ITileEntity;
import com.valberia.fruitpopzzc.map.utils.BMTHelper;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.Shape;

/**
 * Moves its entity at a constant velocity, in pixels per second, on each update, snapping it
 * against tiles whose status matches TILE_STATUS_MASK_TILE_NO_ENTRANCE.
 */
public class TransferEffect extends BaseEntityEffect{
	private final float mVelocityX;
	private final float mVelocityY;
	
	public TransferEffect(final ITileEntity tileEntity, float velocityX, float velocityY){
		super(tileEntity);
		mVelocityX = velocityX;
		mVelocityY = velocityY;
	}
	
	@Override
	public final boolean isForegroundDraw() {
		return false;
	}
	
	@Override
	public final boolean isForegroundUpdate() {
		return false;
	}
	
	@Override
	public void draw(GL10 pGL, Camera pCamera) {
		
	}
	
	@Override
	public void update(float pSecondsElapsed) {
		// A zero velocity makes every update a no-op.
		if(mVelocityX == 0f && mVelocityY == 0f){
			return;
		}
		
		float offsetX = mVelocityX * pSecondsElapsed;
		float offsetY = mVelocityY * pSecondsElapsed;
		
		final BMTMap map = mEntity.getBMTMap();
		final Shape shape = (Shape)(mEntity);
		if(offsetX != 0f){
			// Probes the leading edge: the left edge when moving left, the right edge when moving
			// right.
			float probeOffsetX = offsetX < 0f ? 0f : offsetX > 0f ? (shape.getWidth() - Float.MIN_VALUE) : (shape.getWidth() / 2f);
			
			final int col = BMTHelper.convertImageXtoCol(shape.getX() + probeOffsetX, map);
			final BMTTile tile = map.getTile(mEntity.getTileRow(), col);
			if(tile.testStatus(TILE_STATUS_MASK_TILE_NO_ENTRANCE)){
				// snap to the edge of the next tile when crossing into it
				if(col != mEntity.getTileCol()){
					// Moving right puts the right edge on the blocking column's left edge. Moving
					// left puts the left edge on its right edge. Tile width 32, col 5 and width 30
					// give x=130 when moving right.
					float x = offsetX > 0f ? (col * map.getTileWidth() - shape.getWidth()) : ((col + 1) * map.getTileWidth());
					offsetX = 0f;
					shape.setPosition(x, shape.getY());
				}
			}
		}
		if(offsetY != 0f){
			// Moving up probes a point one tile height above the entity's bottom, and moving down
			// probes the bottom edge.
			float probeOffsetY = offsetY < 0f ? (shape.getHeight() - map.getTileHeight()) : offsetY > 0f ? (shape.getHeight() - Float.MIN_VALUE) : (shape.getHeight() + mEntity.getFootOffset());
			final int row = BMTHelper.convertImageYtoRow(shape.getY() + probeOffsetY, map);
			final BMTTile tile = map.getTile(row, mEntity.getTileCol());
			if(tile.testStatus(TILE_STATUS_MASK_TILE_NO_ENTRANCE)){
				if(row != mEntity.getTileRow()){
					// Moving up puts the bottom edge one tile below the blocking row. Tile height
					// 32, row 3 and height 40 give y=5*32-40=120.
					float y = offsetY > 0f ? (row * map.getTileHeight() - shape.getHeight()) : ((row + 2) * map.getTileHeight() - shape.getHeight());
					offsetY = 0f;
					shape.setPosition(shape.getX(), y);
				}
			}
		}
		// An axis snapped above is already placed, so its offset is zero here and it is not moved
		// again.
		if(offsetX != 0f || offsetY != 0f){
			mEntity.move(offsetX, offsetY);
		}
	}
}
