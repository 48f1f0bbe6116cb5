package cn.com.ralvazo.utility.excel.impl;

import cn.com.ralvazo.utility.excel.IExcelUtil;

/**
 * excel处理工具实现
 */
public class ExcelUtilImpl implements IExcelUtil {
}
