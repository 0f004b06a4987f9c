/*
 * Mutable paging state: startIndex and pageSize are fixed per instance, while totalCount can be
 * filled in later through setTotalCount, for example after a count query.
 */
package framework.core.pagination;

import java.io.Serializable;

/**
 * 分页参数: 起始记录下标(从0开始)、每页记录数和总记录数(小于1表示尚未计算)
 *
 */
public class Pagination implements Serializable {
	private static final long serialVersionUID = -3521462358702426917L;

	private int totalCount;
	private int startIndex;
	private int pageSize;

	public Pagination(int startIndex, int pageSize) {
		// Starts with totalCount 0, which marks the total as not yet counted.
		this(0, startIndex, pageSize);
	}

	public Pagination(int totalCount, int startIndex, int pageSize) {
		this.totalCount = totalCount;
		this.startIndex = startIndex;
		this.pageSize = pageSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	@Override
	public String toString() {
		// Uses getClass(), so a subclass such as OrderablePagination prints its own simple name.
		return getClass().getSimpleName() + "[totalCount=" + totalCount + ", startIndex=" + startIndex + ", pageSize=" + pageSize + "]";
	}
}
