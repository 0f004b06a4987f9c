/*
 * Wraps a JDBC connection so that every statement it creates is also proxied, and records each
 * statement's SQL, bound parameters, execution time and any exception into one shared
 * JdbcPerformanceParameter. invoke on the connection handler forwards each call to the real
 * connection. When the result is a Statement, it appends a fresh SqlPerformanceParameter to the
 * shared list and returns a statement proxy built by createProxyStatement. That statement proxy
 * captures SQL on execute and addBatch, records setter arguments and times execute calls. When an
 * execute call reaches the threshold, it passes the whole connection record to the monitor. Both
 * handlers answer equals and hashCode themselves, so the proxies compare like their targets.
 */
package framework.monitor.performance.jdbc;

import framework.core.utils.DateUtils;
import framework.core.utils.ObjectUtils;
import framework.core.utils.StringUtils;
import framework.monitor.Monitor;
import framework.monitor.MonitorTarget;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Date;

class ConnectionInvocationHandler implements InvocationHandler {
    
    private Connection connection;
    private JdbcPerformanceParameter jdbcPerformanceParameter;
    /**
     * Optional; when null, timings are still recorded but nothing is reported.
     */
    private Monitor<JdbcPerformanceParameter> jdbcPerformanceMonitor;

    /**
     * Milliseconds; an execute call whose elapsed time is at least this value triggers a report,
     * so with 1000 a 1000 ms call is reported and a 999 ms call is not.
     */
    private long sqlExecuteTimeThreshold;

    public ConnectionInvocationHandler(Connection connection, JdbcPerformanceParameter jdbcPerformanceParameter,
	    Monitor<JdbcPerformanceParameter> jdbcPerformanceMonitor, long sqlExecuteTimeThreshold) {
	this.connection = connection;
	this.jdbcPerformanceParameter = jdbcPerformanceParameter;
	this.jdbcPerformanceMonitor = jdbcPerformanceMonitor;
	this.sqlExecuteTimeThreshold = sqlExecuteTimeThreshold;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
	String methodName = method.getName();
	// equals and hashCode are answered from the wrapped connection instead of being forwarded, so
	// a proxy equals another proxy over the same connection.
	if (isEqualsMethod(methodName, args)) {
	    return isConnectionsEquals(args[0]);
	}
	if (isHashCodeMethod(methodName, args)) {
	    return connection.hashCode();
	}
	// Every other call goes to the real connection; only results that are Statements are wrapped,
	// which covers createStatement, prepareStatement and prepareCall.
	Object result = invokeTarget(method, getConnection(), args);
	if (result instanceof Statement) {
	    SqlPerformanceParameter sqlPerformanceParameter = new SqlPerformanceParameter();
	    // Each created statement gets its own record in the shared list, added before any SQL is
	    // run.
	    jdbcPerformanceParameter.getSqlPerformanceParameters().add(sqlPerformanceParameter);
	    // Only these two methods carry the SQL as their first argument; for createStatement the
	    // SQL is taken later from the execute call.
	    if ("prepareStatement".equals(methodName) || "prepareCall".equals(methodName)) {
		sqlPerformanceParameter.setExecuteSql((String) args[0]);
	    }
	    result = createProxyStatement((Statement) result, sqlPerformanceParameter);
	}
	return result;
    }

