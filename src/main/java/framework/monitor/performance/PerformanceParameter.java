/*
 * Base for performance records, holding an execution time that WebPerformanceFilter fills in
 * milliseconds.
 */
package framework.monitor.performance;

import java.io.Serializable;

/**
 * <pre>
 * 系统性能日志参数
 * </pre>
 */
public abstract class PerformanceParameter implements Serializable {
    
	private static final long serialVersionUID = 3600511966522259936L;

	private long executedTime = 0;
	
	public long getExecutedTime() {
		return executedTime;
	}

	public void setExecutedTime(long executedTime) {
		this.executedTime = executedTime;
	}

	/**
	 * Divides by 1000 as a double, e.g. 1500 gives "1.5" and 250 gives "0.25".
	 */
	public String getFormattedExecutedTimeOfSecond(){
		return String.valueOf((double)getExecutedTime()/1000);
	}
}
