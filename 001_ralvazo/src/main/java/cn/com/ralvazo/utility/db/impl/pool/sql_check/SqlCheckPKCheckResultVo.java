/*
 * Carries checkPk's outcome to check(): a result code that starts as ok and an error text that
 * starts empty, both changed only through the setters.
 */
package cn.com.ralvazo.utility.db.impl.pool.sql_check;

import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSqlCheckPKCheckResult;

public class SqlCheckPKCheckResultVo {
   private EnumSqlCheckPKCheckResult checkResult = EnumSqlCheckPKCheckResult.ok;
   private String errorStr = "";

    public EnumSqlCheckPKCheckResult getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(EnumSqlCheckPKCheckResult checkResult) {
        this.checkResult = checkResult;
    }

    public String getErrorStr() {
        return errorStr;
    }

    public void setErrorStr(String errorStr) {
        this.errorStr = errorStr;
    }
}
