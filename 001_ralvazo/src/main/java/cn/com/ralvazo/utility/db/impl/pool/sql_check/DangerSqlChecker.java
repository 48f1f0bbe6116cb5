/*
 * Guards a statement before it runs: SELECTs are scanned for configured forbidden substrings,
 * TRUNCATE and DROP are refused, and a DELETE or UPDATE on a mapped table must have a WHERE
 * clause. That clause must either pin every primary key column with "=" or match one of the
 * table's configured column rules. check() drives the flow, and initCheckData parses the SQL
 * through a parse cache shared by all instances. parse and addField walk the AND-only WHERE tree
 * into curColumns and curPks, then checkPk and checkOneMustUseColumns judge them. Every failure
 * goes through throwSqlException, which logs and throws SQLException.
 */
package cn.com.ralvazo.utility.db.impl.pool.sql_check;

import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.db.config.ConfigDaoConst;
import cn.com.ralvazo.utility.db.impl.dao.common.DaoException;
import cn.com.ralvazo.utility.db.impl.dao.common.VoReflectCache;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSqlCheckPKCheckResult;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSqlCheckerOpType;
import cn.com.ralvazo.utility.db.impl.dao.vo.VoReflectVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.table_config.TableConfigVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.table_config.sql_checker.SqlCheckerColumnConfigVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.table_config.sql_checker.SqlCheckerMustUseColumns;
import cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.table_config.sql_checker.SqlCheckerSqlModeConfigVo;
import cn.com.ralvazo.utility.util.java_util.FIFOLinkedHashMap;

import java.io.StringReader;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.expression.operators.relational.Between;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.operators.relational.ExistsExpression;
import net.sf.jsqlparser.expression.operators.relational.GreaterThan;
import net.sf.jsqlparser.expression.operators.relational.GreaterThanEquals;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.expression.operators.relational.IsNullExpression;
import net.sf.jsqlparser.expression.operators.relational.LikeExpression;
import net.sf.jsqlparser.expression.operators.relational.MinorThan;
import net.sf.jsqlparser.expression.operators.relational.MinorThanEquals;
import net.sf.jsqlparser.parser.CCJSqlParserManager;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.drop.Drop;
import net.sf.jsqlparser.statement.truncate.Truncate;
import net.sf.jsqlparser.statement.update.Update;

public class DangerSqlChecker {

    private static SysLogger logger = SysLogger.getLogger(DangerSqlChecker.class);

    /**
     * SQL text given to the constructor; it is both parsed and echoed in every error message.
     */
    private String sql = "";
    /**
     * Every column seen in the WHERE clause, keyed by lowercased name; a column compared twice
     * keeps only its last operator, e.g. "id > 1 and id < 9" leaves id with {lt}.
     */
    private SqlCheckerMustUseColumns curColumns = new SqlCheckerMustUseColumns();

    /**
     * Parsed statements keyed by the exact SQL text and shared by every instance, so a repeated
     * string is parsed only once.
     */
    private static FIFOLinkedHashMap<String, Statement> sqlCache = new FIFOLinkedHashMap<String, Statement>(10000);

    public DangerSqlChecker(String _sql) {
        this.sql = _sql;
    }

    /**
     * One parser per checker, used only when the cache has no entry for the SQL.
     */
    private CCJSqlParserManager parserManager = new CCJSqlParserManager();

    private String tablename;
    private Statement st;
    private TableConfigVo tconfig;
    private VoReflectVo tableMappingInfo;
    /**
     * Rule set for the statement kind; stays this empty default unless initCheckData gets far
     * enough to pick the delete or update config.
     */
    private SqlCheckerSqlModeConfigVo smc = new SqlCheckerSqlModeConfigVo();

    /**
     * On a syntax error it prints the SQL to standard output and rethrows as SQLException without
     * caching, so the same bad SQL is parsed again on every call.
     */
    private Statement getSQLStatement(String sql) throws SQLException {
        Statement st = null;
        if (sqlCache.containsKey(sql)) {
            st = sqlCache.get(sql);
        } else {
            try {
                st = parserManager.parse(new StringReader(sql));
            } catch (JSQLParserException e) {
                System.out.println(sql);
                throw new SQLException(e);
            }
            sqlCache.put(sql, st);
        }

        return st;
    }

