/*
 * A yes/no test on a package configuration that lets each implementation decide which packages
 * count as enabled.
 */
package cn.com.ralvazo.utility.app.web.strutsx;

import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXPackageConfigVo;

public interface IPackageEnabledFilter {
    /**
     * 判断是否为可用的包
     * @param packageConfig
     * @return
     */
    public boolean isEnabledPackage(StrutsXPackageConfigVo packageConfig) throws Exception;
}
