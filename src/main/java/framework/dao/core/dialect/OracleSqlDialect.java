/*
 * Oracle dialect: wraps a query in nested rownum filters for paging and reads the database clock
 * from dual.
 */
package framework.dao.core.dialect;

import framework.dao.core.SqlDialect;

/**
 * Oracle的SQL方言: 用rownum分页, 从dual表取数据库时间
 * 
 */
public class OracleSqlDialect implements SqlDialect {

	@Override
	public String getLimitSql(String sql, int startIndex, int rowSize) {
		// Start 20 and size 10 keep rownum_ 21 to 30.
		return "select * from ( select row_.*, rownum rownum_ from ( " + sql + " ) row_ where rownum <= "
				+ (startIndex + rowSize) + " ) where rownum_ > " + startIndex;
	}

	@Override
	public String getDbSystemTimestampSql() {
		return "select sysdate from dual";
	}
}
