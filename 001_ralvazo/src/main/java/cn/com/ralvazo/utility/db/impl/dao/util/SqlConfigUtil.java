/*
 * Loads SQL statements from XML configuration files into a static cache and turns a stored or
 * caller-supplied statement into a SqlVo ready to run. initSqlConfig walks the XML, loading any
 * listed external files first, and stores each normalized statement under a namespace-plus-id key;
 * it must run before any lookup by id. getSqlVoBySqlId fetches that text and hands it to
 * getSqlVoBySql. getSqlVoBySql renders the text as a FreeMarker template against the parameter
 * map, after screening directly output values with BaseAdapter.findSqlInject. findmarkDealSql then
 * turns each $!name!$ marker into JDBC placeholders and appends the bound values in marker order.
 * Three static maps shared by every caller cache the parsed statements, the raw-text statements
 * and the marker results.
 */
package cn.com.ralvazo.utility.db.impl.dao.util;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.db.config.ConfigDaoConst;
import cn.com.ralvazo.utility.db.impl.dao.adapter.BaseAdapter;
import cn.com.ralvazo.utility.db.impl.dao.common.DaoConfigXmlConst;
import cn.com.ralvazo.utility.db.impl.dao.common.DaoException;
import cn.com.ralvazo.utility.db.impl.dao.vo.OneSqlVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.SqlConfigFindMarkCacheVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.SqlVo;
import cn.com.ralvazo.utility.file.impl.xml_util.XmlDriver;

import freemarker.core.Environment;

import java.io.File;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * sql 配置文件工具类
 */
public class SqlConfigUtil {
	/**
	 * 日志记录器
	 */
	private static SysLogger logger = SysLogger.getLogger(SqlConfigUtil.class);
	
	/**
	 * sql语句缓存 
	 * key:sqlId
	 */
	private static Map<String, OneSqlVo> sqlsCache = new HashMap<String, OneSqlVo>();
	
	/**
	 * 传入原生sql，转换sqlvo对象所使用的缓存 key:sql 语句
	 */
	private static Map<String, OneSqlVo> sqlToSqlVo = new HashMap<String, OneSqlVo>();
	
	/**
	 * sql配置查找标签缓存，缓存sql语句中的标签，可以减少findMarks方法的调用次数，提高效率
	 */
	private static Map<String, SqlConfigFindMarkCacheVo> sqlParams = new HashMap<String, SqlConfigFindMarkCacheVo>();
	
	/**
	 * 初始化sql配置文件
	 * @param filename 配置文件名
	 * @throws Exception
	 */
	public static void initSqlConfig(String filename) throws Exception {
		String fullFilename = Beans.fileUtil.getResourceFileName(filename);
		XmlDriver xd = new XmlDriver();
		Document doc = xd.getDocument(new File(fullFilename));
		Element root = doc.getDocumentElement();
		
		// 检测root节点参数是否正确
		if (root.getNodeName().equals(DaoConfigXmlConst.SQL_CONFIG_XML_ROOT_NAME)) {
			// 如果出现使用其他文件的话，则进行加载
			NodeList otherFile = root.getElementsByTagName(DaoConfigXmlConst.SQL_CONFIG_OTHER_FILES);
			// 如果otherFile结点不存在的话，则长度为0
			if (otherFile.getLength() == 1) {
				// Referenced files are read only when exactly one other-files element exists; with
				// zero or several, none are loaded. Matching children load recursively before this
				// file's own statements, so their ids reach the cache first.
				NodeList nodes = otherFile.item(0).getChildNodes();
				for (int i = 0; i < nodes.getLength(); i++) {
					if (nodes.item(i).getNodeName().equalsIgnoreCase(DaoConfigXmlConst.SQL_CONFIG_FILE)) {
						String value = xd.getNodeValue(nodes.item(i));
						if (Beans.strUtil.isNotEmpty(value)) {
							logger.debug(String.format("发现外部链接文件 %s", value));
							initSqlConfig(value);
						}
					}
				}
			}
			// 查看取得所有sqls节点
			NodeList sqls = root.getElementsByTagName(DaoConfigXmlConst.SQL_CONFIG_SQLS);
			
			// getElementsByTagName returns every descendant with that tag, not only direct
			// children of root.
			for (int i = 0; i < sqls.getLength(); i++) {
				// sqls节点
				Node sqlsEle = sqls.item(i);
				// 命名空间， 默认为空
				String ns = "";
				// 取得命名空间节点
				Node temp = sqlsEle.getAttributes().getNamedItem(DaoConfigXmlConst.SQL_CONFIG_NAMESPACE);
				// Without a namespace attribute ns stays empty, so the cache key becomes ".id".
				if (temp != null) {
					ns = temp.getNodeValue();
				}
				// 提取子节点（sql节点）
				NodeList sqlList = ((Element) sqlsEle).getElementsByTagName(DaoConfigXmlConst.SQL_CONFIG_SQL);
				for (int j = 0; j < sqlList.getLength(); j++) {
					// sql节点
					Node sqlEle = sqlList.item(j);
					// sql节点的id属性节点 存储sqlId
					Node temp1 = sqlEle.getAttributes().getNamedItem(DaoConfigXmlConst.SQL_CONFIG_ID);
					// sql语句
					String sql = xd.getNodeValue(sqlEle);
					// sqlId
					String sqlId = "";
					
					// The id is checked before the text, so a statement missing both reports the
					// missing id.
					if (temp1 == null) {// 每一个sql语句都应该提供id属性
						throw new DaoException("sql 没有指定id sql={1}", sql);
					}
					
					sqlId = temp1.getNodeValue();
					
					if (Beans.strUtil.isEmpty(sql)) {
						throw new DaoException("sqlId={1} 的sql语句不能为空", sqlId);
					} else {
						// Normalizes whitespace so equal statements compare equal as cache keys;
						// for example "select *\n\t from t" becomes "select * from t".
						sql = sql.trim();
						sql = Beans.strUtil.replaceAll(sql, "\t", " ");
						sql = Beans.strUtil.replaceAll(sql, "\r", " ");
						sql = Beans.strUtil.replaceAll(sql, "\n", " ");
						// 去除连续空格
						sql = sql.replaceAll("[\\s]+", " ");
					}
					
					String sqlCacheId = getSqlCacheId(ns, sqlId);
					
					// A duplicate key prints the exception and ends the JVM through System.exit(0)
					// rather than throwing to the caller.
					if (sqlsCache.containsKey(sqlCacheId)) {
						new DaoException("sql配置文件[{1}],的sqlId[{2}]重复", filename, sqlCacheId).printStackTrace();
						
						System.exit(0);
					}
					
					sqlsCache.put(getSqlCacheId(ns, sqlId), new OneSqlVo(sqlId, sql));
				}
			}
		}
	}
	
