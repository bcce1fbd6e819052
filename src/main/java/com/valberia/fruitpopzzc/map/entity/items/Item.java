/*
 * Base for items placed on a map tile. Once added to a tile, the item bobs up and down in an
 * endless loop and a bubble sprite is centred over it. A subclass can set mIsSpriteReplaced to
 * take over drawing itself. The bubble is not attached to a scene, so onManagedUpdate and
 * onManagedDraw advance and draw it by hand. Pickup goes through the final acquire, which hands
 * control to the subclass's onAcquire.
 */
package com.valberia.fruitpopzzc.map.entity.items;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.BMTTile;
import com.valberia.fruitpopzzc.map.entity.adt.TileEntity;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveYModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public abstract class Item extends TileEntity {
	/**
	 * Each half of the bob lasts this many seconds, so one full up-and-back cycle takes 2 seconds.
	 */
	private static float ANIMATE_MOVING_DURATION = 1.0f;
	private static int ANIMATE_MOVING_OFFSET = 5;

	public Item(BMTMap map, int row, int col, int pWidth, int pHeight, TextureRegion pTextureRegion) {
		super(map, row, col, pWidth, pHeight, pTextureRegion);
	}

	/**
	 * Must be true before onAddedToTile runs to skip this class's sprite, bob and bubble; ItemCoin
	 * sets it at the end of its constructor.
	 */
	protected boolean mIsSpriteReplaced = false;
	private Sprite mBubble;

	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		if (!mIsSpriteReplaced) {
			super.onManagedDraw(pGL, pCamera);
			// mBubble is created only in onAddedToTile, so this branch needs the item to be on a
			// tile before its first draw. Drawing it after the item puts it on top.
			mBubble.onDraw(pGL, pCamera);
		}
	}

	protected void onManagedUpdate(float pSecondsElapsed) {
		if (!mIsSpriteReplaced) {
			super.onManagedUpdate(pSecondsElapsed);
		}
		if (mBubble != null) {
			mBubble.onUpdate(pSecondsElapsed);
		}
	}

	public final int getEntityZ() {
		return Z_ORDER_ITEMS;
	}

	@Override
	public void onAddedToTile(BMTTile tile) {
		super.onAddedToTile(tile);
		if (!mIsSpriteReplaced) {
			// The rest position is mY at the time of adding; for example, mY 64 loops 64 to 59 and
			// back to 64.
			float itemFromY = mY;
			float itemToY = mY - ANIMATE_MOVING_OFFSET;
			this.addShapeModifier(new LoopShapeModifier(new SequenceShapeModifier(new MoveYModifier(ANIMATE_MOVING_DURATION, itemFromY, itemToY), new MoveYModifier(ANIMATE_MOVING_DURATION, itemToY,
					itemFromY))));
			TextureRegion textureRegion = BMTResourceFactory.getInstance().getTextureRegion(TEXTURE_REGION_ITEM_BUBBLE);
			RectangleVertexBuffer sharedVertexBuffer = BMTResourceFactory.getInstance().getVertexBuffer(textureRegion.getWidth(), textureRegion.getHeight());
			mBubble = new Sprite(0.0f, 0.0f, textureRegion, sharedVertexBuffer);
			// Centres the bubble on the item; for example, a 32-wide item with a 40-wide bubble
			// gives x = mX - 4.
			mBubble.setPosition(mX + (this.getWidth() - mBubble.getWidth()) / 2.0f, mY + (this.getHeight() - mBubble.getHeight()) / 2.0f);
			float bubbleFromY = mBubble.getY();
			float bubbleToY = mBubble.getY() - ANIMATE_MOVING_OFFSET;
			mBubble.addShapeModifier(new LoopShapeModifier(new SequenceShapeModifier(new MoveYModifier(ANIMATE_MOVING_DURATION, bubbleFromY, bubbleToY), new MoveYModifier(ANIMATE_MOVING_DURATION,
					bubbleToY, bubbleFromY))));
		}
	}

	public final void acquire(CharacterEntity character) {
		onAcquire(character);
	}

	protected abstract void onAcquire(CharacterEntity character);
}
