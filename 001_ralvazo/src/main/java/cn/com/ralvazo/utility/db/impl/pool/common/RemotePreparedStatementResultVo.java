package cn.com.ralvazo.utility.db.impl.pool.common;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.config.RemoteResultConst;

import java.sql.SQLException;

/**
 * 远程PreparedStatement调用的返回结果。
 * The object travels between sender and listener as XML, so it holds only bean properties; the
 * result may come back as text and getVal turns it into the type the caller wants.
 */
public class RemotePreparedStatementResultVo {

	/**
	 * 远端执行是否成功
	 */
	private boolean opResult = false;

	/**
	 * 错误码，见RemoteResultConst
	 */
	private int errCode = RemoteResultConst.REMOTE_RESULT_ERR_CODE_SUCCESS;

	/**
	 * 错误信息
	 */
	private String errMsg = "";

	/**
	 * 远端方法的返回值
	 */
	private Object result = null;

	public boolean isOpResult() {
		return opResult;
	}

	public void setOpResult(boolean opResult) {
		this.opResult = opResult;
	}

	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	/**
	 * 将返回值转换成指定类型。void gives null; a null result gives the primitive's default value
	 * (0 or false) for a primitive type and null otherwise; other values are converted with
	 * convertUtil, e.g. the text "12" for int.class gives 12.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getVal(Class<T> clazz) throws SQLException {
		if (clazz == void.class || clazz == Void.class) {
			return null;
		}
		if (result == null) {
			if (clazz == boolean.class) {
				return (T) Boolean.FALSE;
			}
			if (clazz.isPrimitive()) {
				try {
					return (T) Beans.convertUtil.valueOf(clazz, "0", null);
				} catch (Exception e) {
					throw new SQLException(e);
				}
			}
			return null;
		}
		if (clazz.isInstance(result)) {
			return (T) result;
		}
		try {
			return (T) Beans.convertUtil.valueOf(clazz, result, null);
		} catch (Exception e) {
			throw new SQLException("远程返回值[" + result + "]无法转换成" + clazz.getName(), e);
		}
	}

}
