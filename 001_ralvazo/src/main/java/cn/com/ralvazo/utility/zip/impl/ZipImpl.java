/*
 * Compresses files or directory trees into ZIP archives and extracts archives into a directory,
 * using the Apache Ant zip classes so entry names are read and written in a chosen charset. The
 * public zip overloads open a ZipOutputStream on the destination and hand it to one of three
 * recursive private writers; the unzip overloads fall back to the JVM's file.encoding when no
 * charset is given and then run either the six-argument extractor or the separate three-argument
 * one. Optional transcoding rewrites the text and the charset or encoding declarations of files
 * that the shared static type map marks as text/html. The dbType field is read during six-argument
 * extraction, so setDbType must be called before unzip for its renaming to apply.
 */
package cn.com.ralvazo.utility.zip.impl;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.zip.ConfigZip;
import cn.com.ralvazo.utility.zip.IZip;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.MimetypesFileTypeMap;

import org.apache.commons.lang.StringUtils;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

/**
 * zip实现
 */
public class ZipImpl implements IZip {
	/**
	 * Shared by all instances; the transcoding steps act only on names for which this map returns
	 * text/html.
	 */
	private static MimetypesFileTypeMap typeMap = new MimetypesFileTypeMap(); // 文件类型

	static {
		// Runs once when the class loads, so the extra extensions are known before any zip or
		// unzip call.
		fillType(typeMap);
	}

	/**
	 * 填充文件类型
	 * 
	 * @param typeMap
	 */
	private static void fillType(MimetypesFileTypeMap typeMap) {
		// Registers each listed extension as text/html, so "a.js" or "b.xml" counts as text for
		// transcoding while other names get the map's default types.
		typeMap.addMimeTypes("text/html js css stm shtml txt htm xhtml xsl jsp map json rtf php mocha ls html asp rtx sgml tsv vbx xml");
	}

	/**
	 * 根据系统本身的编码，进行解压
	 * 
	 * @param zip
	 * @param outputDirectory
	 * @throws Exception
	 * @return
	 */
	public File unzip(String zip, String outputDirectory) throws Exception {
		// Goes to the three-argument unzip, which checks each target path against the output
		// directory and not against the allowed file-type list.
		return unzip(zip, outputDirectory, System.getProperty("file.encoding"));
	}

	/**
	 * 默认根据系统编码进行解压缩，此方法带参数isIncludeRootPath是否包含根目录
	 */
	public File unzip(String zip, String outputDirectory, boolean isIncludeRootPath) throws Exception {
		// Transcoding is always off here and entry names use the JVM's file.encoding.
		return unzip(zip, outputDirectory, System.getProperty("file.encoding"), false, isIncludeRootPath);
	}

	/**
	 * 根据指定的编码解压，此方法带参数isIncludeRootPath是否包含根目录，参数isTransFileEncode是否进行模板编码转换   
	 */
	public File unzip(String zip, String outputDirectory, String encode, boolean isTransFileEncode, boolean isIncludeRootPath) throws Exception {
		// Passing null for allowed types makes isValidEntryName read the configured list.
		return this.unzip(zip, outputDirectory, encode, isTransFileEncode, isIncludeRootPath, null);
	}

	/**
	 * 是否允许解压该文件
	 * @param entry
	 * @param allowFileTypes zip中允许解压的文件类型，为null则读取配置ConfigZip.ALLOW_UNZIP_FILE_TYPE
	 * @return
	 */
	private boolean isValidEntryName(ZipEntry entry, Set<String> allowFileTypes) {
		// Directory entries always pass, since the extraction loop skips them and creates parent
		// folders from file paths.
		if (entry.isDirectory()) {
			return true;
		}
		String filename = entry.getName();
		if (Beans.strUtil.isEmpty(filename)) {
			return false;
		}

		// Any "..", even inside a harmless name like "a..b.txt", rejects the entry.
		if (filename.indexOf("..") > -1) {
			return false;
		}

		// When null, the configured list is split again for each entry; "jsp,html" gives {jsp,
		// html}, and items are not trimmed, so "jsp, html" holds " html".
		if (allowFileTypes == null) {
			allowFileTypes = new HashSet<String>();

			String[] names = ConfigZip.ALLOW_UNZIP_FILE_TYPE.split(",");
			for (String name : names) {
				allowFileTypes.add(name);
			}
		}
		// An empty set rejects every file entry.
		if (allowFileTypes.size() == 0) {
			return false;
		}
		if (allowFileTypes.contains("*")) {
			return true;
		}

		// Compared case-sensitively, so "A.HTML" yields "HTML" and does not match "html"; names
		// without an extension match only if "none" is in the set.
		String extName = getExtName(filename);
		return allowFileTypes.contains(extName);
	}

