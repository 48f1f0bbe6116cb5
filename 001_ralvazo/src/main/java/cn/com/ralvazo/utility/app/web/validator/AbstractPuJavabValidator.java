package cn.com.ralvazo.utility.app.web.validator;

import javax.servlet.ServletRequest;

/**
 * @Description : PU端校验框架拓展接口(需调用init方法初始化)
 */
public abstract class AbstractPuJavabValidator extends AbstractJavaValidator{
	
	/**
	 * 初始化请求
	 * 
	 * @param request
	 */
	public abstract void init(ServletRequest request);
	
}
