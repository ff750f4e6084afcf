/*
 * Binds eight views of the password-reset layout to the matching fields of a FindPWActivity and
 * clears them again. bind looks up each view by id in source through the finder, casts it to the
 * field's declared type and assigns it, with the quoted field name used in the finder's error
 * text. unbind nulls the same eight fields.
 */
package com.velnevik.tourism.activity.start;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnevik.tourism.R;

public class FindPWActivity$$ViewBinder<T extends FindPWActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Under ButterKnife's contract, findRequiredView throws when an id is absent from source, so a
   * layout without one of these ids makes bind fail instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.get_verification_tv, "field 'getVerifyTv'");
    target.getVerifyTv = finder.castView(view, R.id.get_verification_tv, "field 'getVerifyTv'");
    view = finder.findRequiredView(source, R.id.mobile_et, "field 'phoneEdt'");
    target.phoneEdt = finder.castView(view, R.id.mobile_et, "field 'phoneEdt'");
    view = finder.findRequiredView(source, R.id.verification_code_et, "field 'veryCodeEdt'");
    target.veryCodeEdt = finder.castView(view, R.id.verification_code_et, "field 'veryCodeEdt'");
    view = finder.findRequiredView(source, R.id.accept_to_sign_in_tv, "field 'submitButn'");
    // No cast is needed here because submitButn is declared as a plain View.
    target.submitButn = view;
    view = finder.findRequiredView(source, R.id.nation_name, "field 'nationNameTv'");
    target.nationNameTv = finder.castView(view, R.id.nation_name, "field 'nationNameTv'");
    view = finder.findRequiredView(source, R.id.regist_country_code_tv, "field 'nationCodeTv'");
    target.nationCodeTv = finder.castView(view, R.id.regist_country_code_tv, "field 'nationCodeTv'");
    view = finder.findRequiredView(source, R.id.edt_new_pwd, "field 'newPwd'");
    target.newPwd = finder.castView(view, R.id.edt_new_pwd, "field 'newPwd'");
    view = finder.findRequiredView(source, R.id.edt_new_pwd_confirm, "field 'newPwdConfirm'");
    target.newPwdConfirm = finder.castView(view, R.id.edt_new_pwd_confirm, "field 'newPwdConfirm'");
  }

  /**
   * Nulls every field that bind set, so the activity drops its references to these views.
   */
  @Override public void unbind(T target) {
    target.getVerifyTv = null;
    target.phoneEdt = null;
    target.veryCodeEdt = null;
    target.submitButn = null;
    target.nationNameTv = null;
    target.nationCodeTv = null;
    target.newPwd = null;
    target.newPwdConfirm = null;
  }
}
