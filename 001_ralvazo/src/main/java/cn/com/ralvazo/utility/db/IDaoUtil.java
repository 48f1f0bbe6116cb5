/*
 * Declares the data-access contract over plain JDBC: counting, building PreparedStatements,
 * executing, querying, searching, inserting, updating, saving and deleting rows. It also covers
 * loading table-mapping and SQL configuration, reading table structure and creating tables. Most
 * methods take the caller's Connection as their first parameter, so the caller supplies the
 * connection. The SQL-driven operations come in parallel families. One form takes raw SQL with a
 * List of values, another takes the same with varargs, and two forms take an SQL id with a
 * named-parameter Map. The init methods take no Connection.
 */
package cn.com.ralvazo.utility.db;

import cn.com.ralvazo.utility.annotations.JavaDoc;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.common.DaoException;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumDaoSaveOpResult;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumDaoTriggerType;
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
import java.util.List;
import java.util.Map;

/**
 * <B>类名称：</B>IDaoUtil<BR>
 * <B>类描述：</B>Dao工具方法<BR>
 */
@JavaDoc(make = true)
public interface IDaoUtil {
	/**
	 * Raw-SQL form: the SQL text comes with its values as a List, and the result is a long count.
	 */
	public long countBySql(Connection conn, String sql, List<Object> fixtureArr) throws SQLException;

	/**
	 * Same arguments as countBySql, except that the values are passed as varargs so callers can
	 * write them inline.
	 */
	public long countBySqlDynamic(Connection conn, String sql, Object... fixtureArr) throws SQLException;

	/**
	 * Id form: the statement is named by sqlId and its values come from a Map keyed by name. It
	 * declares DaoException besides SQLException, which the raw-SQL forms do not.
	 */
	public long countBySqlId(Connection conn, String sqlId, Map<String, Object> map) throws DaoException, SQLException;
	
	/**
	 * Takes the same sqlId and Map arguments as countBySqlId and declares the same exceptions.
	 */
	public long countBySqlMap(Connection conn, String sqlId, Map<String, Object> map) throws DaoException, SQLException;

	/**
	 * This overload takes a Class along with the search VO, while the overload below takes only
	 * the search VO.
	 */
	public long countBySvo(Connection conn, Class clazz, AbstractSearchVo searchVo) throws SQLException;

	/**
	 * 
	 * 选择VO对应表，查询记录数
	 * @param conn
	 * @param searchVo
	 * @throws SQLException 
	 */
	public long countBySvo(Connection conn, AbstractSearchVo searchVo) throws SQLException;

	/**
	 * Counts for one foreign-key description and returns a single long. countAllChildFk below
	 * instead returns a CountFkResultVo typed by the VO.
	 */
	public long countChildFkByVo(Connection conn, AbstractTableVo vo, TableFkInfoVo fkInfo)
			throws SQLException, IOException, DaoException;

	<T extends AbstractTableVo> CountFkResultVo<T> countAllChildFk(Connection conn, String tableName, T vo)
			throws SQLException, IOException, DaoException;

	/**
	 * Counts in a named table from a Map of values, and declares IOException besides SQLException.
	 */
	public long countByMap(Connection conn, String tableName, Map<String, Object> map) throws SQLException, IOException;
	
	/**
	 * Returns a PreparedStatement built from raw SQL and a List of values, rather than a count or
	 * rows.
	 */
	public PreparedStatement createPreparstatmentBySql(Connection conn, String sql, List<Object> fixtureArr) throws SQLException;

	/**
	 * Varargs counterpart of createPreparstatmentBySql.
	 */
	public PreparedStatement createPreparstatmentBySqlDynamic(Connection conn, String sql, Object... fixtureArr) throws SQLException;

	/**
	 * Id form with a named-parameter Map, and it declares DaoException.
	 */
	public PreparedStatement createPreparstatmentBySqlId(Connection conn, String sqlId,
			Map<String, Object> params) throws SQLException, DaoException;

	/**
	 * Takes the same arguments and declares the same exceptions as createPreparstatmentBySqlId.
	 */
	public PreparedStatement createPreparstatmentBySqlMap(Connection conn, String sqlId, Map<String, Object> params) throws SQLException, DaoException;
	
	/**
	 * There are two delete overloads: this one selects by a search VO, the next by a table VO.
	 */
	public void delete(Connection conn, AbstractSearchVo searchVo) throws SQLException;

	public void delete(Connection conn, AbstractTableVo vo) throws SQLException;
	
	/**
	 * Takes the package VO as a plain Object, so the compiler checks no type for it.
	 */
	public void deletePackageVo(Connection conn, Object packagevo) throws SQLException, IOException;
	
