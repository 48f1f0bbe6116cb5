/*
 * Holds the connection-pool thresholds and timings, most in milliseconds going by the warning
 * texts below. After Beans.configUtil.setAllStaticFiledName has run on the class, several of them
 * are clamped. A value that is too small is replaced, three of them after a printed warning.
 * Failures in either try block are printed, not thrown.
 */
package cn.com.ralvazo.utility.db.config;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.annotations.Comment;

public class ConfigDbPool {

	@Comment(cname = "数据库连接池在xml配置文件中的节点名")
	public static String CONFIG_NODE_NAME = "dbpool";

	@Comment(cname = "sql运行的超时时间，超过这个时间就记日志")
	public static long sqlOverTime = 5000;

	@Comment(cname = "检查未关闭的PreparedStatement rs 的上限")
	public static int CHECK_CLOSE_UPBOUND = 10000;

	@Comment(cname = "释放连接时如果发现连接没有提交记录错误日志")
	public static boolean noCommitErrorLogOnFreeConnection = true;

	@Comment(cname = "远程数据库连接的超时时间")
	public static int BUS_DB_TIMEOUT = 5000;

	@Comment(cname = "远程数据库连接的自动释放超时时间")
	public static long REMOTE_DB_CONN_AUTO_FREE_TIMEOUT = 30000;

	@Comment(cname = "远程数据库连接的自动释放,定时时长")
	public static long REMOTE_DB_CONN_AUTO_FREE_INTERVAL = 30000;

	@Comment(cname = "远程数据库连接的自动释放,是否打印连接Map的大小")
	public static boolean REMOTE_DB_CONN_AUTO_FREE_PRINT_ENABLE = false;

	/**
	 * The static block checks neither this nor the two lock timing fields below, so any configured
	 * value is kept.
	 */
	@Comment(cname = "是否启用数据库检查死锁")
	public static boolean CHECK_DB_LOCK_ENABLE = false;

	@Comment(cname = "数据库检查死锁检查频率，单位毫秒")
	public static int CHECK_DB_LOCK_EXECUTE_INTERVAL = 10000;

	@Comment(cname = "数据库检查死锁检查,多少毫秒算超时")
	public static int CHECK_DB_LOCK_MILLISECONDS = 5000;

	static {
		try {
			Beans.configUtil.setAllStaticFiledName(ConfigDbPool.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Works as a floor: 500 and exactly 10000 both end as 10000, while 20000 stays.
			if (CHECK_CLOSE_UPBOUND <= 10000) {
				CHECK_CLOSE_UPBOUND = 10000;
			}
			// A value under 500 is reset to the 5000 default, not raised to 500, so 499 becomes
			// 5000.
			if (sqlOverTime < 500) {
				System.out.println("数据库连接池中 sql运行的超时时间 设置的时间太短了。sql运行超时时间不能小于500毫秒，否则sql日志会很多，影响性能。");
				sqlOverTime = 5000;
			}

			// Each remote setting falls back to 30000 when under 10000. They are checked
			// separately, so one bad value does not reset the other.
			if (REMOTE_DB_CONN_AUTO_FREE_TIMEOUT < 10000) {
				System.out.println("远程数据库连接的自动释放的超时时间设置的太短了，不要小于10秒，否则会引起操作异常，系统现在默认设置为30000。");
				REMOTE_DB_CONN_AUTO_FREE_TIMEOUT = 30000;
			}

			if (REMOTE_DB_CONN_AUTO_FREE_INTERVAL < 10000) {
				System.out.println("远程数据库连接的自动释放的定时时长，不要小于10秒，否则会引起操作异常，系统现在默认设置为30000。");
				REMOTE_DB_CONN_AUTO_FREE_INTERVAL = 30000;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void main(String[] args) throws Exception {
		Beans.configUtil.saveToFileAllStaticFiledName(ConfigDbPool.class,
				"E:/work2014/eclipse/ralvazo-utility/src/test/resources/");
	}
}
