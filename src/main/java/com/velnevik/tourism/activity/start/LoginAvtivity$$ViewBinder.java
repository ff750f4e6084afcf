/*
 * Binds LoginAvtivity's views after layout inflation. bind looks up the two required views by
 * resource id and stores them in the target's fields. It then wires the three third-party login
 * buttons to the target's onClick through debouncing listeners. unbind clears only the two stored
 * field references, so the click listeners stay attached to their views.
 */
package com.velnevik.tourism.activity.start;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velnevik.tourism.R;

public class LoginAvtivity$$ViewBinder<T extends LoginAvtivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source, and the quoted description names
    // the field or method in that error.
    view = finder.findRequiredView(source, R.id.activity_login_phone_edit_view, "field 'phoneEdtView'");
    target.phoneEdtView = view;
    view = finder.findRequiredView(source, R.id.activity_login_pwd_edit_view, "field 'pwdEdtView'");
    target.pwdEdtView = view;
    view = finder.findRequiredView(source, R.id.login_by_sina, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_by_qq, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_by_wechat, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.phoneEdtView = null;
    target.pwdEdtView = null;
  }
}
