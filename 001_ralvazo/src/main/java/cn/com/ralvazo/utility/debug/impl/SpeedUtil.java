package cn.com.ralvazo.utility.debug.impl;

import cn.com.ralvazo.utility.debug.ISpeedUtil;

/**
 * 运行时间耗时统计工具实现
 */
public class SpeedUtil implements ISpeedUtil {
}
