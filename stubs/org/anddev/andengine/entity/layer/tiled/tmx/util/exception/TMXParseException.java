// Stand-in for AndEngine's TMXParseException: the map file holds something TMXParser does not read.
package org.anddev.andengine.entity.layer.tiled.tmx.util.exception;

import org.xml.sax.SAXException;

public class TMXParseException extends SAXException {
	public TMXParseException(final String pMessage) {
		super(pMessage);
	}

	public TMXParseException(final String pMessage, final Exception pException) {
		super(pMessage, pException);
	}
}
