/*
 * Creates, checks and closes the pooled connections for one pool configuration, acting as the
 * adapter a generic pool calls into. createObject picks the connection kind from the URL. For
 * oracle, mysql and h2 it loads a JDBC driver, connects through DriverManager with auto-commit off
 * and wraps the result in ConnectionX. For the remote bus type it asks a remote-access sender for
 * a ConnectionXR. validateObject runs a check statement, destroyObject closes the connection, and
 * connection ids come from one static counter shared by every adapter instance.
 */
package cn.com.ralvazo.utility.db.impl.pool;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.db.DaoBeans;
import cn.com.ralvazo.utility.db.IDbPoolRemoteAccessSender;
import cn.com.ralvazo.utility.db.config.ConfigDaoConst;
import cn.com.ralvazo.utility.db.impl.EnumConnectionType;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumDaoAccessStatMode;
import cn.com.ralvazo.utility.db.impl.dao.vo.DaoAccessStatVo;
import cn.com.ralvazo.utility.db.impl.pool.common.BusRemoteConnXRInfoVo;
import cn.com.ralvazo.utility.db.impl.pool.common.DbPoolConfigVo;
import cn.com.ralvazo.utility.db.impl.pool.connx.ConnectionX;
import cn.com.ralvazo.utility.db.impl.pool.connxr.ConnectionXR;
import cn.com.ralvazo.utility.db.impl.pool.remote_access.ConnxrRemoteAccessFactory;
import cn.com.ralvazo.utility.db.impl.pool.remote_access.RemoteConnXRUtil;
import cn.com.ralvazo.utility.pool.IPoolAdapter;
import cn.com.ralvazo.utility.pool.common.PoolConfigVo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class DbPoolAdapter implements IPoolAdapter<String, ConnectionX> {

    private SysLogger logger = SysLogger.getLogger(DbPoolAdapter.class);

    /**
     * 数据库连接池配置
     */
    private DbPoolConfigVo dbPoolConfig = new DbPoolConfigVo();

    /**
     * 当前连接id
     */
    private static AtomicLong CUR_CONN_ID = new AtomicLong(0);

    /**
     * Replaces the default config with the given one; a null argument makes every later config
     * lookup throw.
     */
    public DbPoolAdapter(DbPoolConfigVo dbPoolConfig) {
        super();
        this.dbPoolConfig = dbPoolConfig;
    }

    @Override
    public PoolConfigVo<String> getConfig() {

        return dbPoolConfig.getPoolConfig();
    }

    @Override
    public ConnectionX createObject() throws Exception {

        try {

            Connection conn = null;

            String url = dbPoolConfig.getConnParam().getDbUrl();

            // The URL alone decides both the driver and whether the connection is local or remote.
            EnumConnectionType connType = Beans.dbUtil.getConnType(url);

            boolean localConn = true;

            // Loads the JDBC driver class for local databases; the remote bus type loads nothing
            // and skips the DriverManager path.
            switch (connType) {

                case oracle:
                    Class.forName("oracle.jdbc.driver.OracleDriver").newInstance();

                    break;
                case mysql:
                    Class.forName("com.mysql.jdbc.Driver").newInstance();

                    break;
                case h2:
                    Class.forName("org.h2.Driver");
                    break;
                case ralvazo_bus_remote:
                    localConn = false;

                    break;

                // Any other type fails here, and the catch below rewraps it with the URL and
                // username.
                default:
                    String msg = String.format("未知的数据库连接类型  connType=%s", connType.toString());
                    throw new SQLException(msg);

            }

            if (localConn) {

                // Username and password come from the pool config; a failed connect throws
                // SQLException, which is rewrapped below.
                conn = DriverManager.getConnection(url, dbPoolConfig.getConnParam().getUsername(), dbPoolConfig
                        .getConnParam().getPassword());

                // 设置自动提交为否
                switch (connType) {

                    case oracle:
                        conn.setAutoCommit(false);

                        break;
                    case mysql:
                        conn.setAutoCommit(false);

                        break;
                    case h2:
                        conn.setAutoCommit(false);
                        break;

                    default:
                        String msg = String.format("未知的数据库连接类型  connType=%s", connType.toString());
                        throw new SQLException(msg);

                }

                // Counts the creation in the access statistics before wrapping, and only when
                // statistics are on in hard mode.
                daoAccessStaticDo();

                // The type is read again from the live connection rather than the URL. Each
                // wrapper takes the next id from a counter shared by all adapters, for example 0,
                // 1, 2 across two pools.
                ConnectionX connectionX = new ConnectionX(conn, Beans.dbUtil.getConnType(conn));
                connectionX.setConnId(CUR_CONN_ID.getAndIncrement());
                return connectionX;
            }

            // Only the remote bus type reaches this point, since every other type has already
            // returned or thrown above.
            if (connType == EnumConnectionType.ralvazo_bus_remote) {
                // 远程数据连接
                BusRemoteConnXRInfoVo info = RemoteConnXRUtil.getBusRemoteConnXRInfo(url);

                IDbPoolRemoteAccessSender sender = ConnxrRemoteAccessFactory.getSender();
                // The sender builds the remote connection from the info parsed out of the URL, and
                // its id comes from the same shared counter.
                ConnectionXR connxr = sender.getConnectionEcho(info);

                connxr.setConnId(CUR_CONN_ID.getAndIncrement());

                return connxr;
            }

            String msg = String.format("未知的数据库连接 url=%s", url);
            throw new SQLException(msg);
        } catch (SQLException e) {
            throw new SQLException(String.format("无法连接到数据库 dburl=%s username=%s",
                    dbPoolConfig.getConnParam().getDbUrl(), dbPoolConfig.getConnParam().getUsername()), e);

        }
    }

    @Override
    public void destroyObject(ConnectionX obj) throws Exception {
        // A null object is ignored. A remote connection is closed and marked invalid, with a close
        // failure only logged. A local one closes its underlying JDBC connection and lets any
        // error propagate.
        if (obj != null) {

            if (obj instanceof ConnectionXR) {
                ConnectionXR connxr = ((ConnectionXR) obj);

                try {

                    connxr.close();
                    connxr.setValidate(false);
                } catch (SQLException e) {
                    logger.error("释放远程数据库连接时发生异常:");
                    logger.error(e);
                }
            } else {
                obj.getConnection().close();
            }
        }
    }

    @Override
    public boolean validateObject(ConnectionX conn) throws Exception {

        // A configured check SQL takes precedence, and a blank one falls back to a default per
        // database type.
        String checkSql = dbPoolConfig.getCheckConfig().getCheckValidSql();

        if (Beans.strUtil == null) {
            throw new SQLException("Beans.strUtil 为空");
        }

        // Remote bus connections have no default, so they throw here unless a check SQL is
        // configured.
        if (Beans.strUtil.isEmpty(checkSql)) {

            if (conn.getConnType() == EnumConnectionType.oracle) {
                checkSql = "select * from dual";
            } else if (conn.getConnType() == EnumConnectionType.mysql) {
                checkSql = "select now()";
            } else if (conn.getConnType() == EnumConnectionType.h2) {
                checkSql = "select now()";
            } else {
                throw new SQLException("设置默认检查连接sql时，发现不支持的数据库类型" + conn.getConnType());
            }
        }

        boolean isclosed = false;

        PreparedStatement pst = null;
        try {
            isclosed = conn.isClosed();
            // Runs the check only on an open connection and re-reads the closed flag afterwards,
            // so a connection found closed after the check is reported invalid.
            if (!isclosed) {
                pst = conn.prepareStatement(checkSql);
                pst.execute();

                isclosed = conn.isClosed();
            }
        } catch (Throwable e) {
            // 出错时先清理，清理本身失败则视为无效连接，否则抛出原异常
            try {
                if (pst != null) {
                    pst.close();
                }
                isclosed = conn.isClosed();
            } catch (Throwable t) {
                logger.error("isClosed发生异常");
                t.printStackTrace();
                return false;
            }
            throw e;
        }

        // On the normal path, closing the statement and finding the connection open gives true;
        // any failure here gives false rather than an exception.
        try {
            if (pst != null) {
                pst.close();
            }
            isclosed = conn.isClosed();
            return !isclosed;
        } catch (Throwable t) {
            logger.error("isClosed发生异常");
            t.printStackTrace();
            return false;
        }
    }

    /**
     * Does nothing when the pool reports a full queue or a too-long wait, leaving every connection
     * as it is.
     */
    @Override
    public void afterMaxQueueLength(Set<ConnectionX> allPoolObj) {

    }

    @Override
    public void afterMaxWait(Set<ConnectionX> allPoolObj) {

    }

    /**
     * No per-connection monitoring is done.
     */
    @Override
    public void poolObjectMonitorEvent(ConnectionX poolObj) {

    }

    /**
     * Adds one to the created-connection count only when statistics are on in hard mode; unlike
     * the method in DbPool, it records no time.
     */
    public void daoAccessStaticDo() {
        if (ConfigDaoConst.DAO_ACCESS_STAT && (ConfigDaoConst.DAO_ACCESS_STAT_MODE == EnumDaoAccessStatMode.hard)) {
            ((DaoAccessStatVo) DaoBeans.accessStat().get()).addconnCreateNum();
        }
    }

    public DbPoolConfigVo getDbPoolConfig() {
        return dbPoolConfig;
    }

}
