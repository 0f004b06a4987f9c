/*
 * Holds one web request's performance data: client address, URL, query string, parameters, any
 * exception, and lists of method and JDBC records gathered while the request ran. It builds on the
 * executed-time base. getFormattedParameterMap turns the parameter map into one display string.
 */
package framework.monitor.performance;

import framework.core.utils.CollectionUtils;
import framework.core.utils.ObjectUtils;
import framework.core.utils.StringUtils;
import framework.monitor.performance.jdbc.JdbcPerformanceParameter;
import framework.monitor.performance.method.MethodPerformanceParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 基础数据<br>
 */
public class WebPerformanceParameter extends PerformanceParameter {
    private static final long serialVersionUID = -6048086255184202895L;
    private String clientIp;// 客户端ip
    private String uri; // uri
    private String queryString;
    /**
     * WebPerformanceFilter fills this only for requests at or over its threshold, so it may be
     * null.
     */
    private Map<String, String[]> parameterMap;

    private Throwable exception;

    /**
     * The initial capacities only size the backing arrays; the lists grow as records are added.
     */
    private List<MethodPerformanceParameter> methodPerformanceParameters = new ArrayList<MethodPerformanceParameter>(10);
    private List<JdbcPerformanceParameter> jdbcPerformanceParameters = new ArrayList<JdbcPerformanceParameter>(3);

    public Throwable getException() {
        return exception;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }

    public String getClientIp() {
        return clientIp;
    }

    public String getUri() {
        return uri;
    }

    public String getQueryString() {
        return queryString;
    }

    public Map<String, String[]> getParameterMap() {
        return parameterMap;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    public void setParameterMap(Map<String, String[]> parameterMap) {
        this.parameterMap = parameterMap;
    }

    /**
     * Returns the live list, so callers add records to it directly.
     */
    public List<MethodPerformanceParameter> getMethodPerformanceParameters() {
        return methodPerformanceParameters;
    }

    public void setMethodPerformanceParameters(List<MethodPerformanceParameter> methodPerformanceParameters) {
        this.methodPerformanceParameters = methodPerformanceParameters;
    }

    /**
     * There is no setter; this live list is the only way to add JDBC records.
     */
    public List<JdbcPerformanceParameter> getJdbcPerformanceParameters() {
        return jdbcPerformanceParameters;
    }

    public String getFormattedParameterMap() {
        // A null or empty map gives "" rather than null.
        if (CollectionUtils.isEmpty(getParameterMap())) { return ""; }
        Set<Map.Entry<String, String[]>> entries = getParameterMap().entrySet();
        List<String> expressions = new ArrayList<String>(entries.size());
        for (Map.Entry<String, String[]> entry : entries) {
            StringBuilder result = new StringBuilder();
            result.append(entry.getKey());
            result.append("=");

            // Each entry becomes its key, "=", then its values joined by ", ". An entry with no
            // values ends at "=", e.g. key b with an empty array gives "b=". Entries are joined by
            // "; " in the map's iteration order.
            String[] values = entry.getValue();
            if (ObjectUtils.isNotEmpty(values)) {
                result.append(StringUtils.arrayToString(values, ", "));
            }
            expressions.add(result.toString());
        }
        return StringUtils.collectionToString(expressions, "; ");
    }
}
