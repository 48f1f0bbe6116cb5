/*
 * Stand-in: a small working replacement for this part of JAI (com.sun.media.jai.codec), which no
 * registry serves. Only the members this project calls; built on javax.imageio.
 */
package com.sun.media.jai.codec;

/**
 * JPEG encoding parameters: the quality from 0.0 to 1.0 (default 0.75).
 */
public class JPEGEncodeParam implements ImageEncodeParam {

	private float quality = 0.75f;

	public void setQuality(float quality) {
		this.quality = quality;
	}

	float getQuality() {
		return quality;
	}
}
