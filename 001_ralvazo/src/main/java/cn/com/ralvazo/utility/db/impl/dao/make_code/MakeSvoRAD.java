/*
 * Generates per-table search Vo classes named with an SvoRAD suffix; the output matches MakeSvo's
 * except for the class name, so both can sit in the same search Vo package as separate files.
 * makeAllTable lists tables through Beans.daoUtil and calls makeOneTable for each name not
 * excluded; makeOneTable writes the file only if it does not exist yet.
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
 * 自动生成RAD用的Vo类。设置用于查询时使用的条件
 *  将一个数据表生成一个SearchVo对应的代码类
 */
public class MakeSvoRAD {


    /**
     * 生成Searchvo包名
     */
    public static IMakeCodeMakePackage makeSvoPackage = null;

    /**
     * Uses this class's makeSvoPackage hook, which is separate from MakeSvo's field of the same
     * name, so setting one does not affect the other.
     */
    private static String getSvoPackageName(String voPackageName, String tablename) {
        if (makeSvoPackage != null) {
            return makeSvoPackage.getVoPackageName(voPackageName, tablename);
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
        // Excluded names are skipped, and a null collection skips none; the first exception aborts
        // the rest of the list.
        List<String> tns = Beans.daoUtil.getAllTableName(conn, diyGetTableSql);
        for (String t : tns) {
            if (excludeTableName != null && excludeTableName.contains(t)) {
                continue;
            }
            makeOneTable(conn, t, ccvo);
        }

    }

    /**
     * 只生成一个表的
     */
    public static void makeOneTable(Connection conn, String tablename, MakeCodeConfigVo ccvo)
            throws SQLException, DaoException, IOException {

        StringBuilder sb = new StringBuilder();
        // The suffix keeps the file name distinct from MakeSvo's output, so <name>SvoRAD.java is
        // written next to <name>Svo.java.
        String classname = MakeClassCode.columnNameToFieldName(tablename, '_') + "SvoRAD";

        sb.append("package " + getSvoPackageName(ccvo.getSearchVoPackageName(), tablename) + ";\r\n");
        sb.append("import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;\r\n");
        sb.append("import java.util.Date;\r\n");
        sb.append("import static cn.com.ralvazo.utility.db.impl.dao.enums.EnumSqlOperator.*;\r\n");
        sb.append("\r\n");
        sb.append("\r\n");


        sb.append("public class " + classname + " extends AbstractSearchVo{\r\n");
        sb.append("\r\n");
        sb.append("\tpublic " + classname + "(){\r\n");
        sb.append("\t\tsetTableName(\"" + tablename + "\");\r\n");
        sb.append("\t}\r\n");
        sb.append("\r\n");
        sb.append("\r\n");
        sb.append("}");
        String filename = ccvo.getFilePath()
                + getSvoPackageName(ccvo.getSearchVoPackageName(), tablename).replace('.', '/') + "/" + classname + ".java";
        // The log text is the same as MakeSvo's, so the printed path is the only way to tell which
        // generator wrote the file.
        if (!new File(filename).exists()) {
            Beans.fileUtil.writeTextFile(filename, sb.toString(), ccvo.getCharset(), false);
            System.out.println(String.format("生成表Search Vo完成 %s", filename));
        }
    }

}
