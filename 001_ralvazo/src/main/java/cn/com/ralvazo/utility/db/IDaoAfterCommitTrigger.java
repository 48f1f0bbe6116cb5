package cn.com.ralvazo.utility.db;

import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumDaoTriggerType;

import java.sql.Connection;

/**
 * 当数据库执行了新增和更新操作后,动作到了最后的commit后才触发此trigger<br>
 *  此接口中实现的方法,一般都是把最后操作完成的数据写入到其它的介质当中,包括其它的stream,或者其它的中间件<br>
 *  由于是写到其它的中间件， 需要防止其它服务的意外,对当前的操作产生错误判断<br>
 *  <b>该trigger只能动作在write的操作中<br></b>
 */
public interface IDaoAfterCommitTrigger {

	
	/**
	 * 最后数据库的操作执行完后才触发的接口,<br>
	 * 参数是复制了conn的情况下,需要手动去关闭连接<br>
	 * <b>在方法实现者的内部实现中,需要另开连接 ,不能影响原连接的conn</b><br>
	 * @param readConn 复制了conn的情况下,需要手动去关闭连接<br>
	 * @param type 动作的类型<br>
	 * @param sql 当前执行的sql
	 * @param vo  当前执行的vo值
	 */
	public void trigger(Connection readConn,EnumDaoTriggerType type,String sql , AbstractTableVo vo) throws Exception;
}
