/*
 * Runs SQL through a Spring JdbcTemplate built from the given DataSource, and wraps any failure,
 * including non-Spring throwables, in DaoException. The message carries the SQL, the parameters
 * and the pagination. The overloads funnel into a few core methods: list queries end in the
 * five-argument queryForListBySql, single-value queries take the first element of that list, and
 * updates go through executeSql or the batch methods. Paging gets its limit statement from the
 * current SqlDialect, Oracle by default, and its count statement from SqlHelper; the database
 * clock methods all run the dialect's timestamp query.
 */
package framework.dao.jdbc;

import framework.core.Constants;
import framework.core.pagination.Pagination;
import framework.core.utils.DateUtils;
import framework.dao.DaoException;
import framework.dao.core.ObjectArrayRowMapper;
import framework.dao.core.SqlDialect;
import framework.dao.core.dialect.OracleSqlDialect;
import framework.dao.core.helper.SqlHelper;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.CallableStatementCallback;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * JDBC SQL执行器的基类
 * 默认的分页方言
 * 
 */
public class DefaultSqlExecution implements SqlExecution {

	private Logger logger = LoggerFactory.getLogger(getClass());
	
	private JdbcTemplate jdbcTemplate;
	
	protected DataSource dataSource;
	
	/**
	 * 构造函数
	 * @param dataSource
	 */
	public DefaultSqlExecution(DataSource dataSource) {
		this.dataSource = dataSource;
		// The template is created once here and shared by every call; assigning the protected
		// dataSource field later does not rebuild it.
		jdbcTemplate = new JdbcTemplate(this.dataSource);
	}
	
	/**
	 * JDBC对应数据库SQL的方言，默认为{@link framework.dao.core.dialect.OracleSqlDialect}方言
	 */
	private SqlDialect sqlDialect = new OracleSqlDialect();
	/**
	 * 设置需要的SQL方言
	 */
	public void setSqlDialect(SqlDialect sqlDialect) {
		// Rejects null when set, so later getLimitSql and getDbSystemTimestampSql calls always
		// find a dialect.
		Assert.notNull(sqlDialect);
		this.sqlDialect = sqlDialect;
	}
	protected SqlDialect getSqlDialect() {
		return sqlDialect;
	}
	
	/**
	 * With no pagination the SQL runs as given; with pagination it may first count the rows and
	 * then runs the dialect's limited form, binding the same params array to both statements.
	 */
	public <T> List<T> queryForListBySql(final Class<T> returnType,
			String sql, Object[] params, RowMapper<T> rowMapper,
			Pagination pagination) throws DaoException {
		try {
			if(logger.isDebugEnabled()) 
				logger.debug("Execute query sql[{}], and params is[{}], pagination is [{}].", new Object[]{sql, params, pagination});
			
			if(pagination==null) {
				return jdbcTemplate.query(sql, params, rowMapper);
			}else {
				// The total is counted only while it is below 1, so a caller that reuses one
				// Pagination across pages pays for the count once, while an empty result is
				// recounted on every call.
				if(pagination.getTotalCount()<1) {
					// getCountSql deletes everything from the first "order by" to the end and
					// wraps the rest, e.g. "select * from t where a=? order by b" becomes "select
					// count(*) from (select * from t where a=? )"; a null count leaves the total
					// unchanged.
					Number recordCount = queryForUniqueObjectBySql(Number.class, SqlHelper.getCountSql(sql), params);
					if(recordCount!=null) pagination.setTotalCount(recordCount.intValue());
				}
				// The window comes from the pagination's start index and page size; with the
				// Oracle dialect, start 4 and size 10 give rownum <= 14 and rownum_ > 4, i.e. rows
				// 5 to 14.
				String limitSql = sqlDialect.getLimitSql(sql, pagination.getStartIndex(), pagination.getPageSize());
				return jdbcTemplate.query(limitSql, params, rowMapper);
			}
		}catch(DataAccessException dae) {
			throw new DaoException("Execute query sql["+sql+"], and params is["+ObjectUtils.nullSafeToString(params)+"], pagination is ["+pagination+"] error.", dae);
		}catch (Throwable e) {
			throw new DaoException("Execute query sql["+sql+"], and params is["+ObjectUtils.nullSafeToString(params)+"], pagination is ["+pagination+"] error.", e);
		}
	}

	public <T> List<T> queryForListBySql(final Class<T> returnType,
			String sql, Object[] params, RowMapper<T> rowMapper)
			throws DaoException {
		return queryForListBySql(returnType, sql, params, rowMapper, null);
	}
	
	public List<Object> queryForListBySql(String sql, Object[] params)
			throws DaoException {
		return queryForListBySql(Object.class, sql, params, ObjectArrayRowMapper.INSTANCE, null);
	}
	
	public List<Object> queryForListBySql(String sql) throws DaoException {
		return queryForListBySql(sql, Constants.EMPTY_OBJECT_ARRAY);
	}
	
	public <T> List<T> queryForWrapBeanListBySql(final Class<T> returnType,
			String sql, Object[] params, Pagination pagination)
			throws DaoException {
		return queryForListBySql(returnType, sql, params, new BeanPropertyRowMapper<T>(returnType), pagination);
	}
	
	public <T> List<T> queryForWrapBeanListBySql(final Class<T> returnType,
			String sql, Object[] params) throws DaoException {
		return queryForWrapBeanListBySql(returnType, sql, params, null);
	}
	
