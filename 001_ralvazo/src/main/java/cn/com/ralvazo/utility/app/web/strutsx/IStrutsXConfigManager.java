/*
 * Declares loading configuration into a StrutsXConfigVo and reloading it. reloadConfig returns
 * nothing, so callers obtain the result through loadConfig.
 */
package cn.com.ralvazo.utility.app.web.strutsx;

import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXConfigVo;

public interface IStrutsXConfigManager {

    /**
     * 载入配置文件为java类
     * @return
     * @throws Exception
     */
    public StrutsXConfigVo loadConfig() throws Exception;

    /**
     * 重新加载配置文件
     * @throws Exception
     */
    public void reloadConfig() throws Exception;
    
}
