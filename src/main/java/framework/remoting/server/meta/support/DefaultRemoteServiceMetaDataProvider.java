/*
 * Loads remote-service metadata from an XML file once, when Spring calls afterPropertiesSet, and
 * then answers lookups by service code. Loading reads the file from a directory, which defaults to
 * the user's home directory. It picks the RemoteService and Server nodes of the first active
 * profile that has any, or else the top-level ones. Server codes and addresses feed a placeholder
 * resolver, and each RemoteService element with a Code becomes a metadata object whose class
 * depends on its Type. Lookups check the parsed map first and then an optional delegate provider.
 * setEnvironment and the setters must run before afterPropertiesSet, because parsing reads the
 * active profiles and the file path.
 */
package framework.remoting.server.meta.support;

import framework.core.config.PlaceholderStringResolver;
import framework.core.utils.CollectionUtils;
import framework.core.utils.ObjectUtils;
import framework.core.utils.StringUtils;
import framework.core.utils.W3cDomUtils;
import framework.core.utils.XPathHelper;
import framework.remoting.server.meta.DefaultJaxWsRemoteServiceMetaData;
import framework.remoting.server.meta.DefaultRemoteServiceMetaData;
import framework.remoting.server.meta.FtpRemoteServiceMetaData;
import framework.remoting.server.meta.RemoteServiceEnums;
import framework.remoting.server.meta.RemoteServiceEnums.RemoteServiceType;
import framework.remoting.server.meta.RemoteServiceMetaData;
import framework.remoting.server.meta.RemoteServiceMetaDataProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 基于配置文件（InfoskyConfig.xml）中配置信息管理网络服务的元数据<br>
 * <p>
 * 配置文件示例：
 * 
 * <pre>
 * &lt;RemoteService Type="WEBSERVICE" Code="example_service"&gt;
 * 	&lt;!-- 地址 --&gt;
 * 	&lt;AbsoluteUrl&gt;...&lt;/AbsoluteUrl&gt;
 * 	&lt;!-- wsdl地址 --&gt;
 * 	&lt;EndpointAddress&gt;...&lt;/EndpointAddress&gt;
 * 	&lt;WsdlServiceName&gt;ExampleService&lt;/WsdlServiceName&gt;
 * 	&lt;WsdlPortName&gt;ExamplePort&lt;/WsdlPortName&gt;
 * 	&lt;!-- 命名空间 --&gt;
 * 	&lt;WsdlNamespace&gt;http://service.example/&lt;/WsdlNamespace&gt;
 * &lt;/RemoteService&gt;
 * </pre>
 * 
 * </p>
 * 
 */
