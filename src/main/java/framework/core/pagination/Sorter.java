/*
 * Immutable sort condition on one property; getSortType and toString render it as SQL text, so new
 * Sorter("age", false) prints as age DESC.
 */
package framework.core.pagination;

import java.io.Serializable;

/**
 * 排序条件: 属性(字段)名与升降序
 *
 */
public class Sorter implements Serializable {
	private static final long serialVersionUID = -1780521651329340917L;

	private final String propertyName;
	private final boolean ascending;

	public Sorter(String propertyName, boolean ascending) {
		this.propertyName = propertyName;
		this.ascending = ascending;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public boolean isAscending() {
		return ascending;
	}

	/**
	 * @return SQL的排序方式: ASC或DESC
	 */
	public String getSortType() {
		return ascending ? "ASC" : "DESC";
	}

	@Override
	public String toString() {
		return propertyName + " " + getSortType();
	}
}
