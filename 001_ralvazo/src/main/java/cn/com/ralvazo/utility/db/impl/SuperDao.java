/*
 * Provides a generic per-table data access base: subclasses supply the connections, and almost
 * every operation is delegated to DbDaoUtil or Beans.daoUtil. Most operations come in pairs: one
 * variant takes a Connection and only delegates, and the other obtains a connection, calls the
 * first, and frees the connection in a finally block. Reads go through _getReadConnection, which
 * picks the memory database while curUseMemoryDb holds and otherwise a read or default connection.
 * Writes commit on the write connection, roll back on SQLException, and then replay the same
 * change on the memory connection when the table is mirrored there. reloadToMemoryDb fills that
 * mirror from the real database, smartReloadToMemoryDb triggers a reload when the mirror is
 * missing or its row count differs, and both temporarily switch runMode and the table's
 * useMemoryDb flag, which together decide the routing.
 */
package cn.com.ralvazo.utility.db.impl;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.db.DaoBeans;
import cn.com.ralvazo.utility.db.config.ConfigDaoConst;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.common.DaoException;
import cn.com.ralvazo.utility.db.impl.dao.common.VoReflectCache;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumDaoSaveOpResult;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumDaoTriggerType;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSuperDaoRunMode;
import cn.com.ralvazo.utility.db.impl.dao.util.DbDaoUtil;
import cn.com.ralvazo.utility.db.impl.dao.vo.CheckAkResultVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.CheckPkResultVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.CountFkResultVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.DaoRuntimeConfigVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.SearchResultVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.TableFkInfoVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.VoReflectVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.DaoConfigVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.table_config.TableConfigVo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * dao抽象类
 * 
 * 
 * @param <T>
 */
public abstract class SuperDao<T extends AbstractTableVo> {
    private static SysLogger      logger             = SysLogger.getLogger(SuperDao.class);
    /**
     * Row type resolved by the constructor from the subclass's generic declaration; the
     * clazz-driven read methods hand it to DbDaoUtil to map rows, so it stays null when no type
     * argument could be found.
     */
    private Class<T>              clazz              = null;
    /**
     * Keeps the empty-string default unless the constructor resolves a class or a name is passed
     * in; every write and every memory-config lookup is keyed by this value.
     */
    private String                tablename          = "";
    /**
     * Only exposed through getCache and setCache; nothing else in this class reads it.
     */
    private ThreadLocal           cacheThreadLocal   = new ThreadLocal();
    @SuppressWarnings("unused")
    private String                poolName           = "";
    /**
     * curUseMemoryDb can only return true while this holds memoryDb, so the default lets reads and
     * write mirroring use the memory database as soon as the table config allows it.
     */
    private EnumSuperDaoRunMode   runMode            = EnumSuperDaoRunMode.memoryDb;

    /**
     * Looks for T first on the direct superclass and then one level higher. For example, class
     * UserDao extends SuperDao<UserVo> resolves UserVo in the first branch. A class extending
     * UserDao has a plain Class as its generic superclass, so it falls through to the second
     * branch, which reads SuperDao<UserVo> from UserDao.
     */
    @SuppressWarnings("unchecked")
    public SuperDao() {
        // 获取泛型类型T的具体Type
        if (getClass().getGenericSuperclass() instanceof ParameterizedType) {
            clazz = (Class<T>) ((ParameterizedType) getClass()
                    .getGenericSuperclass())
                    .getActualTypeArguments()[0];
        }

        // Second attempt, covering a dao that extends a concrete dao rather than SuperDao
        // directly; deeper hierarchies are not searched and leave clazz null.
        if (clazz == null) {
            if (getClass().getSuperclass().getGenericSuperclass() instanceof ParameterizedType) {
                ParameterizedType sc = (ParameterizedType) getClass()
                        .getSuperclass()
                        .getGenericSuperclass();
                // Guards against an empty argument array before indexing, unlike the first branch.
                if (sc.getActualTypeArguments().length > 0) {
                    clazz = (Class<T>) sc.getActualTypeArguments()[0];
                }
            }
        }
        // The table name comes from the reflection cache only when a class was found; otherwise
        // tablename stays empty and must be supplied through setTablename.
        if(clazz!=null){
            VoReflectVo rc = VoReflectCache.get(clazz);
            tablename = rc.getTableName();            
        }
    }

    /**
     * Requires the direct superclass to be declared with a type argument, because this cast is not
     * guarded the way the no-arg constructor's is; the given name replaces any name the cache
     * would give for T.
     */
    @SuppressWarnings("unchecked")
    public SuperDao(String tablename) {
        // 获取泛型类型T的具体Type
        clazz = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        this.tablename = tablename;
    }

    /**
     * 如果内存库表不存在，则重新加载到内存，<br>
     * 如果表在内存里存在数据，则比较内存表与数据库表的条数，如果不一致，则重新加载数据<br>
     * 
     * @throws Exception
     */
    public synchronized void smartReloadToMemoryDb() throws Exception {
        // Synchronized on this dao, so it cannot interleave with reloadToMemoryDb on the same
        // instance; the nested call below re-enters the same monitor.
        Connection memConn = null;
        // The mode is saved so it can be put back after the count comparison below forces db mode.
        EnumSuperDaoRunMode beforReLoadRunMode = this.runMode;
        try {
            memConn = getMemoryDbConnection();
            // When the memory table is missing, a full reload is the only option, since there is
            // nothing to compare against.
            boolean hasTable = Beans.daoUtil.tableExist(memConn, tablename);
            if (hasTable == false) {// 如果内存表已经不存在了,则重新加载
                reloadToMemoryDb();
            } else {
                // 比较条数
                AbstractSearchVo<T> svo = new AbstractSearchVo<T>();
                svo.setNeedPaging(false);
                // Counts with the current runMode, so it reads the memory table only if
                // curUseMemoryDb is true. If the dao was not in memoryDb mode, both counts come
                // from the real database and always match.
                long memCount = countBySvo(svo);
                // Switching to db makes curUseMemoryDb false, so the second count reads the real
                // database through the read or default connection.
                this.runMode = EnumSuperDaoRunMode.db;
                long dbCount = countBySvo(svo);
                // Example: the memory table holds 98 rows and the real table holds 100, so the
                // counts differ and the table is rebuilt. Only row counts are compared, so equal
                // counts with different contents do not trigger a reload.
                if (memCount != dbCount) {
                    logger.info("表[" + tablename + "]内存表数据与真实表数据条数不一致，重新载入数据");
                    // reloadToMemoryDb runs while runMode is db, so it saves and restores db; the
                    // line below then puts back the mode from before this method.
                    reloadToMemoryDb();
                }
                this.runMode = beforReLoadRunMode;
            }
        } catch (Exception e) {
            throw e;
        } finally {
            // The memory connection is only used for the existence check; countBySvo gets and
            // frees its own connections.
            freeConnection(memConn);
        }
    }

