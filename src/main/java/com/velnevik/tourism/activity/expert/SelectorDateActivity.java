/*
 * Extends the single-date calendar into a range picker: the first tap sets the departure day and a
 * later day sets the return day. Both are shown in tv_selected, and the confirm button returns
 * them.
 */
package com.velnevik.tourism.activity.expert;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velnevik.tourism.R;

import java.util.Calendar;

/**
 * 选择出发和返回日期，以 "dateIn" 和 "dateOut"（y-m-d）返回
 */
public class SelectorDateActivity extends CalendarActivity {

    /**
     * Both null until picked; dateOut is cleared whenever dateIn is replaced.
     */
    private String dateIn, dateOut;
    private TextView tv_selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_selected = (TextView) findViewById(R.id.tv_selected);
        View btnOk = findViewById(R.id.btn_date_ok);
        // Made visible and wired only here; CalendarActivity never touches this button.
        btnOk.setVisibility(View.VISIBLE);
        btnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_date_ok) {
            // Confirming before any day is picked does nothing.
            if (dateIn != null) {
                Intent intent = new Intent();
                intent.putExtra("dateIn", dateIn);
                // 只选了出发日期时按一天的行程返回
                intent.putExtra("dateOut", dateOut != null ? dateOut : dateIn);
                setResult(RESULT_OK, intent);
                finish();
            }
            // Returns so the button does not reach the parent's default branch, which would finish
            // without a result.
            return;
        }
        super.onClick(v);
    }

    @Override
    public void clickDate(boolean isAfter, Calendar date) {
        // 以日期本身判断：晚于出发日期的为返回日期，否则重新选出发日期
        if (dateIn != null && format(date).compareTo(dateIn) > 0) {
            dateOut = format(date);
        } else {
            // Any day that is not later, such as tapping the departure day again (compareTo gives
            // 0), restarts the range from that day.
            dateIn = format(date);
            dateOut = null;
        }
        // Shows "dateIn——dateOut", or dateIn alone while no return day is set.
        tv_selected.setText(dateIn + (dateOut != null ? "——" + dateOut : ""));
    }
}
