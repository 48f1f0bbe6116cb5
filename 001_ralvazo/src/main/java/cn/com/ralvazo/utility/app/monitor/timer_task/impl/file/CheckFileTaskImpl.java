/*
 * Compares files on disk with stored MD5 standards and records which files were changed, lost or
 * newly added. Both init and execute first parse the item's JSON arguments with analyziJson into
 * include and exclude lists. They then walk each include root with getFiles, building a map from
 * each path to a single MD5-to-modified-date entry. init replaces the stored standards with that
 * map. execute only proceeds when a ready code is confirmed and the item's shared flag is free; it
 * then has checkDo diff the map against the standards and save the result onto the item. The lists
 * and the error level are instance state that each parse or check overwrites.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task.impl.file;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.monitor.consts.MonitorConst;
import cn.com.ralvazo.utility.app.monitor.service.MonitorService;
import cn.com.ralvazo.utility.app.monitor.service.ParamServise;
import cn.com.ralvazo.utility.app.monitor.timer_task.AbstractCheckFile;
import cn.com.ralvazo.utility.app.monitor.vo.service.jsonBean.ClientCheckResultBean;
import cn.com.ralvazo.utility.app.monitor.vo.table.TcmFileStandardVo;
import cn.com.ralvazo.utility.app.monitor.vo.table.TcmItemVo;
import cn.com.ralvazo.utility.app.syslog.SysLogger;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 定时任务――对指定的文件进行MD5计算并与标准值进行比对
 */
public class CheckFileTaskImpl extends AbstractCheckFile {

	public CheckFileTaskImpl(Integer _itemId){
		super(_itemId);
	}
	
	//sysLogger 
	private SysLogger logger = SysLogger.getLogger(CheckFileTaskImpl.class);
	
	//要校验文件名的开头
    private List<String> checkFilesStart = new ArrayList<String>();
    //不进行校验文件名的开头
    private List<String> noCheckFilesStart = new ArrayList<String>();
    //不进行校验文件名的结尾
    private List<String> noCheckFilesend = new ArrayList<String>();
    
    //取得此机器的ID
    private String computeId="";
    
	//监控的错误等级
	private int fileErrorFlg = 0;
	
	public void check() throws Exception {
	
	}
	
