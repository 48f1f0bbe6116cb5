/*
 * Declares setup from run settings through init, then retrieval of one code's content per
 * getNextVcode call, which is keyed by a checksum.
 */
package cn.com.ralvazo.utility.app.vcode;

import cn.com.ralvazo.utility.app.vcode.impl.vo.common.VcodeContentVo;
import cn.com.ralvazo.utility.app.vcode.impl.vo.common.VcodeRunInfo;

/**
 * 验证码图片调度器，负责初始化验证码以及取得下一个验证码
 */
public interface IVcodeDispatcher {
    void init(VcodeRunInfo vcodeRunInfo) throws Exception;

    VcodeContentVo getNextVcode(VcodeRunInfo vcodeRunInfo, String checkSum) throws Exception;
}
