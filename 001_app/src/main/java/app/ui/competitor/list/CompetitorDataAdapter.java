/*
 * Shows competitor notes in a RecyclerView, each row with its text and its updated date
 * reformatted for display. Callers fill the public items list and call notifyDataSetChanged
 * themselves; the adapter never changes the list.
 */
package app.ui.competitor.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.model.CompetitorData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CompetitorDataAdapter extends RecyclerView.Adapter {

    public List<CompetitorData> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return items!=null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CompetitorViewHolder viewHolder = (CompetitorViewHolder)holder;
        CompetitorData itemData = items.get(position);
        viewHolder.descriptionView.setText(itemData.getCompetitorInfo());
        try {
            // The stored date is expected as year-month-day, a literal 'T', then 24-hour time;
            // text that does not match is shown unformatted through the catch.
            Date parsedDate = viewHolder.dateParser.parse(itemData.getUpdatedDate());
            viewHolder.dateView.setText(viewHolder.dateFormatter.format(parsedDate));
        } catch (ParseException e) {
            viewHolder.dateView.setText(itemData.getUpdatedDate());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_competitor_data, parent, false);
        return new CompetitorViewHolder(v);
    }

    public class CompetitorViewHolder extends RecyclerView.ViewHolder{


        public final TextView dateView;
        public final TextView descriptionView;
        /**
         * Each holder owns its own formatters, built with the default locale, so month names and
         * the AM/PM marker follow the device language.
         */
        public SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        public SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a");

        public CompetitorViewHolder(View itemView) {
            super(itemView);

            descriptionView = (TextView) itemView.findViewById(R.id.txt_competitor_desc);
            dateView = (TextView) itemView.findViewById(R.id.txt_date);
        }
    }
}
