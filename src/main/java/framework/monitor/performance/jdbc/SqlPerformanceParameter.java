/*
 * Holds what is captured for one statement: its SQL text, positional parameter values with index 1
 * stored at position 0, named parameter values for callable statements, and the exception thrown
 * by a failed execute; the elapsed time is set through the inherited PerformanceParameter.
 */
package framework.monitor.performance.jdbc;

import framework.monitor.performance.PerformanceParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SqlPerformanceParameter extends PerformanceParameter{
    
    private static final long serialVersionUID = -6654993570578343147L;
    
    
    
    /**
     * Several batched statements are stored here joined by "; ".
     */
    private String executeSql;
    private List<Object> indexParameters = new ArrayList<Object>();
    private Map<String, Object> nameParameters = new HashMap<String, Object>();
    
    private Throwable exception;
    
    public List<Object> getIndexParameters() {
        return indexParameters;
    }

    public Map<String, Object> getNameParameters() {
        return nameParameters;
    }

    public Throwable getException() {
        return exception;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }

    public String getExecuteSql() {
        return executeSql;
    }

    public void setExecuteSql(String executeSql) {
        this.executeSql = executeSql;
    }
}