    /**
     * Fills st, tablename, tableMappingInfo, tconfig and smc, and collects the WHERE columns; an
     * early return leaves later fields unset, and a table missing from the mapping leaves
     * tableMappingInfo null, which check() treats as nothing to check.
     */
    private void initCheckData() throws SQLException {
        st = getSQLStatement(sql);
        tablename = "";
        Expression exp = null;

        if (st instanceof Delete) {
            Delete delSt = (Delete) st;
            Table table = delSt.getTable();
            tablename = table.getName();
            exp = delSt.getWhere();
        } else if (st instanceof Update) {
            Update updateSt = (Update) st;
            Table table = updateSt.getTable();
            tablename = table.getName();
            exp = updateSt.getWhere();
        } else if (st instanceof Truncate) {
            // throwSqlException never returns, so these branches end the method with an exception.
            throwSqlException("不允许执行Truncate命令！");
        } else if (st instanceof Drop) {
            throwSqlException("不允许执行Drop命令！");
        } else {
            // Parsed statements of any other kind need no checks here.
            return;
        }

        // Lookup uses the table name exactly as written in the SQL.
        if (!VoReflectCache.tableMappingContainsTableName(tablename)) {
            return;
        }

        try {
            tableMappingInfo = VoReflectCache.getByTableName(tablename);
        } catch (DaoException e) {
            throw new SQLException(e);
        }

        //检查表配置文件 begin
        tconfig = VoReflectCache.getDaoConfig().getTableConfig().get(tablename);
        // A mapped table with no config entry gets a default with checking on.
        if (tconfig == null) {
            tconfig = new TableConfigVo();
            tconfig.setUseSqlChecker(true);
        }

        //未启用sql检查
        if (!tconfig.isUseSqlChecker()) {
            return;
        }

        //sql检查不允许执行没有条件的delete update
        if (exp == null) {
            // exp is the WHERE expression; null means the statement touches every row.
            throwSqlException("执行删除或更新操作时，必须带条件！");
        }
        if (st instanceof Delete) {
            smc = tconfig.getSqlChecker().getDeleteConfig();
        } else if (st instanceof Update) {
            smc = tconfig.getSqlChecker().getUpdateConfig();
        }

        //解析sql where语句 begin
        try {
            // Fills curColumns and curPks, and may itself throw for OR, NOT IN, EXISTS and other
            // refused forms.
            parse(tablename, exp, smc);
        } catch (DaoException e) {
            throw new SQLException(e);
        }
        //解析sql where语句 end
    }

    //检查needCheckColumn中的字段是否可以符合规则计算的字段配置
    private boolean checkOneMustUseColumns(SqlCheckerMustUseColumns ruleColumnDefine,
                                           SqlCheckerMustUseColumns needCheckColumn) {
        // Passes when needCheckColumn has every rule column (extra columns are allowed) and each
        // such column's operators are a subset of the rule's allowed set. Example: rule
        // {status:{eq,in}} against {status:{eq}, name:{like}} gives true; a rule with no columns
        // passes any input.
        boolean checkOk = false;

        //检查必须字段
        Set<String> ruleField = ruleColumnDefine.getMustUseColumns().keySet();

        Set<String> curField = needCheckColumn.getMustUseColumns().keySet();

        if (!curField.containsAll(ruleField)) {
            //needCheckColumn 没有包含所有的规则字段配置
            checkOk = false;
            return checkOk;
        }

        checkOk = true;

        Set<String> ruleColumnNames = ruleColumnDefine.getMustUseColumns().keySet();
        for (String ruleColumnName : ruleColumnNames) {
            SqlCheckerColumnConfigVo rules = ruleColumnDefine.getMustUseColumns().get(ruleColumnName);

            //使用的操作和限定的操作相比较
            Set<EnumSqlCheckerOpType> curOpType = needCheckColumn.getMustUseColumns().get(ruleColumnName).getOperTypes();
            // This get cannot return null, because the containsAll test above already guaranteed
            // the key.
            if (!rules.getOperTypes().containsAll(curOpType)) {
                //curOpType 不是 rules 的子集
                checkOk = false;
                break;
            }
        }

        return checkOk;
    }

