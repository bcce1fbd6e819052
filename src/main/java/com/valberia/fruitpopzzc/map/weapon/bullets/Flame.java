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
 * Base class for flames. Flame types: 0 center, 1 horizontal middle,
 * 2 vertical middle, 4 left end, 8 right end, 16 top end, 32 bottom end.
 */
public abstract class Flame extends Bullet
{
	private final int mFlameType;
	
	// scale of the flame while it burns
	private static final float SCALE_FROM = 0.7f;
	private static final float SCALE_TO = 1.0f;
	
	private TiledSprite mBubble = null;
	
	public Flame(Weapon pWeapon, int pFlameType, BMTMap pBMTMap, int pTileRow, int pTileCol, TiledTextureRegion pTiledTextureRegion)
	{
		// Every flame lasts 0.4 s, whatever duration the weapon uses.
		super(pWeapon, 0.4f/**last only 0.4s*/, pBMTMap, pTileRow, pTileCol, pTiledTextureRegion);
		mFlameType = pFlameType;
		switch(mFlameType)
		{
		case 0:
			setCurrentTileIndex(0);
			// Bubble
			final TiledTextureRegion bubbleTextureRegion = BMTResourceFactory.getInstance().getTiledTextureRegin(30);
			final RectangleVertexBuffer lVertexbuffer = BMTResourceFactory.getInstance().getVertexBuffer(bubbleTextureRegion.getTileWidth(), bubbleTextureRegion.getTileHeight());
			mBubble = new TiledSprite(0, 0, bubbleTextureRegion, lVertexbuffer);
			mBubble.setCurrentTileIndex(3);
			mBubble.setPosition( mX + (getWidth() - mBubble.getWidth()) / 2.0f,
					mY + (getHeight() - mBubble.getHeight()) / 2.0f);
			
			mBubble.addShapeModifier(new ScaleModifier(getDuration(), 1.0f, SCALE_TO * 1.5f));
			break;
		case 1: // horizontal middle
			setCurrentTileIndex(1);
			
			// Length stays at 1 while thickness grows from 0.7 to 1.0.
			addShapeModifier(new ScaleModifier(getDuration(), 1.0f, 1.0f, SCALE_FROM, SCALE_TO));
			break;
		case 2: // vertical middle
			// The same frame as the horizontal middle, turned upright.
			setCurrentTileIndex(1);
			//ROTATE
			setRotation(90);
			
			addShapeModifier(new ScaleModifier(getDuration(), 1.0f, 1.0f, SCALE_FROM, SCALE_TO));
			break;
		case 4: // left end
			// End flames share one frame, used unrotated for the right end; rotation turns it for
			// the other directions.
			setCurrentTileIndex(2);
			//ROTATE
			setRotation(180);
			
			// Scaling is anchored at the middle of the sprite's left edge, so the end grows away
			// from the side that meets the rest of the arm.
			setScaleCenter(0.0f, getHeight() / 2.0f);
			addShapeModifier(new ScaleModifier(getDuration(), SCALE_FROM, SCALE_TO, SCALE_FROM, SCALE_TO));
			break;
		case 8: // right end
			setCurrentTileIndex(2);
			
			setScaleCenter(0.0f, getHeight() / 2.0f);
			addShapeModifier(new ScaleModifier(getDuration(), SCALE_FROM, SCALE_TO, SCALE_FROM, SCALE_TO));
			break;
		case 16: // top end
			setCurrentTileIndex(2);
			//ROTATE
			setRotation(-90);
			
			setScaleCenter(0.0f, getHeight() / 2.0f);
			addShapeModifier(new ScaleModifier(getDuration(), SCALE_FROM, SCALE_TO, SCALE_FROM, SCALE_TO));
			break;
		case 32: // bottom end
			setCurrentTileIndex(2);
			
			//ROTATE
			setRotation(90);
			
			setScaleCenter(0.0f, getHeight() / 2.0f);
			
			addShapeModifier(new ScaleModifier(getDuration(), SCALE_FROM, SCALE_TO, SCALE_FROM, SCALE_TO));
			break;
		// Any other type keeps the default frame and gets no scaling.
		default:
			break;
		}//end switch
	}
	
	public final int getFlameType() {
		return mFlameType;
	}
	
	@Override
	public int getStatusMask(){
		return 131072;
	}
	
	@Override
	public int getEntityZ(){
		// The center flame sits far above the arms (4) and bombs (3).
		return mFlameType == 0 ? 10005 : 4;
	}
	
	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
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
		if(mFlameType == 0){
			mWeapon.onBulletFinished();
		}
	}
}
