/*
 * Base class for bodiless JSP tags that render through FreeMarker templates cached in static maps.
 * The maps hold a default set plus one set per configured module directory; they are filled at
 * class initialisation and rebuilt by reloadFtl. getTemplate picks a set from the request's
 * servlet path, while getDefaultTemplate reads the default set directly. Helper methods parse
 * option strings into HTML-encoded lists for the templates. These caches belong to this class
 * alone, separate from BodyTagx's, and the tag carries the same attributes plus disabled.
 */
package cn.com.ralvazo.utility.app.web.tagx;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.web.tagx.config.ConfigTagx;
import cn.com.ralvazo.utility.app.web.tagx.vo.TagParam;

import freemarker.ext.beans.BeansWrapper;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateHashModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.tagext.TagSupport;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 标签的父类
 */
public class Tagx extends TagSupport{
	private static final long serialVersionUID = -6223901909133088608L;

	/**
	 * 默认FreeMarker模板集合
	 */
	protected static Map<String,Template> defaultMap=new HashMap<String,Template>();
	
	/**
	 * 自定义FreeMarker模板集合
	 */
	protected static Map<String,Map<String,Template>> map=new HashMap<String,Map<String,Template>>();
	
	/**
	 * FreeMarker中的id属性
	 */
	private String id;
	
	/**
	 * FreeMarker中的name属性
	 */
	private String name;
	
	/**
	 * FreeMarker中的label属性
	 */
	private String label;
	
	/**
	 * FreeMarker中的size属性
	 */
	private String size;
	
	/**
	 * FreeMarker中的maxLength属性
	 */
	private String maxLength;
	
	/**
	 * FreeMarker中的extContent属性
	 */
	private String extContent;
	
	/**
	 * FreeMarker中的cssClass属性
	 */
	private String cssClass;
	
	/**
	 * FreeMarker中的cssStyle属性
	 */
	private String cssStyle;
	
	/**
	 * FreeMarker中的disabled属性
	 */
	private String disabled;
	

	
	static{
		// Performs the same load as reloadFtl, except that templates are read explicitly as UTF-8.
		// The single Configuration has its loading directory reset before each directory, so bare
		// file names resolve against that directory.
		System.out.println("初始化加载所有的ftl文件");
		//自定义加载所有的定义的文件
		Configuration cfg = new Configuration();
		try {
			//初始化默认的模板
			String fileName=Beans.fileUtil.getResourceFileName(ConfigTagx.DEFAULT_FTL_PATH);
			File file=new File(fileName);
			cfg.setDirectoryForTemplateLoading(file);
			File[] ftls=file.listFiles();
			for(File ftl:ftls){
				// Files whose names contain "vss" are skipped; every other entry is keyed by its
				// plain file name.
				if(ftl.getName().indexOf("vss")<0){
					defaultMap.put(ftl.getName(), cfg.getTemplate(ftl.getName(), "utf-8"));
				}
			}
			
			//初始化自定义的模板
			for(Map.Entry<String, String> entry:ConfigTagx.MAPPING.entrySet()){
			
				// Each mapping value is both the subdirectory under FTL_PATH and the key under
				// which that module's template map is stored.
				String fileName2=Beans.fileUtil.getResourceFileName(ConfigTagx.FTL_PATH+entry.getValue());
				File file2= new File(fileName2);
				cfg.setDirectoryForTemplateLoading(file2);
				File[] ftls2=file2.listFiles();
				Map<String,Template> temp=new HashMap<String,Template>();
				for(File ftl:ftls2){
					if(ftl.getName().indexOf("vss")<0){
						temp.put(ftl.getName(), cfg.getTemplate(ftl.getName(), "utf-8"));
					}
				}
				map.put(entry.getValue(), temp);
			}
			
		} catch (IOException e) {
			// The exception is only printed, so the maps may stay partly filled while
			// initialisation still completes.
			e.printStackTrace();
		}  
	}



	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(String maxLength) {
		this.maxLength = maxLength;
	}

	public String getExtContent() {
		return extContent;
	}