	/**
	 * 返回sqlscache的key
	 * @param namespace
	 * @param sqlId
	 * @return
	 */
	private static String getSqlCacheId(String namespace, String sqlId) {
		// For example, namespace "user" and id "find" give "user.find", the form getSqlBySqlId and
		// getSqlVoBySqlId expect.
		return namespace + "." + sqlId;
	}
	
	/**
	 * 处理标签，从param中将标签对应的值传入sql语句
	 * @param sqlvo
	 * @param param
	 * @return
	 * @throws DaoException
	 */
	private static SqlVo findmarkDealSql(SqlVo sqlvo, Map<String, Object> param) throws DaoException {
		SqlConfigFindMarkCacheVo findmarkResult = new SqlConfigFindMarkCacheVo();// 标签信息对象
		SqlVo result = sqlvo;
		
		boolean flg = true;
		// 判断是否有集合
		for (Map.Entry<String, Object> entry : param.entrySet()) {
            // Any Collection value disables marker caching, because the placeholder count depends
            // on that collection's size in this call.
            if (entry.getValue() instanceof Collection) {
            	flg = false;
            	break;
            }
        }
		
		// The cache is keyed by the text after FreeMarker rendering, so each distinct rendering
		// gets its own entry.
		if (flg && sqlParams.containsKey(result.getSql())) { // 如果包含，则直接拿出，防止再次调用findMarks方法
			// 有查找标记缓存 从缓存中提取
			findmarkResult = sqlParams.get(result.getSql());
		} else {
			// 找到sql 中含有的所有标记 用$! 开头 !$ 结尾  $!aa!$
			String[] params = Beans.strUtil.findMarks(result.getSql(), "$!", "!$", ConfigDaoConst.SQL_CONFIG_MARK_LEN);
			// 记录这个sql中设置的标记
			findmarkResult.setMarks(params);
			
			// 替换标记为 ? 
			String sqlTemp = result.getSql();
			
			for (String s : params) {
				String questionStr = "?";
				
				if (!param.containsKey(s)) {
					throw new DaoException("sql 语句中包含了参数{1},但是传入的参数中无法找到相应的值。sql={2}", s, sqlvo.getSql());
				}
				
				Object p = param.get(s);
				// 判断是集合还是单个值，如果是集合则动态分析元素数量，并根据元素数量重新设置替换 ? 的 sql语句
				if (p instanceof Collection) {
					// A collection of 3 elements yields "?,?,?"; an empty collection yields "",
					// leaving nothing where the marker stood.
					int count = ((Collection<?>) p).size();
					questionStr = "";
					
					for (int i = 0; i < count; i++) {
						questionStr = questionStr + "?";
						if (i + 1 < count) {// 添加,
							questionStr = questionStr + ",";
						}
					}
				}
				
				sqlTemp = Beans.strUtil.replaceAll(sqlTemp, "$!" + s + "!$", questionStr);
			}
			
			findmarkResult.setReplaceFinishSql(sqlTemp);
			
			if (flg) {
				sqlParams.put(result.getSql(), findmarkResult);
			}
		}
		// sqlvo and result are the same object, so this updates the returned SqlVo.
		sqlvo.setSql(findmarkResult.getReplaceFinishSql());//将去除标签后的sql语句设置会原对象		
		
		// Values are appended in marker order, with collections flattened, so they line up with
		// the placeholders. The missing-key check repeats here because the cached path skips the
		// earlier one.
		for (String s : findmarkResult.getMarks()) {
			if (!param.containsKey(s)) {
				throw new DaoException("sql 语句中包含了参数{1},但是传入的参数中无法找到相应的值。sql={2}", s, sqlvo.getSql());
			}
			Object p = param.get(s);
			if (p instanceof Collection) {
				result.getParam().addAll((Collection<Object>) p);
			} else {
				result.getParam().add(p);
			}
		}
		
		return result;
	}
	
