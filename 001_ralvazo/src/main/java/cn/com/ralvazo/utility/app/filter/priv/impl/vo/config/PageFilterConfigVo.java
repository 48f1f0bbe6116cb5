/*
 * Holds the page filter's settings: two flags for request paths with no configured row, a default
 * progname, the addresses of three error pages, and a set of paths. By default both flags are
 * false, every string is empty and the set is empty, so a new instance that is never set means no
 * automatic insert and no access for unknown paths. Every field is a plain property with a getter
 * and setter, and no setter checks its input.
 */
package cn.com.ralvazo.utility.app.filter.priv.impl.vo.config;

import cn.com.ralvazo.utility.annotations.Comment;

import java.util.HashSet;
import java.util.Set;

public class PageFilterConfigVo {
	@Comment(cname="当用户请求的页面地址在数据库中没有配置时，是否自动将这个地址插入到数据库。")
	private boolean autoInsertServletPathOnAccess = false;
	@Comment(cname="当用户请求的页面地址在数据库中没有配置时，是否允许访问。")
	private boolean visitUnKnowPathOnAccess = false;
	@Comment(cname="默认的global progname")
	private String progname = "";
	@Comment(cname="access错误页地址")
	private String accessErrorPage = "";
	@Comment(cname="priv错误页地址")
	private String privErrorPage = "";
	@Comment(cname="session失效错误页地址")
	private String sessionErrorPage = "";
    @Comment(cname = "需要变成https的路径")
    private Set<String> httpsPath = new HashSet<String>();
	public boolean isAutoInsertServletPathOnAccess() {
		return autoInsertServletPathOnAccess;
	}
	public void setAutoInsertServletPathOnAccess(
			boolean autoInsertServletPathOnAccess) {
		this.autoInsertServletPathOnAccess = autoInsertServletPathOnAccess;
	}
	public boolean isVisitUnKnowPathOnAccess() {
		return visitUnKnowPathOnAccess;
	}
	public void setVisitUnKnowPathOnAccess(boolean visitUnKnowPathOnAccess) {
		this.visitUnKnowPathOnAccess = visitUnKnowPathOnAccess;
	}
	public String getProgname() {
		return progname;
	}
	public void setProgname(String progname) {
		this.progname = progname;
	}
	public String getAccessErrorPage() {
		return accessErrorPage;
	}
	public void setAccessErrorPage(String accessErrorPage) {
		this.accessErrorPage = accessErrorPage;
	}
	public String getPrivErrorPage() {
		return privErrorPage;
	}
	public void setPrivErrorPage(String privErrorPage) {
		this.privErrorPage = privErrorPage;
	}
	public String getSessionErrorPage() {
		return sessionErrorPage;
	}
	public void setSessionErrorPage(String sessionErrorPage) {
		this.sessionErrorPage = sessionErrorPage;
	}
    /**
     * This returns the stored set itself, so a caller that adds or removes paths changes this
     * configuration.
     */
    public Set<String> getHttpsPath() {
        return httpsPath;
    }
    /**
     * The given set is stored as it is, with no copy; passing null replaces the empty default with
     * null.
     */
    public void setHttpsPath(Set<String> httpsPath) {
        this.httpsPath = httpsPath;
    }

    

}
