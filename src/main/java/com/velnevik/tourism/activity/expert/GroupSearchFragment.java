/*
 * Search form for group tours, with a destination field, a departure date chosen in
 * CalendarActivity and a price range from a RangeSeekBar. Pressing search packs these values into
 * the arguments of a FragmentZuTuan. The hosting GroupSearchActivity then pushes that fragment on
 * top of the form, and the form stays underneath with its values.
 */
package com.velnevik.tourism.activity.expert;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnevik.tourism.R;
import com.velnevik.tourism.base.BaseFragment;
import com.velnevik.tourism.fragment.FragmentZuTuan;
import com.velnevik.tourism.viewcomponent.RangeSeekBar;

public class GroupSearchFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout layout_date;
    private TextView tv_date;
    private RangeSeekBar sb_range;
    private TextView tv_range;
    private EditText et_to;
    private Button btn_search;
    private FragmentZuTuan mFragmentZuTuan;
    private static final int REQUEST_DATE_CODE = 1;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_search,container,false);
        layout_date = (RelativeLayout) view.findViewById(R.id.layout_date);
        layout_date.setOnClickListener(this);
        tv_range = (TextView) view.findViewById(R.id.tv_range);
        sb_range = (RangeSeekBar) view.findViewById(R.id.sb_range);
        sb_range.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar swipeRangeSeekBar,
                                                    Object minValue, Object maxValue) {
                // The label shows both selected bounds with the ￥ sign, e.g. ￥500——￥3000. Because
                // notify-while-dragging is set below, it updates while the thumbs move, not just
                // on release.
                tv_range.setText("￥" + minValue + "——"+ "￥" +  maxValue);
            }
        });
        sb_range.setNotifyWhileDragging(true);
        et_to = (EditText) view.findViewById(R.id.et_to);
        btn_search = (Button) view.findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The date is matched by result code, not by request code. Only the "firstDate" extra is
        // read, and a missing one leaves the date label unchanged.
        if (resultCode == CalendarActivity.RESULT_DATE) {
            String firstCalendar = data.getStringExtra("firstDate");
            if (firstCalendar != null) {
                tv_date.setText(firstCalendar);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_date:
                Intent intent = new Intent(mActivity, CalendarActivity.class);
                intent.putExtra("c", 1);
                startActivityForResult(intent, REQUEST_DATE_CODE);
                break;
            case R.id.btn_search:
                // The result list is built from the form as it stands now. Destination and date
                // are trimmed text, so the date is whatever the label shows. The price bounds must
                // be Integer values from the seek bar. The host must be GroupSearchActivity, since
                // the fragment casts mActivity to it to push the results.
                mFragmentZuTuan = new FragmentZuTuan();
                Bundle b = new Bundle();
                b.putInt("key", 1); // 1是搜索
                b.putString("to", et_to.getText().toString().trim());
                b.putString("startDate", tv_date.getText().toString().trim());
                b.putInt("lowerPrice", (Integer) sb_range.getSelectedMinValue());
                b.putInt("upperPrice", (Integer) sb_range.getSelectedMaxValue());
                mFragmentZuTuan.setArguments(b);
                ((GroupSearchActivity)mActivity).changeFragment(mFragmentZuTuan);
                break;
            default:
                break;
        }
    }
}
