/*
 * Enumerates thirteen positions for placing a watermark or anchoring a smart crop;
 * WatermarkConfigVo defaults to right_bottom through ConfigImageConst.
 */
package cn.com.ralvazo.utility.img;

import cn.com.ralvazo.utility.annotations.JavaDoc;

/**
 * 水印和智能裁剪的位置信息枚举
 *
 */
@JavaDoc(make = true)
public enum EnumImagePostion {
	center_middle, // 中间
	left,// 左中(middle_left)
	right,// 右中
	top,// 上中
	bottom,// 下中
	left_top,
	left_center,
	right_top,
	right_center,
	left_bottom,
	right_bottom,
	top_middle,
	bottom_middle
}
