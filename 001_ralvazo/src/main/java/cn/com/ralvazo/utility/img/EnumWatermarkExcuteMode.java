/*
 * Chooses between exact x, y, width and height placement and placement worked out from an
 * approximate position.
 */
package cn.com.ralvazo.utility.img;

import cn.com.ralvazo.utility.annotations.JavaDoc;

/**
 * 水印 执行模式的枚举
 *
 */
@JavaDoc(make = true)
public enum EnumWatermarkExcuteMode {
	accurateFixedPosition, // 精确打水印方式
	autoCalcPosition // 指定水印的大概位置方式
}
