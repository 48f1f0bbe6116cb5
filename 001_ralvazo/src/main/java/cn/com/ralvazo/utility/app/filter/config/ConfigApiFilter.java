/*
 * Holds the filter's settings as public static fields with defaults, each tagged with a display
 * name through @Comment. A static block hands the class to Beans.configUtil when it loads, and
 * main passes the class with a directory to that utility's save method. Other classes read these
 * fields directly; RalvazoSession, for instance, uses DEF_SEED and the time-seed pattern.
 */
package cn.com.ralvazo.utility.app.filter.config;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.annotations.Comment;
import cn.com.ralvazo.utility.app.code_review.annotations.Author;

/**
* ApiFilter对应的配置信息
*/
@Author(author = "zhang hua")
public class ConfigApiFilter {

	/**
	 * Compared by value in RalvazoSession.createNextSeed to tell an untouched session from one
	 * already given a random seed.
	 */
	@Comment(cname = "默认seed")
	public static String DEF_SEED = "19ff6b1c1239ea682e0630b4ea87ad8b";

	/**
	 * 86400000 ms is 24 × 3600 × 1000, one day.
	 */
	@Comment(cname = "ApiFilter 定期清理session的时间间隔：24小时")
	public static long RALVAZO_SESSION_CLEAN_DURATION = 86400000l;

	/**
	 * 7200000 ms is 2 × 3600 × 1000, two hours, the same as the session timeout below.
	 */
	@Comment(cname = "ApiFilter 定期清理访问频率容器的时间间隔:2小时")
	public static long RALVAZO_ACCESS_CLEAN_DURATION = 7200000l;

	@Comment(cname = "ApiFilter session过期时间间隔:2小时")
	public static long RALVAZO_SESSION_TIMEOUT_DURATION = 7200000l;

	/**
	 * An entry count rather than a byte size, given as an int.
	 */
	@Comment(cname = "ralvazo session缓存大小")
	public static int RALVAZO_SESSION_CACHE_SIZE = 1000000;

	@Comment(cname = "ApiFilter中通过总线获得enorth session的listener完整路径")
	public static String BUS_CLASS_GET_SESSION = "cn.com.ralvazo.esession.bus.listener.GetSessionListener";

	@Comment(cname = "ApiFilter中通过总线存储enorth session的listener完整路径")
	public static String BUS_CLASS_PUT_SESSION = "cn.com.ralvazo.esession.bus.listener.SetSessionListener";

	@Comment(cname = "ApiFilter中通过总线进行访问频率验证的listener完整路径")
	public static String BUSS_CLASS_CHECK_ACCESS_LISTENER = "cn.com.ralvazo.esession.bus.listener.CheckAccessListener";

	/**
	 * Formats down to the hour, so seeds built with it change once an hour and sort as text in
	 * time order.
	 */
	@Comment(cname = "时间类型的seed，时间格式化字符串")
	public static String RALVAZO_TIME_SEED_FORMAT = "yyyyMMddHH";

	@Comment(cname = "redis库的ip")
	public static String REDIS_DB_HOST = "10.0.251.108";

	@Comment(cname = "redis库的密码")
	public static String REDIS_DB_PASSWORD = "";

	@Comment(cname = "redis库端口")
	public static int REDIS_DB_PORT = 6379;

	@Comment(cname = "校验模式枚举对应的字符串，支持strict、easy两种模式")
	public static String API_FILTER_CHECK_MOD = "easy";

	@Comment(cname = "seed模式枚举对应的字符串，支持def、easy、strict、time四种模式")
	public static String API_FILTER_SEED_MOD = "easy";

	@Comment(cname = "session模式枚举对应的字符串，支持cache、redis两种模式")
	public static String RALVAZO_SESSION_MOD = "cache";

	@Comment(cname = "当session处于redis模式下时，此参数决定redis是本地连接还是总线连接，参数取值有direct、bus两种模式")
	public static String RALVAZO_DB_SESSION_MOD = "direct";

	/**
	 * Milliseconds, like the other durations here, so 50000 is 50 seconds.
	 */
	@Comment(cname = "总线超时时间")
	public static long BUS_ECHO_TIME_OUT = 50000;

	@Comment(cname = "通过总线请求enorthSessionId时的bus id")
	public static String API_FILTER_BUS_ID = "bus_api_filter_jump";

	@Comment(cname = "通过总线请求enorthSessionId时的prog id")
	public static String API_FILTER_PROG_ID = "bus_api_filter_jump";

	@Comment(cname = "Api Filter总线的数据库progname")
	public static String API_FILTER_BUS_DB_PROG_NAME = "/amq_bus";

	@Comment(cname = "防止redis key冲突的前缀[E]orth [A]pi [F]ilter")
	public static String REDIS_KEY_PREFIX = "EAF";

	static {
		// Runs once when the class loads. An exception is printed and swallowed, so the class
		// still loads with whatever values the fields hold at that point.
		try {
			Beans.configUtil.setAllStaticFiledName(ConfigApiFilter.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws Exception {
		// Invoked by hand rather than by the filter, to write every static field of this class out
		// through the config utility.
		Beans.configUtil.saveToFileAllStaticFiledName(ConfigApiFilter.class, "D:/maven/ralvazo-pub6/src/main/resources");
	}

}
