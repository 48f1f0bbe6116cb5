/*
 * Keeps name/value parameters, grouped by program name, from the t_global_param table in a static
 * in-memory map and serves them to callers. Program names are normalized to "/name/" on load and
 * on lookup, so "pub3", "/pub3" and "pub3/" reach the same entry. loadGlobalParam fills the map
 * only while it is empty: it reads every row, decrypts values, writes them back through saveParam,
 * expands ${/prog/key} references, commits, then rewrites global.properties. Other methods read or
 * extend the map, convert values to numbers or bean properties, and move parameters between the
 * table and INI files.
 */
package cn.com.ralvazo.utility.app.globalparam;

import cn.com.ralvazo.utility.AppBeans;
import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.globalparam.impl.Pub3PasswordUtil;
import cn.com.ralvazo.utility.db.impl.CommonDbUtil;
import cn.com.ralvazo.utility.file.IIniUtil;
import cn.com.ralvazo.utility.file.impl.IniUtilImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;

public class GlobalParamUtil {
	private static Logger logger = Logger.getLogger(CommonDbUtil.class);
	/**
	 * Shared by all instances; outer key is the normalized program name, inner map is parameter
	 * name to value.
	 */
	private static Map<String, Map<String, String>> globalParam = new HashMap<>();
	private static String DB_TYPE_ORACLE = "oracle";
	private static String DB_TYPE_MYSQL = "mysql";
	/**
	 * Its isEncrypt() flag decides, in loadGlobalParam and saveParam, whether values go back to
	 * the table encrypted or decrypted.
	 */
	private Pub3PasswordUtil passwordUtil = null;
	private static String DEFAULT_SEED = "YOUR_PASSWORD_SEED";
	/**
	 * PREFIX and POSTFIX wrap a normalized program name plus key into a reference token, for
	 * example "${/pub3/compatible_mode}".
	 */
	private static String PREFIX = "${";
	private static String POSTFIX = "}";

	public GlobalParamUtil() {
		this.passwordUtil = Pub3PasswordUtil.getInstance(DEFAULT_SEED);
	}

	/**
	 * Null, empty or blank input gives "/"; otherwise a missing leading or trailing slash is
	 * added, so "pub3" becomes "/pub3/" and "/a/b" becomes "/a/b/".
	 */
	private String formatProgName(String progName) {
		if (progName != null && progName.trim().length() != 0) {
			if (!progName.startsWith("/")) {
				progName = "/" + progName;
			}

			if (!progName.endsWith("/")) {
				progName = progName + "/";
			}
		} else {
			progName = "/";
		}

		return progName;
	}

	/**
	 * Throws IllegalArgumentException with separate messages for an unknown program and an unknown
	 * key; loadGlobalParam stores a null column as "", so such a key returns "".
	 */
	public String getParamValue(String progName, String key) {
		progName = this.formatProgName(progName);
		if (globalParam.containsKey(progName)) {
			Map<String, String> cfg = globalParam.get(progName);
			if (cfg.containsKey(key)) {
				return cfg.get(key);
			} else {
				throw new IllegalArgumentException("Not found parameter: " + progName + "." + key);
			}
		} else {
			throw new IllegalArgumentException("Not found prog name: " + progName);
		}
	}

	/**
	 * Each program holding the parameter maps to a new one-entry map with just that value;
	 * programs without it are left out, and no match gives an empty map.
	 */
	public Map<String, Map<String, String>> getByParamName(String paramName) {
		Map<String, Map<String, String>> result = new HashMap<>();

		for (String progName : globalParam.keySet()) {
			Map<String, String> map = globalParam.get(progName);
			if (map.containsKey(paramName)) {
				Map<String, String> mapR = new HashMap<>();
				String paramValue = map.get(paramName);
				mapR.put(paramName, paramValue);
				result.put(progName, mapR);
			}
		}

		return result;
	}

	/**
	 * Missing parameters throw IllegalArgumentException from getParamValue; non-numeric text
	 * throws NumberFormatException here and in the other parse methods.
	 */
	public int getParamIntValue(String progName, String key) {
		return Integer.parseInt(this.getParamValue(progName, key));
	}

	public double getParamDoubleValue(String progName, String key) {
		return Double.parseDouble(this.getParamValue(progName, key));
	}

