/*
 * Shows the notices of one group tour as a stack of title and description rows. onCreateView reads
 * the stored token and the GroupItemBean argument, then calls getDetails. getDetails fetches the
 * tour details by id and inflates one row per notification into layout_notice. The layout stays
 * empty when the argument is missing, the id cannot be read or the request fails.
 */
package com.velnevik.tourism.fragment;

import android.content.Context;
import android.content.SharedPreferences;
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

public class NoticeFragment extends BaseFragment implements View.OnClickListener {
    private GroupItemBean itemBean;
    private LinearLayout layout_notice;
    private String mToken;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_notice,container,false);
        SharedPreferences sp = getActivity().getSharedPreferences("loginMessage",Context.MODE_PRIVATE);
        mToken = sp.getString("UserToken", "");
        // Container that receives one inflated row per notification.
        layout_notice = (LinearLayout) view.findViewById(R.id.layout_notice);
        Bundle bundle = getArguments();
        if(bundle!=null){
            // The value under "groupItemBean" must be a GroupItemBean, or the cast throws.
            itemBean = (GroupItemBean) bundle.getSerializable("groupItemBean");
        }
        getDetails();
        return view;
    }

    private void getDetails() {
        long id;
        if(itemBean!=null){
            try {
                // Any exception while reading the id, such as a null group tour, is printed and
                // ends the method with no request sent.
                id = itemBean.getGroupTour().getId();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // The id is sent as its decimal string, e.g. 7 becomes "7".
            GroupTool.getInstance().getGroupDetail(getActivity(), mToken, id + "", new GroupTool.GroupRequestListener() {
                @Override
                public void getResponse(String tag, String json) {
                    if("taskSuccessful".equals(tag)&&!TextUtils.isEmpty(json)){
                        // Only the notification list of the parsed details is used here.
                        GroupDetailsBean groupDetails = JSONObject.parseObject(json, GroupDetailsBean.class);
                        List<GroupDetailsBean.Notification> notifications = groupDetails.getNotification();
                        if(notifications.size()>=1){
                            for(int i=0;i<notifications.size();i++){
                                // Each row is inflated with no parent, so it is attached only by
                                // addView below. Rows appear in the order the list holds them.
                                View view = View.inflate(BaseApplication.getContext(),R.layout.layout_group_details_notice,null);
                                TextView tv_notice_title = (TextView) view.findViewById(R.id.tv_notice_title);
                                TextView tv_notice_description = (TextView) view.findViewById(R.id.tv_notice_description);
                                tv_notice_title.setText(notifications.get(i).getTitle());
                                tv_notice_description.setText(notifications.get(i).getDescription());
                                // Rows are appended, never replaced, so the layout holds as many
                                // rows as the response has notifications.
                                layout_notice.addView(view);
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
