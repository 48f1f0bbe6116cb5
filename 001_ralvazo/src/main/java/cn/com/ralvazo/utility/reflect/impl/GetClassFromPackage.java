/*
 * Finds every class in a package and its subpackages on the class path. getClasses turns the
 * package name into a resource path and asks the class loader for every matching resource. It
 * walks file URLs recursively as directories and scans jar URLs entry by entry. Each class found
 * is loaded through the same loader and added to one LinkedHashSet, which keeps discovery order
 * and drops duplicates. Failures are logged rather than thrown.
 */
package cn.com.ralvazo.utility.reflect.impl;

import cn.com.ralvazo.utility.app.syslog.SysLogger;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 从类路径（目录及jar包）中取得指定包及其子包下的所有类
 */
public class GetClassFromPackage {
	private static SysLogger logger = SysLogger.getLogger(GetClassFromPackage.class);

	/**
	 * 取得包及其子包下的所有类
	 * 
	 * @param pack 包名，如cn.com.ralvazo.cms
	 * @return 类的集合，找不到时为空集合
	 */
	public static Set<Class<?>> getClasses(String pack) {
		Set<Class<?>> classes = new LinkedHashSet<Class<?>>();
		String packageName = pack;
		// Example: "cn.com.ralvazo.cms" becomes "cn/com/ralvazo/cms".
		String packageDirName = packageName.replace('.', '/');
		// The thread's context loader is tried first, and this class's own loader is used only
		// when the thread has none.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = GetClassFromPackage.class.getClassLoader();
		}
		try {
			// This may return several URLs when the package is spread over several directories or
			// jars. Each one is scanned in turn.
			Enumeration<URL> dirs = loader.getResources(packageDirName);
			while (dirs.hasMoreElements()) {
				URL url = dirs.nextElement();
				String protocol = url.getProtocol();
				if ("file".equals(protocol)) {
					// The URL path is percent-encoded, for example a space as %20, and must be
					// decoded before File can find it.
					String filePath = URLDecoder.decode(url.getFile(), "UTF-8");
					findClassesInDir(loader, packageName, new File(filePath), classes);
				} else if ("jar".equals(protocol)) {
					// URLs with any protocol other than file or jar are skipped.
					JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
					findClassesInJar(loader, packageDirName, jar, classes);
				}
			}
		} catch (IOException e) {
			// An IOException stops the loop, so the returned set holds only the classes found up
			// to that point.
			logger.error("扫描包" + packageName + "时发生异常", e);
		}
		return classes;
	}

	/**
	 * 递归取目录中的类
	 */
	private static void findClassesInDir(ClassLoader loader, String packageName, File dir, Set<Class<?>> classes) {
		if (!dir.exists() || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// The subdirectory name is appended to the package name, so the class names it
				// yields stay fully qualified.
				findClassesInDir(loader, packageName + "." + file.getName(), file, classes);
			} else if (file.getName().endsWith(".class")) {
				// This strips the 6 characters of ".class": "Foo.class" becomes "Foo", and a
				// nested "Foo$Bar.class" becomes "Foo$Bar".
				String className = file.getName().substring(0, file.getName().length() - 6);
				addClass(loader, packageName + "." + className, classes);
			}
		}
	}

	/**
	 * 取jar包中该包路径下的类
	 */
	private static void findClassesInJar(ClassLoader loader, String packageDirName, JarFile jar, Set<Class<?>> classes) {
		Enumeration<JarEntry> entries = jar.entries();
		while (entries.hasMoreElements()) {
			JarEntry entry = entries.nextElement();
			String name = entry.getName();
			// A leading slash is removed so the startsWith test below can match.
			if (name.charAt(0) == '/') {
				name = name.substring(1);
			}
			// The trailing "/" keeps sibling packages out: "cn/com/ralvazo/cmsx/A.class" does not
			// match the package "cn/com/ralvazo/cms".
			if (!entry.isDirectory() && name.startsWith(packageDirName + "/") && name.endsWith(".class")) {
				// Example: "cn/com/A.class" becomes "cn.com.A".
				String className = name.substring(0, name.length() - 6).replace('/', '.');
				addClass(loader, className, classes);
			}
		}
	}

	private static void addClass(ClassLoader loader, String className, Set<Class<?>> classes) {
		try {
			classes.add(loader.loadClass(className));
		} catch (Throwable e) {
			logger.error("加载类" + className + "失败", e);
		}
	}
}
