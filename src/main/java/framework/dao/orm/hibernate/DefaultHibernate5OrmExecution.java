/*
 * Persists, loads and queries entities through Hibernate on top of the inherited SQL-mapping
 * executor, always using the session bound to the current context by the session factory. Array
 * and collection forms of delete, save, saveOrUpdate and update narrow to one loop or one entity,
 * and wrap any Hibernate or other failure in a DaoException that carries the inputs. HQL list
 * queries may first compute a total count by compiling the HQL to SQL and running it natively,
 * then apply the page window. Criteria queries count by swapping in a row-count projection and
 * restoring it. After loading, lazy associations named by dotted paths are initialized.
 */
package framework.dao.orm.hibernate;

import framework.core.Constants;
import framework.core.pagination.OrderablePagination;
import framework.core.pagination.Pagination;
import framework.core.pagination.Sorter;
import framework.core.utils.StringUtils;
import framework.dao.DaoException;
import framework.dao.core.helper.SqlHelper;
import framework.dao.entity.BaseEntity;
import framework.dao.orm.hibernate.query.SafeDetachedCriteria;
import framework.dao.sqlmapping.DefaultSqlMapExecution;
import framework.dao.sqlmapping.SqlMapExecution;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.LockOptions;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.hql.internal.ast.QueryTranslatorImpl;
import org.hibernate.internal.CriteriaImpl;
import org.hibernate.query.Query;
import org.hibernate.transform.ResultTransformer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * 兼容Hibernate 5
 */
@SuppressWarnings({ "unchecked" })
public class DefaultHibernate5OrmExecution extends DefaultSqlMapExecution implements HibernateOrmExecution {

	// Created per instance from getClass(), so a subclass logs under its own class name.
	private Logger logger = LoggerFactory.getLogger(getClass());
	// Each operation calls getCurrentSession() on this, so a session must already be bound to the
	// calling context; otherwise the Hibernate error is wrapped as a DaoException.
	private SessionFactory sessionFactory;

	public DefaultHibernate5OrmExecution(DataSource dataSource, SessionFactory sessionFactory, SqlMapExecution sqlMapExecution) {
		super(dataSource, sqlMapExecution);
		this.sessionFactory = sessionFactory;
	}

	// Hibernate's clear detaches every entity from the current session, so changes not yet flushed
	// are lost.
	@Override
	public void clear() throws DaoException {
		try {
			sessionFactory.getCurrentSession().clear();
		} catch (Throwable e) {
			throw new DaoException("clear hibernate session error.", e);
		}
	}

	@Override
	public void delete(BaseEntity entity) throws DaoException {
		// A null entity is a silent no-op, and nothing is logged for it.
		if (entity == null)
			return;
		try {
			sessionFactory.getCurrentSession().delete(entity);
		} catch (HibernateException dae) {
			throw new DaoException("Delete entity [" + entity + "] error.", dae);
		} catch (Throwable e) {
			throw new DaoException("Delete entity [" + entity + "] error.", e);
		}
		// Reached only when the delete succeeded, because both catch blocks rethrow.
		if (logger.isInfoEnabled())
			logger.info("Delete entity [" + entity + "]");
	}

	@Override
	public void delete(BaseEntity[] entites) throws DaoException {
		if (ObjectUtils.isEmpty(entites))
			return;
		// Each element goes through the single-entity delete, so null elements are skipped. A
		// failure stops the loop and leaves the earlier deletes pending in the session.
		for (BaseEntity e : entites) {
			delete(e);
		}
	}

	@Override
	public void delete(Collection<? extends BaseEntity> entites) throws DaoException {
		if (CollectionUtils.isEmpty(entites))
			return;
		// Converted to an array so both container forms share the same loop.
		delete(entites.toArray(new BaseEntity[entites.size()]));
	}

	@Override
	public void delete(Class<? extends BaseEntity> clz, Serializable id) throws DaoException {
		// get returns null for a null id or a missing row, and delete(null) returns at once, so an
		// unknown id is silently ignored.
		delete(get(clz, id));
	}

	@Override
	public void flush() throws DaoException {
		try {
			sessionFactory.getCurrentSession().flush();
		} catch (HibernateException dae) {
			throw new DaoException("flush hibernate session error.", dae);
		} catch (Throwable e) {
			throw new DaoException("flush hibernate session error.", e);
		}
	}

