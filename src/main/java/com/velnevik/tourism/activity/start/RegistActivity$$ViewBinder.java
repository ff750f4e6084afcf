/*
 * Generated ButterKnife binder that looks up four views of RegistActivity by resource id, casts
 * each to its field type and stores it in the activity's package-visible field; unbind clears the
 * same four fields.
 */
package com.velnevik.tourism.activity.start;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnevik.tourism.R;

public class RegistActivity$$ViewBinder<T extends RegistActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout lacking any of these ids fails inside bind rather than
   * leaving a null field; the quoted text names the field in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.regist_btn, "field 'registButn'");
    target.registButn = finder.castView(view, R.id.regist_btn, "field 'registButn'");
    view = finder.findRequiredView(source, R.id.nation_name, "field 'nationNameTv'");
    target.nationNameTv = finder.castView(view, R.id.nation_name, "field 'nationNameTv'");
    view = finder.findRequiredView(source, R.id.regist_country_code_tv, "field 'nationCodeTv'");
    target.nationCodeTv = finder.castView(view, R.id.regist_country_code_tv, "field 'nationCodeTv'");
    view = finder.findRequiredView(source, R.id.get_verification_tv, "field 'getVerifyTv'");
    target.getVerifyTv = finder.castView(view, R.id.get_verification_tv, "field 'getVerifyTv'");
  }

  /**
   * Setting the fields to null drops the activity's references to its views.
   */
  @Override public void unbind(T target) {
    target.registButn = null;
    target.nationNameTv = null;
    target.nationCodeTv = null;
    target.getVerifyTv = null;
  }
}
