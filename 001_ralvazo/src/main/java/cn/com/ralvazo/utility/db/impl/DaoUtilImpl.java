/*
 * Implements IDaoUtil as a stateless facade that forwards every call to static helpers: DbDaoUtil
 * for SQL work, VoReflectCache for table mappings and SqlConfigUtil for SQL configuration. The
 * caller's Connection is passed through unchanged, and nothing in this class commits, rolls back
 * or closes it. Methods taking a List of parameters turn a null list into an empty array before
 * forwarding. The "Dynamic" varargs variants hand their array over as given, and the Map variants
 * forward the map. Schema and trigger methods call DaoBeans.dbDaoUtil() first and then use the
 * adapter that DbDaoUtil.getAdapter picks for the connection.
 */
package cn.com.ralvazo.utility.db.impl;

import cn.com.ralvazo.utility.db.DaoBeans;
import cn.com.ralvazo.utility.db.IDaoUtil;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.common.DaoException;
import cn.com.ralvazo.utility.db.impl.dao.common.VoReflectCache;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumDaoSaveOpResult;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumDaoTriggerType;
import cn.com.ralvazo.utility.db.impl.dao.util.DbDaoUtil;
import cn.com.ralvazo.utility.db.impl.dao.util.SqlConfigUtil;
import cn.com.ralvazo.utility.db.impl.dao.vo.CheckAkResultVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.CheckPkResultVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.CountFkResultVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.SearchResultVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.TableFkInfoVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.TableStructVo;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields, so one instance can be shared by any number of callers; any shared state lives
 * in the static helpers.
 */
public class DaoUtilImpl implements IDaoUtil {

	@Override
	public long countBySql(Connection conn, String sql, List<Object> param)
			throws SQLException {
		// A null list becomes an empty one so that toArray yields a zero-length array instead of
		// throwing; SQL without placeholders then runs with nothing bound.
		if(param == null){
			param = new ArrayList<Object>();
		}
		return DbDaoUtil.countBySql(conn, sql, param.toArray());
	}

	@Override
	public long countBySqlDynamic(Connection conn, String sql, Object... param)
			throws SQLException {
		// With no extra arguments Java passes an empty array; an explicit null array is forwarded
		// as null.
		return DbDaoUtil.countBySql(conn, sql, param);
	}

	@Override
	public long countBySqlId(Connection conn, String sqlId,
			Map<String, Object> param) throws DaoException, SQLException {
		// Takes an SQL id rather than SQL text; countBySqlMap below takes the text itself, both
		// with named map parameters.
		return DbDaoUtil.countBySqlId(conn, sqlId, param);
	}

	@Override
	public long countBySqlMap(Connection conn, String sql,
			Map<String, Object> param) throws DaoException, SQLException {
		return DbDaoUtil.countBySqlMap(conn, sql, param);
	}

	@Override
	public long countBySvo(Connection conn, Class clazz, AbstractSearchVo svo)
			throws SQLException {
		// Same as the next overload but with an explicit result class passed to DbDaoUtil.
		return DbDaoUtil.countBySvo(conn, clazz, svo);
	}

	@Override
	public long countBySvo(Connection conn, AbstractSearchVo svo)
			throws SQLException {
		return DbDaoUtil.countBySvo(conn, svo);
	}

	@Override
	public long countChildFkByVo(Connection conn,
			AbstractTableVo parentVo, TableFkInfoVo fkvo) throws SQLException,
			IOException, DaoException {
		// Counts rows of one child table referencing parentVo through the foreign key described by
		// fkvo.
		return DbDaoUtil.countChildFkByVo(conn, parentVo, fkvo);
	}

	@Override
	public <T extends AbstractTableVo> CountFkResultVo<T> countAllChildFk(
			Connection conn, String tableName, T vo) throws SQLException,
			IOException, DaoException {
		// Returns a per-child-table result object for the given parent table name.
		return DbDaoUtil.countAllChildFk(conn, tableName, vo);
	}

	@Override
	public PreparedStatement createPreparstatmentBySql(Connection conn,
			String sql, List<Object> param) throws SQLException {
		if(param == null){
			param = new ArrayList<Object>();
		}
		// The returned statement is left open here; the caller must close it, for instance with
		// close(Statement) in CommonDbUtil.
		return DbDaoUtil.createPreparstatmentBySql(conn, sql, param.toArray());
	}

	@Override
	public PreparedStatement createPreparstatmentBySqlDynamic(Connection conn,
			String sql, Object... param) throws SQLException {
		// Varargs counterpart of createPreparstatmentBySql, with no null-list conversion.
		return DbDaoUtil.createPreparstatmentBySql(conn, sql, param);
	}

