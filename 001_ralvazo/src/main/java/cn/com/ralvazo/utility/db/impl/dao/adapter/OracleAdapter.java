/*
 * Builds Oracle-specific SQL text and reads Oracle schema metadata for the DAO layer. The count
 * and select builders start from the SqlVo that the inherited selectorToWhere returns for the
 * search object. They take the table name from the search object or from the table name recorded
 * for the class, and run checkSqlInject on the pieces spliced into the text. They then store the
 * finished statement back into that same SqlVo. getTableStruct runs several data-dictionary
 * queries through the inherited query helper and assembles columns, primary key, unique keys,
 * non-unique indexes and foreign keys into one TableStructVo. The remaining methods list table
 * names, map the database character set to a Java charset name, or reject unsupported operations.
 */
package cn.com.ralvazo.utility.db.impl.dao.adapter;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.impl.EnumConnectionType;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;
import cn.com.ralvazo.utility.db.impl.dao.common.DaoException;
import cn.com.ralvazo.utility.db.impl.dao.common.VoReflectCache;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumFkConstraint;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumPagingMode;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSortAscOrDesc;
import cn.com.ralvazo.utility.db.impl.dao.util.ClassTypeUtil;
import cn.com.ralvazo.utility.db.impl.dao.vo.ColumnTypeVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.ColumnVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.OrderByVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.SqlVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.TableAkInfoVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.TableFkInfoVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.TableIndexInfoVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.TableStructVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.VoReflectVo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OracleAdapter extends BaseAdapter {

    /**
     * Maps the delete_rule text of a referential constraint to the enum. getTableStruct throws for
     * any rule missing from this map, so a newly supported rule must be added here. NO ACTION is
     * treated as restrict.
     */
    private static Map<String, EnumFkConstraint> fkMatch = new HashMap<String, EnumFkConstraint>();

    static {
        fkMatch.put("CASCADE", EnumFkConstraint.cascade);
        fkMatch.put("NO ACTION", EnumFkConstraint.restrict);
        fkMatch.put("SET NULL", EnumFkConstraint.setNull);

    }

    @Override
    public SqlVo getCountSqlVo(Class c, AbstractSearchVo select) throws InstantiationException, IllegalAccessException, DaoException {
        // The SqlVo from selectorToWhere becomes the result, so everything it already carries
        // travels with the SQL set below.
        SqlVo result = this.selectorToWhere(EnumConnectionType.oracle, c, select);
        String sql = "";
        String where = "";
        String orderby = "";
        String field = "*";
        if (Beans.strUtil.isNotEmpty(result.getWhere())) {
            where = "where " + result.getWhere();
        }
        if (Beans.strUtil.isNotEmpty(select.getFieldNames())) {
            field = select.getFieldNames();
        }
        String tablename = select.getTableName();
        // A table name set on the search object wins; otherwise the table name cached for class c
        // is used.
        if (Beans.strUtil.isEmpty(tablename)) {
            VoReflectVo vrc = VoReflectCache.get(c);
            tablename = vrc.getTableName();
        }

        this.checkSqlInject(tablename);

        sql = MessageFormat.format("select count(1) as row_count /*+ first_rows */ from {1}  {2} ", new Object[]{field, tablename, where});
        result.setSql(sql);
        return result;
    }

    @Override
    public SqlVo getSelectSqlVo(Class c, AbstractSearchVo svo) throws InstantiationException, IllegalAccessException, DaoException {
        SqlVo result = this.selectorToWhere(EnumConnectionType.oracle, c, svo);
        String sql = "";
        String where = "";
        String orderby = "";
        String field = "*";
        if (Beans.strUtil.isNotEmpty(result.getWhere())) {
            where = "where " + result.getWhere();
        }
        if (Beans.strUtil.isNotEmpty(svo.getFieldNames())) {
            field = svo.getFieldNames();
        }
        String tablename = svo.getTableName();
        if (Beans.strUtil.isEmpty(tablename)) {
            VoReflectVo vrc = VoReflectCache.get(c);
            tablename = vrc.getTableName();
            this.checkSqlInject(tablename);
        }

        this.checkSqlInject(tablename);
        this.checkSqlInject(field);

        // The paging SQL puts "row_number() ... as r" before the field list, and Oracle rejects a
        // bare * next to another select item. Each table is therefore qualified: "a,b" becomes
        // "a.*,b.*" and "t" becomes "t.*".
        if (field.equals("*")) {
            if (tablename.indexOf(",") >= 0) {
                String[] names = tablename.split(",");
                String temp = "";
                for (int i = 0; i < names.length; i++) {
                    temp += names[i] + ".*";
                    if (i + 1 < names.length) {
                        temp += ",";
                    }
                }
                field = temp;
            } else {
                field = tablename + ".*";
            }
        }

        // A non-empty order-field list takes precedence over the raw orderby string. For example,
        // [(name, no direction), (id, desc)] yields " name asc,id desc", using each direction's
        // toString.
        if (svo.getOrderFields().size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(" ");
            for (int i = 0; i < svo.getOrderFields().size(); i++) {
                OrderByVo obvo = (OrderByVo) svo.getOrderFields().get(i);
                // An entry with an empty field name aborts the whole build with a DaoException.
                if (Beans.strUtil.isEmpty(obvo.getFieldName())) {
                    throw new DaoException("\u6392\u5e8f\u5b57\u6bb5\u4e0d\u80fd\u4e3a\u7a7a\u3002");
                }
                // 支持按多个字段排序
                if (obvo.getSortDirection() == null) {
                    // The default is written back into the caller's OrderByVo, so it is still set
                    // after this call returns.
                    obvo.setSortDirection(EnumSortAscOrDesc.asc);
                }
                sb.append(obvo.getFieldName());
                sb.append(" ");
                sb.append(obvo.getSortDirection().toString());
                if (i + 1 < svo.getOrderFields().size()) {
                    sb.append(",");
                }
            }
            orderby = sb.toString();

        } else if (Beans.strUtil.isNotEmpty(svo.getOrderby())) {
            orderby = " " + svo.getOrderby();
        }

        // The check runs on the assembled clause, so it covers both the list-built order and the
        // caller-supplied orderby string.
        this.checkSqlInject(orderby);

        if (svo.isNeedPaging()) {
            // row_number() over (...) needs an order; without one the rows keep the order read.
            if (Beans.strUtil.isEmpty(orderby)) {
                orderby = " rownum";
            }
            // The page number is turned into an inclusive range of r. For pageNo 3 and pageSize 10
            // this is r >= 21 and r <= 30. For pageNo 1 the range is 1..pageSize, which the
            // general formula also gives.
            if (svo.getPagingMode() == EnumPagingMode.pageNoPageSize) {
                // {4,number,0} formats the bounds as plain integers without grouping separators,
                // so 1000 appears as 1000 and not 1,000.
                sql = MessageFormat.format("select * from " +
                        "( select    row_number() over (order by {0} ) as r ," +
                        " {1}  from {2}   {3}" +
                        ") where r >= {4,number,0} and r<={5,number,0}",
                        orderby, field, tablename, where,
                        (1 == svo.getPageNo() ? 1 : (svo.getPageNo() - 1) * svo.getPageSize() + 1),
                        (1 == svo.getPageNo() ? svo.getPageSize() : svo.getPageNo() * svo.getPageSize())
                );
            } else {
                // In the other paging mode, getRowStart and getRowEnd are used directly as
                // inclusive bounds on r.
                sql = MessageFormat.format("select * from " +
                        "( select    row_number() over (order by {0} ) as r ," +
                        " {1}  from {2}   {3}" +
                        ") where r >= {4,number,0} and r<={5,number,0}",
                        orderby, field, tablename, where,
                        svo.getRowStart(), svo.getRowEnd()
                );

            }
        } else {
            // orderby starts with a space, so this yields e.g. "order by  name asc".
            if (Beans.strUtil.isNotEmpty(orderby)) {
                sql = MessageFormat.format("select {0} from {1}  {2} order by {3}", field, tablename, where, orderby);
            } else {
                sql = MessageFormat.format("select {0} from {1}  {2}", field, tablename, where);
            }
        }

        result.setSql(sql);
        return result;
    }

    /**
     * @see BaseAdapter#getTableStruct(java.sql.Connection, java.lang.String)
     */
    @Override
    public TableStructVo getTableStruct(Connection conn, String tablename) throws Exception {
        TableStructVo result = new TableStructVo();
        String sql1 = "select * from user_tab_columns where Table_Name=?";
        String sql2 = "select col.COLUMN_NAME\n" + "  from user_constraints con, user_cons_columns col\n" + " where con.constraint_name = col.constraint_name\n" + "   and con.constraint_type = 'P'\n" + "   and col.table_name = ?";
        // 唯一键信息
        String akSql = "SELECT A.*,B.constraint_type\n"
                + "FROM USER_CONS_COLUMNS A LEFT JOIN USER_CONSTRAINTS B ON A.constraint_name=B.constraint_name\n"
                + "WHERE constraint_type='U'  and b.constraint_name not like 'BIN$%' and a.table_name=? order by a.constraint_name";

        // 索引信息
        String indexSql = "select a.index_name,\n" + "a.column_name,\n" + "a.column_position,\n" + "b.uniqueness\n" + "from user_ind_columns a, user_indexes b\n" + "where a.index_name = b.index_name\n"
                + "and b.uniqueness = 'NONUNIQUE' and b.index_type='NORMAL'\n" + "and a.table_name = ?";
        // Unquoted names are stored upper-case in the dictionary views, so every lookup
        // upper-cases the name, while setTableName below keeps the name exactly as passed.
        List<Map> fields = this.query(conn, Map.class, sql1, tablename.toUpperCase());
        List<Map> keys = this.query(conn, Map.class, sql2, tablename.toUpperCase());
        List<Map> aks = this.query(conn, Map.class, akSql, tablename.toUpperCase());

        List<Map> indexs = this.query(conn, Map.class, indexSql, tablename.toUpperCase());

        // Primary-key column names are kept as the dictionary returns them. For that reason the
        // membership test below uses columnName before it is lower-cased.
        Set<String> pri = new HashSet<String>();
        for (Map map : keys) {
            pri.add((String) map.get("column_name"));
        }

        result.setTableName(tablename);

        for (Map map : fields) {
            ColumnVo cvo = new ColumnVo();
            String columnName = (String) map.get("column_name");
            String dataType = (String) map.get("data_type");
            // Null precision or scale, which the dictionary gives for e.g. character columns, is
            // left as 0.
            int dataPrecision = 0;
            if (map.get("data_precision") != null) {
                dataPrecision = ((Long) map.get("data_precision")).intValue(); // 精度总位数
            }
            int dataScale = 0;
            if (map.get("data_scale") != null) {
                dataScale = ((Long) map.get("data_scale")).intValue(); // 精度小数位
            }

            cvo.setName(columnName.toLowerCase());
            ColumnTypeVo type = ClassTypeUtil.getOracleValueType(columnName, dataType, dataPrecision, dataScale);
            cvo.setPrecision(dataPrecision);
            cvo.setScale(dataScale);

            // For VARCHAR2 the precision is replaced by the declared length, so VARCHAR2(50) gets
            // precision 50.
            if (dataType.equalsIgnoreCase("varchar2")) {
                cvo.setPrecision(((Long) map.get("data_length")).intValue());
            }

            cvo.setDataType(ClassTypeUtil.javaTypeToFieldType(type.getClassFullName()));
            if (pri.contains(columnName)) {

                cvo.setPk(true);
            }

            cvo.setColumnType(type);
            // Only a nullable value of "Y" (any case) marks the column as nullable; any other
            // value means not null.
            cvo.setCanNull("Y".equalsIgnoreCase((String) map.get("nullable")));
            cvo.setDefValue(ClassTypeUtil.getOracleDefValue(cvo.getDataType(), (String) map.get("data_default")));

            result.getColumns().add(cvo);
        }

        List<TableAkInfoVo> akList = new ArrayList<TableAkInfoVo>();
        // Rows are merged while their constraint name matches the current entry. This relies on
        // akSql ordering by constraint_name. Rows (UK_A,c1),(UK_A,c2),(UK_B,c3) give two entries:
        // UK_A with [c1,c2] and UK_B with [c3].
        TableAkInfoVo akInfoVo = new TableAkInfoVo();
        for (int i = 0; i < aks.size(); i++) {
            Map map = aks.get(i);
            String akname = (String) map.get("constraint_name");
            if (akInfoVo.getAkName().equals(akname)) {
                akInfoVo.getColumns().add((String) map.get("column_name"));
            } else {
                akInfoVo = new TableAkInfoVo();
                akInfoVo.setAkName(akname);
                akInfoVo.getColumns().add((String) map.get("column_name"));
                akList.add(akInfoVo);
            }

        }
        result.setTableAks(akList);

        List<TableIndexInfoVo> indexList = new ArrayList<TableIndexInfoVo>();
        // Indexes are grouped the same way, but only adjacent rows with the same index_name are
        // merged. Columns are added in the order the rows arrive.
        TableIndexInfoVo indexInfoVo = new TableIndexInfoVo();
        for (int i = 0; i < indexs.size(); i++) {
            Map map = indexs.get(i);
            String inname = (String) map.get("index_name");
            if (indexInfoVo.getIndexName().equals(inname)) {
                indexInfoVo.getColumns().add((String) map.get("column_name"));
            } else {
                indexInfoVo = new TableIndexInfoVo();
                indexInfoVo.setIndexName(inname);
                indexInfoVo.getColumns().add((String) map.get("column_name"));
                indexList.add(indexInfoVo);
            }

        }
        result.setTableIndexs(indexList);

        String findFk = "select * from user_constraints t where table_name = ? and t.CONSTRAINT_TYPE='R' and t.constraint_name not like 'BIN$%'";
        String findFkColumns = "select * from user_cons_columns cl where cl.constraint_name = ?";
        List<Map> fks = this.query(conn, Map.class, findFk, tablename.toUpperCase());
        for (Map fk : fks) {
            TableFkInfoVo fkvo = new TableFkInfoVo();
            String fkName = (String) fk.get("constraint_name");
            String rfkName = (String) fk.get("r_constraint_name");
            String deleteRule = (String) fk.get("delete_rule");
            // Child columns come from the foreign key's own constraint. Parent columns come from
            // the constraint it references through r_constraint_name.
            List<Map> childCols = this.query(conn, Map.class, findFkColumns, fkName.toUpperCase());
            List<Map> parentCols = this.query(conn, Map.class, findFkColumns, rfkName.toUpperCase());

            fkvo.setFkName(fkName);

            if (fkMatch.containsKey(deleteRule)) {
                // 识别级联的三种模式
                fkvo.setDeleteConstraint(fkMatch.get(deleteRule));
            } else {
                // 识别级联处理失败
                throw new DaoException("\u65e0\u6cd5\u8bc6\u522b\u7684\u5220\u9664\u65f6\u5916\u952e\u5904\u7406\u65b9\u5f0f\uff0c\u8868\u540d%s \u5916\u952e\u540d%s", tablename, fkName);
            }
            // A foreign key whose child or parent column lookup returns no rows aborts the whole
            // structure read with a DaoException.
            if (childCols.isEmpty()) {
                throw new DaoException("\u8868 %s \u5916\u952e %s \u672a\u5305\u542b\u5b57\u6bb5", tablename, fkName);
            }

            if (parentCols.isEmpty()) {
                throw new DaoException("\u8868 %s \u5916\u952e %s \u7684\u4e3b\u8868\u952e %s\uff0c\u672a\u5305\u542b\u5b57\u6bb5", tablename, fkName, rfkName);
            }
            List<String> childColumns = new ArrayList<String>();
            for (Map childCol : childCols) {
                childColumns.add((String) childCol.get("column_name"));

            }
            fkvo.setChildColumns(childColumns);
            List<String> parentColumns = new ArrayList<String>();
            for (Map parentCol : parentCols) {
                parentColumns.add((String) parentCol.get("column_name"));

            }
            fkvo.setParentColumns(parentColumns);
            // All rows of one constraint belong to one table, so the parent table name is read
            // from the first parent column row.
            fkvo.setParentTableName((String) parentCols.get(0).get("table_name"));
            fkvo.setChildTableName(tablename);

            result.getTableFks().add(fkvo);
        }
        return result;
    }

    @Override
    public List<String> getAllTableName(Connection conn, String diySql) throws Exception {

        List<String> result = new ArrayList<String>();
        PreparedStatement pst = null;
        // By default this lists the tables of the connected user. A non-empty diySql replaces the
        // query entirely, and only its first column is read.
        String sql = "SELECT table_name FROM USER_TABLES";

        if (Beans.strUtil.isNotEmpty(diySql)) {
            sql = diySql;
        }

        pst = conn.prepareStatement(sql);
        ResultSet rs = null;
        try {
            rs = pst.executeQuery();
            while (rs.next()) {
                String t = rs.getString(1);
                // Names are lower-cased, matching the lower-cased column names produced by
                // getTableStruct.
                result.add(t.toLowerCase());
            }
        } finally {
            // Closing in finally releases the result set and statement even when reading a row
            // throws.
            Beans.dbUtil.close(rs);
            Beans.dbUtil.close(pst);
        }

        return result;
    }

    @Override
    public String getConnectionCharset(Connection conn) throws Exception {
        // Exactly one row is accepted. Zero rows, more than one row, or a null value each end in a
        // DaoException.
        List<Map> data = query(conn, Map.class, "select * from nls_database_parameters where parameter ='NLS_CHARACTERSET'");
        if (data.size() == 1) {
            Map map = data.get(0);
            if (map.get("value") != null) {
                String charset = (String) map.get("value");
                // oracle 中实际上有多种UTF-8编码的不同名称，这里统一处理了即可
                // oracle中GBK的编码是ZHS16GBK
                if (charset.equalsIgnoreCase("ZHS16GBK")) {
                    return "GBK";
                } else if (charset.equalsIgnoreCase("AL32UTF8")) {
                    return "UTF-8";
                } else if (charset.equalsIgnoreCase("UTF8")) {
                    return "UTF-8";
                } else {
                    throw new DaoException("\u4ecedburl={1}\u7684\u8fde\u63a5\u4e2d\u83b7\u53d6\u5230\u7684\u6570\u636e\u5e93\u7f16\u7801 {2} \u65e0\u6cd5\u8bc6\u522b\u3002", conn.getMetaData().getURL(), charset);
                }

            } else {
                throw new DaoException("\u4ecedburl={1}\u7684\u8fde\u63a5\u4e2d\u83b7\u53d6\u5230\u7684\u6570\u636e\u5e93\u7f16\u7801\u4e3a\u7a7a\u65e0\u6cd5\u5904\u7406\u3002", conn.getMetaData().getURL());
            }
        } else if (data.size() <= 0) {
            throw new DaoException("\u65e0\u6cd5\u4ecedburl={1}\u7684\u8fde\u63a5\u4e2d\u83b7\u53d6\u5230\u6570\u636e\u5e93\u7684\u7f16\u7801\u3002", conn.getMetaData().getURL());
        } else {
            throw new DaoException("\u4ecedburl={1}\u7684\u8fde\u63a5\u4e2d\u83b7\u53d6\u5230\u4e86\u591a\u4e2a\u6570\u636e\u5e93\u7684\u7f16\u7801\u65e0\u6cd5\u5904\u7406\u3002", conn.getMetaData().getURL());
        }
    }

    @Override
    public void createTable(Connection conn, Class<?> c) throws Exception {
        // Always throws, so creating a table from a VO class is not available through this
        // adapter.
        throw new DaoException("\u4e0d\u652f\u6301\u5c06vo\u521b\u5efa\u81f3oracle\u7684\u6570\u636e\u5e93");
    }

    @Override
    public boolean tableExist(Connection conn, String tableName) throws Exception {

        // Always throws, so callers cannot test for a table's existence through this adapter.
        throw new DaoException("oracle\u4e2d\u4e0d\u652f\u6301\u6b64\u65b9\u6cd5");
    }

    @Override
    public void createTable(Connection conn, Class<?> c, String tableName) throws Exception {
    }

}
