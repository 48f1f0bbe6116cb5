/*
 * Sets the defaults for paged svo queries, the markers that delimit placeholders in SQL
 * configuration, DAO access statistics, MySQL ordering, and two character sets used for SQL
 * checks. The static block first hands the class to Beans.configUtil.setAllStaticFiledName. It
 * then repairs out-of-range numbers and fills the sets. Each step sits in its own try, so a
 * failure in the first still lets the second run.
 */
package cn.com.ralvazo.utility.db.config;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.annotations.Comment;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumDaoAccessStatMode;

import java.util.HashSet;
import java.util.Set;

public class ConfigDaoConst {
	@Comment(cname = "默认查询一个分页的大小")
	public static int DEF_SVO_QUERY_PAGE_SIZE = 20;
	@Comment(cname = "使用svo查询时，默认是否分页")
	public static boolean DEF_SVO_QUERY_NEED_PAGING = true;
	@Comment(cname = "使用svo查询时，默认是否Count")
	public static boolean DEF_SVO_QUERY_NEED_COUNT = true;

	// 读sql配置文件的标志位
	public static final String SQL_CONFIG_MARK_LEFT = "$!";
	public static final String SQL_CONFIG_MARK_RIGHT = "!$";
	public static final String SQL_CONFIG_FREEMARKER_MARK_LEFT = "${";
	public static final String SQL_CONFIG_FREEMARKER_MARK_RIGHT = "}";

	public static int SQL_CONFIG_MARK_LEN = 100;

	@Comment(cname = "daoConfig的默认目录")
	public static String DAO_CONFIG_PATH = "dao_config";
	@Comment(cname = "内存数据库创建表的sql语句")
	public static String MEMORY_CREATE_TABLE_SQL_PATH = "memory_create_table_sql";

	@Comment(cname = "DAO_ACCESS_STAT统计是否开启")
	public static boolean DAO_ACCESS_STAT = false;

	@Comment(cname = "DAO_ACCESS_STAT统计模式")
	public static EnumDaoAccessStatMode DAO_ACCESS_STAT_MODE = EnumDaoAccessStatMode.hard;

	@Comment(cname = "Mysql中的order by是否进行 convert 处理，进而实现汉字排序")
	public static boolean MYSQL_ADAPTER_DEAL_ORDERBY = true;

	@Comment(cname = "Mysql中删除一条记录时，检查引用这条记录的所有子表记录数的超时记录时间")
	public static long CHECK_FK_COUNT_TIME_WARN_UPBOUND_ON_DELETE = 1000;

	@Comment(cname = "用于检查sql注入的字符")
	public static Set<String> SQL_INJECT_STRING = new HashSet<String>();
	@Comment(cname = "用于检查危险select的字符")
	public static Set<String> DAMGER_SELECT_STRING = new HashSet<String>();

	static {
		try {
			Beans.configUtil.setAllStaticFiledName(ConfigDaoConst.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// A non-positive length falls back to 100, the declared default; a positive value is
			// kept.
			if (ConfigDaoConst.SQL_CONFIG_MARK_LEN <= 0) {
				ConfigDaoConst.SQL_CONFIG_MARK_LEN = 100;
			}

			// Unlike the length, a non-positive value here becomes 1, not the declared 1000, so -5
			// ends as 1.
			if (CHECK_FK_COUNT_TIME_WARN_UPBOUND_ON_DELETE <= 0) {
				CHECK_FK_COUNT_TIME_WARN_UPBOUND_ON_DELETE = 1;
			}

			// 用于检查sql注入的字符
			if(SQL_INJECT_STRING.size()==0){
				SQL_INJECT_STRING.add("'");
				SQL_INJECT_STRING.add(";");
				SQL_INJECT_STRING.add("`");
				SQL_INJECT_STRING.add("%");
			}

			// A HashSet ignores repeats, so these lines matter only when configuration has already
			// filled the set. In that case the three characters are added to it but % is not; an
			// empty set instead ends with four entries.
			SQL_INJECT_STRING.add("'");
			SQL_INJECT_STRING.add(";");
			SQL_INJECT_STRING.add("`");

			// 用于检查危险select的字符
			DAMGER_SELECT_STRING.add(";");
			// Both markers are added whatever the set already held, and this one keeps its
			// trailing space.
			DAMGER_SELECT_STRING.add("-- ");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws Exception {
		Beans.configUtil.saveToFileAllStaticFiledName(ConfigDaoConst.class,
				"z:\\work2014\\eclipse\\enorth-utility-jdk7\\src\\test\\resources");
	}
}
