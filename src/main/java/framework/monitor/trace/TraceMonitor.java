/*
 * Contract for accepting one piece of trace text at a time.
 */
package framework.monitor.trace;

public interface TraceMonitor {

	void trace(String traceInfo);
}
