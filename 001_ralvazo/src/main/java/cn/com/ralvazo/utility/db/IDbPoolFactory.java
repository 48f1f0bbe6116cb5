package cn.com.ralvazo.utility.db;

import cn.com.ralvazo.utility.db.impl.pool.DbPool;

/**
 * <B>类名称：</B>IDbPoolFactory<BR>
 * <B>类描述：</B>获取数据库连接池的工厂接口<BR>
 */
public interface IDbPoolFactory {

	/**
	 * 获取数据库连接池<BR>
	 * 
	 * @return
	 */
	public DbPool getDbPool();
	
}
