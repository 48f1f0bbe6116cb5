/*
 * Static data-access helpers that count, query, insert, update and delete rows on a JDBC
 * connection the caller supplies, and open no transaction of their own. Input can be table VOs,
 * search VOs, raw SQL, configured SQL ids or column maps. Nearly every operation first picks a
 * database adapter for the connection through getAdapter and lets it build a SqlVo, which holds
 * SQL text or a where clause plus ordered parameters. The statement then goes through countBySql,
 * queryBySql or an adapter write call. Writes by key or by condition clear the shared DAO cache
 * for the affected table afterwards. Package VOs, which are classes annotated as packages, are
 * loaded, saved and deleted as a tree of source, parent and child VOs by walking their annotated
 * fields recursively.
 */
package cn.com.ralvazo.utility.db.impl.dao.util;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.db.DaoBeans;
import cn.com.ralvazo.utility.db.config.ConfigDaoConst;
import cn.com.ralvazo.utility.db.impl.EnumConnectionType;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.adapter.BaseAdapter;
import cn.com.ralvazo.utility.db.impl.dao.adapter.H2Adapter;
import cn.com.ralvazo.utility.db.impl.dao.adapter.MysqlAdapter;
import cn.com.ralvazo.utility.db.impl.dao.adapter.OracleAdapter;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationPackageVo;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationPackageVoFK;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationPackageVoPK;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationPackageVoSourceVo;
import cn.com.ralvazo.utility.db.impl.dao.common.DaoException;
import cn.com.ralvazo.utility.db.impl.dao.common.VoReflectCache;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumDaoSaveOpResult;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSqlOperator;
import cn.com.ralvazo.utility.db.impl.dao.vo.CheckAkResultVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.CheckPkResultVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.ColumnReflectVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.ColumnVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.CountFkResultVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.CountOneFkResultVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.DaoRuntimeConfigVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.SearchResultVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.SqlVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.TableAkInfoVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.TableFkInfoVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.TableStructVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.VoReflectVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.pkg.AbstractPackageFkClass;
import cn.com.ralvazo.utility.db.impl.pool.connx.ConnectionX;
import cn.com.ralvazo.utility.db.impl.pool.connxr.ConnectionXR;
import cn.com.ralvazo.utility.reflect.impl.vo.AllMethodFieldVo;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * Dao工具类:提供数据库数据访问操作<br/>
 * 这一层没有事务
 */
public class DbDaoUtil {

	/**
	 * Shared logger. Most catch blocks log the exception here before rethrowing it wrapped in
	 * SQLException, so the same failure can appear in the log once per nesting level.
	 */
	private static SysLogger logger = SysLogger.getLogger(DbDaoUtil.class);
	/**
	 * 清理主键对应的缓存
	 * 
	 * @param tablename
	 * @param key
	 * @throws SQLException
	 */
	private static void invalidateCacheByKey(String tablename, Object key) throws SQLException{
		// Tables named in the cache center's exclusion list are skipped, so writes to them leave
		// cached entries untouched. The three invalidate helpers share this check and differ only
		// in how much of the table's cache they drop.
		if(!Beans.cacheDaoCenter.getConfig().getExcludeTableOnAutoReferh().contains(tablename)){
			Beans.cacheDaoUtil.invalidateByKey(tablename, key);
		}
	}
	/**
	 * 清理vo主键对应的缓存
	 * 
	 * @param tablename
	 * @param vo
	 * @throws SQLException
	 */
	private static void invalidateCacheByVo(String tablename, AbstractTableVo vo) throws SQLException{
		if(!Beans.cacheDaoCenter.getConfig().getExcludeTableOnAutoReferh().contains(tablename)){
			// Drops the cache entry that the cache utility derives from the VO. It is used after
			// writes addressed by primary key, where the key values are on the VO.
			Beans.cacheDaoUtil.invalidateByVo(tablename, vo);
		}
	}
	/**
	 * 清理所有缓存
	 * 
	 * @param tablename
	 * @throws SQLException
	 */
	private static void invalidateAllCache(String tablename) throws SQLException{
		if(!Beans.cacheDaoCenter.getConfig().getExcludeTableOnAutoReferh().contains(tablename)){
			// Drops everything cached for the table. It is used when the affected keys cannot be
			// known, as after a delete by search conditions.
			Beans.cacheDaoUtil.invalidateAll(tablename);
		}
	}
	
	
	/**
	 * 根据sql查询数量<br/>
	 * 要求 sql 查询结果必须是一个只有一个字段的数字
	 * @param conn
	 * @param sql
	 * @param param
	 * @throws SQLException	出错的详细信息
	 */
	public static long countBySql(Connection conn, String sql, Object... param) throws SQLException{
		 
		long result = 0;
		List<Map> list = new ArrayList<Map>();
		// Each row comes back as a column-name-to-value map, so the count is read without knowing
		// the column alias the SQL used.
		list = DbDaoUtil.queryBySql(conn, Map.class, sql, param);
		// Exactly one row is required. Zero rows, or several rows (for example from a grouped
		// count), both end in an SQLException that quotes the SQL.
		if (list.size()==1) {
			   Map<String, Long> m = list.get(0);
			   // A row with two or more columns is rejected rather than guessing which one holds
			   // the count.
			   if (m.size()>1) {
				   throw new SQLException("执行 count 查询时，返回的列数大于1 sql="+sql);
			   }else {
				   // A row map with no entries leaves the result at 0. Otherwise the single value
				   // goes through convertUtil.toLong instead of being cast, because the map's
				   // declared Long type is not checked at runtime.
				   if (m.entrySet().iterator().hasNext()) {
					   Map.Entry<String, Long> c = m.entrySet().iterator().next();
					   result = Beans.convertUtil.toLong(c.getValue(),true);
				   }
				   return result; 
			  }
		}else{
			throw new SQLException("执行 count 查询时，未得到记录条数sql="+sql);
		}

	}

	/**
	 * 根据sqlId统计记录条数
	 * 
	 * @param sqlId
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static long countBySqlId(Connection conn, String sqlId, Map<String, Object> param) throws DaoException, SQLException{
		// The configured statement is looked up by id and its named values from param are turned
		// into an ordered parameter list before counting.
		SqlVo sqlvo = SqlConfigUtil.getSqlVoBySqlId(sqlId, param);
		return DbDaoUtil.countBySql(conn, sqlvo.getSql(), sqlvo.getParam().toArray());
	}
	

	/**
	 * 根据sql map 获取 countsql 并执行返回结果
	 * 
	 * @param sql
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static long countBySqlMap(Connection conn, String sql, Map<String, Object> param) throws DaoException, SQLException{
		// Same as countBySqlId, but the dynamic SQL text is given directly instead of an id.
		SqlVo sqlvo = SqlConfigUtil.getSqlVoBySql(sql, param);
		return DbDaoUtil.countBySql(conn, sqlvo.getSql(), sqlvo.getParam().toArray());
	}
	
	/**
	 * 根据复杂条件svo查询符合条件的记录条数
	 * 
	 * @param conn
	 * @param c
	 * @param svo
	 * @return
	 * @throws SQLException
	 */
	public static long countBySvo(Connection conn, Class c, AbstractSearchVo svo) throws SQLException{
		
		long result = 0;
		BaseAdapter ad;
		ad = DbDaoUtil.getAdapter(conn);
		Beans.dbUtil.getConnType(conn);
		try {
			// The adapter builds a count statement for class c from the search VO's conditions.
			// Any failure, including checked exceptions from the adapter, is logged and rethrown
			// as SQLException.
			SqlVo sqlvo = ad.getCountSqlVo(c, svo);
			result = DbDaoUtil.countBySql(conn, sqlvo.getSql(), sqlvo.getParam().toArray());
			return result;

		} catch (Exception e) {
			logger.error(e);
			throw new SQLException(e);
		}

	}

	
	public static long countBySvo(Connection conn,  AbstractSearchVo svo) throws SQLException{
		
		long result = 0;
		BaseAdapter ad;
		ad = DbDaoUtil.getAdapter(conn);
		Beans.dbUtil.getConnType(conn);
		
		try {
			String tablename = svo.getTableName();
			// indexOf(",") > 0 detects a joined search such as "a,b". Only a single table can be
			// mapped back to one VO class, so joined searches must use the overload that takes the
			// class explicitly.
			if(tablename.indexOf(",")>0){
				throw new DaoException("countBySvo方法不适用于多表联查情况，请使用 countBySvo(Connection conn, Class c, SearchVoAbstract svo)");
			}
			// The VO class is found by table name in VoReflectCache and loaded by name, so the
			// table has to be registered there.
			String className = VoReflectCache.getClassName(tablename);
			SqlVo sqlvo = ad.getCountSqlVo(Class.forName(className), svo);
			result = DbDaoUtil.countBySql(conn, sqlvo.getSql(), sqlvo.getParam().toArray());
			return result;

		} catch (Exception e) {
			logger.error(e);
			throw new SQLException(e);
		}

	}

	
	/**
	 * 根据查询条件和对应参数来查询复合条件的记录条数
	 * 
	 * @param conn
	 * @param tablename
	 * @param where
	 * @param param
	 * @throws Exception
	 */
	public static long countByWhere(Connection conn, String tablename, String where, Object... param) throws SQLException {
		long result = 0;
		// The where text is appended verbatim and its ? markers are bound from param in order. For
		// example, tablename "t", where "a=? and b=?" and params (1,2) run select count(1) as
		// row_count from t where a=? and b=?. With an empty where, param is not passed at all and
		// every row is counted.
		if(Beans.strUtil.isNotEmpty(where)){
			result = DbDaoUtil.countBySql(conn, "select count(1) as row_count from "+ tablename + " where " + where, param);
		}else{
			result = DbDaoUtil.countBySql(conn, "select count(1) as row_count from "+ tablename);
		}
		return result;
		
	}


	/**
	 * 根据主键查询记录条数
	 * 
	 * @param conn
	 * @param tablename
	 * @param tvo
	 * @throws Exception
	 */
	public static long countByPri(Connection conn, String tablename, AbstractTableVo tvo) throws SQLException {

		long result = 0;
		BaseAdapter ad;
		ad = DbDaoUtil.getAdapter(conn);
		EnumConnectionType dbtype = null;
		dbtype = Beans.dbUtil.getConnType(conn);
		
		try {
			// The adapter builds a count restricted to the VO's primary-key columns and values, so
			// the result is normally 0 or 1. save and checkPk branch on it.
			SqlVo sqlvo = ad.getCountSelectVoById(dbtype, tablename, tvo);
			result = DbDaoUtil.countBySql(conn, sqlvo.getSql(), sqlvo.getParam().toArray());
			return result;

		} catch (Exception e) {
			logger.error(e);
			throw new SQLException(e);
		}
	}
	

