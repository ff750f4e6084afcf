/*
 * Shows the footprint entries whose classify value is "去过" for the user whose id arrives as the
 * host activity's "otherId" intent extra. initData loads all footprints through GetFootPrints,
 * filters them with classifyData, sets a new StationAdapter and writes the count into a TextView
 * owned by the host activity. The add row appears only when that id matches the logged-in user.
 * Its button opens AddFootPrintsActivity, and the result triggers initData again.
 */
package com.velnevik.tourism.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnevik.tourism.R;
import com.velnevik.tourism.activity.mineprofile.AddFootPrintsActivity;
import com.velnevik.tourism.adapter.StationAdapter;
import com.velnevik.tourism.base.UserHelper;
import com.velnevik.tourism.bean.FootPrintsBean;
import com.velnevik.tourism.module.network.GetFootPrints;
import com.zhy.autolayout.AutoLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :    已经去过的目的地
 */
public class FragmentBeenStation extends Fragment{
    private View mView;
    private ListView mListView;
    private Button mAddBtn;
    private StationAdapter stationAdapter;
    private List<FootPrintsBean.DataEntity> dataEntities;
    private String mOtherId;
    private TextView mTitle;
    private RelativeLayout addRl;
    private TextView leftTv;
    private ProgressBar bar;//进度条

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent. initView must run before initData and
        // initListener, because both use the views it looks up.
        mView = inflater.inflate(R.layout.fragment_station,null);
        AutoLayout.getInstance().auto(getActivity(),true);
        initView();
        initData();
        initListener();
        return mView;
    }

    private void initView() {
        //左面的Tv
        leftTv = (TextView) getActivity().findViewById(R.id.fragment_mine_been_station);
        mListView = (ListView) mView.findViewById(R.id.fragment_mine_footprints_lv);
        mTitle = (TextView) mView.findViewById(R.id.fragment_footprints_title);
        addRl = (RelativeLayout) mView.findViewById(R.id.fragment_station_add_rl);
        mAddBtn = (Button) mView.findViewById(R.id.footprints_add_btn);
        bar = (ProgressBar) mView.findViewById(R.id.fragment_station_bar);
        // Hidden at first; initData then makes it VISIBLE or GONE.
        addRl.setVisibility(View.INVISIBLE);
    }

    private void initData() {
        mTitle.setText("足迹");
        mOtherId = getActivity().getIntent().getStringExtra("otherId");
        //判断是否是自己的页面
        String loginUserId = UserHelper.getUserId(getContext());
        // Calling equals on the logged-in id means a null otherId gives false, so the add row is
        // GONE.
        if (loginUserId.equals(mOtherId)){
            addRl.setVisibility(View.VISIBLE);
        }else{
            addRl.setVisibility(View.GONE);
        }
        GetFootPrints getFootPrints = new GetFootPrints(getActivity(),mOtherId);
        getFootPrints.setListener(new GetFootPrints.GetFootListener() {
            @Override
            public void getFootData(FootPrintsBean footPrintsBean) {
                // A null result leaves the progress bar showing and sets no new adapter.
                if (footPrintsBean!=null) {
                    bar.setVisibility(View.GONE);
                    ArrayList<FootPrintsBean.DataEntity> entities = classifyData(footPrintsBean.getData());
                    stationAdapter = new StationAdapter(getActivity(), entities);
                    mListView.setAdapter(stationAdapter);
                    // Example: 5 footprints, of which 3 are classified "去过", give the text "3地".
                    leftTv.setText(entities.size()+"地");
                }
            }
        });
        getFootPrints.loadData();
    }

    /**
     * Keeps entries whose getClassify() equals "去过" exactly, in their original order; an empty
     * input gives an empty list.
     */
    private ArrayList<FootPrintsBean.DataEntity> classifyData(List<FootPrintsBean.DataEntity> data) {
        //遍历，筛选的目的地
        ArrayList<FootPrintsBean.DataEntity> dataLists = new ArrayList<>();
        for(int i=0;i<data.size();i++){
            if (data.get(i).getClassify().equals("去过")){
                dataLists.add(data.get(i));
            }
        }
        return dataLists;
    }

    private void initListener() {
        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add screen gets the logged-in user's id and token from the "loginMessage"
                // preferences, with empty strings when absent, plus the tag "去过".
                SharedPreferences sp = getActivity().getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
                String userId = sp.getString("UserId", "");
                String token = sp.getString("UserToken", "");
                Intent intent = new Intent(getActivity(),AddFootPrintsActivity.class);
                intent.putExtra("UserId",userId);
                intent.putExtra("UserToken",token);
                intent.putExtra("tag","去过");
                startActivityForResult(intent,1000);
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1000 belongs to this fragment's add button. The list reloads for any
        // resultCode, including a cancelled add.
        if (requestCode == 1000) {
          initData();
        }
    }
}