public class DefaultRemoteServiceMetaDataProvider
		implements RemoteServiceMetaDataProvider, InitializingBean, EnvironmentAware {

	private static final long serialVersionUID = -4938949661016160170L;

	/**
	 * File name joined to configLocationDirectory in readFromLocal; setConfigLocation replaces it.
	 */
	public static final String DEFAULT_CONFIG_FILE_NAME = "InfoskyConfig.xml";

	private Logger logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * Filled only while parsing and keyed by the Code attribute, so a later element with the same
	 * code replaces an earlier one; outside code sees it only through lookups or the read-only
	 * view.
	 */
	private Map<String, RemoteServiceMetaData> remoteServiceMetaDataMap = new HashMap<String, RemoteServiceMetaData>();

	/**
	 * Must be set before afterPropertiesSet, since parsing calls getActiveProfiles on it.
	 */
	private Environment environment;

	private String configLocation = DEFAULT_CONFIG_FILE_NAME;
	/**
	 * Null unless set; afterPropertiesSet fills in the user's home directory before the file is
	 * read.
	 */
	private String configLocationDirectory;

	/**
	 * Optional fallback for codes missing from the file; its presence also lets loading succeed
	 * when the file does not exist.
	 */
	private RemoteServiceMetaDataProvider delegateRemoteServiceMetaDataProvider;

	@Override
	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// Defaulting happens before loadConfig, so readFromLocal always has a directory to build
		// the path from.
		if (configLocationDirectory == null) {
			configLocationDirectory = System.getProperty("user.home");
		}

		loadConfig();
	}

	@Override
	public RemoteServiceMetaData getRemoteServiceMetaData(String remoteServiceCode) {
		// Local entries take precedence: a code defined both in the file and in the delegate
		// returns the file's metadata, and the delegate is asked only on a miss.
		RemoteServiceMetaData remoteServiceMetaData = remoteServiceMetaDataMap.get(remoteServiceCode);
		if (remoteServiceMetaData == null && delegateRemoteServiceMetaDataProvider != null) {
			remoteServiceMetaData = delegateRemoteServiceMetaDataProvider
					.getRemoteServiceMetaData(remoteServiceCode);
		}
		return remoteServiceMetaData;
	}

	/**
	 * 加载配置文件
	 * 
	 * @throws IOException
	 */
	private void loadConfig() throws IOException {

		InputStream config = readFromLocal();

		// A missing file is fatal only without a delegate; with a delegate the map stays empty and
		// every lookup goes to the delegate.
		if (config == null && delegateRemoteServiceMetaDataProvider == null) {
			throw new FileNotFoundException(
					String.format("Can not find RemoteServiceMetaDataProvider config location[%s].",
							configLocation));
		}

		if (config != null) {
			try {
				parseRemoteServiceMetaDataProviderXmlConfig(config);
			} finally {
				// Closing in finally releases the file even when parsing throws; a failed close is
				// ignored so it cannot replace the parse outcome.
				try {
					config.close();
				} catch (IOException e) {
					// nothing todo.
				}
			}
		}

	}

	/**
	 * 解析xml配置文件
	 * 
	 * @throws IOException
	 */
	private void parseRemoteServiceMetaDataProviderXmlConfig(InputStream config) throws IOException {

		XPathHelper xPathHelper = new XPathHelper(config);

		String[] activeProfiles = environment.getActiveProfiles();

		List<Node> remoteServiceNodes = loadRemoteServiceNodes(xPathHelper, activeProfiles);

		// One resolver is built per load and shared by every service element, so all of them see
		// the same server addresses.
		PlaceholderStringResolver psr = loadServerNodesPlaceholderStringResolver(xPathHelper,
				activeProfiles);

		if (CollectionUtils.isNotEmpty(remoteServiceNodes)) {
			for (Node node : remoteServiceNodes) {
				if (node instanceof Element) {
					Element element = (Element) node;

					String code = W3cDomUtils.getChildAttributeValueByName(element, "Code");
					// Elements without a Code are skipped rather than stored under an empty key.
					if (StringUtils.hasText(code)) {
						RemoteServiceMetaData remoteServiceMetaData = createRemoteServiceMetaData(code,
								element, psr);
						remoteServiceMetaDataMap.put(code, remoteServiceMetaData);
					}
				}
			}
		}

	}

	/**
	 * The first profile, in array order, whose Environment section has at least one Server wins,
	 * and later profiles are not merged in. For example, with profiles {"dev","product"} where dev
	 * has no Servers and product has two, only product's two are used; with no match the top-level
	 * Servers apply.
	 */
	public static PlaceholderStringResolver loadServerNodesPlaceholderStringResolver(
			XPathHelper xPathHelper, String[] activeProfiles) {
		List<Node> remoteServerNodes = null;

		if (ObjectUtils.isNotEmpty(activeProfiles)) {
			for (String activeProfile : activeProfiles) {
				remoteServerNodes = xPathHelper.selectNodeList(String.format(
						"/InfoskyConfig/Environment[@Profile='%s']/Servers/Server", activeProfile));
				if (CollectionUtils.isNotEmpty(remoteServerNodes)) {
					break;
				}
			}
		}

		if (CollectionUtils.isEmpty(remoteServerNodes)) {
			remoteServerNodes = xPathHelper.selectNodeList("/InfoskyConfig/Servers/Server");
		}

		PlaceholderStringResolver psr = new PlaceholderStringResolver();
		if (CollectionUtils.isNotEmpty(remoteServerNodes)) {
			for (Node node : remoteServerNodes) {
				if (node instanceof Element) {
					Element serverElement = (Element) node;
					String code = W3cDomUtils.getChildAttributeValueByName(serverElement, "Code");
					String serverAddress = W3cDomUtils.getTextValue(serverElement);
					// A Server lacking either a Code or a text address adds nothing to the
					// resolver.
					if (StringUtils.hasText(code) && StringUtils.hasText(serverAddress)) {
						psr.putExpressionValue(code, serverAddress);
					}
				}
			}
		}
		return psr;
	}

	/**
	 * Same selection rule as for Servers: the first active profile with any RemoteService nodes
	 * wins, else the top-level RemoteServices section is used.
	 */
	private List<Node> loadRemoteServiceNodes(XPathHelper xPathHelper, String[] activeProfiles) {
		List<Node> remoteServiceNodes = null;

		if (ObjectUtils.isNotEmpty(activeProfiles)) {
			for (String activeProfile : activeProfiles) {
				remoteServiceNodes = xPathHelper.selectNodeList(String.format(
						"/InfoskyConfig/Environment[@Profile='%s']/RemoteServices/RemoteService",
						activeProfile));
				if (CollectionUtils.isNotEmpty(remoteServiceNodes)) {
					break;
				}
			}
		}

		if (CollectionUtils.isEmpty(remoteServiceNodes)) {
			remoteServiceNodes = xPathHelper.selectNodeList("/InfoskyConfig/RemoteServices/RemoteService");
		}

		return remoteServiceNodes;
	}

	/**
	 * Runs a full load with a hand-built Environment against the default file in the user's home
	 * directory, then prints the entries whose code begins with the given prefix.
	 */
	public static void main(String[] args) throws Exception {
		DefaultRemoteServiceMetaDataProvider defaultRemoteServiceMetaDataProvider = new DefaultRemoteServiceMetaDataProvider();

		defaultRemoteServiceMetaDataProvider.setEnvironment(new Environment() {

			@Override
			public boolean containsProperty(String key) {
				return false;
			}

			@Override
			public String getProperty(String key) {
				return null;
			}

			@Override
			public String getProperty(String key, String defaultValue) {
				return null;
			}

			@Override
			public <T> T getProperty(String key, Class<T> targetType) {
				return null;
			}

			@Override
			public <T> T getProperty(String string, Class<T> targetType, T defaultValue) {
				return null;
			}

			@Override
			public <T> Class<T> getPropertyAsClass(String key, Class<T> targetType) {
				return null;
			}

			@Override
			public String getRequiredProperty(String key) throws IllegalStateException {
				return null;
			}

			@Override
			public <T> T getRequiredProperty(String key, Class<T> targetType) throws IllegalStateException {
				return null;
			}

			@Override
			public String resolvePlaceholders(String text) {
				return null;
			}

			@Override
			public String resolveRequiredPlaceholders(String text) throws IllegalArgumentException {
				return null;
			}

			@Override
			public String[] getActiveProfiles() {
				// The only non-null answer of this Environment, and the only one parsing reads.
				return new String[] { "product" };
			}

			@Override
			public String[] getDefaultProfiles() {
				return null;
			}

			@Override
			public boolean acceptsProfiles(String... profiles) {
				return false;
			}

		});

		// No directory was set, so the user's home directory is used.
		defaultRemoteServiceMetaDataProvider.afterPropertiesSet();

		Map<String, RemoteServiceMetaData> map = defaultRemoteServiceMetaDataProvider
				.getRemoteServiceMetaDataMap();

		for (Map.Entry<String, RemoteServiceMetaData> entry : map.entrySet()) {
			if (entry.getKey().startsWith("weixin_")) {
				System.out.println(entry.getKey() + ":\n" + entry.getValue());
			}
		}

	}

	/**
	 * Type selects the result: WEBSERVICE yields JAX-WS metadata with endpoint, namespace, port
	 * and service name; FTP yields FTP metadata with account, host, path, password, port and
	 * username; any other or unrecognised type yields the base object. Only the URL, endpoint,
	 * namespace, host and port go through the placeholder resolver; the other values are used as
	 * written.
	 */
	static RemoteServiceMetaData createRemoteServiceMetaData(String code, Element element,
			PlaceholderStringResolver psr) {
		String stringType = W3cDomUtils.getChildAttributeValueByName(element, "Type");
		RemoteServiceType type = RemoteServiceEnums.RemoteServiceType.getRemoteServiceTypeByString(stringType);
		// The base object carries code, type and absolute URL and is handed to the subclass
		// constructors as their starting point.
		DefaultRemoteServiceMetaData defaultRemoteServiceMetaData = new DefaultRemoteServiceMetaData();
		defaultRemoteServiceMetaData.setRemoteServiceCode(code);
		defaultRemoteServiceMetaData.setRemoteServiceType(type);

		defaultRemoteServiceMetaData.setRemoteServiceAbsoluteUrl(
				psr.resolve(W3cDomUtils.getChildElementValueByTagName(element, "AbsoluteUrl")));
		
		if (RemoteServiceType.WEBSERVICE.equals(type)) {
			DefaultJaxWsRemoteServiceMetaData defaultJaxWsRemoteServiceMetaData = new DefaultJaxWsRemoteServiceMetaData(
					defaultRemoteServiceMetaData);
			defaultJaxWsRemoteServiceMetaData.setRemoteServiceAbsoluteUrl(
					psr.resolve(W3cDomUtils.getChildElementValueByTagName(element, "AbsoluteUrl")));
			defaultJaxWsRemoteServiceMetaData.setEndpointAddress(
					psr.resolve(W3cDomUtils.getChildElementValueByTagName(element, "EndpointAddress")));
			defaultJaxWsRemoteServiceMetaData.setWsdlNamespace(
					psr.resolve(W3cDomUtils.getChildElementValueByTagName(element, "WsdlNamespace")));
			defaultJaxWsRemoteServiceMetaData
					.setWsdlPortName(W3cDomUtils.getChildElementValueByTagName(element, "WsdlPortName"));
			defaultJaxWsRemoteServiceMetaData
					.setWsdlServiceName(W3cDomUtils.getChildElementValueByTagName(element, "WsdlServiceName"));
			return defaultJaxWsRemoteServiceMetaData;
		} else if (RemoteServiceType.FTP.equals(type)) {
			FtpRemoteServiceMetaData ftpRemoteServiceMetaData = new FtpRemoteServiceMetaData(
					defaultRemoteServiceMetaData);
			ftpRemoteServiceMetaData
					.setAccount(W3cDomUtils.getChildElementValueByTagName(element, "Account"));
			ftpRemoteServiceMetaData
					.setHostName(psr.resolve(W3cDomUtils.getChildElementValueByTagName(element, "HostName")));
			ftpRemoteServiceMetaData
					.setInitPath(W3cDomUtils.getChildElementValueByTagName(element, "InitPath"));
			ftpRemoteServiceMetaData
					.setPassword(W3cDomUtils.getChildElementValueByTagName(element, "Password"));
			ftpRemoteServiceMetaData
					.setPort(psr.resolve(W3cDomUtils.getChildElementValueByTagName(element, "Port")));
			ftpRemoteServiceMetaData
					.setUsername(W3cDomUtils.getChildElementValueByTagName(element, "Username"));
			return ftpRemoteServiceMetaData;
		}
		return defaultRemoteServiceMetaData;
	}

	/**
	 * 从本地文件系统读取配置文件
	 * 
	 * @return
	 */
	private InputStream readFromLocal() {
		// Uses the platform separator; for example directory /home/app with the default name gives
		// /home/app/ followed by that name.
		String configFilePath = configLocationDirectory + System.getProperty("file.separator") + configLocation;
		File configFile = new File(configFilePath);
		// A missing file returns null instead of throwing, leaving loadConfig to decide whether
		// that is an error.
		if (!configFile.exists()) {
			return null;
		}

		try {
			InputStream in = new FileInputStream(configFile);
			if (logger.isInfoEnabled()) {
				logger.info(String.format("Read RemoteServiceMetaDataProvider config file from [%s].",
						configFilePath));
			}
			return in;
		} catch (FileNotFoundException e) {
			if (logger.isErrorEnabled()) {
				logger.error(String.format("Read RemoteServiceMetaDataProvider config file from [%s] error.",
						configFilePath), e);
			}
		}
		return null;
	}

	/**
	 * config file location
	 * 
	 * @param configLocation
	 */
	public void setConfigLocation(String configLocation) {
		this.configLocation = configLocation;
	}

	/**
	 * The RemoteServiceMetaDataProvider use to provider default RemoteService meta data.
	 * 
	 * @param delegateRemoteServiceMetaDataProvider
	 */
	public void setDelegateRemoteServiceMetaDataProvider(
			RemoteServiceMetaDataProvider delegateRemoteServiceMetaDataProvider) {
		this.delegateRemoteServiceMetaDataProvider = delegateRemoteServiceMetaDataProvider;
	}

	/**
	 * @return the remoteServiceMetaDataMap
	 */
	public Map<String, RemoteServiceMetaData> getRemoteServiceMetaDataMap() {
		// Read-only view over the live map, so it reflects the loaded entries but cannot change
		// them.
		return Collections.unmodifiableMap(remoteServiceMetaDataMap);
	}

	/**
	 * @param configLocationDirectory the configLocationDirectory to set
	 */
	public void setConfigLocationDirectory(String configLocationDirectory) {
		this.configLocationDirectory = configLocationDirectory;
	}

}
