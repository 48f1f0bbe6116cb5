/*
 * Serves as a cache key made from a SQL template text plus named parameters. Both fields are
 * compared by value, so the same template with equal maps matches even when the maps are different
 * objects.
 */
package cn.com.ralvazo.utility.db.impl.dao.cache.vo;

import java.io.Serializable;
import java.util.Map;

/**
 * sql缓存的键：sql语句及按名称传入的参数。
 * Used as a cache key, so equals and hashCode compare both fields by value.
 */
public class SqlMapParamCacheKey implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * sql语句（freemarker模板）
	 */
	private String sql = "";

	/**
	 * 按名称传入的参数
	 */
	private Map<String, Object> param = null;

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public Map<String, Object> getParam() {
		return param;
	}

	public void setParam(Map<String, Object> param) {
		this.param = param;
	}

	/**
	 * A null field counts as 0 in the prime-31 hash. A map changed after the key is stored changes
	 * the hash, and the entry is then lost to lookups.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((sql == null) ? 0 : sql.hashCode());
		result = prime * result + ((param == null) ? 0 : param.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SqlMapParamCacheKey other = (SqlMapParamCacheKey) obj;
		if (sql == null) {
			if (other.sql != null)
				return false;
		} else if (!sql.equals(other.sql))
			return false;
		// Map.equals ignores entry order and map class and compares only the key/value pairs.
		if (param == null) {
			if (other.param != null)
				return false;
		} else if (!param.equals(other.param))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "SqlMapParamCacheKey [sql=" + sql + ", param=" + param + "]";
	}

}
