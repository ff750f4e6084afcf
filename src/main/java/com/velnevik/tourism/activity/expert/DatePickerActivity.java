/*
 * Shows a date picker set to today and, on confirmation, returns the chosen date to the caller as
 * a "date" extra with RESULT_OK. The calendar view appears only on tablet-sized screens, judged by
 * a smallest width of at least 600dp or, on older systems, an extra-large screen layout.
 */
package com.velnevik.tourism.activity.expert;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velnevik.tourism.R;

import java.util.Calendar;

import net.simonvt.datepicker.DatePicker;

/**
 * 日期选择
 */
public class DatePickerActivity extends Activity implements View.OnClickListener {

    private DatePicker dp_birthday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datepicker);
        dp_birthday = (DatePicker) findViewById(R.id.dp_birthday);

        // smallestScreenWidthDp exists from HONEYCOMB_MR2 on, so older systems fall back to the
        // screen-layout size class.
        boolean isHoneycombOrNewer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;
        boolean isTablet = false;
        if (isHoneycombOrNewer) {
            // honeycomb and newer, use size qualifier
            isTablet = getResources().getConfiguration().smallestScreenWidthDp >= 600;
        } else {
            // older OS version, check screen layout size configuration
            int screenLayout = (getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK);

            isTablet = (screenLayout >= Configuration.SCREENLAYOUT_SIZE_XLARGE);
        }

        dp_birthday.setCalendarViewShown(isTablet);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar months are zero-based, which DatePicker.init also expects; null means no change
        // listener.
        dp_birthday.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), null);


        Button leftBtn = (Button) findViewById(R.id.positiveButton);
        Button rightBtn = (Button) findViewById(R.id.negativeButton);

        // Ids and labels are crossed: positiveButton reads 取消 and negativeButton reads 确定, and
        // onClick relies on this.
        leftBtn.setText("取消");
        rightBtn.setText("确定");

        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // 确定：回传所选日期，然后与取消一样关闭界面
            case R.id.negativeButton:
                Intent intent = new Intent();
                // Shifts the zero-based month by one and adds no zero padding, so month index 0
                // and day 7 end in ".1.7".
                intent.putExtra("date",dp_birthday.getYear()+"."+(dp_birthday.getMonth()+1)+"."+dp_birthday.getDayOfMonth());
                setResult(RESULT_OK,intent);
            case R.id.positiveButton:
                finish();
                break;
        }
    }
}
