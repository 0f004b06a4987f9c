/*
 * Executes MyBatis mapped statements by id through a Spring SqlSessionTemplate, on top of the JDBC
 * execution it extends. Construction wraps the given factory in the template and registers a
 * pagination interceptor on the factory's configuration. Paged selects then pass a
 * PaginationRowBounds, which the interceptor pages with the SQL dialect. That dialect is shared
 * with the parent and kept in step by setSqlDialect. Every statement method wraps any failure,
 * translated or not, in a DaoException naming the statement id and parameters.
 */
package framework.dao.sqlmapping.mybatis;

import framework.core.pagination.OrderablePagination;
import framework.dao.DaoException;
import framework.dao.core.SqlDialect;
import framework.dao.jdbc.DefaultSqlExecution;
import framework.dao.sqlmapping.SqlMapExecution;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.support.PersistenceExceptionTranslator;

public class DefaultMybaitsSqlMapExecution extends DefaultSqlExecution implements SqlMapExecution {
	/**
	 * Template proxy that binds each call to the Spring-managed transaction's session when there
	 * is one, and otherwise to a session it opens and closes itself.
	 */
	private SqlSession sqlSession;
	/**
	 * 分页拦截器, 加入SqlSessionFactory的配置中, 用本执行的SQL方言分页
	 */
	private PaginationInterceptor paginationInterceptor = new PaginationInterceptor(getSqlDialect());

	/**
	 * Uses the executor type configured on the factory and the template's default exception
	 * translator.
	 */
	public DefaultMybaitsSqlMapExecution(DataSource dataSource, SqlSessionFactory sqlSessionFactory) {
		super(dataSource);
		this.sqlSession = new SqlSessionTemplate(sqlSessionFactory);
		// Because the interceptor is registered on the factory's Configuration, it sees every
		// statement that factory runs, including those from other sessions.
		sqlSessionFactory.getConfiguration().addInterceptor(paginationInterceptor);
	}

	/**
	 * Same as above but with an explicit executor type, for example BATCH to queue statements.
	 */
	public DefaultMybaitsSqlMapExecution(DataSource dataSource, SqlSessionFactory sqlSessionFactory, ExecutorType executorType) {
		super(dataSource);
		this.sqlSession = new SqlSessionTemplate(sqlSessionFactory, executorType);
		sqlSessionFactory.getConfiguration().addInterceptor(paginationInterceptor);
	}

	/**
	 * Also takes the translator the template uses to turn MyBatis exceptions into Spring
	 * DataAccessException.
	 */
	public DefaultMybaitsSqlMapExecution(DataSource dataSource, SqlSessionFactory sqlSessionFactory, ExecutorType executorType,
	        PersistenceExceptionTranslator exceptionTranslator) {
		super(dataSource);
		this.sqlSession = new SqlSessionTemplate(sqlSessionFactory, executorType, exceptionTranslator);
		sqlSessionFactory.getConfiguration().addInterceptor(paginationInterceptor);
	}

	/**
	 * Overridden so that the parent's dialect and the interceptor's stay the same; setting it only
	 * on the parent would leave paged queries on the old dialect.
	 */
	@Override
	public void setSqlDialect(SqlDialect sqlDialect) {
		super.setSqlDialect(sqlDialect);
		paginationInterceptor.setSqlDialect(sqlDialect);
	}

	/**
	 * Returns the row count reported by SqlSession.insert, boxed as an Integer, not a generated
	 * key. The DataAccessException and Throwable branches wrap alike, so even an Error becomes a
	 * DaoException.
	 */
	public Object insertBySqlMap(String id, Object parameterObject) throws DaoException {
		try {
			return sqlSession.insert(id, parameterObject);
		} catch (DataAccessException dae) {
			throw new DaoException("execute insert sql id [" + id + ", " + parameterObject + "] error.", dae);
		} catch (Throwable e) {
			throw new DaoException("execute insert sql id [" + id + ", " + parameterObject + "] error.", e);
		}
	}

	/**
	 * Runs the statement with a null parameter object.
	 */
	public Object insertBySqlMap(String id) throws DaoException {
		try {
			return sqlSession.insert(id);
		} catch (DataAccessException dae) {
			throw new DaoException("execute insert sql id [" + id + "] error.", dae);
		} catch (Throwable e) {
			throw new DaoException("execute insert sql id [" + id + "] error.", e);
		}
	}

