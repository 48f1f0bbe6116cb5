package cn.com.ralvazo.utility.db;

/**
 * 该接口中一般都实现错误信息有特殊的处理，<br>
 * 参数：errMsg 为数据库返回的原始错误信息, params 为执行sql 的sql 语句和命令参数<br>
 * 一般如果不能对抛出的exception进行特殊处理，可以使用该函数对原始错误信息进行处理<br>
 * 当处理后的errMsg  为null 时，将使用系统原始的抛出exception<br>
 * <br>
 */
public interface IDaoExceptionMsgDealHandle {

	/**
	 * Returning null makes the DAO rethrow the original exception. params carries the SQL and its
	 * arguments.
	 */
	public String dealMsg(String errMsg ,String ...params);
}
