/*
 * Checks the deployed web application on startup and then keeps checking it on a schedule. On
 * start it reads the check configuration from the bundled check.db3. It then builds a fingerprint
 * string from each check item, using an MD5 of a SQL query result or of a file under the web root.
 * That string is encrypted together with the web id, app id and check key and posted to the
 * configured remote address. Afterwards it starts a CheckProgThread and schedules a CheckProgTimer
 * on a daemon timer, which contextDestroyed cancels.
 */
package cn.com.ralvazo.utility.app.check.listener;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.check.helper.CheckHelper;
import cn.com.ralvazo.utility.app.check.thread.CheckProgThread;
import cn.com.ralvazo.utility.app.check.timer.CheckProgTimer;
import cn.com.ralvazo.utility.app.check.vo.ConfigVo;
import cn.com.ralvazo.utility.app.check.vo.TCheckItemVo;
import cn.com.ralvazo.utility.file.XmlConfig;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Timer;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;

public class CheckProgListener implements ServletContextListener {
	/**
	 * Daemon timer created in contextInitialized; cancelling it in contextDestroyed stops further
	 * CheckProgTimer runs.
	 */
	private Timer timer = null;
	private Logger logger = Logger.getLogger(this.getClass());
	@SuppressWarnings({ "static-access", "deprecation" })
	@Override
	public void contextDestroyed(ServletContextEvent event) {
		timer.cancel();
		event.getServletContext().log("destroy");
	}

	@SuppressWarnings({ "static-access", "resource" })
	@Override
	public void contextInitialized(ServletContextEvent event) {
		timer = new Timer(true);
		event.getServletContext().log("start");

		Connection connCms6 = null;
		try {
			// The resource URL path is cut from its first slash on, so a path such as
			// "file:/x/check.db3" becomes "/x/check.db3".
			String dbPathFileName = this.getClass().getClassLoader().getResource("check.db3").getPath();
			dbPathFileName = dbPathFileName.substring(dbPathFileName.indexOf("/"));
			// The same database path is later handed to CheckProgThread and CheckProgTimer, so all
			// three read one configuration.
			CheckHelper checkHelper = new CheckHelper(dbPathFileName);
			ConfigVo configVo = checkHelper.getConfig();
			List<TCheckItemVo> checkItemVos = configVo.getCheckItemVos();
			// wait before running the startup check
			Thread.sleep(6000);
			Connection connection = null;
			// Collects "name#hash;" for each item in list order, e.g. two items give
			// "a.jsp#H1;select ...#H2;".
			StringBuffer md5 = new StringBuffer();
			// File check items are resolved relative to this web root; the timer gets the same
			// root.
			String pathRoot = event.getServletContext().getRealPath("/") + "/";
			try {
				String dbString = (String) configVo.getSysParam().get("db_prog_name");
				Beans.dbUtil.initDbPool(dbString);
				connection = Beans.dbUtil.getConnection(dbString);
				for (TCheckItemVo tCheckItemVo : checkItemVos) {
					md5.append(tCheckItemVo.getCheckItemName() + "#");
					if (tCheckItemVo.getCheckType().equals("sql")) {
						// Retries the same pool if the first getConnection returned null.
						if (connection == null) {
							connection = Beans.dbUtil.getConnection(
									(String) configVo.getSysParam().get("db_prog_name"));
						}
						Statement statement = connection.createStatement();
						ResultSet resultSet = statement.executeQuery(tCheckItemVo.getCheckItemName());
						md5.append(Beans.md5.getMD5(resultSet) + ";");
						resultSet.close();
						statement.close();
					} else {
						// Any check type other than "sql" is hashed as a file path under the web
						// root.
						md5.append(Beans.md5.getMD5(new File(pathRoot + tCheckItemVo.getCheckItemName())) + ";");
					}
				}
				String webId = "";
				// webId stays empty when the cms6 parameter query returns no row.
				connCms6 = Beans.dbUtil.getConnection("cms6");
				String webSql = "select t.param_value as web_id from tn_sys_param t where t.channel_id =0 and t.param_ename = 'web_id'";
				List<Object> param = new ArrayList<Object>();
				List<Map> webIdList = Beans.daoUtil.queryBySql(connCms6, Map.class, webSql, param);
				if (webIdList.size() > 0) {
					webId = webIdList.get(0).get("web_id").toString();
				}
				logger.info("取得系统webId为： " + webId);
				System.out.println("取得系统webId为： " + webId);
				String appId = (String) configVo.getSysParam().get("prog_id");
				String checkKey = (String) configVo.getSysParam().get("check_key");
				String adress = (String) configVo.getSysParam().get("remote_server_address");
				Map<String, String> map = new HashMap<String, String>();
				Properties properties = new Properties();
				map.put("webId", webId);
				map.put("appId", appId);
				map.put("checkKey", checkKey);
				map.put("check_type", "checkItem");
				map.put("checkItem", md5.toString());
				// The map becomes XML under "root", is encrypted by the helper and is sent as the
				// single form field "key".
				String xmlString = Beans.xmlUtil.objectToXml("root", map, new XmlConfig());
				properties.put("key", checkHelper.myEncrypt(xmlString));
				// A failed post is only logged, so startup still goes on to the thread and timer.
				try {
					System.out.println("=====================" + adress + "=====================================");
					Beans.httpUtil.post(adress, properties, "UTF-8");
				} catch (Exception e) {
					logger.error("post is error.message:" + e.getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Both connections are closed here whether the fingerprint step succeeded or not;
				// a failing close escapes to the outer catch and skips the thread and timer.
				if (connection != null) {
					connection.close();
				}
				if (connCms6 != null) {
					connCms6.close();
				}
			}

			// The thread gets its own Random and is started whatever the fingerprint step
			// produced.
			CheckProgThread checkProgThread = new CheckProgThread(dbPathFileName);
			checkProgThread.setRandom(new Random());
			checkProgThread.start();
			// check_interval is parsed as milliseconds and used as the timer's first delay and
			// period; a missing or non-numeric value throws, and then no timer is scheduled.
			int inte = Integer.parseInt(((String) configVo.getSysParam().get("check_interval")).toString());
			CheckProgTimer checkProgTimer = new CheckProgTimer(dbPathFileName);
			checkProgTimer.setPathRoot(pathRoot);
			// The first run comes after inte ms and repeats every inte ms, e.g. "600000" means
			// every ten minutes. A value of 0 or less makes schedule throw, and the exception is
			// handled below.
			timer.schedule(checkProgTimer, inte, inte);
		} catch (Exception e) {
			// Any failure in this method is written to the servlet context log; later steps are
			// skipped.
			event.getServletContext().log(e.getMessage(), e);
			e.printStackTrace();
		}
	}
}
