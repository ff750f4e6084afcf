/*
 * Generated view binding for the label settings screen. bind looks up each required view by its id
 * in the source and stores it in the activity's matching field, casting the edit text and the
 * recycler view to their types. It also attaches debounced click listeners that forward to the
 * activity's onClick or onSubmit. unbind clears the same fields so the activity no longer holds
 * the views.
 */
package com.velnevik.tourism.activity.mineprofile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velnevik.tourism.R;

public class PersonLableSetActivity$$ViewBinder<T extends PersonLableSetActivity> implements ButterKnife.ViewBinder<T> {
    public PersonLableSetActivity$$ViewBinder() {
    }

    /**
     * findRequiredView throws when an id is absent from the layout, and the quoted description
     * names the field and method in that error; the final target is captured by every listener.
     */
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view = (View)finder.findRequiredView(source, R.id.btn_back, "field \'back\' and method \'onClick\'");
        target.back = view;
        // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a
        // double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.btn_close, "field \'close\' and method \'onClick\'");
        target.close = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.edt_label, "field \'edtLabel\'");
        target.edtLabel = (EditText)finder.castView(view, R.id.edt_label, "field \'edtLabel\'");
        view = (View)finder.findRequiredView(source, R.id.btn_add_label, "field \'btnAddLabel\' and method \'onClick\'");
        target.btnAddLabel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.submitBtn, "field \'submitBtn\' and method \'onSubmit\'");
        target.submitBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onSubmit(v);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.labelRecyleView, "field \'labelRecyleView\'");
        target.labelRecyleView = (RecyclerView)finder.castView(view, R.id.labelRecyleView, "field \'labelRecyleView\'");
    }

    /**
     * Nulls exactly the six fields that bind set; the click listeners stay attached to the views
     * themselves.
     */
    public void unbind(T target) {
        target.back = null;
        target.close = null;
        target.edtLabel = null;
        target.btnAddLabel = null;
        target.submitBtn = null;
        target.labelRecyleView = null;
    }
}
