/*
 * Hostname verifier whose verify returns true for every hostname and session, offered as one
 * shared static instance.
 */
package framework.core.security;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class AllHostnameVerifier implements HostnameVerifier {

	public static final AllHostnameVerifier INSTANCE = new AllHostnameVerifier();

	@Override
	public boolean verify(String hostname, SSLSession session) {
		return true;
	}

}