    /**
     * 刷新数据到内存库
     * 
     * @throws Exception
     */
    public synchronized void reloadToMemoryDb() throws Exception {
        Connection conn = null;
        // Saved so the reload leaves runMode as it found it.
        EnumSuperDaoRunMode beforReLoadRunMode = this.runMode;
        DaoBeans.voReflectCache();
        // The table must have an entry in the dao config; without one there is no useMemoryDb flag
        // to toggle and the reload stops with a DaoException before touching the memory database.
        TableConfigVo tc = VoReflectCache.getDaoConfig()
                .getTableConfig()
                .get(tablename);
        if (tc == null) {
            throw new DaoException("表[" + tablename + "]的配置不存在");
        }
        // The original flag is kept so it can be restored after the copy.
        boolean isUseMem = tc.isUseMemoryDb();
        DaoBeans.voReflectCache();
        // Clearing useMemoryDb makes curUseMemoryDb false for this table. The copy query below
        // therefore reads the real database, and writes through any dao on this table skip
        // mirroring while the memory table is being rebuilt.
        VoReflectCache.getDaoConfig()
                .getTableConfig()
                .get(tablename)
                .setUseMemoryDb(false);

        logger.info("表[" + tablename + "]刷新数据开始");
        try {
            conn = getMemoryDbConnection();
            long l = System.currentTimeMillis();
            // Locks on the enum constant held in runMode at entry, so every dao whose mode is that
            // same constant contends on this lock during the rebuild.
            synchronized (runMode) {
                // The reload mode also makes curUseMemoryDb return false for this instance,
                // independent of the config flag.
                this.runMode = EnumSuperDaoRunMode.reload;
                boolean hasTable = Beans.daoUtil.tableExist(conn, tablename);
                if (hasTable) {
                    try {
                        // The old table is dropped so the create statement below starts from an
                        // empty table. A failed drop is only logged, and the create that follows
                        // then reports any conflict.
                        excuteBySql(conn, "drop table " + tablename, null);
                        logger.info("删除内存数据库表[" + tablename + "]成功");
                    } catch (SQLException e) {
                        logger.error("删除内存数据库表[" + tablename + "]时发生错误", e);
                    }
                }

                // 建表
                excuteBySql(conn, getCreateTableSql(), null);
                logger.info("创建内存数据库表[" + tablename + "]成功");

                // 导入数据
                AbstractSearchVo<T> svo = new AbstractSearchVo<T>();
                svo.setNeedPaging(false);
                svo.setTableName(this.getTablename());
                List<Map> list = null;
                ((DaoRuntimeConfigVo) DaoBeans.getRuntimeConfig().get()).setMaxDefaultMaxResultSize();
                // Rows are read as Maps from the real database, because both routing switches
                // above are off, and are inserted into the memory table column by column.
                list = this.queryBySvoToMap(svo);
                for (Map vo : list) {
                    Beans.daoUtil.insert(conn, tablename, vo);
                    // Commits after every row, so a failure partway leaves the rows inserted so
                    // far in the memory table.
                    conn.commit();
                }
                // Both the mode and the config flag are restored inside the synchronized block, so
                // the memory table becomes visible to reads only after the full copy.
                this.runMode = beforReLoadRunMode;
                DaoBeans.voReflectCache();
                VoReflectCache.getDaoConfig()
                        .getTableConfig()
                        .get(tablename)
                        .setUseMemoryDb(isUseMem);
            }
            // The elapsed time covers connection setup, drop, create and the row copy.
            logger.info("表[" + tablename + "]刷新数据完毕，耗时：[" + (System.currentTimeMillis() - l)
                    + "毫秒]");
        } catch (SQLException e) {
            // Only SQLExceptions are logged here; a DaoException from the config or SQL-file
            // checks propagates without this log.
            logger.error(e);
            throw e;
        } finally {
            freeConnection(conn);
        }

    }

    /**
     * 查询记录总数
     * 
     * @param sql
     * @param param
     * @return
     * @throws SQLException
     */
    public long countBySql(String sql, List<Object> param) throws SQLException {
        // The -1 default is never returned: either the delegate's count replaces it or its
        // exception propagates.
        long result = -1;
        Connection conn = null;
        try {
            // _getReadConnection may return the memory connection, so the SQL must also be valid
            // against the memory table when the table is mirrored.
            conn = _getReadConnection();
            result = countBySql(conn, sql, param);
        } finally {
            freeConnection(conn);
        }
        return result;
    }

    /**
     * 查询记录总数
     * 
     * @param sql
     * @param param
     * @return
     * @throws SQLException
     */
    public long countBySql(Connection conn, String sql, List<Object> param)
            throws SQLException {
        long result = -1;
        // Counting for the raw-SQL variants goes through the Beans.daoUtil instance, while the
        // sqlId, sql-map and svo variants use the static DbDaoUtil methods.
        result = Beans.daoUtil.countBySql(conn, sql, param);
        return result;
    }

    /**
     * 查询记录总数，参数动态传入
     * 
     * @param sql
     * @param param
     * @return
     * @throws SQLException
     */
    public long countBySqlDynamic(String sql, Object... param)
            throws SQLException {
        long result = -1;
        Connection conn = null;
        try {
            conn = _getReadConnection();
            result = countBySqlDynamic(conn, sql, param);
        } finally {
            freeConnection(conn);
        }
        return result;
    }

    /**
     * 查询记录总数，参数动态传入
     * 
     * @param sql
     * @param param
     * @return
     * @throws SQLException
     */
    public long countBySqlDynamic(Connection conn, String sql, Object... param)
            throws SQLException {
        long result = -1;
        // The varargs array is passed through as the positional parameter list.
        result = Beans.daoUtil.countBySqlDynamic(conn, sql, param);
        return result;
    }

    /**
     * 根据sqlId查询记录总数
     * 
     * @param sqlId
     * @param param
     * @return
     * @throws DaoException
     * @throws SQLException
     */
    public long countBySqlId(String sqlId, Map<String, Object> param)
            throws DaoException, SQLException {
        long result = -1;
        Connection conn = null;
        try {
            conn = _getReadConnection();
            result = countBySqlId(conn, sqlId, param);
        } finally {
            freeConnection(conn);
        }
        return result;
    }

    /**
     * 根据sqlId查询记录总数
     * 
     * @param sqlId
     * @param param
     * @return
     * @throws DaoException
     * @throws SQLException
     */
    public long countBySqlId(Connection conn, String sqlId,
            Map<String, Object> param) throws DaoException, SQLException {
        long result = -1;
        // The statement is looked up by sqlId and bound with the named values in param.
        result = DbDaoUtil.countBySqlId(conn, sqlId, param);
        return result;
    }

    /**
     * 根据sql map查询记录总数
     * 
     * @param sql
     * @param param
     * @return
     * @throws DaoException
     * @throws SQLException
     */
    public long countBySqlMap(String sql, Map<String, Object> param)
            throws DaoException, SQLException {
        long result = -1;
        Connection conn = null;
        try {
            conn = _getReadConnection();
            result = countBySqlMap(conn, sql, param);
        } finally {
            freeConnection(conn);
        }
        return result;
    }

    /**
     * 根据sql map查询记录总数
     * 
     * @param sql
     * @param param
     * @return
     * @throws DaoException
     * @throws SQLException
     */
    public long countBySqlMap(Connection conn, String sql,
            Map<String, Object> param) throws DaoException, SQLException {
        long result = -1;
        // Here the caller supplies the statement text directly, bound with the named values in
        // param.
        result = DbDaoUtil.countBySqlMap(conn, sql, param);
        return result;
    }

