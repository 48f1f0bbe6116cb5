package cn.com.ralvazo.utility.app.vcode;

import cn.com.ralvazo.utility.app.vcode.impl.vo.common.VcodeRunInfo;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  验证码主servlet接口
 */
public interface IVcodeServlet {
    //获取下一个验证码图片，或指定js/jpg/json/checkinput
    void doServlet(HttpServletRequest request, HttpServletResponse response, VcodeRunInfo vcodeRunInfo) throws NoSuchAlgorithmException, IOException, Exception;
}
