/*
 * Collects backpacker search criteria (origin, destination, start date and an optional gender) and
 * hands them to a FragmentZiYou shown through the host BackpackingSearchActivity. The date comes
 * back from CalendarActivity through onActivityResult. The two gender buttons act as a toggle
 * pair, kept in isMale and isFemale.
 */
package com.velnevik.tourism.activity.expert;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnevik.tourism.R;
import com.velnevik.tourism.base.BaseFragment;
import com.velnevik.tourism.fragment.FragmentZiYou;

/**
 * 背包客搜索
 */
public class BackpackingSearchFragment extends BaseFragment implements View.OnClickListener {
    /**
     * After any tap at most one of the pair is true; both false means no gender filter.
     */
    private boolean isMale;
    private boolean isFemale = false;
    private EditText et_from, et_to;
    private Button btn_search;
    private LinearLayout layout_male, layout_female;
    private ImageView iv_male, iv_female;
    private TextView tv_male, tv_female;
    private RelativeLayout layout_date;
    private TextView tv_date;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_backpacking_search, container, false);
        layout_date = (RelativeLayout) view.findViewById(R.id.layout_date);
        layout_date.setOnClickListener(this);
        iv_male = (ImageView) view.findViewById(R.id.iv_male);
        iv_female = (ImageView) view.findViewById(R.id.iv_female);
        tv_male = (TextView) view.findViewById(R.id.tv_male);
        tv_female = (TextView) view.findViewById(R.id.tv_female);
        et_from = (EditText) view.findViewById(R.id.et_from);
        et_to = (EditText) view.findViewById(R.id.et_to);
        btn_search = (Button) view.findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
        layout_male = (LinearLayout) view.findViewById(R.id.layout_male);
        layout_male.setOnClickListener(this);
        layout_female = (LinearLayout) view.findViewById(R.id.layout_female);
        layout_female.setOnClickListener(this);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted as long as the result code is CalendarActivity.RESULT_DATE.
        // A null firstDate leaves the label unchanged.
        if (resultCode == CalendarActivity.RESULT_DATE) {
            String firstCalendar = data.getStringExtra("firstDate");
            if (firstCalendar != null) {
                tv_date.setText(firstCalendar);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_date:
                // 跳转至日历
                Intent intent = new Intent(mActivity, CalendarActivity.class);
                intent.putExtra("c", 1);
                // Started from the fragment, so the result is delivered to this fragment's
                // onActivityResult.
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_search:
                // 跳转至自由
                mFragmentZiYou = new FragmentZiYou();
                // All values are trimmed text from the views. startDate is whatever tv_date
                // currently shows, even if no date was picked, and gender is 男, 女 or empty.
                Bundle bundle = new Bundle();
                bundle.putInt("key", 1);
                bundle.putString("from", et_from.getText().toString().trim());
                bundle.putString("to", et_to.getText().toString().trim());
                bundle.putString("startDate", tv_date.getText().toString().trim());
                String gender = "";
                if (isMale) {
                    gender = "男";
                } else if (isFemale) {
                    gender = "女";
                }
                bundle.putString("gender", gender);
                // The host cast below requires this fragment to live in a
                // BackpackingSearchActivity. The results are added over the form, so back returns
                // to it.
                mFragmentZiYou.setArguments(bundle);
                ((BackpackingSearchActivity) mActivity).changeFragment(mFragmentZiYou);
                break;
            case R.id.layout_male:
                // Tapping the selected button clears it. Tapping the other one first resets the
                // opposite button, so picking 男 while 女 is on leaves isFemale false and isMale
                // true.
                if (isMale) {
                    // 取消选中
                    layout_male.setBackgroundResource(R.drawable.layout_shadow_bg); // 还原背景
                    iv_male.setImageResource(R.drawable.male_blue_24x24);
                    tv_male.setTextColor(Color.parseColor("#4a4a4a"));
                } else {
                    // 选中
                    if (isFemale) {
                        layout_female.setBackgroundResource(R.drawable.layout_shadow_bg); // 还原背景
                        iv_female.setImageResource(R.drawable.female_pink_24x24);
                        tv_female.setTextColor(Color.parseColor("#4a4a4a"));
                        isFemale = !isFemale;
                    }
                    layout_male.setBackgroundResource(R.drawable.genderselect);
                    iv_male.setImageResource(R.drawable.male_white_24x24);
                    tv_male.setTextColor(Color.parseColor("#f9f9f9"));
                }
                // The flip runs after both branches, turning a selected button off or an
                // unselected one on.
                isMale = !isMale;
                break;
            case R.id.layout_female:
                // Mirror of the male case: selecting 女 resets 男 first, so only one stays
                // highlighted.
                if (isFemale) {
                    layout_female.setBackgroundResource(R.drawable.layout_shadow_bg); // 还原背景
                    iv_female.setImageResource(R.drawable.female_pink_24x24);
                    tv_female.setTextColor(Color.parseColor("#4a4a4a"));
                } else {
                    // 选中
                    if (isMale) {
                        layout_male.setBackgroundResource(R.drawable.layout_shadow_bg); // 还原背景
                        iv_male.setImageResource(R.drawable.male_blue_24x24);
                        tv_male.setTextColor(Color.parseColor("#4a4a4a"));
                        isMale = !isMale;
                    }
                    layout_female.setBackgroundResource(R.drawable.genderselect);
                    iv_female.setImageResource(R.drawable.female_white_24x24);
                    tv_female.setTextColor(Color.parseColor("#f9f9f9"));
                }
                isFemale = !isFemale;
                break;
        }
    }

    /**
     * Holds the last results fragment built by a search tap; it is assigned only in onClick.
     */
    private FragmentZiYou mFragmentZiYou;
}
