/*
 * Turns a Throwable into its full printed stack trace, causes included, through a StringWriter;
 * other objects give their toString, and null gives null.
 */
package framework.core.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class ExceptionUtils {

    public static String getStackTrace(Object throwable) {
        if (throwable == null) {
            return null;
        }

        if (throwable instanceof Throwable) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw, true);
            ((Throwable) throwable).printStackTrace(pw);
            return sw.getBuffer().toString();
        } else {
            return throwable.toString();
        }
    }

}
