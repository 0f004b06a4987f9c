package framework.monitor;

/**
 * 监控器监控某个监控目标的某些相关的描述性信息.
 * 
 * <p>
 * 监控器主要是将需要监控的信息发送到相应的监控设备上,有些监控时实时的,有些目标需要做监控的汇总分析,故需要监控器提供相应的简单监控逻辑.
 * 
 * @param <T> 监控目标对象.
 *
 */
public interface Monitor<T> {

  /**
   * 根据监控目标提取需要相应监控信息,并做相关的逻辑处理.
   * 
   * @param target 监控目标.
   */
  void monitor(MonitorTarget<T> target);
}
