/*
 * Writes each monitor target to the error log at once instead of queuing it, and ignores null
 * targets. A Throwable target is logged with its description and the throwable. Any other non-null
 * target goes through ExceptionUtils.getStackTrace. Without a target, the description is logged,
 * or the toString form when there is no description.
 */
package framework.monitor.error;

import framework.core.utils.ExceptionUtils;
import framework.monitor.Monitor;
import framework.monitor.MonitorTarget;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 错误日志监控器.
 * 
 */
public class ErrorLogMonitor implements Monitor<Object> {

  private Logger logger = LoggerFactory.getLogger(getClass());

  /*
   * (non-Javadoc)
   * 
   * @see
   * framework.monitor.Monitor#monitor(framework.monitor.MonitorTarget)
   */
  public void monitor(MonitorTarget<Object> monitorTarget) {
    if (monitorTarget == null) {
      return;
    }
    if (monitorTarget.getTarget() != null) {
      if (monitorTarget.getTarget() instanceof Throwable) {
        logger.error(monitorTarget.getDescription(), (Throwable) monitorTarget.getTarget());
      } else {
        logger.error(ExceptionUtils.getStackTrace(monitorTarget.getTarget()));
      }
    } else {
      if (monitorTarget.getDescription() != null) {
        logger.error(monitorTarget.getDescription());
      } else {
        logger.error(monitorTarget.toString());
      }
    }
  }
}
