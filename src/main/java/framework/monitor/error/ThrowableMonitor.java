package framework.monitor.error;

/**
 * 异常监控器.
 * 
 */
public interface ThrowableMonitor {

  /**
   * Reports a description with no throwable attached.
   */
  void monitor(String description);
  
  /**
   * Monitor throwable.
   * 
   * @param e 需要监控的异常.
   */
  void monitor(Throwable e);

  /**
   * Monitor throwable.
   * 
   * @param e 需要监控的异常.
   * @param description 相关的监控描述.
   */
  void monitor(Throwable e, String description);
}
