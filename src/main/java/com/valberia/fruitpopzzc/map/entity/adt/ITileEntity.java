/*
 * Contract for objects placed on the map grid: cell coordinates, layer and z order, a status mask
 * published to tiles, an effect list, the callbacks a tile makes when the entity joins or leaves
 * it, and movement and destruction.
 */
package com.valberia.fruitpopzzc.map.entity.adt;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.BMTTile;
import com.valberia.fruitpopzzc.map.effect.entity.adt.IEntityEffect;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;

import java.util.List;

public interface ITileEntity {
	public int getLayer();

	public void setLayer(int layer);

	public int getTileRow();

	public int getTileCol();

	public float getTileCenterX();

	public float getTileCenterY();

	/**
	 * Extra vertical offset added below the bottom edge when AnimatedTileEntity locates its cell
	 * from its position.
	 */
	public float getFootOffset();

	public BMTMap getBMTMap();

	public boolean isAddedToMap();

	void setTile(ITileEntity pCellEntity);

	public void setTile(int row, int col);

	public int getEntityZ();

	public int getStatusMask();

	public boolean isAcceptEffect();

	public void onAddedToTile(BMTTile tile);

	public void onRemovedFromTile(BMTTile tile);

	public boolean isInSameCell(ITileEntity pCellEntity);

	public void addEffect(IEntityEffect effect);

	public void removeEffect(IEntityEffect effect);

	public List<IEntityEffect> getEffects();

	public void destroy(CharacterEntity characterEntity);

	public void move(float offsetX, float offsetY);
}
