/*
 * Base for remote service creators that resolve a service code to its metadata before building a
 * client. createRemoteService looks the code up through the metadata provider and fails on an
 * unknown code. It then passes the found metadata to the subclass's createRemoteServiceInternal,
 * which builds the actual proxy.
 */
package framework.remoting.client;

import framework.remoting.RemoteServiceException;
import framework.remoting.server.meta.RemoteServiceMetaData;
import framework.remoting.server.meta.RemoteServiceMetaDataProvider;

public abstract class AbstractRemoteServiceCreator implements RemoteServiceCreator
{
    private RemoteServiceMetaDataProvider remoteServiceMetaDataProvider;
    
    /**
     * Leaves the provider null, so setRemoteServiceMetaDataProvider must be called before
     * createRemoteService, which reads it without a null check.
     */
    public AbstractRemoteServiceCreator()
    {
        // do nothing.
    }
    
    public AbstractRemoteServiceCreator(RemoteServiceMetaDataProvider remoteServiceMetaDataProvider)
    {
        this.remoteServiceMetaDataProvider = remoteServiceMetaDataProvider;
    }
    
    @Override
    public <S> S createRemoteService(Class<S> remoteServiceClass, String remoteServiceCode) throws RemoteServiceException
    {
        RemoteServiceMetaData rscd = getRemoteServiceMetaDataProvider().getRemoteServiceMetaData(remoteServiceCode);
        // An unknown code raises a RemoteServiceException naming that code, so subclasses never
        // receive null metadata.
        if (rscd == null)
        {
            throw new RemoteServiceException(String.format(
                "Can not find RemoteServiceMetaData by remoteServiceCode[%s].", remoteServiceCode));
        }
        return createRemoteServiceInternal(remoteServiceClass, rscd);
    }
    
    protected abstract <S> S createRemoteServiceInternal(Class<S> remoteServiceClass, RemoteServiceMetaData rscd)
        throws RemoteServiceException;
    
    public void setRemoteServiceMetaDataProvider(RemoteServiceMetaDataProvider remoteServiceMetaDataProvider)
    {
        this.remoteServiceMetaDataProvider = remoteServiceMetaDataProvider;
    }
    
    public RemoteServiceMetaDataProvider getRemoteServiceMetaDataProvider()
    {
        return remoteServiceMetaDataProvider;
    }
}
