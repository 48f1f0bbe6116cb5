/*
 * Enumerates the three image formats that the image utility uses for input and output.
 */
package cn.com.ralvazo.utility.img;

import cn.com.ralvazo.utility.annotations.JavaDoc;

/***
 * 图片的格式枚举
 *
 */
@JavaDoc(make = true)
public enum EnumImageFormat {
	jpg,
	png,
	gif
}
