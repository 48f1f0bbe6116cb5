package cn.com.ralvazo.utility.app.web.validator;

import javax.servlet.ServletRequest;

/**
 * @Description : 校验框架扩展基类 (需调用init方法初始化)
 */
public abstract class AbstractPubValidator extends AbstractValidator{
	
	/**
	 * 初始化请求
	 * 
	 * @param request
	 */
	public abstract void init(ServletRequest request);
	
}
