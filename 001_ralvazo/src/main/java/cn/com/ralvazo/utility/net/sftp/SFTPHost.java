package cn.com.ralvazo.utility.net.sftp;

import cn.com.ralvazo.utility.annotations.JavaDoc;
import cn.com.ralvazo.utility.net.common.Host;

/**
 * SFTP server settings; ftpRoot is the root that every remote path is taken relative to.
 * Used as the key of the SFTP session pool.
 */
@JavaDoc(make = true)
public class SFTPHost extends Host {

	private String ftpRoot;

	public String getFtpRoot() {
		return ftpRoot;
	}

	public void setFtpRoot(String ftpRoot) {
		this.ftpRoot = ftpRoot;
	}

	@Override
	public boolean equals(Object obj) {
		// The cast below is reached only after Host.equals has accepted obj.
		if (!super.equals(obj)) {
			return false;
		}
		SFTPHost that = (SFTPHost) obj;
		return ftpRoot == null ? that.ftpRoot == null : ftpRoot.equals(that.ftpRoot);
	}

	@Override
	public int hashCode() {
		// The superclass hash is combined with ftpRoot, so hosts that are equal under equals also
		// hash alike.
		return 31 * super.hashCode() + (ftpRoot == null ? 0 : ftpRoot.hashCode());
	}

	@Override
	public String toString() {
		return super.toString() + ", ftpRoot:[" + ftpRoot + "]";
	}
}
