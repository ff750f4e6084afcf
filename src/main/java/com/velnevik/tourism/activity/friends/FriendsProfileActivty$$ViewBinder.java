/*
 * ButterKnife binder for the friend profile screen: bind looks up each of the seven annotated
 * views in source through finder and writes it into the matching field of target, and unbind sets
 * those same fields back to null. The fields must stay non-private and in the same package for
 * these direct assignments to compile.
 */
package com.velnevik.tourism.activity.friends;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnevik.tourism.R;

public class FriendsProfileActivty$$ViewBinder<T extends FriendsProfileActivty> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when the id is absent from
        // source, so every one of these bindings is mandatory.
        view = finder.findRequiredView(source, R.id.header_back_layout, "field 'backView'");
        target.backView = view;
        view = finder.findRequiredView(source, R.id.user_follow_view, "field 'followView'");
        target.followView = view;
        view = finder.findRequiredView(source, R.id.user_follow_tv, "field 'followTv'");
        // castView narrows the plain View to the TextView type the field declares, reporting the
        // same id and description if the types do not match.
        target.followTv = finder.castView(view, R.id.user_follow_tv, "field 'followTv'");
        view = finder.findRequiredView(source, R.id.header_title_tv, "field 'title'");
        target.title = finder.castView(view, R.id.header_title_tv, "field 'title'");
        view = finder.findRequiredView(source, R.id.user_chat_view, "field 'chatView'");
        target.chatView = view;
        view = finder.findRequiredView(source, R.id.user_chat_tv, "field 'chatTv'");
        target.chatTv = finder.castView(view, R.id.user_chat_tv, "field 'chatTv'");
        view = finder.findRequiredView(source, R.id.friend_bottom_btn_view, "field 'bottomView'");
        target.bottomView = view;
    }

    @Override
    public void unbind(T target) {
        target.backView = null;
        target.followView = null;
        target.followTv = null;
        target.title = null;
        target.chatView = null;
        target.chatTv = null;
        target.bottomView = null;
    }
}
