/*
 * Static helpers that run counts, paged queries, deletes, inserts and partial updates against a
 * MongoDB collection through the legacy driver API. Search criteria held in an AbstractSearchVo
 * are turned into a query document by MongodbAdapter, and search reuses that one document for both
 * the page of results and the total count. Result documents are copied into fresh instances of the
 * requested class, which therefore needs an accessible no-argument constructor. Writes take their
 * fields from the object's changed-field map, so only values marked as changed reach the database.
 */
package cn.com.ralvazo.utility.db.impl.dao.util;

import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.adapter.MongodbAdapter;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSortAscOrDesc;
import cn.com.ralvazo.utility.db.impl.dao.vo.OrderByVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.SearchResultVo;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bson.types.ObjectId;

public class MongodbUtil {
	/**
	 * 执行查询，返回满足条件的记录数量
	 * @param table
	 * @param query
	 * @return
	 */
	public static int count(DBCollection table, BasicDBObject query) {
		// No skip or limit is applied to this cursor, so the number covers every matching
		// document.
		int result = table.find(query).count();

		return result;
	}
	
	/**
	 * 执行查询，返回满足条件的记录数量
	 * @param table
	 * @param svo
	 * @return
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public static int count(DBCollection table, AbstractSearchVo svo) throws InstantiationException, IllegalAccessException {
		MongodbAdapter mda = new MongodbAdapter();
		BasicDBObject q = mda.getSelectSqlVo(svo);
		DBCursor rs = table.find(q);
		int result = 0;
		// When the cursor has no first document, the result stays 0 and the server is not asked to
		// count.
		if (rs.hasNext()) {
			result = rs.count();
		}		

		return result;
	}

	/**
	 * 执行查询，返回查询结果的业务对象数组
	 * @param table
	 * @param c
	 * @param query
	 * @param sort
	 * @param pageno
	 * @param pagesize
	 * @return
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws InstantiationException
	 */
	public static <T> List<T> query(DBCollection table, Class<T> c,
			BasicDBObject query, BasicDBObject sort, int pageno, int pagesize) throws IllegalArgumentException,
			IllegalAccessException, InvocationTargetException, InstantiationException {
		List<T> result = new ArrayList<T>();
		DBCursor rs = null;
		MongodbAdapter ma = new MongodbAdapter();
		rs = table.find(query);

		if (sort != null) {
			rs = rs.sort(sort);
		}
		// Pages are numbered from 1: pageno 3 with pagesize 10 skips 20 documents, and the limit
		// below then returns documents 21 to 30. Passing -1 for pageno turns off skipping, and -1
		// for pagesize turns off limiting.
		if (pageno != -1) {
			int numToSkip = (pageno - 1) * pagesize;
			rs = rs.skip(numToSkip);
		}
		if (pagesize != -1) {
			rs = rs.limit(pagesize);
		}

		while (rs.hasNext()) {
			DBObject data = (DBObject) rs.next();
			// Each document gets its own new object of class c, filled in by the adapter before it
			// is added to the list.
			T vo = c.newInstance();
			MongodbAdapter.dbCollectionToVo(data, vo);
			result.add(vo);
		}

		return result;
	}
	
	/**
	 * 执行查询，返回查询结果对象。包含查询结果的业务对象数组和记录总数
	 * @param table
	 * @param c
	 * @param svo
	 * @return
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 */
	public static <T> SearchResultVo<T> search(DBCollection table, Class<T> c,
			AbstractSearchVo svo) throws InstantiationException,
			IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		MongodbAdapter mda = new MongodbAdapter();
		SearchResultVo<T> result = new SearchResultVo<T>();
		
		BasicDBObject q = mda.getSelectSqlVo(svo);
		BasicDBObject sort = null;
		// Fields go into the sort document in list order, so earlier order fields take priority;
		// asc maps to 1 and any other direction maps to -1.
		if (svo.getOrderFields().size() > 0) {
			sort = new BasicDBObject();
			for (int i = 0; i < svo.getOrderFields().size(); i++) {
				OrderByVo obvo = (OrderByVo) svo.getOrderFields().get(i);
				sort.put(obvo.getFieldName(), (obvo.getSortDirection() == EnumSortAscOrDesc.asc ? 1 : -1));
			}
		}
		
		result.setResult(query(table, c, q, sort, svo.getPageNo(), svo.getPageSize()));
		
		if (svo.isNeedCount()) {
			// The count reuses the same filter but ignores paging, so it gives the total across
			// all pages; when isNeedCount is false, the record count is left unset.
			result.setRecordCount(count(table, q));
		}

		return result;
	}
	
	/**
	 * 按条件删除文档
	 * 
	 * @param table
	 * @param svo
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 */
	public static void remove(DBCollection table, AbstractSearchVo svo) throws InstantiationException,
			IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		MongodbAdapter mda = new MongodbAdapter();
		BasicDBObject q = mda.getSelectSqlVo(svo);		
		// Every document matching the filter is removed, not just the first.
		table.remove(q);
	}

	/**
	 * 保存新文档，用于对象创建时的保存动作
	 * 
	 * @param table
	 * @param tvo
	 */
	public static void insert(DBCollection table, AbstractTableVo tvo) {
		Map<String, Object> cdata = tvo.get_Changed();
		BasicDBObject data = null;

		data = new BasicDBObject(cdata);
		// The new document holds only the fields recorded as changed.
		table.insert(new DBObject[]{data});
	}

	/**
	 * 更新已有文档，用于对象修改时的保存动作
	 * 
	 * @param table
	 * @param tvo
	 */
	public static void update(DBCollection table, AbstractTableVo tvo) {
		Map<String, Object> cdata = tvo.get_Changed();
		BasicDBObject data = null;
		
		data = new BasicDBObject(cdata);
		// $set writes only the changed fields and leaves the rest of the stored document as it is;
		// get_id must be a 24-character hex string, or the ObjectId constructor throws
		// IllegalArgumentException.
		table.update(new BasicDBObject("_id", new ObjectId(tvo.get_id())), new BasicDBObject("$set", data));
	}
}
