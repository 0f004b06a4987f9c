/*
 * Queues Throwable targets and renders each batch with a Velocity template whose context exposes
 * ExceptionUtils under that name.
 */
package framework.monitor.error;

import framework.core.utils.ExceptionUtils;
import framework.core.utils.StringUtils;
import framework.monitor.TemplateEngineQueuedMonitor;
import framework.template.TemplateEngine;
import framework.template.velocity.VelocityTemplateEngine;

/**
 * 错误队列化监控器.
 * 
 */
public class ErrorQueuedMonitor extends TemplateEngineQueuedMonitor<Throwable> {

  /*
   * (non-Javadoc)
   * 
   * @see
   * framework.monitor.TemplateEngineQueuedMonitor#createDefaultTemplateEngine
   * ()
   */
  @Override
  protected TemplateEngine createDefaultTemplateEngine() {
    VelocityTemplateEngine vte =
        new VelocityTemplateEngine("/");
    // 将常用的异常处理工具类注册到Velocity引擎上下文
    vte.setVelocityContext("ExceptionUtils", ExceptionUtils.class);
    return vte;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * framework.monitor.TemplateEngineQueuedMonitor#getDefaultTemplateName()
   */
  @Override
  protected String getDefaultTemplateName() {
    // Uses the class literal rather than getClass, so subclasses keep this class's template unless
    // they override this method.
    return StringUtils.getPackagePath(ErrorQueuedMonitor.class, true) + ".vm";
  }

}
