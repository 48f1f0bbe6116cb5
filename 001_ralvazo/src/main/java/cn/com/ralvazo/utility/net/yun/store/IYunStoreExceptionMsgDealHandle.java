package cn.com.ralvazo.utility.net.yun.store;

/**
 * 阿里云存储时将异常 Msg 进行信息合并的方法。
 * @see cn.com.ralvazo.utility.net.yun.store.impl.exception.YunStoreException 获取 msg 时就需要进行处理。
 */
public interface IYunStoreExceptionMsgDealHandle {
	
	/**
	 * 按 msg 中的占位符解析生成最终的msg
	 * @param msg
	 * @param param 参数，占位符号数量应和 param的长度相同。
	 * @return
	 */
	String dealMsg(String msg,String... param);
	
}
