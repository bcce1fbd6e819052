// Stand-in for the engine's ITextureSourceTranslator: turns an asset stream into an image stream.
package org.anddev.andengine.opengl.texture.source;

import java.io.IOException;
import java.io.InputStream;

public interface ITextureSourceTranslator {
	public InputStream translate(InputStream pInputStream) throws IOException;
}
