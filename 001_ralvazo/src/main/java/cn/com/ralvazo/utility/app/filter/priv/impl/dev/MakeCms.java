/*
 * Command-line generator that registers one JDBC pool named "test" from optional positional
 * arguments, then writes annotation-mapped value-object classes for two fixed tables into the
 * given source path and package. The static switches on MakeVo, MakeDao and MakeCacheDao are set
 * before any makeOneTable call. Errors are printed rather than rethrown, so the connection is
 * still freed and the pool destroyed.
 */
package cn.com.ralvazo.utility.app.filter.priv.impl.dev;

import cn.com.ralvazo.utility.db.impl.dao.enums.EnumVoConfigType;
import cn.com.ralvazo.utility.db.impl.dao.make_code.MakeCacheDao;
import cn.com.ralvazo.utility.db.impl.dao.make_code.MakeDao;
import cn.com.ralvazo.utility.db.impl.dao.make_code.MakeSvo;
import cn.com.ralvazo.utility.db.impl.dao.make_code.MakeVo;
import cn.com.ralvazo.utility.db.impl.dao.make_code.MakeVoHelper;
import cn.com.ralvazo.utility.db.impl.dao.vo.MakeCodeConfigVo;
import cn.com.ralvazo.utility.db.impl.pool.DbPool;
import cn.com.ralvazo.utility.db.impl.pool.DbPoolAdapter;
import cn.com.ralvazo.utility.db.impl.pool.common.DbPoolConfigVo;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public class MakeCms 
{

	//权限
	public static void main(String[] args) throws Exception
	{
		DbPool dbpool = new DbPool();
		String poolname = "test";
		DbPoolConfigVo config = new DbPoolConfigVo();
		// Each argument overrides one default in order: URL, username, password, output path. With
		// two arguments, for example, the URL and username come from args and the password and
		// path keep their defaults.
		config.getConnParam().setDbUrl(args.length > 0 ? args[0] : "jdbc:mysql://203.0.113.10:3306/testdb1");
		config.getConnParam().setUsername(args.length > 1 ? args[1] : "user01");
		config.getConnParam().setPassword(args.length > 2 ? args[2] : "<DB_PASSWORD>");
		config.getPoolConfig().getBaseInfo().setName(poolname);
		DbPoolAdapter adapter = new DbPoolAdapter(config);
		// The adapter must be registered before get, because connections are looked up by the name
		// set in the config's base info.
		dbpool.reg(adapter); 
		Connection conn = dbpool.get(poolname);
		try
		{
			conn = dbpool.get(poolname);
			MakeCodeConfigVo ccvo = new MakeCodeConfigVo();
			ccvo.setFilePath(args.length > 3 ? args[3] : "E:\\work2014\\eclipse\\pub6\\src\\");
			ccvo.setPackageName("cn.com.ralvazo.utility.app.filter.priv.impl");
			ccvo.setVoConfigType(EnumVoConfigType.annotation);
			ccvo.setConfigFilename("table_mapping_cms.xml");
			List<String> excludes = new ArrayList<String>();
			excludes.add("tc_ip_zone");
			MakeVo.makeVoAtt = true;
			MakeDao.makeAbstractImpl = true;
			MakeCacheDao.makeAbstractImpl = true;
			MakeVo.makeOneTable(conn, "tpriv_page_define", ccvo);
			MakeVo.makeOneTable(conn, "tpriv_module_oper", ccvo);
			
			
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				dbpool.free(conn);
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
		}
		
		// Runs after the finally block, so the pool is torn down whether generation succeeded or
		// failed.
		dbpool.destroy();
	}

	
	/**
	 * Runs all four generators for one table with the same connection and config, in order; an
	 * exception stops the rest.
	 */
	public static void makeOneTableAllClass(Connection conn,String tablename,MakeCodeConfigVo ccvo) throws Exception
	{
		MakeVo.makeOneTable(conn, tablename, ccvo);
		MakeSvo.makeOneTable(conn, tablename, ccvo);
		MakeDao.makeOneTable(conn, tablename, ccvo);
		MakeVoHelper.makeOneTable(conn, tablename, ccvo);
	}


}
