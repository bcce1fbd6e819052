/*
 * Draws a half-transparent shadow sprite behind a character. The shadow is centered horizontally
 * under the character and straddles its bottom edge, and it moves to match the character after
 * each update.
 */
package com.valberia.fruitpopzzc.map.effect.entity;

import com.valberia.fruitpopzzc.map.effect.entity.adt.BaseEntityEffect;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class Shadow extends BaseEntityEffect{
	private Sprite mShadow;
	private float mShadowOffset = 0;
	
	public Shadow(CharacterEntity characterEntity){
		super(characterEntity);
		final TextureRegion shadowTextureRegion = BMTResourceFactory.getInstance().getTextureRegion(TEXTURE_REGION_EFFECT_SHADOW);
		final RectangleVertexBuffer shadowVertexBuffer = BMTResourceFactory.getInstance().getVertexBuffer(shadowTextureRegion.getWidth(), shadowTextureRegion.getHeight());
		mShadow = new Sprite(0, 0, shadowTextureRegion, shadowVertexBuffer);
		// Standard alpha blending, needed for the 0.5 alpha below to show as translucency.
		mShadow.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mShadow.setAlpha(0.5f);
		// Half the shadow height, so the shadow's vertical middle lands on the entity's bottom
		// edge. A 16-pixel shadow gets offset 8 and spans from 8 above that edge to 8 below it.
		mShadowOffset = mShadow.getHeight() / 2f;
		
		syncShadowPos();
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
	public void draw(GL10 pGL, Camera pCamera) {
		mShadow.onDraw(pGL, pCamera);
	}

	@Override
	public void update(float pSecondsElapsed) {
		// The shadow has no modifiers, so only its position needs refreshing.
		syncShadowPos();
	}
	
	private void syncShadowPos(){
		final Shape shape = (Shape)(mEntity);
		mShadow.setPosition(shape.getX()
				+ ((shape.getWidth() - mShadow.getWidth()) / 2),
				shape.getY() + shape.getHeight() - mShadow.getHeight() + mShadowOffset);
	}
}
