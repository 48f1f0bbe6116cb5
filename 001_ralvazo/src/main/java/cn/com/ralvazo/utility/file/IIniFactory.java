package cn.com.ralvazo.utility.file;

import java.io.File;
import java.io.IOException;

/**
 * ini读取工厂
 */
public interface IIniFactory {

	/**
	 * 新建一个ini工具，并按charset读入iniFile
	 */
	IIniUtil newIniUtil(File iniFile, String charset) throws IOException;
}
