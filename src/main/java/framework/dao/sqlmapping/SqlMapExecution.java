package framework.dao.sqlmapping;

import framework.core.pagination.OrderablePagination;
import framework.dao.DaoException;
import framework.dao.jdbc.SqlExecution;

import java.util.List;
import java.util.Map;

/**
 * Runs statements looked up by their mapped id rather than by SQL text; DaoException wraps every
 * failure.
 */
public interface SqlMapExecution extends SqlExecution {

    /**
     * insert into ... values ...
     *
     * @param id
     * @param parameterObject
     * @return value for seq_id if exist, otherwise null
     */
    public Object insertBySqlMap(String id, Object parameterObject) throws DaoException;

    /**
     * insert into ... values ...
     *
     * @param id
     * @return value for seq_id if exist, otherwise null
     */
    public Object insertBySqlMap(String id) throws DaoException;

    /**
     * update ... set ... where ...
     *
     * @param id
     * @param parameterObject
     * @return the row count changed
     */
    public int updateBySqlMap(String id, Object parameterObject) throws DaoException;

    /**
     * update ... set ...
     *
     * @param id
     * @return the row count changed
     */
    public int updateBySqlMap(String id) throws DaoException;

    /**
     * delete from ... where ...
     *
     * @param id
     * @param parameterObject
     * @return the row count changed
     */
    public int deleteBySqlMap(String id, Object parameterObject) throws DaoException;

    /**
     * delete from ...
     *
     * @param id
     * @return the row count changed
     */
    public int deleteBySqlMap(String id) throws DaoException;

    /**
     * select ... from ... where ...
     *
     * @param id
     * @param parameterObject
     * @return the object specified by returnType
     */
    public <T> T queryForUniqueObjectBySqlMap(Class<T> returnType, String id, Object parameterObject) throws DaoException;

    /**
     * select ... from ...
     *
     * @param id
     * @return the object specified by returnType
     */
    public <T> T queryForUniqueObjectBySqlMap(Class<T> returnType, String id) throws DaoException;

    /**
     * select ... from ... where...
     *
     * @param id
     * @param parameterObject
     * @return the list of results
     */
    public <T> List<T> queryForListBySqlMap(Class<T> returnType, String id, Object parameterObject) throws DaoException;

    /**
     * select ... from ...
     *
     * @param id
     * @return the list of results
     */
    public <T> List<T> queryForListBySqlMap(Class<T> returnType, String id) throws DaoException;

    /**
     * Runs statement id with the given map plus pagination keys; op may be null, and its total
     * count may be filled in as a side effect.
     */
    public <T> List<T> queryForListWithPaginationBySqlMap(Class<T> returnType, String id, Map<String, Object> parameterMap, OrderablePagination op) throws DaoException;
}
