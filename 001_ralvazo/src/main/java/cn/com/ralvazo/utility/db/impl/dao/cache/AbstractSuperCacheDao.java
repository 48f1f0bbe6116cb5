/*
 * Generic base for cached DAOs: every count, find, query, search and invalidate method hands its
 * work to the shared Beans.cacheDaoUtil. Construction fixes two values, the VO class T and a table
 * name. Count methods pass the table name, while find, query and search pass the class, each
 * together with the SuperDao a subclass returns from getSuperDao on that call. Invalidation
 * methods pass the class or the VOs themselves and never call getSuperDao.
 */
package cn.com.ralvazo.utility.db.impl.dao.cache;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.impl.SuperDao;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.common.DaoException;
import cn.com.ralvazo.utility.db.impl.dao.common.VoReflectCache;
import cn.com.ralvazo.utility.db.impl.dao.vo.SearchResultVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.VoReflectVo;

import java.lang.reflect.ParameterizedType;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * <p>Description:超级缓存dao</p>
 */
public abstract class AbstractSuperCacheDao<T extends AbstractTableVo>{
	/**vo的class*/
	private Class<T> clazz;
	/**表名，如果不指定的话，那么由“vo上指定的表名或代码生成器指定的表名”来决定*/
	private String tablename;
	
	/**
	 * Resolves T from the direct generic superclass, e.g. UserDao extends
	 * AbstractSuperCacheDao<UserVo> gives UserVo; for X extends UserDao, X's superclass is a plain
	 * Class, so the second check reads UserDao's generic superclass instead.
	 */
	public AbstractSuperCacheDao(){
		if(this.getClass().getGenericSuperclass() instanceof ParameterizedType){
			this.clazz = (Class<T>)((ParameterizedType)this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		}
		
		if(this.clazz==null&&this.getClass().getSuperclass().getGenericSuperclass() instanceof ParameterizedType){
		    ParameterizedType superType=(ParameterizedType)this.getClass().getSuperclass().getGenericSuperclass();
		    if(superType.getActualTypeArguments().length>0){
		        this.clazz =  (Class<T>)superType.getActualTypeArguments()[0];
		    }
		}
		
		// Only a resolved class yields a table name, taken from the reflected VO metadata;
		// otherwise both fields stay null until setTablename is called.
		if(this.clazz!=null){
			VoReflectVo vo = VoReflectCache.get(this.clazz);
			this.tablename = vo.getTableName();
		}
	}
	
	/**
	 * Requires the immediate generic superclass to be parameterized, since it casts without the
	 * grandparent fallback of the no-arg constructor; the given name replaces the one from the VO
	 * metadata.
	 */
	public AbstractSuperCacheDao(String tablename){
		this.clazz = (Class<T>)((ParameterizedType)this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		this.tablename = tablename;
	}
	
	/**
	 * Called afresh by every count, find, query and search, so its result is whatever the subclass
	 * returns at that moment.
	 */
	public abstract SuperDao getSuperDao() throws SQLException;
	
	/**
	 * Uses the table name, not the class, so a value set later through setTablename changes which
	 * table this and the other count methods pass.
	 */
	public long countBySql(String sql,List<Object> param) throws SQLException{
		return Beans.cacheDaoUtil.countBySql(this.getSuperDao(),tablename,sql,param);
	}
	/**
	 * 如果需要参数为日期的话，用Object[]{xx,xx,DateUtil.str2Timestamp("yyyy-MM-dd HH:mm:ss", "2008-11-01 00:00:00")}来构造
	 * @param sql
	 * @param param
	 * @return
	 * @throws SQLException
	 */
	public long countBySqlDynamic(String sql,Object... param) throws SQLException{
		// The varargs arrive as one Object[] and are passed on unchanged, in the order of the SQL
		// placeholders.
		return Beans.cacheDaoUtil.countBySqlDynamic(this.getSuperDao(),tablename,sql,param);
	}
	public long countBySqlId(String sqlId,Map<String, Object> param) throws DaoException, SQLException{
		return Beans.cacheDaoUtil.countBySqlId(this.getSuperDao(),tablename,sqlId,param);
	}

	public long countBySqlMap(String sql,Map<String, Object> param) throws DaoException, SQLException{
		return Beans.cacheDaoUtil.countBySqlMap(this.getSuperDao(),tablename,sql,param);
	}
	
	/**
	 * Passes neither the table name nor the class; the search VO alone must carry what is counted.
	 */
	public long countBySvo(AbstractSearchVo svo) throws SQLException{
		return Beans.cacheDaoUtil.countBySvo(this.getSuperDao(),svo);
	}

	/**
	 * The result is cast to T without a runtime check, so a mismatching cached object surfaces
	 * only where the caller uses it.
	 */
	public T findByKey(Object key) throws SQLException{
		return (T)Beans.cacheDaoUtil.findByKey(this.getSuperDao(),clazz,key);
	}

	public T findBySvo(AbstractSearchVo svo) throws SQLException{
		return (T)Beans.cacheDaoUtil.findBySvo(this.getSuperDao(),clazz,svo);
	}

	/**
	 * Query methods are keyed by the VO class; the table name field plays no part in them.
	 */
	public List<T> queryBySql(String sql,List<Object> param) throws SQLException{
		return Beans.cacheDaoUtil.queryBySql(this.getSuperDao(), clazz, sql, param);
	}
	/**
	 * 如果需要参数为日期的话，用Object[]{xx,xx,DateUtil.str2Timestamp("yyyy-MM-dd HH:mm:ss", "2008-11-01 00:00:00")}来构造
	 * @param sql
	 * @param param
	 * @return
	 * @throws SQLException
	 */
	public List<T> queryBySqlByDynamic(String sql,Object... param) throws SQLException{
		return Beans.cacheDaoUtil.queryBySqlDynamic(this.getSuperDao(), clazz, sql, param);
	}
	public List<T> queryBySqlId(String sqlId,Map<String, Object> param) throws DaoException, SQLException{
		return Beans.cacheDaoUtil.queryBySqlId(this.getSuperDao(), clazz, sqlId, param);
	}

	public List<T> queryBySqlMap(String sql,Map<String, Object> param) throws DaoException, SQLException{
		return Beans.cacheDaoUtil.queryBySqlMap(this.getSuperDao(), clazz, sql, param);
	}

	public List<T> queryBySvo(AbstractSearchVo svo) throws SQLException{
		return Beans.cacheDaoUtil.queryBySvo(this.getSuperDao(), clazz, svo);
	}

	public SearchResultVo<T> search(AbstractSearchVo svo) throws SQLException{
		return Beans.cacheDaoUtil.search(this.getSuperDao(),clazz,svo);
	}
	
	/**
	 * 根据需要重写
	 * @param key
	 * @throws SQLException
	 */
	public void invalidateByKey(Object key) throws SQLException{
		// Passes only the class and the key, so clearing cache entries does not open anything
		// through getSuperDao.
		Beans.cacheDaoUtil.invalidateByKey(clazz,key);
	}
	/**
	 * 根据需要重写
	 * @param keys
	 * @throws SQLException
	 */
	public void invalidateByKeys(Collection<Object> keys) throws SQLException{
		Beans.cacheDaoUtil.invalidateByKeys(clazz,keys);
	}	
	/**
	 * 根据需要重写
	 * @param vo
	 * @throws SQLException
	 */
	
	public void invalidateByVo(AbstractTableVo vo) throws SQLException{
		// Uses only the VO passed in, not this DAO's class, so any AbstractTableVo can be
		// invalidated through it.
		Beans.cacheDaoUtil.invalidateByVo(vo);
	}
	
	/**
	 * 根据需要重写
	 * @param vos
	 * @throws SQLException
	 */
	
	public void invalidateByVos(Collection<? extends AbstractTableVo> vos) throws SQLException{
		Beans.cacheDaoUtil.invalidateByVos(vos);
	}
	/**
	 * 根据需要重写
	 * @throws SQLException
	 */
	public void invalidateAll() throws SQLException{
		Beans.cacheDaoUtil.invalidateAll(clazz);
	}
	/**
	 * 根据需要重写
	 * @param svo
	 * @throws SQLException
	 */
	public void invalidateBySvo(AbstractSearchVo svo) throws SQLException{
		Beans.cacheDaoUtil.invalidateBySvo(clazz,svo);
	}
	
	public String getTablename() {
		return tablename;
	}

	/**
	 * Changes only what the count methods pass; the class used by the other methods stays fixed.
	 */
	public void setTablename(String tablename) {
		this.tablename = tablename;
	}	
	
}
