// Stand-in for AndEngine's BaseMenuAnimator: the spacing and alignment its subclasses lay out with.
package org.anddev.andengine.entity.scene.menu.animator;

import org.anddev.andengine.util.HorizontalAlign;

public abstract class BaseMenuAnimator implements IMenuAnimator {
	protected final float mMenuItemSpacing;
	protected final HorizontalAlign mHorizontalAlign;

	public BaseMenuAnimator(final float pMenuItemSpacing) {
		this.mMenuItemSpacing = pMenuItemSpacing;
		this.mHorizontalAlign = HorizontalAlign.CENTER;
	}
}
