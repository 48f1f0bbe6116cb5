/*
 * Has no fields or methods, so it holds no state or behaviour.
 */
package cn.com.ralvazo.utility.app.vcode;

public class Vcode {
}
