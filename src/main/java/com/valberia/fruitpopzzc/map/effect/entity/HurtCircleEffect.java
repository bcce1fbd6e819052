/*
 * Draws an animated hurt circle in front of a character that pulses in scale and tint and follows
 * the character's position. The status mask comes from HurtEffect. The circle is re-placed after
 * every update so it tracks the entity as it moves.
 */
package com.valberia.fruitpopzzc.map.effect.entity;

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

public class HurtCircleEffect extends HurtEffect{
	private static final float SCALE_FROM = 1f;
	private static final float SCALE_TARGET= 0.9f;
	private static final float SCALE_DURATION = 0.5f;
	
	private AnimatedSprite mCircle;
	private float mOffset = 0f;
	
	public HurtCircleEffect(CharacterEntity characterEntity){
		super(characterEntity);
		final TiledTextureRegion textureRegion = BMTResourceFactory.getInstance().getTiledTextureRegion(TEXTURE_REGION_EFFECT_HURT);
		// The vertex buffer is sized to one tile of the tiled region, not to the whole texture.
		final RectangleVertexBuffer vertexBuffer = BMTResourceFactory.getInstance().getVertexBuffer(textureRegion.getTileWidth(), textureRegion.getTileHeight());
		mCircle = new AnimatedSprite(0, 0, textureRegion, vertexBuffer);
		
		// Two looping sequences run here: scale from 1 to 0.9 and back, and a tint change and
		// back. Each step lasts SCALE_DURATION, so both repeat every second in step.
		mCircle.addShapeModifier(new LoopShapeModifier(new SequenceShapeModifier(new ScaleModifier(SCALE_DURATION, SCALE_FROM, SCALE_TARGET), 
				new ScaleModifier(SCALE_DURATION, SCALE_TARGET, SCALE_FROM))));
		mCircle.addShapeModifier(new LoopShapeModifier(new SequenceShapeModifier(new ColorModifier(SCALE_DURATION, 1f, 1f, 1f, 0f, 0.5f, 0f), 
				new ColorModifier(SCALE_DURATION, 1f, 1f, 0f, 1f, 0f , 0.5f))));
		
		// Placed once here so the first draw is correct before any update.
		syncPos();
	}
	
	@Override
	public final boolean isForegroundDraw() {
		return true;
	}
	
	@Override
	public final boolean isForegroundUpdate() {
		return true;
	}
	
	/**
	 * A new offset takes effect on the next update, when syncPos runs.
	 */
	public final void setOffset(final float offset){
		mOffset = offset;
	}
	
	public final float getOffset(){
		return mOffset;
	}
	
	@Override
	public void draw(GL10 pGL, Camera pCamera) {
		mCircle.onDraw(pGL, pCamera);
	}
	
	@Override
	public void update(final float pSecondsElapsed){
		// Modifiers advance before repositioning, so the circle follows where the entity is now.
		mCircle.onUpdate(pSecondsElapsed);
		syncPos();
	}
	
	/**
	 * Centers the circle horizontally on the entity and aligns its bottom with the entity's
	 * bottom, shifted down by mOffset. For example, an entity at (100, 50) sized 40x48, with a
	 * 32x20 circle and offset 0, gives (104, 78).
	 */
	private void syncPos(){
		final Shape shape = (Shape)(mEntity);
		mCircle.setPosition(shape.getX()
				+ ((shape.getWidth() - mCircle.getWidth()) / 2),
				shape.getY() + shape.getHeight() - mCircle.getHeight() + mOffset);
	}
}
