/*
 * Checks how a subclass of AbstractResUtil loads the rows of t_resource and t_resource_detail
 * through a data source and formats texts with {n} placeholders for a locale. It also checks what
 * happens when a key is unknown: the key itself is formatted and stored once as a ja_JP row.
 */
package cn.com.ralvazo.utility.app;

import static org.junit.Assert.assertEquals;

import cn.com.ralvazo.utility.app.res.AbstractResUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Locale;

import org.junit.Test;

/** Multi-language texts through the caller's AbstractResUtil subclass (t_resource, t_resource_detail). */
public class ResJobsTest {
	/** The caller's subclass. */
	public static class DemoResUtil extends AbstractResUtil {
	}

	@Test
	public void knownTextInTwoLocalesAndUnknownKeyInserted() throws Exception {
		AppJobsDb.ddl("t_resource.sql");
		// Runs before the inserts so that rows left by an aborted run do not collide with them.
		cleanUp();
		AppJobsDb.sql("insert into t_resource values ('app1.greeting','问候',now())");
		AppJobsDb.sql("insert into t_resource_detail values ('app1.greeting','zh','CN',?,'news',now()),('app1.greeting','en','US',?,'news',now())",
				"你好，{1}！共{2}条", "Hello, {1}! {2} items");
		DemoResUtil res = new DemoResUtil();
		res.setDataSource(AppJobsDb.pool());
		// load reads the rows through the pool, so setDataSource has to come first.
		res.load();
		assertEquals("你好，张三！共3条", res.getRes(Locale.CHINA, "app1.greeting", "张三", 3));
		// The key still matches with spaces around it, and the null argument leaves {2} empty,
		// which gives the two spaces before "items".
		assertEquals("Hello, Tom!  items", res.getRes(Locale.US, " app1.greeting ", "Tom", null));
		assertEquals("", res.getRes(Locale.US, "  "));

		// With no row for the key, the key is formatted as the text, and a detail row plus its
		// parent row are written.
		assertEquals("app1 save file", res.getRes(Locale.JAPAN, "app1 save {1}", "file"));
		assertEquals("app1 save doc", res.getRes(Locale.JAPAN, "app1 save {1}", "doc"));
		try (Connection c = AppJobsDb.connect();
				PreparedStatement ps = c.prepareStatement("select d.lang,d.country,d.resource_value,r.chinese_name from t_resource_detail d "
						+ "join t_resource r on r.resource_name=d.resource_name where d.resource_name=?")) {
			ps.setString(1, "app1 save {1}");
			ResultSet rs = ps.executeQuery();
			rs.next();
			assertEquals("ja_JP app1 save {1} app1 save {1}", rs.getString(1) + "_" + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4));
			// The second lookup of the same key must not add a second detail row.
			assertEquals(false, rs.next());
		} finally {
			cleanUp();
		}
	}

	/**
	 * Detail rows are deleted before the parent rows they join to.
	 */
	private static void cleanUp() throws Exception {
		AppJobsDb.sql("delete from t_resource_detail where resource_name in ('app1.greeting','app1 save {1}')");
		AppJobsDb.sql("delete from t_resource where resource_name in ('app1.greeting','app1 save {1}')");
	}
}