	public long getParamLongValue(String progName, String key) {
		return Long.parseLong(this.getParamValue(progName, key));
	}

	public float getParamFloatValue(String progName, String key) {
		return Float.parseFloat(this.getParamValue(progName, key));
	}

	/**
	 * Returns the stored inner map itself when the program exists, so changes made by the caller
	 * change the store; an unknown program gets a fresh empty map that is not stored.
	 */
	public Map<String, String> getParameters(String progName) {
		progName = this.formatProgName(progName);
		return globalParam.containsKey(progName) ? globalParam.get(progName) : new HashMap<>();
	}

	public boolean containsParam(String progName, String paramName) {
		return this.getParameters(progName).containsKey(paramName);
	}

	/**
	 * Returns null when the program is unknown or has no "type" key.
	 */
	public String getTypeValue(String progName) {
		progName = this.formatProgName(progName);
		Map<String, String> parameters = this.getParameters(progName);
		return parameters.containsKey("type") ? parameters.get("type") : null;
	}

	/**
	 * Example: with keys "/a/", "/a/b/", "/a/b/c/" and "/a/d/", "a" yields {"/a/b/", "/a/d/"}:
	 * "/a/b/c/" is cut after its first segment to "/a/b/", and "/a/" itself is skipped because it
	 * is not longer than the prefix.
	 */
	public Set<String> getChildProgNames(String progName) {
		progName = this.formatProgName(progName);
		return this.getChild(globalParam.keySet(), progName);
	}

	// Collects the direct child prog names (one level below progName).
	private Set<String> getChild(Set<String> keys, String progName) {
		Set<String> result = new HashSet<>();

		Iterator<String> iterator = keys.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			if (key.startsWith(progName) && key.length() > progName.length()) {
				String str = key.substring(progName.length());
				if (!Beans.strUtil.isEmpty(str)) {
					int index = str.indexOf("/");
					if (index > -1) {
						String son = str.substring(0, index + 1);
						result.add(progName + son);
					} else {
						// A remainder with no slash still gets one appended, so results always end
						// in "/".
						result.add(progName + str + "/");
					}
				}
			}
		}

