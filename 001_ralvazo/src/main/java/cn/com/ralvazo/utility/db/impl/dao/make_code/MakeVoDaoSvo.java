/*
 * Runs the Vo, Dao and search Vo generators in that order, for one table or for every table
 * Beans.daoUtil lists; the cache Dao and SvoRAD generators are not called.
 */
package cn.com.ralvazo.utility.db.impl.dao.make_code;

import cn.com.ralvazo.utility.db.impl.dao.vo.MakeCodeConfigVo;

import java.sql.Connection;
import java.util.Collection;
import java.util.Set;

/**
 * 生成Vo类、dao类和svo类
 */
public class MakeVoDaoSvo {

    /**
     * 生成某张表对应的Vo类、dao类和Svo类
     * @param conn 数据库连接
     * @param tablename 表名
     * @param mcConfigvo 配置vo
     * @throws Exception 异常处理
     */
    public static void makeVoDaoSvo(Connection conn,String tablename, MakeCodeConfigVo mcConfigvo) throws Exception{
        // An exception from an earlier generator stops the later ones for this table.
        new MakeVo();
        MakeVo.makeOneTable(conn, tablename, mcConfigvo);
        new MakeDao();
        MakeDao.makeOneTable(conn, tablename, mcConfigvo);
        new MakeSvo();
        MakeSvo.makeOneTable(conn, tablename, mcConfigvo);
    }


    /**
     * 生成所有的Vo类、Dao类和Svo类
     * @param conn 数据库连接
     * @param tableNames 表名集合（未使用）
     * @param mcConfigvo 配置vo
     */
    public static void makeAllVoDaoSvo(Connection conn, Set<String> tableNames,
                                       MakeCodeConfigVo mcConfigvo,Collection<String> excludeTableName,String diyGetTableSql) throws Exception{
        new MakeVo();
        // Each generator fetches the table list itself, so the exclusion list and custom SQL are
        // passed to all three.
        MakeVo.makeAllTable(conn, null, mcConfigvo,excludeTableName,diyGetTableSql);
        new MakeDao();
        MakeDao.makeAllTable(conn,mcConfigvo,excludeTableName,diyGetTableSql);
        new MakeSvo();
        MakeSvo.makeAllTable(conn, mcConfigvo,excludeTableName,diyGetTableSql);
    }
}
