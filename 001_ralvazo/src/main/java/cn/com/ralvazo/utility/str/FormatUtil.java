/*
 * Empty public class that declares no fields or methods.
 */
package cn.com.ralvazo.utility.str;

public class FormatUtil {
}
