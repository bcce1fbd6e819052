/*
 * Shows a run of full-screen help pages, one at a time, with a blinking hint at the bottom. Each
 * attach resets the pages so the first one fades in. Each tap fades out the current page and fades
 * in the next. When the last page has faded out, the dialog detaches itself on the update thread.
 * The back key detaches it on any page, and release frees the page buffers and the hint text.
 */
package com.valberia.fruitpopzzc.dialog;

import javax.microedition.khronos.opengles.GL11;

import android.view.KeyEvent;

import com.valberia.fruitpopzzc.FruitPop;
import com.valberia.fruitpopzzc.gamescene.IGameLevel;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.FadeInModifier;
import org.anddev.andengine.entity.shape.modifier.FadeOutModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.modifier.IModifier;

public class HelpDialog extends BaseGameDialog implements Scene.IOnSceneTouchListener {
	/**
	 * Page order; each id names a texture region, and the array length sets the page count (two
	 * here).
	 */
	private final static int[] HelpPageTextureIDs = new int[] { TEXTURE_REGION_HELP_CONTROL,
			TEXTURE_REGION_HELP_LEVEL_TASK };

	private final float FADE_DURATION = 0.5f;

	private final Font mTipsFont;

	private Sprite[] mPages;

	private Text mHintText;

	/**
	 * Index of the page now showing; it reaches mPages.length after the last tap, and further taps
	 * are then ignored until the next attach.
	 */
	private int mCurrentPage = 0;

	public HelpDialog(IGameLevel level, Font tipsFont) {
		super(level);
		mTipsFont = tipsFont;
	}

	@Override
	public void onCreate() {
		// Must run before attach, because onAttach reads mPages through resetPageStatus.
		int pageCount = HelpPageTextureIDs.length;
		mPages = new Sprite[pageCount];

		// Initialize the dialog page.
		for (int i = 0; i < mPages.length; i++) {
			mPages[i] = new Sprite(0, 0, BMTResourceFactory.getInstance()
					.getTextureRegion(HelpPageTextureIDs[i]));
			mPages[i].setBlendFunction(GL11.GL_SRC_ALPHA,
					GL11.GL_ONE_MINUS_SRC_ALPHA);

			// Scale the sprite.
			mPages[i].setScaleCenter(0, 0);
			mPages[i].setScale(FruitPop.sScaleFactor);

			// Center the sprite.
			mPages[i].setPosition(
					(mCamera.getWidth() - mPages[i].getWidthScaled()) / 2,
					(mCamera.getHeight() - mPages[i].getHeightScaled()) / 2);

			mMenuScene.getBottomLayer().addEntity(mPages[i]);
		}

		// Initialize the hint text.
		mHintText = new Text(0, 0, mTipsFont, "Tap screen to continue!");

		mHintText.setScaleCenter(0, 0);
		mHintText.setScale(FruitPop.sScaleFactor * 0.6f);
		// Centred horizontally, with its bottom edge 5 units above the camera's bottom.
		mHintText.setPosition(
				(mCamera.getWidth() - mHintText.getWidthScaled()) / 2, mCamera
						.getHeight()
						- mHintText.getHeightScaled() - 5);
		mHintText.setBlendFunction(GL11.GL_SRC_ALPHA,
				GL11.GL_ONE_MINUS_SRC_ALPHA);
		// Fades in and out forever, one second per cycle.
		mHintText.addShapeModifier(new LoopShapeModifier(
				new SequenceShapeModifier(new FadeInModifier(FADE_DURATION),
						new FadeOutModifier(FADE_DURATION))));

		mMenuScene.getBottomLayer().addEntity(mHintText);

		// Listen for taps on the dialog scene.
		mMenuScene.setOnSceneTouchListener(this);
	}

	@Override
	protected void onAttach() {
		// Every showing starts again from the first page.
		resetPageStatus();

		super.onAttach();
	}

	@Override
	protected void onDetach() {
		super.onDetach();
	}

	@Override
	protected void onRelease() {
		final BufferObjectManager bufferObjectManager = BufferObjectManager
				.getActiveInstance();

		// Uses mPages, so onCreate must have run first.
		for (int i = 0; i < mPages.length; i++) {
			bufferObjectManager.unloadBufferObject(mPages[i].getVertexBuffer());
		}

		mHintText.release();
	}

	@Override
	public boolean onSceneTouchEvent(final Scene pScene,
			final TouchEvent pSceneTouchEvent) {
		// Only ACTION_DOWN counts; once the index has passed the last page, taps do nothing.
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN
				&& mCurrentPage < mPages.length) {
			final Sprite currentPage = mPages[mCurrentPage];

			// Fade out the current page sprite.
			currentPage.addShapeModifier(new FadeOutModifier(FADE_DURATION,
					new IShapeModifier.IShapeModifierListener() {
						@Override
						public void onModifierFinished(
								IModifier<IShape> pShapeModifier,
								IShape pShape) {
							// If we are touching the summary page (the last
							// page),
							// detach the dialog.
							if (mCurrentPage >= mPages.length) {
								FruitPop.instance
										.runOnUpdateThread(new Runnable() {
											@Override
											public void run() {
												detach();
											}
										});
							}
						}
					}));

			// Increase page index. Fade in the next page.
			mCurrentPage++;
			if (mCurrentPage < mPages.length) {
				mPages[mCurrentPage].addShapeModifier(new FadeInModifier(
						FADE_DURATION));
			}
		}

		// Every touch on the dialog scene is consumed, even an ignored one.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			consumed = true;

			// Detach the dialog.
			FruitPop.instance.runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					detach();
				}
			});
			break;

		default:
			// Other keys fall back to the base class, which returns false.
			consumed = super.onKeyDown(keyCode, event);
			break;
		}

		return consumed;
	}

	// =========================== Helper Methods
	// ===========================
	private void resetPageStatus() {
		for (int i = 0; i < mPages.length; i++) {
			// Clears fades left over from an earlier showing and hides each page before the first
			// one fades in.
			mPages[i].clearShapeModifiers();
			mPages[i].setAlpha(0);
		}
		mCurrentPage = 0;

		// Needs at least one entry in HelpPageTextureIDs.
		mPages[mCurrentPage].addShapeModifier(new FadeInModifier(FADE_DURATION));
	}
}
