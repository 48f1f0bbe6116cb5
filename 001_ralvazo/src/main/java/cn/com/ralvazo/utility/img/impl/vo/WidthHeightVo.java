/*
 * Mutable pair of pixel width and height, set by the constructor and changed through setters;
 * toString shows both.
 */
package cn.com.ralvazo.utility.img.impl.vo;

/**
 * 宽和高（像素）
 */
public class WidthHeightVo {

	private int width;

	private int height;

	public WidthHeightVo(int width, int height) {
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

	@Override
	public String toString() {
		return "WidthHeightVo [width=" + width + ", height=" + height + "]";
	}
}
