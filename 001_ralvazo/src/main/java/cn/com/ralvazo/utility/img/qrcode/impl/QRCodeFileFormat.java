package cn.com.ralvazo.utility.img.qrcode.impl;

/**
 * The constant names are lower case, the same spelling as the ImageIO format names.
 */
public enum QRCodeFileFormat {
	/*
	 * PNG 格式
	 */
	png,
	/*
	 * JPG 格式
	 */
	jpg;
	
}
