/*
 * Shows a pulsing shield symbol over a character until the character is next hurt. At that point a
 * handler installed at construction gives the character one life and removes the effect. The
 * symbol's scale and tint loop in 0.5-second steps, and its position is re-synced to the entity
 * after each update.
 */
package com.valberia.fruitpopzzc.map.effect.entity;

import com.valberia.fruitpopzzc.map.effect.entity.adt.BaseEntityEffect;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterConstants;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.shape.modifier.ColorModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

/**
 * A foreground, pulsing shield symbol with status mask TILE_STATUS_MASK_EFFECT_SHIELD that stays
 * until the character is hurt.
 */
public class ShieldEffect extends BaseEntityEffect implements CharacterConstants{
	private static final float SCALE_FROM = 1f;
	private static final float SCALE_TARGET= 0.9f;
	private static final float SCALE_DURATION = 0.5f;
	
	private AnimatedSprite mShieldSymbol;
	/**
	 * There is no setter here, so this stays 0 and the symbol's bottom sits on the entity's
	 * bottom.
	 */
	private float mOffset = 0f;
	
	public ShieldEffect(final CharacterEntity entity){
		super(entity);
		final TiledTextureRegion textureRegion = BMTResourceFactory.getInstance().getTiledTextureRegion(TEXTURE_REGION_EFFECT_SHIELD);
		final RectangleVertexBuffer vertexBuffer = BMTResourceFactory.getInstance().getVertexBuffer(textureRegion.getTileWidth(), textureRegion.getTileHeight());
		mShieldSymbol = new AnimatedSprite(0, 0, textureRegion, vertexBuffer);
		
		mShieldSymbol.addShapeModifier(new LoopShapeModifier(new SequenceShapeModifier(new ScaleModifier(SCALE_DURATION, SCALE_FROM, SCALE_TARGET), 
				new ScaleModifier(SCALE_DURATION, SCALE_TARGET, SCALE_FROM))));
		// Only one channel changes, from 1 to 0.5 and back, in step with the scale pulse.
		mShieldSymbol.addShapeModifier(new LoopShapeModifier(new SequenceShapeModifier(new ColorModifier(SCALE_DURATION, 1f, 1f, 1f, 1f, 1f, 0.5f), 
				new ColorModifier(SCALE_DURATION, 1f, 1f, 1f, 1f, 0.5f, 1f))));
		// Positioned now so the first draw is right before any update.
		syncPos();
		
		// the shield absorbs one hit and then ends
		entity.setOnHurtedHandle(new Runnable(){
			@Override
			public void run(){
				// Runs when the character is hurt: adds one life, then detaches this effect from
				// the entity through finishEffect.
				entity.addLife(1);
				finishEffect();
			}});
	}
	
	@Override
	public final boolean isForegroundDraw() {
		return true;
	}
	
	@Override
	public final boolean isForegroundUpdate() {
		return true;
	}
	
	@Override
	public int getStatusMask() {
		return TILE_STATUS_MASK_EFFECT_SHIELD;
	}

	@Override
	public void finishEffect() {
		mEntity.removeEffect(this);
	}

	@Override
	public void draw(GL10 pGL, Camera pCamera) {
		mShieldSymbol.onDraw(pGL, pCamera);
	}

	@Override
	public void update(float pSecondsElapsed) {
		// Modifiers advance first, then the symbol is re-centered on the entity's current
		// position.
		mShieldSymbol.onUpdate(pSecondsElapsed);
		syncPos();
	}
	
	/**
	 * Centers the symbol horizontally and aligns its bottom with the entity's bottom plus mOffset.
	 * A 40-wide entity at x 100 with a 24-wide symbol puts the symbol at x 108.
	 */
	private void syncPos(){
		final Shape shape = (Shape)(mEntity);
		mShieldSymbol.setPosition(shape.getX()
				+ ((shape.getWidth() - mShieldSymbol.getWidth()) / 2),
				shape.getY() + shape.getHeight() - mShieldSymbol.getHeight() + mOffset);
	}

}
