package framework.dao.jdbc;

import framework.core.pagination.Pagination;
import framework.dao.DaoException;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.CallableStatementCallback;
import org.springframework.jdbc.core.RowMapper;

/**
 * JDBC SQL执行器的基类
 * 
 */
public interface SqlExecution {
	
	/**
	 * 执行SQL返回唯一的值
	 * @param returnType 返回的值类型.
	 * @param sql	待执行SQL.
	 * @param params 待执行SQL的参数.
	 * @param defaultValue 如果没有返回值时需要使用的默认值.
	 * @return	返回唯一的单值
	 */
	public <T> T queryForUniqueObjectBySql(Class<T> returnType, String sql, Object[] params, T defaultValue) throws DaoException;
	
	/**
	 * 执行SQL返回唯一的值
	 * @param returnType 返回的值类型.
	 * @param sql	待执行SQL.
	 * @param params 待执行SQL的参数.
	 * @return	返回唯一的单值
	 */
	public <T> T queryForUniqueObjectBySql(Class<T> returnType, String sql, Object[] params) throws DaoException;
	
	/**
	 * 执行SQL返回唯一的值
	 * @param returnType 返回的值类型.
	 * @param sql	待执行SQL.
	 * @return	返回唯一的单值
	 */
	public <T> T queryForUniqueObjectBySql(Class<T> returnType, String sql) throws DaoException;
	
	/**
	 * 查询Bean记录，当结果集中有多条记录将只返回第一条记录。
	 * @param returnType 返回类型
	 * @param sql		Sql语句
	 * @param params	SQL语句中的参数
	 * @return 	返回匹配的第一个对象
	 */
	public <T> T queryForWrapBeanBySql(Class<T> returnType, String sql, Object[] params) throws DaoException;
	
	/**
	 * 执行SQL
	 * @param returnType 返回类型
	 * @param sql		Sql语句
	 * @param params	SQL语句中的参数 
	 * @param pagination	分页参数 
	 * @return 	返回集合对象
	 */
	public <T> List<T> queryForListBySql(Class<T> returnType, String sql, Object[] params, RowMapper<T> rowMapper, Pagination pagination)
			throws DaoException;
	
	/**
	 * 执行SQL
	 * @param returnType 返回类型
	 * @param sql		Sql语句
	 * @param params	SQL语句中的参数 
	 * @return 	返回集合对象
	 */
	public <T> List<T> queryForListBySql(Class<T> returnType, String sql, Object[] params, RowMapper<T> rowMapper)
			throws DaoException;
	
	/**
	 * 执行SQL
	 * @param sql		Sql语句
	 * @param params	SQL语句中的参数 
	 * @return 	返回Object集合对象
	 */
	public List<Object> queryForListBySql(String sql, Object[] params)
			throws DaoException;
	
	/**
	 * 执行SQL
	 * @param sql		Sql语句
	 * @return 	返回Object集合对象
	 */
	public List<Object> queryForListBySql(String sql) throws DaoException;
	
	/**
	 * 执行SQL返回的结果自动映射成java Bean对象。
	 * @param returnType 返回类型
	 * @param sql		Sql语句
	 * @param params	SQL语句中的参数 
	 * @param pagination	分页参数 
	 * @return 	返回集合对象
	 */
	public <T> List<T> queryForWrapBeanListBySql(Class<T> returnType, String sql, Object[] params, Pagination pagination)
			throws DaoException;
	/**
	 * Same as the four-argument form with no pagination: every matching row is returned and no
	 * count query is run.
	 */
	public <T> List<T> queryForWrapBeanListBySql(Class<T> returnType, String sql, Object[] params) throws DaoException;
	/**
	 * Binds no parameters, so the SQL must not contain placeholders.
	 */
	public <T> List<T> queryForWrapBeanListBySql(Class<T> returnType, String sql) throws DaoException;
	
	/**
	 * 执行SQL
	 * @param sql		Sql语句
	 * @param params	SQL语句中的参数 
	 * @return 改变记录的行数
	 */
	public int executeSql(String sql, Object[] params) throws DaoException;
	
	/**
	 * 执行SQL
	 * @param sql		Sql语句
	 * @return 改变记录的行数
	 */
	public int executeSql(String sql) throws DaoException;
	
	/**
	 * 批量更新
	 * @param sql	Sql语句
	 * @param pss 批量更新参数.	
	 * @see {@link org.springframework.jdbc.core.BatchPreparedStatementSetter}
	 */
	public int[] executeBatchSql(String sql, final BatchPreparedStatementSetter pss) throws DaoException;
	
	/**
	 * 按语句批量更新
	 * @param String[] sqls		Sql语句
	 */
	public int[] executeBatchSql(String[] sqls) throws DaoException;
	
	/**
	 * 按语句批量更新
	 * @param Collection<String> sqls		Sql语句
	 */
	public int[] executeBatchSql(Collection<String> sqls) throws DaoException;
	
	/**
	 * 执行存贮过程
	 * @param callString	执行的存贮过程串.
	 * @param callableStatementCallback	存贮过程执行器.
	 * @return	存贮过程返回值.
	 */
	public <T> T executeProcedure(String callString, CallableStatementCallback<T> callableStatementCallback) throws DaoException;
	
	/**
	 * 获取数据库的当前时间
	 * @deprecated
	 * @return 返回数据当前的系统时间
	 */
	@Deprecated
	public Date getDbTime() throws DaoException;
	
	/**
	 * 获取数据库的当前日期
	 * @return 返回数据当前的系统日期
	 */
	public java.sql.Date getDbCurrentDate() throws DaoException;
	
	/**
	 * 获取数据库的当前系统时间
	 * @return 返回数据当前的系统时间
	 */
	public Time getDbCurrentTime() throws DaoException;
	
	/**
	 * 获取数据库的当前系统时间
	 * @return 返回数据当前的系统时间
	 */
	public Timestamp getDbCurrentTimestamp() throws DaoException;
	
	/**
	 * 获取当前数据源.
	 * @returns	DataSource 返回当前数据源.
	 */
	public DataSource getDataSource() throws DaoException;
}
