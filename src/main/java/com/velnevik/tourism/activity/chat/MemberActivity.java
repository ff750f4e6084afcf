/*
 * Shows a chat group's members in a grid and lets the user block the group's messages, rename the
 * group, or leave or dissolve it. onCreate reads the group identifiers and role from the launching
 * Intent and wires the views, then getData fetches the group info once. That response sets the
 * activity field, which records whether the group belongs to an activity or a group tour, and
 * fills the shared member lists. onClick branches on groupMaster and that field to choose which
 * server and chat SDK calls run. SDK calls run on new threads, and only UI updates are posted back
 * with runOnUiThread.
 */
package com.velnevik.tourism.activity.chat;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.velnevik.tourism.R;
import com.velnevik.tourism.activity.friends.FriendsProfileActivty;
import com.velnevik.tourism.adapter.ChatMemberAdapter;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.base.UserHelper;
import com.velnevik.tourism.bean.ActivityBean;
import com.velnevik.tourism.bean.ChatGroupBean;
import com.velnevik.tourism.bean.GroupDetailsBean;
import com.velnevik.tourism.module.network.ActivityTool;
import com.velnevik.tourism.utils.DialogUtils;
import com.velnevik.tourism.viewcomponent.SlipSwitch;

import java.util.ArrayList;
import java.util.List;

public class MemberActivity extends BaseActivity implements View.OnClickListener {


    private AppCompatImageButton header_back_layout;
    private AppCompatTextView header_title_tv;
    private GridView gv_join_member;
    private TextView tv_count;
    private TextView tv_group_name;
    /**
     * Backs the grid's adapter. getData appends to it in the same order as members, so a grid
     * position indexes both lists alike.
     */
    private ArrayList<ActivityBean.MembersEntity> list = new ArrayList<>();
    private ChatMemberAdapter mAdapter;
    private RelativeLayout layout_notify_group_name;
    private Button btn_delete_exit;
    private SlipSwitch switch_if_autonym;
    /**
     * groupName is only shown in the label. easemob is the chat group id used for the info fetch,
     * blocking and renaming. groupId is the id passed to the exit and dissolve calls.
     */
    private String groupName, groupId;
    private View v_flag;

    private boolean groupMaster; //是否为群主

