/*
 * Decides whether a client address falls inside a network given as an address plus an optional
 * mask. ifInNetwork parses both addresses with toBytes into 4 or 16 bytes. It then builds a mask
 * of the same length with toMask and compares the two addresses byte by byte after ANDing each
 * with the mask. Bad input at any step makes the check return false rather than throw.
 */
package cn.com.ralvazo.utility.staticserver.domain.config;

import cn.com.ralvazo.utility.staticserver.domain.AbstractStaticServerVo;
import cn.com.ralvazo.utility.staticserver.support.StaticServerUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

/**
 * <code>cn.com.ralvazo.utility.staticserver.domain.config.StaticServerIpVo</code><br/>
 * IP网段：IP地址加子网掩码。掩码可写成前缀长度(如 24)或点分形式(如 255.255.255.0)，
 * 不写掩码时只匹配该IP本身
 *
 */
public class StaticServerIpVo extends AbstractStaticServerVo {

	private static final long serialVersionUID = -5083391508377318641L;

	/** IPv4 点分形式 */
	private static final Pattern IPV4_PATTERN = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}");

	/**
	 * IP地址
	 */
	private String ipAddress = null;

	/**
	 * 子网掩码
	 */
	private String subnetMask = null;

	public String getIpAddress() {
		return this.ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getSubnetMask() {
		return this.subnetMask;
	}

	public void setSubnetMask(String subnetMask) {
		this.subnetMask = subnetMask;
	}

	/**
	 * 判断指定IP是否在本网段内
	 * @param ip 客户端IP
	 * @return 是否在本网段内；IP写法不合法或与网段不是同一地址族时返回 false
	 */
	public boolean ifInNetwork(String ip) {
		byte[] network = toBytes(this.ipAddress);
		byte[] client = toBytes(ip);
		// An IPv4 network never matches an IPv6 client, since their byte counts differ (4 against
		// 16).
		if (null == network || null == client || network.length != client.length) {
			return false;
		}
		byte[] mask = toMask(this.subnetMask, network.length);
		if (null == mask) {
			return false;
		}
		for (int i = 0; i < network.length; i++) {
			if ((network[i] & mask[i]) != (client[i] & mask[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 掩码转为与地址等长的字节数组；为空时全为1
	 */
	private static byte[] toMask(String subnetMask, int length) {
		byte[] mask = new byte[length];
		String text = StaticServerUtil.isNull(subnetMask) ? "" : subnetMask.trim();
		// The default prefix covers every bit, so with no mask only the exact address matches.
		int prefix = length * 8;
		if (!StaticServerUtil.isBlank(text)) {
			// A dotted or colon mask is used as given, as long as its byte length matches the
			// address.
			if (text.indexOf('.') >= 0 || text.indexOf(':') >= 0) {
				// 点分形式的掩码
				byte[] dotted = toBytes(text);
				if (null == dotted || dotted.length != length) {
					return null;
				}
				return dotted;
			}
			try {
				prefix = Integer.parseInt(text);
			} catch (NumberFormatException e) {
				return null;
			}
			// An out-of-range prefix, such as 33 for IPv4, gives null, and the check then returns
			// false.
			if (prefix < 0 || prefix > length * 8) {
				return null;
			}
		}
		for (int i = 0; i < length; i++) {
			// Example: prefix 20 on IPv4 gives 8, 8, 4 and 0 bits, which makes the mask bytes
			// 0xFF, 0xFF, 0xF0 and 0x00.
			int bits = Math.max(0, Math.min(8, prefix - i * 8));
			mask[i] = (byte) ((0xFF << (8 - bits)) & 0xFF);
		}
		return mask;
	}

	/**
	 * IP字面量转为字节数组（IPv4 4字节，IPv6 16字节），不做域名解析
	 */
	private static byte[] toBytes(String ip) {
		if (StaticServerUtil.isBlank(ip)) {
			return null;
		}
		String text = ip.trim();
		// Example: "[::1]" becomes "::1".
		if (text.startsWith("[") && text.endsWith("]")) {
			text = text.substring(1, text.length() - 1);
		}
		// The pattern accepts up to three digits per part, so "999" gets through it and is
		// rejected by the 255 check below.
		if (IPV4_PATTERN.matcher(text).matches()) {
			String[] parts = text.split("\\.");
			byte[] result = new byte[4];
			for (int i = 0; i < 4; i++) {
				int part = Integer.parseInt(parts[i]);
				if (part > 255) {
					return null;
				}
				// The cast wraps values above 127 (200 becomes -56). The comparison works on the
				// bit pattern, so this is harmless.
				result[i] = (byte) part;
			}
			return result;
		}
		// 只有含冒号的IPv6字面量交给 InetAddress，避免触发域名解析
		if (text.indexOf(':') >= 0) {
			try {
				return InetAddress.getByName(text).getAddress();
			} catch (UnknownHostException e) {
				return null;
			}
		}
		// Anything else, such as a host name, gives null and is never resolved.
		return null;
	}
}
