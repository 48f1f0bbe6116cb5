package cn.com.ralvazo.utility.debug;

import cn.com.ralvazo.utility.annotations.JavaDoc;

/**
 * 运行时间耗时统计工具
 */
@JavaDoc(make = true)
public interface ISpeedUtil {
}
