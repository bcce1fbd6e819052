/*
 * Short-lived flame tiles left by an exploding bomb. The constructor fixes the duration to
 * BOMB_FLAME_DURATION_DEFAULT and, by flame type, picks the texture frame, rotation and scale
 * animation. The center type also gets a bubble sprite that is drawn and updated alongside the
 * flame. Flames mark their tile with TILE_STATUS_MASK_BOMB_FLAME, and when the delay ends only a
 * center flame tells the weapon that the bomb is done.
 */
package com.valberia.fruitpopzzc.map.weapon.bullets;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;
import com.valberia.fruitpopzzc.map.weapon.Weapon;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

/**
 * Base class for flames. Flame types: BOMB_FLAME_CENTER, BOMB_FLAME_HORIZONTAL middle,
 * BOMB_FLAME_VERTICAL middle, BOMB_FLAME_END_LEFT, _END_RIGHT, _END_UP and _END_DOWN.
 */
public abstract class Flame extends Bullet
{
	/**
	 * Fixed at construction; Bomb checks it against BOMB_FLAME_ENDS to decide whether a passing
	 * middle flame replaces this one.
	 */
	private final int mFlameType;
	
	// scale of the flame while it burns
	private static final float SCALE_FROM = 0.7f;
	private static final float SCALE_TO = 1.0f;
	
	/**
	 * Only set for the center type and null otherwise, which the draw and update overrides check
	 * before touching it.
	 */
	private TiledSprite mBubble = null;
	
	public Flame(Weapon pWeapon, int pFlameType, BMTMap pBMTMap, int pTileRow, int pTileCol, TiledTextureRegion pTiledTextureRegion)
	{
		// Every flame lasts BOMB_FLAME_DURATION_DEFAULT, whatever duration the weapon uses.
		super(pWeapon, BOMB_FLAME_DURATION_DEFAULT, pBMTMap, pTileRow, pTileCol, pTiledTextureRegion);
		mFlameType = pFlameType;
		switch(mFlameType)
		{
		case BOMB_FLAME_CENTER:
			setCurrentTileIndex(BOMB_FLAME_TEXTURE_INDEX_CENTER);
			// Bubble
			final TiledTextureRegion bubbleTextureRegion = BMTResourceFactory.getInstance().getTiledTextureRegion(TEXTURE_REGION_WEAPON_FLAME_NORMAL);
			final RectangleVertexBuffer lVertexbuffer = BMTResourceFactory.getInstance().getVertexBuffer(bubbleTextureRegion.getTileWidth(), bubbleTextureRegion.getTileHeight());
			mBubble = new TiledSprite(0, 0, bubbleTextureRegion, lVertexbuffer);
			mBubble.setCurrentTileIndex(BOMB_FLAME_TEXTURE_INDEX_BUBBLE);
			// Centers the bubble on the flame by offsetting each axis by half the difference
			// between the two sizes.
			mBubble.setPosition( mX + (getWidth() - mBubble.getWidth()) / 2.0f,
					mY + (getHeight() - mBubble.getHeight()) / 2.0f);
			
			// The bubble grows from 1.0 to 1.5 over the flame's life, while the center flame
			// itself gets no scale modifier.
			mBubble.addShapeModifier(new ScaleModifier(getDuration(), 1.0f, SCALE_TO * 1.5f));
			break;
		case BOMB_FLAME_HORIZONTAL: // horizontal middle
			setCurrentTileIndex(BOMB_FLAME_TEXTURE_INDEX_MIDDLE);
			
			// X stays at 1.0 while Y grows from 0.7 to 1.0; the vertical case below is the same
			// segment turned 90 degrees, so it uses the same axes.
			addShapeModifier(new ScaleModifier(getDuration(), 1.0f, 1.0f, SCALE_FROM, SCALE_TO));
			break;
		case BOMB_FLAME_VERTICAL: // vertical middle
			setCurrentTileIndex(BOMB_FLAME_TEXTURE_INDEX_MIDDLE);
			//ROTATE
			setRotation(90);
			
			addShapeModifier(new ScaleModifier(getDuration(), 1.0f, 1.0f, SCALE_FROM, SCALE_TO));
			break;
		case BOMB_FLAME_END_LEFT: // left end
			setCurrentTileIndex(BOMB_FLAME_TEXTURE_INDEX_END);
			//ROTATE
			setRotation(180);
			
			// Scale is anchored at the middle of the local left edge, so with both axes growing
			// from 0.7 to 1.0 the end grows away from that edge; the rotation sets which way it
			// points.
			setScaleCenter(0.0f, getHeight() / 2.0f);
			addShapeModifier(new ScaleModifier(getDuration(), SCALE_FROM, SCALE_TO, SCALE_FROM, SCALE_TO));
			break;
		case BOMB_FLAME_END_RIGHT: // right end
			setCurrentTileIndex(BOMB_FLAME_TEXTURE_INDEX_END);
			
			setScaleCenter(0.0f, getHeight() / 2.0f);
			addShapeModifier(new ScaleModifier(getDuration(), SCALE_FROM, SCALE_TO, SCALE_FROM, SCALE_TO));
			break;
		case BOMB_FLAME_END_UP: // top end
			setCurrentTileIndex(BOMB_FLAME_TEXTURE_INDEX_END);
			//ROTATE
			setRotation(-90);
			
			setScaleCenter(0.0f, getHeight() / 2.0f);
			addShapeModifier(new ScaleModifier(getDuration(), SCALE_FROM, SCALE_TO, SCALE_FROM, SCALE_TO));
			break;
		case BOMB_FLAME_END_DOWN: // bottom end
			setCurrentTileIndex(BOMB_FLAME_TEXTURE_INDEX_END);
			
			//ROTATE
			setRotation(90);
			
			setScaleCenter(0.0f, getHeight() / 2.0f);
			
			addShapeModifier(new ScaleModifier(getDuration(), SCALE_FROM, SCALE_TO, SCALE_FROM, SCALE_TO));
			break;
		default:
			break;
		}//end switch
	}
	
	public final int getFlameType() {
		return mFlameType;
	}
	
	@Override
	public int getStatusMask(){
		return TILE_STATUS_MASK_BOMB_FLAME;
	}
	
	@Override
	public int getEntityZ(){
		// The center flame sits far above the arms (Z_ORDER_WEAPON_EFFECT_1) and bombs
		// (Z_ORDER_BULLETS).
		return mFlameType == BOMB_FLAME_CENTER ? 10005 : Z_ORDER_WEAPON_EFFECT_1;
	}
	
	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		// The bubble is drawn after the flame, so it appears on top of it.
		super.onManagedDraw(pGL, pCamera);
		if(mBubble != null)
			mBubble.onDraw(pGL, pCamera);
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if(mBubble != null)
			mBubble.onUpdate(pSecondsElapsed);
	}
	
	@Override
	public void onBulletFinished() {
		destroy(mWeapon.getCharacterEntity());
		// Only the center flame notifies the weapon; arm flames just remove themselves.
		if(mFlameType == BOMB_FLAME_CENTER){
			mWeapon.onBulletFinished();
		}
	}
}
