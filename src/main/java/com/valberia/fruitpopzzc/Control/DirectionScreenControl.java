/*
 * Provides an on-screen direction pad on a HUD, made of an invisible touch rectangle that holds a
 * base sprite and a knob sprite. A touch that goes down on the rectangle claims a single pointer,
 * may slide the base toward the finger, and places the knob. Later moves keep placing the knob,
 * and the release animates both back to rest. The knob position becomes X/Y values in [-1, 1],
 * kept in shared fields. A repeating timer passes those values to the listener at a fixed
 * interval, whether or not they changed, and base and knob animations are posted to the engine
 * update thread.
 */
package com.valberia.fruitpopzzc.Control;

import com.valberia.fruitpopzzc.FruitPop;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.MathUtils;
import org.anddev.andengine.util.constants.Constants;

public class DirectionScreenControl extends HUD implements Scene.IOnSceneTouchListener
{
  private static final int INVALID_POINTER_ID = -1;
  /**
   * Seconds for the base to travel the whole span between mBaseRadius and mMaxOffsetRadius;
   * shorter moves get a proportionally shorter time.
   */
  private static float ANIMATE_MOVING_BASE_DURATION = 0.1f;
  /**
   * Seconds for the knob's return animation after the owning pointer is released.
   */
  private static float ANIMATE_MOVING_KNOB_DURATION = 0.025f;
  private final float mX;
  private final float mY;
  /**
   * Padding around the base inside the touch area; it also caps how far the base may slide away
   * from its resting spot.
   */
  private final float mControlMargin;
  /**
   * Farthest touch distance from the base's resting centre that still counts when sliding the
   * base; the base itself moves at most this minus mBaseRadius.
   */
  private final float mMaxOffsetRadius;
  /**
   * Resting centre of the base in the touch area's local coordinates, which is the frame that
   * onAreaTouched reports.
   */
  private final float mCenterX;
  private final float mCenterY;
  private final IOnScreenControlListener mOnScreenControlListener;
  private final Rectangle mControlArea;
  private final Sprite mControlBase;
  private final Sprite mControlKnob;

  /**
   * Pointer that owns the control, or INVALID_POINTER_ID when it is free; only one finger steers
   * at a time.
   */
  private int mActivePointerID;
  
  /* The value of this <code>DirectionScreenControl</code>. */
  private float mControlValueX;
  private float mControlValueY;
  /**
   * Approximate radius of the scaled base; touches closer than this to its resting centre do not
   * move the base.
   */
  private float mBaseRadius;
  private float mOffsetX; // touch point and control base base center offsets.
  private float mOffsetY;
  /**
   * Created on the first release and reused for every later one.
   */
  private Runnable mResetKnobHandle;

  public DirectionScreenControl(final int pX, final int pY, final Camera pCamera,
      final TextureRegion pControlBaseTextureRegion,
      final TextureRegion pControlKnobTextureRegion, final float pTimeBetweenUpdates, 
      final float controlMargin, final float controlMaxOffsetRadius,
      final IOnScreenControlListener pOnScreenControlListener)
  {
    mActivePointerID = INVALID_POINTER_ID;
    mBaseRadius = 0.f;
    mOffsetX = 0.f;
    mOffsetY = 0.f;
    mResetKnobHandle = null;
    
    this.setCamera(pCamera);

    this.mX = pX;
    this.mY = pY;
    this.mControlMargin = controlMargin;
    
    // scaled.
    mBaseRadius = (pControlBaseTextureRegion.getWidth() * FruitPop.sScaleFactor + 
                  pControlBaseTextureRegion.getHeight() * FruitPop.sScaleFactor) / 4.0f;
    // mBaseRadius is the mean of the scaled half width and half height: a 128x128 region at scale
    // 1.5 gives (192 + 192) / 4 = 96. The extra reach is controlMaxOffsetRadius clamped to [0,
    // controlMargin], so a margin of 20 with a requested 30 gives 96 + 20 = 116, which keeps the
    // slid base inside the touch area.
    mMaxOffsetRadius = mBaseRadius + MathUtils.bringToBounds(0, controlMargin, controlMaxOffsetRadius);
    mCenterX = mControlMargin + pControlBaseTextureRegion.getWidth() * FruitPop.sScaleFactor / 2;
    mCenterY = mControlMargin + pControlBaseTextureRegion.getHeight() * FruitPop.sScaleFactor / 2;
    
    this.mOnScreenControlListener = pOnScreenControlListener;
    
    // The touch area is the scaled base with the margin added on every side.
    final float width = mControlMargin * 2 + pControlBaseTextureRegion.getWidth() * FruitPop.sScaleFactor;
    final float height = mControlMargin * 2 + pControlBaseTextureRegion.getHeight() * FruitPop.sScaleFactor;
    
    this.mControlArea = new Rectangle(this.mX, this.mY, width, height) {
      @Override
      public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
          float pTouchAreaLocalY) {
        return onHandleControlBaseTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
      }
    };
    // Hidden, but still registered as a touch area below, so it receives touches without being
    // drawn.
    this.mControlArea.setVisible(false);
    