	public static long countByMap(Connection conn, String tableName, Map<String,Object> data) throws SQLException, IOException {
		EnumConnectionType dbtype = null;  
		dbtype = Beans.dbUtil.getConnType(conn);
		SqlVo sqlvo = new SqlVo();
		BaseAdapter adapter = getAdapter(conn);
		try{
			// The key columns come from the adapter's cached table structure rather than from a VO
			// class, and their values are taken from data.
			sqlvo =  adapter.getCountSelectVoByPriFromTableStruts(dbtype, tableName, adapter.getTableStructByCache(conn, tableName), data);
		}catch(Exception ex){
			ex.printStackTrace();
			// A failure while building the statement is reported as IOException with the table
			// name and the cause. The count itself can still raise SQLException.
			throw new IOException("表"+tableName+"获取sqlVo出错",ex);
		}	
		long c = countBySql(conn, sqlvo.getSql(), sqlvo.getParam().toArray());
		return c;	
		
	}

	
	/**
	 * 根据传入的vo查询对应子外键数量
	 * 
	 * @param conn
	 * @param parent
	 * @param fkvo
	 * @return
	 * @throws SQLException
	 * @throws IOException
	 */
	public static long countChildFkByVo(Connection conn,  AbstractTableVo parent, TableFkInfoVo fkvo) throws SQLException, IOException, DaoException {

		Beans.dbUtil.getConnType(conn);
		
		BaseAdapter adapter = getAdapter(conn);

		long result = -1;
		// The search targets the child table, so the count is of child rows that point at this
		// parent.
		AbstractSearchVo svo = new AbstractSearchVo();
		svo.setTableName(fkvo.getChildTableName());

		try {
			VoReflectVo rc = VoReflectCache.get(parent.getClass());

			List<String> childCols = fkvo.getChildColumns();
			List<String> parentCols = fkvo.getParentColumns();

			// Child and parent column lists are matched by index: child column i is compared to
			// the value read through the parent VO's getter for parent column i. For example,
			// child (order_id) and parent (id) with parent id 5 adds order_id = 5. A parent column
			// missing from the VO's field info fails with an exception, which is wrapped as
			// SQLException.
			for (int i = 0; i < childCols.size(); i++) {
				String col = childCols.get(i);
				Object val = (Object) ((ColumnReflectVo) rc.getFieldInfo().get(parentCols.get(i))).getGetMethod().invoke(parent);
				svo.andTerms(col, EnumSqlOperator.eq, val);
			}

			SqlVo sqlvo = adapter.getCountSqlVo(parent.getClass(), svo);

			result = countBySql(conn, sqlvo.getSql(), sqlvo.getParam().toArray());
			return result;

		} catch (Exception e) {
			logger.error(e);
			throw new SQLException(e);
		}

	}

	
	/**
	 * 对当前的主键表进行一次delete时的彻底删除前的判断方法
	 * 
	 * @param conn
	 * @param tableName
	 * @param vo
	 * @return
	 * @throws SQLException
	 * @throws IOException
	 */
	public static <T extends AbstractTableVo> CountFkResultVo<T> countAllChildFk(Connection conn, String tableName, T vo) throws SQLException, IOException, DaoException {
		// DaoBeans.voReflectCache() is called before reading VoReflectCache, as delete and the
		// package lookups also do.
		DaoBeans.voReflectCache();
		VoReflectVo rc = VoReflectCache.getByTableName(tableName);
		CountFkResultVo<T> result = new CountFkResultVo<T>();
		result.setCountFkResult(0);
		// One count query runs for each child foreign key recorded for the table. Each count is
		// stored with its key in the detail list and added to the total, so counts of 2 and 3 on
		// two keys give 5, and a table with no child keys gives 0.
		for (TableFkInfoVo fkInfo : rc.getTableChildFks()) {
			long c = 0;
			c = countChildFkByVo(conn, vo, fkInfo);
			CountOneFkResultVo fkResVo = new CountOneFkResultVo();
			fkResVo.setCount(c);
			fkResVo.setFkInfo(fkInfo);
			result.getCountFkResultDetail().add(fkResVo);
			result.setCountFkResult(result.getCountFkResult() + c);
		}

		return result;
	}


	/**
	 * 根据已经拼接好的sql和参数创建PreparedStatment steterment 需要手工关闭 如:直接在finally中执行
	 * DBUtil.closeStatement(pst);
	 * 
	 * @param conn
	 *            数据库连接
	 * @param sql
	 *            原始sql
	 * @param param
	 *            参数列表
	 * @return 创建好的PreparedStatement
	 * @throws SQLException
	 *             出错的详细信息
	 */
	public static PreparedStatement createPreparstatmentBySql(Connection conn, String sql, Object... param) throws SQLException {

		PreparedStatement pst = null;
		pst = conn.prepareStatement(sql);
		// dbUtil binds the values in array order to the ? markers of sql. The statement is handed
		// back open for the caller to use and close.
		Beans.dbUtil.setPreparedStatement(param, pst);
		return pst;
	}

	/**
	 * 根据SQL map 创建PreparedStatment 支持占位符
	 * 
	 * @param conn
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static PreparedStatement createPreparstatmentBySqlMap(Connection conn, String sql, Map<String, Object> param) throws SQLException, DaoException {

		// Placeholders in sql are resolved against param into plain SQL and an ordered value list,
		// which are then bound just as in createPreparstatmentBySql.
		SqlVo sqlvo = SqlConfigUtil.getSqlVoBySql(sql, param);
		PreparedStatement pst = null;
		pst = conn.prepareStatement(sqlvo.getSql());
		Beans.dbUtil.setPreparedStatement(sqlvo.getParam(), pst);
		return pst;
	}
	
	/**
	 * 根据SQL ID 创建PreparedStatment 支持占位符
	 * 
	 * @param conn
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static PreparedStatement createPreparstatmentBySqlId(Connection conn, String sqlId,  Map<String, Object> param) throws SQLException, DaoException {

		// Same as createPreparstatmentBySqlMap, but the SQL text is taken from configuration by
		// its id.
		SqlVo sqlvo = SqlConfigUtil.getSqlVoBySqlId(sqlId, param);
		PreparedStatement pst = null;
		pst = conn.prepareStatement(sqlvo.getSql());
		Beans.dbUtil.setPreparedStatement(sqlvo.getParam(), pst);
		return pst;
	}

	/**
	 * 根据表名和主键VO查询其主键是否冲突
	 * 
	 * @param conn
	 * @param tableName
	 * @param tvo
	 * @return
	 * @throws SQLException
	 * @throws IOException
	 */
	public static CheckPkResultVo checkPk(Connection conn, String tableName, AbstractTableVo tvo) throws SQLException, IOException {
		CheckPkResultVo result = new CheckPkResultVo();
		tvo.get_Changed();
		DbDaoUtil.getAdapter(conn);
		// A positive primary-key count means a row with this key already exists, so the check
		// fails.
		long c = countByPri(conn, tableName, tvo);
		if (c > 0) {
			
			
			result.setCheckPkResult(false);
			VoReflectVo rc = VoReflectCache.get(tvo.getClass());
			
			// The message lists each primary-key column as 【name=value】, with dates formatted as
			// yyyy-MM-dd HH:mm:ss. For example, key id=7 produces 【id=7】. A getter failure aborts
			// the check with SQLException.
			List<String> pri = rc.getPriList();// 获取所有主键
			String temp = "";
			for (String s : pri) {
				String t;
				try {
					t = (String)Beans.convertUtil.toString(((ColumnReflectVo)rc.getFieldInfo().get(s)).getGetMethod().invoke(tvo),"yyyy-MM-dd HH:mm:ss",true);
					temp = temp + "【" +((ColumnReflectVo) rc.getFieldInfo().get(s)).getColumn().getName() + "=" + t + "】";
				} catch (Exception e) {
					logger.error(e);
					throw new SQLException(e);
				}
				
			}

			result.setErrMsg("主键冲突，主键数据：" + temp + "");
		} else {
			result.setCheckPkResult(true);
		}
		return result;

	}
	
	/**
	 * 根据表名和vo 查询表的ak是否满足唯一约束，即不存在与表中已有主键ak相同的数据
	 * @param conn
	 * @param tableName
	 * @param tvo
	 * @return
	 * @throws SQLException
	 * @throws IOException
	 */
	public static CheckAkResultVo checkAk(Connection conn,String tableName,AbstractTableVo tvo) throws SQLException, IOException{
		CheckAkResultVo result = new CheckAkResultVo();
		BaseAdapter ad = DbDaoUtil.getAdapter(conn);
		EnumConnectionType dbtype = Beans.dbUtil.getConnType(conn);
		//默认验证通过
		result.setCheckAkResult(true);
		try {
			VoReflectVo rc = VoReflectCache.get(tvo.getClass());
			//获取表的所有ak信息
			List<TableAkInfoVo> aks = rc.getTableAks();
			// Each alternate key of the VO class is turned by the adapter into a where clause over
			// its columns and the VO's values, then counted. The first key with a match is stored
			// on the result and ends the method, so later keys are not checked. A class with no
			// alternate keys passes.
			for (TableAkInfoVo akInfo : aks) {
				SqlVo sqlvo = ad.akToWhere(dbtype, tvo, akInfo);
				long c = countByWhere(conn, tableName, sqlvo.getWhere(), sqlvo.getParam().toArray());
				if(c>0){
					//不能通过验证
					result.setAkInfoVo(akInfo);
					result.setCheckAkResult(false);
					String temp = "";
					// The conflict text is built the same way as in checkPk, from the key's
					// columns only.
					for(String s : akInfo.getColumns()){
						String t;
						try {
							t = (String)Beans.convertUtil.toString(((ColumnReflectVo)rc.getFieldInfo().get(s)).getGetMethod().invoke(tvo),"yyyy-MM-dd HH:mm:ss",true);
							temp = temp + "【" +((ColumnReflectVo) rc.getFieldInfo().get(s)).getColumn().getName() + "=" + t + "】";
						} catch (Exception e) {
							logger.error(e);
							throw new SQLException(e);
						}

					}
					result.setErrMsg("表唯一约束冲突，唯一约束数据：" + temp + "");
					return result;
				}
			}
			return result;
		} catch (Exception e) {
			logger.error(e);
			throw new SQLException(e);
		}
	}

