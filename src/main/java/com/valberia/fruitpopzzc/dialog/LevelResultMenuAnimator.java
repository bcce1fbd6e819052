/*
 * Lays out menu items in one row, centred horizontally on a background sprite, with the row's top
 * edge at a fixed y. buildAnimations does nothing, so items are only placed and never animated.
 * Within the row, each item's vertical offset inside the tallest item's height follows
 * mHorizontalAlign: LEFT puts it at the top, RIGHT at the bottom, and anything else centres it.
 */
package com.valberia.fruitpopzzc.dialog;

import java.util.ArrayList;

import org.anddev.andengine.entity.scene.menu.animator.BaseMenuAnimator;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.entity.sprite.Sprite;

public class LevelResultMenuAnimator extends BaseMenuAnimator {
	private final float mBaseY;
	/**
	 * Used only to find the horizontal centre of the row.
	 */
	private Sprite mBackGround;

	public LevelResultMenuAnimator(final float pMenuItemSpacing,
			final float pBaseY, Sprite backGround) {
		super(pMenuItemSpacing);
		mBaseY = pBaseY;
		mBackGround = backGround;
	}

	@Override
	public void buildAnimations(final ArrayList<IMenuItem> pMenuItems,
			final float pCameraWidth, final float pCameraHeight) {
	}

	@Override
	public void prepareAnimations(final ArrayList<IMenuItem> pMenuItems,
			final float pCameraWidth, final float pCameraHeight) {
		final float overallWidth = this.getOverallWidth(pMenuItems);
		final float maximumHeight = this.getMaximumHeight(pMenuItems);

		// Example: background x 40, scaled width 400, items 100 and 120 wide with spacing 20 give
		// an overall width of 240, so baseX is 40 + 80 = 120 and the items sit at x 120 and 240.
		final float baseX = mBackGround.getX()
				+ (mBackGround.getWidthScaled() - overallWidth) * 0.5f;
		final float menuItemSpacing = mMenuItemSpacing;

		float offsetX = 0;
		IMenuItem menuItem;
		float offsetY;

		final int menuItemCount = pMenuItems.size();
		for (int i = 0; i < menuItemCount; i++) {
			menuItem = pMenuItems.get(i);

			// The alignment setting picks the vertical offset within the row.
			switch (this.mHorizontalAlign) {
			case LEFT:
				offsetY = 0.0f;
				break;
			case RIGHT:
				offsetY = maximumHeight - menuItem.getHeightScaled();
				break;
			default:
				offsetY = (maximumHeight - menuItem.getHeightScaled()) * 0.5f;
				break;
			}

			menuItem.setPosition(baseX + offsetX, mBaseY + offsetY);

			// Each item starts after the previous item's scaled width plus the spacing.
			offsetX += menuItem.getWidthScaled() + menuItemSpacing;
		}
	}

	protected float getMaximumHeight(final ArrayList<IMenuItem> pMenuItems) {
		float maximumHeight = Float.MIN_VALUE;

		IMenuItem menuItem;
		for (int i = pMenuItems.size() - 1; i >= 0; i--) {
			menuItem = pMenuItems.get(i);
			maximumHeight = Math.max(maximumHeight, menuItem.getHeightScaled());
		}

		return maximumHeight;
	}

	protected float getOverallWidth(final ArrayList<IMenuItem> pMenuItems) {
		float overallWidth = 0;

		IMenuItem menuItem;
		for (int i = pMenuItems.size() - 1; i >= 0; i--) {
			menuItem = pMenuItems.get(i);
			overallWidth += menuItem.getWidthScaled();
		}

		// n items have n-1 gaps between them.
		return overallWidth + ((pMenuItems.size() - 1) * this.mMenuItemSpacing);
	}
}
