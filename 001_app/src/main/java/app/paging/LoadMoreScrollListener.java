package app.paging;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public LinearLayoutManager layoutManager;
    public OnLoadMoreListener listener;
    public int threshold;

    public LoadMoreScrollListener(LinearLayoutManager layoutManager, OnLoadMoreListener listener, int itemThreshold) {
        this.listener = listener;
        this.layoutManager = layoutManager;
        this.threshold = itemThreshold;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int childCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.l1();
        if (dy > 0 && childCount - totalItemCount <= threshold) {
            /* Load next set of objects */
            listener.onLoadMore(childCount);
        }
    }
}