	/**
	 * 根据SVO 删除复合条件的数据
	 * 
	 * @param conn
	 * @param svo
	 * @throws Exception
	 */
	public static void delete(Connection conn, AbstractSearchVo svo) throws SQLException {

		BaseAdapter ad;
		ad = getAdapter(conn);
		

		try {
			String tablename = svo.getTableName();
			// A delete can only apply its where clause to one table, so a joined search is
			// refused.
			if(tablename.indexOf(",")>0){
				throw new DaoException("delete方法不适用于多表联查条件下的svo ");
			}
			String className = VoReflectCache.getClassName(tablename);
			// Only the where clause and parameters derived from the search VO are used; the
			// adapter issues the delete against tablename with them.
			SqlVo sqlvo = ad.selectorToWhere(Beans.dbUtil.getConnType(conn), Class.forName(className), svo);
			ad.delete(conn, tablename, sqlvo.getWhere(), sqlvo.getParam().toArray());
			//清理所有缓存
			invalidateAllCache(tablename);
			
		} catch (Exception e) {
			logger.error(e);
			throw new SQLException(e);
		}

	}
	
	/**
	 * 根据vo的主键删除对应记录，删除前按配置检测外键引用
	 * 
	 * @param conn
	 * @param tablename
	 * @param tvo
	 * @throws Exception
	 */
	public static void delete(Connection conn, String tablename, AbstractTableVo tvo) throws SQLException {

		BaseAdapter ad;
		ad = getAdapter(conn);

		try {

			DaoBeans.voReflectCache();

			// *************外键检测
			if (VoReflectCache.getDaoConfig().isCheckFkOnDeleteEnable() && ((DaoRuntimeConfigVo) DaoBeans.getRuntimeConfig().get()).isCheckFk()) {
				String priStr = "";// 主键记录描述
				//写入主键描述，用于日志 和异常信息
				VoReflectVo rvo = VoReflectCache.get(tvo.getClass());
				// Without a primary key the record can neither be described nor located, so the
				// delete is refused before any reference query runs.
				if (rvo.getPriList().size() == 0){
					throw new DaoException("类 {1} 没有找到主键声明",tvo.getClass().getName());
				}
				// Builds a text such as " id=7 , type=A " from the primary-key values. It is used
				// only in the slow-check log and in the error message.
				for (int i = 0; i < rvo.getPriList().size(); i++) {
					String pl = (String) rvo.getPriList().get(i);
					ColumnReflectVo cr = (ColumnReflectVo) rvo.getFieldInfo().get(pl);
					ColumnReflectVo finfo = (ColumnReflectVo) rvo.getFieldInfo().get(cr.getColumn().getName());
					Method getm = finfo.getGetMethod();
					priStr += String.format(" %s=%s ", cr.getColumn().getName(), Beans.convertUtil.toString(getm.invoke(tvo), "YYYY-MM-dd HH:mm:ss", true));
					if (i + 1 < rvo.getPriList().size()){
						priStr += ",";
					}

				}

				// *************检查外键引用的正确性
				long l = System.currentTimeMillis();//用于计算检测外键的耗时
				CountFkResultVo<AbstractTableVo> c = countAllChildFk(conn, tablename, tvo);
				l = System.currentTimeMillis() - l;
				// If counting references takes longer than
				// CHECK_FK_COUNT_TIME_WARN_UPBOUND_ON_DELETE milliseconds, the delete still goes
				// ahead, but an error-level log names the table and the key.
				if(l>ConfigDaoConst.CHECK_FK_COUNT_TIME_WARN_UPBOUND_ON_DELETE ){
					logger.error(String.format("判断在删除表 %s 主键为[%s]记录是否存在外键引用时耗时过长。执行毫秒数:%d", tablename,priStr,l));
				}
				// Any referencing row stops the delete with a DaoException. Its text lists, for
				// each foreign key, the child table, its columns, the count and the key name. The
				// catch below passes it on wrapped in SQLException.
				if (c.getCountFkResult() > 0) {
					List<CountOneFkResultVo> detail = c.getCountFkResultDetail();
					StringBuilder s = new StringBuilder();
					for (CountOneFkResultVo vo : detail) {
						s.append(String.format( "%s.%s 有%d条引用,外键名称：%s\r\n",vo.getFkInfo().getChildTableName() , vo.getFkInfo().getChildColumns() , vo.getCount() ,vo.getFkInfo().getFkName() ));
					}
				
					throw new DaoException("在删除表 {1} 主键为[{2}]记录的时候，发现存在{3}条子表数据引用。详情：\r\n{4}"
							,tablename , priStr ,String.valueOf(c.getCountFkResult()), s.toString() );
				}
			}

			// The primary-key select VO is used only for its where clause and parameters, which
			// identify the row to delete.
			SqlVo sqlvo = ad.getSelectVoById(Beans.dbUtil.getConnType(conn), tablename, tvo);
			ad.delete(conn, tablename, sqlvo.getWhere(), sqlvo.getParam().toArray());
			
			//清理对应主键缓存
			invalidateCacheByVo(tablename,tvo);
			
		} catch (Exception e) {
			logger.error(e);
			throw new SQLException(e);
		}

	}
	
	/**
	 * 根据vo的主键删除数据，表名取自vo对应的表
	 * 
	 * @param conn
	 * @param tvo
	 * @throws Exception
	 */
	public static void delete(Connection conn, AbstractTableVo tvo) throws SQLException {
		// The table name comes from the VO class's reflection entry, so the class has to be
		// registered in VoReflectCache.
		VoReflectVo rc = VoReflectCache.get(tvo.getClass());
		delete(conn, rc.getTableName(), tvo);
	}

	/**
	 * 根据传入的PackageVo删除PackageVo中记录的信息
	 * @param conn
	 * @param vo
	 * @throws SQLException
	 */
	public static void deletePackageVo(Connection conn,Object vo) throws SQLException{
		//查找完整的packageVo
		Object result = findPackageByVo(conn, vo);
		//根据完整的packageVo删除数据
		deleteByPackageVo(conn, result);
		
	}
	/**
	 * 根据传入的PackageVo删除PackageVo中记录的信息
	 * @param conn
	 * @param vo
	 * @throws SQLException
	 */
	private static void deleteByPackageVo(Connection conn,Object vo) throws SQLException{
		// A null package, as findPackageByVo returns when the source row is not found, deletes
		// nothing.
		if(vo!=null){
			AnnotationPackageVo packageVo = vo.getClass().getAnnotation(AnnotationPackageVo.class);
			if(packageVo==null){
				throw new SQLException(vo.getClass().getName()+"不是一个packagevo");
			}
			try {
				// Deletion runs children first, then the source VO, then parents. Each single-VO
				// delete may refuse while child rows still reference it, so referencing rows are
				// removed before the rows they point at.
				Object sourceVo = null;
				Map<String,Object> parentsMap = new HashMap<String, Object>();
				Map<String,Object> childrenMap = new HashMap<String, Object>();
				AllMethodFieldVo thisMethodAndField = Beans.reflectUtil.getAllMethodAndField(vo.getClass(), false);
				Map<String, Field> fields = thisMethodAndField.getFields();
				// One pass over the class's fields sorts annotated values into the source VO,
				// non-null parents keyed by field name, and non-null child lists keyed by field
				// name. A field with several of these annotations is recorded in each role. If
				// several fields are marked as source, the last one visited wins.
				for(Map.Entry<String, Field> entry : fields.entrySet()){
					
					String fieldName = entry.getKey();
					Field field = entry.getValue();
					if(field.getAnnotations().length>0){
						AnnotationPackageVoSourceVo sourceAnno = field.getAnnotation(AnnotationPackageVoSourceVo.class);
						if(sourceAnno!=null){
							sourceVo = (Object) Beans.reflectUtil.getFieldValue(vo, fieldName);
						}
						AnnotationPackageVoPK pkAnno = field.getAnnotation(AnnotationPackageVoPK.class);
						if(pkAnno!=null){
							Object parentVo = (Object) Beans.reflectUtil.getFieldValue(vo, fieldName);
							if(parentVo!=null){
								parentsMap.put(fieldName, (Object)Beans.reflectUtil.getFieldValue(vo, fieldName));
							}
						}
						AnnotationPackageVoFK fkAnno = field.getAnnotation(AnnotationPackageVoFK.class);
						if(fkAnno!=null){
							Object childVo =  (Object) Beans.reflectUtil.getFieldValue(vo, fieldName);
							if(childVo!=null){
								childrenMap.put(fieldName, (Object) Beans.reflectUtil.getFieldValue(vo, fieldName));
							}
						}
					}
				}
				//删除自己的子数据
				deleteChildrenVo(conn,vo,childrenMap);
				//检查自己的sourceVo
				deleteSourceVo(conn,vo,sourceVo);
				//删除自己的父数据
				deleteParentsVo(conn,vo,parentsMap);
				
			} catch (Exception e) {
				logger.error(e);
				throw new SQLException(e);
			}
		}
	}
	/**
	 * 删除父表数据
	 * @param conn
	 * @param vo
	 * @param parentsMap
	 * @throws SQLException
	 * @throws IOException
	 */
	private static void deleteParentsVo(Connection conn,Object vo,Map<String,Object> parentsMap) throws SQLException, IOException{
		// Each parent field is looked up again by name to learn its declared type. A type
		// annotated as a package is deleted as a whole package; any other type is deleted as a
		// single table VO.
		for(Map.Entry<String, Object> entry:parentsMap.entrySet()){
			
			AllMethodFieldVo thisMethodAndField = Beans.reflectUtil.getAllMethodAndField(vo.getClass(), false);
			Map<String, Field> fields = thisMethodAndField.getFields();
			Field field = fields.get(entry.getKey());
			Class clazz = field.getType();
			AnnotationPackageVo childPackageVo  = 
                           (AnnotationPackageVo)clazz.getAnnotation(AnnotationPackageVo.class);
			if(childPackageVo!=null){
				deletePackageVo(conn, entry.getValue());
			}else{
				Object parent = entry.getValue();
				
				delete(conn, (AbstractTableVo)parent);
			}
		}
	}
	/**
	 * 检查packageVo中的sourceVo，为null时抛出异常
	 * @param conn
	 * @param vo
	 * @param sourceVo
	 * @throws SQLException
	 * @throws IOException
	 */
	private static void deleteSourceVo(Connection conn,Object vo,Object sourceVo) throws SQLException, IOException{
		// A missing source VO stops the package delete with SQLException after the children have
		// already been deleted.
		if(sourceVo==null){
			throw new SQLException(vo.getClass().getName()+"是null");
		}
		delete(conn, (AbstractTableVo)sourceVo);
	}
	