	/**
	 * Executes with no return value. The four excuteBy forms follow the same argument styles as
	 * the countBy forms.
	 */
	public void excuteBySql(Connection conn, String sql, List<Object> fixtureArr) throws SQLException;

	public void excuteBySqlDynamic(Connection conn, String sql, Object... fixtureArr) throws SQLException;

	public void excuteBySqlId(Connection conn, String sqlId, Map<String, Object> map) throws DaoException, SQLException;

	public void excuteBySqlMap(Connection conn, String sqlId, Map<String, Object> map) throws DaoException, SQLException;

	/**
	 * Finds one table VO by key, with the result typed by clazz. The overload below adds an
	 * explicit table name.
	 */
	public <T extends AbstractTableVo> T findByKey(Connection conn, Class<T> clazz, Object pk) throws SQLException;

	/**
	 * 根据主键查询
	 * 
	 * @param conn
	 * @param tableName
	 * @param clazz
	 * @param pk
	 * @throws SQLException 
	 */
	public <T extends AbstractTableVo> T findByKey(Connection conn, String tableName, Class<T> clazz, Object pk) throws SQLException;

	/**
	 * The passed VO fixes the result type T.
	 */
	public <T extends AbstractTableVo> T findByVo(Connection conn, T vo) throws SQLException;

	public <T extends AbstractTableVo> T findByVo(Connection conn, String tableName, T vo) throws SQLException;
	
	/**
	 * Unlike findByVo, T has no bound here, so any object may be passed.
	 */
	public <T> T findPackageByVo(Connection conn, T emptyPackageVo) throws SQLException;

	/**
	 * 
	 * 选择VO对应表，获取一条记录
	 * 
	 * @param conn
	 * @param clazz
	 * @param searchVo
	 * @throws SQLException 
	 */
	public <T> T findBySvo(Connection conn, Class<T> clazz, AbstractSearchVo searchVo) throws SQLException;

	/**
	 * The init methods take no Connection and declare a bare Exception.
	 */
	public void initTableMappingByFileName(String fileNameRegular) throws Exception;
	
	public void initTableMappingByResName(String resName) throws Exception;

	/**
	 * Unlike the other init methods, this one declares no checked exception.
	 */
	public void initByPackage(String packageName);

	/**
	 * 根据文件夹名称通配符导入Sql配置文件
	 * @param fileNameRegular 文件夹名称通配符
	 * @throws Exception 
	 */
	public void initSqlConfigByFileName(String fileNameRegular) throws Exception;
	
	/**
	 * Resource-name counterpart of initSqlConfigByFileName.
	 */
	public void initSqlConfigByResName(String resName) throws Exception;

	/**
	 * There are three insert overloads: a VO with a table name, a VO alone, and a table name with
	 * a column Map.
	 */
	public void insert(Connection conn, String tableName, AbstractTableVo vo) throws SQLException, IOException;

	public void insert(Connection conn, AbstractTableVo vo) throws SQLException, IOException;

	public void insert(Connection conn, String tableName, Map<String, Object> map) throws SQLException, IOException;

	/**
	 * Returns a List of T. The argument styles match the countBy family.
	 */
	public <T> List<T> queryBySql(Connection conn, Class<T> clazz, String sql, List<Object> fixtureArr) throws SQLException;

	public <T> List<T> queryBySqlDynamic(Connection conn, Class<T> clazz, String sql, Object... fixtureArr) throws SQLException;

	public <T> List<T> queryBySqlId(Connection conn, Class<T> clazz, String sqlId, Map<String, Object> params) throws DaoException, SQLException;

	public <T> List<T> queryBySqlMap(Connection conn, Class<T> clazz, String sqlId, Map<String, Object> params) throws DaoException, SQLException;

	/**
	 * Returns a plain List, whereas search below returns a SearchResultVo.
	 */
	public <T> List<T> queryBySvo(Connection conn, Class<T> clazz, AbstractSearchVo searchVo) throws SQLException;

	public <T> SearchResultVo<T> search(Connection conn, Class<T> clazz, AbstractSearchVo searchVo) throws SQLException;

	/**
	 * The save methods return an EnumDaoSaveOpResult, whereas insert and update return void.
	 */
	public EnumDaoSaveOpResult save(Connection conn, String tableName, AbstractTableVo vo) throws SQLException, IOException;

	public EnumDaoSaveOpResult save(Connection conn, AbstractTableVo vo) throws SQLException, IOException;

	public EnumDaoSaveOpResult saveByMap(Connection conn, String tableName, Map<String, Object> map) throws SQLException, IOException;

