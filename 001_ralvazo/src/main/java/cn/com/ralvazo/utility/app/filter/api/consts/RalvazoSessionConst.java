package cn.com.ralvazo.utility.app.filter.api.consts;

import cn.com.ralvazo.utility.app.code_review.annotations.Author;

/**
 * 定义常量
 */
@Author(author="chen ming")
public class RalvazoSessionConst {


	/**
	 * 将enorthSession 放入request
	 */
	public static String REQUEST_RALVAZO_SESSION_KEY = "ralvazoSessionKey";
	
	/**
	 * 读取tapiPageDefine数据的sql,供Beans.daoUtil.queryBySql使用
	 */
	public static String LOAD_TAPI_PAGE_DEFINE_DATA_SQL = "select * from tapi_page_define order by page_id";

	/**
	 * session id参数名称
	 */
	public static String RALVAZO_SESSION_ID_PARAM_NAME = "ralvazoSessionId";
	/**
	 * 验证码参数名称
	 */
	public static String RALVAZO_CHECK_SUM_PARAM_NAME = "check_sum";
	/**
	 * 所有字段都要进行校验
	 */
	public static String RALVAZO_CHECK_FIELDS_WILDCARD_CHECK_ALL = "*";
	/**
	 * 生成校验码时,多个参数用";"符号间隔
	 */
	public static String RALVAZO_MULTI_PARAMS_SEPARATOR = ";";
	
	/**
	 * request中存放enorthSessionId的属性名
	 */
	public static String RALVAZO_SESSION_ID_KEY = "ralvazoSessionId";
}
