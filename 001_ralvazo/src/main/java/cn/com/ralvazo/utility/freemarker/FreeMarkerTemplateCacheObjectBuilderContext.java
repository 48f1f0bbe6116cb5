/*
 * Carries a template id, its source text and the FreeMarker Configuration together to the code
 * that builds the template. All three are set only by the constructor and read through getters.
 */
package cn.com.ralvazo.utility.freemarker;

import freemarker.template.Configuration;

/**
 * 创建freemarker模板时所需的模板名、模板内容及配置
 */
public class FreeMarkerTemplateCacheObjectBuilderContext {
	private String templateId = null;
	private String content = null;
	private Configuration config = null;

	public FreeMarkerTemplateCacheObjectBuilderContext(String templateId, String content, Configuration config) {
		this.templateId = templateId;
		this.content = content;
		this.config = config;
	}

	public String getTemplateId() {
		return templateId;
	}

	public String getContent() {
		return content;
	}

	public Configuration getConfig() {
		return config;
	}

}