	/**
	 * Like deletePackageVo, this takes the package VO as an Object.
	 */
	public void savePackageVo(Connection conn, Object packagevo) throws SQLException, IOException;

	/**
	 * Takes no Connection, yet declares SQLException.
	 */
	public void setPackageAllChange(Object packagevo) throws SQLException;

	/**
	 * Pairs a table VO with a search VO. The overload below omits the table name.
	 */
	public void updateBySvo(Connection conn, String tableName, AbstractTableVo vo, AbstractSearchVo searchVo) throws SQLException, IOException;

	public void updateBySvo(Connection conn, AbstractTableVo vo, AbstractSearchVo searchVo) throws SQLException, IOException;

	public void updateByVo(Connection conn, String tableName, AbstractTableVo vo) throws SQLException, IOException;

	public void updateByVo(Connection conn, AbstractTableVo vo) throws SQLException, IOException;

	/**
	 * The where string comes with its values: as a List here and as varargs in
	 * updateByWhereDynamic.
	 */
	public void updateByWhere(Connection conn, String tableName, AbstractTableVo vo, String where, List<Object> fixtureArr) throws SQLException, IOException;
	
	public void updateByWhereDynamic(Connection conn, String tableName, AbstractTableVo vo, String where, Object... fixtureArr) throws SQLException, IOException;

	public void updateByWhere(Connection conn, AbstractTableVo vo, String where, List<Object> fixtureArr) throws SQLException, IOException;

	/**
	 * The Map overload also takes its where values as varargs.
	 */
	public void updateByWhere(Connection conn, String tableName, Map<String, Object> map, String where, Object... fixtureArr) throws SQLException, IOException;

	/**
	 * <B>方法名称：</B>更新一个Map对应的那条记录<BR>
	 * 
	 * @param conn
	 * @param tableName
	 *            表名
	 * @param map
	 *            实体对应名
	 * @throws SQLException
	 * @throws IOException
	 */
	public void updateByMap(Connection conn, String tableName, Map<String, Object> map) throws SQLException, IOException;

	/**
	 * Takes no Connection and declares only DaoException.
	 */
	public String getSqlBySqlId(String sqlId) throws DaoException;

	/**
	 * 获取表结构
	 * @param conn
	 * @param tableName
	 * @return
	 */
	public TableStructVo getTableStruct(Connection conn, String tableName) throws Exception;

	/**
	 * 从缓存中获取表结构
	 * @param conn
	 * @param tableName
	 * @return
	 */
	public TableStructVo getTableStructByCache(Connection conn, String tableName) throws Exception;

	/**
	 * @方法描述: 获取所有表名
	 * @参数：@param conn
	 * @参数：@param schema 数据库名称
	 * @参数：@return
	 * @参数：@throws Exception 
	 */
	public List<String> getAllTableName(Connection conn, String schema) throws Exception;

	/**
	 * @方法描述: 以vo定义为样板创建表
	 * @参数：@param conn
	 * @参数：@param clazz
	 * @参数：@throws Exception 
	 */
	public void createTable(Connection conn, Class clazz) throws Exception;

	/**
	 * @方法描述: 可指定表名来创建，表名以外其他的全部以vo定义为样板创建，否则通过各种注解按需修改创建表结构
	 * @参数：@param conn
	 * @参数：@param clazz
	 * @参数：@param tableName
	 * @参数：@throws Exception 
	 */
	public void createTable(Connection conn, Class clazz, String tableName) throws Exception;

	/**
	 * 检查对应表主键记录是否存在。以便确定需要进行insert或update操作
	 * @param conn
	 * @param tableName
	 * @param vo
	 * @throws SQLException
	 * @throws IOException
	 */
	public CheckPkResultVo checkPk(Connection conn, String tableName, AbstractTableVo vo) throws SQLException, IOException;
	
	/**
	 * 检查对应表候选键记录是否存在。以便确定需要进行insert或update操作
	 * @param conn
	 * @param tableName
	 * @param vo
	 * @throws SQLException
	 * @throws IOException
	 */
	public CheckAkResultVo checkAk(Connection conn, String tableName, AbstractTableVo vo) throws SQLException, IOException;
	
	/**
	 * @方法描述: 判断表存不存在
	 * @参数：@param conn
	 * @参数：@param tableName
	 * @参数：@return
	 * @参数：@throws Exception 
	 */
	public boolean tableExist(Connection conn, String tableName) throws Exception ;
	
	
	/**
	 * Takes a trigger type along with the VO, and declares only SQLException.
	 */
	public void runDaoAfterCommitTrigger(Connection conn, AbstractTableVo vo, EnumDaoTriggerType triggerType) throws SQLException;
	
}
