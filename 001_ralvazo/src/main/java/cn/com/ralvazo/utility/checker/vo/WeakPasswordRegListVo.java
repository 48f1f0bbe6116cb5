/*
 * Holds the list of regular-expression entries used for weak-password checks; the list starts as
 * an empty CMSList, and setList replaces it as a whole.
 */
package cn.com.ralvazo.utility.checker.vo;

import cn.com.ralvazo.utility.checker.check_tool.CMSList;

import java.util.List;

/**
 * 弱密码校验正则表达式集合VO
 *
 */
public class WeakPasswordRegListVo {
    
    /**
     * 正则表达式集合VO集合
     */
    private List<WeakPasswordRegVo> list = new CMSList<WeakPasswordRegVo>();

	public List<WeakPasswordRegVo> getList() {
		return list;
	}

	public void setList(List<WeakPasswordRegVo> list) {
		this.list = list;
	}
}
