/*
 * Design-time entry point that has Beans.configUtil save the static field names of ConfigDbPool to
 * files under a fixed source folder.
 */
package cn.com.ralvazo.utility.app.vcode.impl.on_design;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.config.ConfigDbPool;

public class MakeGoogleVcodeConfigXml {

	public static void main(String[] args) throws Exception {
		Beans.configUtil.saveToFileAllStaticFiledName(ConfigDbPool.class,
				"E:/work/eclipse/ralvazo_utility/src");
	}

}
