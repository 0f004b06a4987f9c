/*
 * Encodes text by passing it unchanged to EncodeUtils.base64Encode and returning that result.
 */
package framework.core.encoder;

import framework.core.utils.EncodeUtils;

/**
 * Base64 编码.
 * 
 */
public class Base64TextEncoder implements TextEncoder {

    @Override
    public String encode(String text) {
        return EncodeUtils.base64Encode(text);
    }

}
