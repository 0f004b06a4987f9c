package framework.remoting;

import framework.remoting.server.meta.support.DefaultRemoteServiceMetaDataProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.springframework.mock.env.MockEnvironment;

/**
 * Writes an InfoskyConfig.xml into a folder and loads it with DefaultRemoteServiceMetaDataProvider,
 * the way an application configures its remote services.
 */
public final class RemoteServiceConfig {

	private RemoteServiceConfig() {
	}

	/**
	 * Writes the configuration under the default file name, replacing any earlier file in the
	 * folder; the profiles select which Environment sections apply.
	 */
	public static DefaultRemoteServiceMetaDataProvider load(File folder, String innerXml, String... activeProfiles) throws Exception {
		// The inner XML is wrapped in the InfoskyConfig root element.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><InfoskyConfig>" + innerXml + "</InfoskyConfig>";
		Files.write(new File(folder, DefaultRemoteServiceMetaDataProvider.DEFAULT_CONFIG_FILE_NAME).toPath(), xml.getBytes(StandardCharsets.UTF_8));
		MockEnvironment environment = new MockEnvironment();
		environment.setActiveProfiles(activeProfiles);
		DefaultRemoteServiceMetaDataProvider provider = new DefaultRemoteServiceMetaDataProvider();
		provider.setConfigLocationDirectory(folder.getAbsolutePath());
		provider.setEnvironment(environment);
		// Reads the file, so the file must be written before this call.
		provider.afterPropertiesSet();
		return provider;
	}

	/** One RemoteService element of the given type and code, its children given as XML. */
	public static String service(String type, String code, String children) {
		return "<RemoteService Type=\"" + type + "\" Code=\"" + code + "\">" + children + "</RemoteService>";
	}
}
