/*
 * Holds a display label and a value, both final and set only in the constructor; serializing an
 * instance also needs the value itself to be Serializable.
 */
package framework.bean;

import java.io.Serializable;

/**
 * 下拉列表等使用的标签/值对
 *
 * @param <V> 值的类型
 */
public class LabelValueBean<V> implements Serializable {
	private static final long serialVersionUID = 2270562377402624316L;

	private final String label;
	private final V value;

	public LabelValueBean(String label, V value) {
		this.label = label;
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public V getValue() {
		return value;
	}

	@Override
	public String toString() {
		return "LabelValueBean[label=" + label + ", value=" + value + "]";
	}
}
