/*
 * Spring factory bean whose proxy comes from a Hessian creator built just for this bean.
 */
package framework.remoting.client.hessian;

import framework.remoting.client.AbstractSpringRemoteServiceFactoryBean;
import framework.remoting.server.meta.RemoteServiceMetaDataProvider;

public class HessianSpringRemoteServiceFactoryBean extends AbstractSpringRemoteServiceFactoryBean
{
    @Override
    protected Object createRemoteServiceInternal(RemoteServiceMetaDataProvider remoteServiceMetaDataProvider,
        Class<?> remoteServiceInterface, String remoteServiceCode) throws Exception
    {
        // The creator is made with new, so Spring never calls its afterPropertiesSet. Calling it
        // here sets up the default proxy factory before the lookup.
        HessianSpringRemoteServiceCreator hsrsf = new HessianSpringRemoteServiceCreator(remoteServiceMetaDataProvider);
        hsrsf.afterPropertiesSet();
        return hsrsf.createRemoteService(remoteServiceInterface, remoteServiceCode);
    }
}