	@Override
	public <T> T get(Class<T> entityClass, Serializable id) throws DaoException {
		// The empty init-field array means no lazy association is initialized.
		return get(entityClass, id, Constants.EMPTY_STRING_ARRAY);
	}

	@Override
	public <T> T get(Class<T> entityClass, Serializable id, String[] initFields) throws DaoException {
		// A null id returns null without touching the session.
		if (id == null)
			return null;
		try {
			Session session = sessionFactory.getCurrentSession();
			Object o = session.get(entityClass, id);
			if (o == null)
				return null;
			T t = (T) o;
			// Fields are initialized only on a found entity. Any failure in initBeanFields,
			// including its IllegalArgumentException, falls into the Throwable catch and surfaces
			// as a DaoException.
			if (!ObjectUtils.isEmpty(initFields))
				initBeanFields(t, initFields);
			return t;
		} catch (HibernateException dae) {
			throw new DaoException("Load entity [" + entityClass + "] by id[" + id + "] error.", dae);
		} catch (Throwable e) {
			throw new DaoException("Load entity [" + entityClass + "] by id[" + id + "] error.", e);
		}
	}

	@Override
	public <T> T get(Class<T> entityClass, Serializable id, LockOptions lockOptions) throws DaoException {
		return get(entityClass, id, lockOptions, Constants.EMPTY_STRING_ARRAY);
	}

	@Override
	public <T> T get(Class<T> entityClass, Serializable id, LockOptions lockOptions, String[] initFields) throws DaoException {
		if (id == null)
			return null;
		try {
			Session session = sessionFactory.getCurrentSession();
			// The lock options are applied as the row is read, unlike lock() below, which locks an
			// already loaded instance.
			Object o = session.get(entityClass, id, lockOptions);
			if (o == null)
				return null;
			T t = (T) o;
			if (!ObjectUtils.isEmpty(initFields))
				initBeanFields(t, initFields);
			return t;
		} catch (HibernateException dae) {
			throw new DaoException("Load entity [" + entityClass + "][" + lockOptions + "] by id[" + id + "] error.", dae);
		} catch (Throwable e) {
			throw new DaoException("Load entity [" + entityClass + "][" + lockOptions + "] by id[" + id + "] error.", e);
		}
	}

	@Override
	public BaseEntity merge(BaseEntity entity) throws DaoException {
		if (entity == null)
			return null;
		try {
			// Hibernate's merge returns the managed instance, which can differ from the argument,
			// so callers must keep using the returned object.
			return (BaseEntity) sessionFactory.getCurrentSession().merge(entity);
		} catch (HibernateException dae) {
			throw new DaoException("merge entity [" + entity + "] error.", dae);
		} catch (Throwable e) {
			throw new DaoException("merge entity [" + entity + "] error.", e);
		}

	}

	@Override
	public BaseEntity merge(String entityName, BaseEntity entity) throws DaoException {
		if (entity == null)
			return null;

		try {
			// The entity name selects the mapping when one class is mapped more than once.
			return (BaseEntity) sessionFactory.getCurrentSession().merge(entityName, entity);
		} catch (HibernateException dae) {
			throw new DaoException("merge entity [" + entity + "] error.", dae);
		} catch (Throwable e) {
			throw new DaoException("merge entity [" + entity + "] error.", e);
		}
	}

	@Override
	public Serializable save(BaseEntity entity) throws DaoException {
		if (entity == null)
			return null;
		try {
			// Returns the identifier Hibernate assigned or read from the entity.
			return sessionFactory.getCurrentSession().save(entity);
		} catch (HibernateException dae) {
			throw new DaoException("Save entity [" + entity + "] error.", dae);
		} catch (Throwable e) {
			throw new DaoException("Save entity [" + entity + "] error.", e);
		}

	}

