/*
 * Generates one CacheDao source file per database table by building Java text in a StringBuilder
 * and writing it under the configured file path. makeAllTable fetches table names through
 * Beans.daoUtil and calls makeOneTable for each name not excluded. The generated class extends
 * AbstractSuperCacheDao and gets its SuperDao either by Spring injection or by constructing the
 * Dao class, so it relies on MakeDao for that class's name and package. The static hooks are read
 * on every call, so they must be set before generation starts.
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

/**
 * 自动生成缓存dao类
 *  将一个数据表生成一个CacheDao对应的代码类
 */
public class MakeCacheDao {


    /**
     * 生成CacheDao包名
     */
    public static IMakeCodeMakePackage makeCacheDaoPackage = null;

    /**
     * 获取超类名
     */
    public static IMakeCodeGetSuperDao makeSuperCacheDaoName = null;

    /**
     * 生成抽象类实现
     */
    public static boolean makeAbstractImpl = true;
    /**
     * Lets the makeCacheDaoPackage hook choose a package per table; with no hook the passed
     * package is used unchanged. The same method is applied to the search and table Vo packages in
     * the generated imports.
     */
    private static String getCacheDaoPackageName(String voPackageName, String tablename) {
        if (makeCacheDaoPackage != null) {
            return makeCacheDaoPackage.getVoPackageName(voPackageName, tablename);
        } else {
            return voPackageName;
        }
    }
    /**
     * 根据Connect自动为所有的表在配置的文件路径下生成CacheDao类
     * @param conn
     * @param ccvo
     * @param excludeTableName
     * @throws Exception
     */
    public static void makeAllTable(Connection conn, MakeCodeConfigVo ccvo, Collection<String> excludeTableName,
                                    String diyGetTableSql) throws Exception {
        // Each name not found in excludeTableName is generated, and a null collection excludes
        // nothing. An exception from makeOneTable ends the loop, and files already written stay in
        // place.
        List<String> tns = Beans.daoUtil.getAllTableName(conn, diyGetTableSql);
        for (String t : tns) {
            if (excludeTableName != null && excludeTableName.contains(t)) {
                continue;
            }
            makeOneTable(conn, t, ccvo);
        }

    }

    /**
     * 根据表名自动为该表在配置的文件路径下生成CacheDao类，文件已存在时不覆盖
     * @param conn
     * @param tablename
     * @param ccvo
     */
    public static void makeOneTable(Connection conn, String tablename, MakeCodeConfigVo ccvo)
            throws SQLException, DaoException, IOException {

        StringBuilder sb = new StringBuilder();
        String classname = MakeClassCode.columnNameToFieldName(tablename, '_') + "CacheDao";
        // The Vo name is the generic type argument of the generated class, so it depends on the Vo
        // class being named with the same table-name conversion plus "Vo".
        String voClassname = MakeClassCode.columnNameToFieldName(tablename, '_') + "Vo";
        String svoClassname= MakeClassCode.columnNameToFieldName(tablename, '_') + "Svo";

        String superDaoName = "SuperDao";
        if (makeSuperCacheDaoName != null) {
            superDaoName = makeSuperCacheDaoName.getSuperDaoName(tablename);
        }


        sb.append("package " + getCacheDaoPackageName(ccvo.getCacheDaoPackageName(), tablename) + ";\r\n");
        sb.append("import java.sql.Connection;\r\n");
        // The Dao import uses MakeDao's package hook and class name, so it points at the Dao that
        // MakeDao writes for the same table and configuration.
        sb.append("import " + MakeDao.getDaoPackageName(ccvo.getDaoPackageName(), tablename) + "."+MakeDao.getClassName(tablename)+";\r\n");
        sb.append("import cn.com.ralvazo.utility.db.impl.SuperDao;\r\n");
        sb.append("import cn.com.ralvazo.utility.db.impl.dao.cache.AbstractSuperCacheDao;\r\n");
        sb.append("import java.io.*;\r\n");
        sb.append("import java.sql.*;\r\n");
        sb.append("import " + getCacheDaoPackageName(ccvo.getSearchVoPackageName(), tablename) + ".*;\r\n");
        sb.append("import " + getCacheDaoPackageName(ccvo.getTableVoPackageName(), tablename) + ".*;\r\n");
        sb.append("import java.util.Date;\r\n");
        sb.append("\r\n");
        sb.append("\r\n");
        // The Spring imports are added after the other imports, and @Repository sits directly
        // above the class line.
        if(ccvo.isHasSpringAnnotation()) {
            sb.append("import org.springframework.stereotype.Repository;\r\n");
            sb.append("import javax.annotation.Resource;\r\n");
            sb.append("@Repository\r\n");
        }
        sb.append("public class " + classname + " extends AbstractSuperCacheDao<" + voClassname + ">{\r\n");
        sb.append("\r\n");
        sb.append("\tpublic " + classname + "(){\r\n");
        sb.append("\r\n");
        sb.append("\t}\r\n");
        // With Spring annotations the Dao is injected through a @Resource setter and returned from
        // getSuperDao; without them, getSuperDao constructs a new Dao on each call.
        if(ccvo.isHasSpringAnnotation()) {
            sb.append("\tprivate "+MakeDao.getClassName(tablename)+" dao;\r\n");
            sb.append("\t@Resource\r\n");
            sb.append("\tpublic void setDao("+MakeDao.getClassName(tablename)+" dao) {\r\n");
            sb.append("\t\tthis.dao = dao;\r\n");
            sb.append("\t}\r\n");
            sb.append("\t@Override\r\n");
            sb.append("\tpublic SuperDao<" + voClassname + "> getSuperDao()  {\r\n");
            sb.append("\t\treturn dao;");
            sb.append("\r\n");
            sb.append("\t}\r\n");
        } else {
            sb.append("\r\n");
            sb.append("\t@Override\r\n");
            sb.append("\tpublic SuperDao<" + voClassname + "> getSuperDao()  {\r\n");
            sb.append("\t\treturn new "+MakeDao.getClassName(tablename)+"();");
            sb.append("\r\n");
            sb.append("\t}\r\n");
        }
        sb.append("\r\n");
        sb.append("}");
        sb.append("\r\n");
        // The path is getFilePath plus the package with dots turned into slashes; with filePath
        // "src/" and package "a.b" the file is src/a/b/<name>CacheDao.java, so filePath needs its
        // own trailing separator.
        String filename = ccvo.getFilePath() + getCacheDaoPackageName(ccvo.getCacheDaoPackageName(), tablename)
                .replace('.', '/') + "/" + classname + ".java";
        // An existing file is never overwritten, and the console message is printed only when a
        // file is written.
        if (!new File(filename).exists()) {
            Beans.fileUtil.writeTextFile(filename, sb.toString(), ccvo.getCharset(), false);
            System.out.println(String.format("生成表 CacheDao 完成 %s", filename));
        }
    }

}
