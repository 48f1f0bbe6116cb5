package cn.com.ralvazo.utility.db.impl.pool;

import cn.com.ralvazo.utility.db.IDbPoolFactory;

/**
 * Every call returns a new DbPool, yet every DbPool uses the same shared pools object.
 */
public class DbPoolFactory implements IDbPoolFactory {

    @Override
    public DbPool getDbPool() {

        DbPool dp = new DbPool();

        return dp;
    }

}