	/**
	 * 删除子表数据
	 * @param conn
	 * @param vo
	 * @param childrenMap
	 * @throws SQLException
	 * @throws IOException
	 */
	private static void deleteChildrenVo(Connection conn,Object vo,Map<String,Object> childrenMap) throws SQLException, IOException{
		for(Map.Entry<String, Object> entry:childrenMap.entrySet()){
			AllMethodFieldVo thisMethodAndField = Beans.reflectUtil.getAllMethodAndField(vo.getClass(), false);
			Map<String, Field> fields = thisMethodAndField.getFields();
			Field field = fields.get(entry.getKey());
			Class genericClazz = null;
			// isAssignableFrom(List.class) accepts fields declared as List or as a supertype such
			// as Collection. The element class is read from the generic declaration, so a raw List
			// field is rejected.
			if (field.getType().isAssignableFrom(List.class)) {
                if (field.getGenericType() instanceof ParameterizedType) {    
                    ParameterizedType pt = (ParameterizedType) field.getGenericType();    
                    genericClazz = (Class) pt.getActualTypeArguments()[0];
                    // The element class decides the route: plain table VOs are deleted one by one
                    // through delete, and package elements recurse through deletePackageVo.
                    AnnotationPackageVo childPackageVo  = 
                                      (AnnotationPackageVo)genericClazz.getAnnotation(AnnotationPackageVo.class);
                   if(childPackageVo==null){
                   	for(Object tvo:(List)entry.getValue()){
                   		delete(conn, (AbstractTableVo)tvo);
                   	}
                   }else{
                   	for(Object packageVo:(List)entry.getValue()){
                   		deletePackageVo(conn, packageVo);
                   	}
                   }
                }else{
                	throw new SQLException(entry.getKey() + "属性不是list或list的泛型是基本类型");
                }
            }else{
            	throw new SQLException(entry.getKey() + "属性不是list或list的泛型是基本类型");
            }
		}
	}
	/**
	 * 根据已经拼接好的sql和参数执行
	 * 
	 * @param conn
	 * @param sql
	 * @param param
	 * @throws Exception
	 */
	public static int excuteBySql(Connection conn, String sql, Object... param) throws SQLException {
		// Returns the adapter's int result unchanged. The sqlId and sqlMap variants below discard
		// it.
		return getAdapter(conn).runSql(conn, sql, param);
	}

	/**
	 * 根据sqlId 来解析执行sql
	 * 
	 * @param sqlId
	 * @param param
	 * @throws Exception
	 */
	public static void excuteBySqlId(Connection conn, String sqlId, Map<String, Object> param) throws DaoException, SQLException {
		// The configured statement is resolved by id with param, then run through excuteBySql.
		SqlVo sqlvo = SqlConfigUtil.getSqlVoBySqlId(sqlId, param);
		DbDaoUtil.excuteBySql(conn, sqlvo.getSql(), sqlvo.getParam().toArray());
	}

	/**
	 * 根据sql map 解析并执行sql
	 * 
	 * @param sql
	 * @param param
	 * @throws Exception
	 */
	public static void excuteBySqlMap(Connection conn, String sql, Map<String, Object> param) throws DaoException, SQLException {
		SqlVo sqlvo = SqlConfigUtil.getSqlVoBySql(sql, param);
		excuteBySql(conn, sqlvo.getSql(), sqlvo.getParam().toArray());
	}

	

	/**
	 * 根据primary的Key查找表内唯一的记录 (没有锁的问题) 目前仅支持单列作为primary key的查询
	 * @param <T>
	 * @param conn
	 * @param c
	 * @param param
	 * @return
	 * @throws SQLException 
	 */
	public static <T extends AbstractTableVo> T findByKey(Connection conn, Class<T> c, Object param) throws SQLException {
		// A null table name makes the four-argument overload fall back to the VO class's own
		// table.
		return findByKey(conn,null,c,param);
		
	}

	
	
	/**
	 * 根据primary的Key查找表内唯一的记录 (没有锁的问题) 目前仅支持单列作为primary key的查询
	 * @param <T>
	 * @param conn
	 * @param c
	 * @param param
	 * @return
	 * @throws SQLException 
	 */
	public static <T extends AbstractTableVo> T findByKey(Connection conn, String tablename, Class<T> c, Object param) throws SQLException {
		AbstractTableVo<T> result = null;
		
		
		VoReflectVo rc = VoReflectCache.get(c);
		
		try {
			// Only a single-column primary key can be filled from one value, so composite keys are
			// refused.
			if(rc.getPriList().size()!=1){
				throw new SQLException("这个方法仅支持主键的数据表");
			}
			String fieldname = (String) rc.getPriList().get(0);
			ColumnReflectVo fi = (ColumnReflectVo) rc.getFieldInfo().get(fieldname);
			// A new VO instance gets only its key, set through the key field's setter, so param
			// must be accepted by that setter. findByVo then selects the row by that key.
			T obj = c.newInstance();
			fi.getSetMethod().invoke(obj, param);
			// An empty or null tablename uses the VO class's mapped table; any other value
			// overrides it.
			if(Beans.strUtil.isNotEmpty(tablename)){
				result = findByVo(conn, tablename,obj);
			}else{
				result = findByVo(conn, obj);
			}
			return (T)result;
			
		} catch (Exception e) {
			logger.error(e);
			throw new SQLException(e);
		}

	}

	/**
	 * 根据主键查找表内VO表示的记录（不支持主键为多个主键的连接主键）
	 * @param conn
	 * @param tvo 
	 * @return	返回vo或null，如果没有找到返回null
	 * @throws SQLException
	 */
	public static <T extends AbstractTableVo> T findByVo(Connection conn, T tvo) throws SQLException {
		VoReflectVo rc = VoReflectCache.get(tvo.getClass());
		// The table comes from the VO class's reflection entry.
		return findByVo(conn, rc.getTableName(),tvo);		
	}
	
	/**
	 * 根据主键查找表内VO表示的记录(不支持主键为多个主键的连接主键）
	 * @param conn
	 * @param tvo 
	 * @return	返回vo或null，如果没有找到返回null
	 * @throws SQLException
	 */
	public static <T extends AbstractTableVo> T findByVo(Connection conn, String tablename, T tvo) throws SQLException {
		Beans.dbUtil.getConnType(conn);
		AbstractTableVo<T> result = null;
		BaseAdapter dbAdapter;
		dbAdapter = getAdapter(conn);
		try {
			SqlVo sqlvo = dbAdapter.getSelectVoById(EnumConnectionType.mysql, tablename, tvo);

			List<? extends AbstractTableVo> temp = DbDaoUtil.queryBySql(conn, tvo.getClass(), sqlvo.getSql(), sqlvo.getParam().toArray());
			// A row is returned only when exactly one matches. No rows, or more than one, give
			// null.
			if (temp.size() == 1) {
				result = temp.get(0);
			}
			return (T)result;

		} catch (Exception e) {
			logger.error(e);
			throw new SQLException(e);
		}

	}

	/**
	 * 根据传入的PackageVo信息，返回对应的全PackageVo
	 * @param conn
	 * @param vo
	 * @return
	 * @throws SQLException
	 */
	public static Object findPackageByVo(Connection conn,Object vo) throws SQLException{
		AnnotationPackageVo packageVo = vo.getClass().getAnnotation(AnnotationPackageVo.class);
		if(packageVo!=null){
			try {
				// The tablename on the package annotation names the source VO's table. It is
				// passed to the parent and child lookups so they know the table they start from.
				String tableName = packageVo.tablename();
				Object result = vo.getClass().newInstance();
				AllMethodFieldVo thisMethodAndField = Beans.reflectUtil.getAllMethodAndField(vo.getClass(), false);
				Map<String, Field> fields = thisMethodAndField.getFields();
				Object startVo = null;
				// First pass: the value of the source field is loaded again from the database by
				// its key, and the loaded row is stored on a new package instance. Nothing else
				// from the input is copied.
				for(Map.Entry<String, Field> entry : fields.entrySet()){
					AnnotationPackageVoSourceVo sourceVo = entry.getValue().getAnnotation(AnnotationPackageVoSourceVo.class);
					if(sourceVo!=null){
						startVo = (Object) Beans.reflectUtil.getFieldValue(vo, entry.getKey());
						startVo = findSourceVo(conn,startVo,tableName);
						Beans.reflectUtil.setFieldValue(result, entry.getKey(),startVo);
					}
				}
				// When no source row was found, or the class has no source field, the whole lookup
				// returns null.
				if(startVo==null){
					return null;
				}
				for(Map.Entry<String, Field> entry : fields.entrySet()){
					
					String fieldName = entry.getKey();
					Field field = entry.getValue();
					if(field.getAnnotations().length>0){
						 // This pass looks only at the first annotation of each field, so a field
						 // with more than one of these annotations is handled by whichever comes
						 // first.
						 Annotation annotation = field.getAnnotations()[0];
						 if(annotation instanceof AnnotationPackageVoSourceVo){
							 // Source fields were already filled in the first pass, so nothing
							 // more is done for them here.
							 if(((AnnotationPackageVoSourceVo) annotation).sourceVo()){
								 continue;
							 }
						 }else if(annotation instanceof AnnotationPackageVoFK){
							 // Child lists are loaded only for List-typed fields with a declared
							 // element type. Other child-marked fields are left unset without an
							 // error.
							 if (field.getType().isAssignableFrom(List.class)) {
								 if (field.getGenericType() instanceof ParameterizedType) {    
									 ParameterizedType pt = (ParameterizedType) field.getGenericType();    
									 Class genericClazz = (Class) pt.getActualTypeArguments()[0];
									 List<Object> resultList =  findFkList(conn, startVo, genericClazz, (AnnotationPackageVoFK) annotation,tableName);
									 Beans.reflectUtil.setFieldValue(result, fieldName, resultList);
								}
							 }
						 }else if(annotation instanceof AnnotationPackageVoPK){
							 // The parent field's declared type tells findPkVo whether to return a
							 // plain VO or a nested package.
							 Class parentClazz = field.getType();
							 Object parentVo = findPkVo(conn, startVo, parentClazz, (AnnotationPackageVoPK) annotation,tableName);
							 Beans.reflectUtil.setFieldValue(result, fieldName, parentVo);
						 }
					}
				}
				return result;
			} catch (Exception e) {
				logger.error(e);
				throw new SQLException(e);
			}
		}else{
			// Any object whose class lacks the package annotation is rejected.
			throw new SQLException(vo.getClass().getName()+"不是一个packagevo");
		}
	}

