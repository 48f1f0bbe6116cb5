package cn.com.ralvazo.utility.net.yun.store.config;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.filter.priv.config.ConfigPriv;

import com.aliyun.openservices.ClientConfiguration;

/**
 * Holds static settings for the store; the static block asks Beans.configUtil to fill static
 * fields of ConfigPriv.
 */
public class ConfigYunStore {
	 // 配置阿里云的链接
	public static ClientConfiguration ALI_YUN_STORE_DEF_CONFIG = new ClientConfiguration() ;

	// 读取文件时的 buff 大小。
	public static int READ_BUFF_SIZE = 1024;
	
	static {
		// A failure while loading is printed and swallowed, so the defaults below stay in use.
		try {
			Beans.configUtil.setAllStaticFiledName(ConfigPriv.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void main(String[] args) throws Exception {

		Beans.configUtil.saveToFileAllStaticFiledName(ConfigYunStore.class, "E:\\work2014\\eclipse\\pub6\\src\\");

	}

}
