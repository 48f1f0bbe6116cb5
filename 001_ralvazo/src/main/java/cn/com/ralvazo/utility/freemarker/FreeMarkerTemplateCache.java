/*
 * Caches compiled FreeMarker templates, keyed by an MD5 of the template id, content and an extra
 * attribute string. On a miss, the cache builds the entry from a context holding the id, content
 * and configuration. The constructor initialises the cache from the template cache configuration.
 */
package cn.com.ralvazo.utility.freemarker;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.cache.impl.Cache;
import cn.com.ralvazo.utility.freemarker.config.ConfigFreemarkTemplate;

import freemarker.template.Configuration;
import freemarker.template.Template;

public class FreeMarkerTemplateCache {
	private Cache<String,Template,FreeMarkerTemplateCacheObjectBuilderContext> freemarkTemplateCache = null;

	public FreeMarkerTemplateCache()throws Exception{
		freemarkTemplateCache = new Cache<String,Template,FreeMarkerTemplateCacheObjectBuilderContext>();
		freemarkTemplateCache.init(ConfigFreemarkTemplate.templateCacheConfig);
	}
	private String getKey(String templateId,String content,Configuration config,String attString){
		// A null attribute string hashes the same as an empty one.
		if(attString==null)attString = "";
		// The configuration is not part of the key, so equal id, content and attribute text share
		// one entry whatever configuration is passed.
		return Beans.md5.getMD5(templateId+content+attString);
		
	}
	public Template getTemplate(String templateId,String content,Configuration config,String attString)throws Exception{
		return freemarkTemplateCache.getObject(getKey(templateId, content, config, attString), new FreeMarkerTemplateCacheObjectBuilderContext(templateId, content, config));
	}
		
	
}
