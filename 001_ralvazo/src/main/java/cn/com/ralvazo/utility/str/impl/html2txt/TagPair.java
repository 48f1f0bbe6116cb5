/*
 * Holds a begin marker, an end marker and the largest allowed distance between them; the only
 * constructor always replaces the default maxLen of 100.
 */
package cn.com.ralvazo.utility.str.impl.html2txt;

/**
 * Html 开始标签、结束标签对。
 * 
 */
public class TagPair {

	private int maxLen = 100; //开始标记与结束标记最长距离
	private String tagBegin;
	private String tagEnd;
	
	public int getMaxLen() {
		return maxLen;
	}

	public String getTagBegin() {
		return tagBegin;
	}

	public String getTagEnd() {
		return tagEnd;
	}

	public TagPair(String aTagBegin,String aTagEnd,int aMaxLen) {
		maxLen = aMaxLen;
		tagBegin = aTagBegin;
		tagEnd = aTagEnd;
	}
}