    /**
     * 查询记录总数
     * 
     * @param svo
     * @return
     * @throws SQLException
     */
    public long countBySvo(AbstractSearchVo svo) throws SQLException {
        long result = -1;
        Connection conn = null;
        try {
            // Routed like every read, so smartReloadToMemoryDb relies on this counting the memory
            // table while runMode is memoryDb.
            conn = _getReadConnection();
            result = countBySvo(conn, svo);
        } finally {
            freeConnection(conn);
        }
        return result;
    }

    /**
     * 查询记录总数
     * 
     * @param svo
     * @return
     * @throws SQLException
     */
    public long countBySvo(Connection conn, AbstractSearchVo svo)
            throws SQLException {
        long result = -1;
        // The count is built from the search object and the row class, not from tablename.
        result = DbDaoUtil.countBySvo(conn, clazz, svo);
        return result;
    }

    /**
     * 查询符合条件的子表外键数量
     * 
     * @param conn
     * @param parentVo
     * @param fkvo
     * @return
     * @throws SQLException
     * @throws IOException
     * @throws DaoException
     */
    public long countChildFkByVo(Connection conn, T parentVo, TableFkInfoVo fkvo) throws SQLException, IOException, DaoException {
        // Counts rows in the child table described by fkvo that reference parentVo.
        return DbDaoUtil.countChildFkByVo(conn, parentVo, fkvo);
    }
    
    /**
     * 查询符合条件的子表外键数量
     * 
     * @param parentVo
     * @param fkvo
     * @return
     * @throws SQLException
     * @throws IOException
     * @throws DaoException
     */
    public long countChildFkByVo(T parentVo, TableFkInfoVo fkvo) throws SQLException, IOException, DaoException {
        Connection conn = null;
        try {
            // Uses getConnection directly, bypassing both the read/write split and the memory
            // database.
            conn = getConnection();
            return DbDaoUtil.countChildFkByVo(conn, parentVo, fkvo);
        } finally {
            freeConnection(conn);
        }
    }

    /**
     * 返回所有子表的数据量
     * 
     * @param conn
     * @param vo
     * @return
     * @throws SQLException
     * @throws IOException
     * @throws DaoException
     */
    public CountFkResultVo<T> countAllChildFk(Connection conn, T vo) throws SQLException, IOException, DaoException {
        // Counts child rows across every foreign key that refers to this dao's table.
        return DbDaoUtil.countAllChildFk(conn, tablename, vo);
    }
    /**
     * 返回所有子表的数据量
     * 
     * @param vo
     * @return
     * @throws SQLException
     * @throws IOException
     * @throws DaoException
     */
    public CountFkResultVo<T> countAllChildFk(T vo) throws SQLException, IOException, DaoException {
        Connection conn = null;
        try {
            conn = getConnection();
            // Like countChildFkByVo, always runs on the default connection, never on the memory
            // database.
            return DbDaoUtil.countAllChildFk(conn, tablename, vo);
        } finally {
            freeConnection(conn);
        }
    }

    /**
     * 根据sql创建PreparedStatement对象
     * 
     * @param conn
     * @param sql
     * @param param
     * @return
     * @throws SQLException
     */
    public PreparedStatement createPreparstatmentBySql(Connection conn,
            String sql, List<Object> param) throws SQLException {
        // A null parameter list is treated as no parameters, because the delegate takes an array.
        if (param == null) param = new ArrayList<Object>();
        return DbDaoUtil.createPreparstatmentBySql(conn, sql, param.toArray());
    }

    /**
     * 根据sqlId创建PreparedStatement对象
     * 
     * @param conn
     * @param sqlId
     * @param param
     * @return
     * @throws SQLException
     * @throws DaoException
     */
    public PreparedStatement createPreparstatmentBySqlId(Connection conn,
            String sqlId, Map<String, Object> param) throws SQLException,
            DaoException {
        // The caller owns the returned statement and the connection; nothing here closes either.
        return DbDaoUtil.createPreparstatmentBySqlId(conn, sqlId, param);
    }

    /**
     * 根据sql map创建PreparedStatement对象
     * 
     * @param conn
     * @param sql
     * @param param
     * @return
     * @throws SQLException
     * @throws DaoException
     */
    public PreparedStatement createPreparstatmentBySqlMap(Connection conn,
            String sql, Map<String, Object> param) throws SQLException,
            DaoException {
        // Same ownership rule as the sqlId variant; only the statement source differs.
        return DbDaoUtil.createPreparstatmentBySqlMap(conn, sql, param);
    }

    /**
     * 检查主键
     * 
     * @param tvo
     * @return
     * @throws SQLException
     * @throws IOException
     */
    public CheckPkResultVo checkPk(AbstractTableVo tvo) throws SQLException, IOException {
        Connection conn = null;
        
        try {
            // Goes through read routing, so while the table is mirrored the key check runs against
            // the memory table.
            conn = _getReadConnection();
            return DbDaoUtil.checkPk(conn, getTablename(), tvo);
        }finally{
            freeConnection(conn);
        }
    }
    
    /**
     * 检查唯一键
     * 
     * @param tvo
     * @return
     * @throws SQLException
     * @throws IOException
     */
    public CheckAkResultVo checkAk(AbstractTableVo tvo) throws SQLException, IOException {
        Connection conn = null;
        try {
            conn = _getReadConnection();
            // Also read-routed; the unique-key check is keyed by getTablename rather than by the
            // row class.
            return DbDaoUtil.checkAk(conn, getTablename(), tvo);
        }finally{
            freeConnection(conn);
        }
    }

    /**
     * 根据条件删除记录
     * 
     * @param svo
     * @throws SQLException
     */
    public void delete(AbstractSearchVo svo) throws SQLException {
        Connection conn = null;
        try {
            // The condition delete is committed on the write connection first; the memory table is
            // touched only after that commit.
            conn = _getWriteConnection();
            delete(conn, svo);
            conn.commit();
        } catch (SQLException e) {
            // Rolls back only the primary connection.
            Beans.dbUtil.rollback(conn);
            logger.error(e);
            throw e;
        } finally {
            freeConnection(conn);
        }
        // Runs only after the primary commit succeeded. A failure here is logged and rethrown with
        // no rollback of the memory connection, and the primary delete stays committed.
        if (curUseMemoryDb()) {
            Connection mconn = null;
            try {
                mconn = getMemoryDbConnection();
                delete(mconn, svo);
                mconn.commit();
            } catch (SQLException e) {
                logger.error(e);
                throw e;
            } finally {
                freeConnection(mconn);
            }
        }
    }

    /**
     * 根据条件删除记录
     * 
     * @param conn
     * @param svo
     * @throws SQLException
     */
    public void delete(Connection conn, AbstractSearchVo svo)
            throws SQLException {
        // No commit here; the caller that owns the connection decides when to commit.
        DbDaoUtil.delete(conn, svo);
    }

