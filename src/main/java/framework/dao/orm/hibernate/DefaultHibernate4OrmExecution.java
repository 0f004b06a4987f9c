/*
 * Implements Hibernate-backed data access on top of the iBatis-based execution it extends: entity
 * save, update, merge, delete and load, HQL queries and bulk updates, criteria queries and locks
 * all run on the session factory's current session. The write, load and lock methods return early,
 * or return null or an empty result, on null or empty input. Public operations rethrow any
 * Hibernate or other failure as DaoException with their inputs in the message. Paged queries count
 * rows first when the pagination's total is below 1, then fetch one page. HQL counts are
 * translated to SQL and wrapped in a count query; criteria counts swap in a row-count projection.
 * Loaded beans can have lazy property paths initialized through initBeanFields before they are
 * returned.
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
import framework.dao.sqlmapping.ibatis.DefaultIbatisSqlMapExecution;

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
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.hql.internal.ast.QueryTranslatorImpl;
import org.hibernate.internal.CriteriaImpl;
import org.hibernate.transform.ResultTransformer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * <strong>DefaultHibernate4OrmExecution</strong>
 * <p/>
 * 默认hibernate执行器
 *
 * @see Serializable
 * @see BaseEntity
 */
@Deprecated
public class DefaultHibernate4OrmExecution extends DefaultIbatisSqlMapExecution implements HibernateOrmExecution {

    /**
     * BaseEntity操作日志记录器.
     */
    private Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * the hibernate session factory.
     */
    private SessionFactory sessionFactory;

    /**
     * Passes the data source to the iBatis-based parent and keeps the session factory. Every
     * Hibernate operation here calls sessionFactory.getCurrentSession(), so callers must run where
     * a current session is bound; if the lookup fails, the failure is rethrown as DaoException.
     */
    public DefaultHibernate4OrmExecution(final DataSource dataSource, final SessionFactory sessionFactory) {
        super(dataSource);
        this.sessionFactory = sessionFactory;
    }

    @Override
    public void clear() throws DaoException {
        try {
            // Detaches every entity held by the current session and discards changes that were not
            // flushed; any failure becomes a DaoException.
            this.sessionFactory.getCurrentSession().clear();
        } catch (Throwable e) {
            throw new DaoException("clear hibernate session error.", e);
        }
    }

    @Override
    public void delete(final BaseEntity entity) throws DaoException {
        // A null entity is ignored, which also makes delete(clz, id) a silent no-op when no row
        // matches the id.
        if (entity == null) {
            return;
        }

        try {
            this.sessionFactory.getCurrentSession().delete(entity);
        } catch (final HibernateException dae) {
            throw new DaoException("Delete entity [" + entity + "] error.", dae);
        } catch (Throwable e) {
            throw new DaoException("Delete entity [" + entity + "] error.", e);
        }

        // Logged only after the session call succeeds; the row itself is removed when the session
        // flushes, not here.
        if (logger.isInfoEnabled()) {
            logger.info("Delete entity [" + entity + "]");
        }
    }

    @Override
    public void delete(final BaseEntity entites[]) throws DaoException {
        if (ObjectUtils.isEmpty(entites)) {
            return;
        }

        // Entities are deleted one by one in array order; the first failure stops the loop, and
        // deletions scheduled before it stay in the session.
        for (final BaseEntity e : entites) {
            delete(e);
        }
    }

    @Override
    public void delete(final Collection<? extends BaseEntity> entites) throws DaoException {
        if (CollectionUtils.isEmpty(entites)) {
            return;
        }

        // Copies the collection into an array so that collection and array callers share one code
        // path.
        delete(entites.toArray(new BaseEntity[entites.size()]));
    }

    @Override
    public void delete(final Class<? extends BaseEntity> clz, final Serializable id) throws DaoException {
        // Loads the entity first because Session.delete needs an instance; a missing row yields
        // null, which delete(BaseEntity) ignores.
        delete(get(clz, id));
    }

