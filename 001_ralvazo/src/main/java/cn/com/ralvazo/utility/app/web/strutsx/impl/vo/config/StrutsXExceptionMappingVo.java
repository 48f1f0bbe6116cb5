package cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config;

/**
 * Maps a fully qualified exception class name to the name of the result to show for it.
 */
public class StrutsXExceptionMappingVo {
    /** 结果名称 */
    private String result = "";
    /** 异常类全名 */
    private String exception = "";

    /**
     * Defaults to an empty string, so an unset mapping returns "" rather than null.
     */
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Holds the fully qualified class name as text. It is not a Class, so nothing here checks that
     * the class exists.
     */
    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

}
