/*
 * Wraps a CheckService built from a database file path and forwards getConfig, checkProg and
 * myEncrypt to it. The constructor builds the service. setCheckService can swap it later, and each
 * forwarding call uses whichever service is current.
 */
package cn.com.ralvazo.utility.app.check.helper;

import cn.com.ralvazo.utility.app.check.service.CheckService;
import cn.com.ralvazo.utility.app.check.vo.CheckResultVo;
import cn.com.ralvazo.utility.app.check.vo.ConfigVo;

/**
 * 
 * 检查助手，提供检查相关的一些列方法供外部调用
 * 例如：获取当前配置、检查程序状态
 *
 */
public class CheckHelper {
	
	/**
     * 检查服务
     */
	private CheckService checkService = null;

	
	
	/**
	 * 检查助手构造方法，参数为检查数据库文件的路径
	 * @param dbFilePathName
	 * @throws Exception
	 */
	public CheckHelper(String dbFilePathName) throws Exception {
		
		// The field initializer has already set null before this body runs, so the service is
		// always created here.
		if (checkService == null) {
			checkService = new CheckService(dbFilePathName);
		}
		
	}
	
	/**
	 * 获得当前配置的信息
	 * @throws Exception 
	 */
	public ConfigVo getConfig() throws Exception {
		return checkService.getConfig();
	}
	
	/**
	 * 检查程序的状态
	 * @return 检查返回码
	 * @throws Exception
	 */
	public CheckResultVo checkProg() throws Exception {
		return checkService.checkProg();
	}

	


	public CheckService getCheckService() {
		return checkService;
	}

	/**
	 * Setting null makes any later getConfig, checkProg or myEncrypt call throw
	 * NullPointerException.
	 */
	public void setCheckService(CheckService checkService) {
		this.checkService = checkService;
	}
	
	/**
	 * 加密接口
	 * @param src
	 * @return
	 * @throws Exception
	 */
	public String myEncrypt(String src) throws Exception {
		return checkService.myEncrypt(src);
		
	}
}
