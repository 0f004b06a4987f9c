/*
 * Checks each TextEncoder against a fixed expected output for the same input. Also checks that
 * CompositeTextEncoder applies its encoders in array order, returns null for null input, and
 * returns the text unchanged when it has no encoders.
 */
package framework.core.encoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TextEncodersTest {

	@Test
	public void digestAndBase64Encoders() {
		assertEquals("5d41402abc4b2a76b9719d911017c592", new MD5TextEncoder().encode("hello"));
		assertEquals("aaf4c61ddcc5e8a2dabede0f3b482cd9aea9434d", new SHATextEncoder().encode("hello"));
		assertEquals("5Lit5paH", new Base64TextEncoder().encode("中文"));
		assertEquals("hello", new PlainTextEncoder().encode("hello"));
	}

	@Test
	public void compositeEncoderChainsInOrderAndPassesNull() {
		CompositeTextEncoder encoder = new CompositeTextEncoder(new TextEncoder[] { new MD5TextEncoder(), new Base64TextEncoder() });

		assertEquals("NWQ0MTQwMmFiYzRiMmE3NmI5NzE5ZDkxMTAxN2M1OTI=", encoder.encode("hello"));
		assertNull(encoder.encode(null));
		assertEquals("same", new CompositeTextEncoder().encode("same"));
	}
}
