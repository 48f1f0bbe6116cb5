/*
 * Holds per-VO method configuration in two two-level maps, keyed first by domain VO name and then
 * by method name. One map holds VoInheritedMapConfigVo entries and the other holds
 * VoRelationCacheConfigVo entries. Both start as empty HashMaps, so looking up an unknown VO name
 * returns null rather than throwing, and each setter replaces its map wholesale.
 */
package cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.vo_config;

import cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.vo_config.vo_expand_method.VoInheritedMapConfigVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.vo_config.vo_expand_method.VoRelationCacheConfigVo;

import java.util.HashMap;
import java.util.Map;

public class VoExpandMethodConfigVo {

    /**
     * domainVoName:[methodname:<copyinfo>]
     */
    private Map<String, Map<String, VoInheritedMapConfigVo>> voInheriteds = new HashMap<>();

    /**
     * domainVoName:[methodname:<copyinfo>]
     */
    private Map<String, Map<String, VoRelationCacheConfigVo>> voRelationCaches = new HashMap<>();

    public Map<String, Map<String, VoInheritedMapConfigVo>> getVoInheriteds() {
        return voInheriteds;
    }

    public void setVoInheriteds(Map<String, Map<String, VoInheritedMapConfigVo>> voInheriteds) {
        this.voInheriteds = voInheriteds;
    }

    public Map<String, Map<String, VoRelationCacheConfigVo>> getVoRelationCaches() {
        return voRelationCaches;
    }

    public void setVoRelationCaches(Map<String, Map<String, VoRelationCacheConfigVo>> voRelationCaches) {
        this.voRelationCaches = voRelationCaches;
    }

}
