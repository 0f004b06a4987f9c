/*
 * Logs exceptions that Ehcache reports to this handler at error level, with the key, the cache
 * name and the stack trace.
 */
package framework.cache.ehcache.exceptionhandler;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.exceptionhandler.CacheExceptionHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 基于SLF4J的异常处理器
 *
 */
public class Slf4jCacheExceptionHandler implements CacheExceptionHandler {
	
	private Logger logger = LoggerFactory.getLogger(getClass());

	@Override
	public void onException(Ehcache cache, Object key, Exception exception) {
		// The check skips building the message string when error logging is off.
		if (logger.isErrorEnabled()) {
			logger.error("Throw an exception when handling key[" + key + "] on cache[" + cache.getName()
					+ "]", exception);
		}
	}

}
