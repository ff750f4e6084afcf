/*
 * Lets the user pick a province from the local database, listed in pinyin order, then defers to
 * CityActivity and passes that activity's "cityname" back to its own caller. onCreate copies the
 * cursor rows into provinces as id/name pairs, and filledData builds sortable SortModel entries
 * from the names. The item click maps a sorted entry back to its row by name. The chosen city
 * returns through onActivityResult and returnResult, which sets the result and finishes.
 */
package com.velnevik.tourism.activity.expert;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnevik.tourism.R;
import com.velnevik.tourism.adapter.SortAdapter;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.bean.PinyinComparator;
import com.velnevik.tourism.bean.SortModel;
import com.velnevik.tourism.utils.CharacterParser;
import com.velnevik.tourism.utils.MyDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProvinceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 由启动方通过"id"传入，返回结果时作为resultCode
     */
    private int id;
    private ListView lv_city;
    private int provinceCount = 0;
    /**
     * One entry per cursor row, in cursor order. Index 0 is the id passed on to CityActivity, and
     * index 1 is the name shown and matched.
     */
    private String[][] provinces;
    private SortAdapter adapter;
    private Context mcontext;
    /**
     * Sorted display list. Its positions differ from the provinces rows, so lookups go through the
     * name.
     */
    private List<SortModel> SourceDateList = new ArrayList<SortModel>();
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;

    /**
     * 1.标题栏控件
     */
    private View header_back_layout;
    private TextView header_title_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province);
        /**
         * sortList 排序的方法
         */
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        /**
         * 1.标题栏控件
         */
        header_back_layout = findViewById(R.id.header_back_layout);
        header_title_tv = (TextView) findViewById(R.id.header_title_tv);
        header_back_layout.setOnClickListener(this);
        header_title_tv.setVisibility(View.VISIBLE);
        header_title_tv.setText("国家选择");
        id = this.getIntent().getIntExtra("id", 0);
        mcontext = this;
        lv_city = (ListView) findViewById(R.id.lv_city);
        MyDatabase myDB = new MyDatabase(this);
        Cursor cProvinces = myDB.getProvinces();
        provinceCount = cProvinces.getCount();
        provinces = new String[provinceCount][2];
        // Each row is read before moveToNext is called, so the cursor from getProvinces must
        // already sit on its first row. Both the cursor and the database are closed once the rows
        // are copied.
        for (int j = 0; j < provinceCount; j++) {
            provinces[j][0] = cProvinces.getString(0);
            provinces[j][1] = cProvinces.getString(1);
            cProvinces.moveToNext();
        }
        cProvinces.close();
        myDB.close();


        // 添加拼音字母
        SourceDateList = filledData(provinces);
        // 排序
        Collections.sort(SourceDateList, pinyinComparator);
        // The adapter is built over SourceDateList, so the list is sorted before it is set.
        adapter = new SortAdapter(this, SourceDateList);

        lv_city.setAdapter(adapter);
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long rowId) {
                // The list is sorted by pinyin, so the tapped name is looked up in the cursor-order
                // rows rather than taking its list position as a row.
                int row = getData().indexOf(SourceDateList.get(position).getName());
                // indexOf returns the first match, so two provinces with the same name would both
                // open the first one's cities.
                Intent i = new Intent(mcontext, CityActivity.class);
                i.putExtra("provinceid", provinces[row][0]);
                i.putExtra("provincename", provinces[row][1]);
                startActivityForResult(i, 1);
                // Build.VERSION.SDK is the API level as a string. The slide-in transition is
                // applied from level 5 upward.
                if (Integer.valueOf(Build.VERSION.SDK) >= 5) {
                    overridePendingTransition(android.R.anim.slide_in_left,
                            android.R.anim.fade_out);

                }
            }

        });
    }

    /**
     * Any returned intent is forwarded whatever the request or result code. A return with no
     * intent leaves this screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            String cityname = data.getStringExtra("cityname");
            returnResult(cityname);
        }
    }

    /**
     * Passes the city name through unchanged and closes this screen, so the caller receives it
     * right after CityActivity finishes.
     */
    void returnResult(String sdata) {
        Intent result = new Intent();
        result.putExtra("cityname", sdata);
        setResult(id, result);
        finish();
    }

    public List<String> getData() {
        List<String> data = new ArrayList<String>();
        data = asList(provinces);

        return data;
    }

    /**
     * Collects the names in row order, skipping nulls, for the name lookup on item click.
     */
    @SuppressWarnings("unused")
    public List<String> asList(String[][] s) {
        List<String> l = new ArrayList<String>();

        for (int i = 0; i < provinceCount; i++) {
            if (s[i][1] != null)
                l.add(s[i][1]);
        }
        return l;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back_layout:
                finish();
                break;
        }
    }

    /**
     * 汉字转化成拼音
     */
    private List<SortModel> filledData(String[][] provinces) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < provinces.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(provinces[i][1]);
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(provinces[i][1], false);
            // The first character of the parser's output, upper-cased, becomes the section letter.
            // Anything other than A–Z goes under "#". That output must be non-empty for substring
            // to succeed.
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
                sortModel.setCity(provinces);
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }
}
