/*
 * Cache DAO for TprivModuleOperVo rows. The inherited AbstractSuperCacheDao logic reaches the
 * database through getSuperDao, which builds a new PrivModuleOperDao tied to the progname passed
 * to the constructor.
 */
package cn.com.ralvazo.utility.app.filter.priv.impl.cache_dao;

import cn.com.ralvazo.utility.app.filter.priv.impl.dao.PrivModuleOperDao;
import cn.com.ralvazo.utility.app.filter.priv.impl.vo.table.TprivModuleOperVo;
import cn.com.ralvazo.utility.db.impl.SuperDao;
import cn.com.ralvazo.utility.db.impl.dao.cache.AbstractSuperCacheDao;

/**
 * 描述：操作权限缓存DAO
 */
public class PrivModuleOperCacheDao extends AbstractSuperCacheDao<TprivModuleOperVo> {
	private String progname = "";

	public PrivModuleOperCacheDao(String progname) {
		this.progname = progname;
	}

	@Override
	public SuperDao<TprivModuleOperVo> getSuperDao() {
		return new PrivModuleOperDao(progname);
	}
}
