/*
 * Looks up localized strings in a static in-memory map of locale key to name-to-value maps, filled
 * from t_resource_detail by load and by getRes. getRes trims the name, adds an unknown name to
 * both resource tables with the text itself as value, caches it after commit, then fills {1},
 * {2}... placeholders. Every map read and write goes through the shared map lock. setDataSource
 * must be called before load or getRes, since both take connections from it.
 */
package cn.com.ralvazo.utility.app.res;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.res.vo.TnResourceDetailVo;
import cn.com.ralvazo.utility.app.res.vo.TnResourceVo;
import cn.com.ralvazo.utility.app.syslog.SysLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.sql.DataSource;

/**
 * 多语言资源读取类
 */
@SuppressWarnings("unused")
public abstract class AbstractResUtil {
	private SysLogger logger = SysLogger.getLogger(AbstractResUtil.class);

	/**
	 * String:key=lang_country,java.util.Map<String, String>:key=resource_name,
	 * value=resource_value
	 */
	private static Map<String, Map<String, String>> resData = new HashMap<String, Map<String, String>>();

	/**
	 * Must be set through setDataSource before load or getRes; both call getConnection on it.
	 */
	private DataSource dataSource;

	public static void main(String[] args) throws Exception {
		String lang = "ja";
		String country = "JP";
		Locale local = new Locale(lang, country);
	}

	/**
	 * 得到多语言字或句子
	 * 
	 * @param locale
	 * @param text 资源名,不存在时以其本身作为值保存
	 * @param obj 依次替换{1},{2}...占位符的值
	 * @return
	 */
	public String getRes(Locale locale, String text, Object... obj) {
		// Trimming makes " Save " and "Save" the same name, matching load, which trims
		// resource_name from each row.
		if (text != null) {
			text = text.trim();
		}
		// Null, empty or blank text gives "" without touching the map or the database.
		if (Beans.strUtil.isEmpty(text)) {
			return "";
		}
		String resName = text;

		// An unknown name is inserted into both tables with its own text as value, then cached
		// only after commit. The insert holds a lock of its own, not the map lock, since load
		// takes the map lock while it holds a connection.
		synchronized (AbstractResUtil.class) {
		// Check and insert run under one lock, so two callers asking for the same new name cannot
		// both insert it.
		if (!resExist(locale, resName)) {
			Connection conn = null;
			try {
				conn = dataSource.getConnection();
				this.addnew(conn, locale, resName, text, text);
				// Committing both rows together means a failure in the detail insert is rolled
				// back with the master row; nothing is cached then, so the next call tries again.
				conn.commit();
				// Caching only after commit keeps the map from holding a name the tables lack.
				saveResInMap(locale, resName, text);
			} catch (Exception e) {
				logger.error("resName=[" + resName + "]", e);
				Beans.dbUtil.rollback(conn);
			} finally {
				// Runs on success and failure alike, so the connection is always handed back.
				Beans.dbUtil.freeConnection(conn);
			}
		}
		}

		// If the insert failed, the name is still absent: this gives null when the locale already
		// has a map, and "" when it has none.
		String resValue = getResValue(locale, resName);
		// 处理多语言里的{}占位符
		if (obj == null || obj.length == 0) {
			return resValue;
		} else {
			// Placeholders count from 1: obj[0] fills {1}, obj[1] fills {2}; with args 3 and 10,
			// "{1} of {2}" has {1} replaced by "3" and {2} by "10", and a null arg replaces its
			// placeholder with "".
			int i = 1;
			for (Object s : obj) {
				if (s != null) {
					resValue = Beans.strUtil.replaceAll(resValue, "{" + i + "}", s.toString());
				} else {
					resValue = Beans.strUtil.replaceAll(resValue, "{" + i + "}", "");
				}
				i++;
			}
			return resValue;
		}
	}

