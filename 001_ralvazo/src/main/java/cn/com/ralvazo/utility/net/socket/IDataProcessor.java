package cn.com.ralvazo.utility.net.socket;

/**
 * Turns one request's bytes into the bytes sent back.
 */
public interface IDataProcessor {
	/**
	 * 处理客户端发来的数据
	 * @param data 客户端发过来的数据
	 * @return 返回执行结果给客户端
	 */
	public byte[] process(byte[] data)throws Exception;
}
