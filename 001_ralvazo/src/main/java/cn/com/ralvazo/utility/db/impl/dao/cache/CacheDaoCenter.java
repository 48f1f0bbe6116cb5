/*
 * Builds and hands out Cache instances per table and per cache type, stored in a table-name map
 * whose values are per-type maps. getCache creates a missing Cache from the CacheConfig for that
 * table in the loaded CacheDaoConfigVo, or from the "#default" entry when the table is not listed.
 * Nine typed getters each call getCache with one EnumCacheDaoType; the invalidate methods drop
 * entries so the next getter builds a fresh Cache. The configuration is read from or written to an
 * XML resource through Beans.xmlUtil, and main writes a default file covering all nine types.
 */
package cn.com.ralvazo.utility.db.impl.dao.cache;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.cache.CacheConfig;
import cn.com.ralvazo.utility.cache.impl.Cache;
import cn.com.ralvazo.utility.db.config.ConfigDaoCacheConst;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.cache.enums.EnumCacheDaoType;
import cn.com.ralvazo.utility.db.impl.dao.cache.service.object_builder.KeyCacheObjectBuilder;
import cn.com.ralvazo.utility.db.impl.dao.cache.service.object_builder.SqlIdMapParamCountCacheObjectBuilder;
import cn.com.ralvazo.utility.db.impl.dao.cache.service.object_builder.SqlIdMapParamResultCacheObjectBuilder;
import cn.com.ralvazo.utility.db.impl.dao.cache.service.object_builder.SqlListParamCountCacheObjectBuilder;
import cn.com.ralvazo.utility.db.impl.dao.cache.service.object_builder.SqlListParamResultCacheObjectBuilder;
import cn.com.ralvazo.utility.db.impl.dao.cache.service.object_builder.SqlMapParamCountCacheObjectBuilder;
import cn.com.ralvazo.utility.db.impl.dao.cache.service.object_builder.SqlMapParamResultCacheObjectBuilder;
import cn.com.ralvazo.utility.db.impl.dao.cache.service.object_builder.SvoCountCacheObjectBuilder;
import cn.com.ralvazo.utility.db.impl.dao.cache.service.object_builder.SvoListCacheObjectBuilder;
import cn.com.ralvazo.utility.db.impl.dao.cache.vo.CacheDaoConfigVo;
import cn.com.ralvazo.utility.db.impl.dao.cache.vo.SqlIdMapParamCacheKey;
import cn.com.ralvazo.utility.db.impl.dao.cache.vo.SqlListParamCacheKey;
import cn.com.ralvazo.utility.db.impl.dao.cache.vo.SqlMapParamCacheKey;
import cn.com.ralvazo.utility.file.XmlConfig;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

/**
 * Keeps a lazily created Cache for each table and cache type, built from the loaded
 * CacheDaoConfigVo. The table map is shared by every thread that uses the DAO.
 */
public class CacheDaoCenter {
	/**
	 * Used only to log failures when a Cache cannot be initialised in getCache.
	 */
	private static SysLogger logger=SysLogger.getLogger(CacheDaoCenter.class);
	/**
	 * 缓存管理器结构为：key=tablename，value=同个表的缓存器列表
	 */
	private Map<String,Map<EnumCacheDaoType,Cache>> cache=new ConcurrentHashMap<String,Map<EnumCacheDaoType,Cache>>();
	/**
	 * Replaced as a whole by loadConfigByResFilename or setConfig; caches already built keep the
	 * CacheConfig they were created from, since config is read only when a Cache is missing.
	 */
	private CacheDaoConfigVo config=new CacheDaoConfigVo();
	
