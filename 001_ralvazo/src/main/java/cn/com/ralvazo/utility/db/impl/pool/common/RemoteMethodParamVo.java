/*
 * Describes a single method call: the reflected Method, its arguments, and the ids of the
 * connection, statement, prepared or callable statement and result set the call applies to. Each
 * id defaults to -1, meaning that object is not used, so a caller sets only the ids the call
 * needs. A list of set-value records can go with the call for prepared statements.
 */
package cn.com.ralvazo.utility.db.impl.pool.common;

import java.lang.reflect.Method;
import java.util.List;

/***
 * 这是一个方法调用的描述信息。
 */
public class RemoteMethodParamVo {

	/**
	 * 所在的RemoteConnX的Id。
	 * 
	 * 默认-1，不使用哪个连接。
	 */
	private long connXRId = -1;
	/**
	 * 所在的PreparedStatementX或CallableStatementX的Id。
	 * 
	 * 默认-1，代表不使用。
	 */
	private long preparedStatementXRId = -1;
	// 默认-1代表不需要使用
	private long statementXRId = -1;
	// 目标调用方法对应RemoteRs的id，默认-1代表不需要使用。
	private long resultSetXRId = -1;

	/**
	 * Null until set; stored as given, with no check against params.
	 */
	private Method method;
	/**
	 * Arguments for the method, kept by reference exactly as passed to the setter.
	 */
	private Object[] params;

	/**
	 * Null until set; unlike the id fields it has no default value.
	 */
	private List<RemotePreStatmentSetValueVo> setValueVoList;

	public Method getMethod() {
		return method;
	}

	public void setMethod(Method method) {
		this.method = method;
	}

	public Object[] getParams() {
		return params;
	}

	public void setParams(Object[] params) {
		this.params = params;
	}

	public long getConnXRId() {
		return connXRId;
	}

	public void setConnXRId(long connXRId) {
		this.connXRId = connXRId;
	}

	public long getPreparedStatementXRId() {
		return preparedStatementXRId;
	}

	public void setPreparedStatementXRId(long preparedStatementXRId) {
		this.preparedStatementXRId = preparedStatementXRId;
	}

	public long getStatementXRId() {
		return statementXRId;
	}

	public void setStatementXRId(long statementXRId) {
		this.statementXRId = statementXRId;
	}

	public long getResultSetXRId() {
		return resultSetXRId;
	}

	public void setResultSetXRId(long resultSetXRId) {
		this.resultSetXRId = resultSetXRId;
	}

	public List<RemotePreStatmentSetValueVo> getSetValueVoList() {
		return setValueVoList;
	}

	public void setSetValueVoList(List<RemotePreStatmentSetValueVo> setValueVoList) {
		this.setValueVoList = setValueVoList;
	}

}
