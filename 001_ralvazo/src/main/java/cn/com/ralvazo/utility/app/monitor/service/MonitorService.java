/*
 * Starts and supports a monitoring agent. initMonProp copies monitor properties into static fields
 * of MonitorConst, and every later query, checksum and upload reads those fields, so it must run
 * before them. startTimerTask loads this computer's check items from the database and picks a
 * schedule for each by its check class. Data and spider checks first run at the next 08:00.
 * File-change items start watcher threads. Any other class starts after two minutes. Checks report
 * back through sentTcmItemInfoToServer, which signs the fields with the seed and posts them over
 * client-certificate HTTPS on a background thread. The helpers fold item lists and file standards
 * into MD5 fingerprints, read and write parameter and file-standard rows, and run shell commands.
 */
package cn.com.ralvazo.utility.app.monitor.service;

import cn.com.ralvazo.utility.AppBeans;
import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.filter.api.consts.RalvazoSessionConst;
import cn.com.ralvazo.utility.app.globalparam.SysInitHelper;
import cn.com.ralvazo.utility.app.monitor.consts.MonitorConst;
import cn.com.ralvazo.utility.app.monitor.timer_task.AbstractCheck;
import cn.com.ralvazo.utility.app.monitor.timer_task.impl.file.FileChangeMonitorEventImpl;
import cn.com.ralvazo.utility.app.monitor.timer_task.impl.file.FileChangeMonitorRunnable;
import cn.com.ralvazo.utility.app.monitor.timer_task.impl.sys.SysBaseDBCheckTaskImpl;
import cn.com.ralvazo.utility.app.monitor.vo.search.TcmItemSvo;
import cn.com.ralvazo.utility.app.monitor.vo.service.jsonBean.ClientCheckResultBean;
import cn.com.ralvazo.utility.app.monitor.vo.table.TcmFileStandardVo;
import cn.com.ralvazo.utility.app.monitor.vo.table.TcmItemVo;
import cn.com.ralvazo.utility.app.monitor.vo.table.TcmParamVo;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.file.XmlConfig;
import cn.com.ralvazo.utility.file.impl.file_change_monitor.FileChangeMonitor;
import cn.com.ralvazo.utility.file.impl.file_change_monitor.IFileChangeMonitorEvent;
import cn.com.ralvazo.utility.file.impl.file_change_monitor.vo.FileChangeMonitorConfigVo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Timer;
import java.util.TreeSet;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * The class's only instance field is the logger, and state shared between calls lives in
 * MonitorConst's static fields. Because of that, the extra instances that startTimerTask and
 * sentTcmItemInfoToServer create see the same configuration as the one init was called on.
 */
public class MonitorService  {
	
	/**
	 *日志对象 
	 */
	private SysLogger logger = SysLogger.getLogger(MonitorService.class);
	
	
	/**
	 * 初始化配置文件与数据库连接
	 * @throws Exception 
	 */
	public void init() throws Exception{
		//初始化配置文件中的参数值
	    initMonProp();
	    //初始化连接池
	    Beans.dbUtil.initDbPool(MonitorConst.CHECK_DB_PROG_NAME);
		//启动定时任务
		this.startTimerTask();
		
	}
	
