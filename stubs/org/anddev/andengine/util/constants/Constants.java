// Stand-in for AndEngine's Constants.
package org.anddev.andengine.util.constants;

public interface Constants {
	public static final int VERTEX_INDEX_X = 0;
	public static final int VERTEX_INDEX_Y = 1;
}