	@Override
	public Serializable[] save(BaseEntity[] entites) throws DaoException {
		if (ObjectUtils.isEmpty(entites))
			return Constants.EMPTY_SERIALIZABLE_ARRAY;
		// Ids come back in the same order as the input array. A failure partway leaves the earlier
		// saves in the session.
		try {
			Session session = sessionFactory.getCurrentSession();
			List<Serializable> ids = new ArrayList<Serializable>(entites.length);
			for (BaseEntity e : entites) {
				ids.add(session.save(e));
			}
			// Sized to the input, so the array holds exactly one id per entity.
			return ids.toArray(new Serializable[entites.length]);
		} catch (HibernateException dae) {
			throw new DaoException("Save [" + entites.length + "] entities " + Arrays.asList(entites) + " error.", dae);
		} catch (Throwable e) {
			throw new DaoException("Save [" + entites.length + "] entities " + Arrays.asList(entites) + " error.", e);
		}
	}

	@Override
	public Serializable[] save(Collection<? extends BaseEntity> entites) throws DaoException {
		if (CollectionUtils.isEmpty(entites))
			return Constants.EMPTY_SERIALIZABLE_ARRAY;
		return save(entites.toArray(new BaseEntity[entites.size()]));
	}

	@Override
	public void saveOrUpdate(BaseEntity entity) throws DaoException {
		if (entity == null)
			return;
		// Wrapped in a one-element list so single and bulk calls share the collection loop.
		saveOrUpdate(Arrays.asList(entity));
	}

	@Override
	public void saveOrUpdate(BaseEntity[] entites) throws DaoException {
		if (ObjectUtils.isEmpty(entites))
			return;
		saveOrUpdate(Arrays.asList(entites));
	}

	@Override
	public void saveOrUpdate(Collection<? extends BaseEntity> entites) throws DaoException {
		if (CollectionUtils.isEmpty(entites))
			return;
		try {
			Session session = sessionFactory.getCurrentSession();
			// A null element is handed to Hibernate as is, and its failure is wrapped below.
			for (BaseEntity entity : entites) {
				session.saveOrUpdate(entity);
			}
		} catch (HibernateException dae) {
			throw new DaoException("SaveOrUpdate entites [" + entites + "] error.", dae);
		} catch (Throwable e) {
			throw new DaoException("SaveOrUpdate entites [" + entites + "] error.", e);
		}
	}

	@Override
	public void update(BaseEntity entity) throws DaoException {
		if (entity == null)
			return;
		// Wrapped in a one-element array so the array form does the work and the logging.
		update(new BaseEntity[] { entity });
	}

	@Override
	public void update(BaseEntity[] entities) throws DaoException {
		if (ObjectUtils.isEmpty(entities))
			return;
		try {
			Session session = sessionFactory.getCurrentSession();
			for (BaseEntity entity : entities) {
				session.update(entity);
			}
		} catch (HibernateException dae) {
			throw new DaoException("Update [" + entities.length + "] entities " + Arrays.asList(entities) + " error.", dae);
		} catch (Throwable e) {
			throw new DaoException("Update [" + entities.length + "] entities " + Arrays.asList(entities) + " error.", e);
		}
		// Logged only after all updates succeed.
		if (logger.isInfoEnabled())
			logger.info("Update [" + entities.length + "] entities " + Arrays.asList(entities) + ".");
	}

	@Override
	public void update(Collection<? extends BaseEntity> entites) throws DaoException {
		if (CollectionUtils.isEmpty(entites))
			return;
		update(entites.toArray(new BaseEntity[entites.size()]));
	}

