/*
 * Supplies per-bus session ids and receiver ids.
 */
package cn.com.ralvazo.utility.app.bus;

public interface IBusSequenceAdapter {
	/**
	 * 获取sessionid
	 */
	public long getSessionId(String busId) throws Exception;
	
	/**
	 * 获取receiverid
	 */
	long getReceiverId(String busId);
}
