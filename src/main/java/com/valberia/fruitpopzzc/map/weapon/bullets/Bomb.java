package com.valberia.fruitpopzzc.map.weapon.bullets;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.BMTTile;
import com.valberia.fruitpopzzc.map.entity.adt.ITileEntity;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;
import com.valberia.fruitpopzzc.map.entity.items.Item;
import com.valberia.fruitpopzzc.map.entity.objects.Obstacle;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;
import com.valberia.fruitpopzzc.map.weapon.Weapon;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.modifier.ColorModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

/**
 * Base class for bombs: pulses while waiting, draws a shadow and
 * spreads flames in four directions when it goes off.
 */
public abstract class Bomb extends Bullet
{
	
	public Bomb(Weapon pWeapon, float pDuration, BMTMap pBMTMap, int pTileRow, int pTileCol, TiledTextureRegion pTiledTextureRegion)
	{
		super(pWeapon, pDuration, pBMTMap, pTileRow, pTileCol, pTiledTextureRegion);
		/** Some scaling effect for the bomb */
		addShapeModifier(new LoopShapeModifier(new SequenceShapeModifier(
				new ScaleModifier(0.5f, 1.0f,  1.2f),
				new ScaleModifier(0.5f, 1.2f,  1.0f))));
		// Over the whole fuse, red stays at 1 while green and blue fall from 1 to 0, so the bomb
		// is fully red just as it goes off.
		addShapeModifier(new ColorModifier(pDuration, 1.0f, 1.0f, 1.0f,  0.0f, 1.00f, 0.0f));
	}
	
	@Override
	public int getStatusMask(){
		// This is the same bit that addTileFlameEffect tests to find a bomb in a flame's path.
		return TILE_STATUS_MASK_BOMB;
	}
	
	@Override
	public float getFootOffset(){
		return -7.0f;
	}
	
	@Override
	public boolean isAcceptEffect(){
		return true;
	}
	
	/**
	 * Does not call super, so the weapon is not told here; the BOMB_FLAME_CENTER flame tells it
	 * when that flame burns out.
	 */
	@Override
	public void onBulletFinished() {
		final CharacterEntity lOwnerEntity = mWeapon.getCharacterEntity();
		destroy(lOwnerEntity);
		onFireBombFlameEffect();
		BMTResourceFactory.getInstance().playSound(SOUND_BOMB_EXPLOSION);
	}
	
	/**
	 * Fires the bomb without playing the fire sound; used when another
	 * bomb's flame triggers this one.
	 */
	public void onBulletFinishedInUpdateHandle() {
		final CharacterEntity lOwnerEntity = mWeapon.getCharacterEntity();
		destroy(lOwnerEntity);
		onFireBombFlameEffect();
	}
	
	/**
	 * Created only in onAddedToTile and null until then, which is why draw and update check it.
	 */
	private Sprite mShadow;
	
	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		// 1. Draw shadow
		if(mShadow != null){
			// Drawn first so the bomb covers it.
			mShadow.onDraw(pGL, pCamera);
		}
		
