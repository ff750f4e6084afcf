/*
 * Shows the members of a group, passed as a parcelable list in the "members" extra, in a grid with
 * a member count above it. Tapping a member opens that user's profile in FriendsProfileActivty.
 * The header back button finishes the screen.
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
import com.velnevik.tourism.adapter.MemberAdapter;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.bean.GroupDetailsBean;

import java.util.ArrayList;

public class MemberActivity extends BaseActivity implements View.OnClickListener {

    private GridView gv_join_member;
    private AppCompatImageButton header_back_layout;
    private AppCompatTextView header_title_tv;
    private TextView tv_count;
    private MemberAdapter mAdapter;
    private ArrayList<GroupDetailsBean.Member> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        // Replaces the empty initial list with the one from the intent. The count label, the
        // adapter and the click handler all read this list.
        list = getIntent().getParcelableArrayListExtra("members");
        tv_count = (TextView) findViewById(R.id.tv_count);
        // The count is shown as the number of members followed by 人, e.g. 12人 for twelve members.
        tv_count.setText(list.size() + "人");
        header_title_tv = (AppCompatTextView) findViewById(R.id.header_title_tv);
        header_title_tv.setText("群成员");

        header_back_layout = (AppCompatImageButton) findViewById(R.id.header_back_layout);
        header_back_layout.setOnClickListener(this);
        mAdapter = new MemberAdapter(list,MemberActivity.this);
        gv_join_member = (GridView) findViewById(R.id.gv_join_member);
        // A transparent selector hides the grid's default highlight on touched cells.
        gv_join_member.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv_join_member.setAdapter(mAdapter);
        gv_join_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // The clicked position indexes the same list the adapter shows, and the member's
               // user id is passed to the profile screen as text.
               FriendsProfileActivty.startActivity(mContext,list.get(position).getUserId()+"");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back_layout:
                finish();
                break;
            default:
                break;
        }
    }
}
