package cn.com.ralvazo.utility.app.web.strutsx.impl.enums;

/**
 * 说明: 每一个action可以处理http多种请求<br>
 * 这里定义的就是http请求类型<br>
 */

public enum EnumStrutsXActionRequestType
{
    /**
     * http get
     */
    get,
    /**
     * http post
     */
    post,
    /**
     * http 上传文件
     */
    upload,
    /**
     * http delete
     */
    delete,
    /**
     * http put
     */
    put,
    /**
     * http options
     */
    options
}
