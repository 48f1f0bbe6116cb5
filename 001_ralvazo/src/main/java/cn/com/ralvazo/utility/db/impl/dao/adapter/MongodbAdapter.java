/*
 * Translates a search vo's conditions into a MongoDB query document.
 * getSelectSqlVo(AbstractSearchVo) first drops the conditions that isCanIgnore marks as ignorable.
 * It then maps each remaining operator to a BasicDBObject entry keyed by field name, using putOper
 * to merge comparison operators on one field and keyword2Query to build like patterns. The
 * JDBC-oriented overrides inherited from BaseAdapter return null or false, or do nothing.
 */
package cn.com.ralvazo.utility.db.impl.dao.adapter;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;
import cn.com.ralvazo.utility.db.impl.dao.common.DaoException;
import cn.com.ralvazo.utility.db.impl.dao.vo.SelectConditionVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.SqlVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.TableStructVo;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class MongodbAdapter extends BaseAdapter {
    // 正则构造器，去除特殊字符后生成匹配结果。
    public static List<Pattern> keyword2Query(String keyword) {
        List<Pattern> andList = new ArrayList<Pattern>();

        String temp = keyword;
        temp = Beans.strUtil.replaceAll(temp, "[", "");
        temp = Beans.strUtil.replaceAll(temp, "]", "");
        temp = Beans.strUtil.replaceAll(temp, "\\", "");
        temp = Beans.strUtil.replaceAll(temp, ".", "");
        temp = Beans.strUtil.replaceAll(temp, "[", "");
        temp = Beans.strUtil.replaceAll(temp, "]", "");
        temp = Beans.strUtil.replaceAll(temp, "(", "");
        temp = Beans.strUtil.replaceAll(temp, ")", "");
        andList.add(Pattern.compile(Pattern.quote(temp)));

        return andList;
    }

    // 同一字段的比较条件合并到同一个条件对象中
    private static void putOper(BasicDBObject result, SelectConditionVo scvo, String oper) {
        // Merges into an existing BasicDBObject stored under the field, or else starts a new one,
        // replacing any plain value. Example: gt 5 then lt 10 on age give {age: {$gt: 5, $lt:
        // 10}}.
        Object old = result.get(scvo.getFieldName());
        BasicDBObject cond = old instanceof BasicDBObject ? (BasicDBObject) old : new BasicDBObject();
        result.put(scvo.getFieldName(), cond.append(oper, scvo.getValue()));
    }

    /**
     * Ignorable conditions are removed in a first pass, so the second pass sees only the
     * conditions for which isCanIgnore returned false.
     */
    public BasicDBObject getSelectSqlVo(AbstractSearchVo selector) throws InstantiationException,
            IllegalAccessException {
        BasicDBObject result = new BasicDBObject();
        List<SelectConditionVo> scdata = selector.getSearch();
        List<SelectConditionVo> dealData = new ArrayList<SelectConditionVo>();

        for (int i = 0; i < scdata.size(); i++) {
            SelectConditionVo scvo = scdata.get(i);
            if (isCanIgnore(selector, scvo) == true) {
                // 如果筛选为true，说明忽略。
            } else {
                dealData.add(scvo);
            }
        }

        // Each condition is stored under its field name: gt, gteq, lt, lteq and neq on one field
        // merge into one condition, other operators replace an earlier condition on the same field.
        for (int i = 0; i < dealData.size(); i++) {
            SelectConditionVo scvo = dealData.get(i);
            switch (scvo.getSqlOper()) {
                case like: // like匹配
                    // $all with the single pattern from keyword2Query matches when the field
                    // value, or an element of an array field, contains the keyword text anywhere.
                    result.put(scvo.getFieldName(),
                            new BasicDBObject("$all", keyword2Query(scvo.getValue().toString()).toArray()));

                    break;

                case eq:
                    result.put(scvo.getFieldName(), scvo.getValue());
                    break;
                case neq:

                    putOper(result, scvo, "$ne");
                    break;
                case gt:

                    putOper(result, scvo, "$gt");
                    break;
                case gteq:

                    putOper(result, scvo, "$gte");
                    break;
                case lt:

                    putOper(result, scvo, "$lt");
                    break;
                case lteq:
                    putOper(result, scvo, "$lte");
                    break;
                case in:
                    Object value = scvo.getValue();
                    // A List is converted to an array and an array is passed through as is; any
                    // other value type is rejected with IllegalArgumentException.
                    if (value instanceof java.util.List) {
                        List temp = ((List) value);
                        result.put(scvo.getFieldName(), new BasicDBObject("$in", temp.toArray()));
                    } else if (value.getClass().isArray()) {
                        result.put(scvo.getFieldName(), new BasicDBObject("$in", value));
                    } else if (value instanceof BasicDBList) {
                        result.put(scvo.getFieldName(), new BasicDBObject("$in", value));
                    } else {
                        throw new IllegalArgumentException(String.format("不支持对%s类型 进行 in操作", value.getClass().getName()));
                    }
                    break;
                case notIn:
                    // Same value handling as for in, but with $nin.
                    value = scvo.getValue();
                    if (value instanceof java.util.List) {
                        List temp = ((List) value);
                        result.put(scvo.getFieldName(), new BasicDBObject("$nin", temp.toArray()));
                    } else if (value.getClass().isArray()) {
                        result.put(scvo.getFieldName(), new BasicDBObject("$nin", value));
                    } else if (value instanceof BasicDBList) {
                        result.put(scvo.getFieldName(), new BasicDBObject("$nin", value));
                    } else {

                        throw new IllegalArgumentException(String.format("不支持对%s类型 进行 in操作", value.getClass().getName()));

                    }

                    break;
                case isNull:
                    // A null value matches documents where the field is null or absent, under
                    // MongoDB equality rules.
                    result.put(scvo.getFieldName(), null);
                    break;

                case isNotNull:

                    // $ne null excludes documents where the field is null or missing.
                    result.put(scvo.getFieldName(), new BasicDBObject("$ne", null));
                    break;

                // Operators without a case add nothing to the query.
                default:
                    break;
            }
        }

        return result;
    }

    /**
     * Stub overrides: for this adapter no SQL is produced, no metadata is read and table creation
     * does nothing.
     */
    @Override
    public SqlVo getCountSqlVo(Class c, AbstractSearchVo select) throws InstantiationException, IllegalAccessException,
            DaoException {
        return null;
    }

    @Override
    public SqlVo getSelectSqlVo(Class c, AbstractSearchVo select) throws InstantiationException, IllegalAccessException,
            DaoException {
        return null;
    }

    @Override
    public TableStructVo getTableStruct(Connection conn, String tablename) throws Exception {
        return null;
    }

    @Override
    public List<String> getAllTableName(Connection conn, String diySql) throws Exception {
        return null;
    }

    @Override
    public String getConnectionCharset(Connection conn) throws Exception {
        return null;
    }

    @Override
    public void createTable(Connection conn, Class<?> c) {

    }

    @Override
    public boolean tableExist(Connection conn, String tableName) {
        return false;
    }

    @Override
    public void createTable(Connection conn, Class<?> c, String tableName) throws Exception {
    }

}
