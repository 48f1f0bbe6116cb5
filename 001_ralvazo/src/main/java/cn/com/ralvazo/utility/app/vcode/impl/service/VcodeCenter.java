/*
 * Sets up the verification-code service once per process and then fills it with images. init reads
 * the vcode section of config/utility_cfg.xml and opens the per-program db under /<progname>/db/.
 * It loads the program and server-config records and creates one IVcodeProducer per server-config
 * key by reflection. It then puts the js producer, file explorer, dispatcher, cookie-name producer
 * and input checker into the shared static runInfo, loads the global cookie and file-url
 * parameters, and publishes one js per key. makeVcode must run after init: it clears images, saves
 * createCount new codes per key and hands runInfo to the dispatcher.
 */
package cn.com.ralvazo.utility.app.vcode.impl.service;

import cn.com.ralvazo.utility.AppBeans;
import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.vcode.IVcodeProducer;
import cn.com.ralvazo.utility.app.vcode.config.ConfigVcodeConst;
import cn.com.ralvazo.utility.app.vcode.impl.dao.EuVcodeProgDao;
import cn.com.ralvazo.utility.app.vcode.impl.dao.EuVcodeServerConfigDao;
import cn.com.ralvazo.utility.app.vcode.impl.db.VcodeDb;
import cn.com.ralvazo.utility.app.vcode.impl.vo.common.VcodeContentVo;
import cn.com.ralvazo.utility.app.vcode.impl.vo.common.VcodeProgConfigVo;
import cn.com.ralvazo.utility.app.vcode.impl.vo.common.VcodeRunInfo;
import cn.com.ralvazo.utility.app.vcode.impl.vo.table.EuVcodeProgVo;
import cn.com.ralvazo.utility.app.vcode.impl.vo.table.EuVcodeServerConfigVo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 验证码中心类，负责初始化验证码各项工作
 */
public class VcodeCenter {
	private Logger logger = Logger.getLogger(VcodeCenter.class);
	/**
	 * 运行信息
	 */
	private static VcodeRunInfo runInfo = new VcodeRunInfo();
	/**
	 * 是否已经初始化完毕
	 */
	private static boolean hasInit = false;
	
	/**
	 * 得到db地址
	 * @param progname
	 * @return
	 */
	private String getGlobalDbPath(String progname) {
		// Example: progname "shop" gives "/shop/db/"; the same string goes to VcodeDb.init and to
		// both DAOs, so all three share one location.
		return "/" + progname + "/db/";
	}
	
	/**
	 * 得到cookies工厂的配置文件地址
	 * @param progname
	 * @return
	 */
	private String getGlobalConfigCookiesPath(String progname) {
		return "/" + progname + "/config/cookies/";
	}
	
	/**
	 * 得到文件工具和发布目录的配置文件地址
	 * @param progname
	 * @return
	 */
	private String getGlobalConfigFileUtilPath(String progname) {
		return "/" + progname + "/config/file_url/";
	}
	
