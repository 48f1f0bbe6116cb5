package cn.com.ralvazo.utility.excel;

import cn.com.ralvazo.utility.annotations.JavaDoc;

/**
 * excel处理工具
 */
@JavaDoc(make = true)
public interface IExcelUtil {
}
