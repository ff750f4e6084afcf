/*
 * Shows the members of a group in a grid. The serialized CompanyDetailsBean arrives under the
 * "members" extra, and its member list feeds both the count label and the ActivityMemberAdapter.
 * Tapping a cell opens that member's profile, and the header back button finishes the screen.
 */
package com.velnevik.tourism.activity.expert;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.velnevik.tourism.R;
import com.velnevik.tourism.activity.friends.FriendsProfileActivty;
import com.velnevik.tourism.adapter.ActivityMemberAdapter;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.bean.CompanyDetailsBean;

import java.util.ArrayList;

/**
 * 群成员
 */
public class ActivityMemberActivity extends BaseActivity implements View.OnClickListener{
    private GridView gv_join_member;
    private AppCompatTextView header_title_tv;
    private AppCompatImageButton header_back_layout;
    private TextView tv_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
       // The extra must be present and must carry a member list, or the next lines throw. The list
       // is cast to ArrayList, so the runtime type returned by getMembers must be one.
       CompanyDetailsBean companyDetailsBean = (CompanyDetailsBean)getIntent().getSerializableExtra("members");
        list = (ArrayList<CompanyDetailsBean.MembersEntity>)companyDetailsBean.getMembers();
        tv_count = (TextView)findViewById(R.id.tv_count);
        // The count label is the size followed by 人; for example, 12 members give "12人".
        tv_count.setText(list.size()+"人");
        header_title_tv = (AppCompatTextView)findViewById(R.id.header_title_tv);
        header_title_tv.setText("群成员");
        header_back_layout = (AppCompatImageButton)findViewById(R.id.header_back_layout);
        header_back_layout.setOnClickListener(this);
        mAdapter = new ActivityMemberAdapter(list,this);
        gv_join_member = (GridView)findViewById(R.id.gv_join_member);
        // A transparent selector hides the default highlight on tapped cells.
        gv_join_member.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv_join_member.setAdapter(mAdapter);
        gv_join_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions match list indexes because the adapter is built on this same
                // list. The user id is turned into a string for the profile screen.
                FriendsProfileActivty.startActivity(mContext,list.get(position).getUserId()+"");
            }
        });
    }

    private ActivityMemberAdapter mAdapter;
    private ArrayList<CompanyDetailsBean.MembersEntity> list;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_back_layout:
                finish();
                break;
            default:
                break;
        }
    }
}
