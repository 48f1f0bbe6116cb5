/*
 * Declares ChannelUtil, a public class with no fields or methods.
 */
package cn.com.ralvazo.utility.app.channel;

public class ChannelUtil {

}
