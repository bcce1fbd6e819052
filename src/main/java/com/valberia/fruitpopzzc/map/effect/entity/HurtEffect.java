package com.valberia.fruitpopzzc.map.effect.entity;

import com.valberia.fruitpopzzc.map.effect.entity.adt.BaseEntityEffect;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;

public abstract class HurtEffect extends BaseEntityEffect {
	private final int mStatusMask;
	
	/**
	 * The mask is fixed at construction. It is 2097152 if the entity has any bit of 0x1400 set,
	 * otherwise 1048576. Later status changes do not alter it.
	 */
	public HurtEffect(final CharacterEntity characterEntity) {
		super(characterEntity);
		if((mEntity.getStatusMask() & 0x1400) > 0){
			mStatusMask = 2097152;
		}else{
			mStatusMask = 1048576;
		}
	}
	
	@Override
	public int getStatusMask(){
		return mStatusMask;
	}
}
