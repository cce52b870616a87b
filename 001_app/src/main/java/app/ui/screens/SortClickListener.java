package app.ui.screens;

import android.view.View;

/**
 * Despite the field names, a click opens the owner's date picker with both listeners and the
 * owner's current date range.
 */
public class SortClickListener implements View.OnClickListener{

    public final ResolutionFragment.DateRangeListener sortField;
    public final ResolutionFragment.DateRangeListener sortOrder;
    public final ResolutionFragment owner;

    public SortClickListener(ResolutionFragment owner, final ResolutionFragment.DateRangeListener sortDirection, final ResolutionFragment.DateRangeListener sortOrder ) {
        // The sortDirection argument is stored as sortField.
        this.sortField=sortDirection;
        this.sortOrder=sortOrder;
        this.owner = owner;
    }

    @Override
    public void onClick(View clicked) {
        this.owner.showDatePicker(this.sortField, this.sortOrder, this.owner.startDate, this.owner.endDate);
    }
    
}
