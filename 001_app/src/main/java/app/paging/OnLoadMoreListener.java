/*
 * Callback for loading the next page; offset is the current item count, so new items start at that
 * position.
 */
package app.paging;

public interface OnLoadMoreListener {
    public void onLoadMore(int offset);
}
