package cn.com.ralvazo.utility.app.vcode;

import cn.com.ralvazo.utility.app.vcode.impl.vo.common.VcodeCheckResultVo;
import cn.com.ralvazo.utility.app.vcode.impl.vo.common.VcodeRunInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 验证码输入审核接口，通过前台post到后台的checksum，以及待审核值，返回审核结果
 */
public interface IVcodeInputChecker {
    //审核验证码，通过checksum和value
    VcodeCheckResultVo checkInputVcodeByValue(HttpServletRequest request, HttpServletResponse response, String refererUrl, String uuid, String jsValue, VcodeRunInfo vcodeRunInfo) throws Exception;

    //审核验证码，通过checksum和name
    VcodeCheckResultVo checkInputVcodeByName(HttpServletRequest request, HttpServletResponse response, String refererUrl, String uuid, String jsKey, VcodeRunInfo vcodeRunInfo) throws Exception;
}
