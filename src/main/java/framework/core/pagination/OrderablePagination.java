/*
 * Adds an array of Sorter and an exclusive end index to the paging window; toString appends the
 * sorters after the base description.
 */
package framework.core.pagination;

import java.util.Arrays;

import framework.core.Constants;

/**
 * 带排序条件的分页参数
 *
 */
public class OrderablePagination extends Pagination {
	private static final long serialVersionUID = 6087334930420146172L;

	private final Sorter[] sorters;

	public OrderablePagination(int startIndex, int pageSize, Sorter... sorters) {
		super(startIndex, pageSize);
		// A null array is replaced by Constants.EMPTY_SORTER_ARRAY; a non-null one is stored as
		// passed, not copied.
		this.sorters = sorters == null ? Constants.EMPTY_SORTER_ARRAY : sorters;
	}

	public Sorter[] getSorters() {
		return sorters;
	}

	/**
	 * 结束记录下标(不含): 起始下标加每页记录数
	 */
	public int getEndIndex() {
		return getStartIndex() + getPageSize();
	}

	@Override
	public String toString() {
		return super.toString() + Arrays.asList(sorters);
	}
}