    /**
     * 删除某条记录(主键模式)
     * 
     * @param vo
     * @throws SQLException
     */
    public void delete(T vo) throws SQLException {
        Connection conn = null;
        try {
            conn = _getWriteConnection();
            // The primary-key delete commits and then runs the adapter's after-commit delete
            // trigger on the same connection, so the trigger sees the committed state.
            delete(conn, vo);
            conn.commit();
            DaoBeans.dbDaoUtil();
            // Among the write methods, only the vo-based ones (delete, insert, save, updateByVo)
            // fire after-commit triggers; the svo, where and raw-SQL variants do not.
            DbDaoUtil.getAdapter(conn).runAfterCommitTrigger(conn, vo, EnumDaoTriggerType.delete);
        } catch (SQLException e) {
            Beans.dbUtil.rollback(conn);
            logger.error(e);
            throw e;
        } finally {
            freeConnection(conn);
        }
        // The trigger is not repeated for the memory copy; only the delete itself is replayed
        // there.
        if (curUseMemoryDb()) {
            Connection conn1 = null;
            try {
                conn1 = getMemoryDbConnection();
                delete(conn1, vo);
                conn1.commit();
            } catch (SQLException e) {
                logger.error(e);
                throw e;
            } finally {
                freeConnection(conn1);
            }
        }
    }

    /**
     * 删除某条记录(主键模式)
     * 
     * @param conn
     * @param vo
     * @throws SQLException
     */
    public void delete(Connection conn, T vo) throws SQLException {
        // Identifies the row by the primary key values carried in vo.
        DbDaoUtil.delete(conn, vo);
    }

    /**
     * excute by sql
     * 
     * @param sql
     * @param param
     * @throws SQLException
     */
    public void excuteBySql(String sql, List<Object> param) throws SQLException {
        Connection conn = null;
        try {
            conn = _getWriteConnection();
            excuteBySql(conn, sql, param);
            conn.commit();
        } catch (SQLException e) {
            Beans.dbUtil.rollback(conn);
            logger.error(e);
            throw e;
        } finally {
            freeConnection(conn);
        }
        // The same SQL text and parameters are replayed on the memory connection, so the statement
        // must run on both databases.
        if (curUseMemoryDb()) {
            Connection conn1 = null;
            try {
                conn1 = getMemoryDbConnection();
                excuteBySql(conn1, sql, param);
                conn1.commit();
            } catch (SQLException e) {
                logger.error(e);
                throw e;
            } finally {
                freeConnection(conn1);
            }
        }
    }

    /**
     * excute by sql
     * 
     * @param conn
     * @param sql
     * @param param
     * @throws SQLException
     */
    public void excuteBySql(Connection conn, String sql, List<Object> param)
            throws SQLException {
        // A null list becomes an empty one so that toArray works and the statement runs with no
        // bound values.
        if (param == null) param = new ArrayList<Object>();
        DbDaoUtil.excuteBySql(conn, sql, param.toArray());
    }

    /**
     * excute by sql 参数动态传入
     * 
     * @param sql
     * @param param
     * @throws SQLException
     */
    public void excuteBySqlByDynamic(String sql, Object... param)
            throws SQLException {
        Connection conn = null;
        try {
            conn = _getWriteConnection();
            // The varargs are forwarded unchanged, so calling with no extra arguments binds
            // nothing.
            excuteBySqlByDynamic(conn, sql, param);
            conn.commit();
        } catch (SQLException e) {
            Beans.dbUtil.rollback(conn);
            logger.error(e);
            throw e;
        } finally {
            freeConnection(conn);
        }
        if (curUseMemoryDb()) {
            Connection conn1 = null;
            try {
                conn1 = getMemoryDbConnection();
                excuteBySqlByDynamic(conn1, sql, param);
                conn1.commit();
            } catch (SQLException e) {
                logger.error(e);
                throw e;
            } finally {
                freeConnection(conn1);
            }
        }
    }

    /**
     * excute by sql
     * 
     * @param conn
     * @param sql
     * @param param
     * @throws SQLException
     */
    public void excuteBySqlByDynamic(Connection conn, String sql,
            Object... param) throws SQLException {
        // Shares the delegate with excuteBySql; only the way the parameters arrive differs.
        DbDaoUtil.excuteBySql(conn, sql, param);
    }

    /**
     * excute by sqlId
     * 
     * @param sqlId
     * @param param
     * @throws DaoException
     * @throws SQLException
     */
    public void excuteBySqlId(String sqlId, Map<String, Object> param)
            throws DaoException, SQLException {
        Connection conn = null;
        try {
            conn = _getWriteConnection();
            // The sqlId is resolved on each connection separately, once for the primary write and
            // again for the memory replay.
            excuteBySqlId(conn, sqlId, param);
            conn.commit();
        } catch (SQLException e) {
            Beans.dbUtil.rollback(conn);
            logger.error(e);
            throw e;
        } finally {
            freeConnection(conn);
        }
        if (curUseMemoryDb()) {
            Connection conn1 = null;
            try {
                conn1 = getMemoryDbConnection();
                excuteBySqlId(conn1, sqlId, param);
                conn1.commit();
            } catch (SQLException e) {
                logger.error(e);
                throw e;
            } finally {
                freeConnection(conn1);
            }
        }
    }

    /**
     * excute by sqlId
     * 
     * @param conn
     * @param sqlId
     * @param param
     * @throws DaoException
     * @throws SQLException
     */
    public void excuteBySqlId(Connection conn, String sqlId,
            Map<String, Object> param) throws DaoException, SQLException {
        // No commit here; the public variant commits after this returns.
        DbDaoUtil.excuteBySqlId(conn, sqlId, param);
    }

    /**
     * excute by sql map
     * 
     * @param sql
     * @param param
     * @throws DaoException
     * @throws SQLException
     */
    public void excuteBySqlMap(String sql, Map<String, Object> param)
            throws DaoException, SQLException {
        Connection conn = null;
        try {
            conn = _getWriteConnection();
            excuteBySqlMap(conn, sql, param);
            conn.commit();
        } catch (SQLException e) {
            Beans.dbUtil.rollback(conn);
            logger.error(e);
            throw e;
        } finally {
            freeConnection(conn);
        }
        if (curUseMemoryDb()) {
            Connection conn1 = null;
            try {
                conn1 = getMemoryDbConnection();
                excuteBySqlMap(conn1, sql, param);
                conn1.commit();
            } catch (SQLException e) {
                logger.error(e);
                throw e;
            } finally {
                freeConnection(conn1);
            }
        }
    }

    /**
     * excute by sql map
     * 
     * @param conn
     * @param sql
     * @param param
     * @throws DaoException
     * @throws SQLException
     */
    public void excuteBySqlMap(Connection conn, String sql,
            Map<String, Object> param) throws DaoException, SQLException {
        // Runs the supplied statement text with the named parameters from the map.
        DbDaoUtil.excuteBySqlMap(conn, sql, param);
    }

    /**
     * 主键查找某条记录
     * 
     * @param key
     * @return
     * @throws SQLException
     */
    public T findByKey(Object key) throws SQLException {
        T result = null;
        Connection conn = null;
        try {
            // Read-routed: the lookup hits the memory table while it is in use for this table.
            conn = _getReadConnection();
            result = findByKey(conn, key);
        } finally {
            freeConnection(conn);
        }
        return result;
    }

