/*
 * Checked exception with four constructors that pass an optional detail message and cause straight
 * to Exception; callers must declare or catch it.
 */
package com.valberia.fruitpopzzc.map.entity.exception;

public class BMTMapLoadException extends Exception {
	/** Generated serial */
	private static final long serialVersionUID = -4208723747610431268L;

	public BMTMapLoadException() {
		super();
	}

	public BMTMapLoadException(String pDetailMessage, Throwable pThrowable) {
		super(pDetailMessage, pThrowable);
	}

	public BMTMapLoadException(String pDetailMessage) {
		super(pDetailMessage); 
	}

	public BMTMapLoadException(Throwable pThrowable) {
		super(pThrowable);
	}
}
