package cn.com.ralvazo.utility.img.qrcode.impl;

import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;

import java.awt.image.BufferedImage;

/**
 * 把二维码矩阵画成图片，由 zxing 的 MatrixToImageWriter 完成
 */
public final class MatrixToImageWriterEx {

	private MatrixToImageWriterEx() {
	}

	/**
	 * Opaque colours give a TYPE_INT_RGB image, so it can also be written as jpg.
	 */
	public static BufferedImage toBufferedImage(BitMatrix matrix, MatrixToImageConfigEx config) {
		return MatrixToImageWriter.toBufferedImage(matrix, config.getConfig());
	}
}
