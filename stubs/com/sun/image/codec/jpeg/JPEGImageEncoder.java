/*
 * Stand-in: a small working replacement for the com.sun.image.codec.jpeg encoder, which left the
 * JDK (removed in Java 7). Only the members this project calls; built on javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Writes one image as JPEG to the stream given to JPEGCodec.createJPEGEncoder.
 */
public interface JPEGImageEncoder {

	void encode(BufferedImage bi) throws IOException;
}
