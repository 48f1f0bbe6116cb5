/*
 * Lists the URL styles the framework distinguishes between.
 */
package cn.com.ralvazo.utility.app.web.strutsx.impl.enums;

/**
 * url类型
 */
public enum EnumStrutsxUrlType {
    default_url_type,
    simple,
    restful;
}
