/*
 * Checks that Beans.freeMarkerUtil.process renders template text against a map model, and that
 * Beans.freemarkCache hands back the same Template object for a repeated name, text and last
 * argument, but a new one when the name or that argument changes.
 */
package cn.com.ralvazo.utility.freemarker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import cn.com.ralvazo.utility.Beans;
import freemarker.core.ParseException;
import freemarker.template.Configuration;
import freemarker.template.Template;

/** Beans.freeMarkerUtil.process and the template cache Beans.freemarkCache. */
public class FreemarkerJobsTest {

    @Test
    public void processWithModelAndCachedTemplates() throws Exception {
        // ${nothing} has no model entry yet is expected to render as empty text instead of
        // failing; ${n + 1} with n = 3 gives 4.
        String tpl = "Hello ${name}! <#list items as i>[${i}]</#list> n+1=${n + 1} missing=[${nothing}]";
        Map<String, Object> model = new HashMap<String, Object>();
        model.put("name", "张三");
        model.put("items", Arrays.asList("a", "b"));
        model.put("n", 3);
        assertEquals("Hello 张三! [a][b] n+1=4 missing=[]", Beans.freeMarkerUtil.process(tpl, model));
        model.put("name", "李四");
        // The template is named "greeting" here and the model has changed, and the output must
        // show the new name, so the model is not kept with the template.
        assertEquals("Hello 李四! [a][b] n+1=4 missing=[]", Beans.freeMarkerUtil.process(tpl, model, "greeting", null));

        Configuration cfg = new Configuration(Configuration.VERSION_2_3_0);
        Template t = Beans.freemarkCache.getTemplate("greeting", tpl, cfg, null);
        assertEquals("greeting", t.getName());
        // A null and an empty last argument are expected to give the same cached instance.
        assertSame(t, Beans.freemarkCache.getTemplate("greeting", tpl, cfg, ""));
        assertNotSame(t, Beans.freemarkCache.getTemplate("other", tpl, cfg, ""));
        assertNotSame(t, Beans.freemarkCache.getTemplate("greeting", tpl, cfg, "att"));
        try {
            Beans.freeMarkerUtil.process("broken ${", model);
            fail();
        } catch (ParseException e) {
            assertEquals(1, e.getLineNumber());
        }
    }
}
