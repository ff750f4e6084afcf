/*
 * Hosts a CalendarCard for picking one day, with previous and next month buttons and a month
 * label. The card calls changeDate when the shown month changes, which updates the label. It calls
 * clickDate when a day is tapped, and that returns the day as text and finishes. Subclasses reuse
 * this layout and override clickDate and onClick for other selection rules.
 */
package com.velnevik.tourism.activity.expert;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnevik.tourism.R;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.utils.CalendarCard;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选择出发日期：点中一天即以结果码 121 和 "firstDate"（yyyy-MM-dd）返回
 */
public class CalendarActivity extends BaseActivity implements View.OnClickListener, CalendarCard.OnCellClickListener {

    /**
     * Callers must compare resultCode with this constant, since the date is not returned with
     * RESULT_OK.
     */
    public static final int RESULT_DATE = 121;
    /**
     * Protected so subclasses can drive or inspect the same card.
     */
    protected CalendarCard calendarCard;
    private TextView tv_month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        ((TextView) findViewById(R.id.header_title_tv)).setText("选择日期");
        findViewById(R.id.header_back_layout).setOnClickListener(this);
        findViewById(R.id.btn_pre_month).setOnClickListener(this);
        findViewById(R.id.btn_next_month).setOnClickListener(this);
        tv_month = (TextView) findViewById(R.id.tv_month);
        calendarCard = new CalendarCard(this, this);
        ((LinearLayout) findViewById(R.id.layout_calendar)).addView(calendarCard,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pre_month:
                calendarCard.leftSlide();
                break;
            case R.id.btn_next_month:
                calendarCard.rightSlide();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * The pattern zero-pads month and day, so comparing two results as text gives calendar order;
     * SelectorDateActivity relies on this. The fixed locale keeps the digits ASCII.
     */
    protected static String format(Calendar date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date.getTime());
    }

    @Override
    public void clickDate(boolean isAfter, Calendar date) {
        Intent intent = new Intent();
        intent.putExtra("firstDate", format(date));
        setResult(RESULT_DATE, intent);
        finish();
    }

    @Override
    public void changeDate(Calendar date) {
        // Calendar.MONTH counts from zero, hence the +1; for example MONTH 0 is shown as "1月".
        tv_month.setText(date.get(Calendar.YEAR) + "年" + (date.get(Calendar.MONTH) + 1) + "月");
    }
}