	/**
	 * 测试代码
	 */
	public static void main(String[] args) {
		// Prints an example of the JSON shape that startFileMonitorThread expects in itemArgs: one
		// object holding two arrays of path strings, one for checked paths and one for excluded
		// paths.
		JSONArray jsonArray =  new JSONArray();
		jsonArray.add("d://");
		jsonArray.add("f://");
		JSONArray jsonArrayA =  new JSONArray();
		jsonArrayA.add("e://");
		jsonArrayA.add("n://");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("check_files",jsonArray);
		jsonObject.put("no_check_files",jsonArrayA);
		
		System.out.println(jsonObject.toString());
	}
	
	
	/**
	 *启动文件监听线程 
	 */
	private void startFileMonitorThread(TcmItemVo tcmItemVo)throws Exception{
		System.out.println("------启动赵工文件路径监听线程开始----------");
		FileChangeMonitorConfigVo<TcmItemVo> monitorConfig = new FileChangeMonitorConfigVo<TcmItemVo>();
		// An empty itemArgs throws. startTimerTask rethrows that exception, so no item after this
		// one gets scheduled.
		String jsonStr = tcmItemVo.getItemArgs();
		//判断json字符串是否存在空值
		if(Beans.strUtil.isEmpty(jsonStr)){
			throw new Exception("没有找到目录监听用的参数设置项");
		}
		System.out.println("取得监听设置为："+jsonStr);
		//将json数据转化为去重的集合对象
		Set<String> checkPaths = new LinkedHashSet<String>();
		// In json-lib, fromObject rejects text that is not a JSON object, and getJSONArray throws
		// when its key is absent. Both arrays must therefore be present, even if they are empty.
		JSONObject jsonObject = JSONObject.fromObject(jsonStr);
		JSONArray jsonArray = jsonObject.getJSONArray(MonitorConst.CHECK_FILES);
		for(int i = 0; i < jsonArray.size(); i++){
			checkPaths.add(jsonArray.getString(i));
		}
		Set<String> noCheckPaths = new LinkedHashSet<String>();
		JSONArray noJsonArray = jsonObject.getJSONArray(MonitorConst.NO_CHECK_FILES);
		for(int i = 0; i < noJsonArray.size(); i++){
			noCheckPaths.add(noJsonArray.getString(i));
		}
		//将集合对象放入监听配置对象中
		monitorConfig.setPaths(checkPaths);
		monitorConfig.setNoMonitorPaths(noCheckPaths);
		monitorConfig.setTargetObj(tcmItemVo);
		
		// The event handler is bound to the item id. The watcher thread is not stored anywhere, so
		// nothing in this class can stop or join it later.
		IFileChangeMonitorEvent<TcmItemVo> event = new FileChangeMonitorEventImpl(tcmItemVo.getItemId());
		FileChangeMonitor<TcmItemVo> fileChangeMonitor = new FileChangeMonitor<TcmItemVo>(event, monitorConfig);
		Thread thread = new Thread(fileChangeMonitor);
		thread.start();
		System.out.println("------启动赵工文件路径监听线程结束----------");
		logger.info("------启动赵工文件路径监听线程结束----------");
	}
	
	
	
	/**
	 * 功能描述:启动发送监听结果机制
	 */
	private void startPostFileMointorRunnable(){
		
		// Called once for every file-change item in startTimerTask, so two such items start two
		// sender threads.
		FileChangeMonitorRunnable fileChangeMonitor = new FileChangeMonitorRunnable();
		Thread thread = new Thread(fileChangeMonitor);
		thread.start();
		System.out.println("------启动赵工文件路径监听线程结束----------");
		logger.info("------启动赵工文件路径监听发送结果线程----------");
		
	}


	
	
