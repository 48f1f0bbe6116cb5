package cn.com.ralvazo.utility.app.web.strutsx.impl.vo.common;

/**
 * The class implementing IStrutsXUrlManager for one url type.
 */
public class StrutsXUrlManagerVo {
    /** url管理器类全名 */
    private String className = "";

    /**
     * Empty rather than null when no class name has been set.
     */
    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

}
