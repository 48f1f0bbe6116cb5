package cn.com.ralvazo.utility.db.impl.pool.common;

/**
 * 远程PreparedStatement调用的返回结果，内容同RemoteConnectionResultVo。
 */
public class RemotePreparedStatementResultVo extends RemoteConnectionResultVo {

}
