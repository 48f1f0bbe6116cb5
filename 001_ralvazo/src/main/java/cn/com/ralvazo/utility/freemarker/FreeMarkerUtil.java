package cn.com.ralvazo.utility.freemarker;

import cn.com.ralvazo.utility.Beans;

import freemarker.core.Environment;
import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.StringWriter;
import java.util.Map;

/**
 * <p>模板转换,使用freemarker做为模板引擎,产生相应的内容.
 *
 */
public class FreeMarkerUtil {
	
	
	
	/**
	 * <p>	使用freemarker进行模板处理
	 * @param content	模板内容
	 * @param param 	模板参数
	 * @return 			模板转换结果
	 */
	public String process(String content,Map param)throws Exception{
		return process(content, param,null,null);
	}

	/**
	 * <p>
	 * @param content	模板内容
	 * @param param 	模板参数
	 * @param templateId 指定模板的变量,不能用通配符,如果是数据库内容可以用内容的md5值
	 * 					如果是文件可以用文件的路径+最后一次修改时间,如果没有可以指定null
	 * @param cfg		模板配置文件,有些时候某些模板可能有一些特殊配置可以指定定制的配置,如果不需要可以为空
	 * @return 			模板转换结果
	 */
	public String process(String content, Map param, String templateId, Configuration cfg) throws Exception {
		// With no caller Configuration, a new one is built on each call with UTF-8 and classic
		// compatibility, so null or missing values render as empty instead of failing.
		Configuration lcfg = cfg;
		if (cfg == null) {
			lcfg = new Configuration();
			lcfg.setDefaultEncoding("UTF-8");
			
			lcfg.setClassicCompatible(true);
			
			
		}
		String tid = templateId;
		// A null id becomes empty, so a template without an id is cached by its content alone.
		if(tid==null)tid = "";
		Template template = Beans.freemarkCache.getTemplate(tid, content, lcfg, "");
		
		StringWriter out = new StringWriter();
		Environment env = template.createProcessingEnvironment(param, out);
		// Classic compatibility is also forced on the environment, so it applies even when the
		// caller's Configuration leaves it off.
		env.setClassicCompatible(true);
		env.process();
		return out.toString();
	}
	
	
	
}