    /**
     * Subset of curColumns whose names appear in the table's primary key list.
     */
    private SqlCheckerMustUseColumns curPks = new SqlCheckerMustUseColumns();

    //检查当前解析到的列是否包含主键列
    private SqlCheckPKCheckResultVo checkPk() {

        // Result codes: ok when the WHERE names as many key columns as the table has primary keys
        // and each uses exactly "="; error if one of them uses another operator; needCheckDiy when
        // only some keys appear; whereNotHasPk when none do. Example: keys (a,b) with "a = 1" give
        // needCheckDiy; key id with "id in (1,2)" gives error.
        SqlCheckPKCheckResultVo result = new SqlCheckPKCheckResultVo();
        result.setCheckResult(EnumSqlCheckPKCheckResult.ok);

        Set<EnumSqlCheckerOpType> eqSet = new HashSet<EnumSqlCheckerOpType>();
        eqSet.add(EnumSqlCheckerOpType.eq);

        //where子句中包含主键字段
        if (curPks.getMustUseColumns().size() > 0) {
            if (curPks.getMustUseColumns().size() == tableMappingInfo.getPriList().size()) {
                for (Map.Entry<String, SqlCheckerColumnConfigVo> data : curPks.getMustUseColumns().entrySet()) {
                    // equals, not contains: the operator set must be exactly {eq}.
                    if (!data.getValue().getOperTypes().equals(eqSet)) {
                        //只要有一个主键的操作不是等于，就输出错误信息
                        result.setErrorStr("主键" + data.getKey() + "的操作不对，必须是\"等于\"");
                        result.setCheckResult(EnumSqlCheckPKCheckResult.error);
                        return result;
                    }
                }
            } else {
                //主键数量不够，需要进行用户自定义检查
                result.setCheckResult(EnumSqlCheckPKCheckResult.needCheckDiy);
            }
        } else {
            result.setCheckResult(EnumSqlCheckPKCheckResult.whereNotHasPk);
        }

        return result;
    }

