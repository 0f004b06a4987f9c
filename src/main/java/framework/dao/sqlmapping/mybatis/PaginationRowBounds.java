/*
 * RowBounds that keeps the pagination it was built from, so the pagination interceptor can read
 * its sorters; offset and limit are its start index and page size.
 */
package framework.dao.sqlmapping.mybatis;

import framework.core.Constants;
import framework.core.pagination.OrderablePagination;
import framework.core.pagination.Pagination;
import framework.core.pagination.Sorter;

import org.apache.ibatis.session.RowBounds;

public class PaginationRowBounds extends RowBounds {
	private Pagination pagination;

	public PaginationRowBounds(Pagination pagination) {
		super(pagination.getStartIndex(), pagination.getPageSize());

		this.pagination = pagination;
	}

	public Pagination getPagination() {
		return this.pagination;
	}

	/**
	 * Non-orderable paginations get an empty sorter array.
	 */
	public Sorter[] getSorters() {
		if (!(pagination instanceof OrderablePagination)) {
			return Constants.EMPTY_SORTER_ARRAY;
		}

		return ((OrderablePagination) pagination).getSorters();
	}
}