	/**
	 * 保存packagevo到对应的表
	 * @param conn
	 * @param vo
	 * @throws SQLException
	 */
	public static void savePackageVo(Connection conn,Object vo) throws SQLException{
		AnnotationPackageVo packageVo = vo.getClass().getAnnotation(AnnotationPackageVo.class);
		if(packageVo!=null){
			try {
				// Saving runs in the opposite order to deletion: parents first, then the source
				// VO, then children, so the rows each record refers to are written before it.
				Object sourceVo = null;
				Map<String,Object> parentsMap = new HashMap<String, Object>();
				Map<String,Object> childrenMap = new HashMap<String, Object>();
				AllMethodFieldVo thisMethodAndField = Beans.reflectUtil.getAllMethodAndField(vo.getClass(), false);
				Map<String, Field> fields = thisMethodAndField.getFields();
				// Fields are sorted into source, parents and child lists the same way as in
				// deleteByPackageVo, skipping null parents and null lists.
				for(Map.Entry<String, Field> entry : fields.entrySet()){
					
					String fieldName = entry.getKey();
					Field field = entry.getValue();
					if(field.getAnnotations().length>0){
						AnnotationPackageVoSourceVo sourceAnno = field.getAnnotation(AnnotationPackageVoSourceVo.class);
						if(sourceAnno!=null){
							sourceVo = (Object) Beans.reflectUtil.getFieldValue(vo, fieldName);
						}
						AnnotationPackageVoPK pkAnno = field.getAnnotation(AnnotationPackageVoPK.class);
						if(pkAnno!=null){
							Object parentVo = (Object) Beans.reflectUtil.getFieldValue(vo, fieldName);
							if(parentVo!=null){
								parentsMap.put(fieldName, (Object)Beans.reflectUtil.getFieldValue(vo, fieldName));
							}
						}
						AnnotationPackageVoFK fkAnno = field.getAnnotation(AnnotationPackageVoFK.class);
						if(fkAnno!=null){
							Object childVo =  (Object) Beans.reflectUtil.getFieldValue(vo, fieldName);
							if(childVo!=null){
								childrenMap.put(fieldName, (Object) Beans.reflectUtil.getFieldValue(vo, fieldName));
							}
						}
					}
				}
				//保存父表数据
				saveParentsVo(conn,vo,parentsMap);
				//保存sourceVo数据
				saveSourceVo(conn,vo,sourceVo);
				//保存子表数据
				saveChildrenVo(conn,vo,childrenMap);
				
			} catch (Exception e) {
				logger.error(e);
				throw new SQLException(e);
			}
		}else{
			throw new SQLException(vo.getClass().getName()+"不是一个packagevo");
		}
		
	}
	/**
	 * 将packageVo中的sourceVo、父表vo和子表vo全部标记为已修改
	 * @param vo   
	 * packageVo的对象
	 * @throws SQLException
	 */
	public static void setPackageAllChange(Object vo) throws SQLException{
		
		AnnotationPackageVo packageVo = vo.getClass().getAnnotation(AnnotationPackageVo.class);
		if(packageVo!=null){
			try {
				
				AllMethodFieldVo thisMethodAndField = Beans.reflectUtil.getAllMethodAndField(vo.getClass(), false);
				Map<String, Field> fields = thisMethodAndField.getFields();
				// Every VO reachable from the package is marked as fully changed: the source, the
				// parents and each child list element, recursing into nested packages. This
				// affects what get_Changed reports to a later insert or update.
				for(Map.Entry<String, Field> entry : fields.entrySet()){
					
					String fieldName = entry.getKey();
					Field field = entry.getValue();
					if(field.getAnnotations().length>0){
						AnnotationPackageVoSourceVo sourceAnno = field.getAnnotation(AnnotationPackageVoSourceVo.class);
						if(sourceAnno!=null){
							// A null source field fails at setAllChange with a
							// NullPointerException, which the catch wraps as SQLException.
							Object sourceVo = (Object) Beans.reflectUtil.getFieldValue(vo, fieldName);
							((AbstractTableVo)sourceVo).setAllChange();
						}
						AnnotationPackageVoPK pkAnno = field.getAnnotation(AnnotationPackageVoPK.class);
						if(pkAnno!=null){
							Object parenVo = (Object) Beans.reflectUtil.getFieldValue(vo, fieldName);
							//判断父是否是Packagevo
							if(parenVo!=null){
								Class clazz = field.getType();
								AnnotationPackageVo childPackageVo  = 
	                               (AnnotationPackageVo)clazz.getAnnotation(AnnotationPackageVo.class);
								// A parent whose declared type is a package is marked recursively;
								// a plain parent VO is marked directly.
								if(childPackageVo!=null){
									setPackageAllChange(parenVo);
								}else{
									((AbstractTableVo)parenVo).setAllChange();
								}
							}
						}
						AnnotationPackageVoFK fkAnno = field.getAnnotation(AnnotationPackageVoFK.class);
						if(fkAnno!=null){
							Object childVo =  (Object) Beans.reflectUtil.getFieldValue(vo, fieldName);
							if(childVo!=null){
								Class genericClazz = null;
								// Child fields must be Lists with a declared element type, as in
								// deleteChildrenVo; otherwise SQLException names the field.
								if (field.getType().isAssignableFrom(List.class)) {
					                if (field.getGenericType() instanceof ParameterizedType) {    
					                    ParameterizedType pt = (ParameterizedType) field.getGenericType();    
					                    genericClazz = (Class) pt.getActualTypeArguments()[0];
					                    AnnotationPackageVo childPackageVo  = 
					                                      (AnnotationPackageVo)genericClazz.getAnnotation(AnnotationPackageVo.class);
					                   if(childPackageVo==null){
					                   	for(Object tvo:(List)childVo){
					                   		((AbstractTableVo)tvo).setAllChange();
					                   	}
					                   }else{
					                   	for(Object temp:(List)childVo){
					                   		setPackageAllChange(temp);
					                   	}
					                   }
					                }else{
					                	throw new SQLException(entry.getKey() + "属性不是list或list的泛型是基本类型");
					                }
					            }else{
					            	throw new SQLException(entry.getKey() + "属性不是list或list的泛型是基本类型");
					            }
							}
							
						}
					}
				}
				
			} catch (Exception e) {
				logger.error(e);
				throw new SQLException(e);
			}
		}else{
			throw new SQLException(vo.getClass().getName()+"不是一个packagevo");
		}
		
	}

	/**
	 * 保存父表数据
	 * @param conn
	 * @param vo
	 * @param parentsMap
	 * @throws SQLException
	 * @throws IOException
	 */
	private static void saveParentsVo(Connection conn,Object vo,Map<String,Object> parentsMap) throws SQLException, IOException{
		// Each parent is saved as a nested package or as a single VO by its declared type. Plain
		// VOs are marked fully changed first, so whichever of insert or update save picks gets
		// every field.
		for(Map.Entry<String, Object> entry:parentsMap.entrySet()){
			
			AllMethodFieldVo thisMethodAndField = Beans.reflectUtil.getAllMethodAndField(vo.getClass(), false);
			Map<String, Field> fields = thisMethodAndField.getFields();
			Field field = fields.get(entry.getKey());
			Class clazz = field.getType();
			AnnotationPackageVo childPackageVo  = 
                           (AnnotationPackageVo)clazz.getAnnotation(AnnotationPackageVo.class);
			if(childPackageVo!=null){
				savePackageVo(conn, entry.getValue());
			}else{
				AbstractTableVo abstractSourceVo = (AbstractTableVo)entry.getValue();
				abstractSourceVo.setAllChange();
				save(conn, abstractSourceVo);
			}
		}
	}
	/**
	 * 保存packageVo中的sourceVo
	 * @param conn
	 * @param vo
	 * @param sourceVo
	 * @throws SQLException
	 * @throws IOException
	 */
	private static void saveSourceVo(Connection conn,Object vo,Object sourceVo) throws SQLException, IOException{
		// A missing source VO stops the save after the parents have already been written.
		if(sourceVo==null){
			throw new SQLException(vo.getClass().getName()+"是null");
		}
		AbstractTableVo abstractSourceVo = 
                 (AbstractTableVo)sourceVo;
		abstractSourceVo.setAllChange();
		save(conn, abstractSourceVo);
	}
	
	/**
	 * 保存子表数据
	 * @param conn
	 * @param vo
	 * @param childrenMap
	 * @throws SQLException
	 * @throws IOException
	 */
	private static void saveChildrenVo(Connection conn,Object vo,Map<String,Object> childrenMap) throws SQLException, IOException{
		for(Map.Entry<String, Object> entry:childrenMap.entrySet()){
			AllMethodFieldVo thisMethodAndField = Beans.reflectUtil.getAllMethodAndField(vo.getClass(), false);
			Map<String, Field> fields = thisMethodAndField.getFields();
			Field field = fields.get(entry.getKey());
			Class genericClazz = null;
			// Child lists follow the same type rules as in deleteChildrenVo. Plain elements are
			// marked fully changed and saved one by one, and package elements recurse through
			// savePackageVo.
			if (field.getType().isAssignableFrom(List.class)) {
                if (field.getGenericType() instanceof ParameterizedType) {    
                    ParameterizedType pt = (ParameterizedType) field.getGenericType();    
                    genericClazz = (Class) pt.getActualTypeArguments()[0];
                    AnnotationPackageVo childPackageVo  = 
                                      (AnnotationPackageVo)genericClazz.getAnnotation(AnnotationPackageVo.class);
                   if(childPackageVo==null){
                   	for(Object tvo:(List)entry.getValue()){
                   		AbstractTableVo abstractSourceVo = (AbstractTableVo)tvo;
                   		abstractSourceVo.setAllChange();
                   		save(conn, abstractSourceVo);
                   	}
                   }else{
                   	for(Object packageVo:(List)entry.getValue()){
                   		savePackageVo(conn,packageVo);
                   	}
                   }
                }else{
                	throw new SQLException(entry.getKey() + "属性不是list或list的泛型是基本类型");
                }
            }else{
            	throw new SQLException(entry.getKey() + "属性不是list或list的泛型是基本类型");
            }
		}
	}

	/**
	 * 从packageVo中找到sourceVo，返回最后对应的sourceVo
	 * @param vo
	 * @return
	 * @throws DaoException
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws SQLException
	 */
	private static Object findSourceVo(Connection conn,Object vo,String tableName) throws DaoException, ClassNotFoundException, InstantiationException, IllegalAccessException, SQLException {
		Object result = Class.forName(VoReflectCache.getClassName(tableName)).newInstance(); 
		// The source row is reloaded by its own primary key. The result is null when the key does
		// not match exactly one row.
		result = findByVo(conn, (AbstractTableVo)vo);
		return result;
	}
	
