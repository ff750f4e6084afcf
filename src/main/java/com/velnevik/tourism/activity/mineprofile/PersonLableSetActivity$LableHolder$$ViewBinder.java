/*
 * Generated binding for one label grid cell: bind finds the required item_chbox view in the item
 * view and stores it, cast to CheckBox, in the holder's checkBox field, and unbind clears that
 * field.
 */
package com.velnevik.tourism.activity.mineprofile;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;

import com.velnevik.tourism.R;

public class PersonLableSetActivity$LableHolder$$ViewBinder<T extends PersonLableSetActivity.LableHolder> implements ButterKnife.ViewBinder<T> {
    public PersonLableSetActivity$LableHolder$$ViewBinder() {
    }

    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view = (View)finder.findRequiredView(source, R.id.item_chbox, "field \'checkBox\'");
        target.checkBox = (CheckBox)finder.castView(view, R.id.item_chbox, "field \'checkBox\'");
    }

    public void unbind(T target) {
        target.checkBox = null;
    }
}
