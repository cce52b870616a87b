/*
 * Opens the owner's date picker on each click, passing the two stored DateRangeListener callbacks.
 */
package app.ui.screens;

import android.view.View;

public class SortClickListener implements View.OnClickListener{

    public final DatePickerHelper.DateRangeListener sortField;
    public final DatePickerHelper.DateRangeListener sortOrder;
    public final DatePickerHelper owner;

    public SortClickListener(DatePickerHelper owner, final DatePickerHelper.DateRangeListener sortDirection, final DatePickerHelper.DateRangeListener sortOrder ) {
        this.sortField=sortDirection;
        this.sortOrder=sortOrder;
        this.owner = owner;
    }

    @Override
    public void onClick(View clicked) {
        // The owner's startDate and endDate are read at click time, so the picker opens on the
        // owner's current range.
        this.owner.showDatePicker(this.sortField, this.sortOrder, this.owner.startDate, this.owner.endDate);
    }
    
}
