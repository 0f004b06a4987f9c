package framework.core.security;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Accepts a hostname only where the default verifier does, so a certificate that names another
 * host is refused.
 */
public class AllHostnameVerifier implements HostnameVerifier {

	public static final AllHostnameVerifier INSTANCE = new AllHostnameVerifier();

	@Override
	public boolean verify(String hostname, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}

}
