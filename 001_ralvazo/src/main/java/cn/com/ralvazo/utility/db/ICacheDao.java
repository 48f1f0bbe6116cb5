package cn.com.ralvazo.utility.db;

/**
 * dao缓存标记接口
 */
public interface ICacheDao {
}
