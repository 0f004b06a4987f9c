package framework.monitor;

import framework.core.utils.DateUtils;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * 需要监控的目标.
 * 
 * <p>
 * 主要提供监控目标发生时间、需要说明和监控的目标对象.
 * 
 * @param <T> 监控对象类型.
 * 
 */
public class MonitorTarget<T> implements Serializable {

  private static final long serialVersionUID = -3503389579731698722L;

  private T target;

  private String description;

  private Timestamp happenedTime;

  /**
   * 监控目标需要监控的目标对象.
   * 
   * <p>
   * 监控<code>target</code>的监控时间将为发生监控时的时间.
   * 
   * @param target 需要监控的目标对象.
   */
  public MonitorTarget(T target) {
    // No description is set; toString then prints it as "null" and ErrorLogMonitor falls back to
    // toString when the target is also null.
    this(target, null);
  }

  /**
   * 监控目标需要监控的目标对象.
   * 
   * <p>
   * 监控<code>target</code>的监控时间将为发生监控时的时间.
   * 
   * @param target 需要监控的目标对象.
   * @param description 相关的监控描述.
   */
  public MonitorTarget(T target, String description) {
    this.target = target;
    this.description = description;
    // Time is taken at construction, not when the target is queued or noticed, so a target built
    // early keeps its earlier time.
    this.happenedTime = new Timestamp(System.currentTimeMillis());
  }

  /**
   * 获取相应的监控目标对象.
   * 
   * @return 相应的监控目标对象.
   */
  public T getTarget() {
    return target;
  }

  /**
   * 获取监控事件发生的时间.
   * 
   * @return 监控事件发生的时间.
   */
  public Timestamp getHappenedTime() {
    return happenedTime;
  }

  /**
   * 获取一个格式化的监控时间.
   * 
   * @return 监控事件的格式化时间.
   */
  public String getFormattedHappenedTime() {
    return DateUtils.getDateTimeFormat().format(getHappenedTime());
  }

  /**
   * 获取该目标对象的相关描述信息.
   * 
   * @return 目标对象相关描述信息.
   */
  public String getDescription() {
    return description;
  }

  /**
   * 设置该目标对象的相关描述信息.
   * 
   * @param description 目标对象相关描述信息.
   */
  public void setDescription(String description) {
    this.description = description;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // A null target prints as an empty string so formatting never fails on it.
    return String.format("Target=%s, happenedTime=%s, description=%s",
        getTarget() == null ? "" : getTarget().toString(), getFormattedHappenedTime(),
        getDescription());
  }
}
