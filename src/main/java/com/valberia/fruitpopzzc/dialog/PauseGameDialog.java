/*
 * Shows a pause panel over a game level with continue, restart, back, music and help controls,
 * sliding it in from the right screen edge. onCreate builds the background, title and buttons at
 * the hidden x (mHiddenX) and registers each button as a touch area. onAttach pauses the level and
 * animates the panel to its shown position, and onDetach puts everything back at the hidden x at
 * once. Continue, restart, back and help post their work through
 * FruitPop.instance.runOnUpdateThread. The music toggle acts directly in the touch callback. The
 * help dialog is owned here: it is created in onCreate, released in onRelease and offered the back
 * key first while attached.
 */
package com.valberia.fruitpopzzc.dialog;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.valberia.fruitpopzzc.FruitPop;
import com.valberia.fruitpopzzc.gamescene.IGameLevel;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.shape.modifier.MoveXModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class PauseGameDialog extends BaseGameDialog {
    /**
     * Menu ids are offsets from MENU_CONTINUE, giving 0, 2, 3 and 4.
     */
    protected static final int MENU_CONTINUE = 0;
    protected static final int MENU_HELP = MENU_CONTINUE + 2;
    protected static final int MENU_RESTART = MENU_CONTINUE + 3;
    protected static final int MENU_BACK = MENU_CONTINUE + 4;

    /**
     * Unscaled inset of the music button from the panel's left edge and of the help button from
     * its right edge; it is multiplied by sScaleFactor wherever it is used.
     */
    protected static final float BOTTOM_LEFT_MARGIN = 22f;

    protected static final float TITLE_TEXT_TOP_MARGIN = 6f;
    /**
     * Unscaled gap between the bottom of the title and the first button row.
     */
    protected static final float BUTTON_V_MARGIN = 15f;

    /**
     * Length of the slide-in animation in seconds, as passed to MoveXModifier.
     */
    private static final float ANIMATE_MOVING_DURATION = 0.2f;

    /**
     * Unscaled panel width; onCreate multiplies it by sScaleFactor into mBgWidth.
     */
    protected static final float BG_WIDTH = 240f;

    private float mBgWidth = BG_WIDTH;
    /**
     * Left x of the panel when fully shown, which is camera width minus panel width.
     */
    private float mShownX;
    /**
     * Left x when hidden: the camera width, so the panel sits just past the right edge.
     */
    private float mHiddenX;

    private Sprite mBackGround;
    private ChangeableText mTitleText;

    private Sprite mContinueButton;
    private Sprite mRestartButton;
    private Sprite mBackButton;
    private TiledSprite mMusicButton;
    private Sprite mHelpButton;

    /**
     * Scaled width of the continue button; it centres continue, restart and back, and right-aligns
     * help.
     */
    private float mButtonWidth;

    private final Font mTitleFont;

    private HelpDialog mHelpDialog;

    public final HelpDialog getHelpDialog() {
        return mHelpDialog;
    }

    /**
     * Only stores the level and font; no sprite exists until onCreate runs.
     */
    public PauseGameDialog(IGameLevel gameLevel, Font titleFont) {
        super(gameLevel);
        mTitleFont = titleFont;
    }

    @Override
    public void onCreate() {
        // Built before any button so mHelpDialog is set for the help button, onRelease and
        // onKeyDown.
        mHelpDialog = new HelpDialog(mGameLevel, mTitleFont);
        mHelpDialog.create();

        // For example, scale 2 gives a 480 wide panel; with an 800 wide camera mShownX is 320 and
        // mHiddenX is 800.
        mBgWidth = BG_WIDTH * FruitPop.sScaleFactor;
        mShownX = mCamera.getWidth() - mBgWidth;
        mHiddenX = mCamera.getWidth();

        BMTResourceFactory resourceFactory = BMTResourceFactory.getInstance();

        final TextureRegion backgroundTextureRegion =
                resourceFactory.getTextureRegion(TEXTURE_REGION_PAUSE_GAME_DIALOG_BG);
        mBackGround = new Sprite(mHiddenX, 0, backgroundTextureRegion);
        // Scaling from the top-left corner keeps the sprite's x and y as the panel's corner while
        // it stretches to panel width and full camera height.
        mBackGround.setScaleCenter(0, 0);
        mBackGround
                .setScale(mBgWidth / backgroundTextureRegion.getWidth(), mCamera.getHeight()
                        / backgroundTextureRegion.getHeight());
        // 80% opacity with standard alpha blending lets the game show through.
        mBackGround.setAlpha(0.8f);
        mBackGround.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        mMenuScene.getBottomLayer().addEntity(mBackGround);

        // The text is a placeholder with room for 20 characters; updateLevelTitle replaces it and
        // sets the horizontal position.
        mTitleText = new ChangeableText(0, TITLE_TEXT_TOP_MARGIN, mTitleFont, "LEVEL 1-10", 20);
        mTitleText.setScaleCenter(0, 0);
        mTitleText.setScale(FruitPop.sScaleFactor);
        mTitleText.setColor(0.0f, 0.63f, 0.91f);
        mMenuScene.getBottomLayer().addEntity(mTitleText);

        final TextureRegion continueButtonTexRegion =
                resourceFactory.getTextureRegion(TEXTURE_REGION_MENU_CONTINUE);

        // Buttons start below the title. The remaining height is split into four rows: continue,
        // restart, back, and a bottom row holding music and help. For example, height 320 with buttonY
        // 60 gives rowHeight 65.
        float buttonY = mTitleText.getY() + mTitleText.getHeightScaled()
                + BUTTON_V_MARGIN * FruitPop.sScaleFactor;
        float rowHeight = (mCamera.getHeight() - buttonY) / 4f;

        mContinueButton =
                new Sprite(mHiddenX, buttonY, continueButtonTexRegion) {
                    @Override
                    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
                            float pTouchAreaLocalY) {
                        // Only the press acts, but every action returns true, so the touch is
                        // consumed.
                        if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            BMTResourceFactory.getInstance().playSound(SOUND_CLICK);
                            FruitPop.instance.runOnUpdateThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Detaching before continueGame removes the panel before play
                                    // resumes.
                                    PauseGameDialog.this.detach();
                                    mGameLevel.continueGame();
                                }
                            });
                        }

                        return true;
                    }
                };

        mContinueButton.setScaleCenter(0f, 0f);
        mContinueButton.setScale(FruitPop.sScaleFactor);
        mMenuScene.getTopLayer().addEntity(mContinueButton);
        mMenuScene.registerTouchArea(mContinueButton);

        // Read after setScale, so it is already in screen units.
        mButtonWidth = mContinueButton.getWidthScaled();

        buttonY += rowHeight;
        mRestartButton =
                new Sprite(mHiddenX, buttonY,
                        resourceFactory.getTextureRegion(TEXTURE_REGION_MENU_RESET)) {

                    @Override
                    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
                            float pTouchAreaLocalY) {
                        if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            BMTResourceFactory.getInstance().playSound(SOUND_CLICK);
                            FruitPop.instance.runOnUpdateThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Restart order: hide the ad, rebuild the map, remove the
                                    // panel, then start the level.
                                    FruitPop.instance.getAdPresenter().hide();
                                    mGameLevel.prepareMap();
                                    PauseGameDialog.this.detach();
                                    mGameLevel.start();
                                }
                            });
                        }

                        return true;
                    }
                };

        mRestartButton.setScaleCenter(0f, 0f);
        mRestartButton.setScale(FruitPop.sScaleFactor);
        mMenuScene.getTopLayer().addEntity(mRestartButton);
        mMenuScene.registerTouchArea(mRestartButton);

        buttonY += rowHeight;
        mBackButton =
                new Sprite(mHiddenX, buttonY,
                        resourceFactory.getTextureRegion(TEXTURE_REGION_MENU_BACK)) {

                    @Override
                    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
                            float pTouchAreaLocalY) {
                        if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            BMTResourceFactory.getInstance().playSound(SOUND_CLICK);
                            FruitPop.instance.runOnUpdateThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Removes the panel, then ends the level through finish.
                                    PauseGameDialog.this.detach();
                                    mGameLevel.finish();
                                }
                            });
                        }

                        return true;
                    }
                };

        mBackButton.setScaleCenter(0f, 0f);
        mBackButton.setScale(FruitPop.sScaleFactor);
        mMenuScene.getTopLayer().addEntity(mBackButton);
        mMenuScene.registerTouchArea(mBackButton);

        buttonY += rowHeight;
        mMusicButton =
                new TiledSprite(mHiddenX, buttonY,
                        resourceFactory.getTiledTextureRegion(TEXTURE_REGION_MENU_MUSIC)) {

                    @Override
                    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
                            float pTouchAreaLocalY) {
                        if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            BMTResourceFactory.getInstance().playSound(SOUND_CLICK);

                            // Toggles sound, then shows tile 0 when music is on and tile 1 when
                            // off.
                            BMTResourceFactory.getInstance().toggleSound();
                            mMusicButton
                                    .setCurrentTileIndex(BMTResourceFactory.getInstance()
                                            .isMusicOn() ? 0 : 1);
                        }

                        return true;
                    }
                };

        mMusicButton.setScaleCenter(0f, 0f);
        mMusicButton.setScale(FruitPop.sScaleFactor);
        mMenuScene.getTopLayer().addEntity(mMusicButton);
        mMenuScene.registerTouchArea(mMusicButton);

        // This shares the music button's buttonY, so both sit in the bottom row: music on the left,
        // help on the right.
        mHelpButton = new Sprite(mHiddenX, buttonY, resourceFactory.getTextureRegion(TEXTURE_REGION_MENU_HELP)) {

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
                    float pTouchAreaLocalY) {
                if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    BMTResourceFactory.getInstance().playSound(SOUND_CLICK);
                    FruitPop.instance.runOnUpdateThread(new Runnable() {
                        @Override
                        public void run() {
                            // Attaching the help dialog leaves this panel attached; onKeyDown
                            // offers the back key to the help dialog first.
                            mHelpDialog.attach();
                        }
                    });
                }

                return true;
            }
        };

        mHelpButton.setScaleCenter(0f, 0f);
        mHelpButton.setScale(FruitPop.sScaleFactor);
        mMenuScene.getTopLayer().addEntity(mHelpButton);
        mMenuScene.registerTouchArea(mHelpButton);
    }

    @Override
    protected void onRelease() {
        // The help dialog is released first. Each sprite's vertex buffer is then unloaded from the
        // active BufferObjectManager, and the title text is released on its own.
        mHelpDialog.release();
        BufferObjectManager bfManager = BufferObjectManager.getActiveInstance();

        bfManager.unloadBufferObject(mBackGround.getVertexBuffer());
        bfManager.unloadBufferObject(mContinueButton.getVertexBuffer());
        bfManager.unloadBufferObject(mRestartButton.getVertexBuffer());
        bfManager.unloadBufferObject(mBackButton.getVertexBuffer());
        bfManager.unloadBufferObject(mMusicButton.getVertexBuffer());
        bfManager.unloadBufferObject(mHelpButton.getVertexBuffer());
        mTitleText.release();
    }

    @Override
    protected void onAttach() {
        // The level is paused every time the panel opens, before any animation starts.
        mGameLevel.pauseGame();

        // Slides the background from the hidden x to the shown x over ANIMATE_MOVING_DURATION.
        mBackGround.addShapeModifier(new MoveXModifier(ANIMATE_MOVING_DURATION, mHiddenX,
                mShownX));
        // Moves the title from its current x to the centre of the shown panel.
        mTitleText.addShapeModifier(new MoveXModifier(ANIMATE_MOVING_DURATION, mTitleText.getX(),
                mShownX + (mBgWidth - mTitleText.getWidthScaled()) / 2));

        // This is the margin that centres a button in the panel. For example, a 240 panel and a
        // 160 button give 40, so the final x is mShownX + 40.
        float buttonInset = (mBgWidth - mButtonWidth) / 2f;

        // Continue, restart and back share one inset, so they slide as an aligned column; for
        // example, from 840 to 360 with the numbers above.
        mContinueButton.addShapeModifier(new MoveXModifier(ANIMATE_MOVING_DURATION, mHiddenX
                + buttonInset, mShownX + buttonInset));
        mRestartButton.addShapeModifier(new MoveXModifier(ANIMATE_MOVING_DURATION, mHiddenX
                + buttonInset, mShownX + buttonInset));
        mBackButton.addShapeModifier(new MoveXModifier(ANIMATE_MOVING_DURATION, mHiddenX
                + buttonInset, mShownX + buttonInset));

        // With scale 2 the margin is 44, so the music button ends at mShownX + 44.
        mMusicButton.addShapeModifier(new MoveXModifier(ANIMATE_MOVING_DURATION, mHiddenX
                + BOTTOM_LEFT_MARGIN * FruitPop.sScaleFactor, mShownX + BOTTOM_LEFT_MARGIN
                * FruitPop.sScaleFactor));

        // Right-aligns help as panel left + panel width − margin − button width; for example, 480
        // − 44 − 160 gives an offset of 276.
        mHelpButton.addShapeModifier(new MoveXModifier(ANIMATE_MOVING_DURATION, mHiddenX
                + mBgWidth - BOTTOM_LEFT_MARGIN * FruitPop.sScaleFactor - mButtonWidth, mShownX
                + mBgWidth - BOTTOM_LEFT_MARGIN * FruitPop.sScaleFactor - mButtonWidth));

        // Puts the title at its centred hidden x, the same x that onDetach and updateLevelTitle
        // use.
        mTitleText.setPosition(mHiddenX + (mBgWidth - mTitleText.getWidthScaled()) / 2,
                mTitleText.getY());

        // Refreshes the music tile from the current state each time the panel opens.
        mMusicButton.setCurrentTileIndex(BMTResourceFactory.getInstance().isMusicOn() ? 0 : 1);
    }

    @Override
    protected void onDetach() {
        // Restore to the right.
        mBackGround.setPosition(mCamera.getWidth(), 0);

        mTitleText.setPosition(mHiddenX + (mBgWidth - mTitleText.getWidthScaled()) / 2,
                mTitleText.getY());

        // Buttons go back to the bare hidden x; each slide in onAttach sets its own start x,
        // including the inset.
        mContinueButton.setPosition(mHiddenX, mContinueButton.getY());
        mRestartButton.setPosition(mHiddenX, mRestartButton.getY());
        mBackButton.setPosition(mHiddenX, mBackButton.getY());
        mMusicButton.setPosition(mHiddenX, mMusicButton.getY());
        mHelpButton.setPosition(mHiddenX, mHelpButton.getY());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // isAttached is checked first, so a help dialog that is not shown never receives the
            // key.
            if (mHelpDialog.isAttached() && mHelpDialog.onKeyDown(keyCode, event)) {
                result = true;
            } else {
                result = true;
                FruitPop.instance.runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        PauseGameDialog.this.detach();
                        mGameLevel.continueGame();
                    }
                });
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * stage and level are zero-based; for example, stage 0 and level 9 give "LEVEL 1-10".
     */
    public final void updateLevelTitle(int stage, int level) {
        mTitleText.setText(String.format("LEVEL %d-%d", stage + 1, level + 1));
        // Scale is set again and the title recentred because its scaled width changes with the
        // text length.
        mTitleText.setScaleCenter(0, 0);
        mTitleText.setScale(FruitPop.sScaleFactor);
        mTitleText
                .setPosition(mHiddenX + (mBgWidth - mTitleText.getWidthScaled()) / 2,
                        mTitleText.getY());
    }
}