    /**
     * 开始进行sql安全检查
     *
     * @throws SQLException
     */
    public void check() throws SQLException {
        // Global switch in the DAO config; when off, nothing is checked.
        if (!VoReflectCache.getDaoConfig().isCheckSqlEnable()) {
            return;
        }

        // Trimmed, lowercased copy used only for prefix and substring tests, so "DELETE" and
        // "delete" are treated alike; the original text is what gets parsed.
        String tmpsql = sql.trim().toLowerCase();

        if (tmpsql.startsWith("select")) {
            // Any configured substring anywhere in the SELECT text rejects it.
            for (String s : ConfigDaoConst.DAMGER_SELECT_STRING) {
                if (tmpsql.contains(s)) {
                    throwSqlException("执行select的搜索语句不允许包含非法字符！");
                }
            }
        }

        // Only these four leading keywords go on to parsing; any other text, including a SELECT
        // that passed the scan, is accepted here.
        if (!(tmpsql.startsWith("delete") || tmpsql.startsWith("update") || tmpsql.startsWith("drop") || tmpsql
                .startsWith("truncate"))) {
            return;
        }

        initCheckData();

        //没有在表映射中找到对应的表信息
        if (tableMappingInfo == null) {
            return;
        }

        //检查当前语句是否包含主键
        SqlCheckPKCheckResultVo pkCheckResult = checkPk();
        // A full primary key match by equality accepts the statement without consulting custom
        // rules.
        if (pkCheckResult.getCheckResult() == EnumSqlCheckPKCheckResult.ok) {
            //检查ok
            return;
        }

        //pkNeedContinueCheck 表示条件中输入的参数包含主键的部分，但是主键数量不匹配
        boolean pkNeedContinueCheck = pkCheckResult.getCheckResult() == EnumSqlCheckPKCheckResult.needCheckDiy;

        //pkContinueCheckResult 表示上面 pkNeedContinueCheck 的检查结果.pkNeedContinueCheck=true&&pkContinueCheckResult=false就需要抛错了
        boolean pkContinueCheckResult = !pkNeedContinueCheck;//如果 pkNeedContinueCheck 为false，表示不需要继续检查

        //diyRuleNeedThrowException = true 表示自定义规则的检查不能过，需要抛错了
        boolean diyRuleNeedThrowException = true;

        // From here the statement is accepted only by the return inside the loop; every other path
        // ends in an exception.
        if (smc.getMustUseColumns() != null) {

            // With no rules, a partial key has nothing to be completed by.
            if (smc.getMustUseColumns().size() == 0 && pkNeedContinueCheck) {
                throwSqlException("主键字段检查未通过");
            }

            // diyRuleNeedThrowException stays true until a rule matches, so a keyless WHERE clause
            // fails when the rule list is empty.

            //检查自定义规则
            for (SqlCheckerMustUseColumns userDefineRuleColumns : smc.getMustUseColumns()) {

                // Rules are compared against all WHERE columns, not only key columns.
                boolean checkOk = checkOneMustUseColumns(userDefineRuleColumns, curColumns);

                if (checkOk) {
                    //一旦有一个规则检查通过，就不抛错了
                    diyRuleNeedThrowException = false;
                    return;
                } else if (pkNeedContinueCheck && curPks.getMustUseColumns().keySet()
                        .containsAll(userDefineRuleColumns.getMustUseColumns().keySet())) {
                    //主键检查没有通过==>判断当前主键列(curPks)是否包含自定义规则的所有字段 注：userDefineRuleColumns是用户自定义的

                    //当前主键列包含了userDefineRuleColumns的所有字段，说明有可能符合条件==>进行userDefineRuleColumns检查
                    boolean pkCheckOk = checkOneMustUseColumns(userDefineRuleColumns, curPks);

                    if (pkCheckOk) {
                        //主键列符合一个自定义规则==>主键检查通过
                        pkNeedContinueCheck = false;
                        pkContinueCheckResult = true;
                    }
                }
            }

        } else if (pkNeedContinueCheck) {
            //没有配置自定义检查规则
            throwSqlException("主键字段检查未通过");
        }

        // Empty description: the message then carries only the fixed prefix and the SQL.
        if (pkCheckResult.getCheckResult() == EnumSqlCheckPKCheckResult.needCheckDiy && !pkContinueCheckResult) {
            throwSqlException("");
        }

        // Still true on any path that reaches here, since it is cleared only right before the
        // return in the loop.
        if (diyRuleNeedThrowException) {
            throwSqlException("");
        }
    }

    /**
     * Builds the message as fixed prefix, description and SQL, logs it at error level and throws
     * it, so code after a call runs only when the caller's condition was false.
     */
    private void throwSqlException(String description) throws SQLException {
        StringBuilder s = new StringBuilder();
        s.append("发现危险操作sql。");
        s.append(description);//输出更详细的错误原因
        s.append("sql=\"" + sql + "\"\r\n");

        String tmp = s.toString();

        logger.error(tmp);

        throw new SQLException(tmp);
    }

    /**
     * Flattens a tree of ANDs: nested ANDs recurse and any other node on either side becomes one
     * addField entry, so an OR under an AND reaches addField and is rejected there as an unknown
     * operation.
     */
    private void parse(String tablename, Expression e, SqlCheckerSqlModeConfigVo smcvo) throws SQLException,
            DaoException {
        if (e instanceof AndExpression) {
            AndExpression andE = (AndExpression) e;
            if (andE.getLeftExpression() instanceof AndExpression) {
                parse(tablename, andE.getLeftExpression(), smcvo);
            } else {
                addField(tablename, andE.getLeftExpression(), smcvo);
            }
            if (andE.getRightExpression() instanceof AndExpression) {
                parse(tablename, andE.getRightExpression(), smcvo);
            } else {
                addField(tablename, andE.getRightExpression(), smcvo);
            }
        } else if (e instanceof OrExpression) {
            throwSqlException("不能使用or操作");
        } else if (e instanceof IsNullExpression) {
            // A top-level IS NULL records no column, so the key check later sees no key; IS NOT
            // NULL is rejected.
            IsNullExpression isNullE = (IsNullExpression) e;
            if (isNullE.isNot()) {
                throwSqlException("不能使用isNull操作");
            }
        } else { // Binaryoperator
            // A lone comparison with no AND goes straight to addField.
            addField(tablename, e, smcvo);
        }

    }

