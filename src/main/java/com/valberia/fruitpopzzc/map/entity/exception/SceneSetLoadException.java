/*
 * Checked exception whose four constructors forward an optional detail message and cause unchanged
 * to Exception; it adds no state or behaviour of its own.
 */
package com.valberia.fruitpopzzc.map.entity.exception;

public class SceneSetLoadException extends Exception {
	/** Generated serial */
	private static final long serialVersionUID = -4208723747610431268L;

	public SceneSetLoadException() {
		super();
	}

	public SceneSetLoadException(String pDetailMessage, Throwable pThrowable) {
		super(pDetailMessage, pThrowable);
	}

	public SceneSetLoadException(String pDetailMessage) {
		super(pDetailMessage); 
	}

	public SceneSetLoadException(Throwable pThrowable) {
		super(pThrowable);
	}

}
