/*
 * Adds the database URL to PerformanceParameter; JdbcPerformanceMonitorDataSource sets both the
 * connect time and this URL before it wraps each connection.
 */
package framework.monitor.performance.jdbc;

import framework.monitor.performance.PerformanceParameter;

/**
 * 数据库连接的性能参数: 获取连接所用的时间(毫秒)和连接的数据库
 */
public class ConnectionPerformanceParameter extends PerformanceParameter {
    private static final long serialVersionUID = -2357164409827416603L;

    /** 连接的数据库URL, 取不到时为null */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
