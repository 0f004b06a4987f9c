/*
 * Chains several TextEncoder instances so that each one's output becomes the next one's input,
 * applied in the order they were added. Constructors and the add methods all append to one
 * internal list, and the add methods skip null or empty arguments. The add methods return this, so
 * calls can be chained. encode returns null for null input without calling any encoder.
 */
package framework.core.encoder;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * 复合的文本转换器.
 * 
 */
public class CompositeTextEncoder implements TextEncoder {

    /**
     * Insertion order here is the order in which encode applies the encoders.
     */
    private List<TextEncoder> textEncoders = new LinkedList<TextEncoder>();

    public CompositeTextEncoder(List<TextEncoder> textEncoders) {
        addTextEncoders(textEncoders);
    }

    public CompositeTextEncoder(TextEncoder[] textEncoders) {
        addTextEncoders(textEncoders);
    }

    public CompositeTextEncoder(TextEncoder textEncoder) {
        addTextEncoder(textEncoder);
    }

    public CompositeTextEncoder() {
        super();
    }

    public CompositeTextEncoder addTextEncoder(TextEncoder textEncoder) {
        if (textEncoder != null) {
            this.textEncoders.add(textEncoder);
        }
        return this;
    }

    public CompositeTextEncoder addTextEncoders(List<TextEncoder> textEncoders) {
        if (!CollectionUtils.isEmpty(textEncoders)) {
            this.textEncoders.addAll(textEncoders);
        }
        return this;
    }

    /**
     * Arrays.asList gives a view of the array, and addAll then copies its elements into the
     * internal list.
     */
    public CompositeTextEncoder addTextEncoders(TextEncoder[] textEncoders) {
        if (!ObjectUtils.isEmpty(textEncoders)) {
            this.addTextEncoders(Arrays.asList(textEncoders));
        }
        return this;
    }

    @Override
    public String encode(String text) {
        // Returning early means no chained encoder ever receives null.
        if (text == null) {
            return null;
        }

        // With no encoders the input comes back unchanged. With encoders A then B, the result is
        // B.encode(A.encode(text)).
        String textToUse = text;
        for (TextEncoder textEncoder : this.textEncoders) {
            textToUse = textEncoder.encode(textToUse);
        }

        return textToUse;
    }

}
