/*
 * Loads the CONFIG document through RemoteServiceConfig and checks what
 * DefaultRemoteServiceMetaDataProvider reads from it. It covers typed metadata for each service
 * type and ${code} placeholders filled from Server elements. It also covers profile-specific
 * Servers inside Environment taking over when that profile is active, and a delegate provider
 * answering codes the local file lacks. The last case is a FileNotFoundException when there is
 * neither a config file nor a delegate.
 */
package framework.remoting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import framework.remoting.server.meta.FtpRemoteServiceMetaData;
import framework.remoting.server.meta.JaxWsRemoteServiceMetaData;
import framework.remoting.server.meta.RemoteServiceEnums.RemoteServiceType;
import framework.remoting.server.meta.RemoteServiceMetaData;
import framework.remoting.server.meta.support.DefaultRemoteServiceMetaDataProvider;

import java.io.FileNotFoundException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RemoteServiceMetaDataProviderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static final String CONFIG = "<Servers><Server Code=\"host\">http://main:80</Server></Servers>"
			+ "<RemoteServices>"
			+ RemoteServiceConfig.service("WEBSERVICE", "ws", "<AbsoluteUrl>${host}/ws?wsdl</AbsoluteUrl><EndpointAddress>${host}/ws</EndpointAddress>"
					+ "<WsdlNamespace>http://demo/</WsdlNamespace><WsdlServiceName>DemoService</WsdlServiceName><WsdlPortName>DemoPort</WsdlPortName>")
			+ RemoteServiceConfig.service("FTP", "ftp", "<HostName>files</HostName><Port>2121</Port><Username>u</Username><Password>p</Password>"
					+ "<Account>acc</Account><InitPath>/in</InitPath>")
			+ RemoteServiceConfig.service("HTTP_POST", "post", "<AbsoluteUrl>${host}/post</AbsoluteUrl>")
			+ RemoteServiceConfig.service("HESSIAN", "hessian", "<AbsoluteUrl>${host}/hessian</AbsoluteUrl>")
			+ "</RemoteServices>"
			+ "<Environment Profile=\"test\"><Servers><Server Code=\"host\">http://test:8080</Server></Servers></Environment>";

	@Test
	public void everyServiceTypeIsReadWithServerPlaceholders() throws Exception {
		DefaultRemoteServiceMetaDataProvider provider = RemoteServiceConfig.load(folder.getRoot(), CONFIG);

		JaxWsRemoteServiceMetaData ws = (JaxWsRemoteServiceMetaData) provider.getRemoteServiceMetaData("ws");
		assertEquals("http://main:80/ws?wsdl", ws.getRemoteServiceAbsoluteUrl());
		assertEquals("http://main:80/ws", ws.getEndpointAddress());
		assertEquals("DemoPort", ws.getWsdlPortName());
		FtpRemoteServiceMetaData ftp = (FtpRemoteServiceMetaData) provider.getRemoteServiceMetaData("ftp");
		// The FTP fields are joined into one string so a single assertion covers host, numeric
		// port, user, password, account and initial path.
		assertEquals("files:2121 u p acc /in", ftp.getHostName() + ":" + ftp.getPort() + " " + ftp.getUsername() + " " + ftp.getPassword() + " "
				+ ftp.getAccount() + " " + ftp.getInitPath());
		assertEquals(RemoteServiceType.HTTP_POST, provider.getRemoteServiceMetaData("post").getRemoteServiceType());
		assertEquals("http://main:80/hessian", provider.getRemoteServiceMetaData("hessian").getRemoteServiceAbsoluteUrl());
		// An unknown code yields null, not an exception, when there is no delegate.
		assertNull(provider.getRemoteServiceMetaData("unknown"));
	}

	@Test
	public void activeProfileServersWinAndDelegateAnswersUnknownCodes() throws Exception {
		// Each provider gets its own folder because load writes a file of the same name every
		// time.
		DefaultRemoteServiceMetaDataProvider delegate = RemoteServiceConfig.load(folder.newFolder("delegate"),
				"<RemoteServices>" + RemoteServiceConfig.service("HESSIAN", "other", "<AbsoluteUrl>http://other</AbsoluteUrl>") + "</RemoteServices>");
		DefaultRemoteServiceMetaDataProvider provider = RemoteServiceConfig.load(folder.getRoot(), CONFIG, "test");
		assertEquals("http://test:8080/post", provider.getRemoteServiceMetaData("post").getRemoteServiceAbsoluteUrl());

		DefaultRemoteServiceMetaDataProvider withDelegate = new DefaultRemoteServiceMetaDataProvider();
		// The "empty" folder has no config file, which is accepted here because a delegate is set,
		// unlike in the last test.
		withDelegate.setConfigLocationDirectory(folder.newFolder("empty").getAbsolutePath());
		withDelegate.setDelegateRemoteServiceMetaDataProvider(delegate);
		withDelegate.afterPropertiesSet();
		RemoteServiceMetaData other = withDelegate.getRemoteServiceMetaData("other");
		// assertSame shows the delegate's metadata object is returned as it is.
		assertSame(delegate.getRemoteServiceMetaData("other"), other);
	}

	@Test(expected = FileNotFoundException.class)
	public void missingConfigWithoutDelegateFails() throws Exception {
		DefaultRemoteServiceMetaDataProvider provider = new DefaultRemoteServiceMetaDataProvider();
		provider.setConfigLocationDirectory(folder.getRoot().getAbsolutePath());
		provider.afterPropertiesSet();
	}
}