	/**
	 * 获取后缀名。如果无后缀名，则返回none
	 * @param filename
	 * @return
	 */
	private String getExtName(String filename) {
		// Searches the whole path, so "dir.v2/readme" yields the extension "v2/readme".
		int index = filename.lastIndexOf(".");
		if (index != -1) {
			String fileExtName = filename.substring(index + 1);
			if (Beans.strUtil.isEmpty(fileExtName)) {
				return "none";
			}
			return fileExtName;
		} else {
			return "none";
		}
	}

	/**
	 * 根据指定的编码解压，此方法带参数isIncludeRootPath是否包含根目录，参数isTransFileEncode是否进行模板编码转换   
	 * @param allowFileTypes 允许解压的文件类型，如果为null，则读取配置ConfigZip.ALLOW_UNZIP_FILE_TYPE；如果为空，则不允许任何文件；如果含*，则允许所有类型
	 */
	public File unzip(String zip, String outputDirectory, String encode, boolean isTransFileEncode, boolean isIncludeRootPath,Set<String> allowFileTypes) throws Exception {
		Beans.fileUtil.makeDirs(outputDirectory);
		if (StringUtils.isEmpty(encode)) {
			// 默认系统编码
			encode = System.getProperty("file.encoding");
		}
		ZipFile zf = null;
		try {
			// Entry names are decoded with this charset, so it must match the charset the archive
			// was created with.
			zf = new ZipFile(zip, encode);
			Enumeration e = zf.getEntries();
			while (e.hasMoreElements()) {
				ZipEntry z = (ZipEntry) e.nextElement();
				String zName = z.getName();

				// One rejected entry aborts the whole extraction with an exception; files written
				// before it stay on disk.
				if (!isValidEntryName(z, allowFileTypes)) {
					throw new Exception("Invalid ZIP entry name : " + zName + " in " + zip);
				}
				if (!z.isDirectory()) {
					File f = null;
					// Splits "root/sub/a.xml" into the directory prefix "root/sub/" and the name
					// "a.xml"; this variable holds the prefix.
					String extName = z.getName().substring(0, z.getName().lastIndexOf("/") + 1);
					String fileName = z.getName().substring(z.getName().lastIndexOf("/") + 1);
					// With dbType 1 sql_config_mysql.xml is written as sql_config.xml in the same
					// folder, with dbType 2 sql_config_oracle.xml is; any other file keeps its
					// name, and the default 0 renames nothing.
					if (fileName.equals("sql_config_mysql.xml") && this.getDbType() == 1) {
						fileName = extName + "sql_config.xml";
					} else if (fileName.equals("sql_config_oracle.xml") && this.getDbType() == 2) {
						fileName = extName + "sql_config.xml";
					} else {
						fileName = extName + fileName;
					}
					if (isIncludeRootPath) {
						f = new File(outputDirectory, fileName);
					} else {
						// Drops everything up to the first slash, so "root/sub/a.xml" becomes
						// "sub/a.xml"; a name without a slash stays whole because indexOf returns
						// -1.
						f = new File(outputDirectory, fileName.substring(fileName.indexOf("/") + 1));
					}
					Beans.fileUtil.makeDirs(f.getParent());
					FileOutputStream out = null;
					InputStream in = null;
					Writer writeOut = null;
					try {
						out = new FileOutputStream(f);
						in = zf.getInputStream(z);
						// The type is looked up from the entry name, so only extensions mapped to
						// text/html are transcoded.
						if (isTransFileEncode && typeMap.getContentType(z.getName()).equals("text/html")) {
							// A ckplayer language.xml is copied byte for byte even when
							// transcoding is on.
							if(!f.getPath().contains("ckplayer"+File.separator+"language.xml")){
							// Reads the entry as UTF-8 lines and rejoins them with the platform
							// line separator, so line endings can change.
							String content = this.ConvertFileEncode(in, encode);
							// 替换所有的charset,并且替换xhtml中的encoding
							if (!z.getName().toLowerCase().endsWith(".js")) {
								content = this.ConvertChartSet(content, encode);
								content = this.ConvertChartSetWithQuote(content, encode);
							}
							// The finally block closes this writer before out, so its buffered
							// characters reach the file first.
							writeOut = new OutputStreamWriter(out, encode);
							writeOut.write(content);
							in = new ByteArrayInputStream(content.getBytes());
							} else {
								output(in, out, 1024); // 输出到硬盘
							}
						} else {
							output(in, out, 1024); // 输出到硬盘
						}
					} finally {
						if (writeOut != null) {
							writeOut.close();
						}
						if (out != null) {
							out.close();
						}
						if (in != null) {
							in.close();
						}
					}
				}
			}
		} catch (Exception e) {
			// Rethrows unchanged; the finally block still closes the archive.
			throw e;
		} finally {
			if (zf != null) {
				zf.close();
			}
		}
		// Returns the output directory, not any extracted file.
		return new File(outputDirectory);
	}

