/*
 * Collects the performance data of one proxied connection: a connection record and the list of
 * per-statement SQL records. ConnectionInvocationHandler appends to that list through the getter
 * and hands the whole object to the monitor when an execution is slow.
 */
package framework.monitor.performance.jdbc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JdbcPerformanceParameter implements Serializable {
    
    private static final long serialVersionUID = 3831317835524413764L;
    
    private ConnectionPerformanceParameter connectionPerformanceParameter;
    private List<SqlPerformanceParameter> sqlPerformanceParameters = new ArrayList<SqlPerformanceParameter>(5);

    public ConnectionPerformanceParameter getConnectionPerformanceParameter() {
        return connectionPerformanceParameter;
    }

    public List<SqlPerformanceParameter> getSqlPerformanceParameters() {
        return sqlPerformanceParameters;
    }

    public void setConnectionPerformanceParameter(ConnectionPerformanceParameter connectionPerformanceParameter) {
        this.connectionPerformanceParameter = connectionPerformanceParameter;
    }
    
}
