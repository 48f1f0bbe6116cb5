package cn.com.ralvazo.utility.app.web.strutsx;

import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXActionResultConfigVo;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXPackageConfigVo;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXResolveUrlResult;

import java.util.Map;

import javax.servlet.FilterConfig;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * 标识一个基于strutsx的action类
 */
public interface IStrutsXAction {

    /**
     * 获取当前action的包配置信息
     * @return
     */
    public StrutsXPackageConfigVo getPackageConfig();

    /**
     * 初始化当前action类
     * @param filterConfig
     * @param request
     */
    public void init(FilterConfig filterConfig, ServletRequest request) throws Exception;

    /**
     * 进入方法执行的切面通知
     * @param filterConfig
     * @param request
     * @param response
     * @param basePackageName
     */
    public void methodBeginAspect(FilterConfig filterConfig, ServletRequest request, ServletResponse response, String
            basePackageName) throws Exception;

    /**
     * 调用action方法结束后的切面通知
     * @param filterConfig
     * @param request
     * @param response
     * @param basePackageName
     */
    public void methodAfterAspect(FilterConfig filterConfig, ServletRequest request, ServletResponse response, String
            basePackageName) throws Exception;

    /**
     * 结束当前action的执行 调用finish方法
     * @param filterConfig
     * @param request
     * @param response
     * @param actionResult
     */
    public void finish(FilterConfig filterConfig, ServletRequest request, ServletResponse response,
                       StrutsXActionResultConfigVo actionResult) throws Exception;

    /**
     * 绑定属性值到action中
     * @param parameterMap
     * @param fileMap
     */
    public void bindActionValue(Map<String, String[]> parameterMap, Map<String, IStrutsXFile> fileMap) throws Exception;

    /**
     * 初始化当前访问url路径的信息
     * @param result
     */
    public void initAccessInfo(StrutsXResolveUrlResult result);
}
