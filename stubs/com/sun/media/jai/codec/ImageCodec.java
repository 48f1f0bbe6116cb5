/*
 * Stand-in: a small working replacement for this part of JAI (com.sun.media.jai.codec), which no
 * registry serves. Only the members this project calls; built on javax.imageio.
 */
package com.sun.media.jai.codec;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Finds an encoder by codec name ("JPEG", "PNG", "BMP", ...; case is ignored).
 */
public abstract class ImageCodec {

	/**
	 * @return an encoder writing to dst, or null when javax.imageio has no writer for the name
	 */
	public static ImageEncoder createImageEncoder(String name, final OutputStream dst,
			final ImageEncodeParam param) {
		final String format = name.toLowerCase();
		if (!ImageIO.getImageWritersByFormatName(format).hasNext()) {
			return null;
		}
		return new ImageEncoder() {
			public void encode(RenderedImage im) throws IOException {
				write(format, im, dst, param);
			}
		};
	}

	private static void write(String format, RenderedImage im, OutputStream dst, ImageEncodeParam param)
			throws IOException {
		boolean jpeg = format.equals("jpeg") || format.equals("jpg");
		// The ImageIO JPEG and BMP writers take no alpha channel, so such images are flattened.
		if ((jpeg || format.equals("bmp")) && im.getColorModel().hasAlpha()) {
			BufferedImage rgb = new BufferedImage(im.getWidth(), im.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = rgb.createGraphics();
			g.drawRenderedImage(im, new AffineTransform());
			g.dispose();
			im = rgb;
		}
		Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName(format);
		ImageWriter writer = writers.next();
		ImageOutputStream ios = ImageIO.createImageOutputStream(dst);
		try {
			ImageWriteParam wp = writer.getDefaultWriteParam();
			if (jpeg && param instanceof JPEGEncodeParam) {
				wp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
				wp.setCompressionQuality(((JPEGEncodeParam) param).getQuality());
			}
			writer.setOutput(ios);
			writer.write(null, new IIOImage(im, null, null), wp);
		} finally {
			writer.dispose();
			// closing the image stream flushes it and leaves dst open
			ios.close();
		}
	}
}