    protected Statement createProxyStatement(final Statement statement,
	    final SqlPerformanceParameter sqlPerformanceParameter) {
	Class<?>[] proxyInterfaces = null;
	// CallableStatement is tested first because it extends PreparedStatement; the proxy implements
	// only the most specific of the three interfaces.
	if (statement instanceof CallableStatement) {
	    proxyInterfaces = new Class[] { CallableStatement.class };
	} else if (statement instanceof PreparedStatement) {
	    proxyInterfaces = new Class[] { PreparedStatement.class };
	} else {
	    proxyInterfaces = new Class[] { Statement.class };
	}
	return (Statement) Proxy.newProxyInstance(statement.getClass().getClassLoader(), proxyInterfaces,
		new InvocationHandler() {
		    @Override
		    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			String methodName = method.getName();
			if (isEqualsMethod(methodName, args)) {
			    return statement.equals(args[0]);
			}
			if (isHashCodeMethod(methodName, args)) {
			    return statement.hashCode();
			}
			// Any method whose name starts with execute is timed; the call returns from inside the
			// try, so the parameter-recording steps below are skipped for it.
			if (StringUtils.safeStartWith(methodName, "execute", false) || "executeBatch".equals(methodName)) {
			    if (isFirstArgAString(args)) {
				sqlPerformanceParameter.setExecuteSql((String) args[0]);
			    }
			    long start = System.currentTimeMillis();
			    try {
				return invokeTarget(method, statement, args);
			    } catch (Throwable e) {
				// The failure is stored on the record before it is rethrown unchanged; the finally
				// block still records the time and may report.
				sqlPerformanceParameter.setException(e);
				throw e;
			    }finally {
				long executedTime = System.currentTimeMillis() - start;
				sqlPerformanceParameter.setExecutedTime(executedTime);
				// The report carries the whole connection record, including earlier statements
				// made on the same connection.
				if (executedTime >= sqlExecuteTimeThreshold && jdbcPerformanceMonitor != null) {
				    jdbcPerformanceMonitor
					    .monitor(new MonitorTarget<JdbcPerformanceParameter>(jdbcPerformanceParameter));
				}
			    }
			} else if ("addBatch".equals(methodName) && isFirstArgAString(args)) {
			    if (isFirstArgAString(args)) {
				// Batched SQL is joined with "; ", so addBatch("a") followed by addBatch("b")
				// records "a; b".
				if (StringUtils.hasText(sqlPerformanceParameter.getExecuteSql())) {
				    sqlPerformanceParameter.setExecuteSql(
					    sqlPerformanceParameter.getExecuteSql() + "; " + args[0]);
				} else {
				    sqlPerformanceParameter.setExecuteSql((String) args[0]);
				}
			    }
			} else if ("clearBatch".equals(methodName)) {
			    // Clearing the batch also drops any SQL captured so far for this statement.
			    sqlPerformanceParameter.setExecuteSql(null);
			} else if ("clearParameters".equals(methodName)) {
			    sqlPerformanceParameter.getIndexParameters().clear();
			    sqlPerformanceParameter.getNameParameters().clear();
			}
			// Positional setters such as setString(1, v) are recorded when the first argument is
			// an Integer; boxed int arguments arrive as Integer through reflection.
			if (statement instanceof PreparedStatement && methodName.startsWith("set")
				&& ObjectUtils.isNotEmpty(args) && args.length >= 2) {
			    Object objIndex = args[0];
			    if (objIndex != null && (int.class.isAssignableFrom(objIndex.getClass())
				    || objIndex instanceof Integer)) {
				Integer index = (Integer) objIndex;
				Object value = args[1];
				// The list is padded with nulls up to the index, so setString(3, "x") on an empty
				// list yields [null, null, "'x'"].
				while (index > sqlPerformanceParameter.getIndexParameters().size()) {
				    sqlPerformanceParameter.getIndexParameters().add(null);
				}
				// JDBC parameter indexes are 1-based
				sqlPerformanceParameter.getIndexParameters().set(index - 1,
					formatPreparedStatementParameterValue(value));
			    }
			}
			// Named setters on a CallableStatement, such as setString("id", v), go to the map; a
			// first argument is either a String or an Integer, so only one of these two blocks
			// records a given call.
			if (statement instanceof CallableStatement && methodName.startsWith("set")
				&& ObjectUtils.isNotEmpty(args) && args.length >= 2) {
			    Object objName = args[0];
			    if (objName != null && objName instanceof String) {
				String name = (String) objName;
				Object value = args[1];
				sqlPerformanceParameter.getNameParameters().put(name,
					formatPreparedStatementParameterValue(value));
			    }
			}
			// Calls that are not executes, including setters, are forwarded after they are
			// recorded.
			return invokeTarget(method, statement, args);
		    }

		});
    }

    /**
     * Calls the method on the target and rethrows what the target threw, not the reflection
     * wrapper, so callers see the SQLException itself.
     */
    protected static Object invokeTarget(Method method, Object target, Object[] args) throws Throwable {
	try {
	    return method.invoke(target, args);
	} catch (InvocationTargetException e) {
	    throw e.getTargetException();
	}
    }

    /**
     * Strings are quoted, and java.util.Date values, which include java.sql.Date and Timestamp,
     * are formatted by DateUtils; null and other values pass through unchanged, so "abc" becomes
     * "'abc'".
     */
    protected Object formatPreparedStatementParameterValue(Object value) {
	if (value instanceof String) {
	    value = "'" + value + "'";
	} else if (value instanceof Date) {
	    value = DateUtils.formatDate((Date) value);
	}
	return value;
    }

    /**
     * A proxy driven by another ConnectionInvocationHandler is unwrapped so the two underlying
     * connections are compared; anything else is compared directly with the wrapped connection,
     * and null is never equal.
     */
    protected boolean isConnectionsEquals(Object object) {
	if (object == null) {
	    return false;
	}
	if (Proxy.isProxyClass(object.getClass())) {
	    InvocationHandler invocationHandler = Proxy.getInvocationHandler(object);
	    if (invocationHandler instanceof ConnectionInvocationHandler) {
		ConnectionInvocationHandler connectionInvocationHandler = (ConnectionInvocationHandler) invocationHandler;
		return getConnection().equals(connectionInvocationHandler.getConnection());
	    }
	}
	return getConnection().equals(object);
    }

    public static boolean isFirstArgAString(Object[] args) {
	return args != null && args.length > 0 && args[0] instanceof String;
    }

    /**
     * Matches equals(Object) by name and a single argument; the hashCode check below matches the
     * no-argument form, for which the proxy passes null or an empty array.
     */
    public static boolean isEqualsMethod(Object methodName, Object[] args) {
	return "equals" == methodName && args != null && args.length == 1;
    }

    public static boolean isHashCodeMethod(Object methodName, Object[] args) {
	return "hashCode" == methodName && (args == null || args.length == 0);
    }

    public Connection getConnection() {
	return connection;
    }

}
