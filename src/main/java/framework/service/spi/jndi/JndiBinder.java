/*
 * Serializable contract for looking up, binding and unbinding objects by JNDI name; every
 * operation may throw any checked exception.
 */
package framework.service.spi.jndi;

import java.io.Serializable;

/**
 * 提供JNDI的{@link #bind}、{@link #lookup}和{@link #unbind}操作。
 */
public interface JndiBinder extends Serializable {

	Object lookup(String jndiName) throws Exception;
	
	void bind(String jndiName, Object value) throws Exception;
	
	void unbind(String jndiName) throws Exception;
}
