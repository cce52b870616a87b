/*
 * Click listener that reopens the helper's date picker for the given from and to range listeners.
 * It seeds the picker with the helper's startDate and endDate as they stand at click time.
 */
package app.ui.screens;

import android.view.View;

import app.ui.screens.DatePickerHelper.DateRangeListener;

public class SwapClickListener implements View.OnClickListener {

    public final DatePickerHelper owner;
    public final DateRangeListener fromItem;
    public final DateRangeListener toItem;

    public SwapClickListener(DatePickerHelper _owner, DateRangeListener _fromItem, DateRangeListener _toItem)
    {
        owner = _owner;
        fromItem = _fromItem;
        toItem = _toItem;
    }

    @Override
    public void onClick(View v)
    {
        this.owner.showDatePicker(fromItem, toItem, this.owner.startDate, this.owner.endDate);
    }
}
