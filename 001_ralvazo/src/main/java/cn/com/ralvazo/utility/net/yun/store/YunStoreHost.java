/*
 * Holds the connection settings for one bucket of a cloud object store. It is a plain mutable bean
 * whose equality and hash cover all five fields. Changing any field of an instance already used as
 * a map key changes its hash, and the key can then no longer be found.
 */
package cn.com.ralvazo.utility.net.yun.store;

import cn.com.ralvazo.utility.annotations.JavaDoc;

/**
 * 云存储主机：OSS访问地址、AccessId/AccessKey、Bucket名和默认内容编码。
 * Key of the client cache in YunStoreBeans, so equals and hashCode use every field.
 */
@JavaDoc(make = true)
public class YunStoreHost {

	private String ossEndpoint;

	private String accessId;

	private String accessKey;

	private String bucketName;

	/**
	 * Content-Encoding set on uploaded objects.
	 */
	private String defaultEncoder;

	public String getOssEndpoint() {
		return ossEndpoint;
	}

	public void setOssEndpoint(String ossEndpoint) {
		this.ossEndpoint = ossEndpoint;
	}

	public String getAccessId() {
		return accessId;
	}

	public void setAccessId(String accessId) {
		this.accessId = accessId;
	}

	public String getAccessKey() {
		return accessKey;
	}

	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}

	public String getBucketName() {
		return bucketName;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public String getDefaultEncoder() {
		return defaultEncoder;
	}

	public void setDefaultEncoder(String defaultEncoder) {
		this.defaultEncoder = defaultEncoder;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// A null argument fails instanceof, so it returns false.
		if (!(obj instanceof YunStoreHost)) {
			return false;
		}
		YunStoreHost that = (YunStoreHost) obj;
		// Every field is compared null-safely, so two hosts that differ only in defaultEncoder are
		// not equal.
		return eq(ossEndpoint, that.ossEndpoint) && eq(accessId, that.accessId)
				&& eq(accessKey, that.accessKey) && eq(bucketName, that.bucketName)
				&& eq(defaultEncoder, that.defaultEncoder);
	}

	/**
	 * Two nulls are equal. A null against a non-null is not.
	 */
	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		// Uses the same five fields as equals, with the usual 31 multiplier, and a null field adds
		// 0. Example: with all fields null the result goes 1, 31, 961, 29791, 923521, 28629151.
		int result = 1;
		result = 31 * result + (ossEndpoint == null ? 0 : ossEndpoint.hashCode());
		result = 31 * result + (accessId == null ? 0 : accessId.hashCode());
		result = 31 * result + (accessKey == null ? 0 : accessKey.hashCode());
		result = 31 * result + (bucketName == null ? 0 : bucketName.hashCode());
		result = 31 * result + (defaultEncoder == null ? 0 : defaultEncoder.hashCode());
		return result;
	}

	/**
	 * The access key is left out.
	 */
	@Override
	public String toString() {
		return "ossEndpoint:[" + ossEndpoint + "], accessId:[" + accessId + "], bucketName:["
				+ bucketName + "], defaultEncoder:[" + defaultEncoder + "]";
	}
}