    /**
     * 主键查找某条记录
     * 
     * @param conn
     * @param key
     * @return
     * @throws SQLException
     */
    public T findByKey(Connection conn, Object key) throws SQLException {
        T result = null;
        // The key is matched against the primary key of the row class; a missing row comes back
        // from the delegate.
        result = DbDaoUtil.findByKey(conn, clazz, key);
        return result;
    }

    /**
     * 根据vo查找某条记录
     * 
     * @param vo
     * @return
     * @throws SQLException
     */
    public T findByVo(T vo) throws SQLException {
        T result = null;
        Connection conn = null;
        try {
            conn = _getReadConnection();
            result = findByVo(conn, vo);
        } finally {
            freeConnection(conn);
        }
        return result;
    }

    /**
     * 根据vo查找某条记录
     * 
     * @param vo
     * @param conn
     * @return
     * @throws SQLException
     */
    public T findByVo(Connection conn, T vo) throws SQLException {
        T result = null;
        result = DbDaoUtil.findByVo(conn, vo);
        return result;
    }

    /**
     * 根据条件查找记录,返回一条，如果排序字段没有指定，则默认按第一个主键排序
     * 
     * @param svo
     * @return
     * @throws SQLException
     * @throws DaoException
     */
    public T findBySvo(AbstractSearchVo svo) throws SQLException, DaoException {
        // Changes the caller's search object, so its page size stays at 1 after the call.
        svo.setPageSize(1);
        T result = null;
        Connection conn = null;
        try {
            conn = _getReadConnection();
            result = findBySvo(conn, svo);
        } finally {
            freeConnection(conn);
        }
        return result;
    }

    /**
     * 根据条件查找记录,返回一条，如果排序字段没有指定，则默认按第一个主键排序
     * 
     * @param conn
     * @param svo
     * @return
     * @throws SQLException
     * @throws DaoException
     */
    public T findBySvo(Connection conn, AbstractSearchVo svo)
            throws SQLException, DaoException {
        // Repeated so that callers passing their own connection also get a single-row query.
        svo.setPageSize(1);
        List<T> result = null;
        // An explicit order wins; only an empty orderby falls back to the first primary key
        // column.
        if (Beans.strUtil.isEmpty(svo.getOrderby())) {
            // A class with no reflection entry cannot supply a default ordering, so the method
            // refuses rather than return an arbitrary row.
            if (VoReflectCache.get(clazz) == null) {
                throw new DaoException("无法找到类 {1} 的表信息", clazz.getName());
            } else if (VoReflectCache.get(clazz).getPriList().size() <= 0) {
                // Tables without a primary key need an explicit orderby to use this method.
                throw new DaoException("表 {1} 的主键信息不存在", VoReflectCache.get(clazz)
                        .getTableName());
            } else {
                // Example: for primary key list [id, version], the query is ordered by id and the
                // first row of the page is returned.
                svo.setOrderby(VoReflectCache.get(clazz).getPriList().get(0));
            }
        }

        // The order is written into the caller's svo and stays there after the call.
        result = DbDaoUtil.queryBySvo(conn, clazz, svo);
        // An empty result returns null instead of throwing.
        if (result.size() == 0) return null;
        return result.get(0);
    }

    /**
     * 释放连接对象
     * 
     * @throws SQLException
     */
    public abstract void freeConnection(Connection conn) throws SQLException;

    /**
     * 获取读写的连接对象，如果只有一个数据库，返回同一个
     * 
     * @return
     * @throws SQLException
     */
    public abstract Connection getConnection() throws SQLException;

    /**
     * 获取内存库连接对象，默认返回null
     * 
     * @return
     * @throws SQLException
     */
    public Connection getMemoryDbConnection() throws SQLException {
        // Returning null means no memory database is configured; a subclass must override this
        // before enabling memory mode for a table.
        return null;
    }

    /**
     * 获取写数据库连接对象，默认使用getConnection实现
     * 
     * @return
     * @throws SQLException
     */
    public Connection getWriteConnection() throws SQLException {
        // Null signals that no separate write database exists, and _getWriteConnection then falls
        // back to getConnection.
        return null;
    }

    /**
     * 获取读数据库连接对象，默认使用getConnection实现
     * 
     * @return
     * @throws SQLException
     */
    public Connection getReadConnection() throws SQLException {
        // Null signals that no separate read database exists, and __getReadConnection then falls
        // back to getConnection.
        return null;
    }

    /**
     * Every write method obtains its connection here, so a subclass overriding getWriteConnection
     * redirects all writes.
     */
    private Connection _getWriteConnection() throws SQLException {
        Connection conn = null;
        conn = getWriteConnection();
        if (conn == null) {
            conn = getConnection();
        }
        return conn;
    }

    /**
     * Reads that skip the memory database end up here, preferring the read connection and falling
     * back to getConnection.
     */
    private Connection __getReadConnection() throws SQLException {
        Connection conn = null;
        conn = getReadConnection();
        if (conn == null) {
            conn = getConnection();
        }
        return conn;
    }

    /**
     * Chooses per call, so a reload or mode change takes effect for the next read without
     * rebuilding the dao.
     */
    private Connection _getReadConnection() throws SQLException {
        Connection conn = null;
        if (curUseMemoryDb()) {
            logger.debug("表[" + tablename + "]使用内存数据库");
            conn = getMemoryDbConnection();
        } else {
            logger.debug("表[" + tablename + "]使用数据库");
            conn = __getReadConnection();
        }
        return conn;
    }

