// Stand-in for AndEngine's TMXLoadException: a map could not be read.
package org.anddev.andengine.entity.layer.tiled.tmx.util.exception;

public class TMXLoadException extends Exception {
	public TMXLoadException(final Throwable pThrowable) {
		super(pThrowable);
	}

	public TMXLoadException(final String pMessage, final Throwable pThrowable) {
		super(pMessage, pThrowable);
	}
}