    @Override
    public void flush() throws DaoException {
        try {
            // Pushes every pending insert, update and delete of the current session to the
            // database.
            this.sessionFactory.getCurrentSession().flush();
        } catch (final HibernateException dae) {
            throw new DaoException("flush hibernate session error.", dae);
        } catch (Throwable e) {
            throw new DaoException("flush hibernate session error.", e);
        }
    }

    @Override
    public <T> T get(final Class<T> entityClass, final Serializable id) throws DaoException {
        // Delegates with an empty field list, so no lazy property is initialized.
        return get(entityClass, id, Constants.EMPTY_STRING_ARRAY);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T get(final Class<T> entityClass, final Serializable id, final String[] initFields) throws DaoException {
        // A null id short-circuits to null without touching the session.
        if (id == null) {
            return null;
        }

        try {
            final Session session = sessionFactory.getCurrentSession();
            // Session.get returns null when no row has this id, rather than a proxy.
            final Object t = session.get(entityClass, id);

            if (t == null) {
                return null;
            }
            // Lazy paths are initialized while the session is still open so the caller can read
            // them later. A bad property name raises IllegalArgumentException in initBeanFields,
            // and the Throwable branch below turns it into DaoException.
            if (!ObjectUtils.isEmpty(initFields)) {
                initBeanFields(t, initFields);
            }

            return (T) t;
        } catch (final HibernateException dae) {
            throw new DaoException("Load entity [" + entityClass + "] by id[" + id + "] error.", dae);
        } catch (Throwable e) {
            throw new DaoException("Load entity [" + entityClass + "] by id[" + id + "] error.", e);
        }
    }

    @Override
    public <T> T get(final Class<T> entityClass, final Serializable id, final LockOptions lockOptions) throws DaoException {
        return get(entityClass, id, lockOptions, Constants.EMPTY_STRING_ARRAY);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T get(final Class<T> entityClass, final Serializable id, final LockOptions lockOptions,
             final String[] initFields) throws DaoException {
        if (id == null) {
            return null;
        }

        try {
            final Session session = sessionFactory.getCurrentSession();
            // Same as the plain get, but the row is read under the given lock options.
            final Object t = session.get(entityClass, id, lockOptions);

            if (t == null) {
                return null;
            }
            if (!ObjectUtils.isEmpty(initFields)) {
                initBeanFields(t, initFields);
            }

            return (T) t;
        } catch (final HibernateException dae) {
            throw new DaoException("Load entity [" + entityClass + "][" + lockOptions + "] by id[" + id + "] error.",
                    dae);
        } catch (Throwable e) {
            throw new DaoException("Load entity [" + entityClass + "][" + lockOptions + "] by id[" + id + "] error.",
                    e);
        }
    }

    @Override
    public BaseEntity merge(final BaseEntity entity) throws DaoException {
        if (entity == null) {
            return null;
        }

        try {
            // Returns the session's managed copy; the argument itself stays detached, so callers
            // must keep using the returned instance.
            return (BaseEntity) sessionFactory.getCurrentSession().merge(entity);
        } catch (final HibernateException dae) {
            throw new DaoException("merge entity [" + entity + "] error.", dae);
        } catch (Throwable e) {
            throw new DaoException("merge entity [" + entity + "] error.", e);
        }
    }

    @Override
    public BaseEntity merge(final String entityName, final BaseEntity entity) throws DaoException {
        if (entity == null) {
            return null;
        }

        try {
            // Variant for entities mapped under an explicit entity name.
            return (BaseEntity) sessionFactory.getCurrentSession().merge(entityName, entity);
        } catch (final HibernateException dae) {
            throw new DaoException("merge entity [" + entity + "] error.", dae);
        } catch (Throwable e) {
            throw new DaoException("merge entity [" + entity + "] error.", e);
        }
    }

    @Override
    public Serializable save(final BaseEntity entity) throws DaoException {
        if (entity == null) {
            return null;
        }

        try {
            // Returns the identifier the session assigned to the new entity.
            return sessionFactory.getCurrentSession().save(entity);
        } catch (final HibernateException dae) {
            throw new DaoException("Save entity [" + entity + "] error.", dae);
        } catch (Throwable e) {
            throw new DaoException("Save entity [" + entity + "] error.", e);

        }
    }

    @Override
    public Serializable[] save(final BaseEntity[] entites) throws DaoException {
        if (ObjectUtils.isEmpty(entites)) {
            return Constants.EMPTY_SERIALIZABLE_ARRAY;
        }

        try {
            final Session session = sessionFactory.getCurrentSession();
            // Example: saving [a, b, c] yields [idA, idB, idC], with the ids in the same order as
            // the input.
            final List<Serializable> ids = new ArrayList<Serializable>(entites.length);

            for (final BaseEntity e : entites) {
                // A failure on any element aborts the loop; entities saved before it remain in the
                // session.
                ids.add(session.save(e));
            }

            return ids.toArray(new Serializable[entites.length]);
        } catch (final HibernateException dae) {
            throw new DaoException("Save [" + entites.length + "] entities " + Arrays.asList(entites) + " error.", dae);
        } catch (final Throwable e) {
            throw new DaoException("Save [" + entites.length + "] entities " + Arrays.asList(entites) + " error.", e);
        }
    }

    @Override
    public Serializable[] save(final Collection<? extends BaseEntity> entites) throws DaoException {
        if (CollectionUtils.isEmpty(entites)) {
            return Constants.EMPTY_SERIALIZABLE_ARRAY;
        }

        return this.save(entites.toArray(new BaseEntity[entites.size()]));
    }

    @Override
    public void saveOrUpdate(final BaseEntity entity) throws DaoException {
        if (entity == null) {
            return;
        }

        // A single entity is wrapped in a one-element list so that every saveOrUpdate overload
        // ends in the collection version.
        saveOrUpdate(Arrays.asList(entity));
    }

    @Override
    public void saveOrUpdate(final BaseEntity[] entites) throws DaoException {
        if (ObjectUtils.isEmpty(entites)) {
            return;
        }

        saveOrUpdate(Arrays.asList(entites));
    }

    @Override
    public void saveOrUpdate(final Collection<? extends BaseEntity> entites) throws DaoException {
        if (CollectionUtils.isEmpty(entites)) {
            return;
        }

        try {
            final Session session = sessionFactory.getCurrentSession();

            for (final BaseEntity entity : entites) {
                // The session decides for each entity whether to insert or update it, based on its
                // identifier state.
                session.saveOrUpdate(entity);
            }
        } catch (final HibernateException dae) {
            throw new DaoException("SaveOrUpdate entites [" + entites + "] error.", dae);
        } catch (Throwable e) {
            throw new DaoException("SaveOrUpdate entites [" + entites + "] error.", e);

        }
    }

    @Override
    public void update(final BaseEntity entity) throws DaoException {
        if (entity == null) {
            return;
        }

        // Wrapped in a one-element array so that every update overload ends in the array version.
        this.update(new BaseEntity[] { entity });
    }

    @Override
    public void update(final BaseEntity[] entities) throws DaoException {
        if (ObjectUtils.isEmpty(entities)) {
            return;
        }

        try {
            final Session session = sessionFactory.getCurrentSession();

            for (final BaseEntity entity : entities) {
                // Reattaches each detached entity to the session; its state is written at flush.
                session.update(entity);
            }
        } catch (final HibernateException dae) {
            throw new DaoException("Update [" + entities.length + "] entities " + Arrays.asList(entities) + " error.",
                    dae);
        } catch (Throwable e) {
            throw new DaoException("Update [" + entities.length + "] entities " + Arrays.asList(entities) + " error.",
                    e);
        }

        // Logged only when every entity was handed to the session without error.
        if (logger.isInfoEnabled()) {
            logger.info("Update [" + entities.length + "] entities " + Arrays.asList(entities) + ".");
        }
    }

    @Override
    public void update(final Collection<? extends BaseEntity> entites) throws DaoException {
        if (CollectionUtils.isEmpty(entites)) {
            return;
        }

        this.update(entites.toArray(new BaseEntity[entites.size()]));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> List<T> queryForListByHql(final Class<T> returnType, final String hql, final Object[] params,
             final Pagination pagination) throws DaoException {
        // Logging happens before any work, so a failing query still leaves its inputs in the log.
        if (logger.isInfoEnabled()) {
            logger.info("Query for list hql[" + hql + "], params[" + ObjectUtils.nullSafeToString(params) + "], pagination["
                    + pagination + "].");
        }

        try {
            final Session session = sessionFactory.getCurrentSession();
            final Query query = session.createQuery(hql);

            applyParameters(query, params);

            // A total count below 1 is treated as unknown, so the total is computed before paging.
            // A pagination that already holds a positive total skips this extra query; for
            // example, a total of 0 triggers the count, which may then store 57.
            if ((pagination != null) && (pagination.getTotalCount() < 1)) {
                // The HQL is translated into SQL for the mapped tables, SqlHelper wraps that in a
                // count query, and the count runs as native SQL.
                final String countSql = SqlHelper.getCountSql(this.convertHql2Sql(hql,
                            (SessionFactoryImplementor) session.getSessionFactory()));
                final Query countQuery = session.createSQLQuery(countSql);

                // Binds the same positional params as the page query; see
                // applyPaginationTotalCount for how enum values are bound differently.
                this.applyPaginationTotalCount(countQuery, params, pagination);
            }

            if (pagination != null) {
                // Example: a start index of 40 and a page size of 20 fetch rows 41 to 60.
                query.setFirstResult(pagination.getStartIndex());
                query.setMaxResults(pagination.getPageSize());
            }

            final List<T> result = query.list();

            // Callers always get a list, never null.
            return (result == null) ? (List<T>) Collections.EMPTY_LIST : result;
        } catch (final HibernateException dae) {
            throw new DaoException("Query for list hql[" + hql + "], params[" + ObjectUtils.nullSafeToString(params) + "], pagination["
                    + pagination + "] error.", dae);
        } catch (Throwable e) {
            throw new DaoException("Query for list hql[" + hql + "], params[" + ObjectUtils.nullSafeToString(params) + "], pagination["
                    + pagination + "] error.", e);
        }
    }

    @Override
    public <T> List<T> queryForListByHql(final Class<T> returnType, final String hql, final Pagination pagination)
        throws DaoException {
        return queryForListByHql(returnType, hql, Constants.EMPTY_OBJECT_ARRAY, pagination);
    }

    @Override
    public <T> List<T> queryForListByHql(final Class<T> returnType, final String hql) throws DaoException {
        return queryForListByHql(returnType, hql, Constants.EMPTY_OBJECT_ARRAY, null);
    }

    @Override
    public <T> List<T> queryForListByHql(final Class<T> returnType, final String hql, final Object[] params)
        throws DaoException {
        return queryForListByHql(returnType, hql, params, null);
    }

    @Override
    public <T> T queryForUniqueObjectByHql(final Class<T> returnType, final String hql, final Object[] params,
             final T defaultValue) throws DaoException {
        // Runs the full query without paging and keeps only the first row, with no uniqueness
        // check. A null first row is returned as null, not as defaultValue.
        final List<T> result = queryForListByHql(returnType, hql, params, null);

        return CollectionUtils.isEmpty(result) ? defaultValue : result.get(0);
    }

    @Override
    public <T> T queryForUniqueObjectByHql(final Class<T> returnType, final String hql, final Object[] params)
        throws DaoException {
        return queryForUniqueObjectByHql(returnType, hql, params, null);
    }

    @Override
    public <T> T queryForUniqueObjectByHql(final Class<T> returnType, final String hql, final T defaultValue)
        throws DaoException {
        return queryForUniqueObjectByHql(returnType, hql, Constants.EMPTY_OBJECT_ARRAY, defaultValue);
    }

    @Override
    public <T> T queryForUniqueObjectByHql(final Class<T> returnType, final String hql) throws DaoException {
        return queryForUniqueObjectByHql(returnType, hql, Constants.EMPTY_OBJECT_ARRAY, null);
    }

    @Override
    public int executeHql(final String hql, final Object[] params) throws DaoException {
        if (logger.isInfoEnabled()) {
            logger.info("Execute hql[" + hql + "], params[" + ObjectUtils.nullSafeToString(params) + "].");
        }

        try {
            final Session session = sessionFactory.getCurrentSession();
            final Query query = session.createQuery(hql);

            applyParameters(query, params);

            // Returns the number of rows changed by the bulk update or delete.
            return query.executeUpdate();
        } catch (final HibernateException dae) {
            throw new DaoException("Execute hql[" + hql + "], params[" + ObjectUtils.nullSafeToString(params) + "] error.", dae);
        } catch (Throwable e) {
            throw new DaoException("Execute hql[" + hql + "], params[" + ObjectUtils.nullSafeToString(params) + "] error.", e);
        }
    }

    @Override
    public int executeHql(final String hql, final Map<String, Object> params) throws DaoException {
        if (logger.isInfoEnabled()) {
            logger.info("Execute hql[" + hql + "], params[" + params + "].");
        }

        try {
            final Session session = sessionFactory.getCurrentSession();
            final Query query = session.createQuery(hql);

            // The map keys bind named parameters, such as :name, in the HQL.
            applyParameters(query, params);

            return query.executeUpdate();
        } catch (final HibernateException dae) {
            throw new DaoException("Execute hql[" + hql + "], params[" + params + "] error.", dae);
        } catch (Throwable e) {
            throw new DaoException("Execute hql[" + hql + "], params[" + params + "] error.", e);
        }
    }

    @Override
    public int executeHql(final String hql) throws DaoException {
        return executeHql(hql, Constants.EMPTY_OBJECT_ARRAY);
    }


    @SuppressWarnings("unchecked")
    @Override
    public <T> List<T> queryForListByCriteria(final Class<T> returnType, final SafeDetachedCriteria safeDetachedCriteria,
             final OrderablePagination op) throws DaoException {
        // Read before logging because both the log line and the later initialization use it.
        final String[] initFields = safeDetachedCriteria.getInitProperties();

        if (logger.isInfoEnabled()) {
            logger.info("Query by DetachedCriteria [" + safeDetachedCriteria + "], OrderablePagination [" + op
                    + ", initFields " + Arrays.asList(initFields) + ".");
        }

        try {
            final Session session = sessionFactory.getCurrentSession();
            // Binds the detached criteria to the current session; the cast to CriteriaImpl gives
            // access to its order entries, projection and result transformer.
            final CriteriaImpl criteria = (CriteriaImpl) safeDetachedCriteria.getExecutableCriteria(session);

            if (op != null) {
                // As in the HQL variant, a total below 1 is treated as unknown and counted; a
                // known positive total skips the count.
                if (op.getTotalCount() < 1) {
                    // Saved because setProjection(rowCount) replaces both the projection and the
                    // result transformer, and both must be restored before the page is fetched.
                    final Projection orginalProjection = criteria.getProjection();
                    final ResultTransformer orginalResultTransformer = criteria.getResultTransformer();
                    // The orders are taken off for the count, which the database rejects with an
                    // ORDER BY, and put back for the page.
                    final List<CriteriaImpl.OrderEntry> orderEntries = new ArrayList<CriteriaImpl.OrderEntry>();
                    // The iterator's remove runs after each copy, so every order entry is moved
                    // out of the criteria. Example: with two orders, the count runs with none, and
                    // both are re-added afterwards in the same sequence.
                    for (final Iterator<CriteriaImpl.OrderEntry> it = criteria.iterateOrderings(); it.hasNext(); it.remove()) {
                        orderEntries.add(it.next());
                    }
                    final Number count = (Number) criteria.setProjection(Projections.rowCount()).uniqueResult();
                    for (final CriteriaImpl.OrderEntry orderEntry : orderEntries) {
                        // Each order is re-added to the criteria or subcriteria it came from,
                        // keeping the original sequence.
                        orderEntry.getCriteria().addOrder(orderEntry.getOrder());
                    }

                    // A null count leaves the pagination's total unchanged.
                    if (count != null) {
                        op.setTotalCount(count.intValue());
                    }

                    criteria.setProjection(orginalProjection);
                    criteria.setResultTransformer(orginalResultTransformer);
                }

                // Paging and sorters apply only when a pagination is passed; without one, the full
                // list is returned.
                criteria.setFirstResult(op.getStartIndex());
                criteria.setMaxResults(op.getPageSize());
                // Sorter orders are appended after the criteria's own orders, so the criteria's
                // own orders stay the primary sort keys.
                this.addCriteriaOrders(criteria, this.convertOrders(op.getSorters()));
            }

            final List<T> results = criteria.list();

            // Empty or null results become an immutable empty list.
            if (CollectionUtils.isEmpty(results)) {
                return Collections.emptyList();
            }

            if (ObjectUtils.isEmpty(initFields)) {
                return results;
            }

            // Each row is treated as a bean exposing the listed property paths, and its lazy paths
            // are initialized in place.
            for (final T t : results) {
                initBeanFields(t, initFields);
            }

            return results;
        } catch (final HibernateException dae) {
            throw new DaoException("Query by DetachedCriteria [" + safeDetachedCriteria + "], OrderablePagination ["
                    + op + "] error.", dae);
        } catch (Throwable e) {
            throw new DaoException("Query by DetachedCriteria [" + safeDetachedCriteria + "], OrderablePagination ["
                    + op + "] error.", e);
        }
    }

    @Override
    public <T> List<T> queryForListByCriteria(final Class<T> returnType, final SafeDetachedCriteria safeDetachedCriteria)
        throws DaoException {
        return queryForListByCriteria(returnType, safeDetachedCriteria, null);
    }

    @Override
    public <T> T queryForUniqueObjectByCriteria(final Class<T> returnType,
             final SafeDetachedCriteria safeDetachedCriteria, final T defaultValue) throws DaoException {
        if (logger.isInfoEnabled()) {
            logger.info("Query by DetachedCriteria [" + safeDetachedCriteria + "], Class [" + returnType
                    + "], defaultValue [" + defaultValue + "], initFields ["
                    + Arrays.asList(safeDetachedCriteria.getInitProperties()) + "].");
        }

        try {
            // For entity return types, the root-entity transformer makes criteria with joins
            // return the root entity instead of Object[] rows. This changes the caller's criteria
            // object as well.
            if (BaseEntity.class.isAssignableFrom(returnType)) {
                safeDetachedCriteria.setResultTransformer(Criteria.ROOT_ENTITY);
            }

            // Delegates without pagination, so the whole result is loaded and only its first
            // element is used.
            final List<T> resultList = queryForListByCriteria(returnType, safeDetachedCriteria, null);

            if (CollectionUtils.isEmpty(resultList)) {
                return defaultValue;
            }

            final T t = resultList.get(0);

            // A null first element also falls back to defaultValue.
            return (t == null) ? defaultValue : t;
        } catch (final HibernateException dae) {
            throw new DaoException("Query by DetachedCriteria [" + safeDetachedCriteria + "], Class [" + returnType
                    + "], defaultValue [" + defaultValue + "] error.", dae);
        } catch (Throwable e) {
            throw new DaoException("Query by DetachedCriteria [" + safeDetachedCriteria + "], Class [" + returnType
                    + "], defaultValue [" + defaultValue + "] error.", e);
        }
    }

    @Override
    public <T> T queryForUniqueObjectByCriteria(final Class<T> returnType,
             final SafeDetachedCriteria safeDetachedCriteria) throws DaoException {
        return queryForUniqueObjectByCriteria(returnType, safeDetachedCriteria, null);
    }

    @Override
    public void lock(final Object entity, final LockOptions lockOptions) throws DaoException {
        if (entity == null) {
            return;
        }

        try {
            // Builds a lock request from the given options and applies it to the entity through
            // the current session.
            sessionFactory.getCurrentSession().buildLockRequest(lockOptions).lock(entity);
        } catch (final HibernateException dae) {
            throw new DaoException("Lock entity [" + entity + "] to [" + lockOptions + "] error.", dae);
        } catch (Throwable e) {
            throw new DaoException("Lock entity [" + entity + "] to [" + lockOptions + "] error.", e);
        }
    }

    @Override
    public void lock(final String entityName, final Object entity, final LockOptions lockOptions)
        throws DaoException {
        if (entity == null) {
            return;
        }

        try {
            // Same as the other lock, for an entity mapped under the given entity name.
            sessionFactory.getCurrentSession().buildLockRequest(lockOptions).lock(entityName, entity);
        } catch (final HibernateException dae) {
            throw new DaoException("Lock entity [" + entity + "] to [" + lockOptions + "] error.", dae);
        } catch (Throwable e) {
            throw new DaoException("Lock entity [" + entity + "] to [" + lockOptions + "] error.", e);

        }
    }


    /**
     * Orders are added in list order; a null or empty list leaves the criteria unchanged.
     */
    protected void addCriteriaOrders(final Criteria criteria, final List<Order> orders) {
        if (CollectionUtils.isEmpty(orders)) {
            return;
        }

        for (final Order order : orders) {
            criteria.addOrder(order);
        }
    }

    /**
     * Maps each sorter to an ascending or descending Order on its property name, keeping sorter
     * order. Example: [name ascending, id descending] sorts by name first, then by id descending.
     */
    protected List<Order> convertOrders(final Sorter[] sorters) {
        if (ObjectUtils.isEmpty(sorters)) {
            return Collections.<Order> emptyList();
        }

        final List<Order> orders = new ArrayList<Order>(sorters.length);

        for (final Sorter sorter : sorters) {
            orders.add(sorter.isAscending() ? Order.asc(sorter.getPropertyName())
                                            : Order.desc(sorter.getPropertyName()));
        }

        return orders;
    }

    protected void applyParameters(final Query query, final Object[] params) {
        if (!ObjectUtils.isEmpty(params)) {
            for (int i = 0; i < params.length; i++) {
                // HQL positional parameters are bound from index 0 in array order; a null or empty
                // array binds nothing.
                query.setParameter(i, params[i]);
            }
        }
    }

    protected void applyParameters(final Query query, final Map<String, Object> params) {
        if (!CollectionUtils.isEmpty(params)) {
            for (final Map.Entry<String, Object> entry : params.entrySet()) {
                // Each key names a parameter in the query; a null or empty map binds nothing.
                query.setParameter(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Runs the count query and stores the total in the pagination; enum parameters are bound by name.
     */
    protected void applyPaginationTotalCount(final Query countQuery, final Object[] params,
                 final Pagination pagination) {
        // Example: Status.ACTIVE is bound to the count query as the string "ACTIVE", while the HQL
        // page query binds the enum value itself; non-enum values, including null, pass through
        // unchanged.
        Object[] paramsUse = null;

        if (!ObjectUtils.isEmpty(params)) {
            paramsUse = new Object[params.length];

            for (int i = 0; i < params.length; i++) {
                final Object param = params[i];
                if (param != null && Enum.class.isAssignableFrom(param.getClass())) {
                    paramsUse[i] = ((Enum) param).name();
                } else {
                    paramsUse[i] = param;
                }
            }
        }

        // When params is empty, paramsUse stays null and nothing is bound. The count is native
        // SQL, whose plain ? placeholders are numbered from 1.
        for (int i = 0; paramsUse != null && i < paramsUse.length; i++) {
            countQuery.setParameter(i + 1, paramsUse[i]);
        }

        // The value of the first row is read as a Number; an empty result stores a total of 0.
        final List<?> result = countQuery.list();

        if (CollectionUtils.isEmpty(result)) {
            pagination.setTotalCount(0);
        } else {
            pagination.setTotalCount(((Number) result.get(0)).intValue());
        }
    }

    /**
     * get count sql for hql.
     */
    protected String getCountSql(final String hql, final SessionFactoryImplementor sfi) {
        // Performs the same translation and wrapping that queryForListByHql does inline.
        return SqlHelper.getCountSql(this.convertHql2Sql(hql, sfi));
    }

    /**
     * 将hql转成sql.
     */
    protected String convertHql2Sql(final String hql, final SessionFactoryImplementor sfi) {
        // The HQL serves as both the query identifier and the query text, and no enabled filters
        // are passed.
        final QueryTranslatorImpl qtor = new QueryTranslatorImpl(hql, hql, Collections.EMPTY_MAP, sfi);

        // compile must run before getSQLString; false requests a full rather than shallow
        // compilation, and no query substitutions are passed.
        qtor.compile(Collections.EMPTY_MAP, false);

        return qtor.getSQLString();
    }


    /**
     * Initialize the bean fields and their associatation.
     *
     * @param bean
     *            Bean
     * @param initFields
     *            init fields
     * @exception DaoException
     *                DaoException
     * @exception IllegalArgumentException
     *                IllegalArgumentException
     */
    protected void initBeanFields(final Object bean, final String[] initFields) throws DaoException,
        IllegalArgumentException {
        // Nothing happens for a null bean or an empty path list.
        if (bean == null || ObjectUtils.isEmpty(initFields)) {
            return;
        }

        try {
            for (final String fieldName : initFields) {
                // Each entry is a property path split into segments, for example
                // "customer.address".
                final String[] splitFieldNames = StringUtils.tokenizeToStringArray(fieldName, "\\.");

                // The walk restarts at the root bean for every path.
                Object targetObject = bean;

                for (final String splitFieldName : splitFieldNames) {
                    // A null value along the path skips the remaining segments of that path.
                    if (targetObject != null) {
                        // When the walk reaches a collection, the current segment is initialized
                        // on every element and the path ends there. Example:
                        // "orders.items.product" initializes orders, then items on each order, and
                        // never reaches product.
                        if (targetObject instanceof Collection) {
                            final Iterator<?> iter = ((Collection<?>) targetObject).iterator();

                            while (iter.hasNext()) {
                                Hibernate.initialize(PropertyAccessorFactory.forBeanPropertyAccess(iter.next()).getPropertyValue(
                                        splitFieldName));
                            }

                            break;
                        }
                        // Each step reads the property through a bean accessor and forces
                        // Hibernate to load it, so lazy proxies and collections stay usable after
                        // the session closes. Example: for "customer.address", customer is loaded
                        // first, then address on it.
                        targetObject = PropertyAccessorFactory.forBeanPropertyAccess(targetObject).getPropertyValue(splitFieldName);
                        Hibernate.initialize(targetObject);
                    }
                }
            }
        } catch (final HibernateException e) {
            // Hibernate failures become DaoException; unreadable properties (BeansException) and
            // any other failure become IllegalArgumentException.
            throw new DaoException("initialize error, fields is: " + Arrays.asList(initFields) + " and object is:"
                    + bean, e);
        } catch (final BeansException e) {
            throw new IllegalArgumentException("get property value error, init fields is: "
                    + Arrays.asList(initFields) + " and object is:" + bean, e);
        } catch (Throwable e) {
            throw new IllegalArgumentException("init bean fields:" + Arrays.asList(initFields) + " error of object: "
                    + bean, e);
        }
    }
}
