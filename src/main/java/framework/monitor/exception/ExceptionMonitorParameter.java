/*
 * Holds one exception report: an optional message, the throwable, and the time this report object
 * was created, which need not be when the throwable was raised. The stack trace is rendered to
 * text on demand for templates and logs.
 */
package framework.monitor.exception;

import framework.core.utils.DateUtils;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;

/**
 * <p>系统异常.
 *
 */
public class ExceptionMonitorParameter implements Serializable {

    private static final long serialVersionUID = -4663974228062430569L;

    private String message;
    private Throwable throwable;
    private java.sql.Timestamp happenedTime;

    public ExceptionMonitorParameter(Throwable throwable) {
        this(null, throwable);
    }

    public ExceptionMonitorParameter(String message, Throwable throwable) {
        this.message = message;
        this.throwable = throwable;
        this.happenedTime = new java.sql.Timestamp(System.currentTimeMillis());
    }

    public String getMessage() {
        return message;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public java.sql.Timestamp getHappenedTime() {
        return happenedTime;
    }

    public String getFormattedHappenedTime() {
        // The timestamp is formatted with the date-time format that DateUtils supplies.
        return DateUtils.getDateTimeFormat().format(happenedTime);
    }

    public String getThrowableString() {
        return getThrowableString(this.throwable);
    }

    public static String getThrowableString(Throwable t) {
        if (t == null) {
            // A null throwable gives null, so toString can also return null.
            return null;
        }

        // printStackTrace into a StringWriter produces the full trace, causes included, as a
        // single string.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        pw.close();
        return sw.toString();
    }

    @Override
    public String toString() {
        return getThrowableString();
    }

}
