/*
 * Upload settings with built-in defaults for a temp directory, an in-memory size threshold, a
 * charset, per-file and per-request byte limits, and allowed file types taken from
 * ConfigStrutsX.ALLOW_FILE_TYPE_DEFAULT.
 */
package cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config;

import cn.com.ralvazo.utility.app.web.strutsx.config.ConfigStrutsX;

public class StrutsXUploadConfigVo {

    /**
     * Empty by default; no directory is chosen here.
     */
    private String tempDir = "";
    /*** 文件大小阈值, 100K */
    private int sizeThreshold = 100 * 1024;
    
    /** default UTF-8*/
    private String charset = "UTF-8";
    /***允许的单个文件最大尺寸（以字节为单位）*/
    private long singleFileSizeMax = 500* 1024 ;       
    /**允许在一个请求中的最大文件尺寸（以字节为单位）*/
    private long sizeMax = 1024* 1024 ; 
    /**
     * 允许上传的文件类型
     */
    private String allowUploadFileType = ConfigStrutsX.ALLOW_FILE_TYPE_DEFAULT;
    
    /**
     * Default is 100 * 1024 = 102400 bytes.
     */
    public int getSizeThreshold() {
        return sizeThreshold;
    }
    public void setSizeThreshold(int sizeThreshold) {
        this.sizeThreshold = sizeThreshold;
    }
    public String getCharset() {
        return charset;
    }
    public void setCharset(String charset) {
        this.charset = charset;
    }
    /**
     * Default 500 * 1024 = 512000 bytes; two such files total 1024000 bytes, under the
     * 1048576-byte sizeMax default, but a third would exceed it.
     */
    public long getSingleFileSizeMax() {
        return singleFileSizeMax;
    }
    public void setSingleFileSizeMax(long singleFileSizeMax) {
        this.singleFileSizeMax = singleFileSizeMax;
    }
    public long getSizeMax() {
        return sizeMax;
    }
    public void setSizeMax(long sizeMax) {
        this.sizeMax = sizeMax;
    }
    public String getTempDir() {
        return tempDir;
    }
    public void setTempDir(String tempDir) {
        this.tempDir = tempDir;
    }
    public String getAllowUploadFileType() {
        return allowUploadFileType;
    }
    public void setAllowUploadFileType(String allowUploadFileType) {
        this.allowUploadFileType = allowUploadFileType;
    }

}