    private ActivityBean actBean;
    private GroupDetailsBean groupBean;
    private List<ActivityBean.MembersEntity> members = new ArrayList<>();
    private String easemob;
    /**
     * Used only to set the switch's starting position. It is not updated when the user toggles the
     * switch.
     */
    private boolean MsgBlocked;
    /**
     * -1 until group info loads, 1 when the response carried an activity, 2 when it carried a
     * group tour. The exit button's behaviour in onClick depends on it.
     */
    private int activity = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_member);
        Intent intent = getIntent();
        easemob = intent.getStringExtra("easemob");
        groupName = intent.getStringExtra("groupName");
        groupId = intent.getStringExtra("groupId");
        // Both boolean extras default to false when the caller omits them, so a missing
        // groupMaster makes the user an ordinary member.
        MsgBlocked = intent.getBooleanExtra("MsgBlocked", false);
        groupMaster = intent.getBooleanExtra("groupMaster", false);
        v_flag = findViewById(R.id.v_flag);
        btn_delete_exit = (Button) findViewById(R.id.btn_delete_exit);
        btn_delete_exit.setOnClickListener(this);
        // The button label switches between dissolve and exit by role. The click handler checks
        // the same flag, so label and action stay in step.
        btn_delete_exit.setText(groupMaster ? "解散" : "退出");
        switch_if_autonym = (SlipSwitch) findViewById(R.id.switch_if_autonym);
        switch_if_autonym.setImageResource(R.drawable.switch_on_bg, R.drawable.switch_off_bg, R.drawable.switch_handler_bg);
        switch_if_autonym.setCheck(MsgBlocked);
        switch_if_autonym.setOnSwitchListener(new SlipSwitch.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                // Each toggle starts a fresh thread. If the SDK call throws, the error is only
                // printed and the switch stays in its new position.
                if (isSwitchOn) {
                    // 屏蔽群消息
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                EMGroupManager.getInstance().blockGroupMessage(easemob);
                            } catch (EaseMobException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    // 取消屏蔽群消息
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                EMGroupManager.getInstance().unblockGroupMessage(easemob);
                            } catch (EaseMobException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });
        layout_notify_group_name = (RelativeLayout) findViewById(R.id.layout_notify_group_name);
        layout_notify_group_name.setOnClickListener(this);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_group_name = (TextView) findViewById(R.id.tv_group_name);
        header_title_tv = (AppCompatTextView) findViewById(R.id.header_title_tv);
        header_title_tv.setText("群成员");
        header_back_layout = (AppCompatImageButton) findViewById(R.id.header_back_layout);
        header_back_layout.setOnClickListener(this);

        tv_group_name.setText(groupName);
        mAdapter = new ChatMemberAdapter(list, mContext);
        gv_join_member = (GridView) findViewById(R.id.gv_join_member);
        gv_join_member.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv_join_member.setAdapter(mAdapter);

        // Hiding the rename row for non-masters is the only guard on renaming: onClick itself does
        // not recheck the role.
        layout_notify_group_name.setVisibility(groupMaster ? View.VISIBLE : View.GONE);
        v_flag.setVisibility(groupMaster ? View.VISIBLE : View.GONE);
        gv_join_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // members.get(position) works because getData fills members and list in the same
                // order. The numeric user id becomes a string through concatenation with "".
                FriendsProfileActivty.startActivity(mContext, "" + members.get(position).getUserId());
            }
        });

        // Called once per creation. Until the response arrives, activity stays -1, and the exit
        // button only shows the load-failure message.
        getData();


    }

    /**
     * A non-success tag or an empty body leaves every field untouched, so activity stays -1 and
     * the grid stays empty.
     */
    private void getData() {
        ActivityTool.getInstance().getGroupChatInfo(this, UserHelper.getUserToken(this), easemob, new ActivityTool.ActivityRequestListener() {
            @Override
            public void getResponse(String tag, String json) {
                if ("taskSuccessful".equals(tag) && !TextUtils.isEmpty(json)) {
                    ChatGroupBean bean = JSONObject.parseObject(json, ChatGroupBean.class);
                    if (bean != null) {
                        // The activity's members go straight into both lists. After
                        // notifyDataSetChanged the grid redraws, and the count label shows the
                        // size followed by the people suffix.
                        if (bean.getActivity() != null) {
                            activity = 1;
                            actBean = bean.getActivity();
                            members.addAll(actBean.getMembers());
                            if (members != null) {
                                list.addAll(members);
                                mAdapter.notifyDataSetChanged();
                                tv_count.setText(members.size() + "人");
                            }
                        }

                        // This is checked after the activity branch, so a response carrying both
                        // sets activity to 2 and appends to both lists. For example, 3 activity
                        // members and 4 tour members give 7 cells and the label "7人".
                        if (bean.getGrouptour() != null) {
                            activity = 2;
                            groupBean = bean.getGrouptour();
                            List<GroupDetailsBean.Member> memberList = groupBean.getMember();
                            List<ActivityBean.MembersEntity> actMember = new ArrayList<>();
                            // Each tour member is converted to a MembersEntity (easemob id, user
                            // id, avatar, nickname), so one adapter and one click handler serve
                            // both group kinds.
                            for (GroupDetailsBean.Member member : memberList) {
                                actMember.add(new ActivityBean.MembersEntity(member.getEasemobUserId(), member.getUserId(), member.getAvatarUrl(), member.getNickname()));
                            }
                            members.addAll(actMember);
                            if (members != null) {
                                list.addAll(actMember);
                                mAdapter.notifyDataSetChanged();
                                tv_count.setText(members.size() + "人");
                            }
                        }
                    }

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_notify_group_name://设置群名
                DialogUtils.showEdDialog(MemberActivity.this, "修改群名称", "", "取消", "确定", new DialogUtils.EdOnClickListener() {
                    @Override
                    public void btnOnClick(String tag, String edStr, Dialog dialog) {
                        switch (tag) {
                            case "leftBtn"://取消
                                dialog.dismiss();
                                break;
                            case "rightBtn"://确定
                                // The chat server is renamed first, off the UI thread; the label
                                // changes only if that call does not throw.
                                new Thread(new Runnable() {
                                    public void run() {
                                        try {
                                            EMGroupManager.getInstance().changeGroupName(easemob, edStr);
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    tv_group_name.setText(edStr);
                                                }
                                            });
                                        } catch (EaseMobException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                                // The dialog closes at once, without waiting for the rename. If
                                // the SDK call throws, the label keeps the old name and the user
                                // sees no message.
                                dialog.dismiss();
                                break;
                        }

                    }

                    @Override
                    public void edStateListener(String edStr) {

                    }
                });
                break;
            case R.id.btn_delete_exit://退出
                // The master's dissolve branch asks for confirmation first. The member branch
                // below confirms only for activity groups.
                if (groupMaster) {
                    DialogUtils.showTvDialog(MemberActivity.this, "提示", "肯定要解散该聊天群并删除约伴吗？", "取消", "解散", new DialogUtils.TvOnClickListener() {
                        @Override
                        public void btnOnClick(String tag, Dialog dialog) {
                            switch (tag) {
                                case "leftBtn":
                                    dialog.dismiss();
                                    break;
                                case "rightBtn":
                                    // A group tour's chat has no activity to delete; the group is
                                    // only dissolved.
                                    if (activity == 2) {
                                        new Thread(new Runnable() {
                                            public void run() {
                                                try {
                                                    // Dissolving uses groupId, not the easemob id used
                                                    // for blocking and renaming.
                                                    EMGroupManager.getInstance().exitAndDeleteGroup(groupId);
                                                    runOnUiThread(new Runnable() {
                                                        public void run() {
                                                            finish();
                                                        }
                                                    });
                                                } catch (EaseMobException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).start();
                                        dialog.dismiss();
                                        break;
                                    }
                                    // -1 means the group info never loaded, so there is no post to
                                    // delete and nothing is dissolved.
                                    if (activity == -1) {
                                        SVProgressHUD.showErrorWithStatus(mContext, "获取信息失败", SVProgressHUD.SVProgressHUDMaskType.None);
                                        dialog.dismiss();
                                        break;
                                    }
                                    // Reached only when activity is 1. The server deletes the
                                    // activity first, and the chat group is dissolved only after
                                    // that succeeds. Integer.parseInt throws NumberFormatException
                                    // if the stored user id is not a decimal integer.
                                    ActivityTool.getInstance().deleteActivity(MemberActivity.this, UserHelper.getUserToken(mContext),
                                            actBean.getActivity().getActivityId(), Integer.parseInt(UserHelper.getUserId(mContext)), new ActivityTool.ActivityRequestListener() {
                                                @Override
                                                public void getResponse(String tag, String json) {
                                                    // On a failed or empty response nothing further
                                                    // happens. The dialog is already gone, so the screen
                                                    // stays open with no message.
                                                    if ("taskSuccessful".equals(tag) && !TextUtils.isEmpty(json)) {
                                                        new Thread(new Runnable() {
                                                            public void run() {
                                                                try {
                                                                    EMGroupManager.getInstance().exitAndDeleteGroup(groupId);
                                                                    runOnUiThread(new Runnable() {
                                                                        public void run() {
                                                                            finish();
                                                                        }
                                                                    });
                                                                } catch (EaseMobException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }).start();
                                                    }
                                                }
                                            });
                                    // The dialog is dismissed right after the request is sent,
                                    // before its response arrives.
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    });
                } else {

                    // Ordinary members leaving an activity group must confirm, and their quit goes
                    // through the server before the chat SDK.
                    if (activity == 1) {
                        DialogUtils.showTvDialog(MemberActivity.this, "提示", "肯定要退出该约伴群吗？", "取消", "退出", new DialogUtils.TvOnClickListener() {
                            @Override
                            public void btnOnClick(String tag, Dialog dialog) {
                                switch (tag) {
                                    case "leftBtn":
                                        dialog.dismiss();
                                        break;
                                    case "rightBtn":

                                        // A null activity entity means the server has no activity
                                        // to quit, so the user is told leaving is not possible for
                                        // now, and no call is made.
                                        ActivityBean.ActivityEntity entity = actBean.getActivity();
                                        if (entity != null) {
                                            ActivityTool.getInstance().quitActivity(MemberActivity.this, UserHelper.getUserToken(mContext),
                                                    entity.getActivityId(), Integer.parseInt(UserHelper.getUserId(mContext)), new ActivityTool.ActivityRequestListener() {
                                                        @Override
                                                        public void getResponse(String tag, String json) {
                                                            // The chat group is left only after the server
                                                            // confirms the quit. A failed quit leaves the user
                                                            // in both the activity and the chat group.
                                                            if ("taskSuccessful".equals(tag) && !TextUtils.isEmpty(json)) {

                                                                new Thread(new Runnable() {
                                                                    public void run() {
                                                                        try {
                                                                            EMGroupManager.getInstance().exitFromGroup(groupId);
                                                                            runOnUiThread(new Runnable() {
                                                                                public void run() {
                                                                                    // RESULT_OK tells the caller the user has left the
                                                                                    // group. The dissolve paths finish without setting a
                                                                                    // result, so the caller gets the default
                                                                                    // RESULT_CANCELED there.
                                                                                    setResult(RESULT_OK);
                                                                                    finish();
                                                                                }
                                                                            });
                                                                        } catch (EaseMobException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                }).start();

                                                            }
                                                        }
                                                    });
                                        } else {
                                            SVProgressHUD.showErrorWithStatus(mContext, "暂时无法退出该群", SVProgressHUD.SVProgressHUDMaskType.None);
                                        }
                                        dialog.dismiss();
                                        break;
                                }
                            }
                        });

                    } else if (activity == 2) {

                        // A tour group member leaves at once, with no confirmation dialog and no
                        // server call. Only the chat SDK exit runs, and the screen closes if it
                        // does not throw.
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    EMGroupManager.getInstance().exitFromGroup(groupId);
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    });
                                } catch (EaseMobException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else if (activity == -1) {
                        // Group info never loaded, so the role-specific path cannot be chosen. The
                        // user sees the failure message and nothing is left.
                        SVProgressHUD.showErrorWithStatus(mContext, "获取信息失败", SVProgressHUD.SVProgressHUDMaskType.None);
                    }
                }
                break;
            case R.id.header_back_layout:
                // Going back closes the screen without setting a result.
                finish();
                break;
        }
    }


}
