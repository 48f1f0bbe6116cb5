/*
 * Serves cached DAO reads and cache invalidation through the CacheDaoCenter from
 * Beans.getCacheDao(). Each read builds a key, resolves the table name, and calls getObject on
 * that table's matching cache with the dao. The key is sql with list or map params, an sql id with
 * map params, a search vo, or a primary key. List caches yield either primary-key arrays, which
 * findByPriList turns into objects through the key cache, or a list placed in dao.getCache()
 * during the lookup, which is returned instead. Invalidating a key refreshes its key-cache entry
 * and clears all eight count and result cache types of that table. Most failures are logged and
 * rethrown as SQLException.
 */
package cn.com.ralvazo.utility.db.impl;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.cache.impl.Cache;
import cn.com.ralvazo.utility.db.ICacheDaoUtil;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.cache.CacheDaoCenter;
import cn.com.ralvazo.utility.db.impl.dao.cache.enums.EnumCacheDaoType;
import cn.com.ralvazo.utility.db.impl.dao.cache.service.object_builder.ObjectBuilderTools;
import cn.com.ralvazo.utility.db.impl.dao.cache.vo.SqlIdMapParamCacheKey;
import cn.com.ralvazo.utility.db.impl.dao.cache.vo.SqlListParamCacheKey;
import cn.com.ralvazo.utility.db.impl.dao.cache.vo.SqlMapParamCacheKey;
import cn.com.ralvazo.utility.db.impl.dao.common.DaoException;
import cn.com.ralvazo.utility.db.impl.dao.common.VoReflectCache;
import cn.com.ralvazo.utility.db.impl.dao.vo.ColumnReflectVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.SearchResultVo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance fields: cached data lives in CacheDaoCenter, and per-call handoff data lives
 * in dao.getCache().
 */
public class CacheDaoUtilImpl implements ICacheDaoUtil {

	/**
	 * Method type parameters named T hide this field inside the generic methods below.
	 */
	private static final String T = null;

	private static SysLogger logger = SysLogger.getLogger(CacheDaoUtilImpl.class);

	@Override
	public long countBySql(SuperDao dao, String tableName, String sql, List<Object> param) throws SQLException {

		try {

			// A null list becomes an empty one, so the cache key always carries a list;
			// countBySqlId and countBySqlMap pass their map unchanged.
			if (param == null) {
				param = new ArrayList<Object>();
			}
			SqlListParamCacheKey cacheKey = new SqlListParamCacheKey();
			cacheKey.setSql(sql);
			cacheKey.setParam(param);

			// Looks up sql plus params in this table's count cache, passing the dao along. A
			// non-Long value fails the cast and, like any other exception, is logged and rethrown
			// as SQLException.
			return (Long) Beans.getCacheDao().getSqlListParamCountCache(tableName).getObject(cacheKey, dao);

		} catch (Exception e) {
			logger.error(e);
			throw new SQLException(e);
		}
	}

	@Override
	public long countBySqlDynamic(SuperDao dao, String tableName, String sql, Object... param) throws SQLException {

		// Varargs become a fixed-size list; a call with no arguments passes an empty list.
		return countBySql(dao, tableName, sql, Arrays.asList(param));

	}

	@Override
	public long countBySqlId(SuperDao dao, String tableName, String sqlId, Map<String, Object> param) throws SQLException {
		try {
			CacheDaoCenter cacheDaoCenter = Beans.getCacheDao();
			SqlIdMapParamCacheKey cacheKey = new SqlIdMapParamCacheKey();
			cacheKey.setSqlId(sqlId);
			cacheKey.setParam(param);

			return (Long) cacheDaoCenter.getSqlIdMapParamCountCache(tableName).getObject(cacheKey, dao);

		} catch (Exception e) {
			logger.error(e);
			throw new SQLException(e);
		}
	}

