/*
 * Passes each monitor target on to every monitor in the list, in list order; until a list is set,
 * the empty default makes monitor do nothing.
 */
package framework.monitor;

import java.util.Collections;
import java.util.List;

/**
 * 复合监控将监控目标供给其它监控器做进一步的处理.
 * 
 * @param <T> 监控对象类型.
 * 
 */
public class CompositeMonitor<T> implements Monitor<T> {

  private List<Monitor<T>> monitors = Collections.emptyList();

  public CompositeMonitor() {}

  public CompositeMonitor(List<Monitor<T>> monitors) {
    this.monitors = monitors;
  }

  @Override
  public void monitor(MonitorTarget<T> target) {
    for (Monitor<T> monitor : monitors) {
      monitor.monitor(target);
    }
  }

  public void setMonitors(List<Monitor<T>> monitors) {
    this.monitors = monitors;
  }

}
