/*
 * Looks up each StrutsX action as a Spring bean rather than through StrutsXFilter's own lookup:
 * the class name is loaded, then the bean of that type is fetched from the context Spring passes
 * to setApplicationContext, so that call must come before any lookup.
 */
package cn.com.ralvazo.utility.app.web.strutsx.impl.service.filter;

import cn.com.ralvazo.utility.app.web.strutsx.IStrutsXAction;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 支持从Spring容器中获取StrutsX Action实现的StrutsXFilter，其他功能同StrutsXFilter。
 * 要求必须配置Spring，并且Action必须配置为Spring Bean，以便于通过Class类型来获取。
 * 
 * @see IStrutsXAction
 *
 */
public class SpringSupportStrutsXFilter extends StrutsXFilter implements ApplicationContextAware{
    /**
     * Static, so a context set on one instance serves every instance of this filter.
     */
    private static ApplicationContext applicationContext=null;
    /*
     * (non-Javadoc)
     * @see org.springframework.context.ApplicationContextAware#setApplicationContext(org.springframework.context.ApplicationContext)
     */
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        SpringSupportStrutsXFilter.applicationContext=applicationContext;
    }    
    /*
     * (non-Javadoc)
     * @see cn.com.ralvazo.utility.app.web.strutsx.impl.service.filter.StrutsXFilter#getStrutsXAction(java.lang.String)
     */
    @Override
    protected IStrutsXAction getStrutsXAction(String classname) throws Exception
    {
        // A name that cannot be loaded throws ClassNotFoundException to the caller.
        Class<?> cls=Class.forName(classname);
        // Spring's getBean by type fails when no bean or several beans match the class.
        return (IStrutsXAction)applicationContext.getBean(cls);
    }
}
