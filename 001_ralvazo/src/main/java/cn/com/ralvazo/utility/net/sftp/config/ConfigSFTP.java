package cn.com.ralvazo.utility.net.sftp.config;

/**
 * SFTP工具配置信息
 */
public class ConfigSFTP {
}
