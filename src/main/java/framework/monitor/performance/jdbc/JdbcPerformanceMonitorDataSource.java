/*
 * Hands out connections wrapped in a dynamic Connection proxy whose ConnectionInvocationHandler
 * receives a JdbcPerformanceParameter, the monitor and the threshold. Before wrapping, it records
 * in that parameter how long obtaining the connection took and the database URL. The same
 * parameter object is also added to the current web request's list when one exists, so whatever
 * the handler records shows up there as well. The monitor and threshold are copied into each
 * handler when the proxy is made, so setter calls affect only later connections.
 */
package framework.monitor.performance.jdbc;

import framework.monitor.Monitor;
import framework.monitor.performance.WebPerformanceParameter;
import framework.monitor.performance.WebPerformanceParameterHolder;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DelegatingDataSource;

/**
 * 监控SQL执行性能的数据源: 包装调用者的数据源, 交出的每个连接都由{@link ConnectionInvocationHandler}代理,
 * 执行时间达到阈值的SQL所在连接的记录报告给监控者(如{@link JdbcPerformanceQueuedMonitor});
 * 在Web请求中, 连接的记录同时加入{@link WebPerformanceParameterHolder}中的请求参数
 */
public class JdbcPerformanceMonitorDataSource extends DelegatingDataSource {

    private Monitor<JdbcPerformanceParameter> jdbcPerformanceMonitor;

    /** SQL执行时间的报告阈值(毫秒) */
    private long sqlExecuteTimeThreshold = 3000;

    public JdbcPerformanceMonitorDataSource() {
    }

    public JdbcPerformanceMonitorDataSource(DataSource targetDataSource) {
        super(targetDataSource);
    }

    @Override
    public Connection getConnection() throws SQLException {
        // The start time is taken before the delegate call, so the connect time covers the whole
        // wait on the target DataSource.
        long start = System.currentTimeMillis();
        return createProxyConnection(super.getConnection(), start);
    }

    @Override
    public Connection getConnection(String username, String password) throws SQLException {
        long start = System.currentTimeMillis();
        return createProxyConnection(super.getConnection(username, password), start);
    }

    protected Connection createProxyConnection(Connection connection, long start) throws SQLException {
        ConnectionPerformanceParameter connectionPerformanceParameter = new ConnectionPerformanceParameter();
        // Elapsed milliseconds: a start of 1000 and a current time of 1045 give 45.
        connectionPerformanceParameter.setExecutedTime(System.currentTimeMillis() - start);
        connectionPerformanceParameter.setUrl(connection.getMetaData().getURL());
        JdbcPerformanceParameter jdbcPerformanceParameter = new JdbcPerformanceParameter();
        jdbcPerformanceParameter.setConnectionPerformanceParameter(connectionPerformanceParameter);
        // Outside a web request the holder returns null, and the record reaches only the handler.
        WebPerformanceParameter webPerformanceParameter = WebPerformanceParameterHolder.get();
        if (webPerformanceParameter != null) {
            webPerformanceParameter.getJdbcPerformanceParameters().add(jdbcPerformanceParameter);
        }
        // The proxy implements only Connection, so casting it to a driver-specific connection
        // class fails.
        return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Connection.class },
                new ConnectionInvocationHandler(connection, jdbcPerformanceParameter, jdbcPerformanceMonitor, sqlExecuteTimeThreshold));
    }

    public void setJdbcPerformanceMonitor(Monitor<JdbcPerformanceParameter> jdbcPerformanceMonitor) {
        this.jdbcPerformanceMonitor = jdbcPerformanceMonitor;
    }

    public void setSqlExecuteTimeThreshold(long sqlExecuteTimeThreshold) {
        this.sqlExecuteTimeThreshold = sqlExecuteTimeThreshold;
    }
}
