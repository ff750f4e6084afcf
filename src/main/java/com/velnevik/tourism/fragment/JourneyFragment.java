/*
 * Shows the itinerary of one group tour in an ExpandableListView. onCreateView reads the stored
 * token and the GroupItemBean argument, then calls getDetails. getDetails fetches the tour details
 * by id, sorts the itinerary and sets a new JourneyAdapter over it. Nothing is shown when the
 * argument is absent, the id cannot be read or the request fails.
 */
package com.velnevik.tourism.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSONObject;
import com.velnevik.tourism.R;
import com.velnevik.tourism.adapter.JourneyAdapter;
import com.velnevik.tourism.base.BaseApplication;
import com.velnevik.tourism.base.BaseFragment;
import com.velnevik.tourism.bean.GroupDetailsBean;
import com.velnevik.tourism.bean.GroupItemBean;
import com.velnevik.tourism.module.network.GroupTool;

import java.util.Collections;
import java.util.List;

public class JourneyFragment extends BaseFragment implements View.OnClickListener {
    private GroupItemBean itemBean;
    private ExpandableListView layout_scroll;
    private JourneyAdapter mAdapter;
    private String mToken;
    private GroupDetailsBean groupDetails;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_journey,container,false);
        SharedPreferences sp = getActivity().getSharedPreferences("loginMessage",Context.MODE_PRIVATE);
        mToken = sp.getString("UserToken", "");
        layout_scroll = (ExpandableListView) view.findViewById(R.id.layout_scroll);
        // Passing null removes the default expand and collapse arrow from each group row.
        layout_scroll.setGroupIndicator(null);
        Bundle bundle = getArguments();
        if(bundle!=null){
            // The value is cast to GroupItemBean, so the argument must hold that type under
            // "groupItemBean".
            itemBean = (GroupItemBean) bundle.getSerializable("groupItemBean");
        }
        getDetails();
        return view;
    }

    private void getDetails() {
        long id;
        if(itemBean!=null){
            try {
               // Any exception while reading the id, for example when getGroupTour() returns null,
               // is printed and stops the method before a request is sent.
               id = itemBean.getGroupTour().getId();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // The numeric id is sent as a string, e.g. 42 becomes "42".
            GroupTool.getInstance().getGroupDetail(getActivity(), mToken, id + "", new GroupTool.GroupRequestListener() {
                @Override
                public void getResponse(String tag, String json) {
                    if("taskSuccessful".equals(tag)&&!TextUtils.isEmpty(json)){
                        // The parsed details are kept in a field, while the adapter is built from
                        // the itinerary only.
                        groupDetails = JSONObject.parseObject(json, GroupDetailsBean.class);
                        List<GroupDetailsBean.Itinerary> itinerarys = groupDetails.getItinerary();
                        // Collections.sort orders the itinerary entries by their natural ordering,
                        // so Itinerary must be Comparable; the adapter receives them in that
                        // order.
                        Collections.sort(itinerarys);
                        mAdapter = new JourneyAdapter(itinerarys, BaseApplication.getContext());
                        layout_scroll.setAdapter(mAdapter);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }
}
