/*
 * Seeds the eu_validator tables over plain JDBC and registers the pool "validate" in
 * t_global_param. It then checks bean and map validation in ValidatorCenterImpl, the noteq message
 * of JavaValidatorImpl, string quoting in JsValidatorImpl, and the script JsValidateFilter serves
 * over Jetty. Form's defaults pass all eleven RULES, and each check changes one value so that one
 * rule fails. ValidatorCenterImpl.rulesMap is a static cache: center.init fills it, the filter
 * test clears it first so the filter loads the rules itself, and deleteRows clears it once the
 * class is done.
 */
package cn.com.ralvazo.utility.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetSocketAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import javax.servlet.DispatcherType;
import javax.servlet.ServletRequest;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.ralvazo.utility.AppBeans;
import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.AppJobsDb;
import cn.com.ralvazo.utility.app.web.validator.AbstractPubValidator;
import cn.com.ralvazo.utility.app.web.validator.exception.ValidateFailedException;
import cn.com.ralvazo.utility.app.web.validator.filter.JsValidateFilter;
import cn.com.ralvazo.utility.app.web.validator.impl.JavaValidatorImpl;
import cn.com.ralvazo.utility.app.web.validator.impl.JsValidatorImpl;
import cn.com.ralvazo.utility.app.web.validator.impl.Validator;
import cn.com.ralvazo.utility.app.web.validator.impl.ValidatorCenterImpl;
import cn.com.ralvazo.utility.app.web.validator.impl.vo.JsValidateConfigVo;
import cn.com.ralvazo.utility.app.web.validator.impl.vo.data.ValidateResultVo;
import cn.com.ralvazo.utility.app.web.validator.impl.vo.table.EuValidatorVo;

/**
 * ValidatorCenterImpl with rules in the eu_validator tables (pool "validate" on MariaDB, set up
 * through t_global_param), and JsValidateFilter serving /code/&lt;group&gt;.js in Jetty.
 */
public class ValidatorJobsTest {
    /**
     * Used both for direct JDBC here and as the db_url of the pool "validate".
     */
    private static final String URL = "jdbc:mysql://127.0.0.1:3306/ralvazo_test?useUnicode=true&characterEncoding=utf8&useSSL=false";

    /** A form; each field is checked by one rule of group user_form, and the defaults pass them all. */
    public static class Form {
        private String name = "ann";
        private String email = "a@b.cn";
        private String zip = "100080";
        private Integer age = 30;
        private Double score = 1.5;
        private Integer level = 1;
        private Long weight = 70L;
        private String nick = "annie";
        private String role = "user";
        /**
         * password equals password2 for the eq rule, and differs from name for the noteq rule.
         */
        private String password = "pw1";
        private String password2 = "pw1";

        public String getName() { return name; }
        public void setName(String v) { name = v; }
        public String getEmail() { return email; }
        public void setEmail(String v) { email = v; }
        public String getZip() { return zip; }
        public void setZip(String v) { zip = v; }
        public Integer getAge() { return age; }
        public void setAge(Integer v) { age = v; }
        public Double getScore() { return score; }
        public void setScore(Double v) { score = v; }
        public Integer getLevel() { return level; }
        public void setLevel(Integer v) { level = v; }
        public Long getWeight() { return weight; }
        public void setWeight(Long v) { weight = v; }
        public String getNick() { return nick; }
        public void setNick(String v) { nick = v; }
        public String getRole() { return role; }
        public void setRole(String v) { role = v; }
        public String getPassword() { return password; }
        public void setPassword(String v) { password = v; }
        public String getPassword2() { return password2; }
        public void setPassword2(String v) { password2 = v; }
    }

    /** vid, selector, java field, deal_value, op, param1, param2, error. */
    private static final Object[][] RULES = {
            { 1, "#name", "name", "value", "required", null, null, "name required" },
            { 2, "#email", "email", "value", "matchRegx", "email", null, "bad email" },
            { 3, "#zip", "zip", "value", "number", null, null, "zip not a number" },
            { 4, "#age", "age", "value", "between", "18", "60", "age 18-60" },
            { 5, "#score", "score", "value", "gt", "0", null, "score > 0" },
            { 6, "#level", "level", "value", "gteq", "1", null, "level >= 1" },
            { 7, "#weight", "weight", "value", "lt", "200", null, "weight < 200" },
            { 8, "#nick", "nick", "length", "lteq", "8", null, "nick up to 8" },
            { 9, "#role", "role", "value", "in", "admin,user", null, "role admin/user" },
            { 10, "#password2", "password", "value", "eq", null, "password2", "passwords differ" },
            { 11, "#name", "name", "value", "noteq", null, "password", "name equals password" } };

    private static Connection conn() throws Exception {
        return DriverManager.getConnection(URL, "ralvazo", "ralvazo");
    }