	@Override
	public void run(){
		// Errors are logged and printed rather than rethrown, so a failing run never propagates
		// out of the timer's run method.
		try {
			execute();
		} catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
		}
	}
	
	/**
	 * 文件检查的方法
	 * @param conn
	 * @param itemVo
	 * @throws IOException 
	 * @throws SQLException 
	 */
	private void checkDo(Connection conn,TcmItemVo itemVo) throws IOException, SQLException {
		
		//改变的文件列表
		Map<String,String> fileChanegeList = new HashMap<String,String>();
		//丢失的文件列表
		Map<String,String> fileLostList = new HashMap<String,String>();
		//新增加的文件列表
		Map<String,String> fileNewList = new HashMap<String,String>();
		
		//取得文件检查的配置信息
		String itemArgs = itemVo.getItemArgs();
		logger.info("取得文件检查的配置信息："+itemArgs);
		
		//解析文件检查配置信息
		analyziJson(itemArgs);
		logger.info("解析文件检查的配置信息成功");
		
		//取得要校验的文件列表
		Map<String, Map<String, Date>> filesMap = new HashMap<String, Map<String, Date>>();
		
		//循环取得配置的要检查的文件
		for (String checkStartStr : checkFilesStart) {
			//以上面程序打头的文件Md5值取得
			getFiles(checkStartStr, filesMap);
		}
		// filesMap now holds every permitted file under all include roots, keyed by path; a root
		// listed twice or nested inside another root overwrites the same keys instead of adding
		// duplicates.
		logger.info("取得要就检查的文件成功，共有："+filesMap.size()+"条");

		MonitorService monitorService = new MonitorService();
		//取得FileStandard的文件信息
		List<TcmFileStandardVo> TcmFileStandardList = monitorService
				.getTcmFileStandardVoList(conn);
		
		logger.info("取得文件标准数据成功，共有："+TcmFileStandardList.size()+"条");
		
		// Each standard row is matched against filesMap by exact path string, and matched paths
		// are removed so that whatever remains afterwards is new. For example, a standard /a with
		// MD5 X against a current /a with MD5 Y puts /a in the changed list with its modified
		// time. A standard /b with no current file puts /b in the lost list with an empty value.
		for (int i = 0; i < TcmFileStandardList.size(); i++) {
			//按照顺序取得文件名
			String fileName = TcmFileStandardList.get(i).getFileName();
			
			//现在存在的文件
			if (filesMap.containsKey(fileName)) {

				// getFiles puts exactly one MD5-to-date entry in each inner map, so this loop body
				// runs once per matched path.
				Map<String, Date> map = filesMap.get(fileName);
				for (Map.Entry<String, Date> entry : map.entrySet()) {
					//现在的文件MD5有改变
					if (!entry.getKey().equals(
							TcmFileStandardList.get(i).getFileAbs())) {
						fileChanegeList.put(fileName, Beans.dateUtil.dateToStr(entry
								.getValue(),MonitorConst.DATE_FORMAT));
					}
					//删除已经检查过的文件
					filesMap.remove(fileName);
				}
				
			} else {
				//原始文件丢失
				fileLostList.put(fileName, "");
			}
		}

		// Only paths with no standard row are left here, so each is reported as new with its
		// last-modified time.
		for (Map.Entry<String, Map<String, Date>> entry : filesMap.entrySet()) {

			Map<String, Date> dateMap = entry.getValue();

			for (Map.Entry<String, Date> dateEntry : dateMap.entrySet()) {
				fileNewList.put(entry.getKey(), Beans.dateUtil.dateToStr(dateEntry
						.getValue(),MonitorConst.DATE_FORMAT));
			}
		}
		
		// Any difference at all gives level eight; only a fully matching file set gives level
		// zero.
		if(fileChanegeList.size() <=0 && fileLostList.size() <=0 && fileNewList.size() <= 0){
			fileErrorFlg = MonitorConst.ERROR_LEVEL_ZERO;
		}else{
			fileErrorFlg = MonitorConst.ERROR_LEVEL_EIGHT;
		}
		
		//使用json组成是否检查放入检查结果中
		JSONObject jsonObject = new JSONObject();
		
		//客户端检查的结果
		jsonObject.put(MonitorConst.CHECK_RESULT_TYPE, MonitorConst.FILE_RESULT);
		//改变的文件
		jsonObject.put(MonitorConst.FILES_CHANGE, fileChanegeList);
		//新文件
		jsonObject.put(MonitorConst.FILES_NEW, fileNewList);
		//丢失的文件
		jsonObject.put(MonitorConst.FILES_LOST, fileLostList);
		
		logger.info("取得文件的检查结果成功："+jsonObject.toString());
		//错误等级
		itemVo.setErrLevel(fileErrorFlg);
		logger.info("取得检查结果");
		// The JSON holds the type marker and the three path-to-date maps and becomes the item's
		// current value; execute saves and commits the item afterwards.
		itemVo.setItemCurrent(jsonObject.toString());
			
		itemVo.setCheckDate(new Date());
	}
	
	
	/**
	 * 通过类型确定check字符串为什么类型的
	 * 
	 * @param itemArgs
	 */
	public void analyziJson(String itemArgs){
		
		//清空要检查的文件列表开头
        checkFilesStart.clear();
        
        // 不检查的文件列表开头
        noCheckFilesStart.clear();
        
        // 不检查的文件列表结尾
        noCheckFilesend.clear();
        
        // Clearing the lists first keeps a second parse from adding to the first. The arguments
        // are read as an object holding two arrays, and each array element is an object mapping a
        // path to a match type.
        JSONObject jsonObjectAll = JSONObject.fromObject(itemArgs);

        //取得要检查的文件数组
    	JSONArray checkFilesArray = jsonObjectAll.getJSONArray(MonitorConst.CHECK_FILES);
        
        //循环数组
		for (int i = 0; i < checkFilesArray.size(); i++) {
			
			//取得每个数组的内容
			JSONObject checkFileObject = JSONObject.fromObject(checkFilesArray.get(i));
			
			//取得文件的名称和判断类型
			Iterator checkFile = checkFileObject.keys();
			while(checkFile.hasNext()){
				String key =String.valueOf(checkFile.next());  
				String value =checkFileObject.getString(key);  
				// For included paths only the start-with type is used; entries with any other type
				// are skipped.
				if(MonitorConst.START_WITH.equals(value)){
					checkFilesStart.add(key);
				}
			}
		}
		
		JSONArray noCheckFilesArray = jsonObjectAll.getJSONArray(MonitorConst.NO_CHECK_FILES);
        
        //循环数组
		for (int i = 0; i < noCheckFilesArray.size(); i++) {
			
			//取得每个数组的内容
			JSONObject nocheckFileObject = JSONObject.fromObject(noCheckFilesArray.get(i));
			
			//取得文件的名称和判断类型
			Iterator nocheckFile = nocheckFileObject.keys();
			while(nocheckFile.hasNext()){
				String key =String.valueOf(nocheckFile.next());  
				String value =nocheckFileObject.getString(key);  
				// Excluded paths may use start-with or end-with; any other type is ignored.
				if(MonitorConst.START_WITH.equals(value)){
					noCheckFilesStart.add(key);
				}else if(MonitorConst.END_WITH.equals(value)){
					noCheckFilesend.add(key);
				}
			}
		}
	}
	
	/**
	 * 查询pathRoot下的所有文件
	 * @param pathRoot
	 * @param filesMap
	 * @throws IOException
	 * @throws SQLException
	 */
	public void getFiles(String pathRoot,Map<String, Map<String, Date>> filesMap) throws IOException, SQLException {
	     
		File file = new File(pathRoot);
		// A root that does not exist adds nothing, so its files show up as lost in checkDo rather
		// than stopping the scan.
		if(!file.exists()){
			return;
		}
		
		// A root that is itself a file is hashed on its own; otherwise only the regular files
		// directly inside it are taken here, and subdirectories are handled further down.
		File thisdir = new File(pathRoot);
		// 取得此目录下的文件（指定的是单个文件时，取该文件本身）
		File[] files = thisdir.isFile() ? new File[] { thisdir } : thisdir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				if (pathname.isFile()) {
					return true;
				} else {
					return false;
				}
			}
		});

		// An unreadable directory lists nothing.
		if (files == null) {
			return;
		}

		// 将所有的文件保存到map中
		for (File tempFile : files) {
		    // Each permitted file becomes a path key with a one-entry map of its MD5 to its
		    // last-modified time; a path seen again replaces its earlier entry.
		    if(checkFilePermission(tempFile.getPath())){
	    	   String md5Str = Beans.md5.getMD5(tempFile);
	    	   Long time=tempFile.lastModified(); 
	    	   Date date=new Date(time);
	    	   Map<String, Date>map=new HashMap<String, Date>();
	    	   map.put(md5Str, date);
	    	   filesMap.put(tempFile.getPath(), map);
		    }
		}

		// 取得当前目录下的目录
		File[] dirs = thisdir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				if (pathname.isDirectory()) {
					return true;
				} else {
					return false;
				}
			}
		});
		// For a file root, listFiles returns null, so the walk ends here without recursing.
		if (dirs == null) {
			return;
		}

		for (File tempFile : dirs) {
		    // Directories pass the same exclusion check, so an excluded prefix prunes the whole
		    // subtree instead of filtering each file under it.
		    if(checkFilePermission(tempFile.getPath())){
		       getFiles(tempFile.getPath(), filesMap);
		    }
		}
	}
	
	/**
	 * 进行权限检查，如果返回true，说明要检查此文件，否则就不检查此文件
	 * @param path
	 * @return
	 */
	private boolean checkFilePermission(String path){
		
		// Prefixes are tested before suffixes, and the first match excludes the path; with both
		// lists empty every path is checked. Matching is plain string startsWith and endsWith on
		// the raw path. For example, an excluded prefix /var/log and suffix .tmp make
		// /var/log/a.txt and /opt/b.tmp return false and /opt/c.txt return true.
		Boolean checkFlg = true;
		// 以不检查的开头作检查
		for (String noCheckstrStart : noCheckFilesStart) {
			if (path.startsWith(noCheckstrStart)) {
				checkFlg = false;
				break;
			}
		}
		
		if(checkFlg){
			for (String noCheckstrEnd : noCheckFilesend) {
			    //为结尾再次作检查
				if (path.endsWith(noCheckstrEnd)) {
						checkFlg = false;
						break;
				}
			}
		}
		
		return checkFlg;
	}
	
	/**
	 * 格式化所有文件的路径和名称，统一使用"/"作为分隔符
	 * @param path
	 * @return
	 */
	public String formatPathFileName(String path){
		return Beans.strUtil.replaceAll(Beans.strUtil.replaceAll(path,"\\","/"),"//","/");
	}
	
	/**
	 * 插入文件相关信息到数据库
	 * @param conn
	 * @param file
	 * @throws IOException 
	 * @throws SQLException 
	 */
	public void insertToTcmFileStandard(Connection conn,File file) throws IOException, SQLException{
		// Takes the computeId field and the current time as the modification date.
		// insertFileStandard instead uses MonitorConst.COMPUTE_ID and the file's own last-modified
		// time.
		String md5Str = Beans.md5.getMD5(file);
		TcmFileStandardVo tcmFileStandard = new TcmFileStandardVo();
		tcmFileStandard.setComputerId(computeId);
		tcmFileStandard.setFileName(file.getPath());
		tcmFileStandard.setFileAbs(md5Str);
		tcmFileStandard.setModDate(new Date());
		Beans.daoUtil.insert(conn,tcmFileStandard);
	}

	/**
	 * 完成初期化工作
	 * <pre>
	 * 1、获取配置信息
	 * 2、建立文件标准
	 * 3、将文件标准插入数据库
	 * </pre>
	 */
	@Override
	public void init() throws Exception {
		
		// 取得连接
		Connection conn = null;
		// Replaces this machine's stored standards with a fresh scan, deleting the rows for
		// MonitorConst.COMPUTE_ID before saving the new ones. Each row is committed as it is
		// saved, and the first commit also commits the delete.
		try{
			conn = Beans.dbUtil
					.getConnection(MonitorConst.CHECK_DB_PROG_NAME);
			MonitorService monitorService=new MonitorService();
			
			TcmItemVo tcmItemList = monitorService.getTcmItemByItemId(conn,getItemId(), "1");
	
			String itemArgs = tcmItemList.getItemArgs();
			logger.info("取得文件检查的配置信息："+itemArgs);
			
			//解析文件检查配置信息
			analyziJson(itemArgs);
			logger.info("解析文件检查的配置信息结束："+itemArgs);
			
			Map<String, Map<String, Date>> filesMap = new HashMap<String, Map<String, Date>>();
			
			//循环取得配置的要检查的文件
			for (String checkStartStr : checkFilesStart) {
				//以上面程序打头的文件Md5值取得
				getFiles(checkStartStr, filesMap);
			}
			logger.info("取得文件标准共："+filesMap.size()+"条");
			
			//删除以前的文件标准数据
			monitorService.deleteTcmFileStandardByComputeId(conn,MonitorConst.COMPUTE_ID);
			
			for (Map.Entry<String, Map<String, Date>> entry : filesMap.entrySet()) {
				Map<String, Date> map = entry.getValue();
				for (Map.Entry<String, Date> dateEntry : map.entrySet()) {
					//插入到数据库中
					insertFileStandard(conn,entry.getKey().toString(),dateEntry.getKey(),dateEntry.getValue());
				}
			}
			logger.info("取得文件标准插入数据库成功");
			
			for (int i = 0; i < 10; i++) {
				System.out.println("系统检查，文件初期化结束");
			}
		}catch(Exception e){
			// The exception is logged and rethrown, while the finally block still frees the
			// connection.
			logger.error(e);
			e.printStackTrace();
			throw e;
		}finally{
			 if(conn!=null){
				 Beans.dbUtil.freeConnection(conn);
			 }
		}
	}
	
	/**
	 * 插入一条文件标准数据并提交
	 * @param conn
	 * @param fileName
	 * @param fileMd5
	 * @param date
	 * @throws SQLException
	 * @throws IOException
	 */
	public void insertFileStandard(Connection conn,String fileName,String fileMd5,Date date) throws SQLException, IOException{
		TcmFileStandardVo vo = new TcmFileStandardVo();
		//取得此机器的ID
		vo.setComputerId(MonitorConst.COMPUTE_ID);
		
		//文件名字
		vo.setFileName(fileName);
		
		//文件md5值
		vo.setFileAbs(fileMd5);
		
		//排序的值
		vo.setListOrder(0);
		
		//文件改变时间
		vo.setModDate(date);
		
		// The commit here means every standard row is committed as soon as it is saved.
		Beans.daoUtil.save(conn, vo);
		conn.commit();
	}
	
	/**
	 * Returns DO_NO_CONFIRM when the ready parameter is not confirmed and DO_HAS_DO when the
	 * item's flag is not free. Returns DO_FINISH after a completed check, and an empty string when
	 * the started item is not found or any step throws.
	 */
	public String execute() throws Exception {
		logger.info("系统检查，文件检查开始");
		Connection conn = null;
		boolean markedBusy = false;
		try {
			conn = Beans.dbUtil
					.getConnection(MonitorConst.CHECK_DB_PROG_NAME);
			
			//取得参数初期化状态
			ParamServise paramServise = new ParamServise();
			String readyCode = paramServise.getParamValue(conn, MonitorConst.READY_CODE);
			
			//判断初期化状态
			if (MonitorConst.READY_CODE_CONFIRM.equals(readyCode)) {
				String state = MonitorConst.TIMER_TASK_FLG_MAP
						.get(getItemId());
				
				logger.info("当前此检查的运行状态为："+state);
				
				if (MonitorConst.FREE_FLG.equals(state)) {

					MonitorService monitorService = new MonitorService();
					//取得此项目的配置信息
					TcmItemVo tcmItemVo = monitorService.getTcmItemByItemId(
							conn, getItemId(), MonitorConst.TCM_ITEM_START);

					if (tcmItemVo != null) {
						// 标记检查已经想用
						MonitorConst.TIMER_TASK_FLG_MAP.put(getItemId(),
								MonitorConst.BUSY_FLG);
						// Set right after the flag is taken, so the finally block frees only a
						// flag this run claimed and never one set by another run.
						markedBusy = true;
						
						//进行检查工作
						checkDo(conn, tcmItemVo);
						
						//更新检查结果到数据库中
						Beans.daoUtil.save(conn, tcmItemVo);
						// The commit comes before the server send, so a failing send reaches the
						// catch block after the result is already stored.
						conn.commit();
						
						//转化TcmItem到xml文件中,更新检查结果
						logger.info("检查结果发送到服务器开始");
						ClientCheckResultBean clientCheckResultBean = new ClientCheckResultBean();
						monitorService.sentTcmItemInfoToServer(tcmItemVo, MonitorConst.CHECK_RESULT_XML,clientCheckResultBean);
						logger.info("检查结果发送到服务器结束");
						
						return MonitorConst.DO_FINISH;
					}else{
						return "";
					}
				} else {
					// 正忙
					return MonitorConst.DO_HAS_DO;
				}
			} else {
				return MonitorConst.DO_NO_CONFIRM;
			}
		} catch (Exception e) {
			// On any failure the connection is rolled back and an empty string is returned instead
			// of rethrowing.
			try {
				if (conn != null) {
					conn.rollback();
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return "";
		} finally {
			// The finally block resets the flag to FREE when this run marked the item busy.
			if (markedBusy) {
				MonitorConst.TIMER_TASK_FLG_MAP
						.put(getItemId(), MonitorConst.FREE_FLG);
			}
			if (conn != null) {
				Beans.dbUtil.freeConnection(conn);
			}
		}
	}
}