    /**
     * Rule keys and primary key names are compared with this lowercased form.
     */
    private String getFieldName(Column column) {
        return column.getColumnName().toLowerCase();
    }

    private void addField(String tablename, Expression exp, SqlCheckerSqlModeConfigVo smcvo) throws SQLException,
            DaoException {

        // Each supported comparison records one operator and the name of its left side, which must
        // be a plain column; a literal on the left, as in "1 = id", fails the cast with
        // ClassCastException.
        SqlCheckerColumnConfigVo colc = new SqlCheckerColumnConfigVo();

        if (exp instanceof EqualsTo) {
            EqualsTo eTemp = (EqualsTo) exp;
            colc.getOperTypes().add(EnumSqlCheckerOpType.eq);
            colc.setFieldName(getFieldName((Column) eTemp.getLeftExpression()));

        } else if (exp instanceof MinorThan) {
            MinorThan eTemp = (MinorThan) exp;
            colc.getOperTypes().add(EnumSqlCheckerOpType.lt);
            colc.setFieldName(getFieldName((Column) eTemp.getLeftExpression()));

        } else if (exp instanceof MinorThanEquals) {
            MinorThanEquals eTemp = (MinorThanEquals) exp;
            colc.getOperTypes().add(EnumSqlCheckerOpType.lteq);
            colc.setFieldName(getFieldName((Column) eTemp.getLeftExpression()));

        } else if (exp instanceof GreaterThan) {
            GreaterThan eTemp = (GreaterThan) exp;
            colc.getOperTypes().add(EnumSqlCheckerOpType.gt);
            colc.setFieldName(getFieldName((Column) eTemp.getLeftExpression()));

        } else if (exp instanceof GreaterThanEquals) {
            GreaterThanEquals eTemp = (GreaterThanEquals) exp;
            colc.getOperTypes().add(EnumSqlCheckerOpType.gteq);
            colc.setFieldName(getFieldName((Column) eTemp.getLeftExpression()));

        } else if (exp instanceof InExpression) {
            InExpression eTemp = (InExpression) exp;
            // NOT IN is refused before anything is recorded.
            if (eTemp.isNot()) {
                throwSqlException("不能使用 not in 操作");
            }
            colc.getOperTypes().add(EnumSqlCheckerOpType.in);
            colc.setFieldName(getFieldName((Column) eTemp.getLeftExpression()));

        } else if (exp instanceof Between) {
            Between eTemp = (Between) exp;
            colc.getOperTypes().add(EnumSqlCheckerOpType.between);
            colc.setFieldName(getFieldName((Column) eTemp.getLeftExpression()));

        } else if (exp instanceof IsNullExpression) {
            IsNullExpression eTemp = (IsNullExpression) exp;
            colc.getOperTypes().add(EnumSqlCheckerOpType.isNull);
            colc.setFieldName(getFieldName((Column) eTemp.getLeftExpression()));

        } else if (exp instanceof LikeExpression) {
            LikeExpression eTemp = (LikeExpression) exp;
            colc.getOperTypes().add(EnumSqlCheckerOpType.like);
            colc.setFieldName(getFieldName((Column) eTemp.getLeftExpression()));

        } else if (exp instanceof ExistsExpression) {
            throwSqlException("不能使用exists操作");

        } else {
            throwSqlException("未知的操作方式:" + exp.getClass().getName());
        }

        // put replaces an earlier entry for the same column, so only its last operator is kept.
        curColumns.getMustUseColumns().put(colc.getFieldName(), colc);//当前sql解析到的检查对象
        VoReflectVo tinfo = VoReflectCache.getByTableName(tablename);
        // Key membership compares the lowercased name with the primary key list entries as they
        // are stored.
        if (tinfo.getPriList().contains(colc.getFieldName())) {
            curPks.getMustUseColumns().put(colc.getFieldName(), colc);
        }
    }
}
