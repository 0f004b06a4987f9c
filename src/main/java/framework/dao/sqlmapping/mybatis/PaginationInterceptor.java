/*
 * Intercepts Executor.query and rewrites the statement only when the RowBounds is a
 * PaginationRowBounds: the sorters replace the order by, a count query fills a missing total into
 * that bounds' Pagination, and the dialect's limit SQL replaces the query. The rewritten SQL goes
 * into a copied MappedStatement, and the RowBounds is reset before the call proceeds with the
 * modified args array.
 */
package framework.dao.sqlmapping.mybatis;

import framework.core.pagination.Pagination;
import framework.core.pagination.Sorter;
import framework.dao.core.SqlDialect;
import framework.dao.core.helper.SqlHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.scripting.defaults.DefaultParameterHandler;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.springframework.util.ObjectUtils;

/**
 * MyBatis的分页拦截器: 查询的RowBounds为{@link PaginationRowBounds}时,
 * 用Pagination中的sorters替换SQL的order by, 总记录数小于1时先统计总记录数,
 * 再用SQL方言生成分页语句执行; 其它RowBounds原样执行.
 * 
 */
@Intercepts(@Signature(type = Executor.class, method = "query", args = { MappedStatement.class, Object.class, RowBounds.class,
		ResultHandler.class }))
public class PaginationInterceptor implements Interceptor {
	// Can be replaced through setSqlDialect after construction.
	private SqlDialect sqlDialect;

	public PaginationInterceptor(SqlDialect sqlDialect) {
		this.sqlDialect = sqlDialect;
	}

	public void setSqlDialect(SqlDialect sqlDialect) {
		this.sqlDialect = sqlDialect;
	}

	public Object intercept(Invocation invocation) throws Throwable {
		Object[] args = invocation.getArgs();
		if (!(args[2] instanceof PaginationRowBounds)) {
			return invocation.proceed();
		}
		MappedStatement ms = (MappedStatement) args[0];
		PaginationRowBounds prb = (PaginationRowBounds) args[2];
		Pagination pagination = prb.getPagination();
		// The BoundSql is built for the actual parameter object, so dynamic SQL is already
		// resolved.
		BoundSql boundSql = ms.getBoundSql(args[1]);

		String sql = boundSql.getSql();
		Sorter[] sorters = prb.getSorters();
		if (!ObjectUtils.isEmpty(sorters)) {
			sql = SqlHelper.removeOrders(sql) + SqlHelper.createOrderBySqlStatement(sorters);
		}

		// Only a total below 1 triggers counting, so a Pagination whose total is already set skips
		// the count query.
		if (pagination.getTotalCount() < 1) {
			// Runs on the executor's transaction connection, which belongs to the transaction and
			// is not closed here.
			Connection connection = ((Executor) invocation.getTarget()).getTransaction().getConnection();
			PreparedStatement ps = connection.prepareStatement(SqlHelper.getCountSql(sql));
			try {
				// Parameters are bound by the original mappings in order, so the count SQL must
				// keep the same placeholders in the same order; the copied additional parameters
				// let foreach values bind.
				new DefaultParameterHandler(ms, args[1], copyBoundSql(ms, boundSql, sql)).setParameters(ps);
				ResultSet rs = ps.executeQuery();
				if (rs.next()) pagination.setTotalCount(rs.getInt(1));
			} finally {
				// Closing the statement also closes its ResultSet, as JDBC requires.
				ps.close();
			}
		}

		String limitSql = sqlDialect.getLimitSql(sql, pagination.getStartIndex(), pagination.getPageSize());
		args[0] = copyMappedStatement(ms, new DelegateSqlSource(copyBoundSql(ms, boundSql, limitSql)));
		// RowBounds.DEFAULT keeps MyBatis from skipping or limiting rows a second time, since the
		// SQL itself now limits them.
		args[2] = RowBounds.DEFAULT;
		return invocation.proceed();
	}

	/**
	 * 用新的SQL复制BoundSql, 参数映射及附加参数(如foreach的参数)不变.
	 */
	private BoundSql copyBoundSql(MappedStatement ms, BoundSql boundSql, String sql) {
		// A new BoundSql starts without additional parameters, so they are copied entry by entry.
		BoundSql copy = new BoundSql(ms.getConfiguration(), sql, boundSql.getParameterMappings(), boundSql.getParameterObject());
		for (Map.Entry<String, Object> entry : boundSql.getAdditionalParameters().entrySet()) {
			copy.setAdditionalParameter(entry.getKey(), entry.getValue());
		}
		return copy;
	}

	private MappedStatement copyMappedStatement(MappedStatement ms, DelegateSqlSource sqlSource) {
		MappedStatement.Builder builder = new MappedStatement.Builder(ms.getConfiguration(), ms.getId(), sqlSource, ms.getSqlCommandType());
		builder.resource(ms.getResource()).parameterMap(ms.getParameterMap()).resultMaps(ms.getResultMaps())
				.fetchSize(ms.getFetchSize()).timeout(ms.getTimeout()).statementType(ms.getStatementType())
				.resultSetType(ms.getResultSetType()).cache(ms.getCache()).flushCacheRequired(ms.isFlushCacheRequired())
				.useCache(ms.isUseCache()).keyGenerator(ms.getKeyGenerator()).databaseId(ms.getDatabaseId()).lang(ms.getLang());
		return builder.build();
	}
}
