package cn.com.ralvazo.utility.app.web.strutsx.impl.enums;

/**
 * 说明:返回数据类型: json或xml
 */
public enum EnumStrutsxResponseFormat
{
    /**
     * 返回数据类型: json
     */
    json,
    /**
     * 返回数据类型: xml
     */
    xml

}
