/*
 * Generates one Dao source file per database table, extending SuperDao or a class named by the
 * makeSuperDaoName hook, and writes it under the configured path unless the file already exists.
 * makeAllTable walks the table list from Beans.daoUtil and calls makeOneTable for each table.
 * getDaoPackageName and getClassName are public so that the cache Dao generator can build the same
 * package and class name when it imports this Dao. The static hooks and the flag are read on every
 * call.
 */
package cn.com.ralvazo.utility.db.impl.dao.make_code;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.impl.dao.common.DaoException;
import cn.com.ralvazo.utility.db.impl.dao.common.NameUtil;
import cn.com.ralvazo.utility.db.impl.dao.vo.MakeCodeConfigVo;
import cn.com.ralvazo.utility.str.impl.MakeClassCode;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

/**
 * 自动生成Dao类
 *  将一个数据表生成一个Dao对应的代码类
 */
public class MakeDao {


    /**
     * 生成DAO包名
     */
    public static IMakeCodeMakePackage makeDaoPackage = null;

    /**
     * 获取超类名
     */
    public static IMakeCodeGetSuperDao makeSuperDaoName = null;

    /**
     * 生成抽象类实现
     */
    public static boolean makeAbstractImpl = true;
    /**
     * Returns the hook's package for the table when makeDaoPackage is set, and otherwise the given
     * package; the Dao's own package and its Vo imports both pass through it.
     */
    public static String getDaoPackageName(String voPackageName, String tablename) {
        if (makeDaoPackage != null) {
            return makeDaoPackage.getVoPackageName(voPackageName, tablename);
        } else {
            return voPackageName;
        }
    }

    /**
     * 生成所有表的
     * excludeTableName：表示要排除的表名字
     */
    public static void makeAllTable(Connection conn, MakeCodeConfigVo ccvo, Collection<String> excludeTableName,
                                    String diyGetTableSql) throws Exception {
        // Tables in excludeTableName are skipped, and a null collection skips none; the first
        // exception stops the remaining tables.
        List<String> tns = Beans.daoUtil.getAllTableName(conn, diyGetTableSql);
        for (String t : tns) {
            if (excludeTableName != null && excludeTableName.contains(t)) {
                continue;
            }
            makeOneTable(conn, t, ccvo);
        }
    }

    /**
     * 获取Dao的类名字
     */
    public static String getClassName(String tablename) {
        // Used both for the generated class name and for MakeCacheDao's import and field type, so
        // a change here changes both outputs.
        return MakeClassCode.columnNameToFieldName(tablename, '_') + "Dao";
    }

    /**
     * 只生成一个表的
     */
    public static void makeOneTable(Connection conn, String tablename, MakeCodeConfigVo ccvo)
            throws SQLException, DaoException, IOException {

        StringBuilder sb = new StringBuilder();
        String classname = getClassName(tablename);
        String voClassname = MakeClassCode.columnNameToFieldName(tablename, '_') + "Vo";
        String superDaoName = "SuperDao";
        if (makeSuperDaoName != null) {
            superDaoName = makeSuperDaoName.getSuperDaoName(tablename);
        }

        sb.append("package " + getDaoPackageName(ccvo.getDaoPackageName(), tablename) + ";\r\n");
        sb.append("import java.sql.Connection;\r\n");
        // The hook's return value goes straight into an import statement, so it must be a fully
        // qualified class name; the extends clause then uses the name that
        // NameUtil.getClassSingleName derives from it, with the Vo as the generic argument.
        if (makeSuperDaoName == null) {
            sb.append("import cn.com.ralvazo.utility.db.impl.SuperDao;\r\n");
        } else {
            sb.append("import " + superDaoName + ";\r\n");
        }
        sb.append("import java.io.*;\r\n");
        sb.append("import java.sql.*;\r\n");
        sb.append("import " + getDaoPackageName(ccvo.getSearchVoPackageName(), tablename) + ".*;\r\n");
        sb.append("import " + getDaoPackageName(ccvo.getTableVoPackageName(), tablename) + ".*;\r\n");
        sb.append("import java.util.Date;\r\n");
        sb.append("\r\n");
        sb.append("\r\n");
        if(ccvo.isHasSpringAnnotation()) {
            sb.append("import org.springframework.stereotype.Repository;\r\n");
            sb.append("@Repository\r\n");
        }
        if (makeSuperDaoName == null) {
            sb.append("public class " + classname + " extends SuperDao<" + voClassname + ">{\r\n");
        } else {
            sb.append("public class " + classname + " extends " + NameUtil.getClassSingleName(superDaoName) + "<" + voClassname + ">{\r\n");
        }
        sb.append("\r\n");
        sb.append("\tpublic " + classname + "(){\r\n");
        sb.append("\r\n");
        sb.append("\t}\r\n");
        sb.append("\r\n");
        // When makeAbstractImpl is true, the class gets an empty freeConnection and a
        // getConnection that returns null, as override stubs.
        if (makeAbstractImpl) {
            sb.append("\t@Override\r\n");
            sb.append("\tpublic void freeConnection(Connection conn)  {\r\n");
            sb.append("\r\n");
            sb.append("\t}\r\n");
            sb.append("\r\n");
            sb.append("\t@Override\r\n");
            sb.append("\tpublic Connection getConnection()  throws SQLException {\r\n");
            sb.append("\t\treturn null;\r\n");
            sb.append("\t}\r\n");
        }
        sb.append("\r\n");
        sb.append("}");
        sb.append("\r\n");
        // The path is getFilePath followed by the package as folders, so "src/" and "a.b" give
        // src/a/b/<name>Dao.java; an existing file is left untouched and nothing is printed.
        String filename = ccvo.getFilePath()
                + getDaoPackageName(ccvo.getDaoPackageName(), tablename).replace('.', '/') + "/" + classname + ".java";
        if (!new File(filename).exists()) {
            Beans.fileUtil.writeTextFile(filename, sb.toString(), ccvo.getCharset(), false);
            System.out.println(String.format("生成表 Dao 完成 %s", filename));
        }
    }

}