	/**
	 * 根据传入的条件返回fkList
	 * @param conn
	 * @param vo
	 * @param genericClazz
	 * @param annotation
	 * @param parentTableName 
	 * @return
	 * @throws Exception 
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static List<Object> findFkList(Connection conn, Object vo,
			Class genericClazz, AnnotationPackageVoFK annotation, String parentTableName) throws Exception{
		// The annotation on the child-list field supplies the child table, the join columns on
		// both sides, an optional order, extra where text with JSON parameters, or a custom loader
		// class.
		String childTableName  = annotation.childTableName();//子表的名字
		String childFieldName = annotation.childFieldName();//子表的字段名
		String parentFieldName = annotation.parentFieldName();//父表的字段名
		String orderByName = annotation.orderBy();//排序的字段名
		String whereName = annotation.where();//where sql语句
		String paramsName = annotation.params();//参数名
		String fkDealClass = annotation.fkDealClass();//自己实现fk数据的方法
		Class clazz = Class.forName(VoReflectCache.getClassName(childTableName));
		List temp = new ArrayList();
		// Without a custom loader, the parent column is resolved to its Java field through the
		// parent class's reflection entry, and that field's value is read from the source VO.
		if(Beans.strUtil.isEmpty(fkDealClass)){
			Class parentClazz = Class.forName(VoReflectCache.getClassName(parentTableName));
			DaoBeans.voReflectCache();
			ColumnReflectVo columnReflectVo = (ColumnReflectVo) VoReflectCache.get(parentClazz).getFieldInfo().get(parentFieldName);
			if(columnReflectVo==null){
				throw new SQLException(parentTableName+"没有找到字段"+parentFieldName);
			}
			// getValueName gives the Java field name behind the parent column. An empty name means
			// the value cannot be read, so the lookup fails.
			String fieldValueName = columnReflectVo.getValueName();
			if(Beans.strUtil.isEmpty(fieldValueName)){
				throw new SQLException(parentClazz+"没有找到属性"+fieldValueName);
			}
			
			Object mainFieldValue = Beans.reflectUtil.getFieldValue(vo, fieldValueName);
			// The value is turned into text with String.valueOf before the emptiness test. An
			// empty key means there are no children, and the method returns null instead of a
			// list.
			if(Beans.strUtil.isEmpty(String.valueOf(mainFieldValue))){
				return null;
			}
			AbstractSearchVo svo = new AbstractSearchVo();
			// The extra where text is parsed into the search first. params must be a JSON object,
			// and each key becomes a map entry; for example {"a":1} gives a→1.
			if(Beans.strUtil.isNotEmpty(whereName)){
				Map<String,Object> params = new HashMap<String, Object>();
				if(Beans.strUtil.isNotEmpty(paramsName)){
					JSONObject jsonMap = JSONObject.fromObject(paramsName);
					Iterator<String> iter = jsonMap.keys();
					while(iter.hasNext()){
						String key = (String)iter.next();
						params.put(key, jsonMap.get(key));
					}
				}
				svo.parserSql(whereName, params);
			}
			// andTerms adds the join condition, child column equal to the parent value, to
			// whatever parserSql set up. The optional orderBy then sets the sort.
			svo.andTerms(childFieldName, EnumSqlOperator.eq, mainFieldValue);
			if(Beans.strUtil.isNotEmpty(orderByName)){
				svo.setOrderby(orderByName);
			}
	
			temp = DbDaoUtil.queryBySvo(conn, clazz, svo);
		}else{
			// When fkDealClass is set, that class is built with its no-argument constructor, given
			// the source VO and asked for the list. The where, params and orderBy settings are
			// then not used.
			Class fkDealClazz = Class.forName(fkDealClass);
			AbstractPackageFkClass packageFkClzz = (AbstractPackageFkClass)fkDealClazz.newInstance();
			packageFkClzz.setSourceVo(vo);
			temp = packageFkClzz.query();
		}
		AnnotationPackageVo childPackageVo  = 
                      (AnnotationPackageVo)genericClazz.getAnnotation(AnnotationPackageVo.class);
		// Plain element types get the rows as loaded. For package element types, the annotation's
		// tablename must equal childTableName, and each row is expanded into a full package.
		if(childPackageVo==null){
			return temp;
		}else{
			if(!childPackageVo.tablename().equals(childTableName)){
				throw new SQLException("childTableName和vo类上的tablename不相同："+
						childPackageVo.tablename()+"和"+childTableName);
			}else{
				List<Object> resultList = new ArrayList<Object>();
				for(Object tableVo:temp){
					Object obj = genericClazz.newInstance();
					AllMethodFieldVo thisMethodAndField = Beans.reflectUtil.getAllMethodAndField(genericClazz, false);
					Map<String, Field> fields = thisMethodAndField.getFields();
					Object sourceVo = null;
					for(Map.Entry<String, Field> entry : fields.entrySet()){
						AnnotationPackageVoSourceVo sourceVoAnno = entry.getValue().getAnnotation(AnnotationPackageVoSourceVo.class);
						if(sourceVoAnno!=null){
							Beans.reflectUtil.setFieldValue(obj, entry.getKey(),tableVo);
						}
					}
					// Each row is put into the source field of a new package instance and expanded
					// by findPackageByVo, which recurses through that package's own relations. A
					// row that no longer matches exactly one record adds null.
					resultList.add(findPackageByVo(conn, obj));
					
				}
				return resultList;
			}
		}
	}
	
	/**
	 * 找到PkVo
	 * @param conn
	 * @param vo
	 * @param parentClazz
	 * @param annotation
	 * @param childTableName 
	 * @return
	 * @throws ClassNotFoundException
	 * @throws DaoException
	 * @throws SecurityException
	 * @throws IllegalArgumentException
	 * @throws NoSuchFieldException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 * @throws SQLException
	 * @throws ParseException 
	 * @throws InstantiationException 
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static Object findPkVo(Connection conn, Object vo,
			Class parentClazz, AnnotationPackageVoPK annotation, String childTableName) throws ClassNotFoundException, DaoException, SecurityException, IllegalArgumentException, 
			NoSuchFieldException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, SQLException, ParseException, InstantiationException {
		// This is the parent-side counterpart of findFkList. The child column of the current table
		// is resolved to its Java field, its value is read from the source VO, and the parent
		// table is searched for parentFieldName equal to that value.
		String parentTableName = annotation.parentTableName();
		String childFieldName = annotation.childFieldName();//子表的字段名
		String parentFieldName = annotation.parentFieldName();//父表的字段名
		Class clazz= Class.forName(VoReflectCache.getClassName(parentTableName));
		Class childClazz = Class.forName(VoReflectCache.getClassName(childTableName));
		DaoBeans.voReflectCache();
		ColumnReflectVo columnReflectVo = (ColumnReflectVo) VoReflectCache.get(childClazz).getFieldInfo().get(childFieldName);
		if(columnReflectVo==null){
			throw new SQLException(childTableName+"没有找到字段"+parentFieldName);
		}
		String fieldValueName = columnReflectVo.getValueName();
		if(Beans.strUtil.isEmpty(fieldValueName)){
			throw new SQLException(childClazz+"没有找到属性"+fieldValueName);
		}
		
		Object mainFieldValue = Beans.reflectUtil.getFieldValue(vo, fieldValueName);
		// A null or empty child value means there is no parent, so null is returned without a
		// query.
		if(mainFieldValue==null||Beans.strUtil.isEmpty(String.valueOf(mainFieldValue))){
			return null;
		}
		AbstractSearchVo svo = new AbstractSearchVo();
		svo.andTerms(parentFieldName, EnumSqlOperator.eq, mainFieldValue);
		List temp = DbDaoUtil.queryBySvo(conn, clazz, svo);
		Object tableVo = null;
		// Only the first matching parent row is used. If none match, the result is null.
		if(temp.size()>0){
			tableVo = temp.get(0);
			AnnotationPackageVo parentPackageVo  = 
                      (AnnotationPackageVo)parentClazz.getAnnotation(AnnotationPackageVo.class);
			if(parentPackageVo==null){
				return tableVo;
			}else{
				// A package parent must carry the same table name as parentTableName. Its row is
				// then wrapped in a new package and expanded recursively, as in findFkList.
				if(!parentPackageVo.tablename().equals(parentTableName)){
					throw new SQLException("childTableName和vo类上的tablename不相同："+
							parentPackageVo.tablename()+"和"+parentTableName);
				}else{
					Object obj = parentClazz.newInstance();
					AllMethodFieldVo thisMethodAndField = Beans.reflectUtil.getAllMethodAndField(parentClazz, false);
					Map<String, Field> fields = thisMethodAndField.getFields();
					Object sourceVo = null;
					for(Map.Entry<String, Field> entry : fields.entrySet()){
						AnnotationPackageVoSourceVo sourceVoAnno = entry.getValue().getAnnotation(AnnotationPackageVoSourceVo.class);
						if(sourceVoAnno!=null){
							Beans.reflectUtil.setFieldValue(obj, entry.getKey(),tableVo);
						}
					}
					return findPackageByVo(conn, obj);
				}
			}
		}else{
			return null;
		}
		
	}
	
	


	/**
	 * 根据查询条件svo从数据库查询相应的一条记录 <br/>
	 * 如果存在多个符合条件的记录，则系统会对结果集进行排序，然后取最前面的一条
	 * 
	 * @param conn
	 * @param clazz
	 * @param svo
	 * @throws Exception
	 */
	public static <T> T findBySvo(Connection conn, Class<T> clazz, AbstractSearchVo svo) throws SQLException {

		// The page size is set on the caller's svo before the query, so the change stays on that
		// object after the call.
		svo.setPageSize(1);
		List<T> result = null;

		try {
			// Without an explicit order, the first primary-key column is used, so the row returned
			// is fixed by the key order. A class that is not registered, or has no primary key, is
			// refused.
			if (Beans.strUtil.isEmpty(svo.getOrderby())) {
				if(VoReflectCache.get(clazz)==null){
					throw new DaoException("无法找到类 {1} 的表信息",clazz.getName());
				}
				if (VoReflectCache.get(clazz).getPriList().size()<=0) {
					throw new DaoException("表 {1} 的主键信息不存在",VoReflectCache.get(clazz).getTableName());
				}
				svo.setOrderby((String) VoReflectCache.get(clazz).getPriList().get(0));
			}

			result = queryBySvo(conn, clazz, svo);
			// No match gives null; otherwise the first row of the ordered result is returned.
			if (result.size() == 0)
				return null;
			return result.get(0);
		}catch(DaoException e){
			logger.error(e);
			throw new SQLException(e);
		} 
	}
	

