// Stand-in for the simonvt DatePicker backport's net.simonvt.datepicker.DatePicker: the
// platform DatePicker, always in spinner mode (year, month and day wheels, with the calendar
// beside them only when setCalendarViewShown(true)).
package net.simonvt.datepicker;

import android.content.Context;
import android.util.AttributeSet;

public class DatePicker extends android.widget.DatePicker {

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs, 0, android.R.style.Widget_DatePicker);
    }
}