	@Override
	public <T> List<T> queryForListByHql(Class<T> returnType, String hql, Object[] params, Pagination pagination) throws DaoException {
		if (logger.isInfoEnabled())
			logger.info("Query for list hql[" + hql + "], params[" + ObjectUtils.nullSafeToString(params) + "], pagination[" + pagination + "].");

		try {
			Session session = sessionFactory.getCurrentSession();

			Query<T> query = session.createQuery(hql, returnType);
			applyParameters(query, params);

			if (pagination != null) {
				// A total count below 1 counts as unknown, so a query that really has zero rows is
				// counted again on every call, while any known positive count skips the count
				// query.
				if (pagination.getTotalCount() < 1) {// 需要计算总数
					// The HQL is compiled to SQL, wrapped by SqlHelper.getCountSql and run
					// natively. Its parameters are therefore rebound from index 1 in
					// applyPaginationTotalCount, not from 0 as in applyParameters.
					Query countQuery = session.createNativeQuery(SqlHelper.getCountSql(convertHql2Sql(hql, (SessionFactoryImplementor) session.getSessionFactory())));
					applyPaginationTotalCount(countQuery, params, pagination);
				}
				// The page window comes from the pagination, for example start index 20 and page
				// size 10 returning rows 21 to 30.
				query.setFirstResult(pagination.getStartIndex());
				query.setMaxResults(pagination.getPageSize());
			}

			List<T> result = query.getResultList();
			return result == null ? Collections.emptyList() : result;
		} catch (HibernateException dae) {
			throw new DaoException("Query for list hql[" + hql + "], params[" + ObjectUtils.nullSafeToString(params) + "], pagination[" + pagination + "] error.", dae);
		} catch (Throwable e) {
			throw new DaoException("Query for list hql[" + hql + "], params[" + ObjectUtils.nullSafeToString(params) + "], pagination[" + pagination + "] error.", e);
		}

	}

	@Override
	public <T> List<T> queryForListByHql(Class<T> returnType, String hql, Pagination pagination) throws DaoException {
		return queryForListByHql(returnType, hql, Constants.EMPTY_OBJECT_ARRAY, pagination);
	}

	@Override
	public <T> List<T> queryForListByHql(Class<T> returnType, String hql) throws DaoException {
		return queryForListByHql(returnType, hql, Constants.EMPTY_OBJECT_ARRAY, null);
	}

	@Override
	public <T> List<T> queryForListByHql(Class<T> returnType, String hql, Object[] params) throws DaoException {
		return queryForListByHql(returnType, hql, params, null);
	}

	@Override
	public <T> T queryForUniqueObjectByHql(Class<T> returnType, String hql, Object[] params, T defaultValue) throws DaoException {
		// Loads the whole unpaged list and takes its first element. Extra rows are ignored, with
		// no uniqueness check.
		List<T> result = queryForListByHql(returnType, hql, params, null);
		// An empty or null list yields defaultValue. For example, a query matching three rows
		// returns the first of them.
		return CollectionUtils.isEmpty(result) ? defaultValue : result.get(0);
	}

	@Override
	public <T> T queryForUniqueObjectByHql(Class<T> returnType, String hql, Object[] params) throws DaoException {
		return queryForUniqueObjectByHql(returnType, hql, params, null);
	}

	@Override
	public <T> T queryForUniqueObjectByHql(Class<T> returnType, String hql, T defaultValue) throws DaoException {
		return queryForUniqueObjectByHql(returnType, hql, Constants.EMPTY_OBJECT_ARRAY, defaultValue);
	}

	@Override
	public <T> T queryForUniqueObjectByHql(Class<T> returnType, String hql) throws DaoException {
		return queryForUniqueObjectByHql(returnType, hql, Constants.EMPTY_OBJECT_ARRAY, null);
	}

	@Override
	public int executeHql(String hql, Object[] params) throws DaoException {
		if (logger.isInfoEnabled())
			logger.info("Execute hql[" + hql + "], params[" + ObjectUtils.nullSafeToString(params) + "].");
		try {
			Session session = sessionFactory.getCurrentSession();
			// Untyped query run through executeUpdate. It is meant for bulk update or delete HQL
			// and returns the affected row count.
			Query<?> query = session.createQuery(hql);
			applyParameters(query, params);
			return query.executeUpdate();
		} catch (HibernateException dae) {
			throw new DaoException("Execute hql[" + hql + "], params[" + ObjectUtils.nullSafeToString(params) + "] error.", dae);
		} catch (Throwable e) {
			throw new DaoException("Execute hql[" + hql + "], params[" + ObjectUtils.nullSafeToString(params) + "] error.", e);
		}
	}

	@Override
	public int executeHql(String hql, Map<String, Object> params) throws DaoException {
		if (logger.isInfoEnabled())
			logger.info("Execute hql[" + hql + "], params[" + params + "].");
		try {
			Session session = sessionFactory.getCurrentSession();
			Query<?> query = session.createQuery(hql);
			// Named parameters are bound by key, so every key must match a named parameter in the
			// HQL.
			applyParameters(query, params);
			return query.executeUpdate();
		} catch (HibernateException dae) {
			throw new DaoException("Execute hql[" + hql + "], params[" + params + "] error.", dae);
		} catch (Throwable e) {
			throw new DaoException("Execute hql[" + hql + "], params[" + params + "] error.", e);
		}
	}

