/*
 * Fronts the shared generic pool for database connections, keyed by pool name. Pools are
 * registered from an adapter or a config, and connections are taken with get, which turns
 * auto-commit off and records the wait time in access statistics. Connections go back through
 * free, which returns local connections directly and closes remote ones first. destroy tears down
 * all pools or one named pool.
 */
package cn.com.ralvazo.utility.db.impl.pool;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.db.DaoBeans;
import cn.com.ralvazo.utility.db.config.ConfigDaoConst;
import cn.com.ralvazo.utility.db.config.ConfigDbPool;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumDaoAccessStatMode;
import cn.com.ralvazo.utility.db.impl.dao.vo.DaoAccessStatVo;
import cn.com.ralvazo.utility.db.impl.pool.common.DbPoolConfigVo;
import cn.com.ralvazo.utility.db.impl.pool.connx.ConnectionX;
import cn.com.ralvazo.utility.db.impl.pool.connxr.ConnectionXR;
import cn.com.ralvazo.utility.db.impl.pool.timer_task.AutoFreeConnTask;
import cn.com.ralvazo.utility.pool.impl.PoolsImpl;

import java.sql.Connection;
import java.sql.SQLException;

public class DbPool {

    private SysLogger logger = SysLogger.getLogger(DbPool.class);

    /**
     * Casts the pools object from Beans.poolFactory to pools of connections keyed by pool name;
     * the raw cast works only if that factory hands back a PoolsImpl.
     */
    @SuppressWarnings("unchecked")
    private PoolsImpl<String, ConnectionX> dbPool = (PoolsImpl) Beans.poolFactory.getPools();

    public void reg(DbPoolAdapter adapter) throws Exception {
        dbPool.registerPool(adapter);

        // Each registration starts another AutoFreeConnTask, so registering two pools calls
        // startAutoFreeConnTask twice.
        new AutoFreeConnTask().startAutoFreeConnTask();
    }

    /**
     * 注册一个连接池
     * 
     * @param config
     * @throws Exception
     */
    public void reg(DbPoolConfigVo config) throws Exception {
        dbPool.registerPool(new DbPoolAdapter(config));

        new AutoFreeConnTask().startAutoFreeConnTask();
    }

    public void destroy() throws Exception {

        dbPool.destroy();
    }

    public void destroy(String poolname) throws Exception {
        dbPool.destroy(poolname);
    }

    public Connection get(String poolName) throws SQLException {

        long start = System.currentTimeMillis();

        ConnectionX conn = null;

        // The pool may return null; the check below skips the auto-commit change for it, but the
        // wait time is still recorded.
        conn = dbPool.get(poolName);

        // Every connection handed out has auto-commit off, so the caller must commit explicitly.
        if ((conn != null) && conn.getAutoCommit()) {
            conn.setAutoCommit(false);
        }

        long end = System.currentTimeMillis();

        // The wait for the pool, for example 12 ms from start to end, is added to the access
        // statistics together with one more connection count.
        daoAccessStaticDo(end - start);

        return conn;
    }

    public void daoAccessStaticDo(long time) {
        // Records only when statistics are on and the mode is hard; otherwise the call does
        // nothing.
        if (ConfigDaoConst.DAO_ACCESS_STAT && (ConfigDaoConst.DAO_ACCESS_STAT_MODE == EnumDaoAccessStatMode.hard)) {
            ((DaoAccessStatVo) DaoBeans.accessStat().get()).addConnNum();
            ((DaoAccessStatVo) DaoBeans.accessStat().get()).addConnTime(time);
        }
    }

    /**
     * 释放连接
     * 
     * @param conn
     */
    public void free(Connection conn) {

        if (conn == null) {
            return;
        }

        if (conn instanceof ConnectionX) {
            ConnectionX connx = ((ConnectionX) conn);

            if (connx.isDirty() && ConfigDbPool.noCommitErrorLogOnFreeConnection) {
                logger.error("释放连接时发现连接没有提交，连接申请时的堆栈" + connx.getCheckInfo().getApplyStackTrace());
            }

            // Local connections go straight back to the pool, while remote ones are handled in the
            // block below.
            if (!(conn instanceof ConnectionXR)) {
                dbPool.free(((ConnectionX) conn));
            }

            // A remote connection is closed and marked invalid, then freed in finally, so it
            // is released even if close fails.
            if (conn instanceof ConnectionXR) {
                ConnectionXR connxr = ((ConnectionXR) conn);

                try {

                    connxr.close();
                    connxr.setValidate(false);
                } catch (SQLException e) {
                    logger.error("释放远程数据库连接时发生异常:");
                    logger.error(e);
                } finally {
                    dbPool.free(connxr);
                }
            }

        } else {
            // Any Connection not built by this pool is rejected instead of being ignored.
            throw new IllegalArgumentException("传入的连接类型不正确，不是数据库连接池管理的连接，传入连接类型为："
                    + conn.getClass().getName() + "。");
        }

    }

    public PoolsImpl<String, ConnectionX> getDbPool() {
        return dbPool;
    }

}
