/*
 * Holds the stream buffer size as a public static field that the static initializer overwrites
 * from configuration through Beans.configUtil; main writes the current static values out to a
 * file.
 */
package cn.com.ralvazo.utility.str.config;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.annotations.Comment;

/**
 * convert Util 的属性字段
 */
public class ConfigConvertUtilConst {

	@Comment(cname = "处理流的缓存大小")
	public static int BUFSIZE = 256 * 1024;
	
	// ///////////////////////////////////////////////////////////////////////////
	// 以下为程序运行时候的初始化设置，程序员人员不应该进行随意改变
	// ///////////////////////////////////////////////////////////////////////////
	
	static {
		try {
			Beans.configUtil
					.setAllStaticFiledName(ConfigConvertUtilConst.class);
		} catch (Exception e) {
			// On failure the error is only printed, so BUFSIZE keeps 262144 bytes.
			e.printStackTrace();
		}
	}

	// 将当前静态字段的配置保存到文件
	public static void main(String[] args) throws Exception {
		Beans.configUtil.saveToFileAllStaticFiledName(
				ConfigConvertUtilConst.class,
				"E:/work/eclipse/ralvazo_utility/src/");
	}
}