	@Override
	public int executeHql(String hql) throws DaoException {
		return executeHql(hql, Constants.EMPTY_OBJECT_ARRAY);
	}

	@Override
	public <T> List<T> queryForListByCriteria(Class<T> returnType, SafeDetachedCriteria safeDetachedCriteria, OrderablePagination op) throws DaoException {

		// Read once up front, so the logged list and the initialized fields are the same array.
		String[] initFields = safeDetachedCriteria.getInitProperties();
		if (logger.isInfoEnabled())
			logger.info("Query by DetachedCriteria [" + safeDetachedCriteria + "], OrderablePagination [" + op + ", initFields " + Arrays.asList(initFields) + ".");

		try {
			Session session = sessionFactory.getCurrentSession();
			// Cast to the implementation class because only it exposes iteration and removal of
			// the ordering entries.
			CriteriaImpl criteria = (CriteriaImpl) safeDetachedCriteria.getExecutableCriteria(session);
			if (op != null) {
				// 需要计算总数
				if (op.getTotalCount() < 1) {
					// setProjection also changes the result transformer, so both are saved here
					// and restored after the count.
					Projection orginalProjection = criteria.getProjection();
					ResultTransformer orginalResultTransformer = criteria.getResultTransformer();
					// The orders are taken off for the count, which the database rejects with an
					// ORDER BY, and put back for the page.
					List<CriteriaImpl.OrderEntry> orderEntries = new ArrayList<CriteriaImpl.OrderEntry>();
					// The loop copies each ordering entry and then removes it through the
					// iterator's update clause, leaving the criteria without orders for the count.
					for (Iterator<CriteriaImpl.OrderEntry> it = criteria.iterateOrderings(); it.hasNext(); it.remove()) {
						orderEntries.add(it.next());
					}
					// A rowCount projection turns the same criteria into a single-number query.
					Number count = (Number) criteria.setProjection(Projections.rowCount()).uniqueResult();
					for (CriteriaImpl.OrderEntry orderEntry : orderEntries) {
						// Each order goes back onto the criteria or subcriteria it came from, in
						// its original sequence.
						orderEntry.getCriteria().addOrder(orderEntry.getOrder());
					}
					// A null count leaves the pagination's total unchanged.
					if (count != null)
						op.setTotalCount(count.intValue());
					criteria.setProjection(orginalProjection);
					criteria.setResultTransformer(orginalResultTransformer);
				}

				// The page window and sorters are applied after the restore. The sorters are
				// appended after the criteria's own orders, so they rank lower.
				criteria.setFirstResult(op.getStartIndex());
				criteria.setMaxResults(op.getPageSize());
				addCriteriaOrders(criteria, convertOrders(op.getSorters()));
			}
			List<T> results = criteria.list();

			// A null or empty result always becomes the immutable empty list, even when init
			// fields are set.
			if (CollectionUtils.isEmpty(results))
				return Collections.emptyList();
			// initialize lazy associated fields
			if (ObjectUtils.isEmpty(initFields))
				return results;
			// Each result is initialized in turn. A single failing path aborts the whole query
			// with an exception.
			for (T t : results) {
				initBeanFields(t, initFields);
			}
			return results;
		} catch (HibernateException dae) {
			throw new DaoException("Query by DetachedCriteria [" + safeDetachedCriteria + "], OrderablePagination [" + op + "] error.", dae);
		} catch (Throwable e) {
			throw new DaoException("Query by DetachedCriteria [" + safeDetachedCriteria + "], OrderablePagination [" + op + "] error.", e);
		}
	}

	@Override
	public <T> List<T> queryForListByCriteria(Class<T> returnType, SafeDetachedCriteria safeDetachedCriteria) throws DaoException {
		return queryForListByCriteria(returnType, safeDetachedCriteria, null);
	}