	/**
	 * 根据指定编码解压
	 */
	public File unzip(String zip, String outputDirectory, String encode) throws Exception {
		Beans.fileUtil.makeDirs(outputDirectory);
		if (StringUtils.isEmpty(encode)) {
			// 默认系统编码
			encode = System.getProperty("file.encoding");
		}
		ZipFile zf = null;
		try {
			zf = new ZipFile(zip, encode);
			// Base directory for the containment check below.
			File baseDir = new File(outputDirectory, "");
			Enumeration e = zf.getEntries();
			while (e.hasMoreElements()) {
				ZipEntry z = (ZipEntry) e.nextElement();
				if (!z.isDirectory()) {
					// The raw entry name is joined to the output directory, so a name like
					// "../x.txt" can point outside it.
					File f = new File(outputDirectory, z.getName());
					// Canonical paths resolve "..", so "../x.txt" lands outside the base and
					// aborts the whole extraction.
					if (!isInsideDirectory(baseDir, f)) {
						throw new Exception("Invalid ZIP entry name : " + z.getName() + " in " + zip);
					}
					Beans.fileUtil.makeDirs(f.getParent());
					FileOutputStream out = null;
					InputStream in = null;
					try {
						out = new FileOutputStream(f);
						in = zf.getInputStream(z);
						output(in, out, 1024); // 输出到硬盘
					} finally {
						if (out != null) {
							out.close();
						}
						if (in != null) {
							in.close();
						}
					}
				}
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (zf != null) {
				zf.close();
			}
		}
		return new File(outputDirectory);
	}

	/**
	 * 根据系统本身的编码，进行压缩
	 * 
	 * @param src
	 *            需要压缩的文件或目录
	 * @param destFilename
	 *            目标文件
	 * 
	 */
	public void zip(String src, String destFilename) throws Exception {
		String charset = System.getProperty("file.encoding");
		zip(src, destFilename, charset);
	}

	/**
	 * 根据系统本身的编码，进行压缩
	 * 
	 * @param srcs
	 *            需要压缩的文件或目录
	 * @param destFilename
	 *            目标文件
	 * 
	 */
	public void zip(String[] srcs, String destFilename) throws Exception {
		String charset = System.getProperty("file.encoding");
		zip(srcs, destFilename, charset);
	}

	/**
	 * 根据指定编码进行压缩
	 * 
	 * @param src
	 * @param destFilename
	 * @param encode
	 * @throws Exception
	 */
	public void zip(String src, String destFilename, String encode) throws Exception {
		ZipOutputStream out = null;
		// 默认系统编码
		if (StringUtils.isEmpty(encode)) {
			encode = System.getProperty("file.encoding");
		}
		try {
			// Closing the ZipOutputStream in finally completes the archive and closes the
			// underlying file stream.
			out = new ZipOutputStream(new FileOutputStream(destFilename));
			File inputFile = new File(src);
			// The root entry is named after the source itself, so zipping "/data/site" gives
			// entries under "site/".
			zip(out, inputFile, inputFile.getName(), encode);
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * 根据指定编码进行压缩
	 * 
	 * @param srcs
	 *            文件列表
	 * @param destFilename
	 * @param encode
	 * @throws Exception
	 */
	public void zip(String[] srcs, String destFilename, String encode) throws Exception {
		ZipOutputStream out = null;
		// 默认系统编码
		if (StringUtils.isEmpty(encode)) {
			encode = System.getProperty("file.encoding");
		}
		try {
			out = new ZipOutputStream(new FileOutputStream(destFilename));
			// Each source becomes its own top-level entry named after its file name.
			for (int i = 0; i < srcs.length; i++) {
				File inputFile = new File(srcs[i]);
				zip(out, inputFile, inputFile.getName(), encode);				
			}
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * 根据指定的编码压缩，此方法带isTransFileEncode参数，是否进行模板编码转换  
	 */
	public void zip(String src, String destFilename, String encode, boolean isTransFileEncode, List<String> excludeFile) throws Exception {
		ZipOutputStream out = null;
		// 默认系统编码
		if (StringUtils.isEmpty(encode)) {
			encode = System.getProperty("file.encoding");
		}
		try {
			out = new ZipOutputStream(new FileOutputStream(destFilename));
			File inputFile = new File(src);
			// The transcoding writer matches exclusions by exact file name only.
			zip(out, inputFile, inputFile.getName(), encode, isTransFileEncode, excludeFile);
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	public void zip(String src, String destFilename, String encode, List<String> excludeFile) throws Exception {
		ZipOutputStream out = null;
		// 默认系统编码
		if (StringUtils.isEmpty(encode)) {
			encode = System.getProperty("file.encoding");
		}
		try {
			out = new ZipOutputStream(new FileOutputStream(destFilename));
			File inputFile = new File(src);
			// This writer uses containsFile, which also excludes paths containing an excluded
			// string.
			zip(out, inputFile, inputFile.getName(), encode, excludeFile);
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * Sets the entry-name charset at each level; a directory becomes a "name/" entry and its
	 * children are named base + "/" + child.
	 */
	private void zip(ZipOutputStream out, File f, String base, String charset) throws Exception {
		out.setEncoding(charset);
		if (f.isDirectory()) {
			// listFiles gives no fixed order, so the order of entries can vary between runs.
			File[] fl = f.listFiles();
			out.putNextEntry(new ZipEntry(base + "/"));
			// An empty base makes children top-level entries with bare names.
			base = base.length() == 0 ? "" : base + "/";
			for (int i = 0; i < fl.length; i++) {
				zip(out, fl[i], base + fl[i].getName(), charset);
			}
		} else {
			out.putNextEntry(new ZipEntry(base));
			FileInputStream in = null;
			try {
				in = new FileInputStream(f);
				output(in, out, 1024);
			} finally {
				if (in != null) {
					in.close();
				}
			}
		}
	}
	
	/**
	 * Unlike the other two recursive writers, this one never calls setEncoding, so entry names use
	 * the stream's own default.
	 */
	private void zip(ZipOutputStream out, File f, String base, String charset,boolean isTransFileEncode,List<String> excludeFile) throws Exception {
		if (f.isDirectory()) {
			File[] fl = f.listFiles();
			out.putNextEntry(new ZipEntry(base + "/"));
			base = base.length() == 0 ? "" : base + "/";
			for (int i = 0; i < fl.length; i++) {
					zip(out, fl[i], base + fl[i].getName(), charset,isTransFileEncode,excludeFile);
			}
		} else {
			// With a null or empty list every file is written; otherwise a file whose exact name
			// is in the list is skipped.
			if(excludeFile!=null && excludeFile.size()>0){
				if(!excludeFile.contains(f.getName())){
					out.putNextEntry(new ZipEntry(base));
					InputStream in = null;
					try {
						in = new FileInputStream(f);
						// Transcodes only files typed text/html whose detected charset is not
						// UTF-8; ConvertFileEncode reads the file a second time.
						if (isTransFileEncode && typeMap.getContentType(f).equals("text/html")&&  !isUTF8File(f)) {
							String content = this.ConvertFileEncode(f, charset);
							in.close();
							// In this branch JavaScript keeps its declarations, while the branch
							// without exclusions rewrites them for every text type.
							if (!f.getName().toLowerCase().endsWith(".js")) {
								content = this.ConvertChartSet(content, charset);
								content = this.ConvertChartSetWithQuote(content, charset);
							}
							in = new ByteArrayInputStream(content.getBytes(charset));						
						}
						output(in, out, 1024);
					} finally {
						if (in != null) {
							in.close();
						}
					}
				}
			}else{
				out.putNextEntry(new ZipEntry(base));
				InputStream in = null;
				try {
					in = new FileInputStream(f);									
						if (isTransFileEncode && typeMap.getContentType(f).equals("text/html")&&  !isUTF8File(f)) {
							String content = this.ConvertFileEncode(f, charset);						
							content = this.ConvertChartSet(content, charset);
							content = this.ConvertChartSetWithQuote(content, charset);
							in.close();
							in = new ByteArrayInputStream(content.getBytes(charset));						
						}					
					output(in, out, 1024);
				} finally {
					if (in != null) {
						in.close();
					}
				}		
			}
						
		}
	}
	
	/**
	 * Reads the stream as UTF-8 lines; any failure prints the stack trace and returns "", so the
	 * caller writes an empty file.
	 */
	private String ConvertFileEncode(java.io.InputStream in, String charset)  throws UnsupportedEncodingException{
		java.io.BufferedReader tBufferedReader = null;
		String str = "";
		if (in != null) {
			try {
				tBufferedReader = new java.io.BufferedReader(new java.io.InputStreamReader(in,"UTF-8"));
				StringBuffer tStringBuffer = new StringBuffer();
				String sTempOneLine = new String("");
				while ((sTempOneLine = tBufferedReader.readLine()) != null) {
					tStringBuffer.append(sTempOneLine + System.getProperty("line.separator"));
				}
				str = tStringBuffer.toString();
				// Encoding to the charset and decoding back keeps only characters it can
				// represent; others become its replacement character.
				str = new String(str.getBytes(charset),charset);
			} catch (Exception ex) {
				ex.printStackTrace();
				return "";
			} 			
		return str;
		} else {
			return "";
		}
	}

	/**
	 * Reads the whole file into a buffer sized by available() and decodes it with the detected
	 * charset; an IOException returns null.
	 */
	private String ConvertFileEncode(File file, String charset) throws UnsupportedEncodingException{
		FileInputStream in;
		String str = "";
		try {
			in = new FileInputStream(file);
			int size = in.available();
			byte[] buffer = new byte[size];
			in.read(buffer);
			in.close();
			str = new String(buffer, EncodingDetect.getJavaEncode(file.getPath()));
		} catch (IOException e) {
			return null;
		}
		str = new String(str.getBytes(charset), charset);
		return str;
	}

	/**
	 * Rewrites unquoted values: with encode "UTF-8", "charset=gbk;" becomes "charset=UTF-8;". The
	 * lookahead skips values that start with a quote, which the next method handles.
	 */
	private String ConvertChartSet(String content, String encode) {
		if (content.toLowerCase().contains("charset")) {
			Pattern pattern = Pattern.compile("charset=(?!\")([^;\">]*)");
			Matcher matcher = pattern.matcher(content);
			// The matcher keeps scanning the original text while content is rebuilt from each
			// matched value.
			while (matcher.find()) {
				content = Beans.strUtil.replace(content, matcher.group(), "charset=" + encode);
			}
		}
		return content;
	}

	/**
	 * Rewrites quoted forms such as charset="gbk" and an XML prolog's encoding="gbk" to the target
	 * charset, printing each match to standard output.
	 */
	private String ConvertChartSetWithQuote(String content, String encode) {
		Pattern pattern;
		Matcher matcher;
		if (content.toLowerCase().contains("charset")) {
			pattern = Pattern.compile("(charset=\"[^\">]*\")");
			matcher = pattern.matcher(content);
			while (matcher.find()) {
				System.out.println(matcher.group());
				content = Beans.strUtil.replace(content, matcher.group(), "charset=\"" + encode + "\"");
			}
		}
		if (content.toLowerCase().contains("encoding")) {
			pattern = Pattern.compile("(encoding=\"[^\">]*\")");
			matcher = pattern.matcher(content);
			while (matcher.find()) {
				System.out.println(matcher.group());
				content = Beans.strUtil.replace(content, matcher.group(), "encoding=\"" + encode + "\"");
			}
		}
		return content;
	}
	
	/**
	 * Exclusion uses containsFile, so a file is skipped by exact name or by any list item found in
	 * its path.
	 */
	private void zip(ZipOutputStream out, File f, String base, String charset, List<String> excludeFile) throws Exception {
		out.setEncoding(charset);
		if (f.isDirectory()) {
			File[] fl = f.listFiles();
			out.putNextEntry(new ZipEntry(base + "/"));
			base = base.length() == 0 ? "" : base + "/";
			for (int i = 0; i < fl.length; i++) {
				zip(out, fl[i], base + fl[i].getName(), charset, excludeFile);
			}
		} else {
			if (excludeFile != null && excludeFile.size() > 0) {
				if (!containsFile(excludeFile, f)) {
					out.putNextEntry(new ZipEntry(base));
					FileInputStream in = null;
					try {
						in = new FileInputStream(f);
						output(in, out, 1024);
					} finally {
						if (in != null) {
							in.close();
						}
					}
				}
			} else {
				out.putNextEntry(new ZipEntry(base));
				FileInputStream in = null;
				try {
					in = new FileInputStream(f);
					output(in, out, 1024);
				} finally {
					if (in != null) {
						in.close();
					}
				}
			}

		}
	}

	/**
	 * Both password methods only throw UnsupportedOperationException.
	 */
	public File unzipByPassword(String zip, String dest, String encode, String password) throws Exception {
		throw new UnsupportedOperationException("unzipByPassword");
	}

	public void zipByPassword(String src, String destFilename, String encode, String password) throws Exception {
		throw new UnsupportedOperationException("zipByPassword");		
	}

	/**
	 * Compares canonical paths; the trailing separator in the prefix keeps "/out2/x" from counting
	 * as inside "/out", and the base itself counts as inside.
	 */
	private boolean isInsideDirectory(File baseDir, File f) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String path = f.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return path.equals(basePath) || path.startsWith(prefix);
	}

	/**
	 * Copies until end of stream and flushes, but closes neither stream; callers close both.
	 */
	private void output(InputStream in, OutputStream out, int bufSize) throws IOException {
		byte[] b = new byte[bufSize];
		int len;
		while ((len = in.read(b)) != -1) {
			out.write(b, 0, len);
		}
		out.flush();
		b = null;
	}

	/**
	 * A ZIP local file header begins with 'P', 'K', 3, 4; a file shorter than four bytes leaves
	 * zeros in the buffer and yields false.
	 */
	public boolean isZipFile(File file) throws IOException {
		if (file == null) {
			return false;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] bs = new byte[4];
			in.read(bs, 0, 4);
			return bs[0] == 'P' && bs[1] == 'K' && bs[2] == 3 && bs[3] == 4;
		} finally {
			if (in != null) {
				in.close();
			}
		}

	}
	
	/**
	 * Exact name match first, then any item as a substring of the full path, so "cache" excludes
	 * both "/site/cache/a.txt" and "/site/mycache.txt".
	 */
	private boolean containsFile(List<String> excludeFile, File f) throws Exception{
		if(excludeFile.contains(f.getName())){
		return true;
	
		}else{
			for (String string : excludeFile) {
				if(f.getPath().indexOf(string)>=0){
					return true;
				}
			}
			return false;
		}
		
	}
	
	private boolean isUTF8File(File f) throws Exception{
		// An empty file counts as not UTF-8, so it still passes the transcoding check.
		if(f.length()==0){
			return false;
		}
		String code = EncodingDetect.getJavaEncode(f.getPath());		
	    if(code.equalsIgnoreCase("UTF-8")){
	    	return true;
	    }else{
	    	return false;
	    }	
	}
	/**
	 * Defaults to 0; read only by the six-argument unzip to choose which sql_config file is
	 * renamed.
	 */
	private int dbType = 0;
	
	public int getDbType() {
		return dbType;
	}

	public void setDbType(int dbType) {
		this.dbType = dbType;
	}
}
