/*
 * Gold coin: uses the gold-coin tiled texture, and acquiring it gives the player 200 score through
 * ItemCoin.onAcquire.
 */
package com.valberia.fruitpopzzc.map.entity.items;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;

public class ItemCoinGold extends ItemCoin {

	public ItemCoinGold(BMTMap map, int row, int col) {
		super(map, row, col, BMTResourceFactory.getInstance().getTiledTextureRegion(TEXTURE_REGION_ITEM_GOLD_COIN));
	}

	@Override
	protected int getCoinScore() {
		return 200;
	}
}
