package cn.com.ralvazo.utility.app.filter.priv;

/**
 * 没有权限的异常提示信息对象处理
 */
public interface IPrivExceptionMsgDealHandle{
	/**
	 * 传入原始错误信息返回处理后的错误信息
	 * @param msg
	 * @return
	 */
	public String dealMsg(String msg, String... params);
}
