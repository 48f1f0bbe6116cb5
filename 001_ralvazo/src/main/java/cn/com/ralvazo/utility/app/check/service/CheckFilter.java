/*
 * Decides whether a path under the web root takes part in the integrity check. A path must match
 * an entry of checkList and must match no entry of unCheckList. Entries use start_with, eq or
 * end_with patterns. The first two are resolved against pathRoot, while end_with compares only the
 * path's tail. getRelativePath turns an absolute path into the "/"-rooted key used for stored
 * checksums.
 */
package cn.com.ralvazo.utility.app.check.service;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.check.cons.CheckConst;
import cn.com.ralvazo.utility.app.check.vo.TCheckListVo;

import java.util.List;

public class CheckFilter {
	private List<TCheckListVo> checkList;
	private List<TCheckListVo> unCheckList;
	private String pathRoot;
	
	public CheckFilter(List<TCheckListVo> checkList, List<TCheckListVo> unCheckList,String pathRoot) {
		this.checkList=checkList;
		this.unCheckList=unCheckList;
		this.pathRoot=pathRoot;
	}
	
	/**
	 * With pathRoot "/web/", "/web/a/b.jsp" becomes "a/b.jsp", then "/a/b.jsp" before formatting;
	 * a path outside the root just gets "/" prepended.
	 */
	public String getRelativePath(String filePath){
		String relative=filePath;
		if(filePath.startsWith(pathRoot)){
			relative=relative.substring(pathRoot.length());
		}
		relative="/"+relative;
		relative=formatPathFileName(relative);
		return relative;
	}
	
	/**
	 * An empty checkList therefore excludes every path, and unCheckList can only remove paths,
	 * never add them.
	 */
	public boolean check( String fileName){
		if(contains(fileName, checkList)){
			if(contains(fileName, unCheckList)){
				return false;
			}else{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns on the first matching entry; an entry whose pattern is none of the three, for
	 * example left unset, throws once the loop reaches it.
	 */
	public  boolean contains(String filename, List<TCheckListVo> list) {
		for (int i = 0; i < list.size(); i++) {
			TCheckListVo tCheckListVo = list.get(i);
			if (tCheckListVo.getMatchPattern().equals(CheckConst.matchPattern.start_with)) {
				if (formatPathFileName(filename).startsWith(formatPathFileName(pathRoot+tCheckListVo.getPath_file_name()))) {
					return true;
				}
			}else if (tCheckListVo.getMatchPattern().equals(CheckConst.matchPattern.end_with)) {
				if (formatPathFileName(filename).endsWith(formatPathFileName(tCheckListVo.getPath_file_name()))) {
					return true;
				}
			}else if (tCheckListVo.getMatchPattern().equals(CheckConst.matchPattern.eq)) {
				if (formatPathFileName(filename).equals(formatPathFileName(pathRoot+tCheckListVo.getPath_file_name()))) {
					return true;
				}
			}else{
				throw new UnsupportedOperationException("no match pattern define");
			}
		}
		return false;
	}
	
	/**
	 * Both sides of every comparison pass through this, so stored patterns and scanned paths are
	 * compared in one form.
	 */
	public String formatPathFileName(String path){
		return Beans.strUtil.replaceAll(Beans.strUtil.replaceAll(path, "\\", "/"),"//","/");
	}

	public List<TCheckListVo> getCheckList() {
		return checkList;
	}

	public void setCheckList(List<TCheckListVo> checkList) {
		this.checkList = checkList;
	}

	public List<TCheckListVo> getUnCheckList() {
		return unCheckList;
	}

	public void setUnCheckList(List<TCheckListVo> unCheckList) {
		this.unCheckList = unCheckList;
	}

	public String getPathRoot() {
		return pathRoot;
	}

	/**
	 * Unlike the constructor, this setter formats the root, so CheckService calls both.
	 */
	public void setPathRoot(String pathRoot) {
		this.pathRoot = formatPathFileName(pathRoot);
	}


}