	public <T> List<T> queryForWrapBeanListBySql(final Class<T> returnType,
			String sql) throws DaoException {
		return queryForWrapBeanListBySql(returnType, sql, Constants.EMPTY_OBJECT_ARRAY);
	}
	
	public <T> T queryForUniqueObjectBySql(Class<T> returnType, String sql,
			Object[] params, T defaultValue) throws DaoException {
		// Rows are mapped by ObjectArrayRowMapper and the list is cast to List<T>; returnType
		// takes no part in the mapping, so the result is whatever that mapper builds for the first
		// row.
		List<T> result = (List<T>)queryForListBySql(sql, params);
		// Extra rows are ignored; only an empty or null list yields defaultValue.
		return CollectionUtils.isEmpty(result)? defaultValue : result.get(0);
	}
	
	public <T> T queryForUniqueObjectBySql(Class<T> returnType, String sql,
			Object[] params) throws DaoException {
		return queryForUniqueObjectBySql(returnType, sql, params, null);
	}
	
	public <T> T queryForUniqueObjectBySql(Class<T> returnType, String sql)
			throws DaoException {
		return queryForUniqueObjectBySql(returnType, sql, Constants.EMPTY_OBJECT_ARRAY, null);
	}
	
	public <T> T queryForWrapBeanBySql(Class<T> returnType, String sql, Object[] params) 
			throws DaoException {
		// Maps rows with BeanPropertyRowMapper and keeps only the first bean, or null when no row
		// matches.
		List<T> result = queryForWrapBeanListBySql(returnType, sql, params,null);
		return CollectionUtils.isEmpty(result) ? null : result.get(0);
	}
	
	public int[] executeBatchSql(String[] sqls) throws DaoException {
		// An empty or null array returns null without touching the database, rather than an empty
		// count array.
		if(ObjectUtils.isEmpty(sqls)) return null;
		try {
			if(logger.isInfoEnabled())
				logger.info("Will execute batch update sql "+Arrays.asList(sqls));
			return jdbcTemplate.batchUpdate(sqls);
		}catch(DataAccessException dae) {
			throw new DaoException("Execute batch update sql "+Arrays.asList(sqls)+" error.", dae);
		}catch (Throwable e) {
			throw new DaoException("Execute batch update sql "+Arrays.asList(sqls)+" error.", e);
		}
	}
	public int[] executeBatchSql(String sql, final BatchPreparedStatementSetter pss)
			throws DaoException {
		try {
			if(logger.isInfoEnabled())
				logger.info("Will execute batch update sql["+sql+"]");
			return jdbcTemplate.batchUpdate(sql, pss);
		}catch(DataAccessException dae) {
			throw new DaoException("Execute batch update sql["+sql+"] error.", dae);
		}catch (Throwable e) {
			throw new DaoException("Execute batch update sql["+sql+"] error.", e);
		}
	}
	
	public int[] executeBatchSql(Collection<String> sqls) throws DaoException {
		// Copies the collection into an array and delegates; empty or null gives null here too.
		if(CollectionUtils.isEmpty(sqls)) return null;
		return executeBatchSql(sqls.toArray(new String[sqls.size()]));
	}

	public <T> T executeProcedure(String callString,
			CallableStatementCallback<T> callableStatementCallback)
			throws DaoException {
		try {
			return jdbcTemplate.execute(callString, callableStatementCallback);
		}catch(DataAccessException dae) {
			throw new DaoException("Execute procedure ["+callString+"] error.", dae);
		}catch (Throwable e) {
			throw new DaoException("Execute procedure ["+callString+"] error.", e);
		}
	}	
	
	public int executeSql(String sql, Object[] params) throws DaoException {
		// Null params become the empty array so the update call and Arrays.asList in the log and
		// error messages both get a non-null array.
		if(params==null) params = Constants.EMPTY_OBJECT_ARRAY;
		try {
			if(logger.isInfoEnabled())
				logger.info("Will execute update sql ["+sql+"], params is: "+Arrays.asList(params));
			return jdbcTemplate.update(sql, params);
		}catch(DataAccessException dae) {
			throw new DaoException("Execute update by sql["+sql+"], params is: "+Arrays.asList(params)+" error.", dae);
		}catch (Throwable e) {
			throw new DaoException("Execute update by sql["+sql+"], params is: "+Arrays.asList(params)+" error.", e);
		}
	}
	
	public int executeSql(String sql) throws DaoException {
		return executeSql(sql, Constants.EMPTY_OBJECT_ARRAY);
	}
	
	public Date getDbTime() throws DaoException {
		return queryForUniqueObjectBySql(Date.class, sqlDialect.getDbSystemTimestampSql());
	}
	public java.sql.Date getDbCurrentDate() throws DaoException {
		// Built from getDbCurrentTimestamp passed through DateUtils.truncateTime, so it costs one
		// query against the database clock.
		return new java.sql.Date(DateUtils.truncateTime(getDbCurrentTimestamp()).getTime());
	}
	public Time getDbCurrentTime() throws DaoException {
		// Same single query, passed through DateUtils.truncateDate before being wrapped as Time.
		return new Time(DateUtils.truncateDate(getDbCurrentTimestamp()).getTime());
	}
	public Timestamp getDbCurrentTimestamp() throws DaoException {
		// Uses the single-value query, so the value is the first element ObjectArrayRowMapper
		// returns for the dialect's timestamp SQL, treated as a Date.
		Date date = queryForUniqueObjectBySql(Date.class, sqlDialect.getDbSystemTimestampSql());
		return new Timestamp(date.getTime());
	}
	
	public DataSource getDataSource() throws DaoException {
		return dataSource;
	}
}
