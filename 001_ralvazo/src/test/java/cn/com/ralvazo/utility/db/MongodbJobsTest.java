/*
 * Exercises MongodbUtil's insert, count, search, query, update and remove against an in-memory
 * mongo-java-server, with the MongoDB driver connected to whichever loopback port the server
 * bound. Five JobsUserVo documents are inserted and then counted and paged through
 * AbstractSearchVo conditions. Documents are updated whole and then partly by _id, and some are
 * removed. The client and the server are closed in finally even when an assertion fails.
 */
package cn.com.ralvazo.utility.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSortAscOrDesc;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSqlOperator;
import cn.com.ralvazo.utility.db.impl.dao.util.MongodbUtil;
import cn.com.ralvazo.utility.db.impl.dao.vo.SearchResultVo;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;
import com.mongodb.ServerAddress;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** MongodbUtil with search VOs against mongo-java-server in-process on a free loopback port. */
public class MongodbJobsTest {

	/**
	 * Builds a search VO holding one AND condition; callers add further conditions with andTerms
	 * on the returned object.
	 */
	private static AbstractSearchVo svo(String field, EnumSqlOperator op, Object value) {
		AbstractSearchVo svo = new AbstractSearchVo();
		svo.andTerms(field, op, value);
		return svo;
	}

	@Test
	public void countQuerySearchInsertUpdateRemove() throws Exception {
		MongoServer server = new MongoServer(new MemoryBackend());
		// Port 0 lets the operating system pick a free port, which getLocalAddress then reports
		// for the client.
		server.bind("127.0.0.1", 0);
		MongoClient client = new MongoClient(new ServerAddress("127.0.0.1", server.getLocalAddress().getPort()));
		try {
			DBCollection col = client.getDB("mongodbJobs").getCollection("jobs_user");
			String[] names = { "ann", "bob", "cat", "dan", "eve" };
			for (int i = 0; i < names.length; i++) {
				MongodbUtil.insert(col, new JobsUserVo(i + 1, names[i]));
			}
			assertEquals(5, MongodbUtil.count(col, new BasicDBObject()));
			// user_id >= 3 matches ids 3, 4 and 5.
			assertEquals(3, MongodbUtil.count(col, svo("user_id", EnumSqlOperator.gteq, 3)));

			// Ids above 1 in descending order, three per page: page one is 5, 4 and 3. The record
			// count is all four matches, not the page size, and page two holds only id 2.
			AbstractSearchVo page = svo("user_id", EnumSqlOperator.gt, 1);
			page.addOrderField("user_id", EnumSortAscOrDesc.desc);
			page.setPageSize(3);
			SearchResultVo<JobsUserVo> r = MongodbUtil.search(col, JobsUserVo.class, page);
			assertEquals("[5:eve, 4:dan, 3:cat]", r.getResult().toString());
			assertEquals(4, r.getRecordCount());
			// The _id read back is a Mongo ObjectId in hex form, 12 bytes written as 24
			// characters.
			assertEquals(24, r.getResult().get(0).get_id().length());
			page.setPageNo(2);
			assertEquals("[2:bob]", MongodbUtil.search(col, JobsUserVo.class, page).getResult().toString());

			// in takes a List and notIn an array; with two of the five names listed, in matches 2
			// and notIn matches 3.
			assertEquals(2, MongodbUtil.count(col, svo("user_name", EnumSqlOperator.in, Arrays.asList("bob", "eve"))));
			assertEquals(3, MongodbUtil.count(col, svo("user_name", EnumSqlOperator.notIn, new String[] { "bob", "eve" })));
			assertEquals(4, MongodbUtil.count(col, svo("user_name", EnumSqlOperator.neq, "cat")));
			assertEquals(2, MongodbUtil.count(col, svo("user_id", EnumSqlOperator.lteq, 2)));
			// All three conditions on the same field apply: 2 <= id < 5 gives 2, 3 and 4, and id
			// != 3 leaves 2 and 4.
			AbstractSearchVo range = svo("user_id", EnumSqlOperator.gteq, 2);
			range.andTerms("user_id", EnumSqlOperator.lt, 5);
			range.andTerms("user_id", EnumSqlOperator.neq, 3);
			assertEquals(2, MongodbUtil.count(col, range));
			// An empty value is an ignored condition, so all documents count.
			assertEquals(5, MongodbUtil.count(col, svo("user_name", EnumSqlOperator.eq, "")));

			// A null sort and -1 for both paging arguments. The returned vo carries the stored _id
			// that update locates the document by.
			List<JobsUserVo> bob = MongodbUtil.query(col, JobsUserVo.class, new BasicDBObject("user_name", "bob"), null, -1, -1);
			bob.get(0).setUserName("bobby");
			MongodbUtil.update(col, bob.get(0));
			assertEquals("[2:bobby]", MongodbUtil.search(col, JobsUserVo.class, svo("user_id", EnumSqlOperator.eq, 2)).getResult().toString());
			// The update replaced the document in place rather than adding one, so there are still
			// five.
			assertEquals(5, MongodbUtil.count(col, new BasicDBObject()));
			// A vo holding only the changed field updates that field and keeps the others.
			JobsUserVo part = new JobsUserVo();
			// user_id is never set on part, yet id 2 is still there after the update.
			part.set_id(bob.get(0).get_id());
			part.setUserName("bob2");
			MongodbUtil.update(col, part);
			assertEquals("[2:bob2]", MongodbUtil.search(col, JobsUserVo.class, svo("user_id", EnumSqlOperator.eq, 2)).getResult().toString());

			// lt 3 removes ids 1 and 2. The query below sorts ascending with the sort document
			// {user_id: 1}.
			MongodbUtil.remove(col, svo("user_id", EnumSqlOperator.lt, 3));
			assertEquals("[3:cat, 4:dan, 5:eve]",
					MongodbUtil.query(col, JobsUserVo.class, new BasicDBObject(), new BasicDBObject("user_id", 1), -1, -1).toString());

			try {
				// A plain String given to in, instead of a collection or array, is refused with an
				// IllegalArgumentException naming the value's type.
				MongodbUtil.search(col, JobsUserVo.class, svo("user_name", EnumSqlOperator.in, "bob"));
				fail();
			} catch (IllegalArgumentException e) {
				assertTrue(e.getMessage().contains("java.lang.String"));
			}
		} finally {
			client.close();
			server.shutdown();
		}
	}
}