    /**
     * 取得建内存库表的sql
     * @return
     * @throws Exception 
     */
    private String getCreateTableSql() throws Exception {
        // The file name is the full class name with dots replaced by underscores plus .sql; for
        // example a.b.UserVo maps to a_b_UserVo.sql.
        String filename = Beans.strUtil.replaceAll(clazz.getName(), ".", "_") + ".sql";
        // Resolved under the DAO config path and the memory DDL subfolder given by ConfigDaoConst.
        StringBuilder pfilename = new StringBuilder(ConfigDaoConst.DAO_CONFIG_PATH);
        pfilename.append("/").append(ConfigDaoConst.MEMORY_CREATE_TABLE_SQL_PATH).append("/").append(filename);
        String realFilename = Beans.fileUtil.getResourceFileName(pfilename.toString());
        // The resolved path must exist on the file system; the file is read as UTF-8 and returned
        // whole as one statement.
        if(new File(realFilename).exists()){
            return Beans.fileUtil.readTextFile(realFilename, "UTF-8");
        }else{
            throw new DaoException("创建内存表的文件[" + realFilename + "]不存在");
        }
    }
    /**
     * 当前表是否使用内存库
     * 
     * @return
     */
    private boolean curUseMemoryDb() {
        // Checked on every read and after every write, so it reflects the current runMode and
        // config at that moment.
        boolean result = false;
        DaoBeans.voReflectCache();
        DaoConfigVo daoConfig = VoReflectCache.getDaoConfig();
        // Any mode other than memoryDb, such as db or reload, disables the memory database for
        // this instance regardless of config.
        if (runMode == EnumSuperDaoRunMode.memoryDb) {
            // The global switch in the dao config overrides the per-table flags.
            if (daoConfig.isMemoryDbEnable() == false) {
                result = false;
            } else {
                // A table without its own config entry is never mirrored.
                if (daoConfig.getTableConfig()
                        .containsKey(this.getTablename())) {
                    TableConfigVo tconfig = daoConfig.getTableConfig()
                            .get(tablename);
                    // This is the per-table flag that reloadToMemoryDb clears while it copies
                    // data.
                    if (tconfig.isUseMemoryDb()) {
                        result = true;
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Gives the name resolved at construction or set through setTablename.
     */
    public String getTablename() {
        return tablename;
    }

    /**
     * 插入新记录
     * 
     * @param vo
     * @throws SQLException
     * @throws IOException
     */
    public void insert(T vo) throws SQLException, IOException {
        Connection conn = null;
        try {
            // The insert is committed on the write connection before the after-commit insert
            // trigger runs.
            conn = _getWriteConnection();
            insert(conn, vo);
            conn.commit();
            DaoBeans.dbDaoUtil();
            DbDaoUtil.getAdapter(conn).runAfterCommitTrigger(conn, vo, EnumDaoTriggerType.insert);
        } catch (SQLException e) {
            Beans.dbUtil.rollback(conn);
            logger.error(e);
            throw e;
        } finally {
            freeConnection(conn);
        }
        // The row is added to the memory table only after the primary insert and its trigger
        // succeed.
        if (curUseMemoryDb()) {
            Connection conn1 = null;
            try {
                conn1 = getMemoryDbConnection();
                insert(conn1, vo);
                conn1.commit();
            } catch (SQLException e) {
                logger.error(e);
                throw e;
            } finally {
                freeConnection(conn1);
            }
        }
    }

    /**
     * 插入新记录
     * 
     * @param vo
     * @throws SQLException
     * @throws IOException
     */
    public void insert(Connection conn, T vo) throws SQLException, IOException {
        // The column values come from vo and are written to the table named by tablename.
        DbDaoUtil.insert(conn, tablename, vo);
    }

    /**
     * 根据原始sql 查询记录
     * 
     * @param sql
     * @param param
     * @return
     * @throws SQLException
     */
    public List<T> queryBySql(String sql, List<Object> param)
            throws SQLException {
        List<T> result = null;
        Connection conn = null;
        try {
            conn = _getReadConnection();
            result = queryBySql(conn, sql, param);
        } catch (SQLException e) {
            logger.error(e);
            throw e;
        } finally {
            freeConnection(conn);
        }
        return result;
    }

    /**
     * 根据原始sql 查询记录
     * 
     * @param conn
     * @param sql
     * @param param
     * @return
     * @throws SQLException
     */
    public List<T> queryBySql(Connection conn, String sql, List<Object> param)
            throws SQLException {
        // Null is normalized here as well, since this variant can be called directly with the
        // caller's connection.
        if (param == null) param = new ArrayList<Object>();
        List<T> result = null;
        // Rows are mapped onto the dao's row class.
        result = DbDaoUtil.queryBySql(conn, clazz, sql, param.toArray());
        return result;
    }

    /**
     * 根据原始sql 查询记录并且返回数据对象为Map
     * 
     * @param sql
     * @param param
     * @return
     * @throws SQLException
     */
    public List<Map> queryBySqlToMap(String sql, List<Object> param) throws SQLException {
        List<Map> result = null;
        Connection conn = null;
        try {
            conn = _getReadConnection();
            result = queryBySqlToMap(conn, sql, param);
        } catch (SQLException e) {
            logger.error(e);
            throw e;
        } finally {
            freeConnection(conn);
        }
        return result;
    }
    
    /**
     * 根据原始sql 查询记录并且返回数据对象为Map
     * 
     * @param sql
     * @param param
     * @return
     * @throws SQLException
     */
    public List<Map> queryBySqlToMap(Connection conn, String sql, List<Object> param) throws SQLException {
        if (param == null) param = new ArrayList<Object>();
        List<Map> result = null;
        // Passing Map.class makes the delegate return each row as a Map instead of a T.
        result = DbDaoUtil.queryBySql(conn, Map.class, sql, param.toArray());
        return result;
    }
    
    /**
     * 根据原始sql 查询记录，参数动态传入
     * 
     * @param sql
     * @param param
     * @return
     * @throws SQLException
     */
    public List<T> queryBySqlByDynamic(String sql, Object...param)
            throws SQLException {
        List<T> result = null;
        Connection conn = null;
        try {
            conn = _getReadConnection();
            result = queryBySqlByDynamic(conn, sql, param);
        } finally {
            freeConnection(conn);
        }
        return result;
    }

    /**
     * 根据原始sql 查询记录，参数动态传入
     * 
     * @param conn
     * @param sql
     * @param param
     * @return
     * @throws SQLException
     */
    public List<T> queryBySqlByDynamic(Connection conn, String sql, Object...param)
            throws SQLException {
        List<T> result = null;
        // The varargs array is bound as the positional parameters.
        result = DbDaoUtil.queryBySql(conn, clazz, sql, param);
        return result;
    }

    /**
     * 根据原始sql 查询记录并且返回数据对象为Map
     * 
     * @param sql
     * @param param
     * @return
     * @throws SQLException
     */
    public List<Map> queryBySqlByDynamicToMap(String sql, Object...param)
            throws SQLException {
        List<Map> result = null;
        Connection conn = null;
        try {
            conn = _getReadConnection();
            result = queryBySqlByDynamicToMap(conn, sql, param);
        } finally {
            freeConnection(conn);
        }
        return result;
    }
    
    /**
     * 根据原始sql 查询记录并且返回数据对象为Map
     * 
     * @param sql
     * @param param
     * @return
     * @throws SQLException
     */
    public List<Map> queryBySqlByDynamicToMap(Connection conn, String sql, Object...param)
            throws SQLException {
        List<Map> result = null;
        // Same as the typed dynamic query, but each row comes back as a Map.
        result = DbDaoUtil.queryBySql(conn, Map.class, sql, param);
        return result;
    }

    /**
     * 根据sqlId 查询结果
     * 
     * @param sqlId
     * @param param
     * @return
     * @throws DaoException
     * @throws SQLException
     */
    public List<T> queryBySqlId(String sqlId, Map<String, Object> param)
            throws DaoException, SQLException {
        List<T> result = null;
        Connection conn = null;
        try {
            conn = _getReadConnection();
            result = queryBySqlId(conn, sqlId, param);
        } finally {
            freeConnection(conn);
        }

        return result;
    }

    /**
     * 根据sqlId 查询结果
     * 
     * @param conn
     * @param sqlId
     * @param param
     * @return
     * @throws DaoException
     * @throws SQLException
     */
    public List<T> queryBySqlId(Connection conn, String sqlId,
            Map<String, Object> param) throws DaoException, SQLException {
        List<T> result = null;
        // The statement is looked up by sqlId and its rows are mapped to the row class.
        result = DbDaoUtil.queryBySqlId(conn, clazz, sqlId, param);
        return result;
    }

    /**
     * 根据sqlId 查询结果并且返回数据对象为Map
     * 
     * @param sqlId
     * @param param
     * @return
     * @throws DaoException
     * @throws SQLException
     */
    public List<Map> queryBySqlIdToMap(String sqlId, Map<String, Object> param)
            throws DaoException, SQLException {
        List<Map> result = null;
        Connection conn = null;
        try {
            conn = _getReadConnection();
            result = queryBySqlIdToMap(conn, sqlId, param);
        } finally {
            freeConnection(conn);
        }

        return result;
    }
    
    /**
     * 根据sqlId 查询结果并且返回数据对象为Map
     * 
     * @param conn
     * @param sqlId
     * @param param
     * @return
     * @throws DaoException
     * @throws SQLException
     */
    public List<Map> queryBySqlIdToMap(Connection conn, String sqlId, Map<String, Object> param)
            throws DaoException, SQLException {
        List<Map> result = null;
        // The sqlId statement returns its rows as Maps.
        result = DbDaoUtil.queryBySqlId(conn, Map.class, sqlId, param);
        return result;
    }

    /**
     * 根据sql map 查询记录
     * 
     * @param sql
     * @param param
     * @return
     * @throws DaoException
     * @throws SQLException
     */
    public List<T> queryBySqlMap(String sql, Map<String, Object> param)
            throws DaoException, SQLException {
        List<T> result = null;
        Connection conn = null;
        try {
            conn = _getReadConnection();
            result = queryBySqlMap(conn, sql, param);
        } finally {
            freeConnection(conn);
        }
        return result;
    }

    /**
     * 根据sql map 查询记录
     * 
     * @param conn
     * @param sql
     * @param param
     * @return
     * @throws DaoException
     * @throws SQLException
     */
    public List<T> queryBySqlMap(Connection conn, String sql,
            Map<String, Object> param) throws DaoException, SQLException {
        List<T> result = null;
        // The supplied statement text is bound from the map and its rows mapped to the row class.
        result = DbDaoUtil.queryBySqlMap(conn, clazz, sql, param);
        return result;
    }

    /**
     * 根据sql map 查询记录并且返回数据对象为Map
     * 
     * @param sql
     * @param param
     * @return
     * @throws DaoException
     * @throws SQLException
     */
    public List<Map> queryBySqlMapToMap(String sql, Map<String, Object> param)
            throws DaoException, SQLException {
        List<Map> result = null;
        Connection conn = null;
        try {
            conn = _getReadConnection();
            result = queryBySqlMapToMap(conn, sql, param);
        } finally {
            freeConnection(conn);
        }
        return result;
    }
    
    /**
     * 根据sql map 查询记录并且返回数据对象为Map
     * 
     * @param conn
     * @param sql
     * @param param
     * @return
     * @throws DaoException
     * @throws SQLException
     */
    public List<Map> queryBySqlMapToMap(Connection conn, String sql, Map<String, Object> param)
            throws DaoException, SQLException {
        List<Map> result = null;
        // The supplied statement returns its rows as Maps.
        result = DbDaoUtil.queryBySqlMap(conn, Map.class, sql, param);
        return result;
    }

    /**
     * 根据条件查询记录
     * 
     * @param svo
     * @return
     * @throws SQLException
     */
    public List<T> queryBySvo(AbstractSearchVo svo) throws SQLException {
        List<T> result = null;
        Connection conn = null;
        try {
            conn = _getReadConnection();
            result = queryBySvo(conn, svo);
        } finally {
            freeConnection(conn);
        }
        return result;
    }

    /**
     * 根据条件查询记录
     * 
     * @param conn
     * @param svo
     * @return
     * @throws SQLException
     */
    public List<T> queryBySvo(Connection conn, AbstractSearchVo svo)
            throws SQLException {
        List<T> result = null;
        // Paging and ordering come from svo, and the row mapping from clazz.
        result = DbDaoUtil.queryBySvo(conn, clazz, svo);
        return result;
    }

    /**
     * 根据条件查询记录并且返回数据对象为Map
     * 
     * @param svo
     * @return
     * @throws SQLException
     */
    public List<Map> queryBySvoToMap(AbstractSearchVo svo) throws SQLException {
        List<Map> result = null;
        Connection conn = null;
        try {
            conn = _getReadConnection();
            result = queryBySvoToMap(conn, svo);
        } finally {
            freeConnection(conn);
        }
        return result;
    }
    
    /**
     * 根据条件查询记录并且返回数据对象为Map
     * 
     * @param conn
     * @param svo
     * @return
     * @throws SQLException
     */
    public List<Map> queryBySvoToMap(Connection conn, AbstractSearchVo svo) throws SQLException {
        List<Map> result = null;
        // reloadToMemoryDb uses this Map form to copy every column of every row.
        result = DbDaoUtil.queryBySvo(conn, Map.class, svo);
        return result;
    }
    
    
    /**
     * 插入或编辑记录
     * @param vo
     * @return 返回相应的操作，新增或者更新
     * @throws SQLException
     * @throws IOException
     */
    public EnumDaoSaveOpResult save(T vo) throws SQLException, IOException {
        // The delegate decides between insert and update; the insert default is replaced by its
        // answer.
        EnumDaoSaveOpResult result = EnumDaoSaveOpResult.insert;
        Connection conn = null;
        try {
            conn = _getWriteConnection();
            result = save(conn, vo);
            conn.commit();
            // Any result other than insert fires the update trigger.
            EnumDaoTriggerType triggerType = EnumDaoTriggerType.update;
            if(result ==EnumDaoSaveOpResult.insert){
                triggerType = EnumDaoTriggerType.insert;
            }else{
                triggerType = EnumDaoTriggerType.update;
            }
            DaoBeans.dbDaoUtil();
            DbDaoUtil.getAdapter(conn).runAfterCommitTrigger(conn, vo, triggerType);
        } catch (SQLException e) {
            Beans.dbUtil.rollback(conn);
            logger.error(e);
            throw e;
        } finally {
            freeConnection(conn);
        }
        if (curUseMemoryDb()) {
            Connection conn1 = null;
            try {
                conn1 = getMemoryDbConnection();
                // The memory table decides on its own whether to insert or update, and its answer
                // replaces the primary result.
                result = save(conn1, vo);
                conn1.commit();
            } catch (SQLException e) {
                logger.error(e);
                throw e;
            } finally {
                freeConnection(conn1);
            }
        }
        // When mirroring ran, the returned operation is the one performed on the memory table.
        return result;
    }
    
    
    
    /**
     * 插入或编辑记录
     * @param conn
     * @param vo
     * @return 返回相应的操作，新增或者更新
     * @throws SQLException
     * @throws IOException
     */
    public EnumDaoSaveOpResult save(Connection conn, T vo) throws SQLException,
            IOException {
        // No commit or trigger here; the public variant handles both.
        return DbDaoUtil.save(conn, tablename, vo);
    }

    /**
     * 分页查询记录
     * 
     * @param svo
     * @return
     * @throws SQLException
     */
    public SearchResultVo<T> search(AbstractSearchVo svo) throws SQLException {
        SearchResultVo<T> result = null;
        Connection conn = null;
        try {
            conn = _getReadConnection();
            result = search(conn, svo);
        } finally {
            freeConnection(conn);
        }
        return result;
    }

    /**
     * 分页查询记录
     * 
     * @param conn
     * @param svo
     * @return
     * @throws SQLException
     */
    public SearchResultVo<T> search(Connection conn, AbstractSearchVo svo)
            throws SQLException {
        SearchResultVo<T> result = null;
        // Returns one page of rows as selected by svo.
        result = DbDaoUtil.search(conn, clazz, svo);
        return result;
    }

    /**
     * Changes the table used by writes and memory-config lookups; the clazz-driven reads pass
     * clazz rather than this name.
     */
    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    /**
     * 根据条件更新记录
     * 
     * @param vo
     * @param svo
     * @throws SQLException
     */
    public void updateBySvo(T vo, AbstractSearchVo svo) throws SQLException,
            IOException {
        Connection conn = null;
        try {
            // Conditional updates commit on the primary connection and fire no trigger.
            conn = _getWriteConnection();
            updateBySvo(conn, vo, svo);
            conn.commit();
        } catch (SQLException e) {
            Beans.dbUtil.rollback(conn);
            logger.error(e);
            throw e;
        } finally {
            freeConnection(conn);
        }
        // Replayed with the same vo and svo after the primary commit.
        if (curUseMemoryDb()) {
            Connection conn1 = null;
            try {
                conn1 = getMemoryDbConnection();
                updateBySvo(conn1, vo, svo);
                conn1.commit();
            } catch (SQLException e) {
                logger.error(e);
                throw e;
            } finally {
                freeConnection(conn1);
            }
        }
    }

    /**
     * 根据条件更新记录
     * 
     * @param vo
     * @param svo
     * @throws SQLException
     */
    public void updateBySvo(Connection conn, T vo, AbstractSearchVo svo)
            throws SQLException, IOException {
        // Columns come from vo, and svo selects the rows to update.
        DbDaoUtil.updateBySvo(conn, tablename, vo, svo);
    }

    /**
     * 根据vo更新某条记录
     * 
     * @param vo
     * @throws SQLException
     */
    public void updateByVo(T vo) throws SQLException, IOException {
        Connection conn = null;
        try {
            conn = _getWriteConnection();
            updateByVo(conn, vo);
            conn.commit();
            DaoBeans.dbDaoUtil();
            // Runs the update trigger after the commit, on the same connection.
            DbDaoUtil.getAdapter(conn).runAfterCommitTrigger(conn, vo, EnumDaoTriggerType.update);
        } catch (SQLException e) {
            Beans.dbUtil.rollback(conn);
            logger.error(e);
            throw e;
        } finally {
            freeConnection(conn);
        }
        if (curUseMemoryDb()) {
            Connection conn1 = null;
            try {
                conn1 = getMemoryDbConnection();
                updateByVo(conn1, vo);
                conn1.commit();
            } catch (SQLException e) {
                logger.error(e);
                throw e;
            } finally {
                freeConnection(conn1);
            }
        }
    }

    /**
     * 根据vo更新某条记录
     * 
     * @param conn
     * @param vo
     * @throws SQLException
     */
    public void updateByVo(Connection conn, T vo) throws SQLException, IOException {
        // The row is identified from vo, which also supplies the new column values.
        DbDaoUtil.updateByVo(conn, tablename, vo);
    }

    /**
     * 根据where条件更新记录
     * 
     * @param vo
     * @param where 条件字符串
     * @param param 条件值
     * @throws SQLException
     */
    public void updateByWhere(T vo, String where, List<Object> param)
            throws SQLException, IOException {
        // Normalized once so that both the primary and the memory update receive a non-null list.
        if (param == null) param = new ArrayList<Object>();
        Connection conn = null;
        try {
            conn = _getWriteConnection();
            updateByWhere(conn, vo, where, param);
            conn.commit();
        } catch (SQLException e) {
            Beans.dbUtil.rollback(conn);
            logger.error(e);
            throw e;
        } finally {
            freeConnection(conn);
        }
        if (curUseMemoryDb()) {
            Connection conn1 = null;
            try {
                conn1 = getMemoryDbConnection();
                // The same where text and parameter list are applied to the memory table.
                updateByWhere(conn1, vo, where, param);
                conn1.commit();
            } catch (SQLException e) {
                logger.error(e);
                throw e;
            } finally {
                freeConnection(conn1);
            }
        }
    }

    /**
     * 根据where条件更新记录
     * 
     * @param conn
     * @param vo
     * @param where 条件字符串
     * @param param 条件值
     * @throws SQLException
     */
    public void updateByWhere(Connection conn, AbstractTableVo vo,
            String where, List<Object> param) throws SQLException, IOException {
        // Also normalized here because this variant can be called directly with a caller's
        // connection.
        if (param == null) param = new ArrayList<Object>();
        DbDaoUtil.updateByWhere(conn, tablename, vo, where, param.toArray());
    }
    
    
    /**
     * 根据where条件更新记录，参数动态传入
     * 
     * @param vo
     * @param where 条件字符串
     * @param param 条件值 
     * @throws SQLException
     */
    public void updateByWhereByDynamic(T vo, String where, Object... param) throws SQLException, IOException{
        Connection conn = null;
        try {
            conn = _getWriteConnection();
            // The varargs array is reused as-is for both the primary update and the memory replay.
            updateByWhereByDynamic(conn, vo, where, param);
            conn.commit();
        } catch (SQLException e) {
            Beans.dbUtil.rollback(conn);
            logger.error(e);
            throw e;
        } finally {
            freeConnection(conn);
        }
        if (curUseMemoryDb()) {
            Connection conn1 = null;
            try {
                conn1 = getMemoryDbConnection();
                updateByWhereByDynamic(conn1, vo, where, param);
                conn1.commit();
            } catch (SQLException e) {
                logger.error(e);
                throw e;
            } finally {
                freeConnection(conn1);
            }
        }
    }
    
    /**
     * 根据where条件更新记录，参数动态传入
     * 
     * @param conn
     * @param vo
     * @param where 条件字符串
     * @param param 条件值  
     * @throws SQLException
     */
    public void updateByWhereByDynamic(Connection conn, AbstractTableVo vo, String where, Object...param) throws SQLException, IOException {
        // Shares the delegate with updateByWhere; only the way the parameters arrive differs.
        DbDaoUtil.updateByWhere(conn, tablename, vo, where, param);
    }

    /**
     * Gives the holder object itself, so callers see per-thread values through it.
     */
    public ThreadLocal getCache() {
        return cacheThreadLocal;
    }

    /**
     * Replaces the holder for every thread using this dao.
     */
    public void setCache(ThreadLocal cacheThreadLocal) {
        this.cacheThreadLocal = cacheThreadLocal;
    }

    /**
     * Null when the constructor could not resolve T.
     */
    public Class<T> getClazz() {
        return clazz;
    }

    /**
     * Gives the mode that curUseMemoryDb checks on every call.
     */
    public EnumSuperDaoRunMode getRunMode() {
        return runMode;
    }

    /**
     * 设置操作模式
     * 
     * @param runMode
     */
    public void setRunMode(EnumSuperDaoRunMode runMode) {
        // Setting any mode other than memoryDb routes all reads away from the memory database and
        // stops write mirroring for this instance.
        this.runMode = runMode;
    }

}
