package cn.com.ralvazo.utility.app.vcode.impl.vo.common;

/**
 * <p>Description:验证码的加密配置</p>
 */

public class VcodeEncryptConfigVo {
}
