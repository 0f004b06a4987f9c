/*
 * RowMapper for ad hoc queries that returns a bare value for one-column rows and an Object[]
 * otherwise, reading each column through Spring's JdbcUtils.getResultSetValue.
 */
package framework.dao.core;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.JdbcUtils;

/**
 * 把一行记录映射为对象: 只有一列时返回该列的值, 多列时返回各列值组成的Object[]
 * 
 */
public class ObjectArrayRowMapper implements RowMapper<Object> {

	/**
	 * 无状态, 所有调用者共用
	 */
	public static final RowMapper<Object> INSTANCE = new ObjectArrayRowMapper();

	@Override
	public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
		ResultSetMetaData metaData = rs.getMetaData();
		int columnCount = metaData.getColumnCount();
		// Callers must handle both shapes: a count query yields the bare value, not a one-element
		// array.
		if (columnCount == 1) {
			return JdbcUtils.getResultSetValue(rs, 1);
		}
		Object[] row = new Object[columnCount];
		for (int i = 0; i < columnCount; i++) {
			row[i] = JdbcUtils.getResultSetValue(rs, i + 1);
		}
		return row;
	}
}
