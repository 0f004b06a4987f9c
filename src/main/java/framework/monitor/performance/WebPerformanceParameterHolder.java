/*
 * Keeps the current request's performance record in a thread-local, so code on the request thread
 * can reach it without passing it along.
 */
package framework.monitor.performance;

public class WebPerformanceParameterHolder {

	private static ThreadLocal<WebPerformanceParameter> CONTEXT = new ThreadLocal<WebPerformanceParameter>();

	public static WebPerformanceParameter get(){
		return CONTEXT.get();
	}
	
	public static void set(WebPerformanceParameter webPerformanceParameter){
		// A null argument leaves any existing value in place.
		if(webPerformanceParameter != null){
			CONTEXT.set(webPerformanceParameter);
		}
	}
	
	public static void remove(){
		CONTEXT.remove();
	}
}
