// Stand-in for AndEngine's TMXProperty: a name/value pair from a <property> element.
package org.anddev.andengine.entity.layer.tiled.tmx;

public class TMXProperty {
	private final String mName;
	private final String mValue;

	TMXProperty(final String pName, final String pValue) {
		this.mName = pName;
		this.mValue = pValue;
	}

	public String getName() {
		return this.mName;
	}

	public String getValue() {
		return this.mValue;
	}
}
