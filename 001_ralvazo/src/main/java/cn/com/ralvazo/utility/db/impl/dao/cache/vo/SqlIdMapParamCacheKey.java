/*
 * Serves as a cache key made from a configured sqlId plus named parameters. equals and hashCode
 * compare both fields by value, so two separately built keys with the same id and equal maps find
 * the same entry. The map is held as given.
 */
package cn.com.ralvazo.utility.db.impl.dao.cache.vo;

import java.io.Serializable;
import java.util.Map;

/**
 * sql缓存的键：sql配置中的sqlId及按名称传入的参数。
 * Used as a cache key, so equals and hashCode compare both fields by value.
 */
public class SqlIdMapParamCacheKey implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * sql配置中的sqlId
	 */
	private String sqlId = "";

	/**
	 * 按名称传入的参数
	 */
	private Map<String, Object> param = null;

	public String getSqlId() {
		return sqlId;
	}

	public void setSqlId(String sqlId) {
		this.sqlId = sqlId;
	}

	public Map<String, Object> getParam() {
		return param;
	}

	public void setParam(Map<String, Object> param) {
		this.param = param;
	}

	/**
	 * Combines the two field hashes with the prime 31, and a null field counts as 0. Changing the
	 * map after the key is stored changes this hash, so the entry can no longer be found.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((sqlId == null) ? 0 : sqlId.hashCode());
		result = prime * result + ((param == null) ? 0 : param.hashCode());
		return result;
	}

	/**
	 * Map.equals compares the entries whatever their order or map class.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The exact class must match, so an instance of a subclass never equals this class.
		if (getClass() != obj.getClass())
			return false;
		SqlIdMapParamCacheKey other = (SqlIdMapParamCacheKey) obj;
		if (sqlId == null) {
			if (other.sqlId != null)
				return false;
		} else if (!sqlId.equals(other.sqlId))
			return false;
		if (param == null) {
			if (other.param != null)
				return false;
		} else if (!param.equals(other.param))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "SqlIdMapParamCacheKey [sqlId=" + sqlId + ", param=" + param + "]";
	}

}
