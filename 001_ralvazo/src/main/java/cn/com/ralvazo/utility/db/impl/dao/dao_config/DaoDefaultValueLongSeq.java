/*
 * Works the same way as the integer sequence generator but calls getLongNextVal, on a connection
 * that subclasses supply and release. Each call borrows one connection and frees it before
 * returning.
 */
package cn.com.ralvazo.utility.db.impl.dao.dao_config;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.db.IDaoDefaultValueGenerator;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

/**
 * 默认取序列下一个值
 */
public abstract class DaoDefaultValueLongSeq implements
        IDaoDefaultValueGenerator {

    private static SysLogger logger = SysLogger.getLogger(DaoDefaultValueLongSeq.class);
    
    public abstract Connection getConnection()throws SQLException;
    
    public abstract void freeConnection(Connection con);

    @Override
    public Object getDefaultValue(String tableName, Map<String, Object> data,
            String param) throws SQLException {
        Connection con = null;
        try {
            con = getConnection();
            return Beans.getDBUtil(con).getLongNextVal(con, param);
        } catch (SQLException e) {
            // On an SQLException the connection is rolled back, the error is logged, and the same
            // exception is rethrown. Other exceptions skip this.
            Beans.dbUtil.rollback(con);
            logger.error(e);
            throw e;
        } finally {
            // Runs on success and failure alike, so freeConnection receives null when
            // getConnection itself threw.
            freeConnection(con);
        }
    }
}
