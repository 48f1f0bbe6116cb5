/*
 * Stand-in: a small working replacement for the com.sun.image.codec.jpeg codec, which left the
 * JDK (removed in Java 7). Only the members this project calls; built on javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Factory of JPEG encoders.
 */
public class JPEGCodec {

	/**
	 * Quality of the old codec's default encode parameters.
	 */
	private static final float DEFAULT_QUALITY = 0.75f;

	private JPEGCodec() {
	}

	/**
	 * An encoder that writes JPEG to dest; dest is not closed.
	 */
	public static JPEGImageEncoder createJPEGEncoder(final OutputStream dest) {
		return new JPEGImageEncoder() {
			public void encode(BufferedImage bi) throws IOException {
				writeJpeg(bi, dest);
			}
		};
	}

	private static void writeJpeg(BufferedImage bi, OutputStream dest) throws IOException {
		Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpeg");
		if (!writers.hasNext()) {
			throw new IOException("no JPEG writer in javax.imageio");
		}
		// The ImageIO JPEG writer takes no alpha channel, so such images are flattened to RGB.
		if (bi.getColorModel().hasAlpha()) {
			// Translucent pixels are blended onto black, the new image's initial colour; the old
			// codec kept alpha as a fourth JPEG channel.
			BufferedImage rgb = new BufferedImage(bi.getWidth(), bi.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = rgb.createGraphics();
			g.drawImage(bi, 0, 0, null);
			g.dispose();
			bi = rgb;
		}
		ImageWriter writer = writers.next();
		ImageOutputStream ios = ImageIO.createImageOutputStream(dest);
		try {
			ImageWriteParam param = writer.getDefaultWriteParam();
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionQuality(DEFAULT_QUALITY);
			writer.setOutput(ios);
			writer.write(null, new IIOImage(bi, null, null), param);
		} finally {
			writer.dispose();
			// closing the image stream flushes it and leaves dest open
			ios.close();
		}
	}
}
