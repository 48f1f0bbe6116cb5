package cn.com.ralvazo.utility.db.demo;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.IDaoAfterCommitTrigger;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.common.VoReflectCache;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumDaoTriggerType;
import cn.com.ralvazo.utility.db.impl.dao.vo.VoReflectVo;

import java.sql.Connection;
import java.util.Date;

/**
 * Example after-commit trigger of the DAO, named for t_demo_dept in the shipped dao_config.xml:
 * writes one t_demo_log row (table, operation, primary key values) for each committed write.
 */
public class DemoAfterCommitLogTrigger implements IDaoAfterCommitTrigger {

	@Override
	public void trigger(Connection readConn, EnumDaoTriggerType type, String tableName, AbstractTableVo vo)
			throws Exception {
		// The key text is the primary key values in getPriList order, each followed by a space and
		// then trimmed. For example, keys 1 and "A" give "1 A". A null key value prints as "null".
		VoReflectVo rvo = VoReflectCache.get(vo.getClass());
		StringBuilder key = new StringBuilder();
		for (String pk : rvo.getPriList()) {
			key.append(rvo.getFieldInfo().get(pk).getGetMethod().invoke(vo)).append(' ');
		}
		// The log row is written on the connection passed to the trigger, not on a new one.
		Beans.daoUtil.excuteBySqlDynamic(readConn,
				"insert into t_demo_log(table_name, op_type, op_key, log_date) values (?, ?, ?, ?)",
				tableName, type.toString(), key.toString().trim(), new Date());
	}
}
