/*
 * Performs JNDI lookup, bind and unbind, each on a fresh InitialContext built from the stored
 * environment. The name is parsed by that context's own parser, and the context is closed in a
 * finally block. Binding first tries a plain rebind; when that fails for a multi-part name, it
 * walks the name, creating missing subcontexts, before rebinding the last part.
 */
package framework.service.spi.jndi;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 提供JNDI的{@link #bind}、{@link #lookup}和{@link #unbind}实现，默认通过{@link InitialContext}
 * 进行JNDI的操作。
 *
 */
public class DefaultJndiBinder implements JndiBinder {

	private static final long serialVersionUID = -4708216207943014713L;

	private Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Environment handed unchanged to every InitialContext that createContext builds.
	 */
	private final Properties env;

	public DefaultJndiBinder(Properties env) {
		this.env = env;
	}
	
	@Override
	public Object lookup(String jndiName) throws NamingException {
		Context context = createContext();
		try {
			Name name = parseName(jndiName, context);
			return context.lookup(name);
		} finally {
			cleanUp(context);
		}
	}

	@Override
	public void bind(String jndiName, Object value) throws Exception {
		Context context = createContext();
		try {
			Name name = parseName(jndiName, context);
			try {
				// rebind replaces any existing binding, so registering the same name twice
				// overwrites it instead of failing.
				context.rebind(name, value);
			} catch (Exception ex) {
				// A single-component name has no parent context to create, so the original failure
				// is rethrown.
				if (name.size() == 1) {
					throw ex;
				}
				Context intermediateContextBase = context;
				// For a/b/svc this looks up or creates a, then b inside a, then binds svc in b;
				// each pass drops the first component until one remains.
				for (; name.size() > 1; name = name.getSuffix(1)) {
					String intermediateContextName = name.get(0);
					Context intermediateContext = null;
					try {
						// If a non-context object is bound here the cast throws
						// ClassCastException; naming errors other than not-found propagate.
						intermediateContext = (Context) intermediateContextBase.lookup(intermediateContextName);
					} catch (NameNotFoundException e) {
						// missing subcontext is created below
					}
					if (intermediateContext == null) {
						intermediateContext = intermediateContextBase.createSubcontext(intermediateContextName);
					}
					intermediateContextBase = intermediateContext;
				}
				intermediateContextBase.rebind(name, value);
			}
		} finally {
			cleanUp(context);
		}
	}

	@Override
	public void unbind(String jndiName) throws NamingException {
		Context context = createContext();
		try {
			Name name = parseName(jndiName, context);
			context.unbind(name);
		} finally {
			cleanUp(context);
		}
	}
	
	protected Context createContext() throws NamingException {
		return new InitialContext(env);
	}
	
	protected Name parseName(String jndiName, Context context) throws NamingException {
		return context.getNameParser("").parse(jndiName);
	}
	
	/**
	 * Close failures are only logged, so they never replace the operation's own result or
	 * exception.
	 */
	protected void cleanUp(Context context) {
		try {
			context.close();
		} catch (NamingException e) {
			logger.error("unable to close the context.", e);
		}
	}
}
