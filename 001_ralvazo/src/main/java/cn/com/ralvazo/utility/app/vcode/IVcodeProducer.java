/*
 * Takes the server configuration through init, then returns the content of one newly generated
 * code from each makeVCode call.
 */
package cn.com.ralvazo.utility.app.vcode;

import cn.com.ralvazo.utility.app.vcode.impl.vo.common.VcodeContentVo;
import cn.com.ralvazo.utility.app.vcode.impl.vo.table.EuVcodeServerConfigVo;

/**
 * 验证码生成接口
 */
public interface IVcodeProducer {
    void init(EuVcodeServerConfigVo vcodeServerInfo) throws Exception;

    VcodeContentVo makeVCode() throws Exception;
}