	@Override
	public <T> T queryForUniqueObjectByCriteria(Class<T> returnType, SafeDetachedCriteria safeDetachedCriteria, T defaultValue) throws DaoException {

		if (logger.isInfoEnabled())
			logger.info("Query by DetachedCriteria [" + safeDetachedCriteria + "], Class [" + returnType + "], defaultValue [" + defaultValue + "], initFields [" + Arrays.asList(safeDetachedCriteria.getInitProperties()) + "].");

		try {
			// For entity return types the root-entity transformer makes rows come back as entity
			// instances. This changes the caller's criteria object as well.
			if (BaseEntity.class.isAssignableFrom(returnType)) {
				safeDetachedCriteria.setResultTransformer(Criteria.ROOT_ENTITY);
			}

			// Runs without pagination, so every matching row is loaded before the first one is
			// chosen.
			List<T> resultList = queryForListByCriteria(returnType, safeDetachedCriteria, null);
			if (CollectionUtils.isEmpty(resultList))
				return defaultValue;
			T t = resultList.get(0);
			// A null first element also falls back to defaultValue.
			if (t != null)
				return t;
			return defaultValue;
		} catch (HibernateException dae) {
			throw new DaoException("Query by DetachedCriteria [" + safeDetachedCriteria + "], Class [" + returnType + "], defaultValue [" + defaultValue + "] error.", dae);
		} catch (Throwable e) {
			throw new DaoException("Query by DetachedCriteria [" + safeDetachedCriteria + "], Class [" + returnType + "], defaultValue [" + defaultValue + "] error.", e);
		}
	}

	@Override
	public <T> T queryForUniqueObjectByCriteria(Class<T> returnType, SafeDetachedCriteria safeDetachedCriteria) throws DaoException {
		return queryForUniqueObjectByCriteria(returnType, safeDetachedCriteria, null);
	}

	@Override
	public void lock(Object entity, LockOptions lockOptions) throws DaoException {
		if (entity == null)
			return;
		try {
			// The lock request applies the given lock options to an instance that has already been
			// loaded.
			sessionFactory.getCurrentSession().buildLockRequest(lockOptions).lock(entity);
		} catch (HibernateException dae) {
			throw new DaoException("Lock entity [" + entity + "] to [" + lockOptions + "] error.", dae);
		} catch (Throwable e) {
			throw new DaoException("Lock entity [" + entity + "] to [" + lockOptions + "] error.", e);
		}
	}

	@Override
	public void lock(String entityName, Object entity, LockOptions lockOptions) throws DaoException {
		if (entity == null)
			return;
		try {
			// The entity name selects the mapping used to lock the instance.
			sessionFactory.getCurrentSession().buildLockRequest(lockOptions).lock(entityName, entity);
		} catch (HibernateException dae) {
			throw new DaoException("Lock entity [" + entity + "] to [" + lockOptions + "] error.", dae);
		} catch (Throwable e) {
			throw new DaoException("Lock entity [" + entity + "] to [" + lockOptions + "] error.", e);
		}
	}

	// Orders are added in list order, so the first has the highest sort priority. An empty or null
	// list adds nothing.
	protected void addCriteriaOrders(Criteria criteria, List<Order> orders) {
		if (CollectionUtils.isEmpty(orders))
			return;
		for (Order order : orders)
			criteria.addOrder(order);
	}

	protected List<Order> convertOrders(Sorter[] sorters) {
		if (ObjectUtils.isEmpty(sorters))
			return Collections.emptyList();
		List<Order> orders = new ArrayList<Order>(sorters.length);
		for (Sorter sorter : sorters) {
			// For example, an ascending sorter on property name becomes Order.asc("name"), and a
			// descending one becomes Order.desc("name").
			orders.add(sorter.isAscending() ? Order.asc(sorter.getPropertyName()) : Order.desc(sorter.getPropertyName()));
		}
		return orders;
	}

	// Binds the array element at index i to positional parameter i, starting from 0, for the HQL
	// queries.
	protected void applyParameters(Query<?> query, Object[] params) {
		if (!ObjectUtils.isEmpty(params)) {
			for (int i = 0; i < params.length; i++) {
				query.setParameter(i, params[i]);
			}
		}
	}

