/*
 * Describes one intercepted method call for reporting: the target class name, the method name, the
 * simple names of the declared parameter types, the argument values, and the return value or
 * thrown exception. The elapsed time is kept by the inherited PerformanceParameter. The
 * interceptor fills in the record before the call and completes it afterwards.
 */
package framework.monitor.performance.method;

import framework.monitor.performance.PerformanceParameter;

import java.util.List;

public class MethodPerformanceParameter extends PerformanceParameter {
    private static final long serialVersionUID = -6543752785716762197L;

    private String className;
    private String methodName;
    /**
     * Simple names such as "String" or "int", in declaration order, matching argumentValues
     * position by position.
     */
    private List<String> argumentClassNames;
    private List<Object> argumentValues;

    /**
     * Stays null when the call threw; exception is set instead.
     */
    private Object returnValue;
    private Throwable exception;

    public Object getReturnValue() {
	return returnValue;
    }

    public Throwable getException() {
	return exception;
    }

    public void setReturnValue(Object returnValue) {
	this.returnValue = returnValue;
    }

    public void setException(Throwable exception) {
	this.exception = exception;
    }

    public String getClassName() {
	return className;
    }

    public String getMethodName() {
	return methodName;
    }

    public List<String> getArgumentClassNames() {
	return argumentClassNames;
    }

    public void setClassName(String className) {
	this.className = className;
    }

    public void setMethodName(String methodName) {
	this.methodName = methodName;
    }

    public void setArgumentClassNames(List<String> argumentClassNames) {
	this.argumentClassNames = argumentClassNames;
    }

    public List<Object> getArgumentValues() {
	return argumentValues;
    }

    public void setArgumentValues(List<Object> argumentValues) {
	this.argumentValues = argumentValues;
    }

}
