/*
 * Returns its input as is, including null, without any conversion.
 */
package framework.core.encoder;

/**
 * 什么都不转换的 TextEncoder.
 * 
 */
public class PlainTextEncoder implements TextEncoder {

    @Override
    public String encode(String text) {
        return text;
    }

}
