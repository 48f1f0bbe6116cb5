/*
 * Checks a path-and-file-name string before file operations. checkPathFileName returns "" on
 * success or the message for the first rule that fails, and validPathFileName throws that message
 * as an exception. The rules run in order: empty name, any "..", then a forbidden extension.
 */
package cn.com.ralvazo.utility.file.impl;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.file.config.ConfigFileUtilConst;

/**
 * 部分安全检测
 * 
 */
public class FileChecker {
	
	/**
	 * 校验路径及文件名称
	 * @param pathFileName 需要校验的路径及文件名称
	 * @throws Exception 校验不通过时抛出，异常信息为错误原因
	 */
	public static void validPathFileName(String pathFileName) throws Exception {
		String res = checkPathFileName(pathFileName);
		if(Beans.strUtil.isNotEmpty(res)) {
			throw new Exception(res);
		}
	}
	
	/**
	 * 检测路径及文件名称
	 * @param pathFileName 路径及文件名称
	 * @return 校验通过返回空字符串，否则返回错误信息
	 */
	public static String checkPathFileName(String pathFileName) {

		if (Beans.strUtil.isEmpty(pathFileName)) {
			return "the file name cannot be empty";
		}
		// Any ".." fails, not only parent-directory segments, so "a..txt" is rejected too.
		if (pathFileName.indexOf("..") != -1) {
			return "the file name cannot be included[..]";
		}
		
		String extName = new FileUtilImpl().getFileExt(pathFileName).toLowerCase();
		
		if (ConfigFileUtilConst.FORBIDDEN_WRITE_EXTNAME.contains(extName)) {
			return "file extensions that are not used";
		}
		
		return "";
	}
	
	/**
	 * 检测文件内容
	 * @param src 需要检测的文件内容
	 * @return 目前始终返回空字符串
	 */
	public static String replaceFileContent(String src) {
		return "";
	}
}
