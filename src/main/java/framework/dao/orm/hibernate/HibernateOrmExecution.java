/*
 * Declares the Hibernate-specific operations added to OrmExecution: loading an entity by class and
 * id under LockOptions, reading a list or a single object through either a SafeDetachedCriteria or
 * an HQL string, running HQL statements that return an int, and locking an entity. Each query
 * method takes a Class argument that fixes its result type, and every method may throw
 * DaoException. Most groups are overloads whose shorter forms leave out the arguments, the
 * pagination or the default value.
 */
package framework.dao.orm.hibernate;

import framework.core.pagination.OrderablePagination;
import framework.core.pagination.Pagination;
import framework.dao.DaoException;
import framework.dao.orm.OrmExecution;
import framework.dao.orm.hibernate.query.SafeDetachedCriteria;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.hibernate.LockOptions;

/**
 * Hibernate的数据库操作
 * 
 *
 */
public interface HibernateOrmExecution extends OrmExecution {

	public <T> T get(Class<T> clazz, Serializable id, LockOptions lockOptions) throws DaoException;

	/**
	 * Same lookup as above, with an extra String array of property names passed beside the lock
	 * options.
	 */
	public <T> T get(Class<T> clazz, Serializable id, LockOptions lockOptions, String[] props) throws DaoException;

	/**
	 * The criteria list form takes an OrderablePagination, while the HQL list forms below take a
	 * plain Pagination.
	 */
	public <T> List<T> queryForListByCriteria(Class<T> clazz, SafeDetachedCriteria detachedCriteria, OrderablePagination page) throws DaoException;

	public <T> List<T> queryForListByCriteria(Class<T> clazz, SafeDetachedCriteria detachedCriteria) throws DaoException;

	public <T> T queryForUniqueObjectByCriteria(Class<T> clazz, SafeDetachedCriteria detachedCriteria, T defaultValue) throws DaoException;

	public <T> T queryForUniqueObjectByCriteria(Class<T> clazz, SafeDetachedCriteria detachedCriteria) throws DaoException;

	public <T> List<T> queryForListByHql(Class<T> clazz, String hsql, Object[] args, Pagination page) throws DaoException;

	public <T> List<T> queryForListByHql(Class<T> clazz, String hsql, Pagination page) throws DaoException;

	public <T> List<T> queryForListByHql(Class<T> clazz, String hsql, Object[] args) throws DaoException;

	public <T> List<T> queryForListByHql(Class<T> clazz, String hsql) throws DaoException;

	public <T> T queryForUniqueObjectByHql(Class<T> clazz, String hsql, Object[] values, T defaultValue) throws DaoException;

	public <T> T queryForUniqueObjectByHql(Class<T> clazz, String hsql, Object[] values) throws DaoException;

	public <T> T queryForUniqueObjectByHql(Class<T> clazz, String hsql, T defaultValue) throws DaoException;

	public <T> T queryForUniqueObjectByHql(Class<T> clazz, String hsql) throws DaoException;
	
	
	/**
	 * Statement arguments come either as an Object array here or as a Map keyed by String in the
	 * next overload.
	 */
	public int executeHql(String hsql,Object[] args) throws DaoException;
	
	
	public int executeHql(String hsql,Map<String,Object> args) throws DaoException;
	
	public int executeHql(String hsql) throws DaoException;
	
	
	public void lock(Object entity,LockOptions lockOptions) throws DaoException;
	
	/**
	 * Variant that also names the entity explicitly through entityName.
	 */
	public void lock(String entityName,Object entity,LockOptions lockOptions) throws DaoException;
}
