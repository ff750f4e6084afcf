/*
 * Shows one conversation as a list of plain text lines and sends text messages into it, either to
 * one user or to a group. onCreate reads the chat id and type from the intent. It then titles the
 * screen with the group name when the group is found locally, or else with the raw id, and shows a
 * members button only for groups. refresh rebuilds the lines from the Easemob conversation; it
 * runs once at creation and again after each send. The members screen is started for a result, and
 * onActivityResult uses that result to decide whether the chat should close.
 */
package com.velnevik.tourism.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.velnevik.tourism.R;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.utils.EMUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面：extras "userId"（聊天用户 id 或群 id）和 "chatType"（2 为群聊，没有时为单聊）
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Value of the "chatType" extra that marks a group chat; any other value, including the
     * default 1 used when the extra is absent, means a one-to-one chat.
     */
    public static final int CHATTYPE_GROUP = 2;
    private static final int REQUEST_MEMBER = 1;

    private String toChatUsername;
    private boolean isGroup;
    private EditText et_msg;
    private ArrayAdapter<String> adapter;
    /**
     * Shared with the adapter; refresh changes this list in place, so the adapter only needs
     * notifyDataSetChanged and is never rebuilt.
     */
    private List<String> messages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        toChatUsername = getIntent().getStringExtra("userId");
        isGroup = getIntent().getIntExtra("chatType", 1) == CHATTYPE_GROUP;
        findViewById(R.id.header_back_layout).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.header_title_tv);
        // getGroup can return null, in which case the title falls back to the id itself.
        EMGroup group = isGroup ? EMGroupManager.getInstance().getGroup(toChatUsername) : null;
        title.setText(group != null ? group.getGroupName() : toChatUsername);
        Button members = (Button) findViewById(R.id.title_right_butn);
        if (isGroup) {
            members.setText("群成员");
            members.setVisibility(View.VISIBLE);
            members.setOnClickListener(this);
        }
        et_msg = (EditText) findViewById(R.id.et_msg);
        findViewById(R.id.btn_send_msg).setOnClickListener(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, messages);
        ((ListView) findViewById(R.id.lv_messages)).setAdapter(adapter);
        refresh();
    }

    /**
     * Clears and re-adds every message of the conversation on each call, formatting each as
     * "sender：text". Every body is cast to TextMessageBody, so the conversation is expected to
     * hold text messages only.
     */
    private void refresh() {
        messages.clear();
        for (EMMessage message : EMChatManager.getInstance().getConversation(toChatUsername).getAllMessages()) {
            messages.add(message.getFrom() + "：" + ((TextMessageBody) message.getBody()).getMessage());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_msg:
                // Input is trimmed, so whitespace-only text counts as empty: nothing is sent and
                // the field is left as typed.
                String content = et_msg.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    break;
                }
                if (isGroup) {
                    // Group messages go through EMUtil's helper; one-to-one messages are built and
                    // sent inline below.
                    EMUtil.getInstance().sendMsg(toChatUsername, content);
                } else {
                    EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                    message.addBody(new TextMessageBody(content));
                    message.setReceipt(toChatUsername);
                    // The message is added to the local conversation before sending, so the
                    // refresh below already shows it. The callback's three methods are empty, so
                    // the screen does not react when sending later succeeds or fails.
                    EMChatManager.getInstance().getConversation(toChatUsername).addMessage(message);
                    EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(int code, String error) {
                        }

                        @Override
                        public void onProgress(int progress, String status) {
                        }
                    });
                }
                et_msg.setText("");
                refresh();
                break;
            case R.id.title_right_butn:
                EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
                Intent intent = new Intent(this, MemberActivity.class);
                // The same id is passed under both "easemob" and "groupId".
                intent.putExtra("easemob", toChatUsername);
                intent.putExtra("groupId", toChatUsername);
                // Name, block state and owner flag are added only when the group is known locally;
                // otherwise MemberActivity receives just the ids.
                if (group != null) {
                    intent.putExtra("groupName", group.getGroupName());
                    intent.putExtra("MsgBlocked", group.isMsgBlocked());
                    // groupMaster is true when the current user equals the group owner; equals is
                    // called on getCurrentUser, so that value must not be null here.
                    intent.putExtra("groupMaster", EMChatManager.getInstance().getCurrentUser().equals(group.getOwner()));
                }
                startActivityForResult(intent, REQUEST_MEMBER);
                break;
            default:
                // Any other registered view lands here, which in this screen is the header back
                // layout.
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 退出群（RESULT_OK）或群已解散时关闭聊天
        if (requestCode == REQUEST_MEMBER
                && (resultCode == RESULT_OK || EMGroupManager.getInstance().getGroup(toChatUsername) == null)) {
            finish();
        }
    }
}
