/*
 * Runs named iBATIS mapped statements through a Spring SqlMapClientTemplate and also keeps the
 * plain SQL support inherited from DefaultSqlExecution. The constructors and setters record config
 * and mapping resources. afterPropertiesSet must then run to build the SqlMapClient and bind the
 * template to the inherited data source, because every mapped call goes through that template. All
 * mapped methods except the parameterless unique-object query log the statement id and parameters
 * at info level. Each one wraps any failure in DaoException. The pagination method adds operators,
 * page bounds and sort keys to a parameter map, runs a count statement when needed, then delegates
 * to the list query.
 */
package framework.dao.sqlmapping.ibatis;

import framework.core.pagination.OrderablePagination;
import framework.core.pagination.Sorter;
import framework.dao.DaoException;
import framework.dao.jdbc.DefaultSqlExecution;
import framework.dao.sqlmapping.SqlMapExecution;
import framework.dao.sqlmapping.ibatis.extension.SqlMapClientExtensionFactoryBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.ibatis.SqlMapClientTemplate;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

@Deprecated
public class DefaultIbatisSqlMapExecution extends DefaultSqlExecution implements SqlMapExecution, InitializingBean {

    private Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * Null until afterPropertiesSet runs. A mapped call made earlier throws NullPointerException
     * inside its try block, and the catch blocks rethrow it as DaoException.
     */
    private SqlMapClientTemplate sqlMapClientTemplate;
    /**
     * The default is SqlMapConfig.xml, looked up on the classpath relative to this class's
     * package. It stays in force whenever setConfigLocations receives a null or empty array.
     */
    private Resource[] configLocations = new Resource[]{new ClassPathResource("SqlMapConfig.xml", DefaultIbatisSqlMapExecution.class)};
    /**
     * May stay null and is handed to the factory bean as is.
     */
    private Resource[] mappingLocations;

    /**
     * Passing nulls keeps the default config location and leaves the mapping locations null.
     */
    public DefaultIbatisSqlMapExecution(DataSource dataSource) {
        this(dataSource, null, null);
    }

    public DefaultIbatisSqlMapExecution(DataSource dataSource, Resource[] configLocations, Resource[] mappingLocations) {
        super(dataSource);
        this.setConfigLocations(configLocations);
        this.setMappingLocations(mappingLocations);
    }

    /**
     * Builds a new template and client on each call, replacing any earlier pair. Setters called
     * afterwards have no effect until this method runs again. The factory bean's
     * afterPropertiesSet must run before getObject so that the client is built from the locations
     * just set.
     */
    public void afterPropertiesSet() throws Exception {
        this.sqlMapClientTemplate = new SqlMapClientTemplate();
        sqlMapClientTemplate.setDataSource(dataSource);
        SqlMapClientExtensionFactoryBean scef = new SqlMapClientExtensionFactoryBean();
        scef.setConfigLocations(configLocations);
        scef.setMappingLocations(mappingLocations);
        scef.afterPropertiesSet();
        sqlMapClientTemplate.setSqlMapClient(scef.getObject());
    }

    public void setMappingLocations(Resource[] mappingLocations) {
        this.mappingLocations = mappingLocations;
    }

    /**
     * A null argument is ignored and the current locations stay unchanged.
     */
    public void setConfigLocation(Resource configLocation) {
        if (configLocation != null) {
            this.setConfigLocations(new Resource[]{configLocation});
        }
    }

    /**
     * A null or empty array is ignored, so the default, or an earlier non-empty array, is kept.
     */
    public void setConfigLocations(Resource[] configLocations) {
        if (!ObjectUtils.isEmpty(configLocations)) {
            this.configLocations = configLocations;
        }
    }

    /**
     * Every mapped method follows this pattern. Both catch branches build the same DaoException,
     * so a DataAccessException from the template and any other Throwable, errors included, become
     * its cause. The result is the template's affected-row count.
     */
    public int deleteBySqlMap(String id, Object parameterObject) throws DaoException {
        try {
            if (logger.isInfoEnabled()) {
                logger.info("Execute sql id is [" + id + "], and parameters are {" + parameterObject + "}.");
            }
            return sqlMapClientTemplate.delete(id, parameterObject);
        } catch (DataAccessException dae) {
            throw new DaoException("execute delete sql id [" + id + "] error.", dae);
        } catch (Throwable e) {
            throw new DaoException("execute delete sql id [" + id + "] error.", e);
        }
    }

