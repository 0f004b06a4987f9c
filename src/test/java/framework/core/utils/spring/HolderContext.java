package framework.core.utils.spring;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

/**
 * The one application context that ApplicationContextHolder can hold in this JVM, shared by the
 * tests that need it: it registers the holder and two JSON message converters.
 */
public final class HolderContext {

	private static StaticApplicationContext context;

	private HolderContext() {
	}

	/**
	 * Synchronized lazy creation makes every caller get the same context. ApplicationContextHolder
	 * rejects a second context, so building it twice would fail.
	 */
	public static synchronized ApplicationContext get() {
		if (context == null) {
			context = new StaticApplicationContext();
			context.registerSingleton("holder", ApplicationContextHolder.class);
			context.registerSingleton("jackson", MappingJackson2HttpMessageConverter.class);
			context.registerSingleton("gson", GsonHttpMessageConverter.class);
			// refresh() creates the singletons, and that is when the holder receives this context.
			context.refresh();
		}
		return context;
	}
}
