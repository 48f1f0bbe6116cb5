/*
 * Holds the cache settings for loading FreeMarker templates in one public static CacheConfig. On
 * class load the static block hands the class to the shared config utility, and main sets the
 * cache's object builder class before saving all static fields to a directory.
 */
package cn.com.ralvazo.utility.freemarker.config;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.cache.CacheConfig;
import cn.com.ralvazo.utility.freemarker.FreeMarkerTemplateCacheObjectBuilder;

/**
 * Freemarker模板加载相关环境的配置
 *
 */
public class ConfigFreemarkTemplate {
	// 模板缓存配置（是否支持，最多缓存多少对象等信息）===开始===
	public static CacheConfig templateCacheConfig = new CacheConfig();
	// 模板缓存配置===结束===
	
	static {
		try {
			Beans.configUtil.setAllStaticFiledName(
					ConfigFreemarkTemplate.class);// 用于根据值查找名称等功能支持
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) throws Exception {
		ConfigFreemarkTemplate.templateCacheConfig.setObjectBuilderType(FreeMarkerTemplateCacheObjectBuilder.class.getName());// 设置出厂模式下模板缓存对象的创建类
		// 将所有静态变量输出到文件供外部修改===开始===
		Beans.configUtil.saveToFileAllStaticFiledName(
				ConfigFreemarkTemplate.class
				, "E:\\work2014\\eclipse\\pub6\\src\\");
		// 将所有静态变量输出到文件供外部修改===结束===
	}
}
