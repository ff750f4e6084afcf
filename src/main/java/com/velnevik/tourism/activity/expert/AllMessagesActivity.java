/*
 * Lists every comment of one activity and lets the user post, mention and delete comments. The
 * CompanyDetailsBean from the "bean" extra supplies the activity id and the first comments. From
 * then on, initData refills the shared arrayList page by page through PubActivityTool, with mPage
 * holding the last page asked for. Pull-to-refresh, onResume, a posted comment and a deletion all
 * reset to page 1 and replace the list. onLoad and the "more" view fetch the next page and add it.
 * The login token and user id come from the "loginMessage" preferences.
 */
package com.velnevik.tourism.activity.expert;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.velnevik.tourism.R;
import com.velnevik.tourism.adapter.LvAllMessagesAdapter;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.bean.ActivityComment;
import com.velnevik.tourism.bean.CompanyDetailsBean;
import com.velnevik.tourism.module.network.ActivityTool;
import com.velnevik.tourism.module.network.PubActivityTool;
import com.velnevik.tourism.utils.DialogUtils;
import com.velnevik.tourism.utils.ToastUtil;
import com.velnevik.tourism.viewcomponent.RefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 活动列表全部留言
 */
public class AllMessagesActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, View.OnClickListener {

    private ListView lv_msg;
    private RefreshLayout swipe_container;
    /**
     * Shared with the adapter. Every change is made in place and then announced with
     * notifyDataSetChanged, so the list object itself is never swapped.
     */
    private List<CompanyDetailsBean.CommentsEntity> arrayList = new ArrayList<>();
    private LvAllMessagesAdapter lvAllMessagesAdapter;
    /**
     * Pages are counted from 1, and each request asks for mPageSize (10) comments.
     */
    private int mPage = 1;
    private int mPageSize = 10;
    private String mUserToken;
    private ImageButton btn_send;
    private EditText et_content;
    private String mUserId;
    private CompanyDetailsBean bean;
    private View header_back_layout;
    private TextView header_title_tv;
    /**
     * Set from the "isAuthor" extra. When true, the user may delete any comment, not only their
     * own.
     */
    private boolean isAuthor = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_messages);
        // Both values default to empty strings when nothing was stored; the token goes with every
        // request.
        SharedPreferences sp = getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
        mUserToken = sp.getString("UserToken", "");
        mUserId = sp.getString("UserId", "");
        initView();
        Intent intent = getIntent();
        bean = (CompanyDetailsBean) intent.getSerializableExtra("bean");
        isAuthor = intent.getBooleanExtra("isAuthor", false);
        // The comments carried in the bean show at once. The refresh posted in onResume then
        // replaces them with page 1 from the server.
        arrayList.clear();
        arrayList.addAll(bean.getComments());
        lvAllMessagesAdapter = new LvAllMessagesAdapter(arrayList, this);
        lv_msg.setAdapter(lvAllMessagesAdapter);
        swipe_container.setColorSchemeResources(R.color.google_red);
    }

    private void initView() {
        header_back_layout = findViewById(R.id.header_back_layout);
        header_back_layout.setOnClickListener(this);
        header_title_tv = (TextView) this.findViewById(R.id.header_title_tv);
        header_title_tv.setVisibility(View.VISIBLE);
        header_title_tv.setText("全部留言");
        et_content = (EditText) this.findViewById(R.id.et_content);
        btn_send = (ImageButton) this.findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
        lv_msg = (ListView) this.findViewById(R.id.lv_msg);
        swipe_container = (RefreshLayout) this.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setOnLoadListener(this);
        swipe_container.setChildView(lv_msg);
        // A tap appends a mention to whatever is already typed; for example, "hi" plus nickname N
        // becomes "hi @N ".
        lv_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String content = et_content.getText().toString();
                et_content.setText(content + " @" + arrayList.get(position).getNickname() + " ");
            }
        });
        lv_msg.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Deletion is offered to the author of the activity, or to the writer of the
                // comment, found by comparing the stored user id with createBy as strings. For
                // anyone else, false is returned and the long press is left unhandled.
                if (isAuthor || mUserId.equals("" + arrayList.get(position).getCreateBy())) {
                    DialogUtils.showTvDialog(AllMessagesActivity.this, "提示", "是否删除该留言？", "删除", "保留", new DialogUtils.TvOnClickListener() {
                        @Override
                        public void btnOnClick(String tag, final Dialog dialog) {
                            switch (tag) {
                                case "leftBtn":
                                    // The left button is the one labelled 删除. On success the list
                                    // is reloaded from page 1 and only then is the dialog closed,
                                    // so it stays open if the request fails.
                                    ActivityTool.getInstance().deleteMsg(AllMessagesActivity.this, mUserToken, arrayList.get(position).getId(), new ActivityTool.ActivityRequestListener() {
                                        @Override
                                        public void getResponse(String tag, String json) {
                                            if ("taskSuccessful".equals(tag) && !TextUtils.isEmpty(json)) {
                                                mPage = 1;
                                                initData(swipe_container, mPage, mPageSize, 0);
                                                dialog.dismiss();
                                            }
                                        }
                                    });
                                    break;
                                case "rightBtn":
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    });
                    // Handled, so the tap that ends the long press adds no mention.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * loadOrrefresh picks the mode. 0 is a refresh that replaces the list and ends the refresh
     * spinner; 1 is a load that adds the page and ends the loading footer. For any other value the
     * list stays as it is and no indicator is stopped. The parameter swipe_container shadows the
     * field of the same name.
     */
    private void initData(final RefreshLayout swipe_container, int page, int pageSize, final int loadOrrefresh) {
        PubActivityTool.getInstance().getMessage(this, mUserToken, bean.getActivity().getActivityId(), page, pageSize, new PubActivityTool.PubActivityListener() {
            @Override
            public void getResponse(String tag, String json) {
                if ("taskSuccessful".equals(tag) && !TextUtils.isEmpty(json)) {
                    Log.d("AllMessageActivity", "get message json: " + json);
                    // The reply body is parsed with fastjson as an array of comment entities.
                    List<CompanyDetailsBean.CommentsEntity> mList = JSONArray.parseArray(json, CompanyDetailsBean.CommentsEntity.class);
                    if (loadOrrefresh == 1) {
                        // A non-empty page whose entries are all already in the list, by
                        // CommentsEntity equality, restarts the list from that page instead of
                        // repeating them. For example, 10 shown items and a reply holding those
                        // same 10 leave 10 items, not 20.
                        if (mList.size() != 0 && arrayList.containsAll(mList)) {
                            arrayList.clear();
                        }
                        arrayList.addAll(mList);
                    } else if (loadOrrefresh == 0) {
                        arrayList.clear();
                        arrayList.addAll(mList);
                    }
                    lvAllMessagesAdapter.notifyDataSetChanged();
                    if (loadOrrefresh == 1) {
                        swipe_container.setLoading(false);
                    } else if (loadOrrefresh == 0) {
                        swipe_container.setRefreshing(false);
                    }
                } else {
                    if (loadOrrefresh == 1) {
                        swipe_container.setLoading(false);
                        // The failed page is asked for again by the next load.
                        mPage--;
                    } else if (loadOrrefresh == 0) {
                        swipe_container.setRefreshing(false);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted to the view's message queue so the spinner is set once the view is ready. Every
        // return to the screen reloads page 1 and replaces the list.
        swipe_container.post(new Runnable() {
            @Override
            public void run() {
                swipe_container.setRefreshing(true);
                mPage = 1;
                initData(swipe_container, mPage, mPageSize, 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // Blank or whitespace-only input is rejected with a toast. Otherwise the field is
                // cleared right away, before the server answers.
                String content = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showTextToast(this, "不能发送空内容");
                    return;
                }
                leaveMsg(content);
                et_content.setText("");
                break;
            case R.id.header_back_layout:
                finish();
                break;
            case R.id.text_more:
                swipe_container.post(new Runnable() {
                    @Override
                    public void run() {
                        swipe_container.setLoading(true);
                        // The page advances before the request; initData steps it back if the
                        // request fails.
                        mPage++;
                        initData(swipe_container, mPage, mPageSize, 1);
                    }
                });
                break;
        }
    }

    /**
     * 留言
     *
     * @param content
     */
    private void leaveMsg(String content) {
        ActivityComment comment = new ActivityComment();
        comment.setActivityId(bean.getActivity().getActivityId());
        // The stored user id must be a decimal number; an empty id makes parseLong throw
        // NumberFormatException.
        comment.setCreateBy(Long.parseLong(mUserId));
        comment.setContent(content);
        // Only the day is kept: year, month and day followed by 年, 月 and 日, in the device's
        // default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        comment.setCreateAt(sdf.format(new Date()));
        // 转json
        String body = new Gson().toJson(comment);
        // The comment JSON is posted to activity/<activityId>/comment. On success page 1 is
        // fetched again so the new comment shows; other tags are ignored.
        PubActivityTool.getInstance().sendPostActivitiesRequest(this, mUserToken, body, "activity/" + bean.getActivity().getActivityId() + "/comment", new PubActivityTool.PubActivityListener() {
            @Override
            public void getResponse(String tag, String json) {
                if ("taskSuccessful".equals(tag)) {
                    mPage = 1;
                    initData(swipe_container, mPage, mPageSize, 0);
                }
            }
        });
    }

    @Override
    public void onLoad() {
        // Same step as the "more" view: the page moves forward first, and initData moves it back
        // if that load fails.
        mPage++;
        initData(swipe_container, mPage, mPageSize, 1);
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1 and replaces the list.
        mPage = 1;
        initData(swipe_container, mPage, mPageSize, 0);
    }
}