	@Override
	public PreparedStatement createPreparstatmentBySqlId(Connection conn,
			String sqlId, Map<String, Object> param) throws SQLException,
			DaoException {
		return DbDaoUtil.createPreparstatmentBySqlId(conn, sqlId, param);
	}

	@Override
	public PreparedStatement createPreparstatmentBySqlMap(Connection conn,
			String sql, Map<String, Object> param) throws SQLException,
			DaoException {
		return DbDaoUtil.createPreparstatmentBySqlMap(conn, sql, param);
	}

	@Override
	public void delete(Connection conn, AbstractSearchVo svo)
			throws SQLException {
		// Deletes the rows matched by a search vo; the next overload deletes by a table vo
		// instead.
		DbDaoUtil.delete(conn, svo);
	}

	@Override
	public void delete(Connection conn, AbstractTableVo vo) throws SQLException {
		DbDaoUtil.delete(conn, vo);
	}

	@Override
	public void deletePackageVo(Connection conn, Object vo) throws SQLException,
			IOException {
		// Accepts any Object, unlike the AbstractTableVo-based methods.
		DbDaoUtil.deletePackageVo(conn, vo);
	}

	@Override
	public void excuteBySql(Connection conn, String sql, List<Object> param)
			throws SQLException {
		if(param == null){
			param = new ArrayList<Object>();
		}
		// Same null-list handling as countBySql.
		DbDaoUtil.excuteBySql(conn, sql, param.toArray());
	}

	@Override
	public void excuteBySqlDynamic(Connection conn, String sql, Object... param)
			throws SQLException {
		DbDaoUtil.excuteBySql(conn, sql, param);
	}

	@Override
	public void excuteBySqlId(Connection conn, String sqlId,
			Map<String, Object> param) throws DaoException, SQLException {
		DbDaoUtil.excuteBySqlId(conn, sqlId, param);
	}

	@Override
	public void excuteBySqlMap(Connection conn, String sql,
			Map<String, Object> param) throws DaoException, SQLException {
		DbDaoUtil.excuteBySqlMap(conn, sql, param);
	}

	@Override
	public <T extends AbstractTableVo> T findByKey(Connection conn,
			Class<T> clazz, Object key) throws SQLException {
		// Without a table name, DbDaoUtil works out the table from clazz; the next overload names
		// the table explicitly.
		return DbDaoUtil.findByKey(conn, clazz, key);
	}

	@Override
	public <T extends AbstractTableVo> T findByKey(Connection conn,
			String tablename, Class<T> clazz, Object key) throws SQLException {
		return DbDaoUtil.findByKey(conn, tablename, clazz, key);
	}

	@Override
	public <T extends AbstractTableVo> T findByVo(Connection conn,
			T vo) throws SQLException {
		// Lookup driven by the field values of vo itself.
		return DbDaoUtil.findByVo(conn, vo);
	}

	@Override
	public <T extends AbstractTableVo> T findByVo(Connection conn,
			String tablename, T vo) throws SQLException {
		return DbDaoUtil.findByVo(conn, tablename, vo);
	}

	@Override
	public <T> T findPackageByVo(Connection conn, T vo)
			throws SQLException {
		// The result is cast back to T unchecked, so a wrong type fails with ClassCastException at
		// the caller's assignment, not here.
		return (T)DbDaoUtil.findPackageByVo(conn, vo);
	}

	@Override
	public <T> T findBySvo(Connection conn, Class<T> clazz, AbstractSearchVo svo) throws SQLException{
		return DbDaoUtil.findBySvo(conn, clazz, svo);
	}

	@Override
	public void initTableMappingByFileName(String filename)
			throws Exception {
		// These init methods are static calls, so whatever mapping they load is not tied to this
		// instance.
		VoReflectCache.initByConfigFileByFileName(filename);
		
	}

	@Override
	public void initTableMappingByResName(String filename) throws Exception {
		VoReflectCache.initByConfigFileByResName(filename);
		
	}
	
	@Override
	public void initByPackage(String packageName) {
		VoReflectCache.initByPackage(packageName);
	}

	@Override
	public void initSqlConfigByFileName(String filename) throws Exception {
		// Both SQL config initializers pass the name straight to the same
		// SqlConfigUtil.initSqlConfig call.
		SqlConfigUtil.initSqlConfig(filename);
	}

	@Override
	public void initSqlConfigByResName(String filename)
			throws Exception {
		SqlConfigUtil.initSqlConfig(filename);
		
	}

