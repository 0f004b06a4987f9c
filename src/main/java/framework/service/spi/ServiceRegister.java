/*
 * Contract for publishing services to an underlying registry and withdrawing them again.
 */
package framework.service.spi;

/**
 * 服务注册接口，提供的服务将注册到底层服务注册器中
 */
public interface ServiceRegister {

	void register() throws Exception;
	
	void unregister() throws Exception;
}