	/**
	 * 取得sql语句
	 * @param sql 由外部指定的sql语句
	 * @param param 可以是结构体，也可以是实体对象，实体对象或者结构体中的内容可以是基本类型、集合（如list、map）或者 组合结构体
	 * @return
	 * @throws SQLException
	 */
	public static SqlVo getSqlVoBySql(String sql, Map<String, Object> param) throws SQLException {
		SqlVo sqlvo = new SqlVo();
		
		try	{
			OneSqlVo oneSql = null;
			
			// The OneSqlVo for a given raw text is built once and reused on later calls with the
			// same text.
			if (sqlToSqlVo.containsKey(sql)) {
				oneSql = sqlToSqlVo.get(sql);
			} else {
				oneSql = new OneSqlVo("", sql);
				sqlToSqlVo.put(sql, oneSql);
			}
			
			// 初始化 freemarker
			StringWriter out = new StringWriter();
			// 根据自定义的参数结构体初始化 freemarker 参数
			Map<String, Object> root = new HashMap<String, Object>();
			// param must be non-null here; a null map fails inside the try block and comes back as
			// an SQLException.
			root.putAll(param);
			
			// 检查模板中直接输出的参数是否含有非法字符
			Set<String> freemarkerNames = oneSql.getFreemarkerNames();
			// Only names reported by getFreemarkerNames are screened; null values are skipped and
			// the rest are checked through toString.
			for (String s : freemarkerNames) {
				if (param.get(s) == null) {
					continue;
				}
				String value = param.get(s).toString();
				if (BaseAdapter.findSqlInject(value)) {
					throw new SQLException(String.format("传入参数 %s 含有非法字符 ！！", s));
				}
			}
			
			// 以兼容模式处理 freemarker 模板
			Environment env = oneSql.getTemplate().createProcessingEnvironment(root, out);
	        // In FreeMarker's classic-compatible mode, missing or null values render as empty text
	        // instead of raising an error.
	        env.setClassicCompatible(true);
	        env.process();
	        
	        String sql1 = out.toString();
			
			// 对模板处理后得到的sql语句对象进行赋值
			sqlvo.setSql(sql1);
			// 处理掉后面的拼凑sql,获得适合的sql语句
			sqlvo = findmarkDealSql(sqlvo, param);
			
			return sqlvo;
		} catch (Exception e) {
			logger.error(e);
			throw new SQLException(e);
		}		
	}
	
	/**
	 * 根据sqlId获得sql语句
	 * @param sqlId
	 * @return
	 * @throws DaoException 
	 */
	public static String getSqlBySqlId(String sqlId) throws DaoException {
		// sqlId must be the combined key built by getSqlCacheId, such as "user.find", not the bare
		// id.
		if (!sqlsCache.containsKey(sqlId)) {
			throw new DaoException("未发现sqlId={1} 的sql配置", sqlId);
		}
		
		return sqlsCache.get(sqlId).getSql();
	}
	
	/**
	 * 根据 sqlId 和 参数 获取 SqlVo对象
	 * @param sqlId
	 * @param param
	 * @return
	 * @throws DaoException
	 * @throws SQLException
	 */
	public static SqlVo getSqlVoBySqlId(String sqlId, Map<String, Object> param) throws DaoException, SQLException {
		if (!sqlsCache.containsKey(sqlId)) {
			throw new DaoException("未发现sqlId={1} 的sql配置", sqlId);
		}
		
		// A null map is replaced with an empty one, so statements without markers or template
		// values still render.
		if (param == null) {
			param = new HashMap<String, Object>();
		}
		
		OneSqlVo oneSql = sqlsCache.get(sqlId);
		
		return getSqlVoBySql(oneSql.getSql(), param);
	}

	/**
	 * 获得sqlconfigutil的sqlsCache 缓存
	 * @return
	 */
	public static Map<String, OneSqlVo> getSqlsCache() {
		// The live cache map is returned, so changes made through it affect later lookups.
		return sqlsCache;
	}		
}
