/*
 * A single-method contract: doUpload reads uploads from a servlet request under the given upload
 * settings and returns a StrutsXUploadResult.
 */
package cn.com.ralvazo.utility.app.web.strutsx;

import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.common.StrutsXUploadResult;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXUploadConfigVo;

import javax.servlet.ServletRequest;

public interface IStrutsXFileUploadManager {

    public StrutsXUploadResult doUpload(ServletRequest request, StrutsXUploadConfigVo uploadConfig) throws Exception;
}
