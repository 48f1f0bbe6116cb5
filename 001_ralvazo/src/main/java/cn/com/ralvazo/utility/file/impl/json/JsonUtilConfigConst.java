/*
 * Holds the default JSON date format, which Beans.configUtil assigns when the class loads; a
 * failure is only printed.
 */
package cn.com.ralvazo.utility.file.impl.json;

import cn.com.ralvazo.utility.Beans;

public class JsonUtilConfigConst
{
	/**
	 * JSON 转换默认时间格式
	 */
	public static String JSON_DEFAULT_DATE_FORMAT;

	// 静态字段初始化执行
	static
	{
		try
		{
			Beans.configUtil.setAllStaticFiledName(JsonUtilConfigConst.class);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
