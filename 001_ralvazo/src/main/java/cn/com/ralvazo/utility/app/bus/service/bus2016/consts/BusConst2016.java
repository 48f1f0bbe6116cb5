/*
 * Holds the shared result codes and parameter key names for the bus layer. CODE_SUCCESS is the
 * only positive code and is the value AbstractBusProcessor.process compares against after each
 * step. The negative codes mark failure kinds.
 */
package cn.com.ralvazo.utility.app.bus.service.bus2016.consts;

public class BusConst2016 {

	//Bus调用结果标识
	public static int CODE_SUCCESS = 1;              //成功
	/**
	 * Failure codes are grouped in steps of 10000 by kind, with -90000 for failures not otherwise
	 * classified.
	 */
	public static int CODE_PARAM_EXCEPTION = -10000; //参数异常
	public static int CODE_PRIV_LACK = -20000;       //没有权限
	public static int CODE_LOGIN_FAIL = -30000;      //登录失败
	public static int CODE_UNKNOWN_EXCEPTION = -90000;//未知异常
	
	//Bus传输参数名称
	public static String PARAM_NAME_ACTION_CLASS_NAME = "actionClassName";//Action类名
	/**
	 * These values match the keys BusParamParser reads. That class declares its own copies, so a
	 * renamed key must be changed in both.
	 */
	public static String PARAM_NAME_PACKAGE_NAME = "packageName";     //包名
	public static String PARAM_NAME_SESSION_ID = "sessionId";         //SESSIONID
	public static String PARAM_NAME_ACTION_NAME = "actionName";     //Action名
	public static String PARAM_NAME_METHOD_NAME = "methodName";       //Method名称
	public static String PARAM_NAME_REQUEST_URL = "requestUrl";       //请求URL
	public static String PARAM_NAME_PARAMS = "params";                //动态参数
	public static String PARAM_NAME_REQUEST_IP = "requestIp";        //请求ip
	public static String PARAM_NAME_UPLOAD_FILES = "uploadFiles";     //上传文件
	/**
	 * BusParamParser declares no key for the file and user fields, so its parse method does not
	 * read them.
	 */
	public static String PARAM_NAME_FILENAME="filename";     //上传文件名称
	public static String PARAM_NAME_FILE_EXT_NAME="fileExtName"; //上传文件扩展名
	public static String PARAM_NAME_FILE_PATH="filePath"; //上传文件路径
	public static String PARAM_NAME_FILE_SIZE="fileSize"; //上传文件大小
	public static String PARAM_NAME_MD5="md5";  //md5
	public static String PARAM_NAME_REQUEST_USER_ID="requestUserId"; //请求用户编号
}
