/*
 * Builds an IniUtilImpl and loads the given file with the charset before returning it, so a load
 * error surfaces here as IOException.
 */
package cn.com.ralvazo.utility.file.impl;

import cn.com.ralvazo.utility.file.IIniFactory;
import cn.com.ralvazo.utility.file.IIniUtil;

import java.io.File;
import java.io.IOException;

/**
 * ini读取工厂类
 */
public class IniFactory implements IIniFactory {

	@Override
	public IIniUtil newIniUtil(File iniFile, String charset) throws IOException {
		IIniUtil inieditor = new IniUtilImpl();
		inieditor.load(iniFile, charset);
		return inieditor;
	}
}
