/*
 * Design-time tool that registers a local DbPool, borrows one connection and runs
 * MakeVo.makeOneTable for the eu_vcode_server_config and eu_vcode_prog tables, with an output
 * path, the vcode impl package name and the annotation config type. Command-line arguments 0 to 3
 * override, in order, the JDBC URL, the user name, the password and the output source folder.
 */
package cn.com.ralvazo.utility.app.vcode.impl.on_design;

import cn.com.ralvazo.utility.db.impl.dao.enums.EnumVoConfigType;
import cn.com.ralvazo.utility.db.impl.dao.make_code.MakeVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.MakeCodeConfigVo;
import cn.com.ralvazo.utility.db.impl.pool.DbPool;
import cn.com.ralvazo.utility.db.impl.pool.DbPoolAdapter;
import cn.com.ralvazo.utility.db.impl.pool.common.DbPoolConfigVo;

import java.sql.Connection;

public class Make {
	public static void main(String[] args) throws Exception {
		DbPool dbpool = new DbPool();
		final String poolname = "test";
		DbPoolConfigVo config = new DbPoolConfigVo();
		config.getConnParam().setDbUrl(args.length > 0 ? args[0] : "jdbc:mysql://10.0.100.30:3306/vcode");
		config.getConnParam().setUsername(args.length > 1 ? args[1] : "db_user");
		config.getConnParam().setPassword(args.length > 2 ? args[2] : "PASSWORD_PLACEHOLDER");
		config.getPoolConfig().getBaseInfo().setName(poolname);
		DbPoolAdapter adapter = new DbPoolAdapter(config);
		// The adapter must be registered under the pool name before get can hand out a connection
		// for it.
		dbpool.reg(adapter);
		Connection conn = dbpool.get(poolname);
		try {
			conn = dbpool.get(poolname);
			MakeCodeConfigVo ccvo = new MakeCodeConfigVo();
			ccvo.setFilePath(args.length > 3 ? args[3] : "E:/work/eclipse/ralvazo_utility/src/");
			ccvo.setPackageName("cn.com.ralvazo.utility.app.vcode.impl");
			ccvo.setVoConfigType(EnumVoConfigType.annotation);
			MakeVo.makeOneTable(conn, "eu_vcode_server_config", ccvo);
			MakeVo.makeOneTable(conn, "eu_vcode_prog", ccvo);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				dbpool.free(conn);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		// destroy runs after the finally block, so the connection is returned before the pool
		// shuts down.
		dbpool.destroy();
	}

}
