/*
 * Cache DAO for TprivPageDefineVo rows. The inherited AbstractSuperCacheDao logic reaches the
 * database through getSuperDao, which builds a new PrivPageDefineDao tied to the progname passed
 * to the constructor.
 */
package cn.com.ralvazo.utility.app.filter.priv.impl.cache_dao;

import cn.com.ralvazo.utility.app.filter.priv.impl.dao.PrivPageDefineDao;
import cn.com.ralvazo.utility.app.filter.priv.impl.vo.table.TprivPageDefineVo;
import cn.com.ralvazo.utility.db.impl.SuperDao;
import cn.com.ralvazo.utility.db.impl.dao.cache.AbstractSuperCacheDao;

public class PrivPageDefineCacheDao extends AbstractSuperCacheDao<TprivPageDefineVo> {
	private String progname = "";

	public PrivPageDefineCacheDao(String progname) {
		this.progname = progname;
	}

	@Override
	public SuperDao<TprivPageDefineVo> getSuperDao() {
		return new PrivPageDefineDao(progname);
	}
}
