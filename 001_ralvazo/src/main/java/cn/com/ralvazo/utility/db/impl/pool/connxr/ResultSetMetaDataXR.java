/*
 * Reads everything it can answer from one ordered list of labels that callers fill through the
 * getter or replace through the setter. Column N reads list position N-1 only after checkColumn
 * accepts N, so a bad number becomes SQLException instead of IndexOutOfBoundsException.
 */
package cn.com.ralvazo.utility.db.impl.pool.connxr;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 远程结果集的元数据：只有远端送回的列标签列表。
 * Columns are numbered from 1 as in JDBC. The column count, labels and names come from the
 * list; every other call throws UnsupportedOperationException because the remote side sends
 * nothing else.
 */
public class ResultSetMetaDataXR implements ResultSetMetaData {

	/**
	 * 列标签，按列的顺序
	 */
	private List<String> columnLabelList = new ArrayList<String>();

	/**
	 * Returns the live list, not a copy, so labels added through it change getColumnCount and the
	 * valid column range at once.
	 */
	public List<String> getColumnLabelList() {
		return columnLabelList;
	}

	/**
	 * Keeps the caller's reference; a null here makes getColumnCount and checkColumn throw
	 * NullPointerException.
	 */
	public void setColumnLabelList(List<String> columnLabelList) {
		this.columnLabelList = columnLabelList;
	}

	@Override
	public int getColumnCount() throws SQLException {
		// An empty list gives 0, and then every column number fails checkColumn.
		return columnLabelList.size();
	}

	@Override
	public String getColumnLabel(int column) throws SQLException {
		checkColumn(column);
		// With labels [ID, NAME], column 2 maps to index 1 and returns NAME.
		return columnLabelList.get(column - 1);
	}

	/**
	 * The remote side sends labels only, so the label stands in for the name.
	 */
	@Override
	public String getColumnName(int column) throws SQLException {
		checkColumn(column);
		// Same lookup as getColumnLabel, so the two return the same string for a given column.
		return columnLabelList.get(column - 1);
	}

	private void checkColumn(int column) throws SQLException {
		// With 3 labels, 0 and 4 are rejected and 1 through 3 pass; the message carries the bad
		// number and the upper bound.
		if (column < 1 || column > columnLabelList.size()) {
			throw new SQLException("列序号[" + column + "]超出范围1-" + columnLabelList.size());
		}
	}

	@Override
	public boolean isAutoIncrement(int column) throws SQLException {
		// UnsupportedOperationException is unchecked, so callers that catch only SQLException do
		// not catch it here or in the methods that follow.
		throw new UnsupportedOperationException("isAutoIncrement(int)");
	}

	@Override
	public boolean isCaseSensitive(int column) throws SQLException {
		throw new UnsupportedOperationException("isCaseSensitive(int)");
	}

	@Override
	public boolean isSearchable(int column) throws SQLException {
		throw new UnsupportedOperationException("isSearchable(int)");
	}

	@Override
	public boolean isCurrency(int column) throws SQLException {
		throw new UnsupportedOperationException("isCurrency(int)");
	}

	@Override
	public int isNullable(int column) throws SQLException {
		throw new UnsupportedOperationException("isNullable(int)");
	}

	@Override
	public boolean isSigned(int column) throws SQLException {
		throw new UnsupportedOperationException("isSigned(int)");
	}

	@Override
	public int getColumnDisplaySize(int column) throws SQLException {
		throw new UnsupportedOperationException("getColumnDisplaySize(int)");
	}

	@Override
	public String getSchemaName(int column) throws SQLException {
		throw new UnsupportedOperationException("getSchemaName(int)");
	}

	@Override
	public int getPrecision(int column) throws SQLException {
		throw new UnsupportedOperationException("getPrecision(int)");
	}

	@Override
	public int getScale(int column) throws SQLException {
		throw new UnsupportedOperationException("getScale(int)");
	}

	@Override
	public String getTableName(int column) throws SQLException {
		throw new UnsupportedOperationException("getTableName(int)");
	}

	@Override
	public String getCatalogName(int column) throws SQLException {
		throw new UnsupportedOperationException("getCatalogName(int)");
	}

	@Override
	public int getColumnType(int column) throws SQLException {
		throw new UnsupportedOperationException("getColumnType(int)");
	}

	@Override
	public String getColumnTypeName(int column) throws SQLException {
		throw new UnsupportedOperationException("getColumnTypeName(int)");
	}

	@Override
	public boolean isReadOnly(int column) throws SQLException {
		throw new UnsupportedOperationException("isReadOnly(int)");
	}

	@Override
	public boolean isWritable(int column) throws SQLException {
		throw new UnsupportedOperationException("isWritable(int)");
	}

	@Override
	public boolean isDefinitelyWritable(int column) throws SQLException {
		throw new UnsupportedOperationException("isDefinitelyWritable(int)");
	}

	@Override
	public String getColumnClassName(int column) throws SQLException {
		throw new UnsupportedOperationException("getColumnClassName(int)");
	}

	@Override
	public <T> T unwrap(java.lang.Class<T> iface) throws java.sql.SQLException {
		// unwrap refuses even ResultSetMetaData.class, and isWrapperFor throws rather than
		// answering false.
		throw new UnsupportedOperationException("unwrap(java.lang.Class<T>)");
	}

	@Override
	public boolean isWrapperFor(java.lang.Class<?> iface) throws java.sql.SQLException {
		throw new UnsupportedOperationException("isWrapperFor(java.lang.Class<?>)");
	}

}