		// 2. Draw the bomb itself
		super.onManagedDraw(pGL, pCamera);
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// 1. Update shadow
		if(mShadow != null){
			mShadow.onUpdate(pSecondsElapsed);
			// Realigned after each update so the shadow follows the bomb.
			syncShadowPos();
		}
	}
	
	@Override
	public void onAddedToTile(BMTTile pTile) {
		super.onAddedToTile(pTile);
		
		// Prepare shadow
		final TextureRegion lShadowTexRes = BMTResourceFactory.getInstance().getTextureRegion(TEXTURE_REGION_EFFECT_SHADOW);
		final RectangleVertexBuffer lVertexbuffer = BMTResourceFactory.getInstance().getVertexBuffer(lShadowTexRes.getWidth(), lShadowTexRes.getHeight());
		mShadow = new Sprite(0,0, lShadowTexRes, lVertexbuffer);
		mShadow.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mShadow.setAlpha(0.5f);
		
		syncShadowPos();
	}
	
	/**
	 * Centers the shadow horizontally and lines up its bottom with the bomb's bottom. Example: a
	 * bomb 40 wide and a shadow 30 wide gives x = mX + 5.
	 */
	private void syncShadowPos(){
		// put the shadow close to the foot part of a bomb
		mShadow.setPosition(mX + (getWidth() - mShadow.getWidth())/2.0f, 
				mY + getHeight() - mShadow.getHeight());
	}
	
	private void onFireBombFlameEffect() {
		// Each arm steps len = 1 up to the power scope. The last step gets an end type and earlier
		// steps a middle type. Example: scope 3 lays middle, middle, end. A scope of 0 or less
		// lays only the center flame.
		final int lPower = getPowerScope() + 1;
		
		// 1. The tiles this bomb belongs to.
		final int lRow = mTileRow;
		final int lCol = mTileCol;
		setTileFlameEffect(lRow, lCol, BOMB_FLAME_CENTER);
		
		int len = 1;
		// 2. the tiles on the left side
		for(; len < lPower ; ++len){
			if(!addTileFlameEffect(lRow, 
					lCol - len, 
					len < getPowerScope() ? 
							BOMB_FLAME_HORIZONTAL : BOMB_FLAME_END_LEFT)){
				break;//if hit something not bypass-able
			}
		}
		
		// 3. the tiles on the right side
		for(len = 1; len < lPower ; ++len){
			if(!addTileFlameEffect(lRow, 
					lCol + len, 
					len < getPowerScope() ? 
							BOMB_FLAME_HORIZONTAL : BOMB_FLAME_END_RIGHT)){
				break;//if hit something not bypass-able
			}
		}
		
		// 4. the tiles on the top side
		for(len = 1; len < lPower ; ++len){
			if(!addTileFlameEffect(lRow - len, 
					lCol, 
					len < getPowerScope() ? 
							BOMB_FLAME_VERTICAL : BOMB_FLAME_END_UP)){
				break;//if hit something not bypass-able
			}
		}

		// 5. the tiles on the bottom side
		for(len = 1; len < lPower ; ++len){
			if(!addTileFlameEffect(lRow + len, 
					lCol, 
					len < getPowerScope() ? 
							BOMB_FLAME_VERTICAL : BOMB_FLAME_END_DOWN)){
				break;//if hit something not bypass-able
			}
		}
	}
	
	/**
	 * @return false means this tile cannot be bypassed
	 */
	private boolean addTileFlameEffect(int pRow, int pCol, int pFlameType){
		boolean lBypasable = true;
		final CharacterEntity lOwnerEntity = mWeapon.getCharacterEntity();
		BMTMap lMap = lOwnerEntity.getBMTMap();
		final BMTTile lTile = lMap.getTile(pRow,pCol);
		// TILE_STATUS_MASK_BARRIER stops the arm and leaves the tile untouched.
		if(lTile.testStatus(TILE_STATUS_MASK_BARRIER)){
			lBypasable = false;
		}//can be destroied
		else if(lTile.testStatus(TILE_STATUS_MASK_OBSTACLE)){
			Obstacle lObstacle = lTile.getObstacle();
			if(lObstacle != null 
					&& !lObstacle.isDestroying()){
				lObstacle.destroy(lOwnerEntity);
				setTileFlameEffect(pRow, pCol, pFlameType);
			}
			lBypasable = false;
		}//pickable stuff will be destroied but allow up-laying flames
		else if(lTile.testStatus(TILE_STATUS_MASK_ITEM)){
			// 1. destroy items lying on this tile
			final Item lItem = lTile.getItem();
			lItem.destroy(lOwnerEntity);
			// 2. Fire flame effect to this tile
			setTileFlameEffect(pRow, pCol, pFlameType);
		}//bombs on the way are triggered
		else if(lTile.testStatus(TILE_STATUS_MASK_BOMB)){
			// Trigger the bomb and destroy it immediately 
			final Bomb lBomb = lTile.getBomb();
			// The arm keeps going past this tile. The triggered bomb lays its own flames, under
			// its own weapon.
			lBomb.stopAnimation();
			lBomb.onBulletFinishedInUpdateHandle();
		}
		else if(lTile.testStatus(TILE_STATUS_MASK_BOMB_FLAME)){
			/** A middle flame replaces an end flame lying on this tile */
			if(pFlameType == BOMB_FLAME_HORIZONTAL
					|| pFlameType == BOMB_FLAME_VERTICAL){
				//loop to find an end flame (types BOMB_FLAME_END_LEFT, _RIGHT, _UP, _DOWN)
				for(int i = 0; i < lTile.getEntityCount(); ++i){
					ITileEntity lEntity = (ITileEntity) lTile.getEntity(i);
					if(lEntity != null && lEntity instanceof Flame){
						final Flame lFlame = (Flame)lEntity;
						// BOMB_FLAME_ENDS is the four end types, so only end flames are replaced. In any
						// other pairing the tile is left as it is and the arm continues.
						if((lFlame.getFlameType() & BOMB_FLAME_ENDS) > 0){
							lFlame.destroy(lOwnerEntity);
							// 2. Fire 'the up-laying flame' to this tile
							setTileFlameEffect(pRow, pCol, pFlameType);
							break;
						}
					}
				}//end loop
			}
		}
		else{
			// 1. Fire flame effect to this tile
			setTileFlameEffect(pRow, pCol, pFlameType);
		}
		
		// Hint: 'bypasable' assumes that other stuff on this tile may be destroied. 
		return lBypasable;
	}
	
	private void setTileFlameEffect(int x, int y, int pFlameType){
		final CharacterEntity lOwnerEntity = mWeapon.getCharacterEntity();
		BMTMap lMap = lOwnerEntity.getBMTMap();
		/** Hint: skip tiles that already burn or are impenetrable */
		if(!lMap.testTileStatus(x, y, 
				TILE_STATUS_MASK_NO_BOMB_FLAME)){
			final Bullet lFlame = createFlame(x, y, pFlameType);
			lMap.addTileEntity(lFlame);
		}
	}
	
	/**
	 * Subclasses choose the flame class, and with it the flame texture.
	 */
	protected abstract Bullet createFlame(int pRow, int pCol, int pFlameType);
}
