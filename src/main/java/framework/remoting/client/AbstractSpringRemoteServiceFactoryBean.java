/*
 * Spring factory bean base that exposes a remote service proxy as a bean. Spring injects the
 * interface, the metadata provider and the service code through the setters. afterPropertiesSet
 * then asks the subclass to build the proxy once, and getObject hands out that single instance
 * from then on.
 */
package framework.remoting.client;

import framework.remoting.server.meta.RemoteServiceMetaDataProvider;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;

public abstract class AbstractSpringRemoteServiceFactoryBean implements FactoryBean<Object>, InitializingBean
{
    private Class<?> remoteServiceInterface;
    
    private RemoteServiceMetaDataProvider remoteServiceMetaDataProvider;
    
    private String remoteServiceCode;
    
    private Object remoteService;
    
    @Override
    public void afterPropertiesSet() throws Exception
    {
        // Runs after all setters, so the subclass sees every configured property. If this throws,
        // bean initialization fails and remoteService stays null.
        remoteService =
            createRemoteServiceInternal(remoteServiceMetaDataProvider, remoteServiceInterface, remoteServiceCode);
    }
    
    protected abstract Object createRemoteServiceInternal(
        RemoteServiceMetaDataProvider remoteServiceMetaDataProvider, Class<?> remoteServiceInterface,
        String remoteServiceCode) throws Exception;
    
    @Override
    public Object getObject() throws Exception
    {
        return remoteService;
    }
    
    @Override
    public Class<?> getObjectType()
    {
        // Before afterPropertiesSet has run, remoteService is null and the declared interface is
        // reported; afterwards the proxy's runtime class is reported.
        return remoteService == null ? remoteServiceInterface : remoteService.getClass();
    }
    
    @Override
    public boolean isSingleton()
    {
        return true;
    }
    
    public Object getRemoteService()
    {
        return remoteService;
    }
    
    public void setRemoteServiceInterface(Class<?> remoteServiceInterface)
    {
        this.remoteServiceInterface = remoteServiceInterface;
    }
    
    public void setRemoteServiceMetaDataProvider(RemoteServiceMetaDataProvider remoteServiceMetaDataProvider)
    {
        this.remoteServiceMetaDataProvider = remoteServiceMetaDataProvider;
    }
    
    public void setRemoteServiceCode(String remoteServiceCode)
    {
        this.remoteServiceCode = remoteServiceCode;
    }
}
