package cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config;

/**
 * The interceptor declared on a package: its name and implementing class.
 */
public class StrutsXInterceptorVo {
    /** 拦截器名称 */
    private String name = "";
    /** 拦截器类全名，实现 IStrutsXInterceptor */
    private String className = "";

    /**
     * Both fields default to an empty string rather than null.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The fully qualified name as configured; this class does not load or check it.
     */
    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

}
