/*
 * A scene-select card whose image is the game scene's background. It builds three parts that
 * belong to no scene: a title with the scene number and name, the scene's thumbnail, and a
 * star-percentage label. onManagedDraw draws them over the card, and onPositionChanged moves them
 * whenever the card moves. updateStarPercent later replaces the label's text.
 */
package com.valberia.fruitpopzzc.Control;

import com.valberia.fruitpopzzc.FruitPop;
import com.valberia.fruitpopzzc.gamescene.adt.GameScene;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class SceneNail extends Sprite {
  private static final float   TITLE_TOP_MARGIN = 22.f;
  private static final float   THUMBNAIL_TOP_MARGIN = 78.f;
  private static final float   STAR_PERCENT_LEFT_MARGIN = 168.f;
  private static final float   STAR_PERCENT_BOTTOM_MARGIN = 14.f;
  
  private static final int LEVEL_STAR_COUNT = 3;

  private Text mTitleText;
  private ChangeableText mStarPercentText;
  private Sprite mThumbnail;
  
  public SceneNail(float pX, float pY, GameScene gameScene, Font titleFont, Font starFont) {
    super(pX, pY, gameScene.background, BMTResourceFactory.getInstance().getVertexBuffer(
        gameScene.background.getWidth(), gameScene.background.getHeight()));
    mThumbnail = null;
    // Init title text.
    mTitleText = new Text(0, 0, titleFont, String.format("%d. %s", gameScene.sceneID + 1, gameScene.title));
    mTitleText.setScaleCenter(0.f, 0.f);
    mTitleText.setScale(FruitPop.sScaleFactor);
    
    // Init screen nail.
    final RectangleVertexBuffer sharedVertexBuffer = BMTResourceFactory.getInstance().getVertexBuffer(
              gameScene.thumbnail.getWidth(), gameScene.thumbnail.getHeight());
    mThumbnail = new Sprite(0, 0, gameScene.thumbnail, sharedVertexBuffer);
    mThumbnail.setScaleCenter(0.f, 0.f);
    mThumbnail.setScale(FruitPop.sScaleFactor);

    // Init star percent text.
    final String percentText = gameScene.getLevelCount() > 0 ? 
        String.format("%d%%", gameScene.starCount * 100 / (gameScene.getLevelCount() * LEVEL_STAR_COUNT)) : "0%";
    // 20 is the most characters that later setText calls can show in this label.
    mStarPercentText = new ChangeableText(0, 0, starFont, percentText, 20);
    mStarPercentText.setScaleCenter(0.f, 0.f);
    mStarPercentText.setScale(FruitPop.sScaleFactor);

    updateContentsPosition();
  }
    
  @Override
  protected void onManagedDraw(GL10 pGL, Camera pCamera) {
    super.onManagedDraw(pGL, pCamera);
    // The parts are drawn only once the thumbnail exists.
    if (mThumbnail != null) {
      mTitleText.onDraw(pGL, pCamera);
      mThumbnail.onDraw(pGL, pCamera);
      mStarPercentText.onDraw(pGL, pCamera);
    }
  }

  @Override
  protected void onPositionChanged() {
    super.onPositionChanged();
    updateContentsPosition();
  }
    
  public final void updateStarPercent(int percent) {
    mStarPercentText.setText(String.format("%d%%", percent));
    mStarPercentText.setScaleCenter(0.f, 0.f);
    mStarPercentText.setScale(FruitPop.sScaleFactor);
  }

  private void updateContentsPosition() {
    // The title and thumbnail are centred horizontally at fixed scaled offsets from the card's
    // top. The percentage label sits at a fixed scaled left inset and STAR_PERCENT_BOTTOM_MARGIN
    // below the thumbnail's bottom edge, so it follows the thumbnail's size.
    mTitleText.setPosition(
        getX() + (getWidthScaled() - mTitleText.getWidthScaled()) / 2, 
        getY() + TITLE_TOP_MARGIN * FruitPop.sScaleFactor);
    
    mThumbnail.setPosition(getX() + (getWidthScaled() - mThumbnail.getWidthScaled()) / 2,
        getY() + THUMBNAIL_TOP_MARGIN * FruitPop.sScaleFactor);
    
    mStarPercentText.setPosition(getX() + STAR_PERCENT_LEFT_MARGIN * FruitPop.sScaleFactor,
        mThumbnail.getY() + mThumbnail.getHeightScaled() + STAR_PERCENT_BOTTOM_MARGIN * FruitPop.sScaleFactor);
  }
  
  public final void release(){
    mTitleText.release();
    mStarPercentText.release();
  }
}
