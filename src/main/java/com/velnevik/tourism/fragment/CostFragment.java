/*
 * Lists the price items of a group tour. The GroupItemBean passed as the "groupItemBean" argument
 * supplies the tour id, GroupTool fetches the detail JSON, and each PriceInfo becomes an inflated
 * title-and-description row appended to layout_cost.
 */
package com.velnevik.tourism.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velnevik.tourism.R;
import com.velnevik.tourism.base.BaseApplication;
import com.velnevik.tourism.base.BaseFragment;
import com.velnevik.tourism.bean.GroupDetailsBean;
import com.velnevik.tourism.bean.GroupItemBean;
import com.velnevik.tourism.module.network.GroupTool;

import java.util.List;

public class CostFragment extends BaseFragment implements View.OnClickListener {

    private GroupItemBean itemBean;
    private String mToken;
    private LinearLayout layout_cost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_cost, container, false);

        mToken = getActivity().getSharedPreferences("loginMessage", Context.MODE_PRIVATE).getString("UserToken", "");
        layout_cost = (LinearLayout) view.findViewById(R.id.layout_cost);

        Bundle bundle = getArguments();
        if (bundle != null) {
            itemBean = (GroupItemBean) bundle.getSerializable("groupItemBean");
        }
        // getDetails runs after layout_cost has been looked up and before the view is returned, so
        // the callback has a container to add rows to.
        getDetails();
        return view;
    }

    private void getDetails() {
        // Does nothing when no GroupItemBean was passed in the arguments.
        if (itemBean != null) {
            long id;
            // Any exception while reading the tour id, such as getGroupTour() returning null, is
            // printed and ends the method before a request is sent.
            try {
                id = itemBean.getGroupTour().getId();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // The numeric id is sent as its decimal string, so 42 becomes "42".
            GroupTool.getInstance().getGroupDetail(getActivity(), mToken, "" + id, new GroupTool.GroupRequestListener() {
                @Override
                public void getResponse(String tag, String json) {
                    // Only a "taskSuccessful" tag with a non-empty body is parsed; other responses
                    // leave the layout unchanged.
                    if ("taskSuccessful".equals(tag) && !TextUtils.isEmpty(json)) {
                        GroupDetailsBean groupDetails = JSONObject.parseObject(json, GroupDetailsBean.class);
                        List<GroupDetailsBean.PriceInfo> costs = groupDetails.getPriceInfo();
                        if (costs.size() >= 1) {
                            // Adds one row per price item, in list order. Rows are only appended,
                            // so every successful response adds to whatever layout_cost already
                            // holds.
                            for (int i = 0; i < costs.size(); i++) {
                                View view = View.inflate(BaseApplication.getContext(), R.layout.layout_group_details, null);

                                TextView tv_introduction_title = (TextView) view.findViewById(R.id.tv_introduction_title);
                                TextView tv_introduction_description = (TextView) view.findViewById(R.id.tv_introduction_description);

                                tv_introduction_title.setText(costs.get(i).getTitle());
                                tv_introduction_description.setText(costs.get(i).getDescription());

                                layout_cost.addView(view);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

    }
}
