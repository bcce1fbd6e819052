/*
 * A two-tile sprite button, with tile 0 for the normal look and tile 1 for the pressed look. A
 * DOWN inside the sprite presses it, and MOVE presses or unpresses it as the finger enters or
 * leaves. An UP while pressed restores tile 0 and calls onEvent, which subclasses override to
 * supply the action.
 */
package com.valberia.fruitpopzzc.Control;

import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class ImageButton extends TiledSprite 
{
  private final static int STATUS_NORMAL = 0;
  private final static int STATUS_PRESSED = 1;
  
  public ImageButton(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) 
  {
    super(pX, pY, pTiledTextureRegion);
  }

  public ImageButton(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion, final RectangleVertexBuffer pRectangleVertexBuffer) 
  {
    super(pX, pY, pTiledTextureRegion, pRectangleVertexBuffer);
  }

  protected void onEvent(){}

  @Override
  public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
  {
    switch(pSceneTouchEvent.getAction()) {
      case TouchEvent.ACTION_DOWN:
        if(this.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
          this.setCurrentTileIndex(STATUS_PRESSED);
        }
        break;
      case TouchEvent.ACTION_UP:
        // The action fires only when the finger lifts while the button is still pressed, that is,
        // inside it.
        if (this.getCurrentTileIndex() == STATUS_PRESSED) {
          this.setCurrentTileIndex(STATUS_NORMAL);
          onEvent();
        }
        break;
      case TouchEvent.ACTION_MOVE:
        if(this.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
          if (this.getCurrentTileIndex() != STATUS_PRESSED)
            this.setCurrentTileIndex(STATUS_PRESSED);
        }
        else{
          if (this.getCurrentTileIndex() == STATUS_PRESSED)
            this.setCurrentTileIndex(STATUS_NORMAL);
        }
        break;
      default:
    }
    // Every touch that reaches the button counts as handled.
    return true;
  }
  
}
