package cn.com.ralvazo.utility.db.impl.pool;

import cn.com.ralvazo.utility.db.IDbPoolFactory;

/**
 * Every call returns the same DbPool, so a pool registered through one call is found by the next.
 */
public class DbPoolFactory implements IDbPoolFactory {

    private static final DbPool dp = new DbPool();

    @Override
    public DbPool getDbPool() {

        return dp;
    }

}
