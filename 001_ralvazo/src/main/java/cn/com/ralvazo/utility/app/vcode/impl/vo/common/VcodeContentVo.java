/*
 * One captcha's content: an id, the text drawn on the image, the image bytes and their format, the
 * expected answer and a tip, all set and read through plain accessors.
 */
package cn.com.ralvazo.utility.app.vcode.impl.vo.common;

import cn.com.ralvazo.utility.img.EnumImageFormat;

/**
 * <p>Description:一个验证码的内容，图片信息以 xml 保存后再读回</p>
 */

public class VcodeContentVo {
	// 验证码编号
	private int id = 0;
	// 图片上的文字内容
	private String imgContent = "";
	// 图片数据
	private byte[] imgData = null;
	// 正确的答案
	private String rightResult = "";
	// 图片格式
	private EnumImageFormat format = null;
	// 提示信息
	private String tips = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImgContent() {
		return imgContent;
	}

	public void setImgContent(String imgContent) {
		this.imgContent = imgContent;
	}

	/**
	 * Returns the stored array itself rather than a copy, so changes made by the caller show up in
	 * this object.
	 */
	public byte[] getImgData() {
		return imgData;
	}

	public void setImgData(byte[] imgData) {
		this.imgData = imgData;
	}

	/**
	 * imgContent and rightResult are separate fields, so the expected answer does not have to
	 * match the text drawn on the image.
	 */
	public String getRightResult() {
		return rightResult;
	}

	public void setRightResult(String rightResult) {
		this.rightResult = rightResult;
	}

	public EnumImageFormat getFormat() {
		return format;
	}

	public void setFormat(EnumImageFormat format) {
		this.format = format;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}
}
