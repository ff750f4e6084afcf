/*
 * Collects the first step of a travel-companion post (start place, destination, a date range and a
 * description) and hands it to Pub2Activity as a map. The date range comes back from
 * SelectorDateActivity through onActivityResult, which writes it into tv_date in a fixed text
 * form. The next-step handler later parses that text again for the start date and the day count.
 * While the screen is started, a LocationService looks up the current city and prefills the start
 * place; onStart creates and starts it, and onStop or the first result stops it. A broadcast with
 * the action "exit.release.activity" finishes the screen.
 */
package com.velnevik.tourism.activity.expert;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.velnevik.tourism.R;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.base.BaseApplication;
import com.velnevik.tourism.bean.LocationService;
import com.velnevik.tourism.bean.SerializableMap;
import com.velnevik.tourism.utils.DialogUtils;
import com.velnevik.tourism.utils.ToastUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class PubActivity extends BaseActivity implements View.OnClickListener{

    private View header_back_layout;
    private TextView header_title_tv;
    private View header_del_layout;

    private EditText et_from;
    private EditText et_to;
    private TextView tv_date;
    private Button btn_nextstep;
    private EditText et_intro;
    private LinearLayout layout_from;
    private LinearLayout layout_to;
    private LinearLayout layout_date;

    /**
     * Logged-in user id read from the "loginMessage" preferences in onCreate. It becomes the
     * post's createBy through Long.parseLong, so it must hold a decimal number when the next-step
     * button is tapped, or parseLong throws.
     */
    private String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pub);
        SharedPreferences sharedPreferences = getSharedPreferences("loginMessage", MODE_PRIVATE);
        mUserId = sharedPreferences.getString("UserId", "");
        initView();

    }

    /**
     * Looks up the header views inside pub_header, not in the whole layout, sets the step title,
     * hides the delete button and sends the header buttons, the three rows and the next-step
     * button to onClick.
     */
    public void initView() {
        View header = findViewById(R.id.pub_header);
        header_back_layout = header.findViewById(R.id.header_back_layout);
        header_title_tv = (TextView) header.findViewById(R.id.header_title_tv);
        header_del_layout = header.findViewById(R.id.header_del_layout);

        header_title_tv.setVisibility(View.VISIBLE);
        header_title_tv.setText("发布约伴（1/2）");
        header_del_layout.setVisibility(View.GONE);

        et_from = (EditText) findViewById(R.id.et_from);
        et_to = (EditText) findViewById(R.id.et_to);
        tv_date = (TextView) findViewById(R.id.tv_date);
        btn_nextstep = (Button) findViewById(R.id.btn_nextstep);
        et_intro = (EditText) findViewById(R.id.et_intro);
        layout_from = (LinearLayout) findViewById(R.id.layout_from);
        layout_to = (LinearLayout) findViewById(R.id.layout_to);
        layout_date = (LinearLayout) findViewById(R.id.layout_date);

        header_back_layout.setOnClickListener(this);
        header_del_layout.setOnClickListener(this);
        layout_from.setOnClickListener(this);
        layout_to.setOnClickListener(this);
        layout_date.setOnClickListener(this);
        btn_nextstep.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.header_back_layout:
                finish();
                break;
            case R.id.header_del_layout:
                delete();
                break;
            // Request code 1; onActivityResult reads the chosen range from the returned extras and
            // writes it into tv_date.
            case R.id.layout_date:
                intent = new Intent(this, SelectorDateActivity.class);
                startActivityForResult(intent, 1);
                break;
            // The checks run in field order, and the first one that fails shows its toast and
            // breaks out of the switch, so nothing is sent until all of them pass.
            case R.id.btn_nextstep:

                String from = et_from.getText().toString().trim();
                if (TextUtils.isEmpty(from)) {
                    ToastUtil.showTextToast(BaseApplication.getContext(), "请选择出发地");
                    break;
                }
                String to = et_to.getText().toString().trim();
                if (TextUtils.isEmpty(to)) {
                    ToastUtil.showTextToast(BaseApplication.getContext(), "请选择目的地");
                    break;
                }
                String date = tv_date.getText().toString().trim();
                if (TextUtils.isEmpty(date)) {
                    ToastUtil.showTextToast(BaseApplication.getContext(), "请选择时间");
                    break;
                }
                String intro = et_intro.getText().toString().trim();
                if (TextUtils.isEmpty(intro)) {
                    ToastUtil.showTextToast(BaseApplication.getContext(), "请填写旅程简介");
                    break;
                }
                // The limit counts characters of the trimmed text, so 800 passes and 801 is
                // rejected.
                if (intro.length() > 800) {
                    ToastUtil.showTextToast(BaseApplication.getContext(), "旅程简介不能大于800字");
                    break;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("from", from);
                map.put("to", to);
                try {
                    // Reads the day count between "(" and "天": for "dateIn——dateOut (3天)" this
                    // yields 3. If either mark is missing, substring throws, the catch prints the
                    // exception and "period" is left out of the map.
                    map.put("period", Integer.parseInt(date.substring(date.indexOf("(")+1, date.indexOf("天"))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Takes the text before "(" and splits it on "——". The first part is the start
                    // date; the second part keeps a trailing space and is not used. A missing "("
                    // throws here and "startDate" is left out of the map.
                    String[] dates = date.substring(0, date.indexOf("(")).split("——");
                    if (dates != null) {
                        map.put("startDate", dates[0]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                map.put("description", intro);
                map.put("createBy", Long.parseLong(mUserId));
                map.put("createAt", System.currentTimeMillis());
                map.put("classify", "AA");
                map.put("allowTel", true);
                map.put("subject", "");
                map.put("attention", "");
                map.put("location", "");
                // The fixed values above fill fields this step has no input for. The whole map is
                // wrapped in SerializableMap so it can travel in the Intent, and Pub2Activity
                // receives it under the "request" extra.
                SerializableMap serializableMap = new SerializableMap();
                intent = new Intent(this, Pub2Activity.class);
                serializableMap.setMap(map);
                intent.putExtra("request", serializableMap);
                startActivity(intent);
                break;
        }
    }

    /**
     * Opens ProvinceActivity and passes the given id both as an extra and as the request code.
     */
    public void chooseCity(int id) {
        Intent i = new Intent(this, ProvinceActivity.class);
        i.putExtra("id", id);
        startActivityForResult(i, id);
    }

    /**
     * Whenever data is present, it is read as a date range. The extras "dateIn" and "dateOut" must
     * be year-month-day strings joined by "-". The month is reduced by one because Calendar months
     * start at zero. A result without data leaves tv_date unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String dateIn;
        String dateOut;
        if (data != null) {
            dateIn = data.getStringExtra("dateIn");
            dateOut = data.getStringExtra("dateOut");

            Log.i("", "---------------" + dateIn + "  " + dateOut);

            Calendar calendar = Calendar.getInstance();
            String[] strs = dateIn.split("-");
            calendar.set(Calendar.YEAR, Integer.parseInt(strs[0]));
            calendar.set(Calendar.MONTH, Integer.parseInt(strs[1]) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(strs[2]));

            Calendar calendar2 = Calendar.getInstance();
            String[] strs2 = dateOut.split("-");
            calendar2.set(Calendar.YEAR, Integer.parseInt(strs2[0]));
            calendar2.set(Calendar.MONTH, Integer.parseInt(strs2[1]) - 1);
            calendar2.set(Calendar.DAY_OF_MONTH, Integer.parseInt(strs2[2]));

            // The count is inclusive and spans the turn of a year: 10 to 12 January gives 3天, and
            // 30 December to 2 January gives 4天. Both calendars keep the current time of day, so
            // the difference rounded to whole days is exact. The "——" and " (N天)" format must
            // match what btn_nextstep parses.
            tv_date.setText(dateIn + "——" + dateOut + " (" + (Math.round((calendar2.getTimeInMillis() - calendar.getTimeInMillis()) / 86400000.0) + 1) +"天)");
        }
    }

    public void delete() {
        DialogUtils.showTvDialog(this, "提示", "是否保存约伴草稿?", "删除", "保存", new DialogUtils.TvOnClickListener() {
            @Override
            public void btnOnClick(String tag, Dialog dialog) {
                // Either tag dismisses the dialog; any other tag leaves it open.
                switch (tag){
                    case "leftBtn":
                        dialog.dismiss();
                        break;
                    case "rightBtn":
                        dialog.dismiss();
                        break;
                }

            }
        });
    }

    /**
     * Finishes this screen when a broadcast matching the filter registered in onResume arrives, so
     * another screen can close it by sending "exit.release.activity".
     */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh LocationService is made on each start, so each return to the screen can
        // overwrite a typed start place with the located city.
        setLocationOption();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the client created in onStart; the listener may already have stopped it after its
        // first result.
        revertLocationClient();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter itf = new IntentFilter();
        itf.addAction("exit.release.activity");
        registerReceiver(finishReceiver, itf);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }

    // 定位结果监听：取城市名填入出发地
    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null result or a server-error type falls through to the hint below; otherwise the
            // city name is used when it is present.
            if (location != null && location.getLocType() != BDLocation.TypeServerError){
                String city = location.getCity();
                if (city != null){
                    // replaceAll removes every occurrence of 市, 自治州 and 地区 from the name, not only
                    // a trailing one.
                    et_from.setText(city.replaceAll("市","").replaceAll("自治州","").replaceAll("地区",""));
                    // Stopping after the first usable fix means the start place is filled once per
                    // start of the screen.
                    revertLocationClient();
                    return;
                }
            }
                // Only the hint changes, so any text already typed in the start place stays.
                et_from.setHint("无法获取您的位置");
                revertLocationClient();
        }
    };

    private LocationService locationService;
    private void setLocationOption() {
        //百度定位
        locationService = new LocationService(getApplicationContext());
        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
    }

    /**
     * Expects locationService to have been created by setLocationOption; both the listener and
     * onStop call it.
     */
    private void revertLocationClient() {
        locationService.unregisterListener(mListener);
        locationService.stop();
    }

}
