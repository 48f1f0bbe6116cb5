/*
 * Describes one path entry, the kind kept in ConfigVo's checkList and noCheckList, as a
 * path_file_name string plus a CheckConst.matchPattern value; neither has a default, so both are
 * null until set.
 */
package cn.com.ralvazo.utility.app.check.vo;

import cn.com.ralvazo.utility.app.check.cons.CheckConst;

public class TCheckListVo {
	private String path_file_name;

	private CheckConst.matchPattern matchPattern;

	public String getPath_file_name() {
		return this.path_file_name;
	}

	public void setPath_file_name(String path_file_name) {
		this.path_file_name = path_file_name;
	}

	public CheckConst.matchPattern getMatchPattern() {
		return this.matchPattern;
	}

	public void setMatchPattern(CheckConst.matchPattern matchPattern) {
		this.matchPattern = matchPattern;
	}
}
