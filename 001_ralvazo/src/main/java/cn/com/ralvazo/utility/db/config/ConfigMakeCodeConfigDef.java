/*
 * Holds code-generation settings as public static fields with initial values: a dao config file
 * name, package suffixes for generated table, helper, search and dao classes, an output charset
 * and a config type. Loading the class hands it to configUtil. The main method hands it to
 * configUtil's save method along with a fixed source directory.
 */
package cn.com.ralvazo.utility.db.config;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.annotations.Comment;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumVoConfigType;

public class ConfigMakeCodeConfigDef {

	@Comment(cname = "dao配置文件名")
	public static String CONFIG_FILENAME = "dao_config.xml";

	@Comment(cname = "表vo 存放的目录")
	public static String TABLE_VO_PACKAGE_TERM = ".vo.table";

	@Comment(cname = "表vo helper 存放的目录")
	public static String TABLE_VO_HELPERS_PACKAGE_TERM = ".vo.helpers";

	@Comment(cname = "search vo 存放的目录")
	public static String SEARCH_VO_PACKAGE_TERM = ".vo.search";

	@Comment(cname = "dao 存放的目录")
	public static String DAO_PACKAGE_TERM = ".dao";

	@Comment(cname = "cachedao 存放的目录")
	public static String CACHE_DAO_PACKAGE_TERM = ".cache_dao";

	@Comment(cname = "生成文件的编码")
	public static String CHARSET = "UTF-8";

	@Comment(cname = "配置文件的类型")
	public static EnumVoConfigType VO_CONFIG_TYPE = EnumVoConfigType.ralvazoXml;

	static {
		// Any exception is printed rather than rethrown, so loading the class does not fail here.
		try {
			Beans.configUtil.setAllStaticFiledName(ConfigMakeCodeConfigDef.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws Exception {
		Beans.configUtil.saveToFileAllStaticFiledName(ConfigMakeCodeConfigDef.class, "D:/devuser/Workspaces/myeclipse2014/pub6/src/");

	}

}