	/**
	 * Serializes the current config under the element "root", which matches the "/root" path the
	 * loader reads back, then writes the bytes to the resolved resource path.
	 */
	public void saveConfigByResourceFilename(String filename) throws Exception{
		XmlConfig xmlConfig = new XmlConfig();
		byte[] data = Beans.xmlUtil.objectToXmlByte("root",this.config,xmlConfig);
		Beans.fileUtil.writeFile(Beans.fileUtil.getResourceFileName(filename), data,false);
	}
	/**
	 * With a name, that resource is read and any failure propagates. With a null or empty name,
	 * only resolving the default file is guarded: if that throws, a message is printed and the
	 * current config is kept, but a read or parse failure after resolving still propagates.
	 */
	public void loadConfigByResFilename(String filename) throws Exception{
		if (StringUtils.isNotEmpty(filename)) {
			byte[] data = Beans.fileUtil.readFile(Beans.fileUtil.getResourceFileName(filename));
			this.config = (CacheDaoConfigVo)Beans.xmlUtil.xmlToObject(data,"/root");
		} else {
			String fileName=null;
			try {
			    fileName=Beans.fileUtil.getResourceFileName(ConfigDaoCacheConst.CONFIG_CACHE_FILENAME);
			} catch (Exception e) {
                System.out.println("没有找到配置文件"+ConfigDaoCacheConst.CONFIG_CACHE_FILENAME+"将按默认配置运行");
                return;
			}
			byte[] data = Beans.fileUtil.readFile(fileName);
			this.config = (CacheDaoConfigVo)Beans.xmlUtil.xmlToObject(data,"/root");
		}
	}

	/**
	 * Synchronized because the per-type maps are plain HashMaps. Example: the first call for
	 * ("user", keyCache) adds an empty map for "user", finds no Cache, looks up the keyCache
	 * config, initialises a Cache and stores it; later calls return that same instance.
	 */
	private synchronized Cache getCache(String tablename,EnumCacheDaoType cacheType) throws SQLException{
		if(!this.cache.containsKey(tablename)){
			this.cache.put(tablename,new HashMap<EnumCacheDaoType,Cache>());
		}
		if(!this.cache.get(tablename).containsKey(cacheType)){
			CacheConfig cacheConfig=null;
			// A table listed in the config uses only its own map; the "#default" map is consulted
			// only when the table name is absent altogether.
			if(!this.config.getTableCacheConfig().containsKey(tablename)){//取默认配置
				cacheConfig=this.config.getTableCacheConfig().get("#default").get(cacheType);
			}else{
				cacheConfig=this.config.getTableCacheConfig().get(tablename).get(cacheType);
			}
			Cache<Object,Object,Object> result=new Cache<Object,Object,Object>();
			// On failure the error is logged and rethrown wrapped in SQLException; nothing is
			// stored, so the next call tries again.
			try {
				result.init(cacheConfig);
			} catch (Exception e) {
				logger.error(e);
				throw new SQLException(e);
			}
			this.cache.get(tablename).put(cacheType,result);
		}
		return this.cache.get(tablename).get(cacheType);
	}
	
	/**
	 * Removing the entry makes the next getter for this table and type build a new Cache from the
	 * current config; an empty map is created first so the remove always has a target.
	 */
	public synchronized void invalidateCache(String tablename,EnumCacheDaoType cacheType) throws SQLException{
		if(!this.cache.containsKey(tablename)){
			this.cache.put(tablename,new HashMap<EnumCacheDaoType,Cache>());
		}
		this.cache.get(tablename).remove(cacheType);
	}
	
	/**
	 * Drops every cache type of one table; an unknown table name is ignored.
	 */
	public synchronized void invalidateAll(String tablename) throws SQLException{
		Map<EnumCacheDaoType,Cache> map=this.cache.get(tablename);
		if(map!=null){
			map.clear();
		}
	}
	/**
	 * Empties the whole table map, so every later getter call starts a new Cache.
	 */
	public synchronized void invalidateAll() throws SQLException{
		this.cache.clear();
	}
	
	/**
	 * 对应代码： return ref.findByKey(oneKeyObj) 缓存数据
	 * 缓存
	 * @throws SQLException 
	 */
	public Cache<Object,AbstractTableVo,Object> getKeyCache(String tablename) throws SQLException{
		// Each typed getter returns the raw Cache under a narrower generic type; the types are not
		// checked at runtime, so callers must store keys and values of the stated kinds.
		return this.getCache(tablename,EnumCacheDaoType.keyCache);
	}
	