	@Override
	public long countBySqlMap(SuperDao dao, String tableName, String sql, Map<String, Object> param) throws SQLException {

		try {
			CacheDaoCenter cacheDaoCenter = Beans.getCacheDao();
			// Keyed by sql text plus named parameters, in a cache separate from the sqlId-keyed
			// one.
			SqlMapParamCacheKey cacheKey = new SqlMapParamCacheKey();
			cacheKey.setSql(sql);
			cacheKey.setParam(param);

			return (Long) Beans.getCacheDao().getSqlMapParamCountCache(tableName).getObject(cacheKey, dao);

		} catch (Exception e) {
			logger.error(e);
			throw new SQLException(e);
		}
	}

	private long countBySvo(SuperDao dao, String tableName, AbstractSearchVo svo) throws SQLException {

		try {
			CacheDaoCenter cacheDaoCenter = Beans.getCacheDao();
			// The search vo itself serves as the cache key.
			return (Long) cacheDaoCenter.getSvoCountCache(tableName).getObject(svo, dao);
		} catch (Exception e) {
			logger.error(e);
			throw new SQLException(e);
		}

	}

	@Override
	public long countBySvo(SuperDao dao, Class clazz, AbstractSearchVo svo) throws SQLException {
		// The table name comes from the class's reflection info; the overload below uses the svo's
		// own table name instead.
		return countBySvo(dao, VoReflectCache.get(clazz).getTableName(), svo);
	}

	@Override
	public long countBySvo(SuperDao dao, AbstractSearchVo svo) throws SQLException {
		return countBySvo(dao, svo.getTableName(), svo);
	}

	@Override
	public <T> T findByKey(SuperDao dao, String tableName, Class<T> clazz, Object key) throws SQLException {
		// These two lookups sit outside the try, so their exceptions are not wrapped in
		// SQLException.
		CacheDaoCenter cacheDaoCenter = Beans.getCacheDao();
		Cache<Object, AbstractTableVo, Object> keyCache = cacheDaoCenter.getKeyCache(tableName);
		try {
			// The cast to T is unchecked, so a value of the wrong class only fails where the
			// caller uses it.
			T object = (T) keyCache.getObject(key, dao);
			return object;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new SQLException(e);
		}

	}

	@Override
	public <T> T findBySvo(SuperDao dao, Class<T> clazz, AbstractSearchVo svo) throws SQLException {

		// Mutates the caller's svo: page size is forced to 1, and an empty orderby becomes the
		// first primary-key column, so the single row fetched follows a fixed order.
		try {

			// pageSize
			svo.setPageSize(1);

			// 未指定排序时按第一个主键排序
			if (Beans.strUtil.isEmpty(svo.getOrderby())) {

				if (VoReflectCache.get(clazz) == null) {
					// Thrown inside the try, so these DaoExceptions reach the caller wrapped in
					// SQLException.
					throw new DaoException("无法找到类 {1} 的表信息", clazz.getName());
				}

				if (VoReflectCache.get(clazz).getPriList().size() <= 0) {
					throw new DaoException("表 {1} 的主键信息不存在", VoReflectCache.get(clazz).getTableName());
				}

				svo.setOrderby((String) VoReflectCache.get(clazz).getPriList().get(0));
			}

			List<T> result = queryBySvo(dao, clazz, svo);

			// No match gives null rather than an exception.
			if (result.size() == 0) {
				return null;
			}
			return result.get(0);
		} catch (Exception e) {
			logger.error(e);
			throw new SQLException(e);
		}
	}

	@Override
	public <T> T findByKey(SuperDao dao, Class<T> clazz, Object key) throws SQLException {

		return findByKey(dao, VoReflectCache.get(clazz).getTableName(), clazz, key);
	}

	private <T> T findByArrayKey(SuperDao dao, Class<T> clazz, Object[] key) throws SQLException {
		try {

			// A composite key is flattened to one string; invalidateByVo builds the same string,
			// so both reach the same key-cache entry.
			String keyString = ObjectBuilderTools.objectArrayToString(key);

			CacheDaoCenter cacheDaoCenter = Beans.getCacheDao();

			String tableName = VoReflectCache.get(clazz).getTableName();

			return (T) cacheDaoCenter.getKeyCache(tableName).getObject(keyString, dao);
		} catch (Exception e) {
			logger.error(e);
			throw new SQLException(e);
		}
	}

