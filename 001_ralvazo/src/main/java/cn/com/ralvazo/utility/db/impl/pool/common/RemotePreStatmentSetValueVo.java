/*
 * Holds one queued PreparedStatement setter call as plain data. It can be filled by adding to the
 * lists the getters return or by replacing them through the setters.
 */
package cn.com.ralvazo.utility.db.impl.pool.common;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次排队的PreparedStatement set调用：方法名、参数类型名和参数值，接收端按类型名找回重载方法后执行。
 */
public class RemotePreStatmentSetValueVo {

	private String methodName = "";
	/**
	 * 参数类型名，如int、java.lang.String
	 */
	private List<String> parameterTypeStrs = new ArrayList<String>();
	/**
	 * Nothing here keeps this list the same length as parameterTypeStrs. Entry i of each list must
	 * describe the same argument.
	 */
	private List<Object> paramValues = new ArrayList<Object>();

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public List<String> getParameterTypeStrs() {
		// Returns the live list, not a copy, so adding to it changes this object.
		return parameterTypeStrs;
	}

	public void setParameterTypeStrs(List<String> parameterTypeStrs) {
		this.parameterTypeStrs = parameterTypeStrs;
	}

	public List<Object> getParamValues() {
		return paramValues;
	}

	public void setParamValues(List<Object> paramValues) {
		this.paramValues = paramValues;
	}
}
