// Stand-in for AndEngine's IShape.
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;

public interface IShape extends IEntity {
	public float getX();
	public float getY();
	public void setPosition(float pX, float pY);
	public float getWidth();
	public float getHeight();
	public float getWidthScaled();
	public float getHeightScaled();
	public float[] getSceneCenterCoordinates();
	public void setAlpha(float pAlpha);
	public void setColor(float pRed, float pGreen, float pBlue);
	public void setScale(float pScaleX, float pScaleY);
	public void addShapeModifier(IShapeModifier pShapeModifier);
	public void clearShapeModifiers();
}