	/**
	 * List caches may hold either primary-key arrays or finished objects. Only the first element's
	 * class decides which, so a list is treated as all one kind. A null or empty list yields a new
	 * empty list.
	 */
	private <T> List<T> findByPriList(SuperDao dao, Class<T> clazz, List<Object> temp) throws SQLException {
		if (temp == null || temp.size() == 0) {
			return new ArrayList<T>();
		}

		if (temp.get(0).getClass().isArray()) {
			// 主键的情况
			List<T> priResult = new ArrayList<T>();
			for (Object keyObject : temp) {
				Object[] keyArray = (Object[]) keyObject;
				// Example: [[5],[7]] resolves 5 and 7 through findByKey, while [[1,"x"]] goes
				// through findByArrayKey's string key. Whatever the key cache returns is added, so
				// the result keeps the input's length and order.
				if (keyArray.length == 1) {
					priResult.add(findByKey(dao, clazz, keyArray[0]));
				} else {
					priResult.add((T) findByArrayKey(dao, clazz, keyArray));
				}
			}
			return priResult;
		} else {
			// Non-array elements are returned as they are, through an unchecked cast.
			return (List<T>) temp;
		}

	}

	@Override
	public <T> List<T> queryBySql(SuperDao dao, Class<T> clazz, String sql, List<Object> param) throws SQLException {

		try {

			if (param == null) {
				param = new ArrayList<Object>();
			}
			CacheDaoCenter cacheDaoCenter = Beans.getCacheDao();
			SqlListParamCacheKey cacheKey = new SqlListParamCacheKey();
			cacheKey.setSql(sql);
			cacheKey.setParam(param);

			String tableName = VoReflectCache.get(clazz).getTableName();
			// Cleared first, so only a list the builder hands over during this lookup is used.
			dao.getCache().remove();
			// The builder behind this cache may either return primary-key arrays or place a
			// finished list in dao.getCache().
			List<Object> temp = (List<Object>) cacheDaoCenter.getSqlListParamResultCache(tableName).getObject(cacheKey, dao);

			if (dao.getCache().get() != null) {
				// That handed-over list is returned directly, skipping findByPriList.
				return (List<T>) dao.getCache().get();
			}

			// Otherwise the cached entries are resolved into objects of clazz.
			return findByPriList(dao, clazz, temp);
		} catch (Exception e) {
			logger.error(e);
			throw new SQLException(e);
		}

	}

	@Override
	public <T> List<T> queryBySqlDynamic(SuperDao dao, Class<T> clazz, String sql, Object... param) throws SQLException {

		return queryBySql(dao, clazz, sql, Arrays.asList(param));
	}

	@Override
	public <T> List<T> queryBySqlId(SuperDao dao, Class<T> clazz, String sqlId, Map<String, Object> param) throws SQLException {

		try {
			CacheDaoCenter cacheDaoCenter = Beans.getCacheDao();
			SqlIdMapParamCacheKey cacheKey = new SqlIdMapParamCacheKey();
			cacheKey.setSqlId(sqlId);
			// Unlike queryBySql, a null map is not replaced before it goes into the key.
			cacheKey.setParam(param);

			String tableName = VoReflectCache.get(clazz).getTableName();
			// Same handoff as queryBySql: clear, look up, then prefer any list placed in
			// dao.getCache().
			dao.getCache().remove();
			List<Object> temp = (List<Object>) cacheDaoCenter.getSqlIdMapParamResultCache(tableName).getObject(cacheKey, dao);

			if (dao.getCache().get() != null) {
				return (List<T>) dao.getCache().get();
			}

			return findByPriList(dao, clazz, temp);
		} catch (Exception e) {
			logger.error(e);
			throw new SQLException(e);
		}
	}

	@Override
	public <T> List<T> queryBySqlMap(SuperDao dao, Class<T> clazz, String sql, Map<String, Object> param) throws SQLException {

		try {
			CacheDaoCenter cacheDaoCenter = Beans.getCacheDao();
			SqlMapParamCacheKey cacheKey = new SqlMapParamCacheKey();
			cacheKey.setSql(sql);
			cacheKey.setParam(param);

			String tableName = VoReflectCache.get(clazz).getTableName();
			dao.getCache().remove();
			List<Object> temp = (List<Object>) cacheDaoCenter.getSqlMapParamResultCache(tableName).getObject(cacheKey, dao);

			if (dao.getCache().get() != null) {
				return (List<T>) dao.getCache().get();
			}

			return findByPriList(dao, clazz, temp);

		} catch (Exception e) {
			logger.error(e);
			throw new SQLException(e);
		}

	}

