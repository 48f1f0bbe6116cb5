/*
 * Declares an empty public class with no fields or methods.
 */
package cn.com.ralvazo.utility.net.mobile;

public class MobileUtil {
}
