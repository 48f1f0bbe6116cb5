package cn.com.ralvazo.utility.img.qrcode.impl;

import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * 把二维码矩阵画成图片，由 zxing 的 MatrixToImageWriter 完成
 */
public final class MatrixToImageWriterEx {

	private MatrixToImageWriterEx() {
	}

	/**
	 * Opaque colours give a TYPE_INT_RGB image, so it can also be written as jpg and a logo drawn
	 * on it keeps its colours; zxing's one-bit image for black on white is copied into one.
	 */
	public static BufferedImage toBufferedImage(BitMatrix matrix, MatrixToImageConfigEx config) {
		BufferedImage image = MatrixToImageWriter.toBufferedImage(matrix, config.getConfig());
		// Only the one-bit type is converted. Other colour choices are returned as zxing made
		// them, so non-opaque colours stay ARGB.
		if (image.getType() != BufferedImage.TYPE_BYTE_BINARY) {
			return image;
		}
		// Drawing the one-bit image into RGB keeps its black and white pixels as they are.
		BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = rgb.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return rgb;
	}
}