	@Override
	public <T> List<T> queryBySvo(SuperDao dao, Class<T> clazz, AbstractSearchVo svo) throws SQLException {

		try {
			CacheDaoCenter cacheDaoCenter = Beans.getCacheDao();
			String tableName = VoReflectCache.get(clazz).getTableName();
			// The table name comes from clazz, not from svo.getTableName().
			dao.getCache().remove();
			List<Object> temp = (List<Object>) cacheDaoCenter.getSvoListCache(tableName).getObject(svo, dao);

			if (dao.getCache().get() != null) {
				return (List<T>) dao.getCache().get();
			}

			return findByPriList(dao, clazz, temp);
		} catch (Exception e) {
			logger.error(e);
			throw new SQLException(e);
		}
	}

	@Override
	public <T> SearchResultVo<T> search(SuperDao dao, Class<T> clazz, AbstractSearchVo svo) throws SQLException {

		SearchResultVo<T> result = new SearchResultVo<T>();
		// Count and page are two separate lookups with the same svo, so an invalidation between
		// them can leave them reflecting different cache states.
		result.setRecordCount(countBySvo(dao, clazz, svo));
		result.setResult(queryBySvo(dao, clazz, svo));

		return result;
	}

	@Override
	public void invalidateByKey(Class<?> clazz, Object key) throws SQLException {
		String tableName = VoReflectCache.get(clazz).getTableName();
		invalidateByKey(tableName, key);

	}

	@Override
	public void invalidateByKeys(Class<?> clazz, Collection<Object> keys) throws SQLException {

		// Each key runs a full invalidateByKey, so the table's count and result caches are cleared
		// once per key.
		for (Object key : keys) {
			invalidateByKey(clazz, key);
		}
	}

	@Override
	public void invalidateAll(Class<?> clazz) throws SQLException {

		String tableName = VoReflectCache.get(clazz).getTableName();
		invalidateAll(tableName);
	}

	@Override
	public void invalidateByKey(String tableName, Object key) throws SQLException {
		CacheDaoCenter cacheDaoCenter = Beans.getCacheDao();
		try {
			// 删除keycache
			if (cacheDaoCenter.getKeyCache(tableName) != null) {
				cacheDaoCenter.getKeyCache(tableName).refreshCache(key);
			}

			// 删除count及结果列表缓存
			// 根据key无法判断这些缓存的数据
			cacheDaoCenter.invalidateCache(tableName, EnumCacheDaoType.sqlListParamCountCache);
			cacheDaoCenter.invalidateCache(tableName, EnumCacheDaoType.sqlListParamResultCache);
			cacheDaoCenter.invalidateCache(tableName, EnumCacheDaoType.sqlMapParamCountCache);
			cacheDaoCenter.invalidateCache(tableName, EnumCacheDaoType.sqlMapParamResultCache);
			cacheDaoCenter.invalidateCache(tableName, EnumCacheDaoType.sqlIdMapParamCountCache);
			cacheDaoCenter.invalidateCache(tableName, EnumCacheDaoType.sqlIdMapParamResultCache);
			cacheDaoCenter.invalidateCache(tableName, EnumCacheDaoType.svoCountCache);
			cacheDaoCenter.invalidateCache(tableName, EnumCacheDaoType.svoListCache);

		} catch (Exception e) {
			logger.error(e);
			throw new SQLException(e);
		}

	}

	@Override
	public void invalidateBySvo(Class<?> clazz, AbstractSearchVo svo) throws SQLException {
		String tableName = VoReflectCache.get(clazz).getTableName();

		invalidateBySvo(tableName, svo);

	}

