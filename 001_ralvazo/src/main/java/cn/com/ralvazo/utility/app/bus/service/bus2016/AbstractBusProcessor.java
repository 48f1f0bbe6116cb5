/*
 * Runs each bus request through a fixed sequence in process: preProcess, then checkLogin, then
 * checkPriv, then doProcess, then postProcess. After each of the first three steps, the returned
 * BusResponse's code is compared with BusConst2016.CODE_SUCCESS. Any other code stops the sequence
 * and that response goes back to the caller unchanged. Subclasses supply the three abstract steps,
 * and may override preProcess and postProcess.
 */
package cn.com.ralvazo.utility.app.bus.service.bus2016;

import cn.com.ralvazo.utility.app.bus.service.bus2016.consts.BusConst2016;
import cn.com.ralvazo.utility.app.bus.service.bus2016.vo.BusRequest;
import cn.com.ralvazo.utility.app.bus.service.bus2016.vo.BusResponse;

/**
 *  Bus处理器抽象类
 *  获取bus请求，并定义请求的处理流程
 *  一般情况下，处理流程是：
 *  1）预处理
 *  2）登录校验
 *  3）权限校验
 *  4）执行业务逻辑处理
 *  5）后处理
 */
public abstract class AbstractBusProcessor {
	
	
	/**
	 * 预处理
	 */
	public BusResponse preProcess(BusRequest request) {
		
		// The default lets a request pass only if a new BusResponse already carries CODE_SUCCESS.
		// An override must return a non-null response.
		return new BusResponse();
	}
	
	/**
	 * 请求url对应的方法，权限校验
	 */
	public abstract BusResponse checkPriv(BusRequest request);
	
	
	/**
	 * 请求url对应的方法，登录验证
	 */
	public abstract <V> BusResponse checkLogin(BusRequest request);
	
	/**
	 * 请求对应的方法，业务逻辑处理
	 */
	public abstract BusResponse doProcess(BusRequest request);
	
	/**
	 * 后处理方法
	 */
	public void postProcess(BusRequest request, BusResponse response) {
		
	}
	
	/**
	 * 处理请求的方法，用于完成整个请求的处理之间的逻辑关系
	 */
	public BusResponse process(BusRequest request) {
		
		BusResponse response = null;
		
		//0. 预处理
		response = this.preProcess(request);
		// Each step must return a non-null response, because getCode is read directly.
		if(response.getCode() != BusConst2016.CODE_SUCCESS) {
			return response;
		}
		
		//1.登录验证，返回值中包含code
		response = (BusResponse) this.checkLogin(request);
		if(response.getCode() != BusConst2016.CODE_SUCCESS){
			return response;
		}
		
		//2.权限验证，返回值中包含code
		response = this.checkPriv(request);
		if(response.getCode() != BusConst2016.CODE_SUCCESS) {
			return response;
		}
		
		
		//3.处理用户请求
		response = this.doProcess(request);
		
		//4.后处理
		this.postProcess(request, response);
		
		// The doProcess response is returned whatever its code. postProcess receives that object
		// but cannot replace it with another.
		return response;
	}
}
