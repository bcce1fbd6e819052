/*
 * Gives a character a timed boost. On construction it saves the current speed, raises it to
 * MOVE_SPEED_MAX, marks the character protected and starts a tinted circle animation behind it. A
 * DelayModifier on that circle calls finishEffect after EFFECT_DURATION seconds, which restores
 * the saved speed, clears protection and detaches the effect. Because the timer lives on the
 * circle, it only advances when update passes elapsed time to the circle.
 */
package com.valberia.fruitpopzzc.map.effect.entity;

import com.valberia.fruitpopzzc.map.effect.entity.adt.BaseEntityEffect;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterConstants;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * A ten-second effect that sets the character's speed to MOVE_SPEED_MAX, turns on protected status
 * and draws an animated yellow circle behind it.
 */
public class SuperStarEffect extends BaseEntityEffect implements CharacterConstants{
	private static final float SCALE_FROM = 0.9f;
	private static final float SCALE_TARGET= 0.8f;
	private static final float SCALE_DURATION = 0.5f;
	/**
	 * Milliseconds per animation frame, passed to animate.
	 */
	private static final long ANIMATE_DURATION = 200;
	private static final float EFFECT_DURATION = 10f;
	
	private AnimatedSprite mCircle;
	private float mOffset = 0f;
	/**
	 * Speed saved at construction and written back by finishEffect, replacing any speed set in the
	 * meantime.
	 */
	private float mOldSpeed = 0f;
	
	public SuperStarEffect(CharacterEntity characterEntity){
		super(characterEntity);
		
		final TiledTextureRegion textureRegion = BMTResourceFactory.getInstance().getTiledTextureRegion(TEXTURE_REGION_EFFECT_SUPERSTAR);
		final RectangleVertexBuffer vertexBuffer = BMTResourceFactory.getInstance().getVertexBuffer(textureRegion.getTileWidth(), textureRegion.getTileHeight());
		mCircle = new AnimatedSprite(0, 0, textureRegion, vertexBuffer);
		// Alpha blending so that the 0.8 alpha below is visible.
		mCircle.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mCircle.setAlpha(0.8f);
		mCircle.setColor(1f, 1f, 0.235f);
		mCircle.addShapeModifier(new LoopShapeModifier(new SequenceShapeModifier(new ScaleModifier(SCALE_DURATION, SCALE_FROM, SCALE_TARGET), 
				new ScaleModifier(SCALE_DURATION, SCALE_TARGET, SCALE_FROM))));
		// Starts from tile index 1, then cycles frames at ANIMATE_DURATION milliseconds each.
		mCircle.setCurrentTileIndex(1);
		mCircle.animate(ANIMATE_DURATION);
		
		// Must be set before syncPos. It puts the circle's vertical middle at the entity's bottom
		// plus its foot offset. For example, a 40-pixel circle and foot offset 6 give 26, so the
		// circle's top is 14 pixels above the entity's bottom edge.
		mOffset = mCircle.getHeight() / 2f + characterEntity.getFootOffset();
		
		syncPos();
		
		mOldSpeed = characterEntity.getSpeed();
		characterEntity.setSpeed(MOVE_SPEED_MAX);
		characterEntity.setInProtectedStatus(true);
		
		// ends the effect once the duration has elapsed
		mCircle.addShapeModifier(new DelayModifier(EFFECT_DURATION, new IShapeModifier.IShapeModifierListener(){
			@Override
			public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape) {
				finishEffect();
			}}));
	}
	
	@Override
	public final boolean isForegroundDraw() {
		return false;
	}
	
	@Override
	public final boolean isForegroundUpdate() {
		return true;
	}
	
	@Override
	public int getStatusMask() {
		return TILE_STATUS_MASK_EFFECT_SUPER_STAR;
	}
	
	@Override
	public void finishEffect() {
		// Restores the saved speed and clears protection before detaching, so the character is
		// back to its earlier speed once the effect is gone.
		final CharacterEntity characterEntity = (CharacterEntity)mEntity;
		characterEntity.setSpeed(mOldSpeed);
		characterEntity.setInProtectedStatus(false);
		characterEntity.removeEffect(this);
	}
	
	@Override
	public void draw(GL10 pGL, Camera pCamera) {
		mCircle.onDraw(pGL, pCamera);
	}
	
	@Override
	public void update(float pSecondsElapsed) {
		// Animation, pulse and timer advance first, then the circle is re-placed on the entity.
		mCircle.onUpdate(pSecondsElapsed);
		syncPos();
	}
	
	private void syncPos(){
		final Shape shape = (Shape)(mEntity);
		mCircle.setPosition(shape.getX()
				+ ((shape.getWidth() - mCircle.getWidth()) / 2),
				shape.getY() + shape.getHeight() - mCircle.getHeight() + mOffset);
	}
}