	public void setExtContent(String extContent) {
		this.extContent = extContent;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public String getCssStyle() {
		return cssStyle;
	}

	public void setCssStyle(String cssStyle) {
		this.cssStyle = cssStyle;
	}
	
	/**
	 * 重新加载ftl文件
	 *
	 */
	public static void reloadFtl(){
		// Both maps are replaced with empty ones before loading starts. Any getTemplate call
		// during a reload sees only what has been loaded so far, and a failed read leaves the maps
		// partial. BodyTagx keeps its own maps, which this method does not touch.
		defaultMap=new HashMap<String,Template>();
		map=new HashMap<String,Map<String,Template>>();
		System.out.println("初始化加载所有的ftl文件");
		Configuration cfg = new Configuration();
		try {
			// Like the static block, this loads the default set and then any mapped sets.
			{
				//初始化默认的模板
				String fileName=Beans.fileUtil.getResourceFileName(ConfigTagx.DEFAULT_FTL_PATH);
				File file=new File(fileName);
				cfg.setDirectoryForTemplateLoading(file);
				File[] ftls=file.listFiles();
				for(File ftl:ftls){
					if(ftl.getName().indexOf("vss")<0){
						// Unlike the static block, no encoding is passed here, so templates are
						// read with the Configuration's default encoding.
						defaultMap.put(ftl.getName(), cfg.getTemplate(ftl.getName()));
					}
				}
			}
			{
				for(Map.Entry<String, String> entry:ConfigTagx.MAPPING.entrySet()){
					String fileName=Beans.fileUtil.getResourceFileName(ConfigTagx.FTL_PATH+entry.getValue());
					File file= new File(fileName);
					cfg.setDirectoryForTemplateLoading(file);
					File[] ftls=file.listFiles();
					Map<String,Template> temp=new HashMap<String,Template>();
					for(File ftl:ftls){
						if(ftl.getName().indexOf("vss")<0){
							temp.put(ftl.getName(), cfg.getTemplate(ftl.getName()));
						}
					}
					map.put(entry.getValue(), temp);
				}
			}
			
			
		} catch (IOException e) {
			e.printStackTrace();
		}  
	}
	
	/**
	 * 获得模板文件
	 * @param servletRequest
	 * @param ftlName
	 * @return
	 */
	public Template getTemplate(ServletRequest servletRequest,String ftlName){
			//从访问链接上获得所在的系统模块
			
			if(ConfigTagx.MAPPING.size()==0){
				return defaultMap.get(ftlName);
			}else{
				// The cast assumes an HTTP request; its servlet path is what gets matched against
				// the mapping keys.
				HttpServletRequest request=(HttpServletRequest)servletRequest;
				String path=request.getServletPath();
				Template template=null;
				boolean flag=false;
				for(Map.Entry<String,String>  entry:ConfigTagx.MAPPING.entrySet()){
					// This is a plain substring test, so key "user" also matches
					// "/superuser/x.do". Every matching key overwrites template, so the last one
					// visited wins.
					if(path.indexOf(entry.getKey())>-1){
						template=map.get(entry.getValue()).get(ftlName);
						flag=true;
					}
				}
				// The default set is used only when no key matched; a matched module that lacks
				// ftlName returns null.
				if(!flag){
					template=defaultMap.get(ftlName);
				}
				return template;
			}
	}
	
	/**
	 * 获得默认模板文件
	 * @param fltName
	 * @return
	 */
	public Template getDefaultTemplate(String  fltName){
		// Skips the path mapping and reads only the default set, returning null when no file of
		// that name was loaded.
		return defaultMap.get(fltName);
	}
	
	public static void main(String[] args){
		// Exercises the array form of convertStringToList with a three-item sample; the result is
		// discarded.
		Tagx x=new Tagx();
		
		x.convertStringToList("{'1','2','3'}");
	}
	
	
	/**
	 * 将字符串转换成标签参数列表
	 * @param list
	 * @return
	 */
	protected List<TagParam> convertStringToList(Object  list){
		// Only the exact run CR, LF, tab is removed before trimming.
		String temp=list.toString().replace("\r\n\t", "").trim();
		List<TagParam> result=new ArrayList<TagParam>();
		// The "#" form is a JSON object: keys become ids and values become names. For example,
		// "#{'a':'Apple'}" gives id a and name Apple.
		if(temp.startsWith("#")){
			temp=temp.substring(1,temp.length());
			JSONArray json=JSONArray.fromObject("["+temp+"]");
			JSONObject object=(JSONObject)json.get(0);
			Map<String,String> map=(Map)object;
			for(Map.Entry<String, String> entry:map.entrySet()){
				TagParam param=new TagParam();
				param.setId(Beans.strUtil.HTMLEncode(entry.getKey()));
				param.setName(Beans.strUtil.HTMLEncode(entry.getValue()));
				result.add(param);
			}
		}else{
			// The outer characters are dropped as braces, and each array item serves as both id
			// and name. For example, "{'1','2','3'}" yields three params.
			temp=temp.substring(1, temp.length()-1);
			JSONArray json=JSONArray.fromObject("["+temp+"]");
			for(int i=0;i<json.size();i++){
				TagParam param=new TagParam();
				param.setId(Beans.strUtil.HTMLEncode(json.get(i).toString()));
				param.setName(Beans.strUtil.HTMLEncode(json.get(i).toString()));
				result.add(param);
			}
		}
		return result;
	}
	
	/**
	 * 将字符串转换成字符串列表
	 * @param list
	 * @return
	 */
	protected List<String> convertStringToStringList(Object  list){
		String temp=list.toString().replace("\r\n\t", "").trim();
		List<String> result=new ArrayList<String>();
		// An empty string returns an empty list; other input is stripped of its outer characters
		// and read as array items.
		if(Beans.strUtil.isEmpty(temp))return result;
		temp=temp.substring(1, temp.length()-1);
		JSONArray json=JSONArray.fromObject("["+temp+"]");
		for(int i=0;i<json.size();i++){
			result.add(Beans.strUtil.HTMLEncode(json.get(i).toString()));
		}
		return result;
	}
	
	/**
	 * 静态包名转换为javabean名
	 */
	public static TemplateHashModel useStaticPackage(String packageName){
	  // Resolves the name through the default BeansWrapper's static models so templates can call
	  // the static members of that class.
	  try	{
			BeansWrapper wrapper = BeansWrapper.getDefaultInstance();
			TemplateHashModel staticModels = wrapper.getStaticModels();
			TemplateHashModel fileStatics = (TemplateHashModel) staticModels.get(packageName);
			return fileStatics;
		}catch(Exception e){
		    e.printStackTrace();
		}
		// Reached only when the lookup throws; the error has been printed and callers receive
		// null.
		return null;
	}



	/**
	 * Holds the disabled attribute, which the tag passes on for use in its templates.
	 */
	public String getDisabled() {
		return disabled;
	}



	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}
	
}
