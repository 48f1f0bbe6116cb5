/*
 * Keeps generated code images and scripts on disk for each run, finds stored codes by a JSON
 * checksum, and turns stored items into the URLs a page loads them from. Every method takes the
 * current VcodeRunInfo.
 */
package cn.com.ralvazo.utility.app.vcode;

import cn.com.ralvazo.utility.app.vcode.impl.vo.common.VcodeContentVo;
import cn.com.ralvazo.utility.app.vcode.impl.vo.common.VcodeRunInfo;

import java.io.IOException;
import java.util.List;

/**
 * 验证码文件处理器，主要负责管理硬盘上的验证码文件
 */
public interface IVcodeFileExplorer {
    void clearImg(VcodeRunInfo vcodeRunInfo);

    void saveImg(VcodeRunInfo vcodeRunInfo,String fileNameNoExt, VcodeContentVo v) throws Exception;

    List<VcodeContentVo> getAllVcode(VcodeRunInfo vcodeRunInfo, String jsonCheckSum) throws Exception;

    void saveJs(VcodeRunInfo vcodeRunInfo, String fileName, byte[] bytes) throws IOException;

    String getJsUrl(VcodeRunInfo vcodeRunInfo, String enterUrl);

    String getImgUrl(VcodeRunInfo vcodeRunInfo, String jsonCheckSum, VcodeContentVo v);
}