    @BeforeClass
    public static void tables() throws Exception {
        try (Connection c = conn(); Statement st = c.createStatement()) {
            // Creates the tables from the shipped DDL, then clears all three, so rows left by an
            // earlier run cannot add rules.
            AppJobsDb.ddl(c, "ddl/mysql/eu_validator.sql");
            st.execute("delete from eu_validator");
            st.execute("delete from eu_validator_group");
            st.execute("delete from eu_validator_regx");
            PreparedStatement g = c.prepareStatement("insert into eu_validator_group(group_id,ename,cname,state,mod_date) values(?,?,?,?,now())");
            // user_form has state 0 and old_form state 1. The assertions show that only the state
            // 0 group is loaded.
            g.setString(1, "1"); g.setString(2, "user_form"); g.setString(3, "User"); g.setInt(4, 0); g.execute();
            g.setString(1, "2"); g.setString(2, "old_form"); g.setString(3, "Old"); g.setInt(4, 1); g.execute();
            PreparedStatement r = c.prepareStatement("insert into eu_validator_regx(ename,cname,js_regx,java_regx,mod_date) values(?,?,?,?,now())");
            // Rule 2 names this row by its ename in param1. The JS regex carries slashes, while
            // the Java one is the bare pattern.
            r.setString(1, "email"); r.setString(2, "E-mail"); r.setString(3, "/^[^@\\s]+@[^@\\s]+$/"); r.setString(4, "[^@\\s]+@[^@\\s]+");
            r.execute();
            PreparedStatement v = c.prepareStatement("insert into eu_validator(vid,group_id,jquery_selector,java_field_name,deal_value,"
                    + "validator_op,param1,param2,tips,error,state,mod_date) values(?,1,?,?,?,?,?,?,?,?,0,now())");
            // Columns 2 to 7 take rule[1] to rule[6] (selector, field, deal_value, op, param1,
            // param2). Tips become "tip <vid>" and error takes rule[7], so vid 4 gets tip 4 and
            // error "age 18-60".
            for (Object[] rule : RULES) {
                v.setInt(1, (Integer) rule[0]);
                for (int i = 1; i < 7; i++) {
                    v.setString(i + 1, (String) rule[i]);
                }
                v.setString(8, "tip " + rule[0]);
                v.setString(9, (String) rule[7]);
                v.execute();
            }
            // Both prog names are removed before the three pool parameters are inserted, so only
            // this test's values exist.
            st.execute("delete from t_global_param where prog_name in ('validate','/validate/')");
            PreparedStatement p = c.prepareStatement("insert into t_global_param(prog_name,param_name,param_value) values('validate',?,?)");
            String[][] params = { { "db_url", URL }, { "db_username", "ralvazo" }, { "db_password", "ralvazo" } };
            for (String[] kv : params) {
                p.setString(1, kv[0]);
                p.setString(2, kv[1]);
                p.execute();
            }
        }
        // The center reads pool "validate" from global params, so these have to be reloaded after
        // the insert.
        AppBeans.getGlobalUtil().reloadGLobalParam();
    }

    /** Rows only: the pool "validate" keeps its connections (and their table locks) open. */
    @AfterClass
    public static void deleteRows() throws Exception {
        // Clears the static cache so later tests do not see rules whose rows are deleted below.
        ValidatorCenterImpl.rulesMap.clear();
        try (Connection c = conn(); Statement st = c.createStatement()) {
            st.execute("delete from eu_validator");
            st.execute("delete from eu_validator_group");
            st.execute("delete from eu_validator_regx");
            st.execute("delete from t_global_param where prog_name in ('validate','/validate/')");
        }
    }

    @Test
    public void validatorCenterChecksBeansAndMaps() throws Exception {
        ValidatorCenterImpl center = new ValidatorCenterImpl();
        center.init("validate");
        // All eleven rules of user_form are loaded, matching the RULES array.
        assertEquals(11, ValidatorCenterImpl.rulesMap.get("user_form").size());
        assertFalse(ValidatorCenterImpl.rulesMap.containsKey("old_form")); // state 1
        Validator validator = new Validator();
        assertTrue(center.validateBean(validator, "user_form", new Form()).isPassed());
        // one failing value for each rule kind; the first failing rule answers
        Object[] bad = { " ", "ab.cn", "10a08", 61, 0.0, 0, 200L, "annie-lee", "guest", "pw2", "pw1" };
        for (int i = 0; i < RULES.length; i++) {
            Form f = new Form();
            // The noteq rule fails by making name equal to the default password pw1, not by
            // changing its own field.
            if (i == RULES.length - 1) {
                f.setName("pw1");
            } else {
                // Sets the field named in column 2 of the rule, so each pass breaks exactly one
                // rule.
                Beans.reflectUtil.setValue(f, (String) RULES[i][2], new Object[] { bad[i] }, "");
            }
            ValidateResultVo r = center.validateBean(validator, "user_form", f);
            assertFalse(RULES[i][4] + " " + bad[i], r.isPassed());
            assertEquals(RULES[i][7], r.getMsg());
        }
        // The same rules apply to a map built from a Form with default values.
        Map<String, Object> map = Beans.reflectUtil.obj2Map(new Form());
        assertTrue(center.validateMap(validator, "user_form", map).isPassed());
        map.put("age", 18);
        assertTrue(center.validateMap(validator, "user_form", map).isPassed()); // between is inclusive
        map.put("age", 17);
        // Age 17 fails only the between rule, so its error text is returned.
        assertEquals("age 18-60", center.validateMap(validator, "user_form", map).getMsg());
        // the noteq rule (name equal to password) also holds in the base class for the user's own validators
        map.put("age", 18);
        map.put("name", "pw1");
        // A bare subclass with stubbed init and validate, used only to reach the inherited
        // validateMap.
        AbstractPubValidator own = new AbstractPubValidator() {
            public void init(ServletRequest request) { }
            public ValidateResultVo validate(Object vo, List<EuValidatorVo> rules) { return null; }
        };
        assertEquals(RULES[RULES.length - 1][7], own.validateMap(map, ValidatorCenterImpl.rulesMap.get("user_form")).getMsg());
        // A field that a rule names but the map lacks throws ValidateFailedException naming that
        // field, rather than failing the rule.
        map.remove("email");
        try {
            center.validateMap(validator, "user_form", map);
            fail();
        } catch (ValidateFailedException e) {
            assertTrue(e.getMessage().contains("email"));
        }
    }

