/*
 * Encodes text through EncodeUtils.encrypt, passing the string "SHA" as its second argument.
 */
package framework.core.encoder;

import framework.core.utils.EncodeUtils;

/**
 * SHA 编码器.
 * 
 */
public class SHATextEncoder implements TextEncoder {

    @Override
    public String encode(String text) {
        return EncodeUtils.encrypt(text, "SHA");
    }

}
