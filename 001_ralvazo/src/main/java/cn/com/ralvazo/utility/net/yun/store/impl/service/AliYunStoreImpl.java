/*
 * Reads, writes, lists and deletes objects in an Aliyun OSS bucket, addressing each object by the
 * host's bucket name and a slash-separated key. Each remote call first gets the host's cached
 * OSSClient from YunStoreBeans. The metadata queries exists, getModDate and length go through
 * getOneFileInfo; all reads go through readToOutputStream and all writes through
 * writeFileByInputStream, so the byte, file and string variants only adapt their source or target.
 * Bad arguments raise YunStoreException with numbered placeholders, while OSS errors other than
 * NoSuchKey in the checks propagate as OSSException.
 */
package cn.com.ralvazo.utility.net.yun.store.impl.service;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.net.enums.EnumTransferMode;
import cn.com.ralvazo.utility.net.yun.store.YunStoreBeans;
import cn.com.ralvazo.utility.net.yun.store.YunStoreHost;
import cn.com.ralvazo.utility.net.yun.store.config.ConfigYunStore;
import cn.com.ralvazo.utility.net.yun.store.impl.exception.YunStoreException;
import cn.com.ralvazo.utility.net.yun.store.impl.vo.service.YunFileInfoVo;

import com.aliyun.openservices.oss.OSSClient;
import com.aliyun.openservices.oss.OSSException;
import com.aliyun.openservices.oss.model.ListObjectsRequest;
import com.aliyun.openservices.oss.model.OSSObject;
import com.aliyun.openservices.oss.model.OSSObjectSummary;
import com.aliyun.openservices.oss.model.ObjectListing;
import com.aliyun.openservices.oss.model.ObjectMetadata;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AliYunStoreImpl {

	/**
	 * Any returned metadata counts as readable; an OSSException with error code NoSuchKey means
	 * the object is absent and gives false, and any other OSS error is rethrown.
	 */
	public boolean canRead(YunStoreHost host, String pathFilename) {
		OSSClient client = YunStoreBeans.getAliYunStoreClient(host);

		try {
			ObjectMetadata metaData = client.getObjectMetadata(host.getBucketName(), pathFilename);
			return (metaData != null);
		} catch (OSSException e) {
			if (e.getErrorCode().equalsIgnoreCase("NoSuchKey")) {
				return false;
			} else {
				throw e;
			}
		}
	}

	/**
	 * Answers true for every host and path without contacting the store.
	 */
	public boolean canWrite(YunStoreHost host, String pathFilename) {
		return true;
	}

	/**
	 * Passes the key straight to deleteObject; no existence check happens here.
	 */
	public void delete(YunStoreHost host, String pathFilename) {
		OSSClient client = YunStoreBeans.getAliYunStoreClient(host);

		client.deleteObject(host.getBucketName(), pathFilename);
	}

	/**
	 * Lists one level below the prefix: with delimiter "/", OSS folds deeper keys into common
	 * prefixes. For prefix "aa/" with keys "aa/a.gif" and "aa/files1/x.txt", the result is a
	 * directory entry "aa/files1/" followed by a file entry "aa/a.gif". listObjects is called
	 * once, so only one listing page is returned.
	 */
	public YunFileInfoVo[] dir(YunStoreHost host, String pathFilename) {

		List<YunFileInfoVo> resultList = new ArrayList<YunFileInfoVo>();

		OSSClient client = YunStoreBeans.getAliYunStoreClient(host);
		ListObjectsRequest loreq = new ListObjectsRequest(host.getBucketName());
		loreq.setDelimiter("/");
		loreq.setPrefix(pathFilename);
		loreq.setMaxKeys(1000); // 最多 1000 件,这在以后需要处理！
		ObjectListing Objlist = client.listObjects(loreq);
		List<String> dirList = Objlist.getCommonPrefixes(); // List<"aa/files1/"
															// , "aa/files2/" >
		List<OSSObjectSummary> fileList = Objlist.getObjectSummaries(); // List<"aa/a.gif"
																		// ,
																		// "aa/b.txt">

		for (String dirName : dirList) {
			YunFileInfoVo temp = new YunFileInfoVo();
			temp.setDirectory(true);
			temp.setFile(false);
			temp.setPathFileName(dirName);
			// Directory entries get an empty filename and no length or modification date.
			temp.setFilename("");
			resultList.add(temp);
		}

		for (OSSObjectSummary fileSumm : fileList) {
			YunFileInfoVo temp = new YunFileInfoVo();
			temp.setDirectory(false);
			temp.setFile(true);
			temp.setPathFileName(fileSumm.getKey());
			// The full key and "/" are passed to getFileName to get the name shown for the entry.
			temp.setFilename(Beans.fileUtil.getFileName(temp.getPathFileName(), "/"));
			temp.setLength(fileSumm.getSize());
			temp.setModDate(fileSumm.getLastModified());
			resultList.add(temp);
		}

		YunFileInfoVo[] result = new YunFileInfoVo[resultList.size()];
		resultList.toArray(result);

		return result;
	}

	/**
	 * Depends on the metadata request inside getOneFileInfo throwing for a missing object; OSS
	 * code NoSuchKey maps to false.
	 */
	public boolean exists(YunStoreHost host, String pathFilename) {
		try {
			this.getOneFileInfo(host, pathFilename);
			return true;
		} catch (OSSException e) {
			if (e.getErrorCode().equalsIgnoreCase("NoSuchKey")) {
				return false;
			} else {
				throw e;
			}
		}
	}

	/**
	 * Built from one metadata request; the directory and file flags are not set here.
	 */
	public YunFileInfoVo getOneFileInfo(YunStoreHost host, String pathFilename) {

		YunFileInfoVo result = new YunFileInfoVo();

		OSSClient client = YunStoreBeans.getAliYunStoreClient(host);
		ObjectMetadata metaData = client.getObjectMetadata(host.getBucketName(), pathFilename);

		result.setPathFileName(pathFilename);
		result.setModDate(metaData.getLastModified());
		result.setLength(metaData.getContentLength());
		result.setFilename(Beans.fileUtil.getFileName(result.getPathFileName(), "/"));

		return result;
	}

	/**
	 * Each of these calls makes its own metadata request, so reading both date and length costs
	 * two round trips.
	 */
	public Date getModDate(YunStoreHost host, String pathFilename) {
		return getOneFileInfo(host, pathFilename).getModDate();
	}

	public long length(YunStoreHost host, String pathFilename) {
		return getOneFileInfo(host, pathFilename).getLength();
	}

	/**
	 * Buffers the whole object in memory from offset 0, so memory use grows with object size.
	 */
	public byte[] readToBytes(YunStoreHost host, String pathFilename) throws IOException, YunStoreException {
		byte[] result = null;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try {
			this.readToOutputStream(host, pathFilename, baos, 0);
			result = baos.toByteArray();
		} finally {
			Beans.fileUtil.close(baos);
		}

		return result;
	}

	/**
	 * In append mode the local file's current length is the number of remote bytes to skip, so a
	 * 300-byte partial file resumes at remote byte 300; any other mode truncates the file and
	 * copies from the start.
	 */
	public void readToFile(YunStoreHost host, String remotePathFilename, String localPathFilename, EnumTransferMode transferMode) throws YunStoreException, FileNotFoundException, IOException {

		File lfile = new File(localPathFilename);

		if (lfile.isDirectory()) {
			throw new YunStoreException("获取阿里云文件{1}时，本地文件{2}是目录", remotePathFilename, localPathFilename);
		}

		FileOutputStream out = null;
		try {
			// Append mode keeps existing bytes, so lfile.length() read after opening still sees
			// them.
			out = new FileOutputStream(lfile, transferMode == EnumTransferMode.append);
			long skip = 0;
			if (transferMode == EnumTransferMode.append) {
				skip = lfile.length();
			}
			this.readToOutputStream(host, remotePathFilename, out, skip);
			out.flush();
		} finally {
			Beans.fileUtil.close(out);
		}
	}

	/**
	 * Copies the object's content into out after discarding the first skip bytes. out is neither
	 * flushed nor closed here, so the caller owns it, while the content stream is closed in the
	 * finally block.
	 */
	public void readToOutputStream(YunStoreHost host, String pathFilename, OutputStream out, long skip) throws IOException, YunStoreException {

		OSSClient client = YunStoreBeans.getAliYunStoreClient(host);
		OSSObject obj = client.getObject(host.getBucketName(), pathFilename);

		if (out == null) {
			throw new YunStoreException("获取阿里云文件{1}时，传入的 OutputStream 为空", pathFilename);
		}

		try {
			if (skip > 0) {
				// InputStream.skip may skip fewer bytes than asked, so it is repeated until all are skipped.
				long remaining = skip;
				while (remaining > 0) {
					long n = obj.getObjectContent().skip(remaining);
					// When skip returns 0, one read() tells whether the end was reached: -1 stops
					// skipping, otherwise that byte counts as skipped. Example: skipping 5000
					// bytes of a 3000-byte object stops at the end, and the copy loop then writes
					// nothing.
					if (n <= 0) {
						if (obj.getObjectContent().read() == -1) {
							break;
						}
						n = 1;
					}
					remaining -= n;
				}
			}
			// READ_BUFF_SIZE changes only the chunk size, not the bytes written.
			byte[] bs = new byte[ConfigYunStore.READ_BUFF_SIZE];
			int c;

			while ((c = obj.getObjectContent().read(bs)) != -1) {
				out.write(bs, 0, c);
			}
		} finally {
			Beans.fileUtil.close(obj.getObjectContent());
		}
	}

	/**
	 * The whole object is downloaded before decoding, so an unknown charset name raises
	 * UnsupportedEncodingException only after the transfer.
	 */
	public String readToString(YunStoreHost host, String remotePathFilename, String encode) throws UnsupportedEncodingException, IOException, YunStoreException {
		return new String(this.readToBytes(host, remotePathFilename), encode);
	}

	public void writeByBytes(YunStoreHost host, String remotePathFilename, byte[] data) throws YunStoreException, IOException {
		if (data == null) {
			throw new YunStoreException("向阿里云传输{1}文件时 ，传入的byte数组为空。", remotePathFilename);
		}

		// available() on this stream equals data.length, which writeFileByInputStream declares as
		// the content length.
		ByteArrayInputStream bais = new ByteArrayInputStream(data);

		this.writeFileByInputStream(host, remotePathFilename, bais);

		bais.close();
	}

	public void writeByLocalFile(YunStoreHost host, String remotePathFilename, String localPathFilename) throws YunStoreException, IOException {

		File lfile = new File(localPathFilename);

		// Missing paths and non-regular files are rejected before opening; the input stream is
		// closed in finally even if the upload throws.
		if (!lfile.exists()) {
			throw new YunStoreException("向阿里云传输{1}文件时 ，本地文件 {2} 不存在", remotePathFilename, localPathFilename);
		} else if (!lfile.isFile()) {
			throw new YunStoreException("向阿里云传输{1}文件时 ，本地文件 {2} 不是一个文件", remotePathFilename, localPathFilename);
		}

		FileInputStream in = new FileInputStream(lfile);
		try {
			this.writeFileByInputStream(host, remotePathFilename, in);
		} finally {
			Beans.fileUtil.close(in);
		}
	}

	/**
	 * Uploads in as the object's content, tagged with the host's default content encoding; the
	 * stream is not closed here, so callers close it.
	 */
	public void writeFileByInputStream(YunStoreHost host, String remotePathFilename, InputStream in) throws YunStoreException, IOException {

		OSSClient client = YunStoreBeans.getAliYunStoreClient(host);

		if (in == null) {
			throw new YunStoreException("获取阿里云文件{1}时，传入的 InputStream 为空", remotePathFilename);
		}
		ObjectMetadata metadata = new ObjectMetadata();
		metadata.setContentEncoding(host.getDefaultEncoder());
		// Content length comes from in.available(): data.length for the byte-array stream and, for
		// a FileInputStream, the bytes left in the file.
		metadata.setContentLength(in.available());
		client.putObject(host.getBucketName(), remotePathFilename, in, metadata);
	}
}
