/*
 * Stands in for java.sql.DatabaseMetaData on a connection whose work runs remotely, holding a
 * single url string that setUrl fills. getURL, the JDBC entry point, and getUrl, the bean
 * property, read the same field. The throwing methods raise an unchecked exception that the
 * interface does not declare, so code that catches only SQLException around metadata calls will
 * not intercept it. Each exception message names the method and its parameter types, which makes
 * clear in a trace which probe was attempted.
 */
package cn.com.ralvazo.utility.db.impl.pool.common;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * 远程连接的DatabaseMetaData：只带回了远端连接的URL。
 * Only getURL answers; every other call throws UnsupportedOperationException, as the remote
 * listener sends nothing but the URL back.
 */
public class RemoteDatabaseMetaData implements DatabaseMetaData {

	/**
	 * 远端连接的URL
	 */
	private String url = "";

	/**
	 * The bean getter over the field that getURL also reads. Because the two names differ only in
	 * letter case, both resolve and return the same value.
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * The value is stored as given, so setting null makes getURL return null instead of the empty
	 * default.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Never contacts the remote side. It returns the value most recently set, or "" if setUrl was
	 * never called.
	 */
	@Override
	public String getURL() throws SQLException {
		return url;
	}

	/**
	 * From here to the end of the class, each method throws at once. Nothing is cached or
	 * computed, and no state changes.
	 */
	@Override
	public boolean allProceduresAreCallable() throws SQLException {
		throw new UnsupportedOperationException("allProceduresAreCallable()");
	}

	@Override
	public boolean allTablesAreSelectable() throws SQLException {
		throw new UnsupportedOperationException("allTablesAreSelectable()");
	}

	/**
	 * The user name is not carried over, so code that logs the connected user through metadata
	 * fails at this point.
	 */
	@Override
	public String getUserName() throws SQLException {
		throw new UnsupportedOperationException("getUserName()");
	}

	/**
	 * Pool or framework code that checks read-only status through metadata receives an exception
	 * rather than false.
	 */
	@Override
	public boolean isReadOnly() throws SQLException {
		throw new UnsupportedOperationException("isReadOnly()");
	}

	/**
	 * All four null-ordering probes throw. Code that adjusts ORDER BY for where nulls sort must
	 * decide without this object.
	 */
	@Override
	public boolean nullsAreSortedHigh() throws SQLException {
		throw new UnsupportedOperationException("nullsAreSortedHigh()");
	}

	@Override
	public boolean nullsAreSortedLow() throws SQLException {
		throw new UnsupportedOperationException("nullsAreSortedLow()");
	}

	@Override
	public boolean nullsAreSortedAtStart() throws SQLException {
		throw new UnsupportedOperationException("nullsAreSortedAtStart()");
	}

	@Override
	public boolean nullsAreSortedAtEnd() throws SQLException {
		throw new UnsupportedOperationException("nullsAreSortedAtEnd()");
	}

	/**
	 * Code that picks a SQL dialect from the product name or version fails here. The URL is the
	 * only identifying value this object holds.
	 */
	@Override
	public String getDatabaseProductName() throws SQLException {
		throw new UnsupportedOperationException("getDatabaseProductName()");
	}

	@Override
	public String getDatabaseProductVersion() throws SQLException {
		throw new UnsupportedOperationException("getDatabaseProductVersion()");
	}

	@Override
	public String getDriverName() throws SQLException {
		throw new UnsupportedOperationException("getDriverName()");
	}

	@Override
	public String getDriverVersion() throws SQLException {
		throw new UnsupportedOperationException("getDriverVersion()");
	}

	/**
	 * The interface declares no exception for this method, yet it still throws the same unchecked
	 * exception as its neighbours.
	 */
	@Override
	public int getDriverMajorVersion() {
		throw new UnsupportedOperationException("getDriverMajorVersion()");
	}

	@Override
	public int getDriverMinorVersion() {
		throw new UnsupportedOperationException("getDriverMinorVersion()");
	}

	/**
	 * Both local-file probes throw, so storage layout cannot be learned through this object.
	 */
	@Override
	public boolean usesLocalFiles() throws SQLException {
		throw new UnsupportedOperationException("usesLocalFiles()");
	}

