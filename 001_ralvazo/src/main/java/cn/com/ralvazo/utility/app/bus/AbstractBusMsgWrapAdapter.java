/*
 * Converts a message object to a string and back, and carries a wrap-type key and a default flag
 * that callers set after construction.
 */
package cn.com.ralvazo.utility.app.bus;

/**
 * 消息包装器的接口
 *
 */
public abstract class AbstractBusMsgWrapAdapter{

	/**
	 * 包装消息的方法
	 * 
	 * @param contentVo
	 *          消息体的对象
	 * @return 包装过的消息的字符串形式
	 */
	public abstract String wrap(Object contentVo) throws Exception;

	/**
	 * 解包消息的方法
	 * 
	 * @param str
	 *          字符串形式的消息内容
	 * @return 解包过的消息内容的对象
	 */
	public abstract Object unwrap(String str) throws Exception;
	/**
	 * False until setDefault is called.
	 */
	private boolean isDefault = false;
	public boolean isDefault() {
		return isDefault;
	}
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
	/**
	 * An empty string until setWrapType assigns a key.
	 */
	private String wrapType = "";
	
	public String getWrapType() {
		return wrapType;
	}

	public void setWrapType(String wrapType) {
		this.wrapType = wrapType;
	}

}
