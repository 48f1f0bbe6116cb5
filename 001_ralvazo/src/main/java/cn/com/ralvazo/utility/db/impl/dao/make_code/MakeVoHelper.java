/*
 * Generates the Java source of one helper class per database table, each extending
 * AbstractTableVoHelper typed on that table's VO class, and writes it below the configured file
 * path. makeAllTable reads the table names through Beans.daoUtil and passes each one that is not
 * excluded to makeOneTable. makeOneTable builds the source text, derives the package and file
 * path, and writes the file only when it does not exist yet. The static makeVoHelperPackage hook,
 * when set, decides the package of every generated class.
 */
package cn.com.ralvazo.utility.db.impl.dao.make_code;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.impl.dao.common.DaoException;
import cn.com.ralvazo.utility.db.impl.dao.vo.MakeCodeConfigVo;
import cn.com.ralvazo.utility.str.impl.MakeClassCode;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public class MakeVoHelper {
	
	/**
	 * Static hook shared by all calls; while it is null, helpers go into the configured helper
	 * package unchanged.
	 */
	public static IMakeCodeMakePackage makeVoHelperPackage = null;
	
	private static String getVoHelperPackageName(String voPackageName, String tablename) {
		if (makeVoHelperPackage != null) {
			return makeVoHelperPackage.getVoPackageName(voPackageName, tablename);
		}
		return voPackageName;
	}
	
	/**
	 * 生成所有表的VoHelper代码
	 * @param conn 数据库连接对象
	 * @param ccvo 生成代码配置vo
	 * @param excludeTableName 无需生成的表
	 * @param diyGetTableSql 获取表名称的自定义SQL
	 * @throws Exception 各种异常
	 */
	public static void makeAllTable(Connection conn, MakeCodeConfigVo ccvo, Collection<String> excludeTableName
			, String diyGetTableSql) throws Exception{
		
		List<String> tableNames = Beans.daoUtil.getAllTableName(conn, diyGetTableSql);
		for (String tableNameItem : tableNames) {
			
			String tableName = tableNameItem;
			// A null exclusion collection excludes nothing; names are checked with contains, so
			// they must equal the returned table name exactly.
			if ((excludeTableName != null) && (excludeTableName.contains(tableName))) {
				continue;
			}
			
			makeOneTable(conn, tableName, ccvo);
		}
	}
	
	/**
	 * 生成一个表的VoHelper代码，文件已存在时不覆盖
	 * @param conn 数据库连接对象
	 * @param tablename 数据库表名称
	 * @param ccvo 生成代码配置vo
	 */
	public static void makeOneTable(Connection conn, String tablename, MakeCodeConfigVo ccvo) throws SQLException
			, DaoException , IOException{
		StringBuilder sb = new StringBuilder();
		String classname = MakeClassCode.columnNameToFieldName(tablename, '_') + "VoHelper";
		String voClassName = MakeVo.getTableVoClassName(tablename);
		String voFullClassName = MakeVo.getTableVoFullClassName(ccvo, tablename);

		// The package is computed the same way here and for the file path below, so the package
		// declaration and the directory stay in step.
		sb.append("package " + getVoHelperPackageName(ccvo.getTableVoHelperPackageName(), tablename) + ";\r\n");
		sb.append("import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVoHelper;\r\n");
		sb.append("import " + voFullClassName + ";\r\n");
		sb.append("import java.util.Date;\r\n");
		sb.append("\r\n");
		sb.append("\r\n");
		sb.append("public class " + classname + " extends AbstractTableVoHelper<" + voClassName + ">{\r\n");
		sb.append("\r\n");
		sb.append("\tpublic " + classname + "(){\r\n");
		sb.append("\t}\r\n");
		sb.append("\r\n");
		sb.append("\t@Override\r\n");
		sb.append("\tpublic String getSimpleLogInfo(" + voClassName +" vo) {\r\n");
		sb.append("\t\treturn getDefSimpleLogInfo(vo);\r\n");
		sb.append("\t}\r\n");
		sb.append("\r\n");
		sb.append("\t@Override\r\n");
		sb.append("\tpublic String getDetailLogInfo(" + voClassName +" vo) {\r\n");
		sb.append("\t\treturn getDefSimpleLogInfo(vo);\r\n");
		sb.append("\t}\r\n");
		sb.append("\r\n");
		sb.append("}");
		// getFilePath is joined without a separator, so it must end with one; with package
		// a.b.helper the file lands at that path plus a/b/helper/ plus the class name and .java.
		String filename = ccvo.getFilePath()
				+ getVoHelperPackageName(ccvo.getTableVoHelperPackageName(), tablename).replace('.', '/') 
				+ "/" + classname + ".java";
				
		File file = new File(filename);
		// An existing file is left untouched, so hand edits survive regeneration and a changed
		// template only reaches tables whose helper file is absent.
		if (!file.exists()){			
			Beans.fileUtil.writeTextFile(filename, sb.toString(), ccvo.getCharset(), false);
			System.out.println(String.format("生成表 Vo Helper 完成 %s", filename));
		}
	}

}