		return result;
	}

	/**
	 * Example: "/pub3/" and "mode" give "${/pub3/mode}", the token matched in loadGlobalParam and
	 * addParam.
	 */
	private String getReplaceKey(String progName, String key) {
		return PREFIX + progName + key + POSTFIX;
	}

	/**
	 * Clearing is what lets loadGlobalParam get past its empty-map check; without it the reload
	 * would do nothing.
	 */
	public void reloadGLobalParam() throws Exception {
		if (globalParam != null) {
			globalParam.clear();
		}

		this.loadGlobalParam();
	}

	public void loadGlobalParam() throws Exception {
		// Once the map holds anything, later calls return at once without touching the database.
		if (globalParam.size() <= 0) {
			Connection conn = null;
			PreparedStatement pstmt = null;
			// temp maps each reference token to the value exactly as stored in the table, before
			// any decryption, and is the source for expanding references below.
			Map<String, String> temp = new HashMap<>();
			Map<String, Map<String, String>> allData = new HashMap<>();

			try {
				conn = this.getGlobalConnection();
				String sql = "select * from t_global_param";
				pstmt = conn.prepareStatement(sql);
				ResultSet rs = pstmt.executeQuery();

				while (rs.next()) {
					String progName = rs.getString("prog_name");
					progName = this.formatProgName(progName);
					String key = rs.getString("param_name");
					String value = rs.getString("param_value");
					if (value == null) {
						value = "";
					}

					// A later row with the same program and key overwrites an earlier one in both
					// maps.
					temp.put(this.getReplaceKey(progName, key), value);
					Map<String, String> kv;
					if (allData.containsKey(progName)) {
						kv = allData.get(progName);
						kv.put(key, value);
					} else {
						kv = new HashMap<>();
						kv.put(key, value);
						allData.put(progName, kv);
					}
				}

				for (String progName : allData.keySet()) {
					Map<String, String> kv = allData.get(progName);

					for (String key : kv.keySet()) {
						String value = kv.get(key);
						// Encrypted values are decrypted; the plain value is written back only
						// when isEncrypt() is false. If decryption throws, the error is logged and
						// the stored text is kept. Unencrypted values always go through saveParam,
						// which may encrypt sensitive names.
						if (this.passwordUtil.isEncryptString(value)) {
							try {
								value = this.passwordUtil.decryptPassword(value);
								if (!this.passwordUtil.isEncrypt()) {
									this.saveParam(conn, progName, key, value);
								}
							} catch (Exception e) {
								logger.error(e.getMessage(), e);
							}
						} else {
							this.saveParam(conn, progName, key, value);
						}

						// Substitute ${/prog/key} references with the referenced raw values.
						if (value.indexOf(PREFIX) > -1) {
							// A single pass over temp in hash order, so a token brought in by one
							// substitution is expanded only if its own turn comes later.
							for (String tempKey : temp.keySet()) {
								String src = tempKey;
								String tar = temp.get(tempKey);
								if (value.indexOf(src) > -1) {
									value = Beans.strUtil.replaceAll(value, src, tar);
								}
							}
						}

						Map<String, String> cfg;
						if (globalParam.containsKey(progName)) {
							cfg = globalParam.get(progName);
							cfg.put(key, value);
						} else {
							cfg = new HashMap<>();
							cfg.put(key, value);
							globalParam.put(progName, cfg);
						}
					}
				}

				// The connection is opened with auto-commit off, so the saveParam writes above
				// only persist here.
				conn.commit();
				temp = null;
				allData = null;
				// Rewrites global.properties where it sits on the class path ("%20" turned back
				// into spaces) with just db_url, db_user and db_password, the password encrypted
				// or decrypted according to isEncrypt(); a db_username entry is written back as
				// db_user, and no other keys are kept.
				ResourceBundle config = ResourceBundle.getBundle("global");
				String dburl = config.getString("db_url").trim();
				String dbuser = config.containsKey("db_user") ? config.getString("db_user") : null;
				if (dbuser == null) {
					dbuser = config.getString("db_username");
				}

				String dbpassword = config.getString("db_password");
				if (this.passwordUtil.isEncrypt()) {
					dbpassword = this.passwordUtil.encryptPassword(dbpassword);
				} else {
					dbpassword = this.passwordUtil.decryptPassword(dbpassword);
				}

				Properties p = new Properties();
				p.setProperty("db_url", dburl);
				p.setProperty("db_user", dbuser);
				p.setProperty("db_password", dbpassword);
				String path = this.getClass().getResource("/global.properties").getPath();
				path = Beans.strUtil.replaceAll(path, "%20", " ");
				File globalFile = new File(path);
				try (FileOutputStream out = new FileOutputStream(globalFile)) {
					p.store(out, (String) null);
				}
			} finally {
				// Statement and connection are closed whether or not loading succeeded.
				if (pstmt != null) {
					pstmt.close();
				}

				if (conn != null) {
					conn.close();
				}

			}

		}
	}

	/**
	 * Only URLs starting with "jdbc:oracle" (case-insensitive) count as Oracle; any other
	 * non-empty URL is treated as MySQL.
	 */
	private String getDbTypeFromUrl(String dburl) {
		if (dburl != null && dburl.trim().length() != 0) {
			dburl = dburl.toLowerCase().trim();
			return dburl.startsWith("jdbc:oracle") ? DB_TYPE_ORACLE : DB_TYPE_MYSQL;
		} else {
			throw new IllegalArgumentException("db url is empty");
		}
	}

	/**
	 * Driver loading errors are logged and null is returned; a SQLException from DriverManager
	 * propagates. Auto-commit is off, so callers must commit.
	 */
	private Connection getOracleConnection(String url, String user, String password) throws SQLException {
		Connection conn = null;

		try {
			Class.forName("oracle.jdbc.driver.OracleDriver").newInstance();
			conn = DriverManager.getConnection(url, user, password);
			conn.setAutoCommit(false);
		} catch (ClassNotFoundException ex) {
			logger.error(ex.getMessage(), ex);
		} catch (InstantiationException ex) {
			logger.error(ex.getMessage(), ex);
		} catch (IllegalAccessException ex) {
			logger.error(ex.getMessage(), ex);
		}

		return conn;
	}

	/**
	 * Same contract as the Oracle variant: a missing driver class is logged and gives null, and
	 * auto-commit is turned off.
	 */
	private Connection getMysqlConnection(String url, String user, String password) throws SQLException {
		Connection conn = null;

		try {
			Class.forName("org.gjt.mm.mysql.Driver");
			conn = DriverManager.getConnection(url, user, password);
			conn.setAutoCommit(false);
		} catch (ClassNotFoundException ex) {
			logger.error(ex.getMessage(), ex);
			ex.printStackTrace();
		}

		return conn;
	}

	private Connection autoGetConnection(String url, String user, String password) throws SQLException {
		String dbtype = this.getDbTypeFromUrl(url);
		return dbtype.equals(DB_TYPE_ORACLE) ? this.getOracleConnection(url, user, password) : this.getMysqlConnection(url, user, password);
	}

	/**
	 * Reads the "global" bundle, preferring db_user over db_username, and decrypts db_password
	 * before connecting.
	 */
	public Connection getGlobalConnection() throws Exception {
		ResourceBundle config = ResourceBundle.getBundle("global");
		String dburl = config.getString("db_url").trim();
		String dbuser = config.containsKey("db_user") ? config.getString("db_user") : null;
		if (dbuser == null) {
			dbuser = config.getString("db_username");
		}

		String dbpassword = config.getString("db_password");
		dbpassword = this.passwordUtil.decryptPassword(dbpassword);
		return this.autoGetConnection(dburl, dbuser, dbpassword);
	}

	/**
	 * Loads parameters if needed, then writes one section per program with one entry per parameter
	 * and a blank line after each; nothing is saved when no programs are loaded.
	 */
	public void saveParamsToIniFile(File iniFile, String charset) throws Exception {
		Connection conn = null;

		try {
			this.loadGlobalParam();
			conn = this.getGlobalConnection();
			Set<String> progNames = globalParam.keySet();
			if (progNames != null && progNames.size() > 0) {
				IIniUtil iniEditor = new IniUtilImpl();

				for (String name : progNames) {
					iniEditor.addSection(name);
					Map<String, String> props = this.getParameters(name);
					Iterator<String> iterator = props.keySet().iterator();

					while (iterator.hasNext()) {
						String key = iterator.next();
						String value = props.get(key);
						iniEditor.set(name, key, value);
					}

					iniEditor.addBlankLine(name);
				}

				iniEditor.save(iniFile, charset);
			}
		} catch (SQLException e) {
			logger.error(e.getMessage(), e);
			throw e;
		} finally {
			Beans.dbUtil.close(conn);
		}

	}

	/**
	 * Section names are used as program names exactly as written, not normalized. All options are
	 * written through saveParam and committed once; on SQLException everything is rolled back and
	 * the error rethrown. The in-memory map is not updated.
	 */
	public void updateParamsByIniText(File iniFile, String charset) throws Exception {
		IIniUtil iniEditor = Beans.iniFactory.newIniUtil(iniFile, charset);
		List<String> sectionNames = iniEditor.sectionNames();
		if (sectionNames != null && sectionNames.size() != 0) {
			Connection conn = null;

			try {
				conn = this.getGlobalConnection();

				for (String section : sectionNames) {
					List<String> optionNames = iniEditor.optionNames(section);
					if (optionNames != null && optionNames.size() > 0) {
						for (String option : optionNames) {
							String value = iniEditor.get(section, option);
							this.saveParam(conn, section, option, value);
						}
					}
				}

				conn.commit();
			} catch (SQLException e) {
				Beans.dbUtil.rollback(conn);
				logger.error(e.getMessage(), e);
				throw e;
			} finally {
				Beans.dbUtil.close(conn);
			}

		}
	}

	/**
	 * Case-insensitive substring match: "db_password", "AccessToken" and "seed" are sensitive,
	 * "db_url" is not.
	 */
	private boolean needEncrypt(String paramName) {
		String name = paramName.toLowerCase();
		return name.indexOf("password") <= -1 && name.indexOf("token") <= -1 && name.indexOf("seed") <= -1 ? false : true;
	}

	/**
	 * Empty values are skipped without any insert or update. The count query picks insert or
	 * update; sensitive names are encrypted when isEncrypt() is true, and every other value is
	 * passed through decryptPassword. No commit is made here, and the in-memory map is left
	 * unchanged.
	 */
	public void saveParam(Connection conn, String progName, String paramName, String paramValue) throws SQLException {
		if (!Beans.strUtil.isEmpty(paramValue)) {
			String sql = "select count(*) c from t_global_param where prog_name=? and param_name=?";
			PreparedStatement pstmt = null;
			PreparedStatement pstmt2 = null;

			try {
				pstmt = conn.prepareStatement(sql);
				pstmt.setString(1, progName);
				pstmt.setString(2, paramName);
				ResultSet rs = pstmt.executeQuery();
				if (rs.next()) {
					int c = rs.getInt("c");

					try {
						String temp = null;
						if (this.passwordUtil.isEncrypt()) {
							if (this.needEncrypt(paramName)) {
								temp = this.passwordUtil.encryptPassword(paramValue);
							} else {
								temp = this.passwordUtil.decryptPassword(paramValue);
							}
						} else {
							temp = this.passwordUtil.decryptPassword(paramValue);
						}

						// If the converted value is 4000 characters or longer, or conversion
						// throws, the input value is stored unchanged.
						if (temp.length() < 4000) {
							paramValue = temp;
						}
					} catch (Exception e) {
						logger.error(e.getMessage(), e);
					}

					String sql2;
					if (c == 0) {
						sql2 = "insert into t_global_param (prog_name,param_name,param_value,param_mark) values(?,?,?,?)";
						pstmt2 = conn.prepareStatement(sql2);
						pstmt2.setString(1, progName);
						pstmt2.setString(2, paramName);
						pstmt2.setString(3, paramValue);
						// Example: program "/pub3/" and parameter "mode" give the mark
						// "{/pub3/.mode}".
						pstmt2.setString(4, "{" + progName + "." + paramName + "}");
						pstmt2.executeUpdate();
					} else {
						sql2 = "update t_global_param set param_value=? where prog_name=? and param_name=?";
						pstmt2 = conn.prepareStatement(sql2);
						pstmt2.setString(1, paramValue);
						pstmt2.setString(2, progName);
						pstmt2.setString(3, paramName);
						pstmt2.executeUpdate();
					}
				}
			} finally {
				Beans.dbUtil.close(pstmt);
				Beans.dbUtil.close(pstmt2);
			}

		}
	}

	/**
	 * Keys become dotted property paths, e.g. "/pool/max/" becomes "pool.max"; each value is
	 * passed as a one-element String array.
	 */
	public void saveParamToObj(String progName, Object obj) throws Exception {
		Map<String, String> props = this.getParameters(progName);

		for (Object str : props.keySet()) {
			String key = (String) str;
			String[] value = new String[]{props.get(key)};
			if (key.startsWith("/")) {
				key = key.substring(1);
			}

			if (key.endsWith("/")) {
				key = key.substring(0, key.length() - 1);
			}

			key = Beans.strUtil.replaceAll(key, "/", ".");
			Beans.reflectUtil.setValue(obj, key, value, null);
		}

	}

	/**
	 * Every key must be a readable property of obj, else NoSuchMethodException. String and
	 * primitive types are converted here; wrapper types such as Integer and all others go to the
	 * builder, or are skipped when it is null. A char takes the first character. A null obj sets
	 * nothing.
	 */
	public void propertiesToObj(Properties props, Object obj, StringObjectBuilder builder) throws Exception {
		if (obj != null) {
			Iterator<Object> iterator = props.keySet().iterator();

			while (true) {
				while (iterator.hasNext()) {
					String key = (String) iterator.next();
					String value = props.getProperty(key);
					Class clazz = PropertyUtils.getPropertyType(obj, key);
					if (clazz == null) {
						throw new NoSuchMethodException(key);
					}

					String type = clazz.getName();
					if (type.equals(String.class.getName())) {
						PropertyUtils.setSimpleProperty(obj, key, value);
					} else if (type.equals("int")) {
						PropertyUtils.setSimpleProperty(obj, key, Integer.valueOf(value));
					} else if (type.equals("long")) {
						PropertyUtils.setSimpleProperty(obj, key, Long.valueOf(value));
					} else if (type.equals("float")) {
						PropertyUtils.setSimpleProperty(obj, key, Float.valueOf(value));
					} else if (type.equals("double")) {
						PropertyUtils.setSimpleProperty(obj, key, Double.valueOf(value));
					} else if (type.equals("char")) {
						PropertyUtils.setSimpleProperty(obj, key, value.toCharArray()[0]);
					} else if (type.equals("boolean")) {
						PropertyUtils.setSimpleProperty(obj, key, Boolean.valueOf(value));
					} else if (type.equals("byte")) {
						PropertyUtils.setSimpleProperty(obj, key, Byte.valueOf(value));
					} else if (type.equals("short")) {
						PropertyUtils.setSimpleProperty(obj, key, Short.valueOf(value));
					} else if (builder != null) {
						PropertyUtils.setSimpleProperty(obj, key, builder.toObject(key, value));
					}
				}

				return;
			}
		}
	}

	/**
	 * Without the flag, only ids up to 2000000000 are converted; larger ones come back unchanged.
	 */
	public static long upgradeChannelId(long orgChannelId) throws Exception {
		return upgradeChannelId(orgChannelId, false);
	}

	// Converts an old-style channel id to the new numbering according to pub3.compatible_mode.
	public static long upgradeChannelId(long orgChannelId, boolean upgrade) throws Exception {
		long newChannelId = orgChannelId;
		if (orgChannelId <= 2000000000L || upgrade) {
			// A missing compatible_mode throws from getParamValue; an empty one leaves the id
			// unchanged.
			String mode = AppBeans.getGlobalUtil().getParamValue("pub3", "compatible_mode");
			if (!Beans.strUtil.isEmpty(mode)) {
				if (mode.equalsIgnoreCase("46")) {
					// Mode 46 splits the id into two-digit groups from the right: 12345678 gives
					// 12, 34, 56, 78 and becomes 12034056078000000.
					long n1 = orgChannelId / 1000000L;
					long n2 = (orgChannelId - n1 * 1000000L) / 10000L;
					long n3 = (orgChannelId - n1 * 1000000L - n2 * 10000L) / 100L;
					long n4 = orgChannelId - n1 * 1000000L - n2 * 10000L - n3 * 100L;
					newChannelId = n1 * 1000000000000000L + n2 * 1000000000000L + n3 * 1000000000L + n4 * 1000000L;
				} else {
					if (!mode.equalsIgnoreCase("48")) {
						throw new IllegalArgumentException("Invalid compatible_mode value:" + mode);
					}

					// Mode 48 appends eight zeros: 12345678 becomes 1234567800000000.
					newChannelId = orgChannelId * 100000000L;
				}
			}
		}

		return newChannelId;
	}

	/**
	 * Ignored when the program name or key is empty. After storing the value, any unexpanded
	 * "${/prog/key}" token for it in any stored value is replaced with the new value. Nothing is
	 * written to the database.
	 */
	public void addParam(String progName, String key, String value) {
		if (!Beans.strUtil.isEmpty(progName)) {
			if (!Beans.strUtil.isEmpty(key)) {
				progName = this.formatProgName(progName);
				Map<String, String> prop = globalParam.get(progName);
				if (prop == null) {
					prop = new HashMap<>();
					globalParam.put(progName, prop);
				}

				prop.put(key, value);
				String s = this.getReplaceKey(progName, key);
				for (String pn : globalParam.keySet()) {
					Map<String, String> kv = globalParam.get(pn);

					for (String k : kv.keySet()) {
						String v = kv.get(k);
						if (v.indexOf(s) > -1) {
							v = Beans.strUtil.replaceAll(v, s, value);
							kv.put(k, v);
						}
					}
				}

			}
		}
	}

	/**
	 * Two-step lookup: thisParamName under thisProgName holds the name of another program, whose
	 * targetParamName value is returned. Example: "/a/".route = "b" returns "/b/".url for target
	 * "url". Null is returned if either step is missing.
	 */
	public String getParamValueByDynamicProgName(String thisProgName, String thisParamName, String targetParamName) throws Exception {
		if (!AppBeans.getGlobalUtil().containsParam(thisProgName, thisParamName)) {
			return null;
		} else {
			String targetProgName = AppBeans.getGlobalUtil().getParamValue(thisProgName, thisParamName);
			if (!AppBeans.getGlobalUtil().containsParam(targetProgName, targetParamName)) {
				return null;
			} else {
				String targetParamValue = AppBeans.getGlobalUtil().getParamValue(targetProgName, targetParamName);
				return targetParamValue;
			}
		}
	}
}