    public int deleteBySqlMap(String id) throws DaoException {
        try {
            if (logger.isInfoEnabled()) {
                logger.info("Execute sql id is [" + id + "].");
            }
            return sqlMapClientTemplate.delete(id);
        } catch (DataAccessException dae) {
            throw new DaoException("execute delete sql id [" + id + "] error.", dae);
        } catch (Throwable e) {
            throw new DaoException("execute delete sql id [" + id + "] error.", e);
        }
    }

    public Object insertBySqlMap(String id, Object parameterObject) throws DaoException {
        try {
            if (logger.isInfoEnabled()) {
                logger.info("Execute sql id is [" + id + "], and parameters are {" + parameterObject + "}.");
            }
            // Returns the template's insert result unchanged.
            return sqlMapClientTemplate.insert(id, parameterObject);
        } catch (DataAccessException dae) {
            throw new DaoException("execute insert sql id [" + id + "] error.", dae);
        } catch (Throwable e) {
            throw new DaoException("execute insert sql id [" + id + "] error.", e);
        }
    }

    public Object insertBySqlMap(String id) throws DaoException {
        try {
            if (logger.isInfoEnabled()) {
                logger.info("Execute sql id is [" + id + "].");
            }
            return sqlMapClientTemplate.insert(id);
        } catch (DataAccessException dae) {
            throw new DaoException("execute insert sql id [" + id + "] error.", dae);
        } catch (Throwable e) {
            throw new DaoException("execute insert sql id [" + id + "] error.", e);
        }
    }

    public <T> List<T> queryForListBySqlMap(Class<T> returnType, String id, Object parameterObject) throws DaoException {
        try {
            if (logger.isInfoEnabled()) {
                logger.info("Execute sql id is [" + id + "], and parameters are {" + parameterObject + "}.");
            }
            // Unchecked conversion: the template's raw List is returned as List<T>. A mismatched
            // element type fails only where the caller reads an element.
            return sqlMapClientTemplate.queryForList(id, parameterObject);
        } catch (DataAccessException dae) {
            throw new DaoException("execute select sql id [" + id + "] error.", dae);
        } catch (Throwable e) {
            throw new DaoException("execute select sql id [" + id + "] error.", e);
        }
    }

    public <T> List<T> queryForListBySqlMap(Class<T> returnType, String id) throws DaoException {
        try {
            if (logger.isInfoEnabled()) {
                logger.info("Execute sql id is [" + id + "].");
            }
            return sqlMapClientTemplate.queryForList(id);
        } catch (DataAccessException dae) {
            throw new DaoException("execute select sql id [" + id + "] error.", dae);
        } catch (Throwable e) {
            throw new DaoException("execute select sql id [" + id + "] error.", e);
        }
    }

