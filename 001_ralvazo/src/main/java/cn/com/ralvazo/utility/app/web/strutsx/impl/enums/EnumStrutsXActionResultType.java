package cn.com.ralvazo.utility.app.web.strutsx.impl.enums;

/**
 * @desc 后处理类型
 */
public enum EnumStrutsXActionResultType
{
    /**
     * dispatcher
     */
    dispatcher,
    /**
     * redirect
     */
    redirect
}
