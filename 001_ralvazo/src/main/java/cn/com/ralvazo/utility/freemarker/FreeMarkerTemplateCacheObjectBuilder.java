/*
 * Builds a FreeMarker Template for the cache from the id, content and configuration in the
 * context; the key argument itself is not used.
 */
package cn.com.ralvazo.utility.freemarker;

import cn.com.ralvazo.utility.cache.ObjectBuilder;

import freemarker.template.Template;

public class FreeMarkerTemplateCacheObjectBuilder implements ObjectBuilder<String, Template, FreeMarkerTemplateCacheObjectBuilderContext>{

	@Override
	public Template build(String key, FreeMarkerTemplateCacheObjectBuilderContext context) throws Exception {
			 	return new Template(context.getTemplateId(), context.getContent(), context.getConfig());
	}

}
