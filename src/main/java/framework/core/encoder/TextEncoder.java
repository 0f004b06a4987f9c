package framework.core.encoder;

/**
 * 文字转换接口.
 * 
 *
 */
@Deprecated
public interface TextEncoder {

    /**
     * 转换字符串
     * 
     * @param text
     *            原始字符串
     * @return 转换后的字符串
     */
    String encode(String text);

}