	@Override
	public void invalidateBySvo(String tableName, AbstractSearchVo svo) throws SQLException {
		CacheDaoCenter cacheDaoCenter = Beans.getCacheDao();

		// Reads the svo's cached list without a dao argument; a null result makes size() throw,
		// which is logged and rethrown as SQLException.
		try {
			// 找到缓存里的，这种搜索vo对应的 主键列链
			List<Object> list = (List<Object>) cacheDaoCenter.getSvoListCache(tableName).getObject(svo);
			System.out.println("需要清除缓存的key有" + list.size() + "个");
			for (Object object : list) {
				Object key = object;
				// Each entry is brought into key-cache form: a one-element array becomes its
				// element, a longer array becomes the flattened string, and anything else is used
				// as is. Example: [42] becomes 42.
				if (object != null && object.getClass().isArray()) {
					Object[] keyArray = (Object[]) object;
					key = keyArray.length == 1 ? keyArray[0] : ObjectBuilderTools.objectArrayToString(keyArray);
				}
				// Each call also clears all of the table's count and result caches, so those are
				// cleared once per key.
				invalidateByKey(tableName, key);
			}

			// 重检 数据
			cacheDaoCenter.getSvoListCache(tableName).refreshCache(svo);
			cacheDaoCenter.getSvoCountCache(tableName).refreshCache(svo);
		} catch (Exception e) {
			logger.error(e);
			throw new SQLException(e);
		}
	}

	@Override
	public void invalidateByKeys(String tableName, Collection<Object> keys) throws SQLException {
		for (Object key : keys) {
			invalidateByKey(tableName, key);
		}

	}

	@Override
	public void invalidateAll(String tableName) throws SQLException {
		CacheDaoCenter cacheDaoCenter = Beans.getCacheDao();
		// Delegates outside any try, so exceptions from the center pass through unwrapped.
		cacheDaoCenter.invalidateAll(tableName);
	}

	@Override
	public void invalidateByVo(AbstractTableVo vo) throws SQLException {
		// The empty table name makes the overload resolve it from the vo's class.
		invalidateByVo("", vo);

	}

	@Override
	public void invalidateByVos(Collection<? extends AbstractTableVo> vos) throws SQLException {

		for (AbstractTableVo vo : vos) {
			invalidateByVo(vo);
		}

	}

	@Override
	public void invalidateByVo(String tableName, AbstractTableVo vo) throws SQLException {

		// 获取表名
		String tablename = tableName;
		// A given table name overrides the class's, but the primary-key columns still come from
		// the vo's class.
		if (Beans.strUtil.isEmpty(tableName)) {
			tablename = VoReflectCache.get(vo.getClass()).getTableName();
		}

		// 获取主键信息
		List<String> priList = VoReflectCache.get(vo.getClass()).getPriList();

		// 获取主键数组
		Object[] object = new Object[priList.size()];
		// Each primary-key value is read through its getter in priList order; a failing getter
		// ends the loop with SQLException.
		for (int i = 0; i < priList.size(); i++) {

			try {
				object[i] = ((ColumnReflectVo) VoReflectCache.get(vo.getClass()).getFieldInfo().get(priList.get(i))).getGetMethod().invoke(vo);
			} catch (Exception e) {
				logger.error(e);
				throw new SQLException(e);
			}
		}

		// 清除
		if (object.length == 1) {
			// Example: one key column with value 9 invalidates key 9, while columns (a,b) holding
			// 1 and "x" invalidate objectArrayToString([1,"x"]), the same key findByArrayKey
			// reads.
			invalidateByKey(tablename, object[0]);
		} else {
			String keyString = ObjectBuilderTools.objectArrayToString(object);
			invalidateByKey(tablename, keyString);
		}

	}

	@Override
	public void invalidateByVos(String tableName, Collection<AbstractTableVo> vos) throws SQLException {
		for (AbstractTableVo vo : vos) {
			invalidateByVo(tableName, vo);
		}

	}

	@Override
	public void initDaoConfigByResName(String filename) throws Exception {
		// Both init methods only delegate to VoReflectCache, one passing a resource name and the
		// other a file name.
		VoReflectCache.initByDaoConfigFileByResName(filename);
	}

	@Override
	public void initDaoConfigByFileName(String filename) throws Exception {
		VoReflectCache.initByDaoConfigFileByFileName(filename);
	}

}
