/*
 * Verifies a deployed web application against baseline data kept in a SQLite file. checkProg
 * reloads the configuration and then runs three checks in order: the encrypted checksums of the
 * parameters, the encrypted checksums of the check list, and the encrypted digest of the stored
 * per-file checksums. Only if all three pass does it walk the tree under pathRoot through
 * CheckFilter and compare each file's MD5 with its stored value. It returns -1, -2 or -3 for the
 * first failing stage, -4 plus a detail of changed, new and lost files, or 1. setPathRoot must be
 * called before checkProg.
 */
package cn.com.ralvazo.utility.app.check.service;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.check.cons.CheckConst;
import cn.com.ralvazo.utility.app.check.vo.CheckResultVo;
import cn.com.ralvazo.utility.app.check.vo.ConfigVo;
import cn.com.ralvazo.utility.app.check.vo.TCheckItemVo;
import cn.com.ralvazo.utility.app.check.vo.TCheckListVo;

import java.io.File;
import java.io.FileFilter;
import java.security.PublicKey;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CheckService {
	ConfigVo configVo;
	CheckFilter checkFilter;
	/**
	 * Cached connection reopened by getConfig when null or closed; checkProg closes it after
	 * reading the detail table, so the next getConfig opens a new one.
	 */
	private Connection connection;
	String dBPathFileName;
	private PublicKey publicKey;
	private String pathRoot;

	public CheckService(String dbPathFileName) throws Exception {
		this.dBPathFileName = dbPathFileName;
		// Every myEncrypt and myDecrypt call uses this key, built from a constant hex string.
		this.publicKey = Beans.rsa.hexStrToPublicKey(CheckConst.pubStr, "/");
	}

	/**
	 * Also stores the result in configVo, which checkProg reads. A match_pattern other than the
	 * three names leaves the pattern unset, and CheckFilter then throws on that entry. An item
	 * type other than sql or file gets no name.
	 */
	public ConfigVo getConfig() throws Exception {
		ConfigVo config = new ConfigVo();
		if (connection == null || connection.isClosed()) {
			Class.forName("org.sqlite.JDBC");
			connection = DriverManager.getConnection("jdbc:sqlite:" + dBPathFileName);
		}
		Statement stat = connection.createStatement();
		ResultSet rs = stat.executeQuery("select * from t_sys_param order by param_name asc");
		Map<String, String> map = new HashMap<String, String>();
		while (rs.next()) {
			map.put(rs.getString("param_name"), rs.getString("param_value"));
		}
		rs.close();

		config.setSysParam(map);

		rs = stat.executeQuery("select * from t_check_list where check_type=1");
		List<TCheckListVo> checkList = new ArrayList<TCheckListVo>();
		while (rs.next()) {
			TCheckListVo checkListVo = new TCheckListVo();
			if (rs.getString("match_pattern").equals("start_with")) {
				checkListVo.setMatchPattern(CheckConst.matchPattern.start_with);
			} else if (rs.getString("match_pattern").equals("end_with")) {
				checkListVo.setMatchPattern(CheckConst.matchPattern.end_with);
			} else if (rs.getString("match_pattern").equals("eq")) {
				checkListVo.setMatchPattern(CheckConst.matchPattern.eq);
			}
			checkListVo.setPath_file_name(rs.getString("path_file_name"));
			checkList.add(checkListVo);
		}
		rs.close();

		config.setCheckList(checkList);

		rs = stat.executeQuery("select * from t_check_list where check_type=0");
		List<TCheckListVo> noCheckList = new ArrayList<TCheckListVo>();
		while (rs.next()) {
			TCheckListVo noCheckListVo = new TCheckListVo();
			if (rs.getString("match_pattern").equals("start_with")) {
				noCheckListVo.setMatchPattern(CheckConst.matchPattern.start_with);
			} else if (rs.getString("match_pattern").equals("end_with")) {
				noCheckListVo.setMatchPattern(CheckConst.matchPattern.end_with);
			} else if (rs.getString("match_pattern").equals("eq")) {
				noCheckListVo.setMatchPattern(CheckConst.matchPattern.eq);
			}
			noCheckListVo.setPath_file_name(rs.getString("path_file_name"));
			noCheckList.add(noCheckListVo);
		}
		rs.close();
		
		rs = stat.executeQuery("select check_type,check_item_name from t_check_item order by check_item_name asc");
		List<TCheckItemVo> checkItemVos = new ArrayList<TCheckItemVo>();
		while (rs.next()) {
			TCheckItemVo checkItemVo = new TCheckItemVo();
			if (rs.getString("check_type").equals("sql")) {
				// SQL check items are stored encrypted and decrypted here, while file items are
				// kept as plain paths.
				checkItemVo.setCheckItemName(myDecrypt(rs.getString("check_item_name")));
			}else if (rs.getString("check_type").equals("file")) {
				checkItemVo.setCheckItemName(rs.getString("check_item_name"));
			}
			checkItemVo.setCheckType(rs.getString("check_type"));
			checkItemVos.add(checkItemVo);
		}
		rs.close();
		
		config.setCheckItemVos(checkItemVos);

		stat.close();

		config.setNoCheckList(noCheckList);

		configVo=config;
		return config;
	}

	/**
	 * A subdirectory is descended only if the filter accepts the directory's own path. An eq entry
	 * for "/a/b.jsp" is therefore reached only when some entry also accepts the directory "/a".
	 */
	public void getFiles(String pathRoot, List<File> fileList) {

		File thisdir = new File(pathRoot);

		File[] files = thisdir.listFiles(new FileFilter() {

			public boolean accept(File pathname) {
				if (pathname.isFile()) {
					return true;
				}
				return false;
			}

		});

		// listFiles returns null for a path that is not a readable directory: nothing is listed
		// from it, and the files recorded under it are reported lost.
		if (files == null) {
			return;
		}
		for (File tempFile : files) {
			if (checkFilter.check(tempFile.getPath())) {
				fileList.add(tempFile);
			}
		}

		File[] dirs = thisdir.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				if (pathname.isDirectory()) {
					return true;
				}
				return false;
			}
		});
		for (File tempFile : dirs) {
			if (checkFilter.check(tempFile.getPath())) {
				getFiles(tempFile.getPath(), fileList);
			}
		}
	}

	@SuppressWarnings("resource")
	private boolean CheckSysParam(String sysParam) throws Exception {
		boolean result = true;
		String paramString;
		try {
			paramString = myDecrypt(sysParam);
		} catch (Exception e) { // missing or not signed with the maker's key: the check fails (-1)
			return false;
		}
		String[] params = Beans.strUtil.splitStr(paramString, ";");
		Class.forName("org.sqlite.JDBC");
		Connection con = DriverManager.getConnection("jdbc:sqlite:" + dBPathFileName);
		Statement stat = con.createStatement();
		ResultSet resultSet = stat
				.executeQuery("select count(*) cnt from t_sys_param where param_name not like '%system_check_sum%'");
		if (resultSet.next()) {
			if (params.length != resultSet.getInt("cnt")) {
				result = false;
				return result;
			}
		}
		resultSet.close();
		stat.close();
		PreparedStatement preparedStatement = con.prepareStatement("select * from t_sys_param where param_name = ?");
		for (String param : params) {
			String[] kv = Beans.strUtil.splitStr(param, "#");
			preparedStatement.setString(1, kv[0]);
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				if (!kv[1].equals(resultSet.getString("param_value"))) {
					result = false;
					break;
				}
			} else {
				result = false;
				break;
			}
		}
		resultSet.close();
		preparedStatement.close();
		con.close();
		return result;
	}

	@SuppressWarnings("resource")
	private boolean CheckCheckList(String checkList) throws Exception {
		boolean result = true;
		String checkListString = myDecrypt(checkList);
		String[] params = Beans.strUtil.splitStr(checkListString, ";");
		Class.forName("org.sqlite.JDBC");
		Connection con = DriverManager.getConnection("jdbc:sqlite:" + dBPathFileName);
		Statement stat = con.createStatement();
		ResultSet resultSet = stat.executeQuery("select count(*) cnt from t_check_list  order by path_file_name asc");
		if (resultSet.next()) {
			if (params.length != resultSet.getInt("cnt")) {
				result = false;
				return result;
			}
		}
		resultSet.close();
		stat.close();
		PreparedStatement preparedStatement = con
				.prepareStatement("select * from t_check_list where path_file_name = ?");
		for (String param : params) {
			String[] kv = Beans.strUtil.splitStr(param, "#");
			preparedStatement.setString(1, kv[0]);
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				if (!kv[1].equals(resultSet.getString("check_type"))) {
					result = false;
					break;
				}
				if (!kv[2].equals(resultSet.getString("match_pattern"))) {
					result = false;
					break;
				}
			} else {
				result = false;
				break;
			}
		}
		resultSet.close();
		preparedStatement.close();
		con.close();
		return result;
	}

	/**
	 * Hex text is decoded, RSA-decrypted with the public key and read with the platform default
	 * charset.
	 */
	public String myDecrypt(String string) throws Exception {
		return new String(Beans.rsa.decrypt(publicKey, Beans.convertUtil.hexStrToBytes(string)));
	}

	public String myEncrypt(String src) throws Exception {
		return Beans.convertUtil.bytesToHexStr(Beans.rsa.encrypt(publicKey, src.getBytes()));
	}

	public CheckResultVo checkProg() throws Exception {
		getConfig();
		CheckResultVo checkResultVo = new CheckResultVo();
		String oldSysParam = (String) configVo.getSysParam().get("system_check_sum_sys_param");
		String oldCheckList = (String) configVo.getSysParam().get("system_check_sum_check_list");
		String oldCheckListDetail = (String) configVo.getSysParam()
				.get("system_check_sum_check_list_detai");
		if (CheckSysParam(oldSysParam)) {
			if (CheckCheckList(oldCheckList)) {
				List<File> files;
				boolean error = false;
				// The filter is built with the raw root, and setPathRoot then stores the formatted
				// form used for matching.
				checkFilter = new CheckFilter(configVo.getCheckList(), configVo.getNoCheckList(), pathRoot);
				checkFilter.setPathRoot(pathRoot);
				files = new ArrayList<File>();
				// The walk starts from the unformatted pathRoot field of this class.
				getFiles(pathRoot, files);
				if (connection == null) {
					Class.forName("org.sqlite.JDBC");
					connection = DriverManager.getConnection("jdbc:sqlite:" + dBPathFileName);
				}
				Statement statement = connection.createStatement();
				ResultSet rs = statement
						.executeQuery("select * from t_check_list_detail order by path_file_name asc");
				Map<String, String> checkListDetailVos = new HashMap<String, String>();
				StringBuffer buffer = new StringBuffer();
				while (rs.next()) {
					String pathFileName = rs.getString("path_file_name");
					String checkSum = rs.getString("check_sum");
					checkListDetailVos.put(pathFileName, checkSum);
					buffer.append(rs.getString("check_sum") + ";");
				}
				rs.close();
				statement.close();
				connection.close();
				// The digest covers the stored checksums joined in path order, e.g. sums H1 and H2
				// give md5("H1;H2;"), and must equal the decrypted stored value.
				String newmd5 = Beans.md5.getMD5(buffer.toString());
				String oldmd5 = myDecrypt(oldCheckListDetail);
				if (oldmd5.equals(newmd5)) {
					StringBuffer errorBuffer = new StringBuffer();
					for (final File file : files) {
						boolean find = false;
						// Produces keys like "/a/b.jsp" that must equal path_file_name exactly.
						String fileName= checkFilter.getRelativePath(checkFilter.formatPathFileName(file.getPath()));
						if (checkListDetailVos.containsKey(fileName)) {
							find = true;
							if (!Beans.md5.getMD5(file).equals(checkListDetailVos.get(fileName))) {
								error = true;
								errorBuffer.append(fileName + " changed" + ";");
							}
							// Matched entries are removed, so whatever remains after the loop was
							// recorded but not found on disk.
							checkListDetailVos.remove(fileName);
						}
						if (!find) {
							error = true;
							errorBuffer.append(fileName + " is new" + ";");
						}
					}
					Set<String> keys = checkListDetailVos.keySet();
					for (Iterator<String> iterator = keys.iterator(); iterator.hasNext();) {
						String pathFileName = (String) iterator.next();
						error = true;
						errorBuffer.append(pathFileName + " is lost" + ";");
					}
					if (error) {
						checkResultVo.setResult(-4);
						checkResultVo.setDetail(errorBuffer.toString());
					}
				} else {
					checkResultVo.setResult(-3);
				}
			} else {
				checkResultVo.setResult(-2);
			}
		} else {
			checkResultVo.setResult(-1);
		}
		// A result still at 0 means no stage reported a failure, so it becomes 1.
		if (checkResultVo.getResult() == 0) {
			checkResultVo.setResult(1);
		}
		return checkResultVo;
	}

	public String getPathRoot() {
		return pathRoot;
	}

	/**
	 * Must be set before checkProg; it is the directory walked and the prefix for start_with and
	 * eq patterns.
	 */
	public void setPathRoot(String pathRoot) {
		this.pathRoot = pathRoot;
	}

}