	/**
	 * 初始化验证码中心
	 * 
	 * @throws Exception
	 */
	public void init() throws Exception {
		// hasInit is static and is set only at the very end. After a completed init, later calls
		// on any instance return at once. A missing config file or a failed XML read leaves it
		// false, so a later call runs the whole sequence again.
		if (hasInit) {
			return;
		}
		
		logger.info("验证码服务器启动。");
		String filename = Beans.fileUtil.getResourceFileName("config/utility_cfg.xml");
		File xmlFile = new File(filename);
		// Without the config file the method returns silently and runInfo stays empty, while
		// makeVcode depends on the file explorer and configs set further down.
		if (xmlFile.exists()) {
			//初始化必要工具
			EuVcodeServerConfigDao vcodeServerConfigDao = null;
			EuVcodeProgDao vcodeProgDao = null;

			//得到验证码项目配置信息
			try {
				logger.debug(
						String.format("读取本地配置 文件名=%s xml节=%s。"
								, xmlFile
								, ConfigVcodeConst.getXmlConfigPath()));
				runInfo.getVcodeConfig().setProgConfig(
						(VcodeProgConfigVo) Beans.xmlUtil.xmlToObject(xmlFile
								, ConfigVcodeConst.getXmlConfigPath()));
			} catch (Exception e) {
				logger.error(e);
				logger.error("验证码读取配置信息时出错，请查找确定项目目录下是否存在，以及是否正确config/utility_cfg.xml文件，验证码服务启动停止。\r\n", e);
				return;
			}
			
			// progname comes from the XML just read and roots every path below: the db path, the
			// cookies parameter path and the file_url parameter path.
			String progname = runInfo.getVcodeConfig().getProgConfig().getProgname();
			
			//根据配置信息，初始化db存储地址
			VcodeDb.init(getGlobalDbPath(progname));
			vcodeServerConfigDao = new EuVcodeServerConfigDao(getGlobalDbPath(progname));
			vcodeProgDao = new EuVcodeProgDao(getGlobalDbPath(progname));

			//初始化runInfo（需要配置信息、db支持类，）
			logger.debug(String.format("读取验证码数据库信息"));
			// Both maps are loaded before the producer loop, which iterates the server configs,
			// and getServerConfigVoByProgName later joins the two by ename.
			runInfo.setVcodeProgs(vcodeProgDao.getVcodeProgs());//租户与验证码对应
			runInfo.setVcodeServerConfigs(vcodeServerConfigDao.getVcodeToMap());//验证服务器配置，Map<ename, 验证码配置vo>
			
			logger.debug(String.format("初始化所有的验证码生成器"));
			Map<String, EuVcodeServerConfigVo> vcodeServerConfigMap 
				= runInfo.getVcodeServerConfigs();
			// 初始化验证码生成器Map<验证码ename, VcodeProducer>
			Iterator<Map.Entry<String, EuVcodeServerConfigVo>> iterator 
				= vcodeServerConfigMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, EuVcodeServerConfigVo> data = iterator.next();
				logger.debug(String.format("初始化 %s 的验证码生成器", data.getKey()));				
				// Each config row names its implementation by fully qualified class name, which
				// needs a public no-argument constructor. A bad name, or a class that is not an
				// IVcodeProducer, throws out of init and leaves hasInit false.
				IVcodeProducer producer
					= (IVcodeProducer) Class.forName(data.getValue().getJavaClass()).newInstance();
				producer.init(data.getValue());
				runInfo.getProducers().put(data.getKey(), producer);
			}

			//初始化spring环境
			logger.debug(String.format("验证码得到spring环境"));
			
			//初始化js生成器
			logger.debug(String.format("验证码初始化js生成器"));	
			runInfo.setJsProducer(new VcodeJsProducer());
			
			//初始化文件管理器
			logger.debug(String.format("验证码初始化文件管理器"));	
			runInfo.setFileExplorer(new VcodeFileExplorer());
			
			//初始跟新策略
			logger.debug(String.format("验证码初始化更新策略"));	
			runInfo.setDispatcher(new VcodeDispatcher());
			
			//初始化cookis name 生产类
			logger.debug(String.format("验证码初始化cookis name 生产类"));	
			runInfo.setVcodeCookiesNameProducer(new VcodeCookiesNameProducer());
			
			//初始化 input checker 类
			logger.debug(String.format("验证码初始化 input checker 类"));	
			runInfo.setInputChecker(new VCodeInputCheckerImpl());
			
			logger.debug(String.format("读取global参数"));	
			
			// These calls fill the cookies and file-url config objects in place from the global
			// parameter store. They come before the js loop, which receives the same runInfo.
			AppBeans.getGlobalUtil().saveParamToObj(
					getGlobalConfigCookiesPath(progname)
					, runInfo.getVcodeConfig().getCookiesConfig());
			AppBeans.getGlobalUtil().saveParamToObj(
					getGlobalConfigFileUtilPath(progname)
					, runInfo.getVcodeConfig().getFileUrlConfig());
			
			//生成js并发布
			logger.debug(String.format("验证码生成js"));	
			Iterator<Map.Entry<String, EuVcodeServerConfigVo>> iterator1 
				= vcodeServerConfigMap.entrySet().iterator();
			// One js file per server-config key is made from runInfo, after every producer has
			// been created and registered.
			while (iterator1.hasNext()) {
				Map.Entry<String, EuVcodeServerConfigVo> data = iterator1.next();
				byte[]js = runInfo.getJsProducer()
					.makeVCodeJs(runInfo, data.getKey());
				runInfo.getFileExplorer().saveJs(runInfo, data.getKey(), js);
			}
			
			hasInit = true;
		}
	}
	
	/**
	 * 生成验证码
	 */
	public void makeVcode() {
		logger.info("开始初始化验证码。");
		logger.debug(String.format("清理验证码数据"));	
		// Images are cleared before regeneration, and the dispatcher init at the end reloads codes
		// through the same file explorer.
		runInfo.getFileExplorer().clearImg(runInfo);
		
		Iterator<Map.Entry<String, EuVcodeServerConfigVo>> iterator 
			= runInfo.getVcodeServerConfigs().entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, EuVcodeServerConfigVo> data = iterator.next();
			EuVcodeServerConfigVo vo = data.getValue();
			
			String ename = data.getKey();
			IVcodeProducer producer = (IVcodeProducer) runInfo.getProducers().get(ename);
			if (producer == null) {
				// A key with no producer aborts the whole run, so later keys get no images and the
				// dispatcher is not reinitialised.
				throw new IllegalArgumentException(String.format("无法找到验证码 %s 的生成器", ename));
			}
			logger.debug(String.format("开始生成验证码 %s 的数据，当前发布目录为=%s"
					, ename
					, runInfo.getVcodeConfig().getFileUrlConfig().getPubPath()));
			// Ids run from 0 to createCount-1 for each key; for example, createCount 3 gives ids
			// 0, 1 and 2, and these ids become the dispatcher's map keys. A count of zero or less
			// writes nothing for that key.
			for (int i = 0; i < vo.getCreateCount(); i++) {
				VcodeContentVo vcode = null;
				
				try {
					vcode = producer.makeVCode();
					vcode.setId(i);
				} catch (Exception e) {
					logger.error(String.format("生成验证码 %s 的数据时发生错误", ename), e);
					e.printStackTrace();
				}
				//保存
				try {
					runInfo.getFileExplorer().saveImg(runInfo, ename, vcode);
				} catch (Exception e) {
					logger.error(String.format("保存验证码 %s 的数据时发生错误", ename));
					e.printStackTrace();
				}
			}
			logger.debug(String.format("结束生成验证码 %s 的数据", ename));	
		}
		
		try {
			// Dispatcher failures are only printed, so makeVcode returns normally whatever state
			// the dispatcher is left in.
			runInfo.getDispatcher().init(runInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取VcodeServerConfigVo的方法，通过progname查找
	 * @param progName
	 * @return
	 */
	public List<EuVcodeServerConfigVo> getServerConfigVoByProgName(String progName){
		List<EuVcodeServerConfigVo> result=new ArrayList<EuVcodeServerConfigVo>();
		try {
			//由runInfo获取progNames和Configs Map对象
			List<EuVcodeProgVo> tempProgVo=runInfo.getVcodeProgs().get(progName);
			Map<String, EuVcodeServerConfigVo> tempMap=runInfo.getVcodeServerConfigs();
			//查找对应的EuVcodeServerConfigVo对象
			for(EuVcodeProgVo eup:tempProgVo){
				result.add(tempMap.get(eup.getEname()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 取得运行信息
	 * @return
	 */
	public VcodeRunInfo getRunInfo() {
		return runInfo;
	}
}