	/**
	 * 根据primary的Key查找表内唯一的记录 (没有锁的问题) 目前仅支持单列作为primary key的查询
	 * @param <T>
	 * @param conn
	 * @param c
	 * @param param
	 * @return
	 */
	public static <T extends AbstractTableVo> T findByIdFormOnePri(Connection conn, String tablename, Class<T> c, Object param) throws SQLException {
		AbstractTableVo<T> result = null;
		
		
		VoReflectVo rc = VoReflectCache.get(c);
		
		try {
			// Same steps as findByKey, except the given tablename is always passed to findByVo,
			// even when it is empty.
			if(rc.getPriList().size()!=1){
				throw new SQLException("这个方法仅支持主键的数据表");
			}
			String fieldname = (String) rc.getPriList().get(0);
			ColumnReflectVo fi = (ColumnReflectVo) rc.getFieldInfo().get(fieldname);
			T obj = (T)c.newInstance();
			fi.getSetMethod().invoke(obj, param);
			
			result = findByVo(conn, tablename,obj);
			
			return (T)result;
			
		} catch (Exception e) {
			logger.error(e);
			throw new SQLException(e);
		}

	}
	

	/**
	 * 用指定的表名和vo插入数据，表名会转为小写
	 * 
	 * @param conn
	 * @param tableName
	 * @param tvo
	 * @throws SQLException
	 * @throws IOException
	 */
	public static void insert(Connection conn, String tableName, AbstractTableVo tvo) throws SQLException, IOException {
		
		// The column map is whatever get_Changed returns, so the columns written depend on what
		// the VO has recorded as changed.
		Map<String, Object> data = tvo.get_Changed();
		BaseAdapter ad;
		ad = DbDaoUtil.getAdapter(conn);
		// The table name is lower-cased for both the insert and the cache invalidation, so
		// "T_USER" becomes "t_user". The update and delete paths use the name as given.
		String tn = tableName.toLowerCase();
		ad.insert(conn, tn, data);
		invalidateCacheByVo(tn,tvo);
	}
	
	public static void insert(Connection conn, AbstractTableVo tvo) throws SQLException, IOException {
		// The table comes from the VO class's reflection entry, then the lower-casing insert runs.
		VoReflectVo rc = VoReflectCache.get(tvo.getClass());
		insert(conn, rc.getTableName(), tvo);
	}
	
	/**
	 * 快速新增
	 * 
	 * @param conn
	 * @param tablename
	 * @param data
	 * @throws Exception
	 */
	public static void insert(Connection conn, String tablename, Map<String, Object> data) throws SQLException, IOException {
		BaseAdapter adapter = DbDaoUtil.getAdapter(conn);
		// The map's keys are used as column names and the table name as given; no cache entry is
		// cleared on this path.
		adapter.insert(conn, tablename, data);
	}


	
	
	/**
	 * 执行查询并将结果按指定类型封装在返回集合中
	 * @param conn
	 * @param sql
	 * @param param
	 * @throws Exception
	 */
	public static <T> List<T> queryBySql(Connection conn, Class<T> c, String sql, Object... param) throws SQLException {
		Beans.dbUtil.getConnType(conn);
		List<T> result = null;

		BaseAdapter ad = DbDaoUtil.getAdapter(conn);
		
		try {
			// The adapter runs the statement and maps each row to type c; countBySql relies on
			// this with Map.class. Only DaoException is converted here, and SQLException passes
			// through.
			result = ad.query( conn, c, sql, param);
			return result;

		} catch (DaoException e) {
			throw new SQLException(e);
		} 
	}
	
	/**
	 * 根据SQLId和参数 查询结果<br/>
	 * 参数为MAP<br/>
	 * 用提供的MAP进行SQL语句的条件组装（例如根据提供的参数是否还需要对应条件查询等）
	 * @param sqlId
	 * @param param
	 * @throws Exception
	 */
	public static <T> List<T> queryBySqlId(Connection conn, Class<T> clazz,String sqlId, Map<String, Object> param) throws DaoException, SQLException {
		// The configured statement is resolved by id, and param may decide which conditions it
		// includes, before running through queryBySql.
		SqlVo sqlvo = SqlConfigUtil.getSqlVoBySqlId(sqlId, param);
		return queryBySql(conn, clazz, sqlvo.getSql(), sqlvo.getParam().toArray());
	}

	/**
	 * 根据动态sql和参数进行查询
	 * 
	 * @param sql
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static <T> List<T> queryBySqlMap(Connection conn, Class<T> clazz,String sql, Map<String, Object> param) throws DaoException, SQLException {
		// Same as queryBySqlId, with the dynamic SQL text given directly instead of an id.
		SqlVo sqlvo = SqlConfigUtil.getSqlVoBySql(sql, param);
		return DbDaoUtil.queryBySql(conn, clazz, sqlvo.getSql(), sqlvo.getParam().toArray());
	}


	/**
	 * 根据SelectorVo进行查询 优先采用
	 * 
	 * @param conn 
	 * 数据库连接      
	 * @param <T>
	 * 类声明
	 * @param c 
	 * 根据c中的注解声明自动创建sql，并进行查询。
	 * @return
	 * @throws SQLException
	 */
	public static <T> List<T> queryBySvo(Connection conn, Class<T> c, AbstractSearchVo svo) throws SQLException {
		List<T> result = new ArrayList<T>();
		
		BaseAdapter ad = DbDaoUtil.getAdapter(conn);

		try {
			// The adapter builds the full select for class c from svo. queryBySql then maps the
			// rows to c.
			SqlVo sqlvo = ad.getSelectSqlVo(c, svo);
			result =  DbDaoUtil.queryBySql(conn, c, sqlvo.getSql(), sqlvo.getParam().toArray());
			return result;

		} catch (Exception e) {
			logger.error(e);
			throw new SQLException(e);
		}
	}

	/**
	 * 根据selsetorVo进行搜索 查询数据并将记录总数一并返回
	 * 
	 * @param conn
	 * @param svo
	 * @return
	 * @throws SQLException
	 */
	public static <T> SearchResultVo<T> search(Connection conn, Class<T> c, AbstractSearchVo svo) throws SQLException {

		SearchResultVo<T> result = new SearchResultVo<T>();

		BaseAdapter ad = DbDaoUtil.getAdapter(conn);

		try {
			// The rows and the total come from two statements built from the same class and svo.
			// recordCount reflects the conditions, not the size of the returned list.
			SqlVo sqlvo = ad.getSelectSqlVo(c, svo);
			List<T> temp = queryBySql(conn, c, sqlvo.getSql(), sqlvo.getParam().toArray());
			result.setResult(temp);
			result.setRecordCount(countBySvo(conn, c, svo));
			return result;
		} catch (Exception e) {
			logger.error(e);
			throw new SQLException(e);
		}

	}
		
	
	//===================这里是保存


	/**
	 * 保存数据到数据库中
	 * 
	 * @param conn
	 * @param tableName
	 * @param tvo
	 * @return
	 * @throws SQLException
	 * @throws IOException
	 */
	public static EnumDaoSaveOpResult save(Connection conn, String tableName, AbstractTableVo tvo) throws SQLException, IOException {
	
		EnumConnectionType dbtype = Beans.dbUtil.getConnType(conn);
		
		
		EnumDaoSaveOpResult result = EnumDaoSaveOpResult.insert;
		SqlVo sqlvo = new SqlVo();
		BaseAdapter ad = DbDaoUtil.getAdapter(conn);
		// This is an upsert by primary key. A count of 0 inserts the VO; any other count updates
		// the rows matching the key's where clause. For example, if id=7 is absent it is inserted,
		// and if present the row is updated with where on id.
		long c = countByPri(conn, tableName, tvo);
		try {
			sqlvo = ad.getSelectVoById(dbtype, tableName, tvo);
		} catch (Exception e) {
			logger.error(e);
			throw new SQLException(e);
		}
		if (c == 0) {
			// The insert clears the cache under the lower-cased table name; the update branch
			// clears it under the name as given.
			DbDaoUtil.insert(conn, tableName, tvo);
			result = EnumDaoSaveOpResult.insert;
		} else {
			DbDaoUtil.updateByWhere(conn, tableName, tvo, sqlvo.getWhere(), sqlvo.getParam().toArray());
			//清理主键对应的缓存
			invalidateCacheByVo(tableName,tvo);
			result = EnumDaoSaveOpResult.update;
		}
		return result;

	}	
	/**
	 * 使用默认的保存方法，如果存在就更新，如果不存在就插入
	 * 
	 * @param conn
	 * @param tvo
	 * @return
	 * @throws SQLException
	 * @throws IOException
	 */
	public static EnumDaoSaveOpResult save(Connection conn, AbstractTableVo tvo) throws SQLException, IOException {
		VoReflectVo rc = VoReflectCache.get(tvo.getClass());
		return save(conn, rc.getTableName(), tvo);
	}
	
	/**
	 * 保存数据到表中
	 * 
	 * @param conn
	 * @param tableName
	 * @param data
	 * @return
	 * @throws SQLException
	 * @throws IOException
	 */
	public static EnumDaoSaveOpResult saveByMap(Connection conn, String tableName, Map<String,Object> data) throws SQLException, IOException {
		
		Beans.dbUtil.getConnType(conn);
		
		EnumDaoSaveOpResult result = EnumDaoSaveOpResult.insert;

		//计算主键是否存在
		long c = countByMap(conn, tableName, data);
		// A row absent by key is inserted from the whole map. A present row is updated through
		// updateByMap, which removes the key columns from data.
		if (c == 0) {
			insert(conn, tableName, data);
			result = EnumDaoSaveOpResult.insert;
		} else {
			updateByMap(conn, tableName, data);
			result = EnumDaoSaveOpResult.update;
		}
		return result;
		
	}

	/**
	 * 根据SelectorVo中的条件自动生成where条件来更新数据
	 * 
	 * @param conn 
	 * 数据库连接
	 * @param tableName
	 * 表名
	 * @param tvo
	 * vo
	 * @param svo
	 * @throws SQLException
	 * @throws IOException
	 */
	public static void updateBySvo(Connection conn, String tableName, AbstractTableVo tvo, AbstractSearchVo svo) throws SQLException, IOException {
		BaseAdapter ad = getAdapter(conn);
		SqlVo sqlvo = new SqlVo();
		
		try {
			// Only the where clause and parameters of the generated select are used. tvo's changed
			// fields become the update's columns.
			sqlvo = ad.getSelectSqlVo(tvo.getClass(), svo);
		} catch (Exception e) {
			logger.error(e);
			throw new SQLException(e);
		}
		
		updateByWhere(conn, tableName, tvo, sqlvo.getWhere(), sqlvo.getParam().toArray());
		
	}

