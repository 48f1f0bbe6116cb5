/*
 * Models a text signature record and converts it to and from its serialized form. toString builds
 * a fixed-width header of hex codes, signer and timestamp, appends the '|'-separated content
 * entries, and ends with a checksum of all of that. loadFromBytes reverses those steps and rejects
 * input that is too short, fails the checksum or holds a malformed field. The file and stream
 * loaders both funnel into loadFromBytes, and saveToFile writes toByteArray, so reading and
 * writing share UTF-8. checkSignature compares two instances field by field.
 */
package cn.com.ralvazo.utility.sign;

import cn.com.ralvazo.utility.Beans;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.activemq.util.ByteArrayOutputStream;
import org.apache.commons.lang.StringUtils;

public class Signature {

	public static final String HEADER = "ENORTHSIGNATURE";

	/**
	 * Compared with the decoded character count before any other check; shorter input fails with
	 * code -1.
	 */
	public static final int MIN_LENGTH = 85;

	/**
	 * Writes exactly 17 characters and keeps milliseconds; both formatting and parsing use the JVM
	 * default time zone.
	 */
	private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyyMMddHHmmssSSS");

	/**
	 * 文件类型：0-255，见FileType
	 */
	private FileType fileType;

	/**
	 * 版本号：大版本
	 */
	private int versionMajor = 0x01;

	/**
	 * 版本号：小版本
	 */
	private int versionMinor = 0x00;

	/**
	 * 版本号：补丁版本
	 */
	private int versionPatch = 0x00;

	/**
	 * 签名者
	 */
	private String signer = "";

	/**
	 * 签名时间
	 */
	private long timestamp;

	/**
	 * 签名内容
	 */
	private List<String> content = new ArrayList<String>();

	/**
	 * 总体校验码
	 */
	private String checksum;

	public static Signature loadFromFile(String fileName) throws IOException {
		return loadFromFile(new File(fileName));
	}

	/**
	 * A missing file gives null rather than an exception.
	 */
	public static Signature loadFromFile(File file) throws IOException {
		if (!file.exists()) {
			return null;
		}
		InputStream is = new FileInputStream(file);
		Signature signature = loadFromStream(is);
		is.close();
		return signature;
	}

