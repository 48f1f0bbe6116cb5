package cn.com.ralvazo.utility.file;

import java.io.Closeable;
import java.io.IOException;

/**
 * 文件操作工具
 */
public interface IFileUtil {

	/**
	 * 取得classpath资源的绝对文件路径
	 * 
	 * @param resourceName 资源名，如 config/utility_cfg.xml
	 * @throws IllegalArgumentException 资源不存在时抛出
	 */
	String getResourceFileName(String resourceName);

	/**
	 * 读取文件全部内容
	 */
	byte[] readFile(String pathFileName) throws IOException;

	/**
	 * 按字符集读取文本文件全部内容
	 */
	String readTextFile(String pathFileName, String charset) throws IOException;

	/**
	 * 写文件，目录不存在时自动创建
	 * 
	 * @param append true 追加，false 覆盖
	 */
	void writeFile(String pathFileName, byte[] data, boolean append) throws IOException;

	/**
	 * 按字符集写文本文件，目录不存在时自动创建
	 * 
	 * @param append true 追加，false 覆盖
	 */
	void writeTextFile(String pathFileName, String text, String charset, boolean append) throws IOException;

	/**
	 * 复制文件，目标目录不存在时自动创建
	 */
	void copyFile(String srcPathFileName, String destPathFileName) throws IOException;

	/**
	 * 删除文件
	 * 
	 * @return 删除成功返回true
	 */
	boolean deleteFile(String pathFileName);

	/**
	 * 删除目录及其下所有文件和子目录
	 * 
	 * @return 删除成功返回true
	 */
	boolean deleteDirectory(String path);

	/**
	 * 创建目录（含所有不存在的上级目录）
	 */
	void makeDirs(String path);

	/**
	 * 取得文件扩展名（不含点），没有扩展名时返回空字符串
	 */
	String getFileExt(String pathFileName);

	/**
	 * 按分隔符取得路径中的文件名部分
	 */
	String getFileName(String pathFileName, String separator);

	/**
	 * 取得路径中的目录部分（不含末尾的分隔符）
	 */
	String getFileDirName(String pathFileName);

	/**
	 * 根据扩展名（不含点）取得 MIME 类型
	 */
	String getContentType(String extName);

	/**
	 * 关闭流，忽略关闭时的异常
	 */
	void close(Closeable closeable);
}
