package cn.com.ralvazo.utility.zip.impl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.mozilla.universalchardet.UniversalDetector;

/**
 * 检测文本文件的字符编码（juniversalchardet）
 */
public class EncodingDetect {

	/**
	 * 返回文件的 Java 编码名，例如 UTF-8、GB18030、BIG5。
	 * 
	 * When the detector gives no answer, a file with only 7-bit bytes is reported as ASCII, and
	 * any other file as the platform default charset.
	 * 
	 * @param path 文件路径
	 * @return 编码名
	 * @throws IOException 读文件错误
	 */
	public static String getJavaEncode(String path) throws IOException {
		UniversalDetector detector = new UniversalDetector(null);
		boolean ascii = true;
		InputStream in = new FileInputStream(path);
		try {
			byte[] buf = new byte[4096];
			int len;
			// Reading stops once the detector is done, so the 7-bit check covers only the bytes
			// read until then.
			while ((len = in.read(buf)) > 0 && !detector.isDone()) {
				detector.handleData(buf, 0, len);
				for (int i = 0; i < len && ascii; i++) {
					if ((buf[i] & 0x80) != 0) {
						ascii = false;
					}
				}
			}
			// Lets the detector conclude on short input that never made it done.
			detector.dataEnd();
		} finally {
			in.close();
		}
		String encoding = detector.getDetectedCharset();
		if (encoding != null) {
			return encoding;
		}
		return ascii ? "ASCII" : Charset.defaultCharset().name();
	}
}
