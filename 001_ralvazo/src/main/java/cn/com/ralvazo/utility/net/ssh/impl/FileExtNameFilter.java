/*
 * Exclusion list of extensions. canSync accepts a file only when the extension fileUtil extracts
 * from its name is not an element, so an empty list accepts every file.
 */
package cn.com.ralvazo.utility.net.ssh.impl;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.net.ssh.ISshSyncPathFileFilter;

import java.io.File;
import java.util.ArrayList;

/**
 * 文件扩展名判断器
 *
 */
@SuppressWarnings("hiding")
public class FileExtNameFilter<String> extends ArrayList<String> implements ISshSyncPathFileFilter {
	
	private static final long serialVersionUID = -3430809902409134886L;

	@Override
	public boolean canSync(File file) {
		return this.indexOf(Beans.fileUtil.getFileExt(file.getName())) == -1;
	}
	
	

}
