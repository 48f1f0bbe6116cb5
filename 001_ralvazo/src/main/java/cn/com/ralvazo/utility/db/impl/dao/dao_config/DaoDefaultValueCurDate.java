/*
 * A default-value generator that ignores the table, the row data and param, and returns a new Date
 * holding the current time on each call.
 */
package cn.com.ralvazo.utility.db.impl.dao.dao_config;

import cn.com.ralvazo.utility.db.IDaoDefaultValueGenerator;

import java.util.Date;
import java.util.Map;

/**
 * <pre>
 *      获取当前默认系统时间
 * </pre>
 */

public class DaoDefaultValueCurDate implements IDaoDefaultValueGenerator {

	@Override
	public Object getDefaultValue(String tableName, Map<String, Object> data,
			String param) {
		return new Date();
	}

	

}
