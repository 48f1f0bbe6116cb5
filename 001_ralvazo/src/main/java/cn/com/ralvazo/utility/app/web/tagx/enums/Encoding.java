/*
 * Enumerates two encoding constants, GBK and UTF_8.
 */
package cn.com.ralvazo.utility.app.web.tagx.enums;

/**
 * 编码类型枚举类
 */
public enum Encoding {

    GBK,UTF_8

}
