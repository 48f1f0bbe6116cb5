/*
 * Has no fields or methods, so instances carry no state.
 */
package cn.com.ralvazo.utility.app.user;

public class Priv {
}