	@Override
	public boolean usesLocalFilePerTable() throws SQLException {
		throw new UnsupportedOperationException("usesLocalFilePerTable()");
	}

	/**
	 * The identifier-case probes through storesMixedCaseQuotedIdentifiers all throw. Code that
	 * normalizes table or column names by their stored case must choose a case on its own.
	 */
	@Override
	public boolean supportsMixedCaseIdentifiers() throws SQLException {
		throw new UnsupportedOperationException("supportsMixedCaseIdentifiers()");
	}

	@Override
	public boolean storesUpperCaseIdentifiers() throws SQLException {
		throw new UnsupportedOperationException("storesUpperCaseIdentifiers()");
	}

	@Override
	public boolean storesLowerCaseIdentifiers() throws SQLException {
		throw new UnsupportedOperationException("storesLowerCaseIdentifiers()");
	}

	@Override
	public boolean storesMixedCaseIdentifiers() throws SQLException {
		throw new UnsupportedOperationException("storesMixedCaseIdentifiers()");
	}

	@Override
	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
		throw new UnsupportedOperationException("supportsMixedCaseQuotedIdentifiers()");
	}

	@Override
	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
		throw new UnsupportedOperationException("storesUpperCaseQuotedIdentifiers()");
	}

	@Override
	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
		throw new UnsupportedOperationException("storesLowerCaseQuotedIdentifiers()");
	}

	@Override
	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
		throw new UnsupportedOperationException("storesMixedCaseQuotedIdentifiers()");
	}

	/**
	 * Callers that quote identifiers cannot ask for the quote character here.
	 */
	@Override
	public String getIdentifierQuoteString() throws SQLException {
		throw new UnsupportedOperationException("getIdentifierQuoteString()");
	}

	/**
	 * The keyword and function-list queries throw instead of returning a comma-separated list,
	 * even an empty one.
	 */
	@Override
	public String getSQLKeywords() throws SQLException {
		throw new UnsupportedOperationException("getSQLKeywords()");
	}

	@Override
	public String getNumericFunctions() throws SQLException {
		throw new UnsupportedOperationException("getNumericFunctions()");
	}

	@Override
	public String getStringFunctions() throws SQLException {
		throw new UnsupportedOperationException("getStringFunctions()");
	}

	@Override
	public String getSystemFunctions() throws SQLException {
		throw new UnsupportedOperationException("getSystemFunctions()");
	}

	@Override
	public String getTimeDateFunctions() throws SQLException {
		throw new UnsupportedOperationException("getTimeDateFunctions()");
	}

	/**
	 * Code that escapes LIKE patterns cannot obtain the escape string from this object.
	 */
	@Override
	public String getSearchStringEscape() throws SQLException {
		throw new UnsupportedOperationException("getSearchStringEscape()");
	}

	@Override
	public String getExtraNameCharacters() throws SQLException {
		throw new UnsupportedOperationException("getExtraNameCharacters()");
	}

	/**
	 * The capability probes from here on throw instead of answering false. A caller that treats a
	 * failed probe as not supported must catch RuntimeException, not SQLException.
	 */
	@Override
	public boolean supportsAlterTableWithAddColumn() throws SQLException {
		throw new UnsupportedOperationException("supportsAlterTableWithAddColumn()");
	}

	@Override
	public boolean supportsAlterTableWithDropColumn() throws SQLException {
		throw new UnsupportedOperationException("supportsAlterTableWithDropColumn()");
	}

	@Override
	public boolean supportsColumnAliasing() throws SQLException {
		throw new UnsupportedOperationException("supportsColumnAliasing()");
	}

	@Override
	public boolean nullPlusNonNullIsNull() throws SQLException {
		throw new UnsupportedOperationException("nullPlusNonNullIsNull()");
	}

	@Override
	public boolean supportsConvert() throws SQLException {
		throw new UnsupportedOperationException("supportsConvert()");
	}

	/**
	 * The message includes the parameter types, so traces can tell this overload apart from the
	 * no-argument supportsConvert.
	 */
	@Override
	public boolean supportsConvert(int fromType, int toType) throws SQLException {
		throw new UnsupportedOperationException("supportsConvert(int,int)");
	}

	@Override
	public boolean supportsTableCorrelationNames() throws SQLException {
		throw new UnsupportedOperationException("supportsTableCorrelationNames()");
	}

	@Override
	public boolean supportsDifferentTableCorrelationNames() throws SQLException {
		throw new UnsupportedOperationException("supportsDifferentTableCorrelationNames()");
	}

	@Override
	public boolean supportsExpressionsInOrderBy() throws SQLException {
		throw new UnsupportedOperationException("supportsExpressionsInOrderBy()");
	}

	@Override
	public boolean supportsOrderByUnrelated() throws SQLException {
		throw new UnsupportedOperationException("supportsOrderByUnrelated()");
	}

	/**
	 * The GROUP BY probes fail alike, so query builders cannot learn what grouping forms the
	 * server accepts.
	 */
	@Override
	public boolean supportsGroupBy() throws SQLException {
		throw new UnsupportedOperationException("supportsGroupBy()");
	}

	@Override
	public boolean supportsGroupByUnrelated() throws SQLException {
		throw new UnsupportedOperationException("supportsGroupByUnrelated()");
	}

	@Override
	public boolean supportsGroupByBeyondSelect() throws SQLException {
		throw new UnsupportedOperationException("supportsGroupByBeyondSelect()");
	}

	@Override
	public boolean supportsLikeEscapeClause() throws SQLException {
		throw new UnsupportedOperationException("supportsLikeEscapeClause()");
	}

	@Override
	public boolean supportsMultipleResultSets() throws SQLException {
		throw new UnsupportedOperationException("supportsMultipleResultSets()");
	}

	@Override
	public boolean supportsMultipleTransactions() throws SQLException {
		throw new UnsupportedOperationException("supportsMultipleTransactions()");
	}

	@Override
	public boolean supportsNonNullableColumns() throws SQLException {
		throw new UnsupportedOperationException("supportsNonNullableColumns()");
	}

	/**
	 * Neither the grammar-level probes nor the ANSI-92 probes answer, so no SQL conformance level
	 * can be read from here.
	 */
	@Override
	public boolean supportsMinimumSQLGrammar() throws SQLException {
		throw new UnsupportedOperationException("supportsMinimumSQLGrammar()");
	}

	@Override
	public boolean supportsCoreSQLGrammar() throws SQLException {
		throw new UnsupportedOperationException("supportsCoreSQLGrammar()");
	}

	@Override
	public boolean supportsExtendedSQLGrammar() throws SQLException {
		throw new UnsupportedOperationException("supportsExtendedSQLGrammar()");
	}

	@Override
	public boolean supportsANSI92EntryLevelSQL() throws SQLException {
		throw new UnsupportedOperationException("supportsANSI92EntryLevelSQL()");
	}

	@Override
	public boolean supportsANSI92IntermediateSQL() throws SQLException {
		throw new UnsupportedOperationException("supportsANSI92IntermediateSQL()");
	}

	@Override
	public boolean supportsANSI92FullSQL() throws SQLException {
		throw new UnsupportedOperationException("supportsANSI92FullSQL()");
	}

	@Override
	public boolean supportsIntegrityEnhancementFacility() throws SQLException {
		throw new UnsupportedOperationException("supportsIntegrityEnhancementFacility()");
	}

	/**
	 * The outer-join probes throw, so join syntax must be chosen without consulting metadata.
	 */
	@Override
	public boolean supportsOuterJoins() throws SQLException {
		throw new UnsupportedOperationException("supportsOuterJoins()");
	}

	@Override
	public boolean supportsFullOuterJoins() throws SQLException {
		throw new UnsupportedOperationException("supportsFullOuterJoins()");
	}

	@Override
	public boolean supportsLimitedOuterJoins() throws SQLException {
		throw new UnsupportedOperationException("supportsLimitedOuterJoins()");
	}

	/**
	 * Vendor terms for schema, procedure and catalog are unavailable. Labels built from them must
	 * come from elsewhere.
	 */
	@Override
	public String getSchemaTerm() throws SQLException {
		throw new UnsupportedOperationException("getSchemaTerm()");
	}

	@Override
	public String getProcedureTerm() throws SQLException {
		throw new UnsupportedOperationException("getProcedureTerm()");
	}

	@Override
	public String getCatalogTerm() throws SQLException {
		throw new UnsupportedOperationException("getCatalogTerm()");
	}

	/**
	 * Code that builds qualified names such as catalog.table cannot learn the separator or which
	 * end the catalog goes on.
	 */
	@Override
	public boolean isCatalogAtStart() throws SQLException {
		throw new UnsupportedOperationException("isCatalogAtStart()");
	}

	@Override
	public String getCatalogSeparator() throws SQLException {
		throw new UnsupportedOperationException("getCatalogSeparator()");
	}

	/**
	 * The schema and catalog usage probes for data manipulation, procedure calls, table, index and
	 * privilege definitions all throw.
	 */
	@Override
	public boolean supportsSchemasInDataManipulation() throws SQLException {
		throw new UnsupportedOperationException("supportsSchemasInDataManipulation()");
	}

	@Override
	public boolean supportsSchemasInProcedureCalls() throws SQLException {
		throw new UnsupportedOperationException("supportsSchemasInProcedureCalls()");
	}

	@Override
	public boolean supportsSchemasInTableDefinitions() throws SQLException {
		throw new UnsupportedOperationException("supportsSchemasInTableDefinitions()");
	}

	@Override
	public boolean supportsSchemasInIndexDefinitions() throws SQLException {
		throw new UnsupportedOperationException("supportsSchemasInIndexDefinitions()");
	}

	@Override
	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
		throw new UnsupportedOperationException("supportsSchemasInPrivilegeDefinitions()");
	}

	@Override
	public boolean supportsCatalogsInDataManipulation() throws SQLException {
		throw new UnsupportedOperationException("supportsCatalogsInDataManipulation()");
	}

	@Override
	public boolean supportsCatalogsInProcedureCalls() throws SQLException {
		throw new UnsupportedOperationException("supportsCatalogsInProcedureCalls()");
	}

	@Override
	public boolean supportsCatalogsInTableDefinitions() throws SQLException {
		throw new UnsupportedOperationException("supportsCatalogsInTableDefinitions()");
	}

	@Override
	public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
		throw new UnsupportedOperationException("supportsCatalogsInIndexDefinitions()");
	}

	@Override
	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
		throw new UnsupportedOperationException("supportsCatalogsInPrivilegeDefinitions()");
	}

	/**
	 * Positioned update and delete, and SELECT FOR UPDATE, cannot be confirmed here, so locking
	 * strategies must be chosen without this check.
	 */
	@Override
	public boolean supportsPositionedDelete() throws SQLException {
		throw new UnsupportedOperationException("supportsPositionedDelete()");
	}

	@Override
	public boolean supportsPositionedUpdate() throws SQLException {
		throw new UnsupportedOperationException("supportsPositionedUpdate()");
	}

	@Override
	public boolean supportsSelectForUpdate() throws SQLException {
		throw new UnsupportedOperationException("supportsSelectForUpdate()");
	}

	@Override
	public boolean supportsStoredProcedures() throws SQLException {
		throw new UnsupportedOperationException("supportsStoredProcedures()");
	}

	/**
	 * The subquery probes throw for comparisons, EXISTS, IN, quantified and correlated forms
	 * alike.
	 */
	@Override
	public boolean supportsSubqueriesInComparisons() throws SQLException {
		throw new UnsupportedOperationException("supportsSubqueriesInComparisons()");
	}

	@Override
	public boolean supportsSubqueriesInExists() throws SQLException {
		throw new UnsupportedOperationException("supportsSubqueriesInExists()");
	}

	@Override
	public boolean supportsSubqueriesInIns() throws SQLException {
		throw new UnsupportedOperationException("supportsSubqueriesInIns()");
	}

	@Override
	public boolean supportsSubqueriesInQuantifieds() throws SQLException {
		throw new UnsupportedOperationException("supportsSubqueriesInQuantifieds()");
	}

	@Override
	public boolean supportsCorrelatedSubqueries() throws SQLException {
		throw new UnsupportedOperationException("supportsCorrelatedSubqueries()");
	}

	@Override
	public boolean supportsUnion() throws SQLException {
		throw new UnsupportedOperationException("supportsUnion()");
	}

	@Override
	public boolean supportsUnionAll() throws SQLException {
		throw new UnsupportedOperationException("supportsUnionAll()");
	}

	/**
	 * Whether cursors and statements stay open across commit or rollback cannot be learned here,
	 * so callers must assume whichever behaviour they can handle.
	 */
	@Override
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
		throw new UnsupportedOperationException("supportsOpenCursorsAcrossCommit()");
	}

	@Override
	public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
		throw new UnsupportedOperationException("supportsOpenCursorsAcrossRollback()");
	}

	@Override
	public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
		throw new UnsupportedOperationException("supportsOpenStatementsAcrossCommit()");
	}

	@Override
	public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
		throw new UnsupportedOperationException("supportsOpenStatementsAcrossRollback()");
	}

	/**
	 * The getMax* limits throw instead of returning 0, the JDBC value for no limit or unknown, so
	 * callers cannot fall back on that convention.
	 */
	@Override
	public int getMaxBinaryLiteralLength() throws SQLException {
		throw new UnsupportedOperationException("getMaxBinaryLiteralLength()");
	}

	@Override
	public int getMaxCharLiteralLength() throws SQLException {
		throw new UnsupportedOperationException("getMaxCharLiteralLength()");
	}

	@Override
	public int getMaxColumnNameLength() throws SQLException {
		throw new UnsupportedOperationException("getMaxColumnNameLength()");
	}

	@Override
	public int getMaxColumnsInGroupBy() throws SQLException {
		throw new UnsupportedOperationException("getMaxColumnsInGroupBy()");
	}

	@Override
	public int getMaxColumnsInIndex() throws SQLException {
		throw new UnsupportedOperationException("getMaxColumnsInIndex()");
	}

	@Override
	public int getMaxColumnsInOrderBy() throws SQLException {
		throw new UnsupportedOperationException("getMaxColumnsInOrderBy()");
	}

	@Override
	public int getMaxColumnsInSelect() throws SQLException {
		throw new UnsupportedOperationException("getMaxColumnsInSelect()");
	}

	@Override
	public int getMaxColumnsInTable() throws SQLException {
		throw new UnsupportedOperationException("getMaxColumnsInTable()");
	}

	@Override
	public int getMaxConnections() throws SQLException {
		throw new UnsupportedOperationException("getMaxConnections()");
	}

	@Override
	public int getMaxCursorNameLength() throws SQLException {
		throw new UnsupportedOperationException("getMaxCursorNameLength()");
	}

	@Override
	public int getMaxIndexLength() throws SQLException {
		throw new UnsupportedOperationException("getMaxIndexLength()");
	}

	@Override
	public int getMaxSchemaNameLength() throws SQLException {
		throw new UnsupportedOperationException("getMaxSchemaNameLength()");
	}

	@Override
	public int getMaxProcedureNameLength() throws SQLException {
		throw new UnsupportedOperationException("getMaxProcedureNameLength()");
	}

	@Override
	public int getMaxCatalogNameLength() throws SQLException {
		throw new UnsupportedOperationException("getMaxCatalogNameLength()");
	}

	@Override
	public int getMaxRowSize() throws SQLException {
		throw new UnsupportedOperationException("getMaxRowSize()");
	}

	/**
	 * Row-size questions, including whether BLOBs count toward the limit, are unanswered like the
	 * other limits.
	 */
	@Override
	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
		throw new UnsupportedOperationException("doesMaxRowSizeIncludeBlobs()");
	}

	@Override
	public int getMaxStatementLength() throws SQLException {
		throw new UnsupportedOperationException("getMaxStatementLength()");
	}

	@Override
	public int getMaxStatements() throws SQLException {
		throw new UnsupportedOperationException("getMaxStatements()");
	}

	@Override
	public int getMaxTableNameLength() throws SQLException {
		throw new UnsupportedOperationException("getMaxTableNameLength()");
	}

	@Override
	public int getMaxTablesInSelect() throws SQLException {
		throw new UnsupportedOperationException("getMaxTablesInSelect()");
	}

	@Override
	public int getMaxUserNameLength() throws SQLException {
		throw new UnsupportedOperationException("getMaxUserNameLength()");
	}

	/**
	 * Transaction setup that reads the default isolation level fails here, so the level must be
	 * known by other means.
	 */
	@Override
	public int getDefaultTransactionIsolation() throws SQLException {
		throw new UnsupportedOperationException("getDefaultTransactionIsolation()");
	}

	@Override
	public boolean supportsTransactions() throws SQLException {
		throw new UnsupportedOperationException("supportsTransactions()");
	}

	/**
	 * Probing a specific isolation level throws for every level, including
	 * Connection.TRANSACTION_NONE.
	 */
	@Override
	public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
		throw new UnsupportedOperationException("supportsTransactionIsolationLevel(int)");
	}

	/**
	 * The probes on mixing DDL and DML inside transactions throw, so migration code cannot use
	 * them to decide on auto-commit.
	 */
	@Override
	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
		throw new UnsupportedOperationException("supportsDataDefinitionAndDataManipulationTransactions()");
	}

	@Override
	public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
		throw new UnsupportedOperationException("supportsDataManipulationTransactionsOnly()");
	}

	@Override
	public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
		throw new UnsupportedOperationException("dataDefinitionCausesTransactionCommit()");
	}

	@Override
	public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
		throw new UnsupportedOperationException("dataDefinitionIgnoredInTransactions()");
	}

	/**
	 * The queries that would return a ResultSet all throw. No procedure, table, column, key or
	 * index listing can be obtained through this metadata.
	 */
	@Override
	public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
		throw new UnsupportedOperationException("getProcedures(String,String,String)");
	}

	@Override
	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
		throw new UnsupportedOperationException("getProcedureColumns(String,String,String,String)");
	}

	/**
	 * Code that lists tables through metadata, for example when reading schema for generation,
	 * fails here regardless of the patterns and types passed.
	 */
	@Override
	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String types[]) throws SQLException {
		throw new UnsupportedOperationException("getTables(String,String,String,String[])");
	}

	@Override
	public ResultSet getSchemas() throws SQLException {
		throw new UnsupportedOperationException("getSchemas()");
	}

	@Override
	public ResultSet getCatalogs() throws SQLException {
		throw new UnsupportedOperationException("getCatalogs()");
	}

	@Override
	public ResultSet getTableTypes() throws SQLException {
		throw new UnsupportedOperationException("getTableTypes()");
	}

	/**
	 * Column discovery throws, so column types and nullability must be read through a statement on
	 * the connection instead.
	 */
	@Override
	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		throw new UnsupportedOperationException("getColumns(String,String,String,String)");
	}

	@Override
	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
		throw new UnsupportedOperationException("getColumnPrivileges(String,String,String,String)");
	}

	@Override
	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
		throw new UnsupportedOperationException("getTablePrivileges(String,String,String)");
	}

	@Override
	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
		throw new UnsupportedOperationException("getBestRowIdentifier(String,String,String,int,boolean)");
	}

	@Override
	public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
		throw new UnsupportedOperationException("getVersionColumns(String,String,String)");
	}

	/**
	 * Primary-key lookup throws for any catalog, schema or table.
	 */
	@Override
	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
		throw new UnsupportedOperationException("getPrimaryKeys(String,String,String)");
	}

	/**
	 * Imported keys, exported keys and cross references all throw, so foreign keys cannot be
	 * discovered through this object.
	 */
	@Override
	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
		throw new UnsupportedOperationException("getImportedKeys(String,String,String)");
	}

	@Override
	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
		throw new UnsupportedOperationException("getExportedKeys(String,String,String)");
	}

	@Override
	public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
		throw new UnsupportedOperationException("getCrossReference(String,String,String,String,String,String)");
	}

	@Override
	public ResultSet getTypeInfo() throws SQLException {
		throw new UnsupportedOperationException("getTypeInfo()");
	}

	/**
	 * The unique and approximate flags are ignored, and the method throws whatever they are.
	 */
	@Override
	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
		throw new UnsupportedOperationException("getIndexInfo(String,String,String,boolean,boolean)");
	}

	/**
	 * The result-set type and concurrency probes throw for every constant passed.
	 */
	@Override
	public boolean supportsResultSetType(int type) throws SQLException {
		throw new UnsupportedOperationException("supportsResultSetType(int)");
	}

	@Override
	public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
		throw new UnsupportedOperationException("supportsResultSetConcurrency(int,int)");
	}

	/**
	 * The six visibility probes for own and others' updates, deletes and inserts all throw for
	 * every result-set type.
	 */
	@Override
	public boolean ownUpdatesAreVisible(int type) throws SQLException {
		throw new UnsupportedOperationException("ownUpdatesAreVisible(int)");
	}

	@Override
	public boolean ownDeletesAreVisible(int type) throws SQLException {
		throw new UnsupportedOperationException("ownDeletesAreVisible(int)");
	}

	@Override
	public boolean ownInsertsAreVisible(int type) throws SQLException {
		throw new UnsupportedOperationException("ownInsertsAreVisible(int)");
	}

	@Override
	public boolean othersUpdatesAreVisible(int type) throws SQLException {
		throw new UnsupportedOperationException("othersUpdatesAreVisible(int)");
	}

	@Override
	public boolean othersDeletesAreVisible(int type) throws SQLException {
		throw new UnsupportedOperationException("othersDeletesAreVisible(int)");
	}

	@Override
	public boolean othersInsertsAreVisible(int type) throws SQLException {
		throw new UnsupportedOperationException("othersInsertsAreVisible(int)");
	}

	/**
	 * The change-detection probes for updates, deletes and inserts throw like the visibility
	 * probes.
	 */
	@Override
	public boolean updatesAreDetected(int type) throws SQLException {
		throw new UnsupportedOperationException("updatesAreDetected(int)");
	}

	@Override
	public boolean deletesAreDetected(int type) throws SQLException {
		throw new UnsupportedOperationException("deletesAreDetected(int)");
	}

	@Override
	public boolean insertsAreDetected(int type) throws SQLException {
		throw new UnsupportedOperationException("insertsAreDetected(int)");
	}

	/**
	 * Code that chooses between batch and row-by-row execution from this probe gets an exception,
	 * not a fallback.
	 */
	@Override
	public boolean supportsBatchUpdates() throws SQLException {
		throw new UnsupportedOperationException("supportsBatchUpdates()");
	}

	@Override
	public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
		throw new UnsupportedOperationException("getUDTs(String,String,String,int[])");
	}

	/**
	 * No Connection is referenced here, so code that walks from metadata back to its connection
	 * fails at this call.
	 */
	@Override
	public Connection getConnection() throws SQLException {
		throw new UnsupportedOperationException("getConnection()");
	}

	/**
	 * Savepoint support cannot be confirmed, so nested-transaction logic must decide without this
	 * check.
	 */
	@Override
	public boolean supportsSavepoints() throws SQLException {
		throw new UnsupportedOperationException("supportsSavepoints()");
	}

	@Override
	public boolean supportsNamedParameters() throws SQLException {
		throw new UnsupportedOperationException("supportsNamedParameters()");
	}

	@Override
	public boolean supportsMultipleOpenResults() throws SQLException {
		throw new UnsupportedOperationException("supportsMultipleOpenResults()");
	}

	/**
	 * Insert code that checks for generated-key support before requesting keys fails at this
	 * check.
	 */
	@Override
	public boolean supportsGetGeneratedKeys() throws SQLException {
		throw new UnsupportedOperationException("supportsGetGeneratedKeys()");
	}

	/**
	 * The type-hierarchy and attribute queries throw, like the other ResultSet queries.
	 */
	@Override
	public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
		throw new UnsupportedOperationException("getSuperTypes(String,String,String)");
	}

	@Override
	public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
		throw new UnsupportedOperationException("getSuperTables(String,String,String)");
	}

	@Override
	public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
		throw new UnsupportedOperationException("getAttributes(String,String,String,String)");
	}

	/**
	 * The holdability probe and the default-holdability getter both throw.
	 */
	@Override
	public boolean supportsResultSetHoldability(int holdability) throws SQLException {
		throw new UnsupportedOperationException("supportsResultSetHoldability(int)");
	}

	@Override
	public int getResultSetHoldability() throws SQLException {
		throw new UnsupportedOperationException("getResultSetHoldability()");
	}

	/**
	 * The major and minor database versions are unavailable, just as the product version string
	 * is.
	 */
	@Override
	public int getDatabaseMajorVersion() throws SQLException {
		throw new UnsupportedOperationException("getDatabaseMajorVersion()");
	}

	@Override
	public int getDatabaseMinorVersion() throws SQLException {
		throw new UnsupportedOperationException("getDatabaseMinorVersion()");
	}

	/**
	 * The JDBC version getters throw, so version-gated feature checks cannot use them.
	 */
	@Override
	public int getJDBCMajorVersion() throws SQLException {
		throw new UnsupportedOperationException("getJDBCMajorVersion()");
	}

	@Override
	public int getJDBCMinorVersion() throws SQLException {
		throw new UnsupportedOperationException("getJDBCMinorVersion()");
	}

	/**
	 * Error handling that interprets SQLState codes cannot learn from here whether they follow the
	 * X/Open or the SQL convention.
	 */
	@Override
	public int getSQLStateType() throws SQLException {
		throw new UnsupportedOperationException("getSQLStateType()");
	}

	@Override
	public boolean locatorsUpdateCopy() throws SQLException {
		throw new UnsupportedOperationException("locatorsUpdateCopy()");
	}

	@Override
	public boolean supportsStatementPooling() throws SQLException {
		throw new UnsupportedOperationException("supportsStatementPooling()");
	}

	/**
	 * The RowId lifetime cannot be read, so code that caches RowId values must assume the most
	 * limited lifetime.
	 */
	@Override
	public RowIdLifetime getRowIdLifetime() throws SQLException {
		throw new UnsupportedOperationException("getRowIdLifetime()");
	}

	/**
	 * This two-argument overload has its own message, separate from the one for getSchemas().
	 */
	@Override
	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
		throw new UnsupportedOperationException("getSchemas(String,String)");
	}

	@Override
	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
		throw new UnsupportedOperationException("supportsStoredFunctionsUsingCallSyntax()");
	}

	/**
	 * Whether an auto-commit failure closes result sets cannot be learned, so callers must reopen
	 * result sets after a failure.
	 */
	@Override
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
		throw new UnsupportedOperationException("autoCommitFailureClosesAllResultSets()");
	}

	/**
	 * The client-info, function and pseudo-column queries throw, like the earlier ResultSet
	 * queries.
	 */
	@Override
	public ResultSet getClientInfoProperties() throws SQLException {
		throw new UnsupportedOperationException("getClientInfoProperties()");
	}

	@Override
	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
		throw new UnsupportedOperationException("getFunctions(String,String,String)");
	}

	@Override
	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
		throw new UnsupportedOperationException("getFunctionColumns(String,String,String,String)");
	}

	@Override
	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		throw new UnsupportedOperationException("getPseudoColumns(String,String,String,String)");
	}

	/**
	 * Callers that rely on generated keys always being returned cannot confirm it here.
	 */
	@Override
	public boolean generatedKeyAlwaysReturned() throws SQLException {
		throw new UnsupportedOperationException("generatedKeyAlwaysReturned()");
	}

	/**
	 * A caller unwrapping to a vendor type receives UnsupportedOperationException, not
	 * SQLException, so a catch on SQLException around unwrap will not see it.
	 */
	@Override
	public <T> T unwrap(java.lang.Class<T> iface) throws java.sql.SQLException {
		throw new UnsupportedOperationException("unwrap(java.lang.Class<T>)");
	}

	/**
	 * Even the probe throws, so the usual pattern of checking isWrapperFor before calling unwrap
	 * fails at the check.
	 */
	@Override
	public boolean isWrapperFor(java.lang.Class<?> iface) throws java.sql.SQLException {
		throw new UnsupportedOperationException("isWrapperFor(java.lang.Class<?>)");
	}

}
