/*
 * Stand-in: a small working replacement for this part of JAI (com.sun.media.jai.codec), which no
 * registry serves. Only the members this project calls; built on javax.imageio.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;

/**
 * PNG encoding parameters. javax.imageio chooses the PNG colour type from the image itself.
 */
public class PNGEncodeParam implements ImageEncodeParam {

	public static PNGEncodeParam getDefaultEncodeParam(RenderedImage im) {
		// im is ignored; JAI returns a Palette, Gray or RGB subclass chosen from it.
		return new PNGEncodeParam();
	}
}