	/**
	 * 同上，tableName取自tvo对应的表名
	 * 
	 * @param conn
	 * @param tvo
	 * @param svo
	 * @throws SQLException
	 * @throws IOException
	 */
	public static void updateBySvo(Connection conn, AbstractTableVo tvo, AbstractSearchVo svo) throws SQLException, IOException {
		BaseAdapter ad = getAdapter(conn);
		SqlVo sqlvo = new SqlVo();
		// The table name comes from tvo's reflection entry; otherwise this matches the overload
		// above.
		VoReflectVo rc = VoReflectCache.get(tvo.getClass());
		try {
			sqlvo = ad.getSelectSqlVo(tvo.getClass(), svo);
		} catch (Exception e) {
			logger.error(e);
			throw new SQLException(e);
		}

		updateByWhere(conn, rc.getTableName(), tvo, sqlvo.getWhere(), sqlvo.getParam().toArray());
	}
	
	/**
	 * 根据主键来更新数据<br/>
	 * 主键字段不会被更新<br/>
	 * 
	 * @param conn
	 * @param tableName
	 * @param tvo
	 * @throws SQLException
	 * @throws IOException
	 */
	public static void updateByVo(Connection conn, String tableName, AbstractTableVo tvo) throws SQLException, IOException {
		
		EnumConnectionType dbtype = Beans.dbUtil.getConnType(conn);
		SqlVo sqlvo = new SqlVo();
		BaseAdapter ad = DbDaoUtil.getAdapter(conn);
		try {
			// The where clause and its parameters are built from tvo's key values before the key
			// names are taken out of the changed map below.
			sqlvo = ad.getSelectVoById(dbtype, tableName, tvo);
		} catch (Exception e) {
			logger.error(e);
			throw new SQLException(e);
		}
		
		VoReflectVo rc = VoReflectCache.get(tvo.getClass());
		
		List<String> prilist = rc.getPriList();

		//去掉主键声明的字段
		for(String pname : prilist){
			// Each primary-key name is removed from the map get_Changed returns, and updateByWhere
			// calls get_Changed again. The key columns are left out of the update only if both
			// calls return the VO's own map.
			tvo.get_Changed().remove(pname);
		}
		updateByWhere(conn, tableName, tvo, sqlvo.getWhere(), sqlvo.getParam().toArray());
		//清理主键对应的缓存
		invalidateCacheByVo(tableName,tvo);
	}
	

	/**
	 * 同上，tablename取自tvo对应的表名
	 * 
	 * @param conn
	 * @param tvo
	 * @throws SQLException
	 * @throws IOException
	 */
	public static void updateByVo(Connection conn, AbstractTableVo tvo) throws SQLException, IOException {
		VoReflectVo rc = VoReflectCache.get(tvo.getClass());
		updateByVo(conn, rc.getTableName(), tvo);
	}
	
	
	/**
	 * 根据查询条件更新数据库
	 * 
	 * @param conn 
	 * 
	 * @param tableName 
	 * 表名
	 * @param tvo
	 * 
	 * @param conditionSql
	 * 
	 * @param params
	 * @throws SQLException
	 * @throws IOException
	 */
	public static void updateByWhere(Connection conn, String tableName, AbstractTableVo tvo, String conditionSql, Object... params) throws SQLException, IOException {
		
		// The changed-field map supplies the columns to set. conditionSql and params form the
		// where clause.
		Map<String, Object> data = tvo.get_Changed();
		BaseAdapter ad = DbDaoUtil.getAdapter(conn);

		try {
			ad.update(conn, tableName, data, conditionSql, params);
		}catch(Throwable t){
			
			// On any failure, including Errors, the where text, the column map and the parameters
			// are printed to standard output before the stack trace. The throwable is then
			// rethrown wrapped in SQLException.
			String p = "";
			for(Object object:params){
				p = p + object +";";
			}
			System.out.println("conditionSql%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%:"+conditionSql);
			System.out.println("data::"+Beans.debugUtil.showMap(data,0));
			System.out.println("params::"+p);
			t.printStackTrace();
			throw new SQLException(t);
		}
	}

	/**
	 * 同上，tableName取自tvo对应的表名
	 * 
	 * @param conn
	 * @param tvo
	 * @param conditionSql
	 * @param params
	 * @throws SQLException
	 * @throws IOException
	 */
	public static void updateByWhere(Connection conn, AbstractTableVo tvo, String conditionSql, Object... params) throws SQLException, IOException {
		
		Map<String, Object> data = tvo.get_Changed();
		BaseAdapter ad = getAdapter(conn);
		VoReflectVo rc = VoReflectCache.get(tvo.getClass());
		// Unlike the overload above, adapter exceptions pass through unwrapped and nothing is
		// printed.
		ad.update(conn, rc.getTableName(), data, conditionSql, params);
	}
	
	/**
	 * 根据查询条件更新表内数据
	 * 
	 * @param conn
	 * @param tablename
	 * @param data
	 * @param conditionSql
	 * @param params
	 * @throws Exception
	 */
	public static void updateByWhere(Connection conn, String tablename, Map<String, Object> data, String conditionSql, Object... params) throws SQLException, IOException {
		
		BaseAdapter adapter = DbDaoUtil.getAdapter(conn);
		
		// The map's keys are the columns to set and conditionSql with params selects the rows. No
		// key columns are removed.
		adapter.update(conn, tablename, data, conditionSql, params);
	}

	/**
	 * 根据map 和表名更新数据表
	 * 
	 * @param conn
	 * @param tableName
	 * @param data
	 * @throws SQLException
	 * @throws IOException
	 */
	public static void updateByMap(Connection conn, String tableName, Map<String, Object> data) throws SQLException, IOException {
		
		EnumConnectionType dbtype = Beans.dbUtil.getConnType(conn);
		BaseAdapter adapter = DbDaoUtil.getAdapter(conn);
		TableStructVo tableStruts = null;
		SqlVo sqlvo = null;
		try{
			// Both the table structure and the key where clause come from the adapter's cached
			// metadata, with the key values taken from data.
			tableStruts = adapter.getTableStructByCache(conn, tableName);
			sqlvo = adapter.getSelectVoByPriFromTableStruts(dbtype, tableName, tableStruts, data);
		}catch(Exception ex){
			ex.printStackTrace();
			throw new IOException("表"+tableName+"获取sqlVo出错");
		}	

		// Primary-key columns are then removed from data itself, after the where clause has
		// captured their values, so the caller's map is changed. For example, {id:7, name:x}
		// updates only name, with where on id=7.
		List<ColumnVo> cols = tableStruts.getColumns();
		//去掉主键
		for(ColumnVo columnVo : cols){
			if(columnVo.isPk())
				data.remove(columnVo.getName());
		}
		
		adapter.update(conn, tableName, data, sqlvo.getWhere(), sqlvo.getParam().toArray());
	}

	/**
	 * 根据sqlId 返回原始的sql
	 * 
	 * @param sqlId
	 * @return
	 * @throws Exception
	 */
	public static String getSqlBySqlId(String sqlId) throws DaoException {
		// Returns the configured SQL text without resolving placeholders or parameters.
		return SqlConfigUtil.getSqlBySqlId(sqlId);
	}

	

	/**
	 * 返回表的属性信息
	 * 
	 * @param conn
	 * @param tablename
	 * @return
	 * @throws Exception
	 */
	public static TableStructVo getTableStruct(Connection conn, String tablename) throws Exception {
		BaseAdapter adapter = DbDaoUtil.getAdapter(conn);
		// Reads the structure through the adapter on each call. The ByCache variant below returns
		// the adapter's cached copy, which countByMap and updateByMap also use.
		return adapter.getTableStruct(conn, tablename);
	}
	public static TableStructVo getTableStructByCache(Connection conn, String tablename) throws Exception {
		BaseAdapter adapter = DbDaoUtil.getAdapter(conn);
		return adapter.getTableStructByCache(conn, tablename);
	}
	/**
	 * 根据diySql 查询所有表名<br/>
	 * 
	 * @param conn
	 * @throws Exception
	 */
	public static List<String> getAllTableName(Connection conn,String diySql) throws Exception {
		BaseAdapter adapter = DbDaoUtil.getAdapter(conn);
		// diySql is handed to the adapter, which decides how it is used to list table names.
		return adapter.getAllTableName(conn, diySql);
	}

	/**
	 * 根据数据库连接 返回数据库适配器对象 统一处理不同数据库sql的个性差异问题
	 * 
	 * @param conn
	 * @return
	 * @throws Exception
	 */
	public static BaseAdapter getAdapter(Connection conn) throws SQLException {
		EnumConnectionType dbtype = null;
		// Pool connections carry their database type, so no metadata lookup is needed. Any other
		// connection is asked through dbUtil.
		if(conn instanceof ConnectionXR){
			dbtype = ((ConnectionXR)conn).getConnType();
		}else if(conn instanceof ConnectionX){
			dbtype = ((ConnectionX)conn).getConnType();
		}else{
			dbtype = Beans.dbUtil.getConnType(conn);
		}
		// Every call creates a new adapter instance; no adapter is shared between calls in this
		// class.
		BaseAdapter result = null;
		switch (dbtype) {
		case mysql:
			result = new MysqlAdapter();
			break;
		case oracle:
			result = new OracleAdapter();
			break;
		case h2:
			result = new H2Adapter();
			break;
		default:
			// Any other database type is refused, with its name in the message.
			throw new SQLException("不支持的数据库类型 " + dbtype);
		}
		return result;
	}
	
	/**
	 * 获取操作的日志文本
	 * @param opname
	 * @param sql
	 * @param params
	 * @return
	 */
	public static String getLogString(String opname , String sql , Object... params){
		StringBuilder log = new StringBuilder();
		log.append(opname+" sql=【");
		log.append(sql);
		log.append("】");
		// Without parameters, only the operation name and SQL are written, as opname sql=【sql】.
		if(params.length>0){
			log.append(" 参数=【");
			for(int i=0;i<params.length;i++){
				Object o = params[i];
				String s = Beans.convertUtil.toString(o, "yyyy-MM-dd HH:mm:ss", true);
				
				// Dates are prefixed with java.util.date= so they can be told apart from plain
				// strings in the log.
				if( o instanceof Date) {
					s = "java.util.date="+s;
				}
				
				// Texts longer than 50 characters are cut to their first 50 followed by "...". For
				// example, a 60-character string logs as 53 characters. A null text is appended as
				// "null".
				if(s!=null && s.length()>50){
					s = s.substring(0, 50);
					s = s+"...";
				}
				log.append(s); 
				
				// Values are separated by commas, so two parameters converted to a and b give
				// 参数=【a,b】.
				if(i+1<params.length){
					log.append(",");
				}
			}
			log.append("】");
		}			
		
		return log.toString() ;
	}
	
	
}
