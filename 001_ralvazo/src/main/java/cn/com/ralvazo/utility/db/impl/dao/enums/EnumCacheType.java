package cn.com.ralvazo.utility.db.impl.dao.enums;

/**
 * 缓存类型
 */
public enum EnumCacheType {

    /**
     * 不会消失
     */
    noVanish,

    /**
     * 先进先出，先进的先消失的缓存
     */
    fifoVanish;
}
