/*
 * Renders a pagination bar from fastPageBar.ftl. doStartTag takes the page number, page size and
 * current row count from the search and result objects when both are set, and forces a fixed set
 * of display flags when a style is given. It then appends the current request's parameters to url,
 * leaving out the page-number parameter and any ignored names. Finally it binds the tag as "param"
 * and prints the rendered bar.
 */
package cn.com.ralvazo.utility.app.web.tagx.impl.common;

import cn.com.ralvazo.utility.app.web.tagx.Tagx;
import cn.com.ralvazo.utility.app.web.tagx.vo.TagParam;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.SearchResultVo;

import freemarker.core.Environment;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class FastPageBarTag extends Tagx{

	private int pageSize;				//当前页记录条数
	private int page;					//当前也号
	/**
	 * Set from the size of the result list only when both searchVo and resultVo are present.
	 */
	private int curPageSize;			//当前页显示记录数
	private AbstractSearchVo<Integer> searchVo;		//分页查寻参数
	private SearchResultVo<Integer> resultVo;		//分页查询结果
	private Object ignoreParam;					//忽略提交的参数
	private String url ;					//url
	private boolean numPage;			//N页：1,2,3...
	private boolean jumpField;			//跳转：到1页，go
	private boolean stepPage;			//步进：1,3,5, ...
	private boolean pageInfoAll;		//第1页 共1页，每页15 共4条记录
	private boolean pageInfoSimple;		//第1页 共1页，共4条记录
	private String pageNoName="page";   //页码名称
	private String style;				//请使用预定义样式模板/可自定义方案
	/**
	 * Static and public, so a change applies to every instance.
	 */
	public static String encoding = "UTF-8";            //url拼接encoding
	
    private static final long serialVersionUID = -4176340751045791215L;

    @SuppressWarnings("unused")
	public int doStartTag() throws JspException {
    	
    	// Both objects are required; otherwise pageSize, page and curPageSize keep their attribute
    	// values.
    	if(searchVo!=null&&resultVo!=null){
    		pageSize = searchVo.getPageSize();
    		page = searchVo.getPageNo();
    		curPageSize = resultVo.getResult().size();
    		
    	}
    	
    	// Any non-null style overrides the five display flags set on the tag.
    	if(getStyle()!=null){//自定义样式
    		numPage=false;			//N页：1,2,3...
    		jumpField=true;			//跳转：到1页，go
    		stepPage=true;			//步进：1,3,5, ...
    		pageInfoAll=false;		//第1页 共1页，每页15 共4条记录
    		pageInfoSimple=true;		//第1页 共1页，共4条记录
    		
    	}
    	
		JspWriter jspOut = pageContext.getOut();
		StringWriter out = new StringWriter();
		
		
		
		List<TagParam> list = new ArrayList<TagParam>();
		
		//------------------------忽略参数追加-----------------------
		if(ignoreParam!=null){
			
			// Ignored names come from convertStringToList, and notInList matches their ids
			// case-insensitively.
			list = convertStringToList(ignoreParam);			
			
		}
		
		// url itself is replaced, so the template reads the full link. With url "list.do?" and
		// request parameters page=3 and kw=a b, the result is "list.do?kw=a+b&", ending in &.
		setUrl(url+getRequestParam(pageContext.getRequest(),list));
		
		Map<String, Object> root = new HashMap<String, Object>();
		root.put("param", this);

		try {
			Template template = super.getTemplate(pageContext.getRequest(), "fastPageBar.ftl");
			
			Environment env =  template.createProcessingEnvironment(root, out);
			
			env.setClassicCompatible(true);
			env.process();
			
			// Output reaches the page only after the template finishes.
			jspOut.print(out.toString());
		} catch (TemplateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns 1 even if rendering failed and nothing was printed.
		return 1;
    }
    
  
    
   
    
	/**
	 * 通过request获取参数
	 * @param servletRequest
	 * @param list
	 * @return
	 */
	private String getRequestParam(ServletRequest servletRequest, List<TagParam> list) {
		// Builds name=value& pairs, with both parts URL-encoded in the static encoding. Each name
		// contributes only its first value, via getParameter. The page-number name is skipped
		// regardless of case. An exception stops the loop and returns the pairs built so far, and
		// a null request gives an empty string.
		String queryString = "";
		try{
			if (servletRequest != null) {
				Map<String, ?> pMap = servletRequest.getParameterMap();
				 
				
				for (String name : pMap.keySet()) {
					 
					if (!name.equalsIgnoreCase(pageNoName) && notInList(name,list)) {//页码参数不参数
						String value = servletRequest.getParameter(name);
						queryString = queryString + URLEncoder.encode(name, encoding) + "=" + URLEncoder.encode(value, encoding) + "&";
						
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return queryString;
	}
	
	
	/**
	 * 判断参数是否需要忽略
	 * @param name
	 * @param list
	 * @return
	 */
	private boolean notInList(String name, List<TagParam> list) {
		// Returns false if any TagParam id equals name, ignoring case; the loop always scans the
		// whole list, and an empty list gives true.
		boolean flag = true;
		
		for(TagParam tagParam: list){
		
			if(tagParam.getId().equalsIgnoreCase(name)){
				
				flag=false;
			}
		}
		
		return flag;
	}
    


	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
    

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isNumPage() {
		return numPage;
	}

	public void setNumPage(boolean numPage) {
		this.numPage = numPage;
	}

	public boolean isJumpField() {
		return jumpField;
	}

	public void setJumpField(boolean jumpField) {
		this.jumpField = jumpField;
	}

	public boolean isStepPage() {
		return stepPage;
	}

	public void setStepPage(boolean stepPage) {
		this.stepPage = stepPage;
	}

	public boolean isPageInfoAll() {
		return pageInfoAll;
	}

	public void setPageInfoAll(boolean pageInfoAll) {
		this.pageInfoAll = pageInfoAll;
	}

	public boolean isPageInfoSimple() {
		return pageInfoSimple;
	}

	public void setPageInfoSimple(boolean pageInfoSimple) {
		this.pageInfoSimple = pageInfoSimple;
	}

	public AbstractSearchVo<Integer> getSearchVo() {
		return searchVo;
	}

	public void setSearchVo(AbstractSearchVo<Integer> searchVo) {
		this.searchVo = searchVo;
	}

	public SearchResultVo<Integer> getResultVo() {
		return resultVo;
	}

	public void setResultVo(SearchResultVo<Integer> resultVo) {
		this.resultVo = resultVo;
	}

	public Object getIgnoreParam() {
		return ignoreParam;
	}

	public void setIgnoreParam(Object ignoreParam) {
		this.ignoreParam = ignoreParam;
	}
	
	
	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}


    public String getPageNoName() {
		return pageNoName;
	}

	public void setPageNoName(String pageNoName) {
		this.pageNoName = pageNoName;
	}

	public int getCurPageSize() {
		return curPageSize;
	}

	public void setCurPageSize(int curPageSize) {
		this.curPageSize = curPageSize;
	}
	
	

}
