/*
 * Serves generated client-side JavaScript validation code for one rule group and fully answers the
 * request, since the chain is never continued. The group name is cut from the request URI. A
 * config object is built from the form id parameter and a positional settings string. The shared
 * static rule map is loaded once when it is found empty. The group's rules and the config go to
 * JsCodeGenerator, and the script it returns is written as UTF-8 JavaScript.
 */
package cn.com.ralvazo.utility.app.web.validator.filter;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.web.validator.IJsCodeGenerator;
import cn.com.ralvazo.utility.app.web.validator.IValidatorCenter;
import cn.com.ralvazo.utility.app.web.validator.constant.ValidateConst;
import cn.com.ralvazo.utility.app.web.validator.impl.JsCodeGenerator;
import cn.com.ralvazo.utility.app.web.validator.impl.ValidatorCenterImpl;
import cn.com.ralvazo.utility.app.web.validator.impl.enums.EnumJsValidateOutputInfo;
import cn.com.ralvazo.utility.app.web.validator.impl.vo.JsValidateConfigVo;
import cn.com.ralvazo.utility.app.web.validator.impl.vo.table.EuValidatorVo;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * js校验filter.输出前端使用的js校验代码
 * 
 */
public class JsValidateFilter implements Filter {

    private PrintWriter out;

    @Override
    public void doFilter(ServletRequest req, ServletResponse res,
            FilterChain chain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) res;

        /**
         * Set text encoding to UTF-8.
         */
        request.setCharacterEncoding("UTF-8");
        // The response encoding and content type are set before getWriter is called, so the writer
        // encodes the script as UTF-8.
        response.setCharacterEncoding("UTF-8");
        response.setContentType("text/javascript;charset=UTF-8");

        String uri = request.getRequestURI();
        // The group name is the text between the last occurrence of CUT_START_STR and the last
        // occurrence of CUT_END_STR; if either marker is absent or the end precedes the start,
        // substring throws before any output is written.
        String groupName = uri.substring(
                uri.lastIndexOf(ValidateConst.CUT_START_STR)
                        + ValidateConst.CUT_START_STR.length(),
                uri.lastIndexOf(ValidateConst.CUT_END_STR));
        /**
         * get html form tag id.for example the form is <form id="form1"></form>
         * the id is "form1";
         */
        String formSelector = request
                .getParameter(ValidateConst.PARAM_NAME_FORM_ID);
        // do html encoding to avoiding html,js attack
        formSelector = Beans.strUtil.HTMLEncode(formSelector);
        JsValidateConfigVo config = new JsValidateConfigVo();
        // The form id is HTML-encoded before being prefixed, so the resulting selector string is
        // embedded in generated script only in encoded form.
        config.setFormSelector(ValidateConst.JQ_ID_SELECTER + formSelector);
        // by default,do output entire js validate logic.
        config.setOutputInfo(EnumJsValidateOutputInfo.ENTIRE);
        String params = request
                .getParameter(ValidateConst.PARAM_NAME_SETTINGS);
        // The settings string is positional: character 0 sets showMsg, 1 sets keyupValidate and 2
        // sets allowAlert, and any character other than CHAR_FALSE means true; shorter or empty
        // strings keep the config's own defaults.
        if (!Beans.strUtil.isEmpty(params)
                && params.length() >= ValidateConst.MIN_SETTINGS_PARAM_LENGTH) {
            if (params.charAt(0) == ValidateConst.CHAR_FALSE) {
                config.setShowMsg(false);
            } else {
                config.setShowMsg(true);
            }

            if (params.charAt(1) == ValidateConst.CHAR_FALSE) {
                config.setKeyupValidate(false);
            } else {
                config.setKeyupValidate(true);
            }
            if (params.charAt(2) == ValidateConst.CHAR_FALSE) {
                config.setAllowAlert(false);
            } else {
                config.setAllowAlert(true);
            }
            // A fourth character is optional; only when it equals CHAR_FALSE is the output
            // narrowed from ENTIRE to INIT_VALIDATOR.
            if (params.length() >= 4
                    && params.charAt(3) == ValidateConst.CHAR_FALSE) {
                config.setOutputInfo(EnumJsValidateOutputInfo.INIT_VALIDATOR);
            }
        }

        String js = null;
        // rulesMap is static and shared by all requests; the first request that finds it empty
        // triggers init with VALIDATE_PROG_NAME.
        if (ValidatorCenterImpl.rulesMap.isEmpty()) {
            IValidatorCenter center = new ValidatorCenterImpl();
            center.init(ValidateConst.VALIDATE_PROG_NAME);
        }
        // An unknown group yields null here, which is passed unchanged to the generator.
        List<EuValidatorVo> rules = ValidatorCenterImpl.rulesMap.get(groupName);
        try {
            IJsCodeGenerator generator = new JsCodeGenerator();
            js = generator.generate(rules, config);
            PrintWriter out = response.getWriter();
            out.print(js);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {

    }

    @Override
    public void destroy() {

    }

}
