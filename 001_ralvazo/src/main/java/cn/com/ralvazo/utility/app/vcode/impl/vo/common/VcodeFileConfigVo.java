package cn.com.ralvazo.utility.app.vcode.impl.vo.common;

/**
 * <p>Description:验证码的文件配置</p>
 */

public class VcodeFileConfigVo {
}
