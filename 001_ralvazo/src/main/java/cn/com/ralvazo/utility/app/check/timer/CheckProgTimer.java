/*
 * Performs one program check per run as a TimerTask: it builds a CheckHelper from dbFilePathName
 * unless one was set, hands pathRoot to its check service, checks the program, encodes the result
 * and the configured identifiers as XML, encrypts that and posts it to the configured remote
 * address. How often it runs is decided by the Timer it is scheduled on; it reads no interval
 * itself. The helper stays in a field, so later runs reuse it.
 */
package cn.com.ralvazo.utility.app.check.timer;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.check.helper.CheckHelper;
import cn.com.ralvazo.utility.app.check.vo.CheckResultVo;
import cn.com.ralvazo.utility.app.check.vo.ConfigVo;
import cn.com.ralvazo.utility.file.XmlConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public class CheckProgTimer extends TimerTask {
	private String dbFilePathName;

	private CheckHelper checkHelper;
	
	private String pathRoot;
	
	private Logger logger = Logger.getLogger(getClass());
	
	/**
	 * 日志初始化以及线程变量定义
	 * @param dbFilePathName
	 */
	public CheckProgTimer(String dbFilePathName){
		this.dbFilePathName = dbFilePathName;
	}
	
	
	@Override
	public void run() {
		System.out.println("=================CheckProgTimer=======================");
		logger.info("CheckProgTimer start at "+new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date()));
		// Only the first run builds the helper, so a setPathRoot call after that never reaches the
		// existing check service.
		if(this.checkHelper == null){
			try {
				this.checkHelper = new CheckHelper(this.dbFilePathName);
				this.checkHelper.getCheckService().setPathRoot(this.pathRoot);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Exceptions from the body are printed and run returns normally, so none escapes to the
		// Timer and later scheduled runs still happen.
		try {
			ConfigVo configVo = checkHelper.getConfig();
			String adress = (String) configVo.getSysParam().get("remote_server_address");
			Map<String, String> map = new HashMap<String, String>();
			String webId = (String) configVo.getSysParam().get("client_id");
			String appId = (String) configVo.getSysParam().get("prog_id");
			String checkKey = (String)configVo.getSysParam().get("check_key");
			CheckResultVo checkResultVo = null;
			try {
				checkResultVo = checkHelper.checkProg();
			} catch (Exception exception) {
				logger.error("checkProg is error.message:" + exception.getMessage());
			}
			Properties properties = new Properties();
			map.put("webId", webId);
			map.put("appId", appId);
			map.put("checkKey", checkKey);
			map.put("code", checkResultVo.getResult()+"");
			map.put("check_type", "check_file");
			// The detail text is attached only for result -4, Base64-encoded from its UTF-8 bytes.
			if(checkResultVo.getResult()==-4){
				char[] cs = Beans.base64.encode(checkResultVo.getDetail().getBytes("utf-8"));
				System.out.println(new String(cs));
				map.put("detail", new String(cs));
			}
			logger.info(checkResultVo.getDetail());
			String xmlString = Beans.xmlUtil.objectToXml("root", map, new XmlConfig());
			// The encrypted XML is the only posted field, named key.
			properties.put("key", checkHelper.myEncrypt(xmlString));
			// The address is printed only when the post returns without an exception; a failed
			// post is just logged.
			try {
				Beans.httpUtil.post(adress, properties, "utf-8");
				System.out.println("地址为："+adress);
			} catch (Exception exception) {
				logger.error("post is error.message:" + exception.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//set、get方法
	
	public CheckHelper getCheckHelper() {
		return checkHelper;
	}

	/**
	 * A helper set before the first run skips construction and the pathRoot hand-off in run.
	 */
	public void setCheckHelper(CheckHelper checkHelper) {
		this.checkHelper = checkHelper;
	}

	public String getDbFilePathName() {
		return dbFilePathName;
	}

	public void setDbFilePathName(String dbFilePathName) {
		this.dbFilePathName = dbFilePathName;
	}

	public String getPathRoot() {
		return pathRoot;
	}

	public void setPathRoot(String pathRoot) {
		this.pathRoot = pathRoot;
	}
}
