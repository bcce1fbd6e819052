/*
 * Coin item that draws its own animated coin and a shadow instead of Item's sprite and bubble,
 * because the constructor sets mIsSpriteReplaced. Each update advances the coin animation. Each
 * draw paints the shadow first and then the coin, so the coin sits over the shadow. Subclasses
 * choose the texture and return the score; acquiring adds that score only for the player.
 */
package com.valberia.fruitpopzzc.map.entity.items;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public abstract class ItemCoin extends ItemPositive {
	/**
	 * Milliseconds per animation frame, passed to animate with looping on.
	 */
	protected static final long ANIMATION_FRAME_TIME = 100;

	protected abstract int getCoinScore();

	private AnimatedSprite mCoin;
	private Sprite mShadow;

	public ItemCoin(BMTMap map, int row, int col, TiledTextureRegion coinTextureRegion) {
		super(map, row, col, ITEM_WIDTH, ITEM_HEIGHT, BMTResourceFactory.getInstance().getTextureRegion(6));
		// Placed at col*32, row*32; for example, row 2 and col 3 give (96, 64).
		mCoin = new AnimatedSprite(col * 32, row * 32, coinTextureRegion, BMTResourceFactory.getInstance().getVertexBuffer(ITEM_WIDTH, ITEM_HEIGHT));
		mCoin.animate(ANIMATION_FRAME_TIME, true);
		TextureRegion textureRegion = BMTResourceFactory.getInstance().getTextureRegion(TEXTURE_REGION_ITEM_SHADOW);
		RectangleVertexBuffer sharedVertexBuffer = BMTResourceFactory.getInstance().getVertexBuffer(textureRegion.getWidth(), textureRegion.getHeight());
		mShadow = new Sprite(0.0f, 0.0f, textureRegion, sharedVertexBuffer);
		// Standard alpha blending, so the shadow's transparent pixels let the scene show through.
		mShadow.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		syncShadowPos();
		mIsSpriteReplaced = true;
	}

	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		// With the sprite replaced, Item's draw does nothing here; only the shadow and the coin
		// below are painted.
		super.onManagedDraw(pGL, pCamera);
		mShadow.onDraw(pGL, pCamera);
		mCoin.onDraw(pGL, pCamera);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// Without this call the coin would stay on its first frame.
		mCoin.onUpdate(pSecondsElapsed);
	}

	@Override
	protected void onAcquire(CharacterEntity character) {
		// Other characters can take the coin but earn no score.
		if (character == mBMTMap.getPlayer()) {
			mBMTMap.addScore(getCoinScore(), this);
		}
	}

	private void syncShadowPos() {
		// Centred horizontally and bottom-aligned to the entity's position at construction; it is
		// not updated afterwards.
		mShadow.setPosition(getX() + ((getWidth() - mShadow.getWidth()) / 2), getY() + getHeight() - mShadow.getHeight());
	}
}
