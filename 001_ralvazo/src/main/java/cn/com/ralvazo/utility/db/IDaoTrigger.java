package cn.com.ralvazo.utility.db;

import cn.com.ralvazo.utility.db.impl.dao.enums.EnumDaoTriggerType;

import java.sql.Connection;
import java.util.Map;

/**
 * 常规的trigger接口,某个表在执行特定的操作的动作的触发点的接口<br>
 */
public interface IDaoTrigger {

	/**
	 * 易于扩展的一个触发动作，<br>
	 * @param conn 当前操作所用的连接<br>
	 * @param type 动作的类型<br>
	 * @param tableName 当前操作的表名
	 * @param paramsMap 动作所携带的参数，对于doWrite()携带为参数为params ,对于doSave()携带的参数是vo 值
	 * @param sql 当前执行的sql
	 * @param executeArgs 对于doWrite()来处理，此处为用户para ,对于doSave()来处理时，此处为null<br>
	 */
	public void trigger(Connection conn,EnumDaoTriggerType type,String tableName,Map<String, Object> paramsMap,String sql,Object ... executeArgs );
}
