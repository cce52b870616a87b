package app.sales.contract;

import android.view.View;
import android.view.ViewGroup;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;

/**
 * The sectioned list's adapter as the sticky-header grid reads it: one header per date, each over
 * getViewType(header) orders.
 */
public interface SalesOrderCallbacks extends StickyGridHeadersBaseAdapter {

    int getViewType(int header);

    int getDateCount();

    View getHeaderView(int header, View convertView, ViewGroup parent);

    @Override
    default int getCountForHeader(int header) {
        return getViewType(header);
    }

    @Override
    default int getNumHeaders() {
        return getDateCount();
    }
}
