package framework.monitor.performance;

public class WebPerformanceParameterHolder {

	/**
	 * One parameter per thread; the filter must clear it after each request because containers
	 * reuse threads.
	 */
	private static ThreadLocal<WebPerformanceParameter> CONTEXT = new ThreadLocal<WebPerformanceParameter>();

	public static WebPerformanceParameter get(){
		return CONTEXT.get();
	}
	
	public static void set(WebPerformanceParameter httpUrlPerformanceParameter){
		// Null is ignored, so an earlier value stays in place until remove() is called.
		if(httpUrlPerformanceParameter != null){
			CONTEXT.set(httpUrlPerformanceParameter);
		}
	}
	
	public static void remove(){
		CONTEXT.remove();
	}
}
