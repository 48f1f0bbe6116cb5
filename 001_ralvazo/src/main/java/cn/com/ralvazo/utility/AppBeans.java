/*
 * Acts as a static registry of shared components. Most getters create their object on the first
 * call, store it in a static field and return that same instance afterwards; getBusCenter and
 * getVcodeCenter instead build a new object on every call. Only getGlobalUtil, getSysLogCenter and
 * getPrivCheckCenter are synchronized methods, and getEpBusCenter guards its map with a
 * synchronized block. Because the parameter utility loads once, GlobalToolUtil and other readers
 * see the parameters as they were at first load.
 */
package cn.com.ralvazo.utility;

import cn.com.ralvazo.global.util.GlobalToolUtil;
import cn.com.ralvazo.utility.app.ai.pinyin.IPinyinHelper;
import cn.com.ralvazo.utility.app.ai.pinyin.impl.PinyinHelper;
import cn.com.ralvazo.utility.app.bus.IBusCenter;
import cn.com.ralvazo.utility.app.bus.amqimpl.AmqBusCenterImpl;
import cn.com.ralvazo.utility.app.bus.epimpl.EpBusCenterImpl;
import cn.com.ralvazo.utility.app.bus.impl.service.BusCenterImpl;
import cn.com.ralvazo.utility.app.filter.priv.PrivCheckCenter;
import cn.com.ralvazo.utility.app.filter.priv.impl.check_sum.CheckSumCenter;
import cn.com.ralvazo.utility.app.filter.priv.impl.filter.PrivAccessCheckSignImpl;
import cn.com.ralvazo.utility.app.globalparam.GlobalParamUtil;
import cn.com.ralvazo.utility.app.globalparam.IGlobalDbPoolFactory;
import cn.com.ralvazo.utility.app.globalparam.impl.GlobalDbPoolFactory;
import cn.com.ralvazo.utility.app.machine_info.IMachineInfo;
import cn.com.ralvazo.utility.app.machine_info.impl.MachineInfoImpl;
import cn.com.ralvazo.utility.app.syslog.impl.SysLogCenter;
import cn.com.ralvazo.utility.app.tunnel.TunnelUtil;
import cn.com.ralvazo.utility.app.vcode.impl.service.VcodeCenter;
import cn.com.ralvazo.utility.util.HttpsClientUtil;

import java.util.HashMap;

/**
 * 系统基础类集合
 *
 */
public class AppBeans
{

	private static GlobalParamUtil globalUtil = null;

	private static IGlobalDbPoolFactory globalDbPoolFactory = null;

	private static SysLogCenter syslogCenter = null;

	private static PrivCheckCenter privCheckCenter = null;

	private static CheckSumCenter checkSumCenter = null;

	/**
	 * This field is public as well as lazily set, so a value assigned here before the first
	 * getPinyinHelper call is returned instead of a new PinyinHelper.
	 */
	public static IPinyinHelper pinyinHelper = null;

	private static IMachineInfo machineInfo  = null;

	private static IBusCenter amqBusCenter = null; // ActiveMq专用

	/**
	 * Keys are channel names; each distinct name gets its own EpBusCenterImpl, created once and
	 * then reused.
	 */
	private static HashMap<String, IBusCenter> epBusCenters = new HashMap<String, IBusCenter>(); // elasticProductor方案专用，按通道名称缓存

	public static HttpsClientUtil httpsClientUtil = null;

	public static GlobalToolUtil globalToolUtil = null;

	public static TunnelUtil tunnelUtil = null;

	/**
	 * A new BusCenterImpl is built on every call, so callers share no state through this getter.
	 */
	public static IBusCenter getBusCenter()
	{
        return new BusCenterImpl();
	}


	public static IGlobalDbPoolFactory getGlobalDbPoolFactory()
	{
		if (globalDbPoolFactory == null)
		{
			globalDbPoolFactory = new GlobalDbPoolFactory();
		}

		return globalDbPoolFactory;
	}