	/**
	 * 启动定时器（周期定时任务）
	 * @throws Exception 
	 */
	private void startTimerTask() throws Exception{
		Connection conn = null;
		try {
			// This connection serves only the item query. The finally block returns it to the pool
			// whether scheduling succeeds or throws.
			conn = Beans.dbUtil.getConnection(MonitorConst.CHECK_DB_PROG_NAME);
			// Timer(true) runs its tasks on a daemon thread, so the timers do not keep the JVM
			// alive. The base DB check runs at once and then 300000 ms (five minutes) after each
			// run.
			logger.info("系统检查定时任务启动开始");
			// 建立定时器
			Timer timerA = new Timer(true);
			// 添加定时任务，每5分钟执行一次
			timerA.schedule(new SysBaseDBCheckTaskImpl(null), 0, 300000L);
			
			// Empty sort arguments make getTcmItemList order by list_order asc, and state 0 is
			// passed as the lower bound on item state.
			MonitorService monitorService = new MonitorService();
			List<TcmItemVo> tcmItemVoList = monitorService.getTcmItemList(conn, "", "", 0);
			//遍历所有任务项，进行分类调用
			for(TcmItemVo tcmItemVo : tcmItemVoList){
				// Each item gets its own Timer. A slow check then delays only its own later runs,
				// because one java.util.Timer runs its tasks one after another.
				Timer timerB = new Timer(true);
				// Every item starts marked free. sentTcmItemInfoToServer sets the same map entry
				// back to free after each report.
				MonitorConst.TIMER_TASK_FLG_MAP.put(tcmItemVo.getItemId(), MonitorConst.FREE_FLG);
				logger.info("取得标准类："+tcmItemVo.getCheckClass()+"开始执行，itemId:   "+tcmItemVo.getItemId());
				System.out.println("-------取得标准类："+tcmItemVo.getCheckClass()+"开始执行，itemId:   "+tcmItemVo.getItemId());
				
				// The check class string selects the schedule: data or spider checks, file-change
				// watching, or anything else.
				if(MonitorConst.MONITOR_CHECK_DATA_CLASS.equals(tcmItemVo.getCheckClass())
						|| MonitorConst.MONITOR_CHECK_SPIDER_CLASS.equals(tcmItemVo.getCheckClass())){
					
					AbstractCheck checkInit = monitorService.newInstance(tcmItemVo.getCheckClass(),tcmItemVo.getItemId()) ;
					
					Calendar calendar = Calendar.getInstance();
				    //每天8点执行
				    calendar.set(Calendar.HOUR_OF_DAY, 8);
				    calendar.set(Calendar.MINUTE, 0);
				    calendar.set(Calendar.SECOND, 0);
				    // Example: started at 09:30, today's 08:00 has passed, so the first run moves
				    // to 08:00 tomorrow; started at 07:00, it runs today at 08:00. Later runs
				    // follow executeInterval in milliseconds with fixed delay, not a fixed clock
				    // time.
				    Date date = calendar.getTime(); //第一次执行定时任务的时间
				    //如果第一次执行定时任务的时间 小于当前的时间
				    if (date.before(new Date())) 
				    {
				    	//此时要在 第一次执行定时任务的时间加一天，以便此任务在下个时间点执行。如果不加一天，任务会立即执行。
				    	date = Beans.dateUtil.addDay(date, 1);
				    }
				    //调用数据和爬虫标准的定时任务
				    timerB.schedule(checkInit, date, tcmItemVo.getExecuteInterval());
				}else if(MonitorConst.MONITOR_FILE_CHANGE_CLASS.equals(tcmItemVo.getCheckClass())){
					// File-change items use threads instead of the timer. An exception here leaves
					// the loop and reaches the catch below.
					this.startFileMonitorThread(tcmItemVo);  
					//启动发送监听结果
					this.startPostFileMointorRunnable();
				}else{
					// Any other class is loaded by reflection and first runs 120000 ms (two
					// minutes) after this call, then every executeInterval ms.
					AbstractCheck checkInit = monitorService.newInstance(tcmItemVo.getCheckClass(),tcmItemVo.getItemId()) ;
					timerB.schedule(checkInit, 120000, tcmItemVo.getExecuteInterval());
				}
				logger.info("定时任务启动完成");
			}
			logger.info("系统检查定时任务启动结束");
		} catch (Exception e) {
			// The exception is logged and rethrown so init fails, but timers already scheduled for
			// earlier items keep running.
			this.logger.error(e);
			e.printStackTrace();
			throw e;
		}finally {
			if(conn != null){
				Beans.dbUtil.freeConnection(conn);
			}
		}
	}
	
