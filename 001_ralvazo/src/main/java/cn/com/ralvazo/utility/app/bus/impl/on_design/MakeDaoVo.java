/*
 * Command-line helper that registers one connection pool, borrows a connection from it and
 * generates annotation-mapped vo, dao and svo source files for the four bus tables under one
 * package. The connection is freed in a finally block, and the pool is destroyed afterwards
 * whether or not generation succeeded.
 */
package cn.com.ralvazo.utility.app.bus.impl.on_design;

import cn.com.ralvazo.utility.db.impl.dao.enums.EnumVoConfigType;
import cn.com.ralvazo.utility.db.impl.dao.make_code.MakeVoDaoSvo;
import cn.com.ralvazo.utility.db.impl.dao.vo.MakeCodeConfigVo;
import cn.com.ralvazo.utility.db.impl.pool.DbPool;
import cn.com.ralvazo.utility.db.impl.pool.DbPoolAdapter;
import cn.com.ralvazo.utility.db.impl.pool.common.DbPoolConfigVo;

import java.sql.Connection;

/**
 * 准备生成 dao 和表对应的实体类源代码所需的配置。
 */
public class MakeDaoVo {

	public static void main(String[] args) throws Exception {
		
		//数据库连接池
		DbPool dbpool = new DbPool();
		// This same name is used to register the pool config and to fetch the connection, so both
		// refer to one pool.
		String poolname = "test";
		
		//注册连接池配置
		DbPoolConfigVo config = new DbPoolConfigVo();
		// Optional positional arguments are args[0] JDBC URL, args[1] user, args[2] password and
		// args[3] output directory; each missing one falls back to its built-in default.
		config.getConnParam().setDbUrl(args.length > 0 ? args[0] : "jdbc:mysql://203.0.113.10:3306/utility_test");
		config.getConnParam().setUsername(args.length > 1 ? args[1] : "bus_user");
		config.getConnParam().setPassword(args.length > 2 ? args[2] : "PASSWORD_PLACEHOLDER");
		config.getPoolConfig().getBaseInfo().setName(poolname);
		DbPoolAdapter adapter = new DbPoolAdapter(config);
		dbpool.reg(adapter);
		
		//获取数据库连接
		Connection conn = dbpool.get(poolname);
		try {
			conn = dbpool.get(poolname);
			
			//源文件相关的配置
			MakeCodeConfigVo ccvo = new MakeCodeConfigVo();
			//源文件生成路径
			ccvo.setFilePath(args.length > 3 ? args[3] : "E:/work/eclipse/ralvazo_utility/src/");
			//包名
			ccvo.setPackageName("cn.com.ralvazo.utility.app.bus.impl");
			//vo以什么方式和table对应
			ccvo.setVoConfigType(EnumVoConfigType.annotation);
			//生成总线各表的 vo、dao 和 svo 代码
			MakeVoDaoSvo.makeVoDaoSvo(conn, "t_global_bus", ccvo);
			// Each call handles one table, so the tables are generated in this order.
			MakeVoDaoSvo.makeVoDaoSvo(conn, "t_global_bus_bind_prog", ccvo);
			MakeVoDaoSvo.makeVoDaoSvo(conn, "t_global_bus_listener", ccvo);
			MakeVoDaoSvo.makeVoDaoSvo(conn, "t_global_bus_listener_bind_bus", ccvo);
		} catch (Throwable e) {
			// Any failure stops the tables not yet reached; the stack trace is printed and the
			// cleanup below still runs.
			e.printStackTrace();
		} finally{
			//释放数据库连接
			try {
				dbpool.free(conn);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		
		//销毁连接池资源
		dbpool.destroy();
	}
}
