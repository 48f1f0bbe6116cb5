/*
 * Public static int settings for remote execution: result codes, where success is positive and
 * errors are negative, a result-set batch size, and map sizes for the sender and receiver buses.
 */
package cn.com.ralvazo.utility.db.config;

/**
 * The fields are static but not final, so any code can reassign them at run time.
 */
public class RemoteResultConst {

	// 执行成功
	public static int REMOTE_RESULT_ERR_CODE_SUCCESS = 1;

	// 执行错误
	public static int REMOTE_RESULT_ERR_CODE_EXEC_ERROR = -1000;
	// 监听器处理错误
	public static int REMOTE_RESULT_ERR_CODE_LISTENER_ERROR = -2000;

	// resultset获取下一个的size大小，每次获取这么多，然后分批传输到接收端
	public static int RESULTSETX_NEXT_SIZE = 20;

	public static int REMOTE_SERDER_BUS_RESULTSET_MAP_SIZE = 10000;
	public static int REMOTE_SERDER_BUS_FIELDNAMES_MAP_SIZE = 10000;
	public static int REMOTE_SERDER_BUS_PREPEARSTATMENT_MAP_SIZE = 10000;

	public static int REMOTE_RECEIVER_BUS_CONNECTION_MAP_SIZE = 10000;
	public static int REMOTE_RECEIVER_BUS_PREPARESTATMENT_MAP_SIZE = 10000;
	public static int REMOTE_RECEIVER_BUS_STATMENT_MAP_SIZE = 10000;
	public static int REMOTE_RECEIVER_BUS_RESULTSET_MAP_SIZE = 10000;

}
