package cn.com.ralvazo.utility.net.yun.store.config;

import cn.com.ralvazo.utility.Beans;

import com.aliyun.openservices.ClientConfiguration;

/**
 * Holds static settings for the store; the static block asks Beans.configUtil to fill them from
 * config/cn_com_ralvazo_utility_net_yun_store_config_ConfigYunStore.xml.
 */
public class ConfigYunStore {
	 // 配置阿里云的链接
	public static ClientConfiguration ALI_YUN_STORE_DEF_CONFIG = new ClientConfiguration() ;

	// 读取文件时的 buff 大小。
	public static int READ_BUFF_SIZE = 1024;
	
	static {
		// A failure while loading is printed and swallowed, so the defaults below stay in use.
		try {
			Beans.configUtil.setAllStaticFiledName(ConfigYunStore.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void main(String[] args) throws Exception {

		Beans.configUtil.saveToFileAllStaticFiledName(ConfigYunStore.class, "E:\\work2014\\eclipse\\pub6\\src\\");

	}

}