	/**
	 * Buffers the whole stream in memory in 1024-byte reads and leaves inputStream open, so the
	 * caller must close it.
	 */
	public static Signature loadFromStream(InputStream inputStream) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int read = 0;
		while ((read = inputStream.read(buf)) > -1) {
			baos.write(buf, 0, read);
		}
		baos.close();
		return loadFromBytes(baos.toByteArray());
	}

	public static Signature loadFromBytes(byte[] bytes) throws UnsupportedEncodingException {
		if (bytes == null) {
			throw new IllegalArgumentException("signature null");
		}
		String sign = new String(bytes, "UTF-8");
		if (sign.length() < MIN_LENGTH) {
			throw new IllegalArgumentException("signature invalid:-1");
		}
		// 0x7C is '|'. The text before the last '|' is what toString signed, and the text after it
		// is the stored checksum, which is recomputed and compared here.
		String nochecksum = sign.substring(0, sign.lastIndexOf(0x7C));
		String checksum = sign.substring(sign.lastIndexOf(0x7C) + 1);
		if (!checksum.equals(checksum(nochecksum))) {
			throw new IllegalArgumentException("signature invalid:-2");
		}
		// start holds the offset of the field being parsed; a failure message carries it, so a bad
		// file type code gives "signature invalid:15", just past HEADER.
		int start = 0;
		try {
			if (!sign.substring(start, HEADER.length()).equals(HEADER)) {
				throw new IllegalArgumentException();
			}
			start += HEADER.length();

			Signature signature = new Signature();

			// Reads two hex digits, for example "C0" gives 192, which is IMAGE; a code with no
			// matching FileType gives null and is rejected.
			signature.setFileType(FileType.valueOf(Integer.parseInt(sign.substring(start, start + 2), 16)));
			if (signature.getFileType() == null) {
				throw new IllegalArgumentException();
			}
			start += 2;

			// Four hex digits here but two for minor and patch, matching the widths that toString
			// writes.
			signature.setVersionMajor(Integer.parseInt(sign.substring(start, start + 4), 16));
			start += 4;

			signature.setVersionMinor(Integer.parseInt(sign.substring(start, start + 2), 16));
			start += 2;

			signature.setVersionPatch(Integer.parseInt(sign.substring(start, start + 2), 16));
			start += 2;

			// Read as exactly ten characters, including any '0' padding added by rightPad, so a
			// signer "ABC" comes back as "ABC0000000".
			signature.setSigner(sign.substring(start, start + 10));
			start += 10;

			signature.setTimestamp(FORMAT.parse(sign.substring(start, start + 17)).getTime());
			start += 17;

			// The remainder begins with '|', so element 0 is empty and skipped, and the last
			// element is the checksum; for example "|a|b|CS" yields content [a, b].
			String[] fullContent = sign.substring(start).split("\\|");
			if (fullContent.length < 2) {
				throw new IllegalArgumentException();
			}

			signature.setChecksum(fullContent[fullContent.length - 1]);

			for (int i = 1; i < fullContent.length - 1; i++) {
				signature.getContent().add(fullContent[i]);
			}

			return signature;

		} catch (Exception e) {
			// This also catches the exceptions thrown above, so every failure past the checksum
			// reaches callers as IllegalArgumentException carrying the offset.
			throw new IllegalArgumentException("signature invalid:" + start, e);
		}
	}

	/**
	 * MD5 of the text with HEADER appended, uppercased; toString and loadFromBytes both use it, so
	 * the two must stay in step.
	 */
	private static String checksum(String nochecksum) throws UnsupportedEncodingException {
		return Beans.md5.getMD5(nochecksum + HEADER, "UTF-8").toUpperCase();
	}

	/**
	 * Only file type, the three version parts and the content entries in order are compared;
	 * signer, timestamp and checksum are ignored, and any exception, such as a null file type,
	 * yields false.
	 */
	public boolean checkSignature(Signature s) {
		try {
			// 版本，文件类型，长度，内容都一致
			if (!getFileType().equals(s.getFileType()) || getVersionMajor() != s.getVersionMajor() || getVersionMinor() != s.getVersionMinor()
					|| getVersionPatch() != s.getVersionPatch() || getContent().size() != s.getContent().size()) {
				return false;
			}
			for (int i = 0; i < getContent().size(); i++) {
				if (!getContent().get(i).equals(s.getContent().get(i))) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			// ignore
		}
		return false;
	}

	public void saveToFile(String fileName) throws IOException {
		saveToFile(new File(fileName));
	}

	/**
	 * Replaces any existing file content with the UTF-8 bytes of toString.
	 */
	public void saveToFile(File file) throws IOException {
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(toByteArray());
		fos.close();
	}

	@Override
	public String toString() {
		// Layout: HEADER, then the type as two hex digits, major as four, minor as two, patch as
		// two, the signer as ten characters, the 17-character time, and "|" plus the joined
		// content. A content entry holding '|' would load back as several entries.
		String sign = HEADER + leftPad(Integer.toHexString(fileType.getValue()), '0', 2).toUpperCase()
				+ leftPad(Integer.toHexString(versionMajor), '0', 4).toUpperCase() + leftPad(Integer.toHexString(versionMinor), '0', 2).toUpperCase()
				+ leftPad(Integer.toHexString(versionPatch), '0', 2).toUpperCase() + rightPad(signer, '0', 10) + FORMAT.format(new Date(timestamp))
				+ "|" + StringUtils.join(content, "|");
		try {
			// The checksum covers everything before this final '|', which is exactly the part
			// loadFromBytes recomputes.
			return sign + "|" + checksum(sign);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public byte[] toByteArray() throws UnsupportedEncodingException {
		return toString().getBytes("UTF-8");
	}

	public FileType getFileType() {
		return fileType;
	}

	public void setFileType(FileType fileType) {
		this.fileType = fileType;
	}

	public int getVersionMajor() {
		return versionMajor;
	}

	public void setVersionMajor(int versionMajor) {
		this.versionMajor = versionMajor;
	}

	public int getVersionMinor() {
		return versionMinor;
	}

	public void setVersionMinor(int versionMinor) {
		this.versionMinor = versionMinor;
	}

	public int getVersionPatch() {
		return versionPatch;
	}

	public void setVersionPatch(int versionPatch) {
		this.versionPatch = versionPatch;
	}

	public String getSigner() {
		return signer;
	}

	public void setSigner(String signer) {
		this.signer = signer;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public List<String> getContent() {
		return content;
	}

	public void setContent(List<String> content) {
		this.content = content;
	}

	public String getChecksum() {
		return checksum;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	/**
	 * Cuts to the first totalLength characters or pads on the right, so "ABC" becomes "ABC0000000"
	 * at length 10.
	 */
	private static String rightPad(String s, char pad, int totalLength) {
		if (s.length() > totalLength) {
			return s.substring(0, totalLength);
		}
		StringBuilder sb = new StringBuilder(totalLength);
		sb.append(s);
		for (int i = s.length(); i < totalLength; i++) {
			sb.append(pad);
		}
		return sb.toString();
	}

	/**
	 * Keeps the last totalLength characters or pads on the left: "1" becomes "0001" and "12345"
	 * becomes "2345" at length 4, so a major version above 0xFFFF loses its high digits.
	 */
	private static String leftPad(String s, char pad, int totalLength) {
		if (s.length() > totalLength) {
			return s.substring(s.length() - totalLength);
		}
		StringBuilder sb = new StringBuilder(totalLength);
		for (int i = s.length(); i < totalLength; i++) {
			sb.append(pad);
		}
		sb.append(s);
		return sb.toString();
	}

}
