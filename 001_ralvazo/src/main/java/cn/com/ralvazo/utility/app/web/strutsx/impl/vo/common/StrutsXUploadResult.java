package cn.com.ralvazo.utility.app.web.strutsx.impl.vo.common;

import cn.com.ralvazo.utility.app.web.strutsx.IStrutsXFile;

import java.util.HashMap;
import java.util.Map;

/**
 * Outcome of parsing a multipart request: the uploaded files by field name and the form fields in
 * the String[] shape of servlet parameters. Both maps start empty.
 */
public class StrutsXUploadResult {
    /** 上传的文件，key为表单域名 */
    private Map<String, IStrutsXFile> files = new HashMap<String, IStrutsXFile>();
    /** 普通表单参数 */
    private Map<String, String[]> parameters = new HashMap<String, String[]>();

    public Map<String, IStrutsXFile> getFiles() {
        return files;
    }

    /**
     * Replacing a map drops the one created here. Passing null makes the getter return null.
     */
    public void setFiles(Map<String, IStrutsXFile> files) {
        this.files = files;
    }

    /**
     * String[] matches ServletRequest.getParameterMap, so one field may carry several values.
     */
    public Map<String, String[]> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, String[]> parameters) {
        this.parameters = parameters;
    }

}
