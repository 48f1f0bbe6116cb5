package cn.com.ralvazo.utility.app.bus.service.bus2016;

import cn.com.ralvazo.utility.app.bus.service.bus2016.vo.BusRequest;

import java.util.Map;

/**
 * 定义Bus接口类
 *
 */
public interface IBusListener {
	
	/**
	 * 注册当前系统为BUS的接入方
	 */
	void registerAccess() throws Exception;
	
	/**
	 * 根据接收到的报文，解析为 BusRequest 对象
	 */
	BusRequest parseRequest(Map<String, String> paramMap,Map<String, String> fileMapString) throws Exception;
	
	/**
	 * 处理bus调用（发送方发送过来的请）
	 */
	String doProcess(Map<String, String> paramMap);
	
}
