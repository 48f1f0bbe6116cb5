/*
 * Declares cached DAO access: reads that go through a given SuperDao, and invalidation of cached
 * entries. The reads come as counts, single lookups by key or search VO, list queries and paged
 * search, and several of them take a caller-supplied cacheKey. Invalidation can target one key,
 * many keys, table VOs, a search VO or everything, addressed either by VO class or by a table or
 * cache name.
 */
package cn.com.ralvazo.utility.db;

import cn.com.ralvazo.utility.annotations.JavaDoc;
import cn.com.ralvazo.utility.db.impl.SuperDao;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.SearchResultVo;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 带缓存的DAO工具接口<br>
 * 提供按缓存查询及使缓存失效的方法<br>
 */
@JavaDoc(make=true)
public interface ICacheDaoUtil {
	/**
	 * The count variants differ only in how the query is given: raw SQL with a positional List,
	 * raw SQL with varargs, a configured SQL id with a dynamic parameter map, or an id with a
	 * parameter map.
	 */
	public long countBySql(SuperDao dao,String cacheKey,String sql, List<Object> sqlParam) throws SQLException; 
	public long countBySqlDynamic(SuperDao dao,String cacheKey,String sql, Object... sqlParam) throws SQLException; 
	public long countBySqlId(SuperDao dao,String cacheKey,String sqlId, Map<String, Object> dynamicParams) throws SQLException; 
	public long countBySqlMap(SuperDao dao,String cacheKey,String sqlId, Map<String, Object> params) throws SQLException; 
	public long countBySvo(SuperDao dao,Class voClass, AbstractSearchVo searchVo) throws SQLException;
	public long countBySvo(SuperDao dao,AbstractSearchVo searchVo) throws SQLException;
	/**
	 * The key lookups come in two forms, without a cache key and with an explicit one.
	 */
	public <T> T findByKey(SuperDao dao,Class<T> voClass, Object key) throws SQLException;
	public <T> T findByKey(SuperDao dao,String cacheKey,Class<T> voClass, Object key) throws SQLException;
	public <T> T findBySvo(SuperDao dao,Class<T> voClass, AbstractSearchVo searchVo) throws SQLException;
	/**
	 * These initializers have the same names and parameters as DaoBeans.initDaoConfigByResName and
	 * initDaoConfigByFileName.
	 */
	public void initDaoConfigByResName(String filename) throws Exception;
	public void initDaoConfigByFileName(String filename) throws Exception;
	public <T> List<T> queryBySql(SuperDao dao,Class<T> voClass, String sql, List<Object> sqlParam) throws SQLException;
	public <T> List<T> queryBySqlDynamic(SuperDao dao,Class<T> voClass, String sql, Object... sqlParam) throws SQLException;
	public <T> List<T> queryBySqlId(SuperDao dao,Class<T> voClass,String sqlId,Map<String, Object> dynamicParams) throws SQLException;
	public <T> List<T> queryBySqlMap(SuperDao dao,Class<T> voClass, String sql, Map<String, Object> sqlParam) throws SQLException;
	public <T> List<T> queryBySvo(SuperDao dao,Class<T> voClass, AbstractSearchVo searchVo) throws SQLException;
	/**
	 * Unlike the queryBy methods, which return a plain List, search returns its rows wrapped in a
	 * SearchResultVo.
	 */
	public <T> SearchResultVo<T> search(SuperDao dao,Class<T> voClasss, AbstractSearchVo searchVo) throws SQLException;
	/**
	 * Each invalidation form has a Class overload and a String overload, so a cache can be
	 * addressed by VO type or by table or cache name.
	 */
	public void invalidateByKey(Class<?> voClass,Object key) throws SQLException;
	public void invalidateByKeys(Class<?> voClass,Collection<Object> keys) throws SQLException;
	public void invalidateByKey(String tableName,Object key) throws SQLException;
	public void invalidateByKeys(String tableName,Collection<Object> keys) throws SQLException;
	public void invalidateByVo(AbstractTableVo vo) throws SQLException;
	public void invalidateByVos(Collection<? extends AbstractTableVo> vos) throws SQLException;
	public void invalidateByVo(String tableName,AbstractTableVo vo) throws SQLException;
	public void invalidateByVos(String tableName,Collection<AbstractTableVo> vos) throws SQLException;
	public void invalidateAll(Class<?> voClass) throws SQLException;
	public void invalidateAll(String tableName) throws SQLException;
	public void invalidateBySvo(Class<?> voClass,AbstractSearchVo svo) throws SQLException;
	public void invalidateBySvo(String cacheName,AbstractSearchVo svo) throws SQLException;
}