	/**
	 * 初始化
	 * 
	 * @throws SQLException
	 */
	public void load() throws SQLException {
		// Merges every detail row into the static map without clearing it, so a second load
		// overwrites names it finds but keeps entries whose rows are gone; the map is shared by
		// all instances.
		String sql = "select * from t_resource_detail";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = dataSource.getConnection();
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			// Held for the whole scan, so getResValue and saveResInMap never touch a HashMap while
			// rows are being added.
			synchronized (resData) {
			while (rs.next()) {
				String lang = rs.getString("lang");
				String country = rs.getString("country");
				// Built the same way getKey(Locale) builds lookup keys, e.g. lang "ja" and country
				// "JP" give "ja_JP", so loaded rows match later lookups.
				String key = getKey(lang, country);
				if (resData.containsKey(key)) {
					resData.get(key).put(rs.getString("resource_name").trim(), rs.getString("resource_value"));
				} else {
					Map<String, String> value = new HashMap<String, String>();
					value.put(rs.getString("resource_name").trim(), rs.getString("resource_value"));
					resData.put(key, value);
				}
			}
			}
		} finally {
			Beans.dbUtil.close(rs);
			Beans.dbUtil.close(pstmt);
			Beans.dbUtil.freeConnection(conn);
		}
	}

	/**
	 * Saves the t_resource master row, then the locale's t_resource_detail row, both on the
	 * caller's connection; the caller commits or rolls back.
	 */
	private void addnew(Connection conn, Locale locale, String resName, String chName, String resValue)
			throws Exception {
		TnResourceVo res = new TnResourceVo();
		res.setChineseName(chName);
		res.setResourceName(resName);
		res.setUpdateDate(new Date());
		Beans.daoUtil.save(conn, res);

		String lang = locale.getLanguage();
		String country = locale.getCountry();
		TnResourceDetailVo detail = new TnResourceDetailVo();
		detail.setCountry(country);
		detail.setLang(lang);
		detail.setResourceName(resName);
		detail.setResourceValue(resValue);
		// New detail rows always get the fixed skin "news".
		detail.setSkin("news");
		detail.setUpdateDate(new Date());
		Beans.daoUtil.save(conn, detail);
	}

	/**
	 * Holds the shared map lock, as do saveResInMap, load and getResValue.
	 */
	private boolean resExist(Locale locale, String resName) {
		String key = getKey(locale);
		synchronized (resData) {
		if (resData.containsKey(key)) {
			return resData.get(key).containsKey(resName);
		} else {
			return false;
		}
		}
	}

	/**
	 * 获取资源的实际值
	 * 
	 * @param locale
	 * @param resName
	 * @return
	 */
	private String getResValue(Locale locale, String resName) {
		String key = getKey(locale);
		synchronized (resData) {
		if (resData.containsKey(key)) {
			return resData.get(key).get(resName);
		} else {
			return "";
		}
		}
	}

	/**
	 * 保存多语言字到内存中
	 * 
	 * @param locale
	 * @param resName
	 * @param text
	 */
	private void saveResInMap(Locale locale, String resName, String text) {
		// Trims again, so a name cached here matches the trimmed names from load.
		String key = getKey(locale);
		synchronized (resData) {
		if (resData.containsKey(key)) {
			resData.get(key).put(resName.trim(), text);
		} else {
			Map<String, String> value = new HashMap<String, String>();
			value.put(resName.trim(), text);
			resData.put(key, value);
		}
		}
	}

	/**
	 * ("ja","JP") gives "ja_JP", ("ja","") gives "ja", ("","JP") gives "JP", and both empty give
	 * "".
	 */
	private static String getKey(String lang, String country) {
		if (Beans.strUtil.isEmpty(lang) && Beans.strUtil.isEmpty(country)) {
			return "";
		} else if (Beans.strUtil.isEmpty(lang)) {
			return country;
		} else if (Beans.strUtil.isEmpty(country)) {
			return lang;
		} else {
			return lang + "_" + country;
		}
	}

	private static String getKey(Locale locale) {
		// A null locale falls into the same "" bucket as a locale with empty language and country.
		if (locale == null) {
			return "";
		}
		String lang = locale.getLanguage();
		String country = locale.getCountry();
		return getKey(lang, country);
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}
}
