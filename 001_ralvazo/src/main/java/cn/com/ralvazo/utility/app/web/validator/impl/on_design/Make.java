/*
 * Command-line generator that registers a connection pool named "test", borrows a connection and
 * writes VO, search VO and DAO source for the eu_validator, eu_validator_regx and
 * eu_validator_group tables into the validator impl package. Arguments are positional: database
 * URL, username, password and output directory. Each one falls back to a built-in default when
 * absent. Generation errors are printed rather than rethrown, so the connection is still freed and
 * the pool destroyed afterward.
 */
package cn.com.ralvazo.utility.app.web.validator.impl.on_design;

import cn.com.ralvazo.utility.db.impl.dao.enums.EnumVoConfigType;
import cn.com.ralvazo.utility.db.impl.dao.make_code.MakeDao;
import cn.com.ralvazo.utility.db.impl.dao.make_code.MakeSvo;
import cn.com.ralvazo.utility.db.impl.dao.make_code.MakeVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.MakeCodeConfigVo;
import cn.com.ralvazo.utility.db.impl.pool.DbPool;
import cn.com.ralvazo.utility.db.impl.pool.DbPoolAdapter;
import cn.com.ralvazo.utility.db.impl.pool.common.DbPoolConfigVo;

import java.sql.Connection;

public class Make {

	public static void main(String[] args) throws Exception {
		DbPool dbpool = new DbPool();
		String poolname = "test";
		{//创建连接池
			DbPoolConfigVo config = new DbPoolConfigVo();
			config.getConnParam().setDbUrl(args.length > 0 ? args[0] : "jdbc:mysql://db.example:3306/ralvazo_utility_test");
			config.getConnParam().setUsername(args.length > 1 ? args[1] : "DB_USERNAME");
			config.getConnParam().setPassword(args.length > 2 ? args[2] : "DB_PASSWORD");
			// The adapter is registered under this name, which must match the key later passed to
			// dbpool.get.
			config.getPoolConfig().getBaseInfo().setName(poolname);
			DbPoolAdapter adapter = new DbPoolAdapter(config);
			dbpool.reg( adapter );
		}
		Connection conn = dbpool.get(poolname);
		try{
			conn = dbpool.get(poolname);
			//开始生成代码
			MakeCodeConfigVo ccvo = new MakeCodeConfigVo();
			{
				ccvo.setFilePath(args.length > 3 ? args[3] : "E:/work/eclipse/ralvazo_utility/src/");
				ccvo.setPackageName("cn.com.ralvazo.utility.app.web.validator.impl");
				// Annotation-style VO config; this same config object drives all nine generator
				// calls.
				ccvo.setVoConfigType( EnumVoConfigType.annotation );
				//生成表eu_validator的代码
				MakeVo.makeOneTable( conn,"eu_validator",ccvo );
				MakeSvo.makeOneTable( conn,"eu_validator",ccvo );
				MakeDao.makeOneTable( conn,"eu_validator",ccvo );
				//生成表eu_validator_regx的代码
				MakeVo.makeOneTable( conn,"eu_validator_regx",ccvo );
				MakeSvo.makeOneTable( conn,"eu_validator_regx",ccvo );
				MakeDao.makeOneTable( conn,"eu_validator_regx",ccvo );
				//生成表eu_validator_group的代码
				MakeVo.makeOneTable( conn,"eu_validator_group",ccvo );
				MakeSvo.makeOneTable( conn,"eu_validator_group",ccvo );
				MakeDao.makeOneTable( conn,"eu_validator_group",ccvo );
			}
		}catch(Throwable e){
			e.printStackTrace();
		}finally{
			// Freeing is wrapped on its own so a failure here is printed and the pool is still
			// destroyed below.
			try{
				dbpool.free( conn );
			}catch(Throwable  e){
				e.printStackTrace();
			}
		}
		dbpool.destroy();

	}

}
