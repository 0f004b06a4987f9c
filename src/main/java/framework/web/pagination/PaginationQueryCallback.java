/*
 * Callback contract: run a query for the given orderable pagination and return the resulting list,
 * possibly throwing.
 */
package framework.web.pagination;

import framework.core.pagination.OrderablePagination;

import java.util.List;

/**
 * 分页查询的回调接口
 */
public interface PaginationQueryCallback<E> {
	public List<E> query(OrderablePagination pagination) throws Exception;
}
