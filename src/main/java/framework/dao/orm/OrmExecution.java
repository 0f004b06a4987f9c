/*
 * Declares entity persistence operations on top of the inherited SQL-mapping operations: lookup by
 * class and id, save, update, save-or-update, delete and merge. Most write operations come in
 * overloads for one entity, an array or a collection, and flush and clear are also declared; every
 * method reports failure through DaoException.
 */
package framework.dao.orm;

import framework.dao.DaoException;
import framework.dao.entity.BaseEntity;
import framework.dao.sqlmapping.SqlMapExecution;

import java.io.Serializable;
import java.util.Collection;

public interface OrmExecution extends SqlMapExecution{
	<T> T get(Class<T> entityClass, Serializable id) throws DaoException;
	<T> T get(Class<T> entityClass, Serializable id, String[] rolls) throws DaoException;
	void update(BaseEntity entity) throws DaoException;
	void update(BaseEntity[] entites) throws DaoException;
	void update(Collection<? extends BaseEntity> entites) throws DaoException;
	void saveOrUpdate(BaseEntity entity) throws DaoException;
	void saveOrUpdate(Collection<? extends BaseEntity> entites)throws DaoException;
	void saveOrUpdate(BaseEntity[] entites) throws DaoException;
	void delete(BaseEntity entity) throws DaoException;
	void delete(BaseEntity[] entites) throws DaoException;
	void delete(Collection<? extends BaseEntity> entites) throws DaoException;
	/**
	 * Deletes by entity class and identifier, so the caller needs no entity instance.
	 */
	void delete(Class<? extends BaseEntity> entityClass,Serializable id) throws DaoException;
	Serializable save(BaseEntity entity) throws DaoException;
	/**
	 * Batch saves return an array of identifiers rather than a single one.
	 */
	Serializable[] save(BaseEntity[] entites) throws DaoException;
	Serializable[] save(Collection<? extends BaseEntity> entites) throws DaoException;
	BaseEntity merge(BaseEntity entity) throws DaoException;
	/**
	 * Overload that takes an entity name along with the entity.
	 */
	BaseEntity merge(String entityName,BaseEntity entity) throws DaoException;
	void flush() throws DaoException;
    void clear() throws DaoException;

}
