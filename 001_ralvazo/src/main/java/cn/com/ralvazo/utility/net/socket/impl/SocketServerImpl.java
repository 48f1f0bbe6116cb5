/*
 * Runs a blocking accept loop on a port and hands each accepted socket, with the configured
 * processor, to a Handler on a fixed thread pool. startup never returns normally, so
 * setDataProcessor has to be called before it on the same thread.
 */
package cn.com.ralvazo.utility.net.socket.impl;

import cn.com.ralvazo.utility.net.socket.IDataProcessor;
import cn.com.ralvazo.utility.net.socket.ISocketServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

public class SocketServerImpl implements ISocketServer {
	private static Logger logger = Logger.getLogger(SocketServerImpl.class);
	private IDataProcessor processor = null;
	private ServerSocket serverSocket;
	private ExecutorService executorService; 				//线程池  
	/**
	 * Multiplied by the processor count: 4 processors give 40 worker threads.
	 */
	private int POOL_SIZE=10;								//单个处理器线程池工作线程数目  
	
	public static void main(String[] args){
		SocketServerImpl server = new SocketServerImpl();
		try {
			server.setDataProcessor(new IDataProcessor() {
				
				@Override
				public byte[] process(byte[] data) throws Exception {
					System.out.println(new String(data));
					return data;
				}
			});
			// startup narrows its throws clause to IOException, which is why this catch compiles.
			server.startup(2345);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/** 
	 * 服务启动监听端口
	 */  
	@Override
	public void startup(int port)throws IOException {
		serverSocket = new ServerSocket(port);
		executorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()*POOL_SIZE);
		logger.info("Service startup on port "+port);
		
		while (true) {
			Socket socket = null;
			try {
				socket = serverSocket.accept();
				if(processor != null){
					executorService.execute(new Handler(socket, processor));
				}else{
					// Without a configured processor, each connection still goes to a Handler,
					// with a fresh processor that returns null.
					IDataProcessor p = new IDataProcessor() {
						
						@Override
						public byte[] process(byte[] data) throws Exception {
							return null;
						}
					};
					executorService.execute(new Handler(socket, p));
				}
			} catch (Exception e) {
				// Errors from accept or task submission are logged, and the loop moves on to the
				// next connection.
				logger.error(e.getMessage(),e);
			}
		}
	}

	/** 
	 * 设置数据处理器，统一设置处理
	 */  
	@Override
	public void setDataProcessor(IDataProcessor processor) {
		this.processor = processor;
	}
	
}
