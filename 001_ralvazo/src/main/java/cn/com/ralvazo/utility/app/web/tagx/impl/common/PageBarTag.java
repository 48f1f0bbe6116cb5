/*
 * Renders a pagination bar as a JSP tag. doStartTag takes page size, current page and row count
 * from the attributes, or from the search and result objects when both are set. It computes the
 * total page count and a window of page numbers around the current page. A style code, when given,
 * overwrites the display flags. The request's query parameters, minus the page-number parameter
 * and any ignored names, are appended to url, and the tag itself goes to the pageBar.ftl
 * FreeMarker template as "param", whose output is printed before the body is included.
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

public class PageBarTag extends Tagx {
	private static final long serialVersionUID = -4176340751045791215L;
	private int pageSize;
	private int page;
	private int rowCount;
	/**
	 * When both searchVo and resultVo are set, they override the pageSize, page and rowCount
	 * attributes at render time.
	 */
	private AbstractSearchVo<Integer> searchVo;
	private SearchResultVo<Integer> resultVo;
	/**
	 * Converted to TagParam entries; request parameters whose names match an entry id, ignoring
	 * case, are left out of the url.
	 */
	private Object ignoreParam;
	private String url;// 连接地址
	private boolean numPage;// 是否显示数字分页
	private boolean jumpField;// 是否显示跳转
	private boolean stepPage;// 是否显示跳转前或后几页
	private boolean pageInfoAll;// 是否显示页面信息——所有
	private boolean pageInfoSimple;// 是否显示页面信息——简单
	// 自定义页码名称
	private String pageNoName = "page";
	
	private int countPages;// 总页数
	private int startPage;
	private int endPage;
	private int barLength = 5;// 导航条长度
	
	private String style;
	
	/**
	 * Shared by every instance; used only to URL-encode parameter values in getRequestParam.
	 */
	public static String encoding = "UTF-8";
	public int doStartTag() throws JspException {
		if (searchVo != null && resultVo != null) {
			pageSize = searchVo.getPageSize();
			page = searchVo.getPageNo();
			rowCount = (int) resultVo.getRecordCount();
		}
		// pageSize must be non-zero because it is the divisor; a remainder adds one page, e.g. 23
		// rows at 10 per page gives 2 + 1 = 3 pages.
		countPages = 0 == (rowCount % pageSize) ? rowCount / pageSize : (rowCount / pageSize) + 1;// 得到总页数
		// Both inner branches yield the same value, so the start is page - barLength / 2 when page
		// exceeds barLength / 2, and 1 otherwise: with barLength 5, page 7 gives 7 - 2 = 5, while
		// pages 1 and 2 give 1.
		startPage = (barLength / 2 - page < 0) ? (page - barLength / 2 > 1) ? page - barLength / 2 : page - barLength / 2 : 1;
		// 计算至barLength页为止
		endPage = ((startPage + barLength) <= countPages) ? (startPage + barLength) - 1 : countPages;
		// 导航条长度不足barLength时,向前调整起始页
		if (((endPage - startPage + 1) < barLength && Math.abs(startPage - endPage) > 1) || countPages < barLength) {
			// Pulls the start back so the window still holds barLength pages near the end: with 8
			// pages, page 7 and barLength 5, start 5 and end 8 cover only 4 pages, so start
			// becomes 7 - (5 - 2) = 4. With 3 pages at page 2, 2 - (5 - 1) is negative, so start
			// stays 1.
			startPage = ((page - (barLength - (countPages - page)) > 0)) ? page - (barLength - (countPages - page + 1)) : 1;// 后退
		}
		// 显示样式
		if(getStyle()!=null){
			if(getStyle().equals("1")){
				this.setNumPage(true);
				this.setJumpField(true);
				this.setStepPage(true);
				this.setPageInfoAll(true);
				this.setPageInfoSimple(false);
			}else if(getStyle().equals("2")){
				this.setNumPage(true);
				this.setJumpField(true);
				this.setStepPage(true);
				this.setPageInfoAll(false);
				this.setPageInfoSimple(true);
			}else if(getStyle().equals("3")){
				this.setNumPage(true);
				this.setJumpField(true);
				this.setStepPage(false);
				this.setPageInfoAll(true);
				this.setPageInfoSimple(false);
			}else if(getStyle().equals("4")){
				this.setNumPage(false);
				this.setJumpField(true);
				this.setStepPage(true);
				this.setPageInfoAll(true);
				this.setPageInfoSimple(false);
			}else if(getStyle().equals("5")){
				this.setNumPage(true);
				this.setJumpField(true);
				this.setStepPage(false);
				this.setPageInfoAll(false);
				this.setPageInfoSimple(true);
			}else{
				this.setNumPage(false);
				this.setJumpField(true);
				this.setStepPage(true);
				this.setPageInfoAll(false);
				this.setPageInfoSimple(true);
			}
		}
		JspWriter jspOut = pageContext.getOut();
		StringWriter out = new StringWriter();
		List<TagParam> list=new ArrayList<TagParam>();
		if(ignoreParam!=null){
			list=convertStringToList(ignoreParam);
		}
		// The url field is overwritten with itself plus the filtered query string; each kept pair
		// ends in '&', so 'list.do?' with a kept type=2 becomes 'list.do?type=2&'.
		setUrl(url+getRequestParam(pageContext.getRequest(),list));
		// 设置FreeMarker
		Map<String, Object> root = new HashMap<String, Object>();
		// The template reads the computed fields, such as countPages, startPage and endPage,
		// through this tag's getters.
		root.put("param", this);

		try {
			Template template = getTemplate(pageContext.getRequest(), "pageBar.ftl");
			Environment env = template.createProcessingEnvironment(root, out);
			// Classic-compatible mode makes FreeMarker render null or missing values as empty
			// instead of raising an error.
			env.setClassicCompatible(true);
			env.process();
			jspOut.print(out.toString());
		} catch (TemplateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return EVAL_BODY_INCLUDE;
	}
	
	/**
	 * Builds 'name=value&' pairs, skipping the page-number name (ignoring case) and ignored names;
	 * only the first value of a multi-valued parameter is used, names are not encoded, a null
	 * request gives an empty string, and any exception returns the pairs built so far.
	 */
	@SuppressWarnings("unchecked")
	private String getRequestParam(ServletRequest servletRequest,List<TagParam> list){
		String queryString = "";
		try{
			if(servletRequest!=null){
			Map pMap = servletRequest.getParameterMap();
			for (Object paramName : pMap.keySet()) {
				if (!paramName.toString().equalsIgnoreCase(this.pageNoName)&&notInList(paramName.toString(),list)) {
					String value = servletRequest.getParameter(paramName.toString());
					queryString += paramName.toString() + "=" + URLEncoder.encode(value, encoding) + "&";
				}
			}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return queryString;
	}
	/**
	 * Scans the whole list and returns true when no TagParam id equals the name ignoring case, so
	 * an empty list keeps every name.
	 */
	private boolean notInList(String paramName,List<TagParam> list){
		boolean flag=true;
		for(TagParam tagParam:list){
			if(tagParam.getId().equalsIgnoreCase(paramName)){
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
	public int getRowCount() {
		return rowCount;
	}
	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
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

	public int getCountPages() {
		return countPages;
	}

	public void setCountPages(int countPages) {
		this.countPages = countPages;
	}

	public int getStartPage() {
		return startPage;
	}

	public void setStartPage(int startPage) {
		this.startPage = startPage;
	}

	public int getEndPage() {
		return endPage;
	}

	public void setEndPage(int endPage) {
		this.endPage = endPage;
	}

	public int getBarLength() {
		return barLength;
	}

	public void setBarLength(int barLength) {
		this.barLength = barLength;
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
	
}