	@Override
	public void insert(Connection conn, String tablename,
			AbstractTableVo vo) throws SQLException, IOException {
		// Inserts into the named table; the overload without a table name leaves the choice to
		// DbDaoUtil.
		DbDaoUtil.insert(conn, tablename, vo);
	}

	@Override
	public void insert(Connection conn, AbstractTableVo vo)
			throws SQLException, IOException {
		DbDaoUtil.insert(conn, vo);
	}
	
	@Override
	public void insert(Connection conn, String tablename, Map<String, Object> data)
			throws SQLException, IOException {
		// Map-based insert: column values come from data rather than from a vo.
		DbDaoUtil.insert(conn, tablename, data);
	}

	@Override
	public <T> List<T> queryBySql(Connection conn, Class<T> clazz, String sql,
			List<Object> param) throws SQLException {
		if(param== null){
			param = new ArrayList<Object>();
		}
		// Null list becomes an empty parameter array, as in countBySql.
		return DbDaoUtil.queryBySql(conn, clazz, sql, param.toArray());
	}

	@Override
	public <T> List<T> queryBySqlDynamic(Connection conn, Class<T> clazz,
			String sql, Object... param) throws SQLException {
		return DbDaoUtil.queryBySql(conn, clazz, sql, param);
	}

	@Override
	public <T> List<T> queryBySqlId(Connection conn, Class<T> clazz,
			String sqlId, Map<String, Object> param) throws DaoException,
			SQLException {
		// The SQL id and named map parameters are resolved inside DbDaoUtil.
		return DbDaoUtil.queryBySqlId(conn, clazz, sqlId, param);
	}

	@Override
	public <T> List<T> queryBySqlMap(Connection conn, Class<T> clazz,
			String sql, Map<String, Object> param) throws DaoException,
			SQLException {
		return DbDaoUtil.queryBySqlMap(conn, clazz, sql, param);
	}

	@Override
	public <T> List<T> queryBySvo(Connection conn, Class<T> clazz,
			AbstractSearchVo svo) throws SQLException {
		return DbDaoUtil.queryBySvo(conn, clazz, svo);
	}

	/**
	 * @see DbDaoUtil#search
	 */
	@Override
	public <T> SearchResultVo<T> search(Connection conn,
			Class<T> clazz, AbstractSearchVo svo) throws SQLException {
		// Unlike queryBySvo, returns a SearchResultVo wrapper rather than a plain list.
		return DbDaoUtil.search(conn, clazz, svo);
	}

	@Override
	public EnumDaoSaveOpResult save(Connection conn, String tablename,
			AbstractTableVo vo) throws SQLException, IOException {
		// The returned EnumDaoSaveOpResult comes straight from DbDaoUtil.save and is not inspected
		// here.
		return DbDaoUtil.save(conn, tablename, vo);
	}

	@Override
	public EnumDaoSaveOpResult save(Connection conn, AbstractTableVo vo)
			throws SQLException, IOException {
		return DbDaoUtil.save(conn, vo);
	}

	@Override
	public void savePackageVo(Connection conn, Object vo) throws SQLException,
			IOException {
		DbDaoUtil.savePackageVo(conn, vo);
	}

	@Override
	public void setPackageAllChange(Object vo) throws SQLException {
		// Needs no connection: it works on the vo only.
		DbDaoUtil.setPackageAllChange(vo);
	}

	@Override
	public void updateBySvo(Connection conn, String tablename,
			AbstractTableVo vo, AbstractSearchVo svo) throws SQLException,
			IOException {
		// Updates with values from vo the rows that svo matches.
		DbDaoUtil.updateBySvo(conn, tablename, vo, svo);
	}

	@Override
	public void updateBySvo(Connection conn, AbstractTableVo vo,
			AbstractSearchVo svo) throws SQLException, IOException {
		DbDaoUtil.updateBySvo(conn, vo, svo);
	}

	@Override
	public void updateByVo(Connection conn, String tablename,
			AbstractTableVo vo) throws SQLException, IOException {
		DbDaoUtil.updateByVo(conn, tablename, vo);
	}

	@Override
	public void updateByVo(Connection conn, AbstractTableVo vo)
			throws SQLException, IOException {
		DbDaoUtil.updateByVo(conn, vo);
	}

	@Override
	public void updateByWhere(Connection conn, String tablename,
			AbstractTableVo vo, String where, List<Object> param)
			throws SQLException, IOException {
		if(param == null){
			param = new ArrayList<Object>();
		}
		// Null list becomes an empty array; where is forwarded as raw SQL text.
		DbDaoUtil.updateByWhere(conn, tablename, vo, where, param.toArray());
	}

