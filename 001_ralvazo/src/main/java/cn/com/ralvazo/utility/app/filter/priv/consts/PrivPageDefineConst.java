/*
 * Holds the request parameter names, the session attribute key, a timestamp tolerance and the
 * check/uncheck flag values shared by the permission filter's checksum and session checks.
 */
package cn.com.ralvazo.utility.app.filter.priv.consts;

/**
 *数据权限过滤器的定义
 * */
public class PrivPageDefineConst {
	public static String API_TOKEN = "api_token";
	public static String CHECK_SUM = "check_sum";
	public static String CHECK_TYPE = "check_type";
	public static String CHECK_TIMESTAMP = "timestamp";
	public static String CHECK_NONCE = "nonce";
	public static long CHECK_TIMESTAMP_FAULT_TOLERANT = 10000L;
	public static String SESSION_USER_ATTRIBUTE_NAME = "$$!!session_user!!$$";
	public static int CHECK = 1;
	public static int UNCHECK = 0;
}
