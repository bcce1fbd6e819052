/*
 * A level-select tile that uses tile 0 when unlocked and tile 1 when locked. It owns a
 * level-number text and a row of three small stars that belong to no scene. onManagedDraw draws
 * them after the tile only while it is unlocked, and onPositionChanged lays them out again
 * whenever the tile moves. Every part is scaled by the global factor from its top-left corner.
 */
package com.valberia.fruitpopzzc.Control;

import com.valberia.fruitpopzzc.FruitPop;
import com.valberia.fruitpopzzc.map.utils.BMTConstants;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class LevelNail extends TiledSprite implements BMTConstants
{
  private static final int LEVEL_STAR_COUNT = 3;
  
  private static final int LEVEL_NAIL_TEXT_TOP_MARGIN = 24;   // level number text top margin;
  
  private static final  int    LEVEL_NAIL_NORMAL = 0;
  private static final  int    LEVEL_NAIL_LOCKED = 1;
  private static final  int    LEVEL_NAIL_SHADOW_RIGHT = 3;

  private static final int LEVEL_STAR_GOLD = 0;
  private static final int LEVEL_STAR_GRAY = 1;
  
  private Text mLevelText;
  private TiledSprite[] mLevelStars;
  private boolean mIsLocked;
  
  public LevelNail(float pX, float pY, TiledTextureRegion pTiledTextureRegion, RectangleVertexBuffer pRectangleVertexBuffer, int levelID, Font levelFont)
  {
    super(pX, pY, pTiledTextureRegion, pRectangleVertexBuffer);
    setScaleCenter(0.f, 0.f);
    setScale(FruitPop.sScaleFactor);
    mIsLocked = false;
    mLevelStars = null;
    
    // Init text.
    mLevelText = new Text(0, 0, levelFont, String.format("%d", levelID + 1));
    mLevelText.setScaleCenter(0.f, 0.f);
    mLevelText.setScale(FruitPop.sScaleFactor);
    
    // Init stars content.
    final RectangleVertexBuffer starVertexBuffer = BMTResourceFactory.getInstance().getVertexBuffer(STAR_SMALL_WIDTH, STAR_SMALL_HEIGHT);
    mLevelStars = new TiledSprite[LEVEL_STAR_COUNT];
    for (int i = 0; i < LEVEL_STAR_COUNT; ++i) {
      final TiledTextureRegion smallStarsRegion = BMTResourceFactory.getInstance().getTiledTextureRegion(TEXTURE_REGION_STAR_SMALL);
      mLevelStars[i] = new TiledSprite(0, 0, smallStarsRegion, starVertexBuffer);
      mLevelStars[i].setScaleCenter(0.f, 0.f);
      mLevelStars[i].setScale(FruitPop.sScaleFactor);
      mLevelStars[i].setPosition(
          getX() + (getWidthScaled() - mLevelStars[i].getWidthScaled() * LEVEL_STAR_COUNT) / 2 + mLevelStars[i].getWidthScaled() * i,
          getY() + getHeightScaled());
    }
    updateContentsPosition();
  }
  
  @Override
  protected void onManagedDraw(GL10 pGL, Camera pCamera) {
    super.onManagedDraw(pGL, pCamera);
    // A locked tile shows only its own art, with no number or stars.
    if (!mIsLocked) {
      mLevelText.onDraw(pGL, pCamera);
      for (int i = 0; i < LEVEL_STAR_COUNT; ++i) {
        mLevelStars[i].onDraw(pGL, pCamera);
      }
    }
  }

  @Override
  protected void onPositionChanged() {
    super.onPositionChanged();
    updateContentsPosition();
  }
  
  public final void setLockStatus(boolean isLocked) {
    mIsLocked = isLocked;
    // The tile index follows the lock flag, which also hides the text and stars in onManagedDraw.
    setCurrentTileIndex(isLocked ? LEVEL_NAIL_LOCKED : LEVEL_NAIL_NORMAL);
  }
  
  private void updateContentsPosition() {
    // The number sits LEVEL_NAIL_TEXT_TOP_MARGIN scaled pixels below the top and is centred with 3
    // scaled pixels taken off, which moves it 1.5 scaled pixels left of true centre.
    mLevelText.setPosition(getX() + (getWidthScaled() - mLevelText.getWidthScaled() - 3 * FruitPop.sScaleFactor) / 2, 
                            getY() + LEVEL_NAIL_TEXT_TOP_MARGIN * FruitPop.sScaleFactor);
    // level stars.
    TiledSprite star;
    for (int i = 0; i < LEVEL_STAR_COUNT; ++i) {
      star = mLevelStars[i];
      // The stars form a centred row just below the tile's bottom edge. A tile width of 120 and a
      // star width of 30 give a left inset of (120 - 90) / 2 = 15, so the stars start at 15, 45
      // and 75.
      star.setPosition(
          getX() + (getWidthScaled() - star.getWidthScaled() * LEVEL_STAR_COUNT) / 2 + star.getWidthScaled() * i,
          getY() + getHeightScaled());
    }
  }

  public final void refreshStars(boolean isShow, int starCount) {
    TiledSprite star;
    for (int i = 0; i < LEVEL_STAR_COUNT; ++i) {
      star = mLevelStars[i];
      star.setVisible(isShow);
      if (isShow) {
        // The first starCount stars are gold and the rest gray: 2 gives gold, gold, gray; 0 or
        // less gives all gray; 3 or more gives all gold. When isShow is false, tile indices stay
        // as they were.
        star.setCurrentTileIndex(i < starCount ? LEVEL_STAR_GOLD : LEVEL_STAR_GRAY);
      }
    }
  }
  
  public final void release() {
    mLevelText.release();
  }
}
