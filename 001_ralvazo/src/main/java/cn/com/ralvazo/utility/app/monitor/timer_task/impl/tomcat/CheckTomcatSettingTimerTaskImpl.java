/*
 * Compares the heap and permanent-generation sizes set in a Tomcat startup script with alert
 * thresholds, and records the outcome on a monitoring item. execute runs only when the stored
 * ready code is confirmed and the item's slot in the shared TIMER_TASK_FLG_MAP is free. It then
 * loads the started item, calls checkDo, saves and commits the item, and sends it to the server.
 * checkDo reads the script path from the item's JSON arguments and extracts -Xmx, -Xms and
 * MaxPermSize in MB. It then passes each value through checkLevel against the item's JSON standard
 * to find the highest alert level reached.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task.impl.tomcat;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.monitor.consts.MonitorConst;
import cn.com.ralvazo.utility.app.monitor.service.MonitorService;
import cn.com.ralvazo.utility.app.monitor.service.ParamServise;
import cn.com.ralvazo.utility.app.monitor.timer_task.AbstractCheckTomcatSetting;
import cn.com.ralvazo.utility.app.monitor.vo.service.jsonBean.ClientCheckResultBean;
import cn.com.ralvazo.utility.app.monitor.vo.table.TcmItemVo;
import cn.com.ralvazo.utility.app.syslog.SysLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.util.Date;
import java.util.Iterator;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class CheckTomcatSettingTimerTaskImpl extends AbstractCheckTomcatSetting {
  private SysLogger logger = SysLogger.getLogger(CheckTomcatSettingTimerTaskImpl.class);
  /**
   * The accepted byte range in getSetting: 48 to 57 are the ASCII codes of '0' to '9'.
   */
  private static int NUMBER_LOWER_LIMIT = 48;
  private static int NUMBER_UPPER_LIMIT = 57;
  
	public CheckTomcatSettingTimerTaskImpl(Integer _itemId) {
		super(_itemId);
	}

	@Override
	public void check() throws Exception {

	}

	@Override
	public void init() throws Exception {

	}

	/**
	 * 检查中间件内存配置
	 */
	@Override
	public String execute() throws Exception {
	  logger.info("中间件内存配置检查");
		Connection conn = null;
		// Set only when another run holds the slot, so the finally block does not free a slot this
		// run does not own.
		boolean otherRunBusy = false;

		try {
      conn = Beans.dbUtil.getConnection(MonitorConst.CHECK_DB_PROG_NAME);
      
      // 取得参数
      ParamServise paramServise = new ParamServise();
      String readyCode = paramServise.getParamValue(conn, MonitorConst.READY_CODE);
      
      if (MonitorConst.READY_CODE_CONFIRM.equals(readyCode)) { // 就绪状态已就位  
        // An item id with no entry gives null. Null fails the FREE_FLG test and takes the else
        // branch.
        String state = MonitorConst.TIMER_TASK_FLG_MAP.get(getItemId());
        if (MonitorConst.FREE_FLG.equals(state)) {
          // 取得检测项目
          MonitorService monitorService = new MonitorService();
          TcmItemVo tcmItemVo = monitorService.getTcmItemByItemId(conn, getItemId(), MonitorConst.TCM_ITEM_START);
          if (tcmItemVo != null) {
            // The item is marked busy before the check and reset to FREE_FLG in the finally block
            // on every path. This includes the early returns, except the one taken while another run
            // is busy, and the case where no started item is found.
            MonitorConst.TIMER_TASK_FLG_MAP.put(getItemId(), MonitorConst.BUSY_FLG);
            logger.info("定时检查，中间件内存配置");
            checkDo(conn, tcmItemVo);
            // The result is committed before sending, so it stays in the database even if sending
            // throws. That exception then reaches the catch, and execute returns null.
            Beans.daoUtil.save(conn,tcmItemVo);
            conn.commit();
            
            // 发送信息
            logger.info("中间件内存配置定时检查，发送检查结果到服务器开始");
            
            ClientCheckResultBean clientCheckResultBean = new ClientCheckResultBean();
            monitorService.sentTcmItemInfoToServer(tcmItemVo,MonitorConst.CHECK_RESULT_XML,clientCheckResultBean);
            logger.info("中间件内存配置定时检查，发送检查结果到服务器结束");
            logger.info("中间件内存配置定时检查结束：" + "ItemId:" + getItemId());
            return MonitorConst.DO_FINISH;
          }  
        } else {
          // Worked case: a null state gives otherRunBusy false, so the finally block writes
          // FREE_FLG and the next run can proceed. Only BUSY_FLG leaves the slot alone.
          otherRunBusy = MonitorConst.BUSY_FLG.equals(state);
          return MonitorConst.DO_HAS_DO;
        }  
      } else {
        return MonitorConst.DO_NO_CONFIRM;
      }        
		} catch (Throwable e) {
			if (conn != null) {
				conn.rollback();
			}
			logger.error(e);			
			e.printStackTrace();
		} finally {
		  if (!otherRunBusy) {
		    MonitorConst.TIMER_TASK_FLG_MAP.put(this.getItemId(), MonitorConst.FREE_FLG);
		  }
		  
			if (conn != null) {
				Beans.dbUtil.freeConnection(conn);
			}
		}

		// Reached after a caught exception, or when no started item exists for the id.
		return null;
	}
	
	/**
	 * CATALINA_FILE is the itemArgs key that holds the script path. The TOMCAT_ names are the
	 * option names searched for in the script text.
	 */
	private static String CATALINA_FILE = "catalina_file";
	private static String TOMCAT_XMX = "Xmx";
	private static String TOMCAT_XMS = "Xms";
	private static String TOMCAT_MAX_PERM_SIZE = "MaxPermSize";
	
	/**
	 * The script is re-read on every call. A missing key in itemArgs or itemStandard makes
	 * json-lib throw, which aborts the check before any field of the item is set.
	 */
	public void checkDo(Connection conn, TcmItemVo tcmItemVo) throws NumberFormatException, Exception {
	  int currentLevel = 0;
    /*
     * 从itemArgs中取得配置文件路径并读取内存设置
     */
    String itemArgs = tcmItemVo.getItemArgs();
    JSONObject itemArgsJson = JSONObject.fromObject(itemArgs);
    String catalinaFilePath = itemArgsJson.getString(CATALINA_FILE);
    String catalinaSetting = readCatalinaSetting(catalinaFilePath);
        
    // A leading "-" is required to match "-Xmx"/"-Xms", while MaxPermSize is matched on
    // "MaxPermSize=". Each value is the number that follows the match, converted to MB when it
    // has a g or k suffix, such as 1024 from "-Xmx1g". The message later reports these values as MB.
    int xmx = getSettingInMb(catalinaSetting, "-" + TOMCAT_XMX);
    int xms = getSettingInMb(catalinaSetting, "-" + TOMCAT_XMS);
    int maxPermSize = getSettingInMb(catalinaSetting, TOMCAT_MAX_PERM_SIZE + "=");
    
    /*
     * itemStandard中的告警等级列表
     */
    String itemStandardStr = tcmItemVo.getItemStandard();
    JSONObject itemStandardJson = JSONObject.fromObject(itemStandardStr);
    JSONObject checkAlertLevelJson = itemStandardJson.getJSONObject(MonitorConst.CHECK_ALERT_LEVEL);
    JSONArray xmxJsonArray = checkAlertLevelJson.getJSONArray("Xmx");
    JSONArray xmsJsonArray = checkAlertLevelJson.getJSONArray("Xms");
    JSONArray maxPermSizeJsonArray = checkAlertLevelJson.getJSONArray("MaxPermSize");
    
    /*
     * 告警等级的判断
     */
    currentLevel = checkLevel(xmxJsonArray, currentLevel,xmx);
    currentLevel = checkLevel(xmsJsonArray, currentLevel, xms);
    currentLevel = checkLevel(maxPermSizeJsonArray, currentLevel,maxPermSize);
    
    /*
     * 告警等级的判断结果放入返回值中
     */
    JSONObject jsonObject = new JSONObject();
    // The result type is always NORMAL; the alert outcome is carried only by errLevel.
    jsonObject.put(MonitorConst.CHECK_RESULT_TYPE, MonitorConst.NORMAL);
    StringBuffer checkResult = new StringBuffer();
    checkResult.append("启动内存:")
               .append(xms)
               .append("MB,最大内存:")
               .append(xmx)
               .append("MB,最大永久区内存:")
               .append(maxPermSize)
               .append("MB");
    jsonObject.put(MonitorConst.CHECK_RESULT, checkResult.toString());
    tcmItemVo.setItemCurrent(jsonObject.toString());
    tcmItemVo.setCheckDate(new Date());
    tcmItemVo.setErrLevel(currentLevel);
	}
	
	/**
	 * Each array element maps level numbers, as string keys, to thresholds. The level rises to the
	 * largest key whose threshold the value meets or exceeds, and it never drops below the level
	 * passed in. Example: with [{"1":512},{"2":1024}], the value 1024 gives 2, 600 gives 1, and
	 * 100 returns the input level. A non-integer key throws NumberFormatException.
	 */
	public static int checkLevel(JSONArray jsonArray, int currentLevel,int currentValue){
	  Iterator<JSONObject> iterator = jsonArray.iterator();
    while (iterator.hasNext()) {
      JSONObject obj = iterator.next();
      Iterator<String> keyIterator = obj.keys();
      while(keyIterator.hasNext()){
        String level = keyIterator.next();
        int alertValue = obj.getInt(level);
        if(currentValue >= alertValue && currentLevel < Integer.parseInt(level) ){
          currentLevel = Integer.parseInt(level);
        }
      }
    }
    return currentLevel;
	}
	
	/**
	 * Returns the whole file with "\n" after each line, decoded with the platform default charset.
	 * The finally block closes the reader even when a read fails.
	 */
	public static String readCatalinaSetting(String filePath) throws IOException{
	  File file = new File(filePath);
	  FileReader reader = new FileReader(file);
	  BufferedReader br = new BufferedReader(reader);
    StringBuffer sb = new StringBuffer();
	  String line = null;
	  try {
	    while((line=br.readLine()) != null)
	    {
	        sb.append(line).append("\n");  
	    }
	  } finally {
	    br.close();
	  }
	  
	  return sb.toString();
	}

	/**
	 * Only the first occurrence of settingName is used. If the name is absent, 0 is returned.
	 * If no digits follow
	 * the match, parseInt("") throws NumberFormatException.
	 */
	public static int getSetting(String setting,String settingName) {
	  StringBuffer result = new StringBuffer();
	  int indexOfXmx = setting.indexOf(settingName);
	  if (indexOfXmx < 0) {
	    return 0;
	  }
    // Example: for "-Xmx512m", str starts at "512m", so the loop copies 5, 1 and 2, stops at 'm',
    // and the method returns 512.
    String str = setting.substring(indexOfXmx + settingName.length());
    byte[] bytes = str.getBytes();
    boolean breakFlag = false;
    for(int i = 0;i < str.length(); i++){
      if (bytes[i] < NUMBER_LOWER_LIMIT || bytes[i] > NUMBER_UPPER_LIMIT) {
        breakFlag = true;
      }
      if (breakFlag) {
        break;
      }
      result.append((char) bytes[i]);
    }
    return Integer.parseInt(result.toString());
	}

	/**
	 * Example: "-Xmx1g" gives 1 * 1024 = 1024, and "-Xms512k" gives 512 / 1024 = 0 by integer
	 * division. "-Xmx512m" or a bare number is returned unchanged. The same indexOf finds the same
	 * first occurrence that getSetting read.
	 */
	private static int getSettingInMb(String setting, String settingName) {
	  int value = getSetting(setting, settingName);
	  int pos = setting.indexOf(settingName);
	  if (pos < 0) {
	    return value;
	  }
	  pos += settingName.length();
	  while (pos < setting.length() && setting.charAt(pos) >= '0' && setting.charAt(pos) <= '9') {
	    pos++;
	  }
	  char unit = pos < setting.length() ? Character.toLowerCase(setting.charAt(pos)) : ' ';
	  if (unit == 'g') {
	    return value * 1024;
	  }
	  if (unit == 'k') {
	    return value / 1024;
	  }
	  return value;
	}

	/**
	 * Any exception from execute, including a failed rollback, is logged and goes no further.
	 */
	@Override
	public void run() {
		try {
			execute();
		} catch (Exception e) {
		  logger.error(e);
			e.printStackTrace();
		}
	}
  
  /**
   * 格式化字节数值
   * 
   * @param obj
   *          long/Integer
   * @param mb
   *          是否以MB为单位
   * @return 内存值，例如："25.00 MB"，或以KB为单位："25600 KB"
   */
  public static String formatSize(Object obj, boolean mb) {
    // Any argument that is not a Long or an Integer, null included, is formatted as -1 bytes.
    long bytes = -1;
    if (obj instanceof Long) {
      bytes = ((Long) obj).longValue();
    } else if (obj instanceof Integer) {
      bytes = ((Integer) obj).intValue();
    }
    if (mb) {
      StringBuilder buff = new StringBuilder();
      if (bytes < 0) {
        buff.append('-');
        bytes = -bytes;
      }
      // Whole megabytes plus the remainder in truncated hundredths: 1572864 bytes gives 1 and
      // (524288 * 100) / 1048576 = 50, shown as "1.50 MB". The zero pad turns 5 hundredths into
      // ".05".
      long mbytes = bytes / (1024 * 1024);
      long rest = (bytes - (mbytes * 1024 * 1024));
      rest = (rest * 100) / (1024 * 1024);
      buff.append(mbytes);
      buff.append('.');
      if (rest < 10) {
        buff.append('0');
      }
      buff.append(rest);
      buff.append(" MB");
      return buff.toString();
    }
    // Integer division truncates, so 26214400 bytes gives "25600 KB" and the -1 default gives "0
    // KB".
    return (bytes / 1024) + " KB";
  }
}
