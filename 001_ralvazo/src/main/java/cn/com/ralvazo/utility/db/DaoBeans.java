/*
 * Central access point for DAO helpers. It builds shared VoReflectCache and DbDaoUtil instances
 * lazily, forwards setup calls for table mappings, SQL and DAO configuration to VoReflectCache and
 * SqlConfigUtil, and keeps a runtime config and access statistics per thread in ThreadLocals. The
 * init methods are meant to run before DAO use, and initAllConfig loads the three default resource
 * files in order.
 */
package cn.com.ralvazo.utility.db;

import cn.com.ralvazo.utility.db.impl.dao.common.VoReflectCache;
import cn.com.ralvazo.utility.db.impl.dao.util.DbDaoUtil;
import cn.com.ralvazo.utility.db.impl.dao.util.SqlConfigUtil;
import cn.com.ralvazo.utility.db.impl.dao.vo.DaoAccessStatVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.DaoRuntimeConfigVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.LucenceAccessStatVo;

/**
 * DAO相关的工具与配置入口
 *
 */
public class DaoBeans {
	private static VoReflectCache voReflectCache = null;
	private static DbDaoUtil dbDaoUtil = null;
	private static ThreadLocal<DaoRuntimeConfigVo> runtimeConfig = new ThreadLocal<DaoRuntimeConfigVo>();
	private static ThreadLocal<DaoAccessStatVo> accessStat = new ThreadLocal<DaoAccessStatVo>();
	private static ThreadLocal<LucenceAccessStatVo> lucenceAccess = new ThreadLocal<LucenceAccessStatVo>();

	/**
	 * Created on the first call and reused on later calls.
	 */
	public static VoReflectCache voReflectCache() {
		if (voReflectCache==null) {
			voReflectCache = new VoReflectCache();
		}
		return voReflectCache;
	}
	
	public static DbDaoUtil dbDaoUtil() {
		if (dbDaoUtil==null) {
			dbDaoUtil = new DbDaoUtil();
		}
		return dbDaoUtil;
	}
	
	/**
	 * Loads table_mapping.xml, then sql_config.xml, then dao_config.xml; an exception in one step
	 * skips the later steps.
	 */
	public static void initAllConfig() throws Exception{
		initTableMappingByResName("table_mapping.xml");
		initSqlConfigByResName("sql_config.xml");
		initDaoConfigByResName("dao_config.xml");
	}
	
	public static void initTableMappingByFileName(String filename) throws Exception{
		VoReflectCache.initByConfigFileByFileName(filename);
	}

	public static void initTableMappingByResName(String filename) throws Exception{
		VoReflectCache.initByConfigFileByResName(filename);
	}
	
	public static void initByPackage(String packageName){
		VoReflectCache.initByPackage(packageName);
	}
	
	public static void initSqlConfigByFileName(String filename) throws Exception{
		SqlConfigUtil.initSqlConfig(filename);
	}
	
	public static void initSqlConfigByResName(String filename) throws Exception{
		SqlConfigUtil.initSqlConfig(filename);
	}

	public static void initDaoConfigByResName(String filename) throws Exception{
		VoReflectCache.initByDaoConfigFileByResName(filename);
	}
	
	public static void initDaoConfigByFileName(String filename) throws Exception{
		VoReflectCache.initByDaoConfigFileByFileName(filename);
	}
	
	/**
	 * Makes sure the calling thread has its own DaoRuntimeConfigVo, then returns the ThreadLocal
	 * itself, so callers use get() on the result; the value stays set on that thread because
	 * nothing here removes it.
	 */
	public static ThreadLocal<DaoRuntimeConfigVo> getRuntimeConfig(){
		if(runtimeConfig.get() == null){
			runtimeConfig.set(new DaoRuntimeConfigVo());
		}
		return runtimeConfig;
	}
	
	/**
	 * Same lazy, per-thread pattern as getRuntimeConfig, applied to access statistics;
	 * lucenceAccess below follows it as well.
	 */
	public static ThreadLocal<DaoAccessStatVo> accessStat() {
		if(accessStat.get() == null){
			accessStat.set(new DaoAccessStatVo());
		}
		return accessStat;
	}
	public static ThreadLocal<LucenceAccessStatVo> lucenceAccess() {
		if(lucenceAccess.get() == null){
			lucenceAccess.set(new LucenceAccessStatVo());
		}
		return lucenceAccess;
	}
	
}
