/*
 * Carries the options for one signing: switches for signing the name, text content and binary
 * content, seed strings for name and content, a size limit, a version triple, a signer id and a
 * timestamp. All fields are plain mutable properties with no range checks. The version and signer
 * defaults use the same widths that Signature.toString writes: the major version as four hex
 * digits, minor and patch as two each, and the signer as exactly ten characters.
 */
package cn.com.ralvazo.utility.sign;

public class SignParam {

	/**
	 * 是否签名文件名
	 */
	private boolean signName = true;

	/**
	 * 是否签名文本文件内容
	 */
	private boolean signTextContent = true;

	/**
	 * 是否签名二进制文件内容
	 */
	private boolean signBinContent = true;

	/**
	 * 签名前加入的种子
	 */
	private String nameSeed = "SIGN_SEED_PLACEHOLDER";

	/**
	 * 签名前加入的种子
	 */
	private String contentSeed = "SIGN_SEED_PLACEHOLDER";

	/**
	 * 签名的最大阀值
	 */
	private int maxLength = 1024 * 1024 * 5;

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
	private String signer = "UTILITYSIG";

	/**
	 * 签名时间
	 */
	private long timestamp = System.currentTimeMillis();

	public boolean isSignName() {
		return signName;
	}

	public void setSignName(boolean signName) {
		this.signName = signName;
	}

	public boolean isSignTextContent() {
		return signTextContent;
	}

	public void setSignTextContent(boolean signTextContent) {
		this.signTextContent = signTextContent;
	}

	public boolean isSignBinContent() {
		return signBinContent;
	}

	public void setSignBinContent(boolean signBinContent) {
		this.signBinContent = signBinContent;
	}

	public String getNameSeed() {
		return nameSeed;
	}

	public void setNameSeed(String nameSeed) {
		this.nameSeed = nameSeed;
	}

	public String getContentSeed() {
		return contentSeed;
	}

	public void setContentSeed(String contentSeed) {
		this.contentSeed = contentSeed;
	}

	/**
	 * The default is 1024 * 1024 * 5 = 5,242,880, and no lower bound is enforced, so zero or
	 * negative values pass through unchanged.
	 */
	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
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

	/**
	 * The default signer is already exactly ten characters, so Signature's rightPad would neither
	 * pad nor cut it.
	 */
	public String getSigner() {
		return signer;
	}

	public void setSigner(String signer) {
		this.signer = signer;
	}

	/**
	 * Fixed when the object is constructed, so one instance reused for several signings keeps that
	 * first time unless setTimestamp is called.
	 */
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

}
