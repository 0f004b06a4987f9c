/*
 * Buffers monitor targets in a queue and, on a fixed-rate schedule, drains them in batches of at
 * most maxMonitorTargetCount. Each batch goes to every noticer, with the subclass converter called
 * once per noticer so each gets text in the format it declares. monitor only enqueues, and
 * afterPropertiesSet must run first: it checks that noticers exist, creates the queue and executor
 * when absent, schedules the flush and records the local host name and addresses. destroy stops an
 * executor it created itself, then flushes whatever remains as one final batch and clears the
 * queue.
 */
package framework.monitor;

import framework.core.utils.CollectionUtils;
import framework.core.utils.StringUtils;
import framework.monitor.noticer.MonitorNoticer;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * 列队监控者.
 * 
 * <p>
 * 对所有收集的目标监控队列化,并在相应的时间通知到指定的通知地点.
 * 
 * @param <T> 监控对象类型.
 *
 */
public abstract class QueuedMonitor<T> implements Monitor<T>, InitializingBean, DisposableBean {

  private Logger logger = LoggerFactory.getLogger(getClass());

  /** 监控队列. */
  private Queue<MonitorTarget<T>> monitorQueue;

  /** 单次通知的最大监控目标数量. */
  private int maxMonitorTargetCount = 10;

  /** 监控信息发送地点. */
  private List<MonitorNoticer> monitorNoticers;

  /** 监控队列的初始延迟通知(秒). */
  private long initDelayMonitorQueue = 10;

  /** 监控队列的通知周期(秒). */
  private long periodMonitorQueue = 24 * 60 * 60;

  /**
   * Runs the periodic flush; a caller may supply one before afterPropertiesSet, otherwise a
   * single-thread executor is created there.
   */
  private ScheduledExecutorService scheduledExecutorService;

  /**
   * True only when afterPropertiesSet created the executor, which tells destroy whether it owns it
   * and may shut it down.
   */
  private boolean createdScheduledExecutorService;

  /**
   * Set in afterPropertiesSet; if the local host lookup throws, this and the address stay null and
   * templates receive null.
   */
  private String monitorHostName;

  private String monitorHostAddress;

  /**
   * 变换监控队列的数据表示形式.
   * 
   * @param monitorTargets 监控信息.
   * @param supportHtml 需要转换为HTML格式.
   * @param supportComplexText 需要转换为复杂的文本表示.
   * @return 变换结果的字符串.
   */
  protected abstract String converterMonitorTargets(List<MonitorTarget<T>> monitorTargets,
      boolean supportHtml, boolean supportComplexText);

