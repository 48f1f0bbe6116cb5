/*
 * Implements file helpers: turning classpath resources into filesystem paths, reading, writing,
 * copying and deleting files, splitting paths, and MIME lookup. Jar resources are extracted once
 * into one shared temp directory, cached by URL string, and deleted by a shutdown hook. MIME
 * lookup first checks contentType.properties, loaded lazily once, then falls back to typeMap with
 * the extra types added in the static block. All of this state is static and shared by every
 * instance, and the lazy parts run inside static synchronized methods.
 */
package cn.com.ralvazo.utility.file.impl;

import cn.com.ralvazo.utility.file.IFileUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.activation.MimetypesFileTypeMap;

/**
 * 文件操作工具实现
 */
public class FileUtilImpl implements IFileUtil {

	/** 扩展名（小写）与 MIME 类型的对应，来自 classpath 中的 contentType.properties（CONTENT_TYPE_扩展名=类型） */
	private static Map<String, String> contentTypes = null;

	/** jar 中的资源复制到的临时目录，及已复制的资源（url 与复制出的路径） */
	private static File jarResourceDir = null;
	/**
	 * Maps URL.toString() to the absolute extracted path. It is read and written only inside
	 * synchronized copyJarResource.
	 */
	private static Map<String, String> jarResources = new HashMap<String, String>();

	/** 未配置的扩展名按此表查找 */
	private static MimetypesFileTypeMap typeMap = new MimetypesFileTypeMap();

	static {
		// Each line is a MIME type followed by space-separated extensions, added to typeMap so
		// these resolve without a properties file.
		typeMap.addMimeTypes("text/javascript js");
		typeMap.addMimeTypes("text/css css");
		typeMap.addMimeTypes("text/xml xml xsl");
		typeMap.addMimeTypes("application/json json");
		typeMap.addMimeTypes("image/bmp bmp");
		typeMap.addMimeTypes("image/x-icon ico");
		typeMap.addMimeTypes("image/svg+xml svg");
		typeMap.addMimeTypes("application/pdf pdf");
		typeMap.addMimeTypes("application/zip zip");
		typeMap.addMimeTypes("application/x-shockwave-flash swf");
		typeMap.addMimeTypes("video/mp4 mp4");
		typeMap.addMimeTypes("audio/mpeg mp3");
	}

	@Override
	public String getResourceFileName(String resourceName) {
		String name = resourceName;
		// ClassLoader.getResource 不接受以 / 开头的名称
		if (name != null && name.startsWith("/")) {
			// For example, "/config/a.xml" becomes "config/a.xml".
			name = name.substring(1);
		}
		URL url = null;
		// The context loader is tried first, with this class's loader as a fallback when there is
		// no context loader or it cannot see the resource.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader != null) {
			url = loader.getResource(name);
		}
		if (url == null) {
			url = FileUtilImpl.class.getClassLoader().getResource(name);
		}
		if (url == null) {
			throw new IllegalArgumentException("资源文件不存在:" + resourceName);
		}
		// A resource inside a jar has no File of its own, so it is extracted and the copy's path
		// is returned.
		if ("jar".equals(url.getProtocol())) {
			return copyJarResource(url);
		}
		try {
			// toURI decodes escapes such as %20 for file URLs. Other protocols make File(URI)
			// throw, which falls through to the decoded URL path below.
			return new File(url.toURI()).getAbsolutePath();
		} catch (Exception e) {
			// 其他非 file 协议时，按 url 路径返回
			try {
				return URLDecoder.decode(url.getPath(), "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				// UTF-8 is always supported, so this raw-path branch is not expected to run.
				return url.getPath();
			}
		}
	}

