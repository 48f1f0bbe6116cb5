package cn.com.ralvazo.utility.db.impl.pool.common;

/**
 * 远程ResultSet调用的返回结果，内容同RemoteConnectionResultVo。
 */
public class RemoteResultSetResultVo extends RemoteConnectionResultVo {

}