    /**
     * Example: op gives start index 20, page size 10 and total count 0. The method first runs the
     * statement named id plus "CalculateCount" to fill in the total, then adds __EndIndex and runs
     * id as a list query.
     */
    public <T> List<T> queryForListWithPaginationBySqlMap(Class<T> returnType, String id, Map<String, Object> parameterMap, OrderablePagination op) throws DaoException {
        if (logger.isInfoEnabled()) {
            logger.info("Execute sql id is [" + id + "], and parameters are {" + parameterMap + "}, " +
                    "and orderablePagination is {" + op + "}.");
        }
        // Copies into a new map, so the caller's map is never modified and a null or empty map
        // still yields a usable parameter object.
        Map<String, Object> parameters = new HashMap<String, Object>();
        if (!CollectionUtils.isEmpty(parameterMap)) {
            parameters.putAll(parameterMap);
        }

        // The comparison operators are supplied as parameter values, so a mapped statement can
        // take them from the parameter map instead of writing them out.
        parameters.put("__GreatThan", ">");
        parameters.put("__LessThan", "<");
        parameters.put("__GreatThanEqual", ">=");
        parameters.put("__LessThanEqual", "<=");
        parameters.put("__NotEqual", "<>");

        // Without pagination the operators are the only keys added, and no count or paging keys
        // are set.
        if (op == null) {
            return queryForListBySqlMap(returnType, id, parameters);
        }

        parameters.put("__StartIndex", op.getStartIndex());
        parameters.put("__PageSize", op.getPageSize());

        Sorter[] sorters = op.getSorters();
        if (!ObjectUtils.isEmpty(sorters)) {
            // Keys are numbered from the 1-based array position. Sorters [a, null, b] give
            // __FieldName1/__SortType1 and __FieldName3/__SortType3, so a null entry leaves a gap
            // instead of shifting the later sorters.
            for (int i = 0; i < sorters.length; i++) {
                Sorter sorter = sorters[i];
                if (sorter != null) {
                    parameters.put("__FieldName" + (i + 1), sorter.getPropertyName());
                    parameters.put("__SortType" + (i + 1), sorter.getSortType());
                }
            }
        }
        // A total below 1 counts as unknown. For id "findUsers" the statement
        // "findUsersCalculateCount" runs with this same map, which holds the start index, page
        // size and sort keys but not yet __EndIndex. Its Number result is stored on op as an int.
        // A count that really is 0 is therefore recalculated on every call.
        if (op.getTotalCount() < 1) {
            op.setTotalCount(queryForUniqueObjectBySqlMap(Number.class, id + "CalculateCount", parameters).intValue());
        }

        // Read from op only after any count has been stored on it. The count statement never sees
        // this key.
        parameters.put("__EndIndex", op.getEndIndex());
        return queryForListBySqlMap(returnType, id, parameters);
    }

    public <T> T queryForUniqueObjectBySqlMap(Class<T> returnType, String id, Object parameterObject) throws DaoException {
        try {
            if (logger.isInfoEnabled()) {
                logger.info("Execute sql id is [" + id + "], and parameters are {" + parameterObject + "}.");
            }
            // The cast to T is erased at runtime. A result of another type fails with
            // ClassCastException where the caller uses it, not here.
            return (T) sqlMapClientTemplate.queryForObject(id, parameterObject);
        } catch (DataAccessException dae) {
            throw new DaoException("execute select sql id [" + id + "] error.", dae);
        } catch (Throwable e) {
            throw new DaoException("execute select sql id [" + id + "] error.", e);
        }
    }

    /**
     * Unlike the other mapped methods, this one logs nothing before it runs.
     */
    public <T> T queryForUniqueObjectBySqlMap(Class<T> returnType, String id) throws DaoException {
        try {
            return (T) sqlMapClientTemplate.queryForObject(id);
        } catch (DataAccessException dae) {
            throw new DaoException("execute select sql id [" + id + "] error.", dae);
        } catch (Throwable e) {
            throw new DaoException("execute select sql id [" + id + "] error.", e);
        }
    }

    public int updateBySqlMap(String id, Object parameterObject) throws DaoException {
        try {
            if (logger.isInfoEnabled()) {
                logger.info("Execute sql id is [" + id + "], and parameters are {" + parameterObject + "}.");
            }
            // Returns the affected-row count reported by the template.
            return sqlMapClientTemplate.update(id, parameterObject);
        } catch (DataAccessException dae) {
            throw new DaoException("execute update sql id [" + id + "] error.", dae);
        } catch (Throwable e) {
            throw new DaoException("execute update sql id [" + id + "] error.", e);
        }
    }

    public int updateBySqlMap(String id) throws DaoException {
        try {
            if (logger.isInfoEnabled()) {
                logger.info("Execute sql id is [" + id + "].");
            }
            return sqlMapClientTemplate.update(id);
        } catch (DataAccessException dae) {
            throw new DaoException("execute update sql id [" + id + "] error.", dae);
        } catch (Throwable e) {
            throw new DaoException("execute update sql id [" + id + "] error.", e);
        }
    }
}
