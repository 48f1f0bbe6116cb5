/*
 * Computes MD5 digests of strings, files, result set contents and seeded bytes, each rendered as
 * hex by Beans.convertUtil.bytesToHexStr. Every method takes a fresh MessageDigest from newDigest,
 * so instances hold no state and calls don't interfere.
 */
package cn.com.ralvazo.utility.en.impl;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.en.IMUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * MD5摘要实现
 */
public class MUtilImpl implements IMUtil {

	/**
	 * Every Java platform must provide MD5, so the checked exception is rethrown unchecked,
	 * keeping it out of the interface methods.
	 */
	private static MessageDigest newDigest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String getMD5(String str) {
		return Beans.convertUtil.bytesToHexStr(newDigest().digest(str.getBytes(StandardCharsets.UTF_8)));
	}

	@Override
	public String getMD5(String str, String charset) throws UnsupportedEncodingException {
		// An unknown charset name surfaces here as UnsupportedEncodingException from getBytes.
		return Beans.convertUtil.bytesToHexStr(newDigest().digest(str.getBytes(charset)));
	}

	@Override
	public String getMD5(File file) throws IOException {
		MessageDigest md = newDigest();
		InputStream in = new FileInputStream(file);
		try {
			// Reading in 8 KB chunks keeps memory flat for any file size. The finally block closes
			// the stream even if a read fails.
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				md.update(buf, 0, len);
			}
		} finally {
			in.close();
		}
		return Beans.convertUtil.bytesToHexStr(md.digest());
	}

	@Override
	public String getMD5(ResultSet rs) throws SQLException {
		StringBuilder sb = new StringBuilder();
		// Reading starts from the cursor's current position, so only rows after it count. Values
		// are joined with no separator and null adds nothing, so rows ("ab", null) and ("a", "b")
		// give the same digest.
		int count = rs.getMetaData().getColumnCount();
		while (rs.next()) {
			for (int i = 1; i <= count; i++) {
				String value = rs.getString(i);
				if (value != null) {
					sb.append(value);
				}
			}
		}
		return getMD5(sb.toString());
	}

	@Override
	public String getMD5CheckSum(byte[] data, byte[] seed, int len) {
		MessageDigest md = newDigest();
		md.update(data);
		md.update(seed);
		String hex = Beans.convertUtil.bytesToHexStr(md.digest());
		// The digest covers data followed by seed, so swapping the two changes it. Any len at or
		// above the hex length returns the whole string, and a negative len makes substring throw.
		return len < hex.length() ? hex.substring(0, len) : hex;
	}

}
