/*
 * Settings for a captcha image, each a plain int or String with a getter and setter and no range
 * checks. The defaults describe a 200 by 50 image of five characters at font size 40, with a fixed
 * spacing of 2 because the minimum and maximum are equal.
 */
package cn.com.ralvazo.utility.app.vcode.impl.producers.google;

/**
 * <p>Description:google(kaptcha)验证码的生成配置，由 eu_vcode_server_config 的 xml 读入；
 * xml 中没有的项取 kaptcha 自身的默认值</p>
 */

public class GoogleVcodeConfigVo {
	// 最小字符间距
	private int alphabetSpanMin = 2;
	// 最大字符间距
	private int alphabetSpanMax = 2;
	// 图片宽度
	private int imageWidth = 200;
	// 图片高度
	private int imageHeight = 50;
	// 字体名称，多个以逗号分隔
	private String fontName = "Arial,Courier";
	// 字体大小
	private int fontSize = 40;
	// 字符个数
	private int alphabetCount = 5;

	public int getAlphabetSpanMin() {
		return alphabetSpanMin;
	}

	public void setAlphabetSpanMin(int alphabetSpanMin) {
		this.alphabetSpanMin = alphabetSpanMin;
	}

	public int getAlphabetSpanMax() {
		return alphabetSpanMax;
	}

	public void setAlphabetSpanMax(int alphabetSpanMax) {
		this.alphabetSpanMax = alphabetSpanMax;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public String getFontName() {
		return fontName;
	}

	/**
	 * The value is kept as one comma-separated string, and this class does not split it.
	 */
	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getAlphabetCount() {
		return alphabetCount;
	}

	public void setAlphabetCount(int alphabetCount) {
		this.alphabetCount = alphabetCount;
	}
}
