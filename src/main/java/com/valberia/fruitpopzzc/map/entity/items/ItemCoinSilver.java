/*
 * Silver coin: uses the silver-coin tiled texture, and acquiring it gives the player 100 score
 * through ItemCoin.onAcquire.
 */
package com.valberia.fruitpopzzc.map.entity.items;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;

public class ItemCoinSilver extends ItemCoin {

	public ItemCoinSilver(BMTMap map, int row, int col) {
		super(map, row, col, BMTResourceFactory.getInstance().getTiledTextureRegion(TEXTURE_REGION_ITEM_SILVER_COIN));
	}

	@Override
	protected int getCoinScore() {
		return 100;
	}
}
