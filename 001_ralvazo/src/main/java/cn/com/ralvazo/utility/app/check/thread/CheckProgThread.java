/*
 * Runs an endless loop on its own thread: each pass checks the program through a CheckHelper, puts
 * the result and the identifiers from the configuration's system parameters into a map, turns the
 * map into XML, encrypts it and posts it to the remote address, then sleeps for a jittered
 * interval. The helper is built from dbFilePathName on the first run unless one was injected, and
 * pathRoot is handed to its check service at that moment, so setPathRoot belongs before start. The
 * random field has no default, so setRandom must supply one before start.
 */
package cn.com.ralvazo.utility.app.check.thread;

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
import java.util.Random;

import org.apache.log4j.Logger;

public class CheckProgThread extends Thread {
	private String dbFilePathName;

	private CheckHelper checkHelper;
	
	private String pathRoot;
	
	private Logger logger = Logger.getLogger(getClass());
	
	private Random random;
	
	/**
	 * 线程变量定义
	 * @param dbFilePathName
	 */
	public CheckProgThread(String dbFilePathName){
		this.dbFilePathName = dbFilePathName;
	}
	
	@Override
	public void run() {
		System.out.println("=================CheckProgThread=======================");
		logger.info("CheckProgThread start at "+new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date()));
		// Built only when no helper was injected, and only once, since the loop below reuses the
		// field.
		if(this.checkHelper == null){
			try {
				this.checkHelper = new CheckHelper(this.dbFilePathName);
				this.checkHelper.getCheckService().setPathRoot(this.pathRoot);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Any exception that escapes the loop body, including an InterruptedException from the
		// sleep, ends the loop and with it the thread.
		try {
			while(true){
			// The configuration is fetched from the helper at the start of every pass, before the
			// check runs.
			ConfigVo configVo = checkHelper.getConfig();
			String adress = (String) configVo.getSysParam().get("remote_server_address");
			String webId = (String) configVo.getSysParam().get("client_id");
			Map<String, String> map = new HashMap<String, String>();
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
			// The result is sent as its decimal string under code; the detail text is added only
			// when the result is -4, Base64-encoded from its UTF-8 bytes.
			map.put("code", checkResultVo.getResult()+"");
			map.put("check_type", "check_file");
			if(checkResultVo.getResult()==-4){
				char[] cs = Beans.base64.encode(checkResultVo.getDetail().getBytes("utf-8"));
				System.out.println(new String(cs));
				map.put("detail", new String(cs));
			}
			logger.info(checkResultVo.getDetail());
			// The encrypted XML is the only form field posted, under the name key.
			String xmlString = Beans.xmlUtil.objectToXml("root", map, new XmlConfig());
			properties.put("key", checkHelper.myEncrypt(xmlString));
			// A failed post is only logged, and the pass still goes on to the sleep.
			try {
				System.out.println("地址为："+adress);
				Beans.httpUtil.post(adress, properties, "utf-8");
			} catch (Exception exception) {
				logger.error("post is error.message:" + exception.getMessage());
			}
			// Thread.sleep takes milliseconds, so check_interval is read as milliseconds; with
			// 60000 the factor from nextDouble lies in [0.9, 1.1), giving a sleep from 54000 up to
			// 66000.
			int inte = Integer.parseInt(((String) configVo.getSysParam().get("check_interval")).toString());
			// 检查间隔在 0.9 到 1.1 倍之间随机浮动
			double db = random.nextDouble() * 0.2 + 0.9;
			db *= inte;
			System.out.println("============================"+db+"============================");
			Thread.sleep((long)db);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public CheckHelper getCheckHelper() {
		return checkHelper;
	}

	/**
	 * Injecting a helper before start skips the construction in run, along with the setPathRoot
	 * call on its check service.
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

	public Random getRandom() {
		return random;
	}

	public void setRandom(Random random) {
		this.random = random;
	}
	
	
}
