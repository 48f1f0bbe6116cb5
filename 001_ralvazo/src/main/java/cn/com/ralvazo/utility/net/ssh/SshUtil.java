package cn.com.ralvazo.utility.net.ssh;

/**
 * SSH操作工具类
 *
 */
public class SshUtil {
	
}
