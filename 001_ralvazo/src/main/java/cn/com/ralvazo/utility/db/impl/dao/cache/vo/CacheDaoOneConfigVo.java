/*
 * Holds one DAO cache's settings: maximum element count, cache type, an on/off switch and a
 * statistics switch. The defaults are 1000 elements, fifoVanish, enabled, and statistics on.
 */
package cn.com.ralvazo.utility.db.impl.dao.cache.vo;

import cn.com.ralvazo.utility.db.impl.dao.enums.EnumCacheType;

/**
 * <pre>
 *      缓存Dao的配置信息
 * </pre>
 */

public class CacheDaoOneConfigVo {
	/**
	 * 最大缓存元素数
	 */
	private int cacheSize = 1000;
	/**
	 * 缓存类型
	 */
	private EnumCacheType cacheType = EnumCacheType.fifoVanish;
	/**
	 * 是否使用缓存
	 */
	private boolean enable = true;
	/**
	 * 是否使用统计功能
	 */
	private boolean useStatis = true;
	
	/**
	 * Keeps every default value.
	 */
	public CacheDaoOneConfigVo(){
		
	}
	
	/**
	 * Sets only size and type, so enable and useStatis stay at their default of true.
	 */
	public CacheDaoOneConfigVo(int cacheSize,EnumCacheType cacheType){
		this.cacheSize = cacheSize;
		this.cacheType = cacheType;
	}

	public int getCacheSize() {
		return cacheSize;
	}

	public void setCacheSize(int cacheSize) {
		this.cacheSize = cacheSize;
	}

	public EnumCacheType getCacheType() {
		return cacheType;
	}

	public void setCacheType(EnumCacheType cacheType) {
		this.cacheType = cacheType;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public boolean isUseStatis() {
		return useStatis;
	}

	public void setUseStatis(boolean useStatis) {
		this.useStatis = useStatis;
	}
	
	
}