    this.mControlBase = new Sprite(mX + mControlMargin, mY + mControlMargin, pControlBaseTextureRegion);
    // Scaling from the top-left corner keeps the sprite's position equal to its on-screen
    // top-left, which the offset maths relies on.
    mControlBase.setScaleCenter(0.0f, 0.0f);
    mControlBase.setScale(FruitPop.sScaleFactor);

    this.mControlKnob = new Sprite(0, 0, pControlKnobTextureRegion);
    mControlKnob.setScaleCenter(0.0f, 0.0f);
    mControlKnob.setScale(FruitPop.sScaleFactor);

    // Must run after the area, base and knob exist, because it reads and moves all three.
    this.reset();
    
    this.setOnSceneTouchListener(this);
    this.registerTouchArea(this.mControlArea);

    // Fires every pTimeBetweenUpdates seconds and reports the current values, so the listener gets
    // a steady stream that includes zeros while the control is idle.
    final ITimerCallback timerCallback = new ITimerCallback()
    {
      @Override
      public void onTimePassed(final TimerHandler pTimerHandler)
      {
        DirectionScreenControl.this.mOnScreenControlListener.onControlChange(DirectionScreenControl.this, 
                                                               mControlValueX, mControlValueY);
      }
    };

    this.registerUpdateHandler(new TimerHandler(pTimeBetweenUpdates, true, timerCallback));

    final ILayer bottomLayer = this.getBottomLayer();
    // Added in this order so that the knob draws over the base.
    bottomLayer.addEntity(this.mControlArea);
    bottomLayer.addEntity(this.mControlBase);
    bottomLayer.addEntity(this.mControlKnob);