	/**
	 * 对应代码：return ref.countBySvo(cacheKey.getSvo()) 缓存数据
	 * 缓存
	 * @throws SQLException 
	 */
	public Cache<AbstractSearchVo,Long,Object> getSvoCountCache(String tablename) throws SQLException{
		return this.getCache(tablename,EnumCacheDaoType.svoCountCache);
	}
	
	/**
	 * 对应代码：return ref.countBySql(cacheKey.getSql(),cacheKey.getParamsOfListType()) 缓存数据
	 * 缓存
	 * @return
	 * @throws SQLException 
	 */
	public Cache<SqlListParamCacheKey,Long,Object> getSqlListParamCountCache(String tablename) throws SQLException{
		return this.getCache(tablename,EnumCacheDaoType.sqlListParamCountCache);
	}
	
	/**
	 * 对应代码：return ref.countBySqlMap(cacheKey.getSql(),cacheKey.getParamMap()) 缓存数据
	 * 缓存
	 * @return
	 * @throws SQLException 
	 */
	public Cache<SqlMapParamCacheKey,Long,Object> getSqlMapParamCountCache(String tablename) throws SQLException{
		return this.getCache(tablename,EnumCacheDaoType.sqlMapParamCountCache);
	}
	
	/**
	 * 对应代码：return ref.list(cacheKey.getSvo()) 缓存数据
	 * 缓存
	 * @return
	 * @throws SQLException 
	 */
	public Cache<AbstractSearchVo,List<Object>,Object> getSvoListCache(String tablename) throws SQLException{
		// Keyed by the search VO itself, so two searches share an entry only when their search VOs
		// count as equal keys.
		return this.getCache(tablename,EnumCacheDaoType.svoListCache);
	}
	
	/**
	 * 对应代码：return ref.queryBySql(cacheKey.getSql(),cacheKey.getParamsOfListType()) 缓存数据.
	 * 缓存
	 * @return
	 * @throws SQLException 
	 */
	public Cache<SqlListParamCacheKey,List<Object>,Object> getSqlListParamResultCache(String tablename) throws SQLException{
		return this.getCache(tablename,EnumCacheDaoType.sqlListParamResultCache);
	}
	
	/**
	 * 对应代码：return ref.queryBySqlMap(cacheKey.getSql(),cacheKey.getParamMap()) 缓存数据
	 * 缓存
	 * @return
	 * @throws SQLException 
	 */
	public Cache<SqlMapParamCacheKey,List<Object>,Object> getSqlMapParamResultCache(String tablename) throws SQLException{
		return this.getCache(tablename,EnumCacheDaoType.sqlMapParamResultCache);
	}
	
	/**
	 * 对应用代码：return ref.countBySqlId(cacheKey.getSqlMapper(),cacheKey.getParamMap()) 缓存数据
	 * 缓存
	 * @return
	 * @throws SQLException 
	 */
	public Cache<SqlIdMapParamCacheKey,Long,Object> getSqlIdMapParamCountCache(String tablename) throws SQLException{
		return this.getCache(tablename,EnumCacheDaoType.sqlIdMapParamCountCache);
	}
	
	/**
	 * 对应代码：return ref.queryBySqlId(cacheKey.getSqlMapper(),cacheKey.getParamMap()) 缓存数据
	 * 缓存
	 * @return
	 * @throws SQLException 
	 */
	public Cache<SqlIdMapParamCacheKey,List<Object>,Object> getSqlIdMapParamResultCache(String tablename) throws SQLException{
		// Last of the nine typed getters, one for each cache type that main also configures.
		return this.getCache(tablename,EnumCacheDaoType.sqlIdMapParamResultCache);
	}

