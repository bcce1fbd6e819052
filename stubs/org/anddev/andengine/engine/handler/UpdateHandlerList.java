// Stand-in for AndEngine's UpdateHandlerList: handlers may (un)register themselves while it runs.
package org.anddev.andengine.engine.handler;

import java.util.ArrayList;

public class UpdateHandlerList extends ArrayList<IUpdateHandler> implements IUpdateHandler {
	private static final long serialVersionUID = 1L;

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		for (final IUpdateHandler updateHandler : this.toArray(new IUpdateHandler[this.size()])) {
			if (this.contains(updateHandler)) {
				updateHandler.onUpdate(pSecondsElapsed);
			}
		}
	}

	@Override
	public void reset() {
		for (final IUpdateHandler updateHandler : this.toArray(new IUpdateHandler[this.size()])) {
			updateHandler.reset();
		}
	}
}