    @Test
    public void noteqMessageSaysTheValuesAreEqual() throws Exception {
        // A noteq rule needs only the field name and param2; the deal value is set in the loop
        // below.
        EuValidatorVo rule = new EuValidatorVo();
        rule.setJavaFieldName("name");
        rule.setParam2("password");
        Map<String, Object> map = Beans.reflectUtil.obj2Map(new Form());
        map.put("name", "pw1");
        for (String[] deal : new String[][] { { "value", "值" }, { "length", "长度" } }) {
            rule.setDealValue(deal[0]);
            // The message names both fields and carries a word for the deal type, which differs
            // between value and length.
            assertEquals("比较对象name和password的" + deal[1] + "相等，校验未通过!!!!!!!",
                    new JavaValidatorImpl().noteqValidateOperation(rule, map).getMsg());
        }
    }

    @Test
    public void messagesAreQuotedAsJsStrings() {
        EuValidatorVo rule = new EuValidatorVo();
        rule.setVid(1);
        rule.setJquerySelector("#name");
        rule.setValidatorOp("required");
        rule.setDealValue("value");
        rule.setTips("say \"name\"");
        rule.setError("line 1\nline 2");
        // The default JsValidateConfigVo is used; only the quoting of tips and error is checked.
        String js = new JsValidatorImpl().validateRules(Collections.singletonList(rule), new JsValidateConfigVo());
        // The double quotes in tips come out as \" and the newline in error as \n inside the JS
        // string literals.
        assertTrue(js, js.contains("tipMsg:\"say \\\"name\\\"\",errMsg:\"line 1\\nline 2\"}"));
    }

    @Test
    public void jsValidateFilterServesTheGroupScript() throws Exception {
        ValidatorCenterImpl.rulesMap.clear(); // the filter loads the rules itself
        // Port 0 binds a free port, which ExampleWebApp.port reads back once the server has
        // started.
        Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
        ServletContextHandler ctx = new ServletContextHandler();
        ctx.setContextPath("/v");
        ctx.addFilter(JsValidateFilter.class, "/code/*", EnumSet.of(DispatcherType.REQUEST));
        server.setHandler(ctx);
        server.start();
        try {
            String base = "http://127.0.0.1:" + ExampleWebApp.port(server) + "/v/code/";
            // params=0101 is read as four flags: the body shows showMsg false, keyupValidate true,
            // allowAlert false and the submit binding present.
            WebHttp h = new WebHttp().get(base + "user_form.js?form=form1&params=0101");
            assertEquals(200, h.status);
            assertTrue(h.contentType.startsWith("text/javascript"));
            assertTrue(h.body, h.body.contains("{rid:1,selector:\"#name\",validateType:\"required\",valueType:\"value\""));
            // The regex param is written as a bare JS regex literal taken from js_regx, while the
            // between params at vid 4 are quoted strings.
            assertTrue(h.body, h.body.contains("validateType:\"matchRegx\",valueType:\"value\",param1:/^[^@\\s]+@[^@\\s]+$/,"));
            assertTrue(h.body, h.body.contains("param1:\"18\",param2:\"60\",tipMsg:\"tip 4\",errMsg:\"age 18-60\"}"));
            assertTrue(h.body, h.body.contains("showMsg:false,\n\tkeyupValidate:true,\n\tallowAlert:false,"));
            // The form parameter becomes the jQuery id selector for both init and the submit
            // binding.
            assertTrue(h.body, h.body.contains("EV = $(\"#form1\").EValidate(\"init\",settings);\n$(\"#form1\").submit("));
            // the fourth settings flag 0 leaves out the submit binding; an unknown group gives no script
            assertFalse(h.get(base + "user_form.js?form=form1&params=1110").body.contains("submit("));
            // old_form exists only with state 1, and its script body is empty.
            assertEquals("", h.get(base + "old_form.js?form=form1").body);
        } finally {
            // Stopped in finally so the port is released even if an assertion fails.
            server.stop();
        }
    }
}
