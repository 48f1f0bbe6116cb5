/*
 * Declares signing of a file, given by name, File, stream or byte array, into a Signature under
 * SignParam options. It also declares checks for whether a file is a signature file, whether it is
 * signed, and whether it matches its signature. Both unsign methods are marked deprecated.
 */
package cn.com.ralvazo.utility.sign;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public interface ISigner {

	Signature sign(String fileName, SignParam signParam) throws IOException;

	Signature sign(File file, SignParam signParam) throws IOException;

	Signature sign(InputStream inputStream, SignParam signParam) throws IOException;

	/**
	 * Unlike the other sign variants, this one declares only an encoding failure and no general
	 * I/O failure.
	 */
	Signature sign(byte[] fileBLOB, SignParam signParam) throws UnsupportedEncodingException;

	boolean isSignatureFile(String fileName);

	boolean isSignatureFile(File file);

	boolean isSigned(String fileName);

	boolean isSigned(File file);

	boolean checkSignature(String fileName, SignParam signParam) throws IOException;

	boolean checkSignature(File file, SignParam signParam) throws IOException;

	@Deprecated
	void unsign(String fileName);

	@Deprecated
	void unsign(File file);

}
