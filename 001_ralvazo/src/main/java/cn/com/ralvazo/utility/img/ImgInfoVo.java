/*
 * Plain value object for an image's pixel width and height and its encoded byte size. The
 * two-argument constructor leaves size at 0 until setSize is called.
 */
package cn.com.ralvazo.utility.img;

import cn.com.ralvazo.utility.annotations.JavaDoc;

/**
 * 图片基本信息：宽、高（像素）和图片数据的字节数。
 */
@JavaDoc(make = true)
public class ImgInfoVo {

	private int width;

	private int height;

	/**
	 * Length in bytes of the encoded image data.
	 */
	private int size;

	/**
	 * Leaves width, height and size all at 0.
	 */
	public ImgInfoVo() {
	}

	public ImgInfoVo(int width, int height) {
		this.width = width;
		this.height = height;
	}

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

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	@Override
	public String toString() {
		return "ImgInfoVo [width=" + width + ", height=" + height + ", size=" + size + "]";
	}
}
