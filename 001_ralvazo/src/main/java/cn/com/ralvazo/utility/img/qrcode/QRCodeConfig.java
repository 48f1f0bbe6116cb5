/*
 * Mutable settings for producing a QR code image: size, content, optional logo, error correction
 * level, ARGB foreground and background colours, and ImageIO format name. The defaults are level
 * H, opaque black on opaque white, and png. Width and height start at 0 and content at null until
 * set.
 */
package cn.com.ralvazo.utility.img.qrcode;

import cn.com.ralvazo.utility.annotations.JavaDoc;
import cn.com.ralvazo.utility.img.qrcode.impl.QRCodeFileFormat;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.awt.image.BufferedImage;

/**
 * 二维码配置：图片宽高、内容、中间的logo、纠错级别、前景色/背景色（ARGB）和图片格式。
 */
@JavaDoc(make = true)
public class QRCodeConfig {

	/**
	 * Starts at 0; no check here ensures a positive value is set.
	 */
	private int width;

	private int height;

	/**
	 * Null until set.
	 */
	private String content;

	/**
	 * 二维码中间的logo图片，可以为null
	 */
	private BufferedImage logo;

	/**
	 * H (about 30%) leaves room for the logo drawn over the middle of the code.
	 */
	private ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.H;

	/**
	 * 码点颜色，ARGB，默认黑色
	 */
	private int fontColor = 0xFF000000;

	/**
	 * 背景颜色，ARGB，默认白色
	 */
	private int bgColor = 0xFFFFFFFF;

	/**
	 * ImageIO 格式名，见 QRCodeFileFormat
	 */
	private String format = QRCodeFileFormat.png.toString();

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public BufferedImage getLogo() {
		return logo;
	}

	public void setLogo(BufferedImage logo) {
		this.logo = logo;
	}

	public ErrorCorrectionLevel getErrorCorrectionLevel() {
		return errorCorrectionLevel;
	}

	/**
	 * Any level is accepted, including ones lower than the H default.
	 */
	public void setErrorCorrectionLevel(ErrorCorrectionLevel errorCorrectionLevel) {
		this.errorCorrectionLevel = errorCorrectionLevel;
	}

	public int getFontColor() {
		return fontColor;
	}

	/**
	 * Alpha sits in the top byte; for example, 0xFF0000FF is opaque blue.
	 */
	public void setFontColor(int fontColor) {
		this.fontColor = fontColor;
	}

	public int getBgColor() {
		return bgColor;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public String getFormat() {
		return format;
	}

	/**
	 * Stored as given, with no check against QRCodeFileFormat.
	 */
	public void setFormat(String format) {
		this.format = format;
	}
}
