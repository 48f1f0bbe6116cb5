/*
 * Stand-in: a small working replacement for this part of JAI (com.sun.media.jai.codec), which no
 * registry serves. Only the members this project calls; built on javax.imageio.
 */
package com.sun.media.jai.codec;

/**
 * BMP encoding parameters. javax.imageio writes BMP version 3 (the version numbered 1 here).
 */
public class BMPEncodeParam implements ImageEncodeParam {

	private int version = 1;

	public void setVersion(int versionNumber) {
		this.version = versionNumber;
	}
}
