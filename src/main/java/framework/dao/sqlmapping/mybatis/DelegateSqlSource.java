package framework.dao.sqlmapping.mybatis;

import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.SqlSource;

/**
 * returns the given BoundSql regardless of the parameter object
 * 
 */
public class DelegateSqlSource implements SqlSource {
	/**
	 * The same BoundSql is returned for every call, so its parameter values are fixed when this
	 * object is built.
	 */
	private BoundSql boundSql;

	public DelegateSqlSource(BoundSql boundSql) {
		this.boundSql = boundSql;
	}

	/**
	 * The parameter object is ignored on purpose.
	 */
	public BoundSql getBoundSql(Object parameterObject) {
		return this.boundSql;
	}
}
