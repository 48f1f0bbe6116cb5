/*
 * Declares IChannelVo, a public interface that declares no methods.
 */
package cn.com.ralvazo.utility.app.channel;

public interface IChannelVo{


}
