/*
 * Maps a table name to a generated Dao's superclass name.
 */
package cn.com.ralvazo.utility.db.impl.dao.make_code;

/**
 * 自动生成代码时，获取超类Dao名的方法
 */
public interface IMakeCodeGetSuperDao {
    String getSuperDaoName(String tablename);
}
