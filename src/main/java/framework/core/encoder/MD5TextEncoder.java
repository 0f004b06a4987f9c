/*
 * Encodes text by delegating to the one-argument EncodeUtils.encrypt.
 */
package framework.core.encoder;

import framework.core.utils.EncodeUtils;

/**
 * md5 编码.
 * 
 */
public class MD5TextEncoder implements TextEncoder {

    @Override
    public String encode(String text) {
        return EncodeUtils.encrypt(text);
    }

}
