/*
 * Returns the generated script as raw bytes for a run's settings and JSON checksum.
 */
package cn.com.ralvazo.utility.app.vcode;

import cn.com.ralvazo.utility.app.vcode.impl.vo.common.VcodeRunInfo;

/**
 * 生成js接口
 */
public interface IVcodeJsProducer {
    byte[] makeVCodeJs(VcodeRunInfo vcodeRunInfo, String jsonCheckSum) throws Exception;
}
