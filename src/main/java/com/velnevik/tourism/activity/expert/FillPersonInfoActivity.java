/*
 * Collects traveller details for a group booking, one person per pass through the form, and
 * returns them to the calling activity as a parcelable list extra named "memberList". The caller's
 * "bookingCount" extra sets how many passes are expected. Each successful save validates the
 * fields, appends a GroupOrder.Member to memberList, and then either finishes or offers to clear
 * the form for the next person. The birthday comes back from DatePickerActivity under request code
 * 1, and the certificate type comes from a list dialog. The header back button and the system back
 * key both go through a confirmation dialog that can return the members saved so far.
 */
package com.velnevik.tourism.activity.expert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.velnevik.tourism.R;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.bean.GroupOrder;
import com.velnevik.tourism.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class FillPersonInfoActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout layout_birthday;
    private RadioButton rb_male;
    private RadioButton rb_female;
    private TextView tv_birthday;
    private RelativeLayout layout_certificate_type;
    private TextView tv_certificate_type;
    private AppCompatImageButton header_back_layout;
    private AppCompatTextView header_title_tv;
    private EditText et_name;
    private EditText et_lastname;
    private EditText et_firstname;
    private EditText et_certificate_number;
    private Button btn_save;
    private RadioGroup rg_sex;
    private CheckBox cb_save;

    /**
     * Members saved so far, in save order; it only grows while the screen is open and is the list
     * every finishing path puts into the result.
     */
    private ArrayList<GroupOrder.Member> memberList = new ArrayList<>();
    /**
     * Number of people still to enter, counting the one currently in the form; it is decremented
     * once per save while more people remain.
     */
    private int bookingCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_fill_info);
        // Defaults to 1 when the caller passes nothing, so a plain launch behaves as a
        // single-person form that finishes on the first save.
        bookingCount = getIntent().getIntExtra("bookingCount", 1);
        initView();
        // The label depends only on whether exactly one person remains; the same expression is
        // re-run after each form reset.
        btn_save.setText(bookingCount == 1 ? "保存" : "保存并继续添加");
    }

    private void initView() {
        tv_certificate_type = (TextView) findViewById(R.id.tv_certificate_type);

        header_title_tv = (AppCompatTextView) findViewById(R.id.header_title_tv);
        header_title_tv.setText("预订订单");
        header_back_layout = (AppCompatImageButton) findViewById(R.id.header_back_layout);
        header_back_layout.setOnClickListener(this);

        et_name = (EditText) findViewById(R.id.et_name);
        et_lastname = (EditText) findViewById(R.id.et_lastname);
        et_firstname = (EditText) findViewById(R.id.et_firstname);
        et_certificate_number = (EditText) findViewById(R.id.et_certificate_number);
        btn_save = (Button) findViewById(R.id.btn_save);
        cb_save = (CheckBox) findViewById(R.id.cb_save);

        layout_birthday = (RelativeLayout) findViewById(R.id.layout_birthday);
        layout_certificate_type = (RelativeLayout) findViewById(R.id.layout_certificate_type);
        rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
        rb_male = (RadioButton) findViewById(R.id.rb_male);
        rb_female = (RadioButton) findViewById(R.id.rb_female);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        btn_save.setOnClickListener(this);
        layout_birthday.setOnClickListener(this);
        layout_certificate_type.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.header_back_layout:
                //返回
                back();
                break;
            case R.id.layout_birthday: {
                //生日选择
                Intent intent = new Intent(mContext, DatePickerActivity.class);
                // Request code 1 is the only code onActivityResult reacts to.
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.layout_certificate_type:
                //证件类型选择
                DialogUtils.showListViewDialog(this, "选择证件类型", Arrays.asList(getResources().getStringArray(R.array.certificate)),
                        new DialogUtils.ListViewDialogOnItemClickListener() {
                            @Override
                            public void onItemClick(int position, String tag, Dialog dialog) {
                                dialog.dismiss();
                                tv_certificate_type.setText(tag);
                            }
                        });
                break;
            case R.id.btn_save:
                //保存
                String name = et_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    SVProgressHUD.showErrorWithStatus(this, "姓名不能为空", SVProgressHUD.SVProgressHUDMaskType.None);
                    return;
                }
                String lastName = et_lastname.getText().toString().trim();
                if (TextUtils.isEmpty(lastName)) {
                    SVProgressHUD.showErrorWithStatus(this, "姓氏拼音不能为空", SVProgressHUD.SVProgressHUDMaskType.None);
                    return;
                }
                String firstname = et_firstname.getText().toString().trim();
                if (TextUtils.isEmpty(firstname)) {
                    SVProgressHUD.showErrorWithStatus(this, "名字拼音不能为空", SVProgressHUD.SVProgressHUDMaskType.None);
                    return;
                }
                // A value of -1 means no button in the group is checked.
                if (rg_sex.getCheckedRadioButtonId() == -1) {
                    SVProgressHUD.showErrorWithStatus(this, "请选择性别", SVProgressHUD.SVProgressHUDMaskType.None);
                    return;
                }
                String birthday = tv_birthday.getText().toString().trim();
                if (TextUtils.isEmpty(birthday)) {
                    SVProgressHUD.showErrorWithStatus(this, "请选择生日", SVProgressHUD.SVProgressHUDMaskType.None);
                    return;
                }
                String certificateType = tv_certificate_type.getText().toString().trim();
                if (TextUtils.isEmpty(certificateType)) {
                    SVProgressHUD.showErrorWithStatus(this, "请选择证件类型", SVProgressHUD.SVProgressHUDMaskType.None);
                    return;
                }
                String certificateNumber = et_certificate_number.getText().toString().trim();
                if (TextUtils.isEmpty(certificateNumber)) {
                    SVProgressHUD.showErrorWithStatus(this, "证件号码不能为空", SVProgressHUD.SVProgressHUDMaskType.None);
                    return;
                }

                GroupOrder.Member member = new GroupOrder.Member();
                member.setName(name);
                member.setLastnamePinyin(lastName);
                member.setFirstnamePinyin(firstname);
                // The group check above guarantees some button is checked, so anything other than
                // rb_male being checked is stored as the second gender value.
                member.setGender(rb_male.isChecked() ? "男" : "女");
                // The date text is stored with dots turned into dashes, for example "1990.05.12"
                // becomes "1990-05-12".
                member.setBirthday(birthday.replace(".", "-"));
                member.setCertificateType(certificateType);
                member.setCertificateNo(certificateNumber);
                member.setFrequentContacts(cb_save.isChecked());
                this.memberList.add(member);

                // Example with bookingCount 3: the first save leaves 2 remaining and offers to
                // continue. The second save leaves 1, and resetting the form switches the label
                // back to the single-save text. The third save hits case 1 and finishes with three
                // members.
                switch (bookingCount) {
                    case 1:
                        //如果预订数量为1
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra("memberList", memberList);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        break;
                    // With a count of zero or below, the member is still added but no dialog is
                    // shown and the screen stays open.
                    default:
                        if (bookingCount >= 1) {
                            bookingCount--;
                            // The message shows the count after the decrement, which is the number
                            // of people still to be entered.
                            DialogUtils.showTvDialog(this, "提示", "亲，还需添加" + bookingCount + "位出行人的信息", "放弃", "保存", new DialogUtils.TvOnClickListener() {
                                @Override
                                public void btnOnClick(String tag, Dialog dialog) {
                                    switch (tag) {
                                        // Finishing early still returns RESULT_OK with the partial
                                        // list, so the caller may get fewer members than it asked
                                        // for.
                                        case "leftBtn":
                                            dialog.dismiss();
                                            Intent intent = new Intent();
                                            intent.putParcelableArrayListExtra("memberList", memberList);
                                            setResult(Activity.RESULT_OK, intent);
                                            finish();
                                            break;
                                        case "rightBtn":
                                            dialog.dismiss();
                                            // The form is cleared for the next person, but cb_save
                                            // is left untouched, so its state carries over to the
                                            // next entry.
                                            btn_save.setText(bookingCount == 1 ? "保存" : "保存并继续添加");
                                            et_name.setText("");
                                            et_firstname.setText("");
                                            et_lastname.setText("");
                                            rg_sex.clearCheck();
                                            tv_birthday.setText("");
                                            tv_certificate_type.setText("");
                                            et_certificate_number.setText("");
                                            et_name.setFocusable(true);
                                            break;
                                    }
                                }
                            });
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, or one that was cancelled, leaves the birthday text as it was.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            String date = data.getStringExtra("date");
            tv_birthday.setText(date);
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Shows the leave-or-stay dialog shared by the header back button and the system back key.
     */
    private void back() {
        DialogUtils.showTvDialog(this, "提示", "亲，请继续编辑并保存出行人信息", "放弃", "继续", new DialogUtils.TvOnClickListener() {
            @Override
            public void btnOnClick(String tag, Dialog dialog) {
                switch (tag) {
                    case "leftBtn":
                        // Members saved before leaving are still returned as a successful result;
                        // only an empty list produces RESULT_CANCELED.
                        if (memberList != null && memberList.size() > 0) {
                            Intent intent = new Intent();
                            intent.putParcelableArrayListExtra("memberList", memberList);
                            setResult(Activity.RESULT_OK, intent);
                        } else {
                            setResult(Activity.RESULT_CANCELED);
                        }
                        dialog.dismiss();
                        finish();
                        break;
                    case "rightBtn":
                        // Dismissing the dialog keeps the form and memberList exactly as they
                        // were.
                        dialog.dismiss();
                        break;
                }
            }
        });
    }
}
