/*
 * Serves the example web app's demo pages from one StrutsX action. Bound request parameters land
 * in the fields below. Each public method does one of three things: it fills request attributes
 * for demo.jsp and returns a result name, or it writes a plain-text answer itself and returns
 * null, or it returns an object for JSON. show and greet set msg and then reuse list, which copies
 * msg into the request and builds a three-row page from a fixed name table.
 */
package cn.com.ralvazo.example.webapp;

import cn.com.ralvazo.utility.app.web.strutsx.IStrutsXFile;
import cn.com.ralvazo.utility.app.web.strutsx.impl.annotations.CheckRepeatSubmit;
import cn.com.ralvazo.utility.app.web.strutsx.impl.annotations.RequstPath;
import cn.com.ralvazo.utility.app.web.strutsx.impl.annotations.ResponseFormat;
import cn.com.ralvazo.utility.app.web.strutsx.impl.service.action.StrutsXActionSupport;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.SearchResultVo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The example application's one action (see WEB-INF/classes/strutsx.xml for its URLs). StrutsX makes
 * a new instance per request and binds the request parameters to its fields before calling the
 * method named in the URL.
 */
public class DemoAction extends StrutsXActionSupport {

    /** A row of the demo table, bound from user.name / user.age. */
    public static class User {
        private String name;
        private int age;

        public User() {
        }

        public User(String name, int age) {
            this.name = name;
            this.age = age;
        }

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public int getAge() { return age; }
        public void setAge(int age) { this.age = age; }
    }

    /**
     * The seven names are the demo table's only data, and row i gets age 20 + i.
     */
    private static final String[] NAMES = { "Ann", "Bob", "Cid", "Dan", "Eve", "Fay", "Gus" };

    private int id;
    private String name;
    private String msg;
    /**
     * Defaults to the first page when no page parameter is bound.
     */
    private int page = 1;
    private User user;
    private List<String> tags;
    private List<User> team;
    private Map<String, Integer> scores;
    private IStrutsXFile upload;
    /** Set by Spring in the SpringSupportStrutsXFilter set-up. */
    private String greeting = "hello";

    /** /demo/demo!list.do: fills the request for demo.jsp, the page using every tagx tag. */
    public String list(HttpServletRequest request, HttpServletResponse response) {
        // The crumb list is a list of key/text maps built by crumb, while crumbMap carries the
        // same kind of pairs as one ordered map.
        List<Map<String, String>> crumbs = new ArrayList<Map<String, String>>();
        crumbs.add(crumb("/example/", "Home"));
        crumbs.add(crumb("/example/demo/demo!list.do", "Demo"));
        request.setAttribute("crumbs", crumbs);
        Map<String, String> crumbMap = new LinkedHashMap<String, String>();
        crumbMap.put("/example/", "Home");
        crumbMap.put("/example/simple/greet.do", "Greet");
        request.setAttribute("crumbMap", crumbMap);
        // LinkedHashMap keeps the small, medium, large order for the page.
        Map<String, String> sizes = new LinkedHashMap<String, String>();
        sizes.put("s", "Small");
        sizes.put("m", "Medium");
        sizes.put("l", "Large");
        request.setAttribute("sizes", sizes);
        // Lists the size keys to show as checked, here only "m".
        List<String> checked = new ArrayList<String>();
        checked.add("m");
        request.setAttribute("checkedSizes", checked);
        List<Map<String, String>> colors = new ArrayList<Map<String, String>>();
        colors.add(crumb("1", "Red"));
        colors.add(crumb("2", "Green"));
        request.setAttribute("colors", colors);

        // Only the paging settings are set on the search object, and the rows come from NAMES
        // rather than from a query.
        AbstractSearchVo<Integer> svo = new AbstractSearchVo<Integer>();
        svo.setPageSize(3);
        svo.setPageNo(page);
        List<User> rows = new ArrayList<User>();
        // Rows for page p are indexes (p - 1) * 3 up to p * 3 - 1, cut at the end of NAMES. Page 1
        // gives Ann, Bob and Cid, and page 3 gives only Gus, aged 26.
        for (int i = (page - 1) * 3; i < NAMES.length && i < page * 3; i++) {
            rows.add(new User(NAMES[i], 20 + i));
        }
        SearchResultVo<User> result = new SearchResultVo<User>();
        result.setResult(rows);
        // The count is always the full seven names whatever page is shown, which at three per page
        // makes three pages.
        result.setRecordCount(NAMES.length);
        request.setAttribute("svo", svo);
        request.setAttribute("result", result);
        // msg is null unless show or greet set it before calling list.
        if (msg != null) {
            request.setAttribute("msg", msg);
        }
        return "success";
    }

