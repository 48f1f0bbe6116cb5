/*
 * Holds FTP reply codes, connection and transfer defaults, retry counts, pool sizes and the reply
 * encoding. The final constants are fixed. The other static fields start at the values shown and
 * are then replaced at class load by whatever Beans.configUtil supplies. FTPHost copies the pool,
 * check-interval and encoding values into each new instance. A later change to these statics
 * therefore does not reach hosts that already exist.
 */
package cn.com.ralvazo.utility.net.ftp;

import cn.com.ralvazo.utility.Beans;

public class ConfigFTP {
    
    //服务器连接就绪
    public final static int REPLY_TRANSFER_SOCKET_READY = 125;
    
    //准备开始数据传输
    public final static int REPLY_TRANSFER_FILE_READY = 150;
    
    //命令执行成功。
    public final static int REPLY_COMMAND_OK = 200;
    
    //命令语法无用或没有执行
    public final static int REPLY_COMMAND_TOO_MANY = 202;   
    
    //文件状态或帮助回复
    public final static int REPLY_FILE_STATE = 213;
    
    //NAME系统类型
    public final static int REPLY_NAME=215;
    
    //对新用户服务就绪。
    public final static int REPLY_READY = 220;
    
    //关闭控制连接 
    public final static int REPLY_CONTROL_SOCKET_CLOSED =221;
    
    //进入消极模式(消极ftp传输方式)。
    public final static int REPLY_PASSIVE_MODE = 227;
    
    //请求的文件操作成功（数据连接关闭，终止文件传输）。
    public final static int REPLY_TRANSFER_OK1 = 226;
    
    //用户登录/退出登录完成。
    public final static int REPLY_LONGIN_OK = 230;
    
    //请求的文件操作成功（数据连接保持打开状态，继续文件传输）。
    public final static int REPLY_TRANSFER_OK2 = 250;
    
    //文本回应用户;PATHNAME建立。
    public final static int REPLY_PATH_NAME_CREATE_OK = 257;   
    
    //用户名正确，需要密码
    public final static int REPLY_PASSWORD = 331; 
    
    //请求的文件操作要求进一步的命令
    public final static int REPLY_FILE_MORE_INFO = 350;
    
    //命令执行成功,但无文件或文件夹
    public final static int REPLY_NO_FILE_DIR = 450;
    
    //文件打开错误
    public final static int REPLY_FILE_OPEN_FAIL = 426;
    
    //命令无效
    public final static int REPLY_INVALID_COMMAND = 500;   
    
    //命令未执行
    public final static int REPLY_COMMAND_UN_EXECUTE = 502;
    
    //命令顺序的坏处，需要USER和PASS先登录(主机端的连接没有准备好,USER NAME没有设置。)
    public final static int REPLY_COMMAND_USER_NAME_UNSET = 503;
    
    //文件不可使用，远程文件不可访问（文件未找到，无访问权限）
    public final static int REPLY_UNVALIABLE = 550;
    
    //未登录错误
    public final static int REPLY_UNLOGIN = 530;
    
    //请求动作没有执行：文件名或路径包含非法字符或文件不在特权用户名下。
    public final static int REPLY_ACTION_NOT_TAKEN = 553;
    
    public final static int REPLY_INTERNAL_ERROR = 555;
    
    /**
     * Reply code an FTPException carries when none is given to its constructor.
     */
    public final static int UNSET_ERROR_CODE = -1;

	public static int CONTROL_PORT=21;	
	
	//默认连接超时时间
	public static int DEFAULT_TIMEOUT=30000;
	
	public static int DEFAULT_PRIORITY=5;
	
	/**
	 * 65536 is 64 KiB.
	 */
	public static int CHUNK_SIZE=65536;

	/**
	 * 4294967296 is 2^32 bytes (4 GiB). The L suffix is needed because the value does not fit in
	 * an int.
	 */
	public static long MAX_BIN_FILE_SIZE=4294967296L;
	
	/**
	 * 16777216 is 16 MiB.
	 */
	public static long MAX_LOAD_TO_BYTE_ARRAY_FILE_SIZE=16777216L;
	
	public static int MAX_TRY_GET_TIMES=3;	
	public static int MAX_TRY_PUT_TIMES=3;	
	public static int MAX_TRY_DEL_TIMES=3;	
	public static int RETRY_INTERVAL=1000;
	
	public static final String HOME_DIR="/";
	
	public static final String PATH_SEPERATOR="/";
	/**
	 * MIN_POOL_SIZE, MAX_POOL_SIZE and the two check intervals are the defaults each FTPHost
	 * starts with.
	 */
	public static int MIN_POOL_SIZE = 3;
	public static int MAX_POOL_SIZE = 10;
	public static long CHECK_INTERVAL_MILLS_ON_FAIL = 2000;
	public static long CHECK_INTERVAL_MILLS_ON_SUCCESS = 10000;
	/**
	 * GBK is the default for both replyEncode and defaultEncode in FTPHost.
	 */
	public static String REPLY_ENCODE="GBK";
	
	// 在默认值赋值之后，用配置覆盖静态字段
	static{
		// A failure here is only printed, so the class still loads and keeps whatever values were
		// set before the error.
		try {
			Beans.configUtil.setAllStaticFiledName(ConfigFTP.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the current static field values to a file under the given path.
	 */
	public static void main(String[] args) throws Exception {
		String path="D:/workspace6/maven/ralvazo-utility/src/main/resources/";
		Beans.configUtil.saveToFileAllStaticFiledName(ConfigFTP.class, path);
		System.out.println("ok");
	}
	
	
	

}
