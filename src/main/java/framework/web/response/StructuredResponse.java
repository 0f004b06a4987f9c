/*
 * Wraps a success flag, a message and an optional data payload into one response object. JAXB
 * writes it as a response element straight from its fields, so no setters are needed. Instances
 * are built once through the constructor or error() and never changed afterwards.
 */
package framework.web.response;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 结构化的响应: 是否成功、消息和数据, 可由JSON和XML的消息转换器写出
 *
 * @param <T> 数据的类型
 */
@XmlRootElement(name = "response")
@XmlAccessorType(XmlAccessType.FIELD)
public class StructuredResponse<T> implements Serializable {

	private static final long serialVersionUID = -2190356416532003311L;

	private boolean success;
	private String message;
	private T data;

	/**
	 * JAXB and other reflective readers need a public no-argument constructor; the fields stay
	 * false and null until binding fills them.
	 */
	public StructuredResponse() {
	}

	public StructuredResponse(boolean success, String message, T data) {
		this.success = success;
		this.message = message;
		this.data = data;
	}

	/**
	 * 失败的响应, 没有数据
	 *
	 * @param dataClass 数据的类型
	 * @param message 失败的说明
	 */
	public static <T> StructuredResponse<T> error(Class<T> dataClass, String message) {
		// The class argument only fixes T for the caller's benefit; data is always null and
		// success is always false here.
		return new StructuredResponse<T>(false, message, null);
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public T getData() {
		return data;
	}
}
