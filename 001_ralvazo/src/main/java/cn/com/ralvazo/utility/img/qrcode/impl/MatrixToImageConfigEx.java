package cn.com.ralvazo.utility.img.qrcode.impl;

import com.google.zxing.client.j2se.MatrixToImageConfig;

/**
 * 二维码图片颜色配置（ARGB），交给 zxing 的 MatrixToImageConfig
 */
public class MatrixToImageConfigEx {

	private MatrixToImageConfig config;

	/**
	 * @param onColor 码点颜色
	 * @param offColor 背景颜色
	 */
	public MatrixToImageConfigEx(int onColor, int offColor) {
		// The colours are ARGB ints, for example 0xFF000000 for opaque black.
		this.config = new MatrixToImageConfig(onColor, offColor);
	}

	/**
	 * Package-private, so only classes in this package reach the zxing config.
	 */
	MatrixToImageConfig getConfig() {
		return config;
	}
}
