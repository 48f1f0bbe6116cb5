/*
 * Pairs a column name with a set of operation types for sql checking. equals and hashCode cover
 * both fields, so two entries match only when the name and the whole set agree. This lets them
 * serve as members of a set or as map keys.
 */
package cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.table_config.sql_checker;

import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSqlCheckerOpType;

import java.util.HashSet;
import java.util.Set;

/**
 * @describe sql检查中的一个字段及其允许（或实际使用）的操作方式
 * 
 */
public class SqlCheckerColumnConfigVo {

	/**
	 * 字段名（小写）
	 */
	private String fieldName = "";

	/**
	 * 操作方式集合，初始为空集合
	 */
	private Set<EnumSqlCheckerOpType> operTypes = new HashSet<EnumSqlCheckerOpType>();

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	/**
	 * Returns the live set, so callers add operation types in place.
	 */
	public Set<EnumSqlCheckerOpType> getOperTypes() {
		return operTypes;
	}

	public void setOperTypes(Set<EnumSqlCheckerOpType> operTypes) {
		this.operTypes = operTypes;
	}

	@Override
	public String toString() {
		// Prints in the form name:[...]. With the default HashSet, the order of the elements is
		// not fixed.
		return fieldName + ":" + operTypes;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((fieldName == null) ? 0 : fieldName.hashCode());
		// A set's hash is the sum of its elements' hashes, so order does not matter. Changing
		// operTypes after the object is in a hash collection changes its hash, and the object can
		// then no longer be found there.
		result = prime * result + ((operTypes == null) ? 0 : operTypes.hashCode());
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
		SqlCheckerColumnConfigVo other = (SqlCheckerColumnConfigVo) obj;
		if (fieldName == null) {
			if (other.fieldName != null)
				return false;
		} else if (!fieldName.equals(other.fieldName))
			return false;
		// Set equality means the same elements regardless of which Set implementation holds them.
		if (operTypes == null) {
			if (other.operTypes != null)
				return false;
		} else if (!operTypes.equals(other.operTypes))
			return false;
		return true;
	}

}
