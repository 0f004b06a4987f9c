/*
 * Writes each report to the log at error level, message and throwable together, and skips the loop
 * entirely when error logging is off.
 */
package framework.monitor.exception;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ObjectUtils;

/**
 * <p>记录异常信息到日志.
 *
 */
public class Slf4jExceptionMonitor extends AbstractExceptionMonitor {

    /**
     * This private logger hides the inherited one; both are named after the concrete class.
     */
    private Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public void monitor(ExceptionMonitorParameter[] exceptionMonitorParameters) {
        if (ObjectUtils.isEmpty(exceptionMonitorParameters)) {
            return;
        }

        if (logger.isErrorEnabled()) {
            for (ExceptionMonitorParameter exceptionMonitorParameter : exceptionMonitorParameters) {
                logger.error(exceptionMonitorParameter.getMessage(), exceptionMonitorParameter.getThrowable());
            }
        }
    }

}
