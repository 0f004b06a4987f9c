/*
 * Builds client ids from this host's IP addresses plus an optional flag.
 */
package framework.remoting.client.jms.listener;

import framework.core.utils.StringUtils;

public class HostAddressClientIdGenerator implements ClientIdGenerator
{
    private String hostAddresses = StringUtils.collectionToString(StringUtils.getLocalHostIps(true), ";");

    private String clientFlag;

    public HostAddressClientIdGenerator()
    {
        this(null);
    }

    public HostAddressClientIdGenerator(String clientFlag)
    {
        super();
        this.clientFlag = clientFlag;
    }

    @Override
    public String generate()
    {
        // With addresses A and B and flag "app" this yields "[A;B]-[app]". The address list is
        // computed once per instance, and a null flag prints as "[null]".
        return String.format("[%s]-[%s]", hostAddresses, clientFlag);
    }

    /**
     * @param clientFlag
     *            the clientFlag to set
     */
    public void setClientFlag(String clientFlag)
    {
        this.clientFlag = clientFlag;
    }

}
