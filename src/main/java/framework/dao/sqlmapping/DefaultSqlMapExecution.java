/*
 * Gives DefaultSqlExecution's plain SQL support to callers and passes every mapped-statement call,
 * unchanged, to a second SqlMapExecution. The two halves share nothing: plain SQL runs against the
 * data source given to the superclass, while each insert, update, delete and query by statement id
 * goes to the wrapped object. Results and DaoExceptions come back exactly as the delegate produces
 * them.
 */
package framework.dao.sqlmapping;

import framework.core.pagination.OrderablePagination;
import framework.dao.DaoException;
import framework.dao.jdbc.DefaultSqlExecution;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

public class DefaultSqlMapExecution extends DefaultSqlExecution implements SqlMapExecution {

    /**
     * Receives every mapped call. The constructor does not check it, so a null delegate makes each
     * of those methods throw NullPointerException.
     */
    private SqlMapExecution sqlMapExecution;

    /**
     * Nothing ties the delegate to this data source, so mapped and plain SQL calls may use
     * different connections or databases.
     */
    public DefaultSqlMapExecution(DataSource dataSource, SqlMapExecution sqlMapExecution) {
        super(dataSource);
        this.sqlMapExecution = sqlMapExecution;
    }

    public Object insertBySqlMap(String id, Object parameterObject) throws DaoException {
        return sqlMapExecution.insertBySqlMap(id, parameterObject);
    }

    public Object insertBySqlMap(String id) throws DaoException {
        return sqlMapExecution.insertBySqlMap(id);
    }

    public int updateBySqlMap(String id, Object parameterObject) throws DaoException {
        return sqlMapExecution.updateBySqlMap(id, parameterObject);
    }

    public int updateBySqlMap(String id) throws DaoException {
        return sqlMapExecution.updateBySqlMap(id);
    }

    public int deleteBySqlMap(String id, Object parameterObject) throws DaoException {
        return sqlMapExecution.deleteBySqlMap(id, parameterObject);
    }

    public int deleteBySqlMap(String id) throws DaoException {
        return sqlMapExecution.deleteBySqlMap(id);
    }

    public <T> T queryForUniqueObjectBySqlMap(Class<T> returnType, String id, Object parameterObject) throws DaoException {
        return sqlMapExecution.queryForUniqueObjectBySqlMap(returnType, id, parameterObject);
    }

    public <T> T queryForUniqueObjectBySqlMap(Class<T> returnType, String id) throws DaoException {
        return sqlMapExecution.queryForUniqueObjectBySqlMap(returnType, id);
    }

    public <T> List<T> queryForListBySqlMap(Class<T> returnType, String id, Object parameterObject) throws DaoException {
        return sqlMapExecution.queryForListBySqlMap(returnType, id, parameterObject);
    }

    public <T> List<T> queryForListBySqlMap(Class<T> returnType, String id) throws DaoException {
        return sqlMapExecution.queryForListBySqlMap(returnType, id);
    }

    public <T> List<T> queryForListWithPaginationBySqlMap(Class<T> returnType, String id, Map<String, Object> parameterMap, OrderablePagination op) throws DaoException {
        return sqlMapExecution.queryForListWithPaginationBySqlMap(returnType, id, parameterMap, op);
    }

}
