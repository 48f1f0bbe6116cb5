package cn.com.ralvazo.utility.app.filter.api.consts;

import cn.com.ralvazo.utility.app.code_review.annotations.Author;

/**
 * api-filter返回值
 */
@Author(author="chen ming")
public class ApiFilterResultConst {

	/**
	 * 操作成功
	 */
	public static int RESULT_CODE_SUCCESS = 1;
	
	/**
	 * 检查校验码不一致
	 */
	public static int RESULT_CODE_CHECK_SUM_MISMATCH = -2;
	/**
	 * 未知错误
	 */
	public static int RESULT_CODE_FAIL = -1000000000;
	
	/**
	 * 未初始化
	 */
	public static int RESULT_CODE_FAIL_NOT_INITED = RESULT_CODE_FAIL -  1000000;
	
	/**
	 * 页面备案信息未找到
	 */
	public static int RESULT_CODE_FAIL_PAGE_DEFINE_NOT_FOUND = RESULT_CODE_FAIL-  2000000;

	/**
	 * 用户还没有登录
	 */
	public static int RESULT_CODE_FAIL_NOT_LOGIN = RESULT_CODE_FAIL-  3000000;
	
	/**
	 * session过期
	 */
	public static int RESULT_CODE_FAIL_SESSION_TIME_OUT = RESULT_CODE_FAIL-  4000000;
	
	/**
	 * 访问过于频繁
	 */
	public static int RESULT_CODE_FAIL_ACCESS_TOO_MUCH = RESULT_CODE_FAIL -  5000000;
	
	/**
	 * 发生其他异常
	 */
	public static int RESULT_CODE_EXCEPTION = Integer.MIN_VALUE;
	
	/**
	 * session id key
	 */
	public static String RESULT_KEY_RALVAZO_SESSION_ID = "ralvazoSessionId";
	/**
	 * session 种子 key
	 */
	public static String RESULT_KEY_RALVAZO_SEED = "seed";
	/**
	 * session返回message
	 */
	public static String RESULT_KEY_RALVAZO_MESSAGE = "message";
	/**
	 * session response code key
	 */
	public static String RESULT_KEY_ENROTH_CODE = "code";
	/**
	 * session response key
	 */
	public static String RESULT_KEY_RALVAZO_RESULT = "result";
}