    /**
     * Builds one key/text pair, used both for the crumbs and for the color options.
     */
    private static Map<String, String> crumb(String key, String text) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("key", key);
        m.put("text", text);
        return m;
    }

    /** /demo/demo!bind.do: shows what was bound (a.b, list and map parameters). */
    public String bind(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // The content type and its charset must be set before getWriter, or the writer would not
        // use UTF-8.
        response.setContentType("text/plain;charset=UTF-8");
        // Each bound value is printed as it arrived. user and team print null when no matching
        // parameter was bound, and team shows its size and the last member's name.
        response.getWriter().print("id=" + id + " name=" + name
                + " user=" + (user == null ? null : user.getName() + "/" + user.getAge())
                + " tags=" + tags + " team=" + (team == null ? null : team.size() + ":" + team.get(team.size() - 1).getName())
                + " scores=" + scores);
        // Returns null instead of a result name because the answer has already been written.
        return null;
    }

    /** POST /demo/form!save.do with the token of demo.jsp; redirects to show with a FreeMarker URL. */
    @CheckRepeatSubmit
    public String save(HttpServletRequest request, HttpServletResponse response) {
        return "saved";
    }

    /** /demo/demo!show.do?id=..: back on demo.jsp with a message. */
    public String show(HttpServletRequest request, HttpServletResponse response) {
        // show reuses list so the page looks the same, with the bound id and name in the message,
        // for example "saved 5 Ann".
        msg = "saved " + id + " " + name;
        return list(request, response);
    }

    /** Multipart POST /demo/demo!upload.do with a file field "upload". */
    public String upload(HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.setContentType("text/plain;charset=UTF-8");
        // The uploaded content is decoded as UTF-8 text, and upload stays null when no file field
        // was bound.
        response.getWriter().print("name=" + name + " file=" + (upload == null ? null
                : upload.getFilename() + " " + new String(upload.getFileContent(), "UTF-8")));
        return null;
    }

    /** /demo/demo!fail.do: an exception that strutsx.xml maps to the "error" result. */
    public String fail(HttpServletRequest request, HttpServletResponse response) {
        // The message carries the bound name, for example "failed for Ann".
        throw new IllegalStateException("failed for " + name);
    }

    /** Simple URL style: /simple/greet.do calls greet. */
    public String greet(HttpServletRequest request, HttpServletResponse response) {
        // greeting keeps its "hello" default unless it is set, so the name Ann gives "hello, Ann".
        msg = greeting + ", " + name;
        return list(request, response);
    }

    /** RESTful URL style: /rest/item/detail/{id}/{name}, answered as JSON. */
    @RequstPath(path = "/{id}/{name}/", method = "get,post")
    @ResponseFormat(type = "json")
    public Object detail(HttpServletRequest request, HttpServletResponse response) {
        // A LinkedHashMap keeps id, name and greeting in this order when the map is iterated for
        // the JSON answer.
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", id);
        m.put("name", name);
        m.put("greeting", greeting);
        return m;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public int getPage() { return page; }
    public void setPage(int page) { this.page = page; }
    public User getUser() { return user; }
    public void setUser(User user) { this.user = user; }
    public List<String> getTags() { return tags; }
    public void setTags(List<String> tags) { this.tags = tags; }
    public List<User> getTeam() { return team; }
    public void setTeam(List<User> team) { this.team = team; }
    public Map<String, Integer> getScores() { return scores; }
    public void setScores(Map<String, Integer> scores) { this.scores = scores; }
    public IStrutsXFile getUpload() { return upload; }
    public void setUpload(IStrutsXFile upload) { this.upload = upload; }
    public String getGreeting() { return greeting; }
    public void setGreeting(String greeting) { this.greeting = greeting; }
}
