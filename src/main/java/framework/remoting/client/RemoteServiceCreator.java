/*
 * Contract for building a client proxy of a given interface from a service code.
 */
package framework.remoting.client;

import framework.remoting.RemoteServiceException;

public interface RemoteServiceCreator
{
    <S> S createRemoteService(Class<S> remoteServiceClass, String remoteServiceCode) throws RemoteServiceException;
}
