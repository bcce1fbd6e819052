/*
 * Represents one grid cell of the map as an AndEngine layer that holds the entities standing on
 * it, a bit-mask status and a list of tile effects. Status bits are ORed in and cleared by mask.
 * Masks that touch TILE_STATUS_MASK_NEED_COUNTER are reference-counted, so stacked sources clear
 * only after the last removal. The overridden add and remove methods notify each entity through
 * onAddedToTile and onRemovedFromTile. The typed getters scan those same entities for the first
 * one of a given kind.
 */
package com.valberia.fruitpopzzc.map;

import android.util.SparseArray;

import com.valberia.fruitpopzzc.map.effect.tile.adt.ITileEffect;
import com.valberia.fruitpopzzc.map.entity.adt.ITileEntity;
import com.valberia.fruitpopzzc.map.entity.items.Item;
import com.valberia.fruitpopzzc.map.entity.objects.Obstacle;
import com.valberia.fruitpopzzc.map.utils.BMTConstants;
import com.valberia.fruitpopzzc.map.weapon.bullets.Bomb;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.layer.DynamicCapacityLayer;

public class BMTTile extends DynamicCapacityLayer implements BMTConstants{
	/**
	 * Grid position is fixed at construction and has no setters.
	 */
	private int mRow, mCol;
	
	private static final int CAPACITY_DEFAULT = 4;
	
	private int mStatus = 0;
	/**
	 * Reference counts keyed by the whole mask value passed to setStatus, not by single bits.
	 */
	private final SparseArray<Integer> mStatusCounter = new SparseArray<Integer>(CAPACITY_DEFAULT);
	
	protected List<ITileEffect> mEffects = new ArrayList<ITileEffect>(CAPACITY_DEFAULT);
	
	public BMTTile(final int row, final int col, final int pExpectedCapacity){
		super(pExpectedCapacity);
		mRow = row;
		mCol = col;
	}
	
	public BMTTile(final int row, final int col){
		this(row, col, CAPACITY_DEFAULT);
	}
	
	/**
	 * ORs the mask into the status. Masks that overlap TILE_STATUS_MASK_NEED_COUNTER also get a
	 * counter keyed by the exact mask value, so a mask set twice needs two removes.
	 */
	public final void setStatus(final int statusMask){
		mStatus |= statusMask;
		// stackable statuses are reference-counted so they are only cleared after the last removal
		if((statusMask & TILE_STATUS_MASK_NEED_COUNTER) > 0){
			Integer counter = mStatusCounter.get(statusMask);
			counter = counter == null ?  1 : counter + 1;
			mStatusCounter.put(statusMask, counter);
		}
	}
	
	/**
	 * A counted mask drops one reference and clears its bits only when the count reaches zero. For
	 * example, setStatus(m) twice then removeStatus(m) leaves a count of 1 and the bits still set.
	 * Other masks clear at once.
	 */
	public final void removeStatus(final int statusMask){
		if((statusMask & TILE_STATUS_MASK_NEED_COUNTER) > 0){
			Integer counter = mStatusCounter.get(statusMask);
			counter--;
			mStatusCounter.put(statusMask, counter);
			if(counter <= 0){
				mStatus &= ~statusMask;
			}
		}else{
			mStatus &= ~statusMask;
		}
	}
	
	/**
	 * True when any bit of the mask is set, not only when all of them are.
	 */
	public final boolean testStatus(final int statusMask){
		return (mStatus & statusMask) > 0;
	}
	
	public final int getRow(){
		return mRow;
	}
	
	public final int getCol(){
		return mCol;
	}
	
	/**
	 * Returns the entity with the lowest index that is an Item, or null if there is none. Every
	 * entity on the tile must implement ITileEntity or the cast throws.
	 */
	public final Item getItem(){
		Item item = null;
		for(int i = 0; i < getEntityCount(); i++){
			ITileEntity tileEntity = (ITileEntity)getEntity(i);
			if(tileEntity instanceof Item){
				item = (Item)tileEntity;
				break;
			}
		}
		return item;
	}
	
	public final Bomb getBomb(){
		Bomb bomb = null;
		for(int i = 0; i < getEntityCount(); i++){
			ITileEntity tileEntity = (ITileEntity)getEntity(i);
			if(tileEntity instanceof Bomb){
				bomb = (Bomb)tileEntity;
				break;
			}
		}
		return bomb;
	}
	
	public final Obstacle getObstacle(){
		Obstacle obstacle = null;
		for(int i = 0; i < getEntityCount(); i++){
			ITileEntity tileEntity = (ITileEntity)getEntity(i);
			if(tileEntity instanceof Obstacle){
				obstacle = (Obstacle)tileEntity;
				break;
			}
		}
		return obstacle;
	}
	
	public final void addEffect(ITileEffect effect){
		mEffects.add(effect);
	}
	
	public final void removeEffect(ITileEffect effect){
		mEffects.remove(effect);
	}
	
	/**
	 * Returns the live list, so changes made by the caller change the tile's effects.
	 */
	public final List<ITileEffect> getEffects(){
		return mEffects;
	}
	
	@Override
	public void addEntity(IEntity pEntity){
		// Duplicates are found by reference. A repeat add returns early, so onAddedToTile runs
		// once per entity.
		for(int i = 0; i < getEntityCount(); i++){
			if(getEntity(i) == pEntity){
				return;
			}
		}
		super.addEntity(pEntity);
		ITileEntity tileEntity = (ITileEntity)pEntity;
		tileEntity.onAddedToTile(this);
	}
	
	@Override
	public boolean removeEntity(IEntity pEntity){
		ITileEntity tileEntity = (ITileEntity)pEntity;
		// The callback fires only when the layer actually held and removed the entity.
		boolean isRemoved = super.removeEntity(pEntity);
		if(isRemoved){
			tileEntity.onRemovedFromTile(this);
		}
		return isRemoved;
	}
}
