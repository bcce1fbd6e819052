package com.valberia.fruitpopzzc.map.effect.entity;

import com.valberia.fruitpopzzc.map.effect.entity.adt.BaseEntityEffect;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;

public abstract class HurtEffect extends BaseEntityEffect {
	private final int mStatusMask;
	
	/**
	 * The mask is fixed at construction. It is TILE_STATUS_MASK_EFFECT_HURT_ALLIANCE if the entity
	 * has any bit of TILE_STATUS_MASK_ENEMY set, otherwise TILE_STATUS_MASK_EFFECT_HURT_ENEMY. Later
	 * status changes do not alter it.
	 */
	public HurtEffect(final CharacterEntity characterEntity) {
		super(characterEntity);
		if((mEntity.getStatusMask() & TILE_STATUS_MASK_ENEMY) > 0){
			mStatusMask = TILE_STATUS_MASK_EFFECT_HURT_ALLIANCE;
		}else{
			mStatusMask = TILE_STATUS_MASK_EFFECT_HURT_ENEMY;
		}
	}
	
	@Override
	public int getStatusMask(){
		return mStatusMask;
	}
}