	public int updateBySqlMap(String id, Object parameterObject) throws DaoException {
		try {
			return sqlSession.update(id, parameterObject);
		} catch (DataAccessException dae) {
			throw new DaoException("execute update sql id [" + id + ", " + parameterObject + "] error.", dae);
		} catch (Throwable e) {
			throw new DaoException("execute update sql id [" + id + ", " + parameterObject + "] error.", e);
		}
	}

	public int updateBySqlMap(String id) throws DaoException {
		try {
			return sqlSession.update(id);
		} catch (DataAccessException dae) {
			throw new DaoException("execute update sql id [" + id + "] error.", dae);
		} catch (Throwable e) {
			throw new DaoException("execute update sql id [" + id + "] error.", e);
		}
	}

	public int deleteBySqlMap(String id, Object parameterObject) throws DaoException {
		try {
			return sqlSession.delete(id, parameterObject);
		} catch (DataAccessException dae) {
			throw new DaoException("execute delete sql id [" + id + ", " + parameterObject + "] error.", dae);
		} catch (Throwable e) {
			throw new DaoException("execute delete sql id [" + id + ", " + parameterObject + "] error.", e);
		}
	}

	public int deleteBySqlMap(String id) throws DaoException {
		try {
			return sqlSession.delete(id);
		} catch (DataAccessException dae) {
			throw new DaoException("execute delete sql id [" + id + "] error.", dae);
		} catch (Throwable e) {
			throw new DaoException("execute delete sql id [" + id + "] error.", e);
		}
	}

	/**
	 * Null when no row matches; more than one row makes MyBatis fail, which surfaces here as a
	 * DaoException.
	 */
	public <T> T queryForUniqueObjectBySqlMap(Class<T> returnType, String id, Object parameterObject) throws DaoException {
		try {
			return sqlSession.<T> selectOne(id, parameterObject);
		} catch (DataAccessException dae) {
			throw new DaoException("execute select sql id [" + id + ", " + parameterObject + "] error.", dae);
		} catch (Throwable e) {
			throw new DaoException("execute select sql id [" + id + ", " + parameterObject + "] error.", e);
		}
	}

	public <T> T queryForUniqueObjectBySqlMap(Class<T> returnType, String id) throws DaoException {
		try {
			return sqlSession.<T> selectOne(id);
		} catch (DataAccessException dae) {
			throw new DaoException("execute select sql id [" + id + "] error.", dae);
		} catch (Throwable e) {
			throw new DaoException("execute select sql id [" + id + "] error.", e);
		}
	}

	/**
	 * Returns an empty list, not null, when no row matches.
	 */
	public <T> List<T> queryForListBySqlMap(Class<T> returnType, String id, Object parameterObject) throws DaoException {
		try {
			return sqlSession.<T> selectList(id, parameterObject);
		} catch (DataAccessException dae) {
			throw new DaoException("execute select sql id [" + id + ", " + parameterObject + "] error.", dae);
		} catch (Throwable e) {
			throw new DaoException("execute select sql id [" + id + ", " + parameterObject + "] error.", e);
		}
	}

	public <T> List<T> queryForListBySqlMap(Class<T> returnType, String id) throws DaoException {
		try {
			return sqlSession.<T> selectList(id);
		} catch (DataAccessException dae) {
			throw new DaoException("execute select sql id [" + id + "] error.", dae);
		} catch (Throwable e) {
			throw new DaoException("execute select sql id [" + id + "] error.", e);
		}
	}

	/**
	 * With a null pagination the full result list is returned; otherwise the rows are bounded by
	 * the pagination's start index and page size, sorted by its sorters, and its total count is
	 * filled in when below 1 (see {@link PaginationInterceptor}).
	 */
	public <T> List<T> queryForListWithPaginationBySqlMap(Class<T> returnType, String id, Map<String, Object> parameterMap,
	        OrderablePagination op) throws DaoException {
		try {
			if (op == null) {
				return sqlSession.<T> selectList(id, parameterMap);
			}

			// Passing the pagination inside the RowBounds lets the PaginationInterceptor read the
			// sorters back through getSorters.
			PaginationRowBounds prb = new PaginationRowBounds(op);

			// For a page starting at index 20 with size 10, the bounds carry offset 20 and limit
			// 10 for the interceptor to apply.
			return sqlSession.<T> selectList(id, parameterMap, prb);
		} catch (DataAccessException dae) {
			throw new DaoException("execute select sql id [" + id + ", " + parameterMap + ", " + op + "] error.", dae);
		} catch (Throwable e) {
			throw new DaoException("execute select sql id [" + id + ", " + parameterMap + ", " + op + "] error.", e);
		}
	}
}
