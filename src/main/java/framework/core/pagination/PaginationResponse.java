/*
 * Carries one page of results with the total match count and the page size; all constructors chain
 * to the three-argument one, and the single-list form uses the list's size (0 for null) as the
 * count.
 */
package framework.core.pagination;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class PaginationResponse<T> implements Serializable {

    private static final long serialVersionUID = -9215434165039546794L;

    /**
     * Shared raw-typed instance with an empty list and zero count and page size; every
     * emptyPaginationResponse call returns this same object.
     */
    public static final PaginationResponse EMPTY_PAGINATION_RESPONSE = new PaginationResponse(Collections.emptyList(), 0, 0);

    private List<T> result;
    private int totalCount = 0;
    private int pageSize = 20;

    public PaginationResponse(List<T> result) {
        this(result, result == null ? 0 : result.size(), 20);
    }

    public PaginationResponse(List<T> result, int totalCount) {
        this(result, totalCount, 20);
    }

    public PaginationResponse(List<T> result, int totalCount, int pageSize) {
        this.result = result;
        this.totalCount = totalCount;
        this.pageSize = pageSize;
    }

    public List<T> getResult() {
        return result;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public PaginationResponse<T> emptyPaginationResponse() {
        return EMPTY_PAGINATION_RESPONSE;
    }

}
