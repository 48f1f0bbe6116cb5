/*
 * Holds one resolved file (its virtual host, request and physical paths, name, extension, content
 * type, last-modified value, charset and an open input stream) and turns that stream into text on
 * demand. getFileContent reads the stream into a cached StringBuffer, then passes it to
 * setFileContent, which overwrites fileLength with the decoded character count. The input stream
 * and fileLength must be set before the first content read.
 */
package cn.com.ralvazo.utility.staticserver.domain.other;

import cn.com.ralvazo.utility.staticserver.domain.AbstractStaticServerVo;
import cn.com.ralvazo.utility.staticserver.domain.config.StaticServerContentTypeVo;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * 文件版本(对象)
 * 
 */

public class StaticServerFileVo extends AbstractStaticServerVo {

	/**
	 * 版本化
	 */
	private static final long serialVersionUID = -800814181551007755L;

	/**
	 * 虚拟主机名称
	 */
	private String virtualHostName = null;

	/**
	 * 虚拟主机本地物理路径
	 */
	private String virtualHostLocalPath = null;

	/**
	 * 请求文件物理路径
	 */
	private String requestFilePath = null;

	/**
	 * 文件物理路径(根据请求路径计算得出)
	 */
	private String filePath = null;

	/**
	 * 文件名称
	 */
	private String fileName = null;

	/**
	 * 文件扩展名
	 */
	private String fileExtension = null;

	/**
	 * 输入流
	 */
	private InputStream inputStream = null;

	/**
	 * 文件长度
	 */
	private Long fileLength = null;

	/**
	 * 文件类型
	 */
	private StaticServerContentTypeVo contentType = null;

	/**
	 * 最后修改日期(作为版本的唯一标识)
	 */
	private Long lastModified = null;

	/**
	 * 字符集(文件内容)
	 */
	private Charset charset = null;

	/**
	 * 文件内容
	 */
	private StringBuffer fileContent = null;

	/**
	 * 获取虚拟主机名称
	 * 
	 * @return
	 */
	public String getVirtualHostName() {

		return virtualHostName;
	}

	/**
	 * 设置虚拟主机名称
	 * 
	 * @param virtualHostName
	 */
	public void setVirtualHostName(String virtualHostName) {

		this.virtualHostName = virtualHostName;
	}

	/**
	 * 获取虚拟主机本地物理路径
	 * 
	 * @return
	 */
	public String getVirtualHostLocalPath() {

		return virtualHostLocalPath;
	}

	/**
	 * 设置虚拟主机本地物理路径
	 * 
	 * @param virtualHostLocalPath
	 */
	public void setVirtualHostLocalPath(String virtualHostLocalPath) {

		this.virtualHostLocalPath = virtualHostLocalPath;
	}

	/**
	 * 获取请求文件物理路径
	 * 
	 * @return
	 */
	public String getRequestFilePath() {

		return requestFilePath;
	}

	/**
	 * 设置请求文件物理路径
	 * 
	 * @param requestFilePath
	 */
	public void setRequestFilePath(String requestFilePath) {

		this.requestFilePath = requestFilePath;
	}

	/**
	 * 获取文件路径
	 * 
	 * @return
	 */
	public String getFilePath() {

		return filePath;
	}

	/**
	 * 设置文件路径
	 * 
	 * @param filePath
	 */
	public void setFilePath(String filePath) {

		this.filePath = filePath;
	}

	/**
	 * 获取文件名称
	 * 
	 * @return
	 */
	public String getFileName() {

		return fileName;
	}

	/**
	 * 设置文件名称
	 * 
	 * @param fileName
	 */
	public void setFileName(String fileName) {

		this.fileName = fileName;
	}

	/**
	 * 获取文件扩展名
	 * 
	 * @return
	 */
	public String getFileExtension() {

		return fileExtension;
	}

	/**
	 * 设置文件扩展名
	 * 
	 * @param fileExtension
	 */
	public void setFileExtension(String fileExtension) {

		this.fileExtension = fileExtension;
	}

	/**
	 * 获取输入流
	 * 
	 * @return
	 */
	public InputStream getInputStream() {

		return inputStream;
	}

	/**
	 * 设置输入流
	 * 
	 * @param inputStream
	 */
	public void setInputStream(InputStream inputStream) {

		this.inputStream = inputStream;
	}

	/**
	 * 获取文件长度
	 * 
	 * @return
	 */
	public Long getFileLength() {

		return fileLength;
	}

	/**
	 * 设置文件长度
	 * 
	 * @param fileLength
	 */
	public void setFileLength(Long fileLength) {

		this.fileLength = fileLength;
	}

	/**
	 * 获取文件类型
	 * 
	 * @return
	 */
	public StaticServerContentTypeVo getContentType() {

		return contentType;
	}

	/**
	 * 设置文件类型
	 * 
	 * @param contentType
	 */
	public void setContentType(StaticServerContentTypeVo contentType) {

		this.contentType = contentType;
	}

	/**
	 * 获取最后修改日期(文件版本号)
	 * 
	 * @return
	 */
	public Long getLastModified() {

		return lastModified;
	}

	/**
	 * 设置最后修改日期(文件版本号)
	 * 
	 * @param lastModified
	 */
	public void setLastModified(Long lastModified) {

		this.lastModified = lastModified;
	}

	/**
	 * 获取字符集
	 * 
	 * @return
	 */
	public Charset getCharset() {

		return charset;
	}

	/**
	 * 设置字符集(文件内容)
	 * 
	 * @param charset
	 */
	public void setCharset(Charset charset) {

		this.charset = charset;
	}

	/**
	 * 获取文件内容
	 * 
	 * @return
	 * @throws IOException
	 */
	public StringBuffer getFileContent() throws IOException {

		// Content counts as loaded only when the buffer is non-null and non-empty. So an empty
		// file, or an empty buffer given to setFileContent, sends each call back to the stream,
		// which may by then be at its end.
		if (null == this.fileContent || 0 == this.fileContent.length()) {

			// fileLength must already be non-null here, since the byte buffer below is sized by
			// unboxing it. A 2048-byte file gets a 2048-byte buffer, and a zero length gets one
			// byte.
			this.fileContent = new StringBuffer();

			// 获取文件输入流
			InputStream is = getInputStream();
			// 缓冲至少1字节,否则空文件时read永远返回0
			byte[] buf = new byte[Math.max(1, this.fileLength.intValue())];

			// 写入缓冲
			int len = 0;
			// read returns -1 only at end of stream. Each pass decodes just the first len bytes,
			// because the tail of buf can still hold bytes from an earlier, longer read.
			while ((len = is.read(buf)) > -1) {

				// A null charset falls back to Charset.defaultCharset() on every pass, so content
				// read with no charset set decodes in the JVM default encoding.
				Charset charset = null == getCharset() ? Charset.defaultCharset() : getCharset();

				this.fileContent.append(new String(buf, 0, len, charset));
			}

			// Going through the setter replaces fileLength, which until now held the byte size,
			// with the character count. For example, 300 bytes of three-byte UTF-8 characters
			// leave fileLength at 100.
			setFileContent(this.fileContent);
		}

		return this.fileContent;
	}

	/**
	 * 设置文件内容
	 * 
	 * @param fileContent
	 */
	public void setFileContent(StringBuffer fileContent) {

		this.fileContent = fileContent;

		// 设置文件长度
		setFileLength((long) this.fileContent.length());
	}
}
