/*
 * Settings that Cache.init reads to build a cache: the store class names, sizes, expire times,
 * monitor settings, the builder class name and the cache name. Empty strings and zeros are the
 * defaults, and init treats an empty type string as "keep the current component". The object's
 * clone comes from Object.clone. Every field is a primitive or a String, so setters called on the
 * clone never change the original.
 */
package cn.com.ralvazo.utility.cache;

public class CacheConfig implements Cloneable {
	private String objectBuilderType = "";
	/**
	 * Applied to the main store only when cacheType is non-empty.
	 */
	private int size = 0;
	private String cacheType = "";

	private String bnlType = "";

	/**
	 * Passed on only when the store built from cacheType is a DelayCache; bnlExpireTime works the
	 * same way for bnl.
	 */
	private long expireTime = 0;
	private long bnlExpireTime = 0;
	/**
	 * Unlike size, init always applies this, so a default config sets the bnl size to 0.
	 */
	private int bnlSize = 0;
	private String monitorType = "";
	/**
	 * Applied only when monitorType is non-empty.
	 */
	private boolean monitorEnable = false;
	/**
	 * The default is false here, but Cache starts with true, so init with a default config turns
	 * throwing off.
	 */
	private boolean throwExceptionWhenNull = false;
	private String name = "";

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getCacheType() {
		return cacheType;
	}

	public void setCacheType(String cacheType) {
		this.cacheType = cacheType;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public int getBnlSize() {
		return bnlSize;
	}

	public void setBnlSize(int bnlSize) {
		this.bnlSize = bnlSize;
	}

	public boolean isMonitorEnable() {
		return monitorEnable;
	}

	public void setMonitorEnable(boolean monitorEnable) {
		this.monitorEnable = monitorEnable;
	}

	public boolean isThrowExceptionWhenNull() {
		return throwExceptionWhenNull;
	}

	public void setThrowExceptionWhenNull(boolean throwExceptionWhenNull) {
		this.throwExceptionWhenNull = throwExceptionWhenNull;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMonitorType() {
		return monitorType;
	}

	public void setMonitorType(String monitorType) {
		this.monitorType = monitorType;
	}

	public String getBnlType() {
		return bnlType;
	}

	public void setBnlType(String bnlType) {
		this.bnlType = bnlType;
	}

	public long getBnlExpireTime() {
		return bnlExpireTime;
	}

	public void setBnlExpireTime(long bnlExpireTime) {
		this.bnlExpireTime = bnlExpireTime;
	}

	@Override
	public CacheConfig clone() throws CloneNotSupportedException {
		return (CacheConfig) super.clone();
	}

	public String getObjectBuilderType() {
		return objectBuilderType;
	}

	public void setObjectBuilderType(String objectBuilderType) {
		this.objectBuilderType = objectBuilderType;
	}

}