	@Override
	public void updateByWhere(Connection conn, AbstractTableVo vo,
			String where, List<Object> param) throws SQLException, IOException {
		if(param == null){
			param = new ArrayList<Object>();
		}
		DbDaoUtil.updateByWhere(conn, vo, where, param.toArray());
	}

	@Override
	public void updateByWhereDynamic(Connection conn, String tablename, 
			AbstractTableVo vo, String where,
			Object... param) throws SQLException, IOException {
		// Varargs form; the array reaches DbDaoUtil unchanged.
		DbDaoUtil.updateByWhere(conn, tablename, vo, where, param);
	}
	
	@Override
	public void updateByWhere(Connection conn, String tablename,
			  Map<String, Object> data, String conditionSql,
			Object... params) throws SQLException, IOException {
		// Map form of updateByWhere: column values come from data and the condition from
		// conditionSql with params.
		DbDaoUtil.updateByWhere(conn, tablename, data, conditionSql, params);
		
	}

	@Override
	public void updateByMap(Connection conn, String tableName,
			Map<String, Object> data) throws SQLException, IOException {
		DbDaoUtil.updateByMap(conn, tableName, data);
		
	}

	@Override
	public String getSqlBySqlId(String sqlId) throws DaoException {
		// Needs no connection, only the id.
		return DbDaoUtil.getSqlBySqlId(sqlId);
	}
	
	@Override
	public TableStructVo getTableStruct(Connection conn,
			String tablename) throws Exception {
		// Reads the structure each time; getTableStructByCache below goes through DbDaoUtil's
		// cached path.
		return DbDaoUtil.getTableStruct(conn, tablename);
	}

	@Override
	public TableStructVo getTableStructByCache(Connection conn,
			String tablename) throws Exception {
		return DbDaoUtil.getTableStructByCache(conn, tablename);
	}

	@Override
	public List<String> getAllTableName(Connection conn, String diySql)
			throws Exception {
		// The diySql text is forwarded untouched to DbDaoUtil.
		return DbDaoUtil.getAllTableName(conn, diySql);
	}

	@Override
	public CheckPkResultVo checkPk(Connection conn, String tableName,
			AbstractTableVo tvo) throws SQLException, IOException {
		
		// Primary-key check for tvo against the named table; checkAk below does the same for
		// alternate keys.
		return DbDaoUtil.checkPk(conn, tableName, tvo);
	}

	@Override
	public CheckAkResultVo checkAk(Connection conn,String tableName,
			AbstractTableVo tvo) throws SQLException, IOException {
		return DbDaoUtil.checkAk(conn, tableName, tvo);
	}
	
	@Override
	public void runDaoAfterCommitTrigger(Connection conn,
			AbstractTableVo vo, EnumDaoTriggerType triggerType)
			throws SQLException {
		DaoBeans.dbDaoUtil();
		// The value returned by DaoBeans.dbDaoUtil() is discarded; the adapter actually used is
		// the one DbDaoUtil.getAdapter selects for conn.
		DbDaoUtil.getAdapter(conn).runAfterCommitTrigger(conn, vo, triggerType);
	}

	@Override
	public boolean tableExist(Connection conn, String tableName)
			throws Exception {
		DaoBeans.dbDaoUtil();
		// Same adapter lookup as above, applied to a table-existence check.
		return DbDaoUtil.getAdapter(conn).tableExist(conn, tableName);

	}

	@Override
	public void createTable(Connection conn, Class c)
			throws Exception {
		DaoBeans.dbDaoUtil();
		// Creates the table from class c; the next overload also names the table.
		DbDaoUtil.getAdapter(conn).createTable(conn, c);

	}

	@Override
	public void createTable(Connection conn, Class c, String tableName)
			throws Exception {
		DaoBeans.dbDaoUtil();
		DbDaoUtil.getAdapter(conn).createTable(conn, c, tableName);
	}

	@Override
	public long countByMap(Connection conn, String tableName,
			Map<String, Object> data) throws SQLException, IOException {
		// Counts rows of tableName using the entries of data.
		return DbDaoUtil.countByMap(conn, tableName, data);
	}

	@Override
	public EnumDaoSaveOpResult saveByMap(Connection conn, String tableName,
			Map<String, Object> data) throws SQLException, IOException {
		// Map counterpart of save, returning DbDaoUtil's EnumDaoSaveOpResult unchanged.
		return DbDaoUtil.saveByMap(conn, tableName, data);
	}

}