	/**
	 * 测试代码
	 */
	public void getTcmItemDate(){
		// Runs two queries for this computer and role, ordered by list_order: all items, then only
		// items with state "1". Both lists stay local, and only SQLException is caught.
		Connection conn = null;
		try {

			conn = Beans.dbUtil.getConnection(MonitorConst.CHECK_DB_PROG_NAME);
			String computId = MonitorConst.COMPUTE_ID;
			String hostRole = MonitorConst.HOST_ROLE;
			TcmItemSvo tcmItemSvoAll = new TcmItemSvo();
			tcmItemSvoAll.setHostRole(hostRole);
			tcmItemSvoAll.setComputerId(computId);
			tcmItemSvoAll.setNeedPaging(false);
			tcmItemSvoAll.setOrderby("list_order asc");
			List<TcmItemVo> tcmItemListAll = Beans.daoUtil.queryBySvo(conn, TcmItemVo.class, tcmItemSvoAll);
			
			TcmItemSvo tcmItemSvo = new TcmItemSvo();
			tcmItemSvo.setHostRole(hostRole);
			tcmItemSvo.setComputerId(computId);
			//获取启用的标准
			tcmItemSvo.setState("1");
			tcmItemSvo.setNeedPaging(false);
			tcmItemSvo.setOrderby("list_order asc");
			List<TcmItemVo> tcmItemStateOpenList = Beans.daoUtil.queryBySvo(conn, TcmItemVo.class, tcmItemSvo);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				Beans.dbUtil.freeConnection(conn);
			}
		}
		
	}
	
	
	/**
	 * 功能描述:获得检查标准列表
	 * @return List<TcmItemVo>
	 * @throws SQLException 
	 */
	public List<TcmItemVo> getTcmItemList(Connection conn,String fileName,String sortId,int state) throws SQLException{
		// Host role and computer id come from MonitorConst, so initMonProp must already have run.
		// fileName and sortId become the ORDER BY text only when both are non-empty:
		// ("list_order", "desc") gives "list_order desc". If either is empty, the order is
		// list_order asc.
		TcmItemSvo tcmItemSvoAll = new TcmItemSvo();
		tcmItemSvoAll.setHostRole(MonitorConst.HOST_ROLE);
		tcmItemSvoAll.setComputerId(MonitorConst.COMPUTE_ID);
		//获取状态不小于state的标准
		tcmItemSvoAll.setGteqState(state);
		tcmItemSvoAll.setNeedPaging(false);
		if(Beans.strUtil.isNotEmpty(fileName) && Beans.strUtil.isNotEmpty(sortId)){
			String order = fileName+" "+sortId;
			tcmItemSvoAll.setOrderby(order);
		}else{
			tcmItemSvoAll.setOrderby("list_order asc");
		}
		List<TcmItemVo> tcmItemListAll = Beans.daoUtil.queryBySvo(conn, TcmItemVo.class, tcmItemSvoAll);
		return tcmItemListAll;
	}
	
	
	/**
	 * 初始化配置文件
	 * @throws SQLException 
	 */
	public void initMonProp() throws SQLException{
		try {
			// Loads monitor_config/monitor.properties from the classpath. A missing bundle or any
			// later error lands in the catch, which calls SysInitHelper.exit with code -1.
			ResourceBundle rb = ResourceBundle.getBundle("monitor_config/monitor");
			Enumeration<String> keys = rb.getKeys();
			while (keys.hasMoreElements()) {
				String key = keys.nextElement();
				String value = rb.getString(key);

				// Every key in the file needs a value, including keys this method does not map to
				// a field.
				if (Beans.strUtil.isEmpty(value)){
					new SysInitHelper().exit("!!! monitor.properties中必须指定参数[" + key + "]的值 !!!", -1);
				}
				if (key.equalsIgnoreCase("check.computeid.role")){
					// The value is a JSON object mapping computer id to host role. Each entry
					// overwrites both fields, so with several entries the last one in HashMap
					// iteration order wins, and an empty object leaves them unchanged.
					Map<String, String> map = jsonToMap(value);
					for(Map.Entry<String, String> entry : map.entrySet()){
						MonitorConst.COMPUTE_ID = entry.getKey();
						MonitorConst.HOST_ROLE = entry.getValue();
					}
				} else if (key.equalsIgnoreCase("check.appid")){
					MonitorConst.APP_ID = value;
				} else if (key.equalsIgnoreCase("check.service.url")){
					MonitorConst.SERVICE_URL = value;
				} else if (key.equalsIgnoreCase("check.seed")){
					MonitorConst.SEED = value;
				} else if (key.equalsIgnoreCase("check.oracle.seed")){
					MonitorConst.ORACLE_PASSWORD_SEED = value;
				} else if (key.equalsIgnoreCase("check.redis.seed")){
					MonitorConst.REDIS_PASSWORD_SEED = value;
				}else if (key.equalsIgnoreCase("check.progName")){
					MonitorConst.CHECK_DB_PROG_NAME = value;
				}
				// Keys that match none of the branches are only printed.
				System.out.println("monitor.properties:  " + key + "=" + value);
			}
		} catch (Throwable ex) {
			// Throwable also covers runtime failures such as the ClassCastException that jsonToMap
			// raises for a non-string value.
			new SysInitHelper().exit(ex, ex.getMessage(), -1);
		}
	}
	
	/**
	 * 功能描述：将json对象转化为map集合
	 * @param jsonStr
	 * @return
	 * @throws Exception 
	 */
	public Map<String, String> jsonToMap(String jsonStr) throws Exception{
		JSONObject jsonObject = JSONObject.fromObject(jsonStr);

        Iterator it = jsonObject.keys();
        // 遍历jsonObject数据，将json数据添加到Map对象
        Map<String, String> data = new HashMap<String,String>();
        while (it.hasNext()) {
            String key = String.valueOf(it.next());
            // Each value must be a JSON string. The cast throws ClassCastException for numbers,
            // booleans or nested objects, and the HashMap does not keep the JSON key order.
            String value = (String) jsonObject.get(key);
            data.put(key, value);
        }
        return data;
	}
	
	
	/**
	 * 百分比计算:故障数/检查项数
	 * */
	public String getRate(double faultNum, double checkNum, int decimal){
		// Example: faultNum 1, checkNum 3, decimal 2 gives 0.3333…×100 = 33.333…, which rounds
		// half-up to 33.33. With checkNum 0 the result is Infinity or NaN, and new BigDecimal
		// throws NumberFormatException.
		double rate = faultNum/checkNum;
		rate = rate*100;//换算为百分比
		
		BigDecimal b = new BigDecimal(rate);
		
		double f1 = b.setScale(decimal, BigDecimal.ROUND_HALF_UP).doubleValue();
		// Converting the double back to text drops scale, so 1 of 2 at two decimals gives 50.00,
		// which prints as "50.0".
		return String.valueOf(f1);
	}
	
	/**
	 * 更新就绪状态和编码
	 * @param conn
	 * @param readyCode
	 * @throws SQLException
	 * @throws IOException 
	 */
	public void changeParamReadyCode(Connection conn, String readyCode) throws SQLException, IOException {
		logger.info("就绪状态更新开始，readyCode:"+readyCode);
		// The row is keyed by this computer's id and the READY_CODE name, then passed to
		// daoUtil.save. The commit is on the caller's connection, so any earlier uncommitted work
		// on it commits too.
		TcmParamVo tcmParam = new TcmParamVo();
		tcmParam.setComputerId(MonitorConst.COMPUTE_ID);
		tcmParam.setParamName(MonitorConst.READY_CODE);
		tcmParam.setParamValue(readyCode);
		Beans.daoUtil.save(conn, tcmParam);
		conn.commit();
		logger.info("就绪状态更新成功");
	}
	
	/**
	 * 更新参数值
	 * @param conn
	 * @param key
	 * @param code
	 * @throws SQLException
	 * @throws IOException 
	 */
	public void changeParam(Connection conn, String key, String code) throws SQLException, IOException {
		logger.info(key+"参数更新更新开始");
		// Works like changeParamReadyCode, except that the caller chooses the parameter name.
		TcmParamVo tcmParam = new TcmParamVo();
		tcmParam.setComputerId(MonitorConst.COMPUTE_ID);
		tcmParam.setParamName(key);
		tcmParam.setParamValue(code);
		Beans.daoUtil.save(conn, tcmParam);
		conn.commit();
		logger.info(key+"参数更新更新成功");
	}
	
	
	/**
	 * 功能描述：利用java反射，实例化对象
	 * @param className
	 * @param itemId
	 * @return
	 * @throws Exception
	 */
	public  AbstractCheck newInstance(String className, Integer itemId) throws Exception {
        Class<?> clazz;
        // className must name an AbstractCheck subclass with a public constructor that takes
        // Integer. A missing class or constructor throws ClassNotFoundException or
        // NoSuchMethodException, a different type throws ClassCastException, and a failing
        // constructor is wrapped in InvocationTargetException.
        clazz = Class.forName(className);
        Class<?>[] parameterTypes = { Integer.class };
        Constructor<?> constructor = clazz.getConstructor(parameterTypes);
        Object[] parameters = { itemId };
        @SuppressWarnings("rawtypes")
		AbstractCheck object = (AbstractCheck) constructor.newInstance(parameters);
        return object;
    }
	
	/**
	 * 功能描述:拼接检查标准内容，生成md5值
	 * @param tcmItemList
	 * @return String(检查标准VO对象的md5值)
	 */
	public String getTcmItemMd5Value(List<TcmItemVo> tcmItemList){
		
		// Each field is hashed on its own, the hashes are concatenated, and the result is hashed
		// again. The fingerprint changes if any field or the order of items changes. Fields passed
		// through String.valueOf turn a null object into the text "null", which is then hashed.
		StringBuffer sb = new StringBuffer();
		for(TcmItemVo tcmItemVo : tcmItemList){
			sb.append(getMd5IfNotNull(String.valueOf(tcmItemVo.getItemId())));
			sb.append(getMd5IfNotNull(tcmItemVo.getGroupName()));
			sb.append(getMd5IfNotNull(tcmItemVo.getItemName()));
			sb.append(getMd5IfNotNull(tcmItemVo.getHostRole()));
			sb.append(getMd5IfNotNull(tcmItemVo.getComputerId()));
			sb.append(getMd5IfNotNull(tcmItemVo.getCheckClass()));
			sb.append(getMd5IfNotNull(tcmItemVo.getItemArgs()));
			sb.append(getMd5IfNotNull(tcmItemVo.getItemStandard()));
			sb.append(getMd5IfNotNull(String.valueOf(tcmItemVo.getState())));
			sb.append(getMd5IfNotNull(String.valueOf(tcmItemVo.getExecuteInterval())));
			sb.append(getMd5IfNotNull(String.valueOf(tcmItemVo.getListOrder())));
			// toString is called on keywords directly, so keywords must not be null.
			sb.append(getMd5IfNotNull(tcmItemVo.getKeywords().toString()));
		}
		// An empty list leaves the buffer empty, so the method returns an empty string instead of
		// a hash.
		return getMd5IfNotNull(sb.toString());
	}
	
	
	/**
	 * 功能描述：获取md5值
	 * @param value
	 * @return
	 */
	public String getMd5IfNotNull(String value){
		// Any value strUtil counts as empty adds an empty string instead of a hash. A null field
		// and an empty field therefore contribute the same thing.
		if(Beans.strUtil.isNotEmpty(value)){
			return Beans.md5.getMD5(value);
		}
		return "";
	}
	
	/**
	 * 功能描述:拼接文件路径标准实体类信息，生成md5值
	 * @param tcmFileStandardList
	 * @return
	 */
	public String getTcmFileStandardMd5Value(List<TcmFileStandardVo> tcmFileStandardList){
		
		// Uses the same two-level hashing as getTcmItemMd5Value over computer id, file name,
		// absolute path and list order. modDate is not included, and listOrder must be non-null.
		StringBuffer sb = new StringBuffer();
		for(TcmFileStandardVo tcmFileStandard : tcmFileStandardList){
			sb.append(getMd5IfNotNull(tcmFileStandard.getComputerId()));
			sb.append(getMd5IfNotNull(tcmFileStandard.getFileName()));
			sb.append(getMd5IfNotNull(tcmFileStandard.getFileAbs()));
			sb.append(getMd5IfNotNull(tcmFileStandard.getListOrder().toString()));
		}
		return getMd5IfNotNull(sb.toString());
	}
	
	/**
	 * 通过ItemId获取检查标准实体类
	 * @param itemId
	 * @return
	 * @throws SQLException 
	 */
	public TcmItemVo getTcmItemByItemId(Connection conn,Integer itemId, String state) throws SQLException{
		// Matches on item id and this computer's id, and filters on state only when state is
		// non-empty. Returns the first row the query gives, or null when nothing matches.
		TcmItemSvo tcmItemSvo = new TcmItemSvo();
		tcmItemSvo.setItemId(itemId);
		tcmItemSvo.setComputerId(MonitorConst.COMPUTE_ID);
		//不为空则进行状态查询,否则不按状态
		if(Beans.strUtil.isNotEmpty(state)){
			tcmItemSvo.setState(state);
		}
		List<TcmItemVo> tcmItemVoList = Beans.daoUtil.queryBySvo(conn, TcmItemVo.class, tcmItemSvo);
		if(tcmItemVoList.size() > 0){
			return tcmItemVoList.get(0);
		}
		return null;
	}
	
	/**
	 * 功能描述:生成CheckSum值
	 * @param data
	 * @return
	 * @throws Exception 
	 */
	public String getCheckSum(Map<String, String> data) throws Exception{
		// The TreeSet sorts the keys, so the field list has the same order whatever order the
		// HashMap gives: keys "b" and "a" become ["a","b"]. Without a configured seed the method
		// throws before any checksum is computed.
		TreeSet<String> set = new TreeSet<String>();  
        for(Map.Entry<String,String> p : data.entrySet()){  
            set.add(p.getKey().toString());  
        }  
        List<String> fieldsList = new ArrayList<String>();  
        for(String p : set){  
            fieldsList.add(p);  
        }  
        String checksum = "";  
        if(Beans.strUtil.isNotEmpty(MonitorConst.SEED)){  
            checksum = AppBeans.checkSumCenter().getCheckSum(fieldsList, MonitorConst.SEED, data);  
        }else{  
            throw new  Exception("-----------------异常发生，与服务端交互的seed没有取到！-----------------");  
        }
		return checksum;
	}
	
	
	/**
	 * 功能描述:获取文件路径状态标准列表
	 * @param conn
	 * @return
	 * @throws SQLException 
	 */
	public List<TcmFileStandardVo> getTcmFileStandardVoList(Connection conn) throws SQLException{
		// Any exception while reading, SQLException included, is printed and swallowed. The caller
		// gets the rows read so far, which may be an empty list. A null mod_date makes
		// getTimestamp return null, so getTime throws and reading stops at that row.
		PreparedStatement ps = null;
		ResultSet rs = null;
		//List集合用于存放最后返回的值
		List<TcmFileStandardVo> tcmFileStandardVoList= new ArrayList<TcmFileStandardVo>();;
		try {
			String sql = "select * from tcm_file_standard where computer_id=? order by list_order asc";
			ps = conn.prepareStatement(sql);
			ps.setString(1, MonitorConst.COMPUTE_ID);
			rs = ps.executeQuery();
			while(rs.next()){
				TcmFileStandardVo tcmFileStandardVo = new TcmFileStandardVo();
				// The WHERE clause guarantees that the row's computer_id equals
				// MonitorConst.COMPUTE_ID, so the constant is used instead of reading the column.
				tcmFileStandardVo.setComputerId(MonitorConst.COMPUTE_ID);
				tcmFileStandardVo.setFileName(rs.getString("file_name"));
				tcmFileStandardVo.setFileAbs(rs.getString("file_abs"));
				tcmFileStandardVo.setListOrder(rs.getInt("list_order"));
				tcmFileStandardVo.setModDate(new Date(rs.getTimestamp("mod_date").getTime()));
				
				tcmFileStandardVoList.add(tcmFileStandardVo);
				
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(rs != null){
				rs.close();
			}
			if(ps != null){
				ps.close();
			}
		}
		return tcmFileStandardVoList;
	}
	
	
	/**
	 * 功能描述:删除表tcm_file_standard中本机computerId的数据
	 * @param conn
	 * @param computerId
	 * @throws SQLException
	 */
	public void deleteTcmFileStandardByComputeId(Connection conn,String computerId) throws SQLException{
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// Deletes the rows for MonitorConst.COMPUTE_ID and commits at once. Failures are
			// printed and not rethrown, so a caller cannot tell that the delete failed.
			String sql = "delete from tcm_file_standard where computer_id=?";
			ps = conn.prepareStatement(sql);
			ps.setString(1, MonitorConst.COMPUTE_ID);
			ps.executeUpdate();
			conn.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(rs != null){
				rs.close();
			}
			if(ps != null){
				ps.close();
			}
		}
	}
	
	
	/**
	 * 功能描述:发送检查结果到服务端
	 * @param tcmItemVo
	 * @throws Exception 
	 */
	public void sentTcmItemInfoToServer(TcmItemVo tcmItemVo, String xmlName,
			ClientCheckResultBean clientCheckResultBean)
			throws Exception {

		// The finally block marks the item free even if building the message fails. It runs as
		// soon as the POST thread has started, before the request completes.
		try {
			clientCheckResultBean.setAppId(MonitorConst.APP_ID);
			clientCheckResultBean.setComputeId(MonitorConst.COMPUTE_ID);
			clientCheckResultBean.setRalvazoSessionId(MonitorConst.SESSION_ID);
			clientCheckResultBean.setHostRole(MonitorConst.HOST_ROLE);
			clientCheckResultBean.setTcmItemVo(tcmItemVo);
			// The bean is filled from MonitorConst first, so the XML carries app id, computer id,
			// session id and host role along with the item.
			String xmlStr = Beans.xmlUtil.objectToXml("root",
					clientCheckResultBean, new XmlConfig());

			// The checksum covers exactly the two form fields sent beside it: the XML under
			// xmlName and the computer id.
			Map<String, String> data = new HashMap<String, String>();
			data.put(xmlName, xmlStr);
			data.put(MonitorConst.COMPUTER_ID_STR, MonitorConst.COMPUTE_ID);

			final MonitorService monitorService = new MonitorService();
			final String checkSum = monitorService.getCheckSum(data);

			String url = "";
			// 判断url是否以"/"结尾
			if (!MonitorConst.SERVICE_URL.endsWith("/")) {
				url = MonitorConst.SERVICE_URL + "/"
						+ MonitorConst.GET_CHECK_INFO;
			} else {
				url = MonitorConst.SERVICE_URL + MonitorConst.GET_CHECK_INFO;
			}

			final String postUrl = url;
			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(xmlName, xmlStr));
			params.add(new BasicNameValuePair(MonitorConst.COMPUTER_ID_STR,
					MonitorConst.COMPUTE_ID));
			params.add(new BasicNameValuePair(
					RalvazoSessionConst.RALVAZO_CHECK_SUM_PARAM_NAME, checkSum));
			// The POST runs on a new thread so the caller returns at once. Its failures are only
			// printed and logged, and the response body is discarded.
			new Thread() {
				public void run() {
					try {
						monitorService.httpsPost(postUrl, params);
					} catch (Exception e) {
						e.printStackTrace();
						logger.error(e);
					}
				}
			}.start();

		} catch (Throwable e) {
			e.printStackTrace();  
			logger.error(e);
		}finally {
			//将itemId对应的标志改为空闲
			MonitorConst.TIMER_TASK_FLG_MAP.put(tcmItemVo.getItemId(), MonitorConst.FREE_FLG);
		}
	
	}
	
	/**
	 * 功能描述:使用自定义的https安全请求
	 * @param url
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public String httpsPost(String url,List<NameValuePair> params)throws Exception{
		CloseableHttpClient httpclient = null;
		try {
			// Both keystores are looked up on the classpath. getResource returns null when one is
			// missing, which throws at getFile, and getFile gives a usable path only for a
			// resource stored as a plain file, not inside a jar.
			ClassLoader classLoader = getClass().getClassLoader();
			String clientPath = classLoader.getResource("monitor_config/https/client.jks").getFile();
			String rootPath = classLoader.getResource("monitor_config/https/root.jks").getFile();
			// A new HTTPS client with the client and trust keystores is built for every call and
			// closed in the outer finally.
			httpclient = AppBeans.httpsClientUtil(rootPath,MonitorConst.CLIENT_TRUST_KEY_STORE_PASSWORD,clientPath,MonitorConst.CLIENT_KEY_STORE_PASSWORD).createHttpsClient();
			HttpPost httpPost = new HttpPost(url);
			
			//设置超时时间
			RequestConfig requesConfig = RequestConfig.custom().setConnectTimeout(300*1000)
			.setConnectionRequestTimeout(300*1000).setSocketTimeout(300*1000).build();
			// Connect, pool-wait and socket timeouts are each 300*1000 ms, that is 300 seconds.
			httpPost.setConfig(requesConfig);
			
			// The parameters are sent as a UTF-8 URL-encoded form body.
			httpPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
			System.out.println("-------------------------https请求发送开始,5秒超时");
	        
			CloseableHttpResponse response = httpclient.execute(httpPost);
			
			try {
				HttpEntity entity = response.getEntity();
                System.out.println("----------------------------------------");
                System.out.println(response.getStatusLine());
                if (entity != null) {
                    System.out.println("Response content length: " + entity.getContentLength());
                }
                // The body is returned whatever the status code, so a non-2xx reply is not treated
                // as an error. EntityUtils.toString throws IllegalArgumentException if the entity
                // is null.
                String  result =EntityUtils.toString(entity, "utf-8");
                System.out.println(result);
				EntityUtils.consume(entity);
                return result;
			} finally{
                // The response is closed even if reading the body throws, before the outer finally
                // closes the client.
                response.close();
            }
		} finally{
			if (httpclient != null) {
				httpclient.close();
			}
		}
	}
	
	/**
	 * Runs the command array directly, not through a shell, so pipes or redirects are not
	 * interpreted unless the array starts a shell itself. Standard output and error are read on
	 * separate threads so the process cannot stall on a full pipe. Only standard output is
	 * collected and returned; error lines go to System.err.
	 */
	public static String runShell(String[] runShell) {
		final StringBuffer sb = new StringBuffer();
		try {
			// 执行shell 命令
			Process ps = Runtime.getRuntime().exec(runShell);
			final InputStream is1 = ps.getInputStream();
			final InputStream is2 = ps.getErrorStream();
			// 开启一个线程，标准输入流，处理shell输出的内容
			Thread t1 = new Thread() {
				public void run() {
					BufferedReader br1 = new BufferedReader(
							new InputStreamReader(is1));
					try {
						String line = null;
						while ((line = br1.readLine()) != null) {
							if (line != null) {
								System.out.println(line);
								sb.append(line).append("\n");
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							is1.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			};
			t1.start();
			// 开启一个线程，异常输出流，处理shell输出的异常错误
			new Thread() {
				public void run() {
					BufferedReader br2 = new BufferedReader(
							new InputStreamReader(is2));
					try {
						String errorLine = null;
						while ((errorLine = br2.readLine()) != null) {
							if (errorLine != null) {
								System.err.println(errorLine);
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							is2.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
			// Waits for the process, then joins the stdout reader so the buffer holds every line
			// before it is returned. The stderr thread is not joined. Any exception is printed,
			// and whatever was collected, possibly an empty string, is returned.
			ps.waitFor();
			t1.join();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
