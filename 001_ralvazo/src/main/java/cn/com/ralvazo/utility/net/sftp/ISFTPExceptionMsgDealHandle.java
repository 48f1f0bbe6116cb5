/*
 * Declares one method that builds message text from a template and optional string parameters.
 */
package cn.com.ralvazo.utility.net.sftp;

public interface ISFTPExceptionMsgDealHandle {

	String dealMsg(String msg, String... param);

}
