/*
 * Acts as one HttpMessageConverter over an ordered list of delegates. canRead, canWrite, read and
 * write each pick the first delegate that accepts the class and media type, so list order settles
 * ties. getSupportedMediaTypes merges the types of every delegate. With an empty list, nothing can
 * be read or written.
 */
package framework.net.http.converter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;

/**
 * 组合多个HttpMessageConverter: 读写交给第一个支持该类型和媒体类型的转换器
 *
 * @param <T> 转换的对象类型
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class CompositeHttpMessageConverter<T> implements HttpMessageConverter<T> {

	// The order of addition is the order of search; duplicates are kept.
	private final List<HttpMessageConverter> messageConverters = new ArrayList<HttpMessageConverter>();

	// Appends to the end, so converters added earlier win. A null collection is ignored, and
	// returning this allows chained calls.
	public CompositeHttpMessageConverter<T> addMessageConverters(Collection<? extends HttpMessageConverter> messageConverters) {
		if (messageConverters != null) {
			this.messageConverters.addAll(messageConverters);
		}
		return this;
	}

	@Override
	public boolean canRead(Class<?> clazz, MediaType mediaType) {
		return findReader(clazz, mediaType) != null;
	}

	@Override
	public boolean canWrite(Class<?> clazz, MediaType mediaType) {
		return findWriter(clazz, mediaType) != null;
	}

	@Override
	public List<MediaType> getSupportedMediaTypes() {
		// LinkedHashSet removes repeats but keeps first-seen order; for example, delegates
		// offering [json, xml] and [json] yield [json, xml].
		Set<MediaType> mediaTypes = new LinkedHashSet<MediaType>();
		for (HttpMessageConverter converter : messageConverters) {
			mediaTypes.addAll(converter.getSupportedMediaTypes());
		}
		return new ArrayList<MediaType>(mediaTypes);
	}

	@Override
	public T read(Class<? extends T> clazz, HttpInputMessage inputMessage) throws IOException, HttpMessageNotReadableException {
		// The delegate is chosen from the message's Content-Type header and the requested class;
		// with no match, the read fails before any delegate sees the body.
		HttpMessageConverter converter = findReader(clazz, inputMessage.getHeaders().getContentType());
		if (converter == null) {
			throw new HttpMessageNotReadableException("No converter reads [" + clazz.getName() + "] as ["
					+ inputMessage.getHeaders().getContentType() + "].");
		}
		return (T) converter.read(clazz, inputMessage);
	}

	/**
	 * 按对象自身的类型选择转换器
	 */
	@Override
	public void write(T t, MediaType contentType, HttpOutputMessage outputMessage) throws IOException, HttpMessageNotWritableException {
		// Looking up by runtime class lets an instance of a subclass reach a delegate that
		// supports that subclass.
		HttpMessageConverter converter = findWriter(t.getClass(), contentType);
		if (converter == null) {
			throw new HttpMessageNotWritableException("No converter writes [" + t.getClass().getName() + "] as [" + contentType + "].");
		}
		converter.write(t, contentType, outputMessage);
	}

	// Linear scan that returns the first match, or null when none matches or the list is empty;
	// findWriter does the same with canWrite.
	private HttpMessageConverter findReader(Class<?> clazz, MediaType mediaType) {
		for (HttpMessageConverter converter : messageConverters) {
			if (converter.canRead(clazz, mediaType)) {
				return converter;
			}
		}
		return null;
	}

	private HttpMessageConverter findWriter(Class<?> clazz, MediaType mediaType) {
		for (HttpMessageConverter converter : messageConverters) {
			if (converter.canWrite(clazz, mediaType)) {
				return converter;
			}
		}
		return null;
	}
}