  /*
   * (non-Javadoc)
   * 
   * @see
   * framework.monitor.Monitor#monitor(framework.monitor.MonitorTarget)
   */
  public void monitor(MonitorTarget<T> t) {
    // Only enqueues; nothing is sent until the next scheduled flush or destroy. The queue must
    // already exist, via setMonitorQueue or afterPropertiesSet.
    getMonitorQueue().offer(t);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
   */
  public void afterPropertiesSet() throws Exception {
    // Spring's Assert.notEmpty throws IllegalArgumentException on a null or empty list, so startup
    // fails without at least one noticer.
    Assert.notEmpty(getMonitorNoticers());
    // A queue set by the caller is kept; the default is concurrent because monitor callers and the
    // flush thread use it at the same time.
    if (getMonitorQueue() == null) {
      setMonitorQueue(new ConcurrentLinkedQueue<MonitorTarget<T>>());
    }
    if (getScheduledExecutorService() == null) {
      setScheduledExecutorService(Executors.newSingleThreadScheduledExecutor());
      createdScheduledExecutorService = true;
    }
    // Delay and period are in seconds; with the defaults the first flush runs after 10 seconds and
    // then every 24*60*60 = 86400 seconds.
    getScheduledExecutorService().scheduleAtFixedRate(new Runnable() {

      public void run() {
        if (CollectionUtils.isNotEmpty(getMonitorQueue())) {
          // The size is read once, so targets added during this run wait for the next one. Example
          // with max 10 and size 25: divisor 2 gives two batches of 10, and the remainder 5 gives
          // a third batch of 5.
          int monitorQueueSize = getMonitorQueue().size();
          // A max of zero or less, or a queue no larger than the max, sends everything in a single
          // batch, e.g. max 10 and size 10.
          if ((getMaxMonitorTargetCount() > 0)
              && (getMaxMonitorTargetCount() < monitorQueueSize)) {
            int divisor = monitorQueueSize / getMaxMonitorTargetCount();
            for (int i = 0; i < divisor; i++) {
              invokeMonitorNoticers(getMaxMonitorTargetCount());
            }
            if ((monitorQueueSize % getMaxMonitorTargetCount()) > 0) {
              invokeMonitorNoticers(monitorQueueSize - (getMaxMonitorTargetCount() * divisor));
            }
          } else {
            invokeMonitorNoticers(monitorQueueSize);
          }
        }
      }
    }, getInitDelayMonitorQueue(), getPeriodMonitorQueue(), TimeUnit.SECONDS);
    try {
      monitorHostName = InetAddress.getLocalHost().getHostName();
      // Copied into an ArrayList so that entries can be removed through the iterator below.
      List<String> ips = new ArrayList<String>(StringUtils.getLocalHostIps(false));
      if (CollectionUtils.isNotEmpty(ips)) {
        Iterator<String> its = ips.iterator();
        while (its.hasNext()) {
          String ip = its.next();
          if ("127.0.0.1".equals(ip)) {
            its.remove();
          }
        }
      }
      monitorHostAddress = StringUtils.collectionToString(ips, ";");
    } catch (UnknownHostException e) {
      getLogger().error("Get local host name error.", e);
    }
  }

  /**
   * 通知监控通知者.
   * 
   * @param noticeCount 需要通知的监控数量.
   */
  public void invokeMonitorNoticers(int noticeCount) {
    // Counts below one do nothing, which also covers destroy on an empty queue.
    if (noticeCount < 1) {
      return;
    }
    // With no noticers nothing is polled, so targets stay in the queue.
    if (CollectionUtils.isNotEmpty(getMonitorNoticers())) {
      ArrayList<MonitorTarget<T>> monitorTargets = new ArrayList<MonitorTarget<T>>(noticeCount);
      for (int i = 0; i < noticeCount; i++) {
        // poll returns null once the queue is empty, so the batch can be shorter than noticeCount.
        MonitorTarget<T> monitorTarget = getMonitorQueue().poll();
        if (monitorTarget != null) {
          monitorTargets.add(monitorTarget);
        }
      }
      for (MonitorNoticer monitorNoticer : getMonitorNoticers()) {
        // A failing noticer is logged, so the other noticers and the periodic flush go on.
        try {
          monitorNoticer.notice(converterMonitorTargets(monitorTargets,
              monitorNoticer.supportHtml(), monitorNoticer.supportComplexText()));
        } catch (RuntimeException e) {
          getLogger().error("Monitor notice error.", e);
        }
      }
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.springframework.beans.factory.DisposableBean#destroy()
   */
  public void destroy() throws Exception {
    // Only the executor started here is shut down; one that was set belongs to the caller.
    if (createdScheduledExecutorService) {
      // Without continuing policy, shutdown of this executor stops further periodic flushes.
      getScheduledExecutorService().shutdown();
    }
    // The final flush ignores maxMonitorTargetCount and sends everything queued as one batch.
    invokeMonitorNoticers(getMonitorQueue().size());
    getMonitorQueue().clear();
  }

  protected Queue<MonitorTarget<T>> getMonitorQueue() {
    return monitorQueue;
  }

  public List<MonitorNoticer> getMonitorNoticers() {
    return monitorNoticers;
  }

  public void setMonitorQueue(Queue<MonitorTarget<T>> monitorQueue) {
    this.monitorQueue = monitorQueue;
  }

  public void setMonitorNoticers(List<MonitorNoticer> monitorNoticers) {
    this.monitorNoticers = monitorNoticers;
  }

  public void setScheduledExecutorService(ScheduledExecutorService scheduledExecutorService) {
    this.scheduledExecutorService = scheduledExecutorService;
  }

  public ScheduledExecutorService getScheduledExecutorService() {
    return scheduledExecutorService;
  }

  public int getMaxMonitorTargetCount() {
    return maxMonitorTargetCount;
  }

  /**
   * A value of zero or less turns off batching in the scheduled flush.
   */
  public void setMaxMonitorTargetCount(int maxMonitorTargetCount) {
    this.maxMonitorTargetCount = maxMonitorTargetCount;
  }

  public long getPeriodMonitorQueue() {
    return periodMonitorQueue;
  }

  public long getInitDelayMonitorQueue() {
    return initDelayMonitorQueue;
  }

  public void setInitDelayMonitorQueue(long initDelayMonitorQueue) {
    this.initDelayMonitorQueue = initDelayMonitorQueue;
  }

  public void setPeriodMonitorQueue(long periodMonitorQueue) {
    this.periodMonitorQueue = periodMonitorQueue;
  }

  public String getMonitorHostName() {
    return monitorHostName;
  }

  public String getMonitorHostAddress() {
    return monitorHostAddress;
  }

  public Logger getLogger() {
    return logger;
  }
}
