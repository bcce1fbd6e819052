// Stand-in for AndEngine's Shape: position, velocity, scale, rotation, colour and shape modifiers.
// Positions are absolute scene coordinates; nothing is rendered.
package org.anddev.andengine.entity.shape;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene.ITouchArea;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.input.touch.TouchEvent;

public abstract class Shape extends Entity implements IShape, ITouchArea {
	protected float mX;
	protected float mY;
	protected float mVelocityX = 0;
	protected float mVelocityY = 0;

	protected float mRed = 1;
	protected float mGreen = 1;
	protected float mBlue = 1;
	protected float mAlpha = 1;

	protected float mRotation = 0;
	protected float mScaleX = 1;
	protected float mScaleY = 1;
	protected float mScaleCenterX;
	protected float mScaleCenterY;

	protected int mSourceBlendFunction = GL10.GL_ONE;
	protected int mDestinationBlendFunction = GL10.GL_ONE_MINUS_SRC_ALPHA;

	private final ArrayList<IShapeModifier> mShapeModifiers = new ArrayList<IShapeModifier>(4);

	public Shape(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	@Override
	public float getX() {
		return this.mX;
	}

	@Override
	public float getY() {
		return this.mY;
	}

	@Override
	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
		this.onPositionChanged();
	}

	protected void onPositionChanged() {
	}

	/** Called after velocity moved the shape by the given offset within one update. */
	protected void onManagedPositionChanged(final float pOffsetX, final float pOffsetY) {
	}

	@Override
	public float getWidthScaled() {
		return this.getWidth() * this.mScaleX;
	}

	@Override
	public float getHeightScaled() {
		return this.getHeight() * this.mScaleY;
	}

	public float getVelocityX() {
		return this.mVelocityX;
	}

	public float getVelocityY() {
		return this.mVelocityY;
	}

	public void setVelocityX(final float pVelocityX) {
		this.mVelocityX = pVelocityX;
	}

	public void setVelocityY(final float pVelocityY) {
		this.mVelocityY = pVelocityY;
	}

	public void setVelocity(final float pVelocityX, final float pVelocityY) {
		this.mVelocityX = pVelocityX;
		this.mVelocityY = pVelocityY;
	}

	public float getAlpha() {
		return this.mAlpha;
	}

	@Override
	public void setAlpha(final float pAlpha) {
		this.mAlpha = pAlpha;
	}

	@Override
	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		this.setColor(pRed, pGreen, pBlue);
		this.mAlpha = pAlpha;
	}

	public void setRotation(final float pRotation) {
		this.mRotation = pRotation;
	}

	public void setScale(final float pScale) {
		this.setScale(pScale, pScale);
	}

	@Override
	public void setScale(final float pScaleX, final float pScaleY) {
		this.mScaleX = pScaleX;
		this.mScaleY = pScaleY;
	}

	public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
		this.mScaleCenterX = pScaleCenterX;
		this.mScaleCenterY = pScaleCenterY;
	}

	public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) {
		this.mSourceBlendFunction = pSourceBlendFunction;
		this.mDestinationBlendFunction = pDestinationBlendFunction;
	}

	@Override
	public void addShapeModifier(final IShapeModifier pShapeModifier) {
		this.mShapeModifiers.add(pShapeModifier);
	}

	@Override
	public void clearShapeModifiers() {
		this.mShapeModifiers.clear();
	}

	/** Left edge of the scaled shape in scene coordinates; scaling keeps the scale centre in place. */
	protected float getSceneLeft() {
		return this.mX + this.mScaleCenterX * (1 - this.mScaleX);
	}

	protected float getSceneTop() {
		return this.mY + this.mScaleCenterY * (1 - this.mScaleY);
	}

	@Override
	public float[] getSceneCenterCoordinates() {
		return new float[] { this.getSceneLeft() + this.getWidthScaled() * 0.5f, this.getSceneTop() + this.getHeightScaled() * 0.5f };
	}

	/**
	 * Rotation is ignored, so the test is the unrotated scaled box, unlike AndEngine, whose
	 * rectangular shapes test their rotated outline; for x 10, width 20, scale 2 and scale centre
	 * 10, the left edge is 10 + 10 * (1 - 2) = 0 and the box runs from 0 to 40.
	 */
	@Override
	public boolean contains(final float pX, final float pY) {
		final float left = this.getSceneLeft();
		final float top = this.getSceneTop();
		return pX >= left && pX <= left + this.getWidthScaled() && pY >= top && pY <= top + this.getHeightScaled();
	}

	/**
	 * Rotation is ignored here too, unlike AndEngine, which also undoes rotation when converting
	 * to local coordinates.
	 */
	@Override
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		return new float[] { (pX - this.getSceneLeft()) / this.mScaleX, (pY - this.getSceneTop()) / this.mScaleY };
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		if (this.mVelocityX != 0 || this.mVelocityY != 0) {
			final float offsetX = this.mVelocityX * pSecondsElapsed;
			final float offsetY = this.mVelocityY * pSecondsElapsed;
			this.mX += offsetX;
			this.mY += offsetY;
			this.onManagedPositionChanged(offsetX, offsetY);
		}

		if (!this.mShapeModifiers.isEmpty()) {
			for (final IShapeModifier shapeModifier : new ArrayList<IShapeModifier>(this.mShapeModifiers)) {
				if (this.mShapeModifiers.contains(shapeModifier)) {
					shapeModifier.onUpdate(pSecondsElapsed, this);
					if (shapeModifier.isFinished()) {
						this.mShapeModifiers.remove(shapeModifier);
					}
				}
			}
		}
	}

	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
	}
}