	/**
	 * jar 中的资源（文件，或目录及其下所有内容）只复制一次到临时目录，返回复制出的路径
	 */
	private static synchronized String copyJarResource(URL url) {
		// A cached URL returns the same path without reopening the jar. The method is synchronized
		// so two threads don't extract the same entries at once.
		String result = jarResources.get(url.toString());
		if (result != null) {
			return result;
		}
		try {
			// The temp directory is created on the first jar resource and reused for all later
			// ones.
			if (jarResourceDir == null) {
				jarResourceDir = Files.createTempDirectory("ralvazo_res").toFile();
				// 退出时删除复制出的资源
				Runtime.getRuntime().addShutdownHook(new Thread() {
					public void run() {
						// The hook removes the whole temp directory on normal JVM exit; a fresh
						// instance is used because deleteAll is an instance method.
						new FileUtilImpl().deleteAll(jarResourceDir);
					}
				});
			}
			JarURLConnection conn = (JarURLConnection) url.openConnection();
			// With caching off, the JarFile returned below is not a shared cached one, so closing
			// it in finally does not affect other users.
			conn.setUseCaches(false);
			// Trailing slashes are stripped so a directory URL such as "conf/" becomes "conf" for
			// the prefix test below.
			String entryName = conn.getEntryName().replaceAll("/+$", "");
			JarFile jar = conn.getJarFile();
			try {
				for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();) {
					JarEntry entry = entries.nextElement();
					File file = new File(jarResourceDir, entry.getName());
					// Skips directory entries (parents are made by mkdirs), files already
					// extracted for an earlier URL, and entries outside the resource. The added
					// "/" means "conf/x.xml" matches "conf" but "confx/a" does not.
					if (entry.isDirectory() || file.exists()
							|| !(entry.getName().equals(entryName) || entry.getName().startsWith(entryName + "/"))) {
						continue;
					}
					file.getParentFile().mkdirs();
					InputStream in = jar.getInputStream(entry);
					try {
						// Files.copy without options fails on an existing target, which the
						// exists() check above rules out.
						Files.copy(in, file.toPath());
					} finally {
						in.close();
					}
				}
			} finally {
				jar.close();
			}
			// For a directory resource this guarantees the directory exists even if it has no
			// files. For a file resource it already exists, so mkdirs does nothing.
			File file = new File(jarResourceDir, entryName);
			file.mkdirs();
			result = file.getAbsolutePath();
		} catch (IOException e) {
			// IO failures use the same exception type as a missing resource. Nothing is cached, so
			// a later call tries again.
			throw new IllegalArgumentException("资源文件复制失败:" + url, e);
		}
		jarResources.put(url.toString(), result);
		return result;
	}

	@Override
	public byte[] readFile(String pathFileName) throws IOException {
		// Loads the whole file into memory, so very large files cost their full size in heap.
		return Files.readAllBytes(new File(pathFileName).toPath());
	}

	@Override
	public String readTextFile(String pathFileName, String charset) throws IOException {
		// An unknown charset name throws UnsupportedEncodingException, which is an IOException.
		return new String(readFile(pathFileName), charset);
	}

	@Override
	public void writeFile(String pathFileName, byte[] data, boolean append) throws IOException {
		// getAbsoluteFile gives a bare name such as "a.txt" a parent (the working directory); a
		// relative getParent would return null.
		makeDirs(new File(pathFileName).getAbsoluteFile().getParent());
		// append false truncates an existing file; append true writes at its end.
		OutputStream out = new FileOutputStream(pathFileName, append);
		try {
			out.write(data);
			out.flush();
		} finally {
			// Errors from write propagate, but an error on close is only printed.
			close(out);
		}
	}

	@Override
	public void writeTextFile(String pathFileName, String text, String charset, boolean append) throws IOException {
		writeFile(pathFileName, text.getBytes(charset), append);
	}

	@Override
	public void copyFile(String srcPathFileName, String destPathFileName) throws IOException {
		// Same absolute-parent step as writeFile. REPLACE_EXISTING makes the copy overwrite an
		// existing destination.
		makeDirs(new File(destPathFileName).getAbsoluteFile().getParent());
		Files.copy(new File(srcPathFileName).toPath(), new File(destPathFileName).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
	}

	@Override
	public boolean deleteFile(String pathFileName) {
		File file = new File(pathFileName);
		// Only regular files are deleted; a directory or missing path returns false.
		return file.isFile() && file.delete();
	}

	@Override
	public boolean deleteDirectory(String path) {
		File dir = new File(path);
		// A missing path returns false. An existing plain file passed here is also deleted by
		// deleteAll.
		if (!dir.exists()) {
			return false;
		}
		return deleteAll(dir);
	}

	/**
	 * 删除文件，或删除目录及其下所有内容
	 */
	private boolean deleteAll(File file) {
		boolean result = true;
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					// The recursive call comes first so every child is attempted even after one
					// fails; result then records any failure.
					result = deleteAll(child) && result;
				}
			}
		}
		// Deleting a directory succeeds only if all its children are gone. Any failure anywhere
		// returns false.
		return file.delete() && result;
	}

	@Override
	public void makeDirs(String path) {
		// A null or empty path, such as the parent of a root, is ignored.
		if (path == null || path.length() == 0) {
			return;
		}
		File dir = new File(path);
		if (!dir.exists()) {
			// If creation fails, the following stream or copy raises the IOException.
			dir.mkdirs();
		}
	}

	@Override
	public String getFileExt(String pathFileName) {
		if (pathFileName == null) {
			return "";
		}
		// Directories are removed for both separators first. So "dir.v1/readme" gives "",
		// ".bashrc" gives "bashrc" and "a.tar.gz" gives "gz".
		String name = getFileName(getFileName(pathFileName, "/"), "\\");
		int index = name.lastIndexOf('.');
		if (index < 0) {
			return "";
		}
		return name.substring(index + 1);
	}

	@Override
	public String getFileName(String pathFileName, String separator) {
		// For example, ("a/b/c.txt", "/") gives "c.txt", and a path with no separator comes back
		// unchanged. A null path throws NullPointerException.
		int index = pathFileName.lastIndexOf(separator);
		if (index < 0) {
			return pathFileName;
		}
		return pathFileName.substring(index + separator.length());
	}

	@Override
	public String getFileDirName(String pathFileName) {
		// Either separator counts. "a/b/c" gives "a/b", "c" gives "", and "/a.txt" gives "/"
		// through the index-0 branch.
		int index = Math.max(pathFileName.lastIndexOf('/'), pathFileName.lastIndexOf('\\'));
		if (index < 0) {
			return "";
		}
		if (index == 0) {
			// 根目录下的文件
			return pathFileName.substring(0, 1);
		}
		return pathFileName.substring(0, index);
	}

	@Override
	public String getContentType(String extName) {
		// Lowercasing makes "PNG" and "png" look up alike; a null extension becomes "".
		String ext = extName == null ? "" : extName.toLowerCase();
		String result = getContentTypes().get(ext);
		if (result == null) {
			// typeMap looks up by file name, so a dummy name carries the extension. Unknown
			// extensions get its default "application/octet-stream", so this fallback never yields
			// null.
			result = typeMap.getContentType("a." + ext);
		}
		return result;
	}

	/**
	 * 读取 classpath 中的 contentType.properties，不存在时为空
	 */
	private static synchronized Map<String, String> getContentTypes() {
		// The map is built once. A missing file or a load error leaves it empty, and loading is
		// not retried.
		if (contentTypes == null) {
			Map<String, String> map = new HashMap<String, String>();
			InputStream in = FileUtilImpl.class.getClassLoader().getResourceAsStream("contentType.properties");
			if (in != null) {
				try {
					Properties prop = new Properties();
					prop.load(in);
					for (Map.Entry<Object, Object> entry : prop.entrySet()) {
						String name = entry.getKey().toString();
						String value = entry.getValue().toString().trim();
						// For example, "CONTENT_TYPE_PNG=image/png" maps "png" to "image/png".
						// Values without a "/" after their first character are skipped.
						if (name.startsWith("CONTENT_TYPE_") && value.indexOf("/") > 0) {
							map.put(name.substring("CONTENT_TYPE_".length()).toLowerCase(), value);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			contentTypes = map;
		}
		return contentTypes;
	}

	@Override
	public void close(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			// Close errors are printed and swallowed, so callers in finally blocks never get a new
			// exception from here.
			e.printStackTrace();
		}
	}
}
