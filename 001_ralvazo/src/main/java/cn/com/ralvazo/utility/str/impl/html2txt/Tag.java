/*
 * Holds a source tag string with a target string, which is empty when only the source is given; it
 * has no setters.
 */
package cn.com.ralvazo.utility.str.impl.html2txt;

/**
 * Html标签对象
 * 
 */
public class Tag {

	private String sourceTag; // 如<b>
	private String targetTag = "";

	public Tag(String aSourceTag, String aTargetTag) {
		sourceTag = aSourceTag;
        targetTag = aTargetTag;
	}
	public Tag(String aSourceTag) {
		sourceTag = aSourceTag;
	}
	
	public String getSourceTag() {
		return sourceTag;
	}
	public String getTargetTag() {
		return targetTag;
	}
}
