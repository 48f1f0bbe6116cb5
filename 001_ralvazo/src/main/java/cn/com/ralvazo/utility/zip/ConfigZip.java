/*
 * Holds a comma-separated list of file extensions permitted for unzipping as a public static
 * field, readable without an instance.
 */
package cn.com.ralvazo.utility.zip;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.annotations.Comment;

public class ConfigZip{
	@Comment(cname="允许解压缩的文件类型")
	public static String ALLOW_UNZIP_FILE_TYPE = "aif,aifc,aiff," +"apk,asf,avi,bmp," +"cgm,css,cur,default,doc,docx,dot," +"flv,gif,htm,html,"+"ipa,jpe,jpeg,jpg,js,json,"+"ls," +"m4r,mid,midi,mocha,mov,mp2,mp3,mp4,mpe,mpeg,mpg," +"pdf,pict,png,ppt,pptx," +"qt," +"ra,ram,rar,rm,rmf,rpm,rtf,rtx," +"sgm,sgml,shtml,svg,swf," +"tif,tiff,tsv,tuozhuai,txt," + "vbx,vrml,wav,wma,wmv,wov,wrl," +"xle,xls,xlsx,xml,"+"zip";
	static {
		// Hands the class to Beans.configUtil when it loads; any exception is only printed, so
		// class loading still succeeds.
		try {
			Beans.configUtil.setAllStaticFiledName(ConfigZip.class);;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Passes this class and a fixed source path to configUtil.saveToFileAllStaticFiledName.
	 */
	public static void main(String args[]) throws Exception{
		Beans.configUtil.saveToFileAllStaticFiledName(ConfigZip.class,"D:/developer/Workspaces/PUB/pub6/src");
	}
}
