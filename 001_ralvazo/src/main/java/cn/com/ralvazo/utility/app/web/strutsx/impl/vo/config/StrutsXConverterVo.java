/*
 * Pairs a Java type name with the class name of its converter, both kept in private fields.
 */
package cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config;

public class StrutsXConverterVo {
    /** 字符串的 JavaType */
    private String javaType = "";
    /** 具体转换器的类 */
    private String className ;      
}