    // With binding on, moves and the release of a pointer that went down on the area keep going to
    // the area after the finger leaves it; updateControlKnob clamps those out-of-bounds
    // coordinates.
    this.setTouchAreaBindingEnabled(true);
  }

  public Sprite getControlBase()
  {
    return this.mControlBase;
  }

  public Sprite getControlKnob()
  {
    return this.mControlKnob;
  }

  public IOnScreenControlListener getOnScreenControlListener()
  {
    return this.mOnScreenControlListener;
  }

  public final float getX()
  {
    return this.mX;
  }

  public final float getY()
  {
    return this.mY;
  }

  public final float getWidth()
  {
    return this.mControlArea.getWidthScaled();
  }

  public final float getHeight()
  {
    return this.mControlArea.getHeightScaled();
  }

  @Override
  public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
    // Only events of the owning pointer that reach this listener matter. The knob is centred over
    // the base, keeping any base offset, and on UP or CANCEL the pointer is freed without the
    // release animation. Returning false leaves the event unconsumed.
    final int pointerID = pSceneTouchEvent.getPointerID();
    if (pointerID == mActivePointerID) {
      onHandleControlBaseLeft();
      switch (pSceneTouchEvent.getAction()) {
      case TouchEvent.ACTION_UP:
      case TouchEvent.ACTION_CANCEL:
        mActivePointerID = INVALID_POINTER_ID;
      default:
        break;
      }
    }
    return false;
  }

  public void refreshControlKnobPosition()
  {
    // Values lie in [-1, 1], and halving maps them back to the relative [-0.5, 0.5] range. For
    // example, 0.6 becomes 0.3, which puts the knob 0.3 base widths right of centre.
    onUpdateControlKnob(mControlValueX * 0.5f, mControlValueY * 0.5f);
  }

  @Override
  public void reset()
  {
    // Puts the control back at rest at once, with no animation: values and offsets cleared,
    // pointer freed, pending move modifiers dropped, the base at its margin position and the knob
    // centred in the area.
    mControlValueX = 0.0f;
    mControlValueY = 0.0f;
    mOffsetX = 0.f;
    mOffsetY = 0.f;
    mActivePointerID = INVALID_POINTER_ID;
    
    // reset position.
    mControlBase.clearShapeModifiers();
    mControlBase.setPosition(mX + mControlMargin, mY + mControlMargin);
    final float[] controlBaseSceneCenterCoordinates = this.mControlArea.getSceneCenterCoordinates();
    final float knobX = controlBaseSceneCenterCoordinates[Constants.VERTEX_INDEX_X] - this.mControlKnob.getWidthScaled() * 0.5f;
    final float knobY = controlBaseSceneCenterCoordinates[Constants.VERTEX_INDEX_Y] - this.mControlKnob.getHeightScaled() * 0.5f;
    mControlKnob.clearShapeModifiers();
    mControlKnob.setPosition(knobX, knobY);
  }

  protected void onHandleControlBaseLeft()
  {
    onUpdateControlKnob(0.0f, 0.0f);
  }

  protected void onHandleControlKnobReleased()
  {
    mOffsetX = 0.f;
    mOffsetY = 0.f;
    // Offsets are zeroed before the base is animated, so the base heads back to its resting spot.
    onUpdateControlBase(mOffsetX, mOffsetY);
    // These zeros are what the timer reports from now on.
    mControlValueX = 0.0f;
    mControlValueY = 0.0f;
    if (mResetKnobHandle == null) {
      mResetKnobHandle = new Runnable() {
        @Override
        public void run()
        {
          final float[] controlBaseSceneCenterCoordinates = mControlArea.getSceneCenterCoordinates();
          // mOffsetX/Y are read when the runnable runs, not when it is queued; after a release
          // they are zero, so the knob returns to the area centre.
          final float knobX = controlBaseSceneCenterCoordinates[Constants.VERTEX_INDEX_X] - mControlKnob.getWidthScaled() * 0.5f + mOffsetX;
          final float knobY = controlBaseSceneCenterCoordinates[Constants.VERTEX_INDEX_Y] - mControlKnob.getHeightScaled() * 0.5f + mOffsetY;
  
          mControlKnob.clearShapeModifiers();
          mControlKnob.addShapeModifier(new MoveModifier(ANIMATE_MOVING_KNOB_DURATION, mControlKnob.getX(), knobX, mControlKnob.getY(), knobY));
        } 
      };
    }    
    // Runs on the engine update thread, so modifier changes happen alongside the shape updates.
    FruitPop.instance.runOnUpdateThread(mResetKnobHandle);
  }

  /**
   * Measures the touch from the left/top edge of the possibly slid base (margin plus offset),
   * clamps it to the base size and normalises it. For example, with base width 192, margin 20,
   * offset 20 and local x 232, the result is (232 - 40) / 192 - 0.5 = 0.5, the right edge; any x
   * farther right clamps to the same value.
   */
  private void updateControlKnob(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
      final float pTouchAreaLocalY)
  {
    // range [-0.5, 0.5]
    final float relativeX = MathUtils.bringToBounds(0, mControlBase.getWidthScaled(), 
                         pTouchAreaLocalX - (mControlMargin + mOffsetX))
                          / mControlBase.getWidthScaled() - 0.5f;
    final float relativeY = MathUtils.bringToBounds(0, mControlBase.getHeightScaled(), 
                         pTouchAreaLocalY - (mControlMargin + mOffsetY))
                          / mControlBase.getHeightScaled() - 0.5f;
    onUpdateControlKnob(relativeX, relativeY);
  }
  
  /**
   * Called the move the knob according to the relative [-0.5, 0.5] X/Y coordinates.
   * 
   * @param pRelativeX The relative X-position of the knob. Value between -0.5 and +0.5.
   * @param pRelativeY The relative Y-position of the knob. Value between -0.5 and +0.5.
   */
  protected void onUpdateControlKnob(final float pRelativeX, final float pRelativeY)
  {
    mControlValueX = 2 * pRelativeX; // [-1, 1] range.
    // Note: we use the screen coordinate system at this point.
    mControlValueY = 2 * pRelativeY; // [-1, 1] range.

    final float[] controlBaseSceneCenterCoordinates = this.mControlArea.getSceneCenterCoordinates();

    // The knob centre is the area centre, moved by the relative position times the base size and
    // then by the base offset; at 0.5 the knob centre lies on the slid base's edge.
    final float knobX = controlBaseSceneCenterCoordinates[Constants.VERTEX_INDEX_X] - this.mControlKnob.getWidthScaled() * 0.5f + this.mControlBase.getWidthScaled() * pRelativeX + mOffsetX;
    final float knobY = controlBaseSceneCenterCoordinates[Constants.VERTEX_INDEX_Y] - this.mControlKnob.getHeightScaled() * 0.5f + this.mControlBase.getHeightScaled() * pRelativeY + mOffsetY;

    this.mControlKnob.setPosition(knobX, knobY);
  }

  private void updateControlBase(final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
    // Input point coordinates base center is origin.
    final float offsetX = pTouchAreaLocalX - mCenterX;
    final float offsetY = pTouchAreaLocalY - mCenterY;
    // Distance and unit direction from the resting centre to the touch.
    float radius = (float)Math.sqrt(offsetX * offsetX + offsetY * offsetY);
    final float relativeUnitX = offsetX / radius;
    final float relativeUnitY = offsetY / radius;
    
    // The base moves only when the touch lies outside its radius, by the excess, capped at
    // mMaxOffsetRadius. With radius 96 and maximum 116, a touch 100 away slides the base 4 toward
    // it, and one 150 away slides it 20. A touch inside the radius keeps the previous offset.
    if (radius > mMaxOffsetRadius) {
      radius = mMaxOffsetRadius;
    }
    if (radius > mBaseRadius) {
      mOffsetX = (radius - mBaseRadius) * relativeUnitX;
      mOffsetY = (radius - mBaseRadius) * relativeUnitY;
      onUpdateControlBase(mOffsetX, mOffsetY);
    }
  }
  
  protected void onUpdateControlBase(final float pOffsetX, final float pOffsetY) {
    final float targetX = mX + mControlMargin + pOffsetX;
    final float targetY = mY + mControlMargin + pOffsetY;
    final float deltaX = targetX - mControlBase.getX();
    final float deltaY = targetY - mControlBase.getY();
    // Distance from the base's current top-left corner to its target.
    final float length = (float)Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    
    // nothing need.
    if (length <= 0.f) {
      return;
    }
    FruitPop.instance.runOnUpdateThread(new Runnable() {
      @Override
      public void run() {
        // Duration scales with distance over the full sliding span: with a span of 20, moving 10
        // takes 0.05 s and moving 20 takes 0.1 s. The target is fixed when queued, while the start
        // is read when the runnable runs.
        final float duration = (length / (mMaxOffsetRadius - mBaseRadius)) * ANIMATE_MOVING_BASE_DURATION;
        mControlBase.clearShapeModifiers();
        mControlBase.addShapeModifier(new MoveModifier(duration, mControlBase.getX(), targetX, 
                                                        mControlBase.getY(), targetY));
      } 
    });
  }
  
  protected boolean onHandleControlBaseTouched(final TouchEvent pSceneTouchEvent,
      final float pTouchAreaLocalX, final float pTouchAreaLocalY)
  {
    final int pointerID = pSceneTouchEvent.getPointerID();
    switch(pSceneTouchEvent.getAction()) 
    {
      case TouchEvent.ACTION_DOWN:
        // A DOWN claims the control only when no pointer owns it, so a second finger is ignored.
        if (mActivePointerID == INVALID_POINTER_ID) {
          mActivePointerID = pointerID;
          // The base slides first, so that updateControlKnob measures against the new offset.
          updateControlBase(pTouchAreaLocalX, pTouchAreaLocalY);
          updateControlKnob(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
        }
        break;
      case TouchEvent.ACTION_UP:
      case TouchEvent.ACTION_CANCEL:
        if (mActivePointerID == pointerID) {
          mActivePointerID = INVALID_POINTER_ID;
          onHandleControlKnobReleased();
        }
        break;
        
      case TouchEvent.ACTION_MOVE:
      default:
        // MOVE and any other action steer the knob only for the owning pointer.
        if (mActivePointerID == pointerID) {
          updateControlKnob(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
        }
        break;
    }

    // Always true, so every touch that reaches this area is marked as handled, whatever its action
    // or pointer.
    return true;
  }
  
  public interface IOnScreenControlListener
  {
    /**
     * Called when the value of the control has changed.
     * 
     * @param pValueX The relative X-position of the knob. Value between -1 and +1.
     * @param pValueY The relative Y-position of the knob. Value between -1 and +1.
     */
    public void onControlChange(final DirectionScreenControl pDirectionScreenControl,
          final float pValueX, final float pValueY);
  }
}
