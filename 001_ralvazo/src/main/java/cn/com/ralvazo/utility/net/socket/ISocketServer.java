/*
 * Contract for a port-listening server that hands received data to a processor.
 */
package cn.com.ralvazo.utility.net.socket;

public interface ISocketServer {

	public void startup(int port) throws Exception;
	
	public void setDataProcessor(IDataProcessor processor);
}
