/*
 * Callback whose doBatch receives a SqlMapExecution and may throw DaoException.
 */
package framework.dao.sqlmapping;

import framework.dao.DaoException;

public interface ExecuteBatchCallback {

    public void doBatch(SqlMapExecution sqlMapExecution) throws DaoException;
}