	// An empty or null map binds nothing.
	protected void applyParameters(Query<?> query, Map<String, Object> params) {
		if (!CollectionUtils.isEmpty(params)) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				query.setParameter(entry.getKey(), entry.getValue());
			}
		}
	}

	// Binds params to the native count query, runs it and stores the count in pagination.
	protected void applyPaginationTotalCount(Query<?> query, Object[] params, Pagination pagination) {

		// Stays null when params is empty, and nothing is bound then. The caller's array is never
		// modified.
		Object[] paramsUse = null;
		if (!ObjectUtils.isEmpty(params)) {
			paramsUse = new Object[params.length];
			for (int i = 0; i < params.length; i++) {
				Object param = params[i];
				// Enum values are bound by name() because the native count query sees plain SQL
				// columns without the entity's mappings. For example, an enum constant ACTIVE is
				// bound as the string "ACTIVE".
				if (param != null && Enum.class.isAssignableFrom(param.getClass())) {
					paramsUse[i] = ((Enum<?>) param).name();
				} else {
					paramsUse[i] = param;
				}
			}
		}

		// The count is native SQL, whose plain ? placeholders are numbered from 1.
		for (int i = 0; paramsUse != null && i < paramsUse.length; i++) {
			query.setParameter(i + 1, paramsUse[i]);
		}

		// Expects a one-column result. An empty result stores 0, otherwise the first row's number
		// is stored as an int.
		List<?> result = query.getResultList();
		if (CollectionUtils.isEmpty(result)) {
			pagination.setTotalCount(0);
		} else {
			pagination.setTotalCount(((Number) result.get(0)).intValue());
		}
	}

	// Builds the same count SQL that queryForListByHql builds inline.
	protected String getCountSql(String hql, SessionFactoryImplementor sfi) {
		return SqlHelper.getCountSql(convertHql2Sql(hql, sfi));
	}

	protected String convertHql2Sql(String hql, SessionFactoryImplementor sfi) {
		// Compiles the HQL with empty token replacements and the non-shallow flag. getSQLString
		// then yields the SQL that the count wrapper is built around.
		QueryTranslatorImpl qtor = new QueryTranslatorImpl(hql, hql, Collections.EMPTY_MAP, sfi);
		qtor.compile(Collections.EMPTY_MAP, false);
		return qtor.getSQLString();
	}

	// Each init field is a property path. Segments are read one at a time with bean property
	// access, and each value reached is initialized. BeansException becomes
	// IllegalArgumentException, while Hibernate failures become DaoException.
	protected void initBeanFields(Object bean, String[] initFields) throws DaoException, IllegalArgumentException {
		if (bean == null || ObjectUtils.isEmpty(initFields))
			return;
		try {

			for (String fieldName : initFields) {
				// Splits the path into segments, for example "customer.address" into customer and
				// address.
				String[] splitFieldNames = StringUtils.tokenizeToStringArray(fieldName, "\\.");
				Object targetObject = bean;
				for (String splitFieldName : splitFieldNames) {
					// Once a segment yields null, the remaining segments of that path are skipped.
					if (targetObject == null)
						continue;
					// When a segment reaches a collection, the next segment is initialized on
					// every element and the walk then stops. For example, "orders.items.product"
					// initializes each order's items but not product.
					if (targetObject instanceof Collection) {
						Iterator<?> iter = ((Collection<?>) targetObject).iterator();
						while (iter.hasNext()) {
							Hibernate.initialize(PropertyAccessorFactory.forBeanPropertyAccess(iter.next()).getPropertyValue(splitFieldName));
						}
						break;
					} else {
						// The assignment moves the walk onto the value just initialized, so the
						// next segment is read from it.
						Hibernate.initialize(targetObject = PropertyAccessorFactory.forBeanPropertyAccess(targetObject).getPropertyValue(splitFieldName));
					}
				}
			}
		} catch (HibernateException e) {
			throw new DaoException("initialize error, fields is: " + Arrays.asList(initFields) + " and object is:" + bean, e);
		} catch (BeansException e) {
			throw new IllegalArgumentException("get property value error, init fields is: " + Arrays.asList(initFields) + " and object is:" + bean, e);
		} catch (Throwable e) {
			throw new IllegalArgumentException("init bean fields:" + Arrays.asList(initFields) + " error of object: " + bean, e);
		}
	}

}