	/**
	 * 获取相应的全局参数使用的工具类，首次调用时加载全局参数
	 *
	 * @throws Exception
	 */
	synchronized public static GlobalParamUtil getGlobalUtil() throws Exception
	{
		// The first call creates the GlobalParamUtil and loads all global parameters, so every
		// later getter sees the parameters loaded at that time. If loadGlobalParam() throws,
		// nothing is cached and the next call tries to load again.
		if (globalUtil == null)
		{
			GlobalParamUtil util = new GlobalParamUtil();
			util.loadGlobalParam();
			globalUtil = util;
		}

		return globalUtil;
	}

	/**
	 * 拼音转换组件
	 */
	public static IPinyinHelper getPinyinHelper() {
		if (pinyinHelper == null) {
			pinyinHelper = new PinyinHelper();
		}

		return pinyinHelper;
	}
	/**
	 * 获取日志记录组件
	 */
	synchronized public static SysLogCenter getSysLogCenter()
	{
		if (syslogCenter == null)
		{
			syslogCenter = new SysLogCenter();
		}

		return syslogCenter;
	}


	public static VcodeCenter getVcodeCenter()
	{
        return new VcodeCenter();
	}
	
	synchronized public static PrivCheckCenter getPrivCheckCenter()
	{
		if (privCheckCenter == null)
		{
			privCheckCenter = new PrivCheckCenter();

			// The signer is attached only when the center is first created. Because the method is
			// synchronized, later callers get the same center with the signer already set.
			privCheckCenter.setPrivAccessCheckSign(new PrivAccessCheckSignImpl());
		}

		return privCheckCenter;
	}
	
	public static CheckSumCenter checkSumCenter() { 
		if (checkSumCenter == null) { 
			checkSumCenter = new CheckSumCenter();
		}
		return checkSumCenter;
	}

	/**
	 * 获取机器唯一码的组件
	 */
	public static IMachineInfo machineInfo(){
		if (machineInfo == null) {
			machineInfo = new MachineInfoImpl();
		}

		return machineInfo;
	}

	/**
	 * 消息队列的Producer消息处理组件
	 */
	public static IBusCenter getAmqBusCenter()
	{
		if (amqBusCenter == null)
		{
			amqBusCenter = new AmqBusCenterImpl();
		}
		return amqBusCenter;
	}
	
	/**
	 * elasticProductor消息队列的Producer消息处理组件
	 */
	public static IBusCenter getEpBusCenter()
	{
		
		// Callers that pass no name all share the single instance stored under "default".
		return getEpBusCenter("default"); //默认使用名为default的通道
	}

	public static IBusCenter getEpBusCenter(String name)
	{
		// containsKey and put run under the map's lock, so a name is never given two instances.
		// The get below runs after the lock is released.
		synchronized (epBusCenters)
		{
			if (!epBusCenters.containsKey(name))
			{
				epBusCenters.put(name, new EpBusCenterImpl());
			}
		}
		return epBusCenters.get(name);
	}
	
	/**
	 * 创建HttpsClientUtil
	 * @param clientTrustKeyStore
	 * @param clientTrustKeyStorePassword
	 * @param clientKeyStore
	 * @param clientKeyStorePassword
	 * @throws Exception
     */
	public static HttpsClientUtil httpsClientUtil(String clientTrustKeyStore, String clientTrustKeyStorePassword, String clientKeyStore, String clientKeyStorePassword) throws Exception {
		// Only the first successful call's key store paths and passwords are used; later calls
		// return the cached client whatever arguments they pass. If the constructor throws, the
		// field stays null and the next call tries again.
		if(null == httpsClientUtil) {
			httpsClientUtil = new HttpsClientUtil(clientTrustKeyStore, clientTrustKeyStorePassword, clientKeyStore, clientKeyStorePassword);
		}
		return httpsClientUtil;
	}

	/**
	 * 获取通用组件
	 */
	public static GlobalToolUtil getGlobalToolUtil() throws Exception {
		// GlobalToolUtil's static getGlobalLocale and getGlobalCountry run their lookups through
		// this shared instance.
		if (globalToolUtil == null) {
			globalToolUtil = new GlobalToolUtil();
		}

		return globalToolUtil;
	}

	/**
	 * 获取通道组件
	 */
	public static TunnelUtil getTunnelUtil() throws Exception {
		if (tunnelUtil == null) {
			tunnelUtil = new TunnelUtil();
		}

		return tunnelUtil;
	}
}
