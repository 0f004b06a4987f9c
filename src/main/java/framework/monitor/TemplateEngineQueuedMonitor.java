/*
 * Renders each batch of queued targets through a template engine. afterPropertiesSet fills in a
 * default engine and template name when none was set. converterMonitorTargets builds a variable
 * map from the batch, the noticer's format flags and the host details, then renders the named
 * template with it. Subclasses can change the map, the default engine or the default template name
 * by overriding the protected methods.
 */
package framework.monitor;

import framework.core.utils.StringUtils;
import framework.template.TemplateEngine;
import framework.template.TemplateEngineException;
import framework.template.velocity.VelocityTemplateEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基于模版引擎的监控者.
 * 
 * @param <T> 监控对象类型.
 * 
 */
public class TemplateEngineQueuedMonitor<T> extends QueuedMonitor<T> {

  private TemplateEngine templateEngine;

  private String templateName;

  /*
   * @see
   * framework.monitor.QueuedMonitor#afterPropertiesSet()
   */
  @Override
  public void afterPropertiesSet() throws Exception {
    // Parent setup runs first; it records the host name and address that
    // createTemplateMapParameter passes to the template.
    super.afterPropertiesSet();
    if (templateEngine == null) {
      templateEngine = createDefaultTemplateEngine();
    }
    if (templateName == null) {
      templateName = getDefaultTemplateName();
    }
  }

  /*
   * @see
   * framework.monitor.QueuedMonitor#converterMonitorTargets(java.util.List
   * , boolean, boolean)
   */
  @Override
  protected String converterMonitorTargets(List<MonitorTarget<T>> monitorTargets,
      boolean supportHtml, boolean supportComplexText) {
    Map<String, Object> data =
        createTemplateMapParameter(monitorTargets, supportHtml, supportComplexText);
    try {
      return templateEngine.process(templateName, data);
    } catch (TemplateEngineException e) {
      getLogger().error(String.format("Process template[%s] data[%s] error.", templateName, data), e);
    }
    // On a rendering failure the error is logged with the template name and map, and the noticer
    // receives null.
    return null;
  }

  /**
   * 创建模版映射参数.
   * 
   * <p>
   * 该函数主要提供给子类重写,子类可以自定义实现映射到模版文件中变量.
   * 
   * @param monitorTargets 监控目标列表.
   * @param supportHtml 是否支持HTML格式化.
   * @param supportComplexText 时候需要转换为复杂文本表示.
   * @return 监控映射到模版中的变量集合.
   */
  protected Map<String, Object> createTemplateMapParameter(List<MonitorTarget<T>> monitorTargets,
      boolean supportHtml, boolean supportComplexText) {
    // hostName and hostAddress may be null when the host lookup failed during setup.
    Map<String, Object> data = new HashMap<String, Object>();
    data.put("supportHtml", supportHtml);
    data.put("supportComplexText", supportComplexText);
    data.put("monitorTargets", monitorTargets);
    data.put("hostName", getMonitorHostName());
    data.put("hostAddress", getMonitorHostAddress());
    return data;
  }

  /**
   * 创建模版引擎.
   * 
   * <p>
   * 创建该监控者的默认模版引擎实现,默认为基于Velocity模版引擎.
   * 
   * @return 模版引擎实现.
   */
  protected TemplateEngine createDefaultTemplateEngine() {
    return new VelocityTemplateEngine("/");
  }

  /**
   * 获取模版的路径名称.
   * 
   * <p>
   * 获取该监控者的模版,默认根据该类的包路径得出.
   * 
   * @return 获取该监控者默认的模版名称.
   */
  protected String getDefaultTemplateName() {
    // Based on getClass, so each subclass looks for a template named after its own package path
    // with a .vm suffix.
    return StringUtils.getPackagePath(getClass(), true) + ".vm";
  }

  /**
   * 指定模版引擎.
   * 
   * @param templateEngine 需要设置的模版引擎.
   */
  public void setTemplateEngine(TemplateEngine templateEngine) {
    this.templateEngine = templateEngine;
  }

  public void setTemplateName(String templateName) {
    this.templateName = templateName;
  }

}
