/*
 * Describes one where-clause entry for search VOs: a field, an operator, a value, and the logical
 * connector to the next entry. Because these objects take part in cache keys, hashCode and equals
 * compare every field. Array values are compared by content through valueHashCode and valueEquals,
 * so two separately built in-lists with the same elements produce the same key.
 */
package cn.com.ralvazo.utility.db.impl.dao.vo;

import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSqlLogicalOperators;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSqlOperator;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 一个查询条件：字段、操作符、值，以及与后一个条件的逻辑连接（默认 and）。
 * A condition built with the no-arg constructor and a brace or or logical operator stands for a
 * bracket or a bare connector; onlyLogical marks the latter. Search VOs serve as cache keys, so
 * equals and hashCode cover every field.
 */
public class SelectConditionVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 字段名
	 */
	private String fieldName = "";
	/**
	 * 操作符
	 */
	private EnumSqlOperator sqlOper = null;
	/**
	 * 条件值，in/not in 时可以是数组或集合
	 */
	private Object value = null;
	/**
	 * 逻辑连接符，默认 and
	 */
	private EnumSqlLogicalOperators logicalOp = EnumSqlLogicalOperators.and;
	/**
	 * 为 true 时只输出逻辑连接符，不输出条件
	 */
	private boolean onlyLogical = false;

	/**
	 * Leaves sqlOper and value null and the connector at and. Bracket and bare-connector entries
	 * are built this way, then given a logical operator.
	 */
	public SelectConditionVo() {
	}

	/**
	 * Keeps the and default for logicalOp. Callers that need or must call setLogicalOp afterwards.
	 */
	public SelectConditionVo(String fieldName, EnumSqlOperator sqlOper, Object value) {
		this.fieldName = fieldName;
		this.sqlOper = sqlOper;
		this.value = value;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public EnumSqlOperator getSqlOper() {
		return sqlOper;
	}

	public void setSqlOper(EnumSqlOperator sqlOper) {
		this.sqlOper = sqlOper;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public EnumSqlLogicalOperators getLogicalOp() {
		return logicalOp;
	}

	public void setLogicalOp(EnumSqlLogicalOperators logicalOp) {
		this.logicalOp = logicalOp;
	}

	public boolean isOnlyLogical() {
		return onlyLogical;
	}

	public void setOnlyLogical(boolean onlyLogical) {
		this.onlyLogical = onlyLogical;
	}

	/**
	 * Array values are hashed by content, so two in-conditions over equal arrays give the same key.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each step multiplies the running hash by 31 before adding the next field, so swapping
		// two field values changes the result.
		result = prime * result + ((fieldName == null) ? 0 : fieldName.hashCode());
		result = prime * result + ((sqlOper == null) ? 0 : sqlOper.hashCode());
		// Delegates to valueHashCode so that arrays hash by their elements rather than by
		// identity.
		result = prime * result + valueHashCode(value);
		result = prime * result + ((logicalOp == null) ? 0 : logicalOp.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false, so the flag
		// mixes in the same way a Boolean would.
		result = prime * result + (onlyLogical ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		SelectConditionVo other = (SelectConditionVo) obj;
		if (fieldName == null) {
			if (other.fieldName != null) {
				return false;
			}
		} else if (!fieldName.equals(other.fieldName)) {
			return false;
		}
		// Enum constants are singletons, so comparing the operator, the connector and the flag
		// with != is enough.
		if (sqlOper != other.sqlOper || logicalOp != other.logicalOp || onlyLogical != other.onlyLogical) {
			return false;
		}
		// The value is checked last, and by content for arrays, which matches how hashCode treats
		// it.
		return valueEquals(value, other.value);
	}

	private static int valueHashCode(Object v) {
		if (v == null) {
			return 0;
		}
		// Object arrays such as Long[] or String[] are hashed deeply. Nested arrays inside them
		// are also hashed by content.
		if (v instanceof Object[]) {
			return Arrays.deepHashCode((Object[]) v);
		}
		// A primitive array such as int[]{1,2} is wrapped in a one-element Object[], because
		// deepHashCode accepts only Object[]. It still hashes by content.
		if (v.getClass().isArray()) {
			return Arrays.deepHashCode(new Object[] { v });
		}
		return v.hashCode();
	}

	private static boolean valueEquals(Object a, Object b) {
		// Two nulls are equal. A null and a non-null are never equal.
		if (a == null || b == null) {
			return a == b;
		}
		// If either side is an array, both are wrapped and compared deeply. Two distinct
		// Long[]{1L,2L} arrays are equal, but int[]{1} and Integer[]{1} are not, since deepEquals
		// does not match primitive arrays against object arrays.
		if (a.getClass().isArray() || b.getClass().isArray()) {
			return Arrays.deepEquals(new Object[] { a }, new Object[] { b });
		}
		return a.equals(b);
	}

	@Override
	public String toString() {
		// Arrays print by content inside an extra pair of brackets from the wrapper, so int[]{1,2}
		// appears as [[1, 2]].
		return "SelectConditionVo [fieldName=" + fieldName + ", sqlOper=" + sqlOper + ", value="
				+ (value != null && value.getClass().isArray() ? Arrays.deepToString(new Object[] { value }) : value)
				+ ", logicalOp=" + logicalOp + ", onlyLogical=" + onlyLogical + "]";
	}
}
