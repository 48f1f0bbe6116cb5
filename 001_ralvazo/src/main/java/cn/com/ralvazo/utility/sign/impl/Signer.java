/*
 * Computes an MD5-based signature for a file, stream or byte array and, for files, stores it in a
 * sidecar file beside the original. Every entry point ends in the private byte-array sign, which
 * copies version, signer and timestamp from SignParam and adds two entries: a name hash, then a
 * seeded content checksum, with an empty string for a part that is switched off. Checking
 * recomputes the signature from the file and compares it with the loaded sidecar; unsign deletes
 * the sidecar.
 */
package cn.com.ralvazo.utility.sign.impl;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.sign.FileType;
import cn.com.ralvazo.utility.sign.ISigner;
import cn.com.ralvazo.utility.sign.SignParam;
import cn.com.ralvazo.utility.sign.Signature;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.activemq.util.ByteArrayOutputStream;

/**
 * 文件签名类
 */
public class Signer implements ISigner
{
	/**
	 * Appended to the full absolute path, so "/data/a.html" is paired with "/data/a.html.esign".
	 */
	public final static String SIGNATURE_EXTFILENAME = ".esign";

	@Override
	public Signature sign(String fileName, SignParam param) throws IOException {
		return this.sign(new File(fileName), param);
	}

	@Override
	public Signature sign(File file, SignParam param) throws IOException {
		Signature sign = getSignature(file, param);
		
		// Only the File overloads save the signature; stream and byte-array signing just return
		// it.
		sign.saveToFile(file.getAbsoluteFile() + SIGNATURE_EXTFILENAME);
		return sign;
	}
	
	@Override
	public Signature sign(InputStream is, SignParam param) throws IOException {
		return this.sign(is, null, param);
	}
	
	private Signature sign(InputStream is, File file, SignParam param) throws IOException {
		//从InputStream中读取内容，以得到byte[]
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int totalRead = 0;
		int read = 0;
		// Reads 1024-byte chunks until end of stream; a maxLength of -1 means no limit. Otherwise
		// the crossing chunk is cut: with maxLength 1500, the second read writes only 476 bytes
		// and the loop stops.
		while ((read = is.read(buf)) > -1) {
			if (param.getMaxLength() > -1 && totalRead + read > param.getMaxLength()) {
				baos.write(buf, 0, param.getMaxLength() - totalRead);
				break;
			} else {
				baos.write(buf, 0, read);
				totalRead += read;
			}
		}
		baos.close();
		
		return this.sign(baos.toByteArray(), file, param);
	}

	@Override
	public Signature sign(byte[] content, SignParam param) throws UnsupportedEncodingException {
		return this.sign(content, null, param);
	}
	
	private Signature sign(byte[] content, File file, SignParam param) throws UnsupportedEncodingException {
		Signature signature = new Signature();
		signature.setVersionMajor(param.getVersionMajor());
		signature.setVersionMinor(param.getVersionMinor());
		signature.setVersionPatch(param.getVersionPatch());
		signature.setSigner(param.getSigner());
		signature.setTimestamp(param.getTimestamp());
		
		// 是否对文件本身名称进行签名
		if (file != null && param.isSignName()) {
			signature.getContent().add(Beans.md5.getMD5(param.getNameSeed() + file.getName(), "UTF-8").toUpperCase());
		} else {
			signature.getContent().add("");
		}
		
		// 是否对文件内容进行签名
		if (file != null) {
			FileType type = this.getFileType(file);
			signature.setFileType(type);
			// Types valued at most COMMON_TEXT count as text and obey signTextContent; higher
			// values obey signBinContent.
			if ((type.getValue() <= FileType.COMMON_TEXT.getValue() && param.isSignTextContent())
				||(type.getValue() > FileType.COMMON_TEXT.getValue() && param.isSignBinContent())) {
				signature.getContent().add(Beans.md5.getMD5CheckSum(
						content, 
						param.getContentSeed().getBytes("UTF-8"), 
						32).toUpperCase());
			} else {
				signature.getContent().add("");
			}
		} else {
			// Without a file the bytes are always hashed, whatever the text or binary flags say.
			signature.setFileType(FileType.COMMON_BINARY);
			signature.getContent().add(Beans.md5.getMD5CheckSum(
					content, 
					param.getContentSeed().getBytes("UTF-8"), 
					32).toUpperCase());
		}
		
		return signature;
	}

	@Override
	public boolean isSignatureFile(String fileName) {
		return fileName != null ? fileName.endsWith(SIGNATURE_EXTFILENAME) : false;
	}
	
	@Override
	public boolean isSignatureFile(File file) {
		return file != null ? this.isSignatureFile(file.getName()) : false;
	}

	@Override
	public boolean isSigned(String fileName) {
		return isSigned(new File(fileName));
	}

	@Override
	public boolean isSigned(File file) {
		// Signing is detected only by the sidecar existing; its contents are not read.
		return file != null ? (new File(file.getAbsolutePath() + SIGNATURE_EXTFILENAME)).exists() : false;
	}

	@Override
	public boolean checkSignature(String fileName, SignParam param) throws IOException {
		return checkSignature(new File(fileName), param);
	}
	
	@Override
	public boolean checkSignature(File file, SignParam param) throws IOException {
		Signature signRealtime = getSignature(file, param);
		Signature signFromFile = Signature.loadFromFile(new File(file.getAbsolutePath() + SIGNATURE_EXTFILENAME));
		// Two null signatures count as a match and exactly one null as a mismatch; otherwise
		// Signature.checkSignature decides.
		if (signRealtime == null && signFromFile == null) {
			return true;
		}
		if (signRealtime == null || signFromFile == null) {
			return false;
		}
		return signRealtime.checkSignature(signFromFile);
	}
	
	/**
	 * 获取当前传入文件的签名信息
	 */
	private Signature getSignature(File file, SignParam param) throws IOException {
		// Reads through the same truncating stream path, so a check matches only with the same
		// maxLength and seeds used for signing.
		FileInputStream inputStream = new FileInputStream(file);
		Signature sign = this.sign(inputStream, file, param);
		inputStream.close();
		return sign;
	}

	@Override
	public void unsign(String fileName) {
		this.unsign(new File(fileName));
	}

	@Override
	public void unsign(File file) {
		if (this.isSigned(file)) {
			File signFile = new File(file.getAbsolutePath() + SIGNATURE_EXTFILENAME);
			signFile.delete();
		}
	}
	
	private FileType getFileType(File file) {
		if (file == null) {
			return FileType.COMMON_BINARY;
		}
		String fileName = file.getName();
		// Uses the text after the last dot, lower-cased, so "Report.HTML" looks up "html"; a name
		// without a dot is COMMON_BINARY.
		int dotPos = fileName.lastIndexOf('.');
		if (dotPos == -1) {
			return FileType.COMMON_BINARY;
		}
		String extName = fileName.substring(dotPos + 1).toLowerCase();
		return FileType.getTypeByExtname(extName);
	}
	
	public static void main(String[] args) {
		SignParam param = new SignParam();
		param.setSignName(true);
		try {
			Beans.signer.sign("e:/abcdefg.html", param);
			System.out.println(Beans.signer.checkSignature("e:/abcdefg.html", param));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