	/**
	 * Builds one template CacheConfig, clones it for each of the nine cache types with its own
	 * object builder class, registers the set under "#default", installs it on the shared center
	 * and saves it to the default config file.
	 */
	public static void main(String[] args) throws CloneNotSupportedException {
		CacheDaoConfigVo config=new CacheDaoConfigVo();
		Map<String,Map<EnumCacheDaoType,CacheConfig>> tableCacheConfig=new HashMap<String,Map<EnumCacheDaoType,CacheConfig>>();
		Map<EnumCacheDaoType,CacheConfig> map=new HashMap<EnumCacheDaoType,CacheConfig>();
		
		CacheConfig cacheConfig=new CacheConfig();
		cacheConfig.setBnlExpireTime(300000);
		cacheConfig.setBnlSize(10000);
		cacheConfig.setBnlType("cn.com.ralvazo.utility.cache.impl.FIFODelayCache");
		cacheConfig.setCacheType("cn.com.ralvazo.utility.cache.impl.FIFOCache");
		cacheConfig.setExpireTime(300000);
		cacheConfig.setMonitorEnable(true);
		cacheConfig.setMonitorType("");
		cacheConfig.setName("默认配置");
		cacheConfig.setSize(10000);
		cacheConfig.setThrowExceptionWhenNull(false);
		
		// Each entry is cloned from the template and differs from it only in the object builder
		// class set next.
		CacheConfig cacheConfig1=cacheConfig.clone();
		cacheConfig1.setObjectBuilderType(KeyCacheObjectBuilder.class.getName());
		map.put(EnumCacheDaoType.keyCache,cacheConfig1);
		
		cacheConfig1=cacheConfig.clone();
		cacheConfig1.setObjectBuilderType(SqlListParamCountCacheObjectBuilder.class.getName());
		map.put(EnumCacheDaoType.sqlListParamCountCache,cacheConfig1);
		
		cacheConfig1=cacheConfig.clone();
		cacheConfig1.setObjectBuilderType(SqlListParamResultCacheObjectBuilder.class.getName());
		map.put(EnumCacheDaoType.sqlListParamResultCache,cacheConfig1);
		
		cacheConfig1=cacheConfig.clone();
		cacheConfig1.setObjectBuilderType(SqlMapParamCountCacheObjectBuilder.class.getName());
		map.put(EnumCacheDaoType.sqlMapParamCountCache,cacheConfig1);
		
		cacheConfig1=cacheConfig.clone();
		cacheConfig1.setObjectBuilderType(SqlMapParamResultCacheObjectBuilder.class.getName());
		map.put(EnumCacheDaoType.sqlMapParamResultCache,cacheConfig1);
		
		cacheConfig1=cacheConfig.clone();
		cacheConfig1.setObjectBuilderType(SvoCountCacheObjectBuilder.class.getName());
		map.put(EnumCacheDaoType.svoCountCache,cacheConfig1);

		cacheConfig1=cacheConfig.clone();
		cacheConfig1.setObjectBuilderType(SvoListCacheObjectBuilder.class.getName());
		map.put(EnumCacheDaoType.svoListCache,cacheConfig1);
		
		cacheConfig1=cacheConfig.clone();
		cacheConfig1.setObjectBuilderType(SqlIdMapParamCountCacheObjectBuilder.class.getName());
		map.put(EnumCacheDaoType.sqlIdMapParamCountCache,cacheConfig1);
		
		cacheConfig1=cacheConfig.clone();
		cacheConfig1.setObjectBuilderType(SqlIdMapParamResultCacheObjectBuilder.class.getName());
		map.put(EnumCacheDaoType.sqlIdMapParamResultCache,cacheConfig1);
		
		tableCacheConfig.put("#default",map);
		config.setTableCacheConfig(tableCacheConfig);
		// The shared center now holds this same object, so the exclusion added two lines later
		// still appears in the saved file.
		Beans.cacheDaoCenter.setConfig(config);
		String filename=ConfigDaoCacheConst.CONFIG_CACHE_FILENAME;
		config.getExcludeTableOnAutoReferh().add("tn_news");
		try {
			Beans.cacheDaoCenter.saveConfigByResourceFilename(filename);
		} catch (Exception e) {
			// A failed save is only printed; main ends normally.
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the whole config; caches already built are unaffected until they are invalidated.
	 */
	public void setConfig(CacheDaoConfigVo config) {
		this.config = config;
	}
	public CacheDaoConfigVo getConfig() {
		return config;
	}
	
	
}
