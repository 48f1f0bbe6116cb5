/*
 * Stand-in: a small working replacement for this part of JAI (com.sun.media.jai.codec), which no
 * registry serves. Only the members this project calls; built on javax.imageio.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;

/**
 * Writes one image to the stream given to ImageCodec.createImageEncoder.
 */
public interface ImageEncoder {

	void encode(RenderedImage im) throws IOException;
}
