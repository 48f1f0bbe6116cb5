/*
 * Holds one message string, filterMsg, which is null until it is set.
 */
package cn.com.ralvazo.utility.app.filter.priv.impl.vo.search;

public class JsonResult {
    private String filterMsg;

    public String getFilterMsg() {
        return filterMsg;
    }

    public void setFilterMsg(String filterMsg) {
        this.filterMsg = filterMsg;
    }
    

}
