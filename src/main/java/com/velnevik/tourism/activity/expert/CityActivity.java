/*
 * Lists the cities of one province read from MyDatabase and returns the tapped city's name. The
 * province id and the title come from intent extras. Rows are copied into a list once, so the
 * cursor can be closed before the list is shown.
 */
package com.velnevik.tourism.activity.expert;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnevik.tourism.R;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.utils.MyDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择：列出 "provinceid" 省份的城市，以 "cityname" 返回选中的城市
 */
public class CityActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Names in cursor order; the list position of a tapped row indexes straight into this list.
     */
    private List<String> cities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        findViewById(R.id.header_back_layout).setOnClickListener(this);
        ((TextView) findViewById(R.id.header_title_tv)).setText(getIntent().getStringExtra("provincename"));
        Cursor cursor = new MyDatabase(this).getCities(getIntent().getStringExtra("provinceid"));
        // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop does not run
        // and the list stays empty.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            // Column 1 of each row is the name that is displayed and returned.
            cities.add(cursor.getString(1));
        }
        // Closed right after copying, because only the copied strings are used afterwards.
        cursor.close();
        ListView lv_city = (ListView) findViewById(R.id.lv_city);
        lv_city.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, cities));
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                result.putExtra("cityname", cities.get(position));
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back layout is the only view registered with this listener.
            case R.id.header_back_layout:
                finish();
                break;
        }
    }
}
