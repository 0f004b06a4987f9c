/*
 * Remote service creator that builds Hessian HTTP proxies. The base class resolves a service code
 * to metadata. This class turns the metadata's absolute URL into a proxy for the requested
 * interface, using one HessianProxyFactory for all proxies it creates.
 */
package framework.remoting.client.hessian;

import com.caucho.hessian.client.HessianProxyFactory;

import framework.remoting.RemoteServiceException;
import framework.remoting.client.AbstractRemoteServiceCreator;
import framework.remoting.server.meta.RemoteServiceMetaData;
import framework.remoting.server.meta.RemoteServiceMetaDataProvider;

import java.net.MalformedURLException;

import org.springframework.beans.factory.InitializingBean;

public class HessianSpringRemoteServiceCreator extends AbstractRemoteServiceCreator implements InitializingBean
{
    private HessianProxyFactory proxyFactory;
    
    public HessianSpringRemoteServiceCreator(RemoteServiceMetaDataProvider remoteServiceMetaDataProvider)
    {
        super(remoteServiceMetaDataProvider);
    }
    
    @Override
    public void afterPropertiesSet() throws Exception
    {
        // An injected factory is kept as is; otherwise a default one is built. Either
        // afterPropertiesSet or setProxyFactory must therefore run before any createRemoteService
        // call.
        if (proxyFactory == null)
        {
            proxyFactory = new HessianProxyFactory();
            proxyFactory.setOverloadEnabled(true);
            proxyFactory.setChunkedPost(true);
            // 30000 ms, so a call waits up to 30 seconds while reading the reply.
            proxyFactory.setReadTimeout(30000);
        }
    }
    
    @Override
    protected <S> S createRemoteServiceInternal(Class<S> remoteServiceClass, RemoteServiceMetaData rscd)
        throws RemoteServiceException
    {
        try
        {
            // Unchecked cast; the Hessian proxy implements the requested interface. A malformed
            // URL from the metadata is wrapped as a RemoteServiceException.
            return (S) proxyFactory.create(remoteServiceClass, rscd.getRemoteServiceAbsoluteUrl());
        }
        catch (MalformedURLException e)
        {
            throw new RemoteServiceException(e);
        }
    }
    
    public void setProxyFactory(HessianProxyFactory proxyFactory)
    {
        this.proxyFactory = proxyFactory;
    }
}
