/*
 * Names JSch channel types as string constants; SFTPUtilImpl uses the SFTP value.
 */
package cn.com.ralvazo.utility.net.sftp.impl.consts;

/**
 * jsch各类会话类型常数
 */
public class SFTPSessionChannelTypeConst {
	public static final String SESSION = "session";
	public static final String SHELL = "shell";
	public static final String EXEC = "exec";
	public static final String X11 = "x11";
	public static final String AUTH_AGENT_OPENSSH_COM = "auth-agent@openssh.com";
	public static final String DIRECT_TCPIP = "direct-tcpip";
	public static final String FORWARDED_TCPIP = "forwarded-tcpip";
	/**
	 * Each SFTPUtilImpl operation opens its channel with this value and casts the result to
	 * ChannelSftp.
	 */
	public static final String SFTP = "sftp";
	public static final String SUBSYSTEM = "subsystem";
}
