/*
 * Expandable list in which each Itinerary is a group and its description is that group's only
 * child. A group row shows "第N天" from getDay plus the day's title, and the child row renders the
 * description as HTML. Rows reuse convertView when given one, but child views are found by
 * findViewById on every bind.
 */
package com.velnevik.tourism.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.velnevik.tourism.R;
import com.velnevik.tourism.bean.GroupDetailsBean;

import java.util.List;

/**
 * 行程：每天一组，组标题为"第N天"和当天标题，展开后显示当天的安排（HTML）。
 */
public class JourneyAdapter extends BaseExpandableListAdapter {

    /**
     * Stored as given; the adapter never changes it.
     */
    private List<GroupDetailsBean.Itinerary> list;
    private Context context;

    public JourneyAdapter(List<GroupDetailsBean.Itinerary> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    /**
     * Each day has a single child: its plan.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public GroupDetailsBean.Itinerary getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getDescription();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, consistent with hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // childPosition is always 0, because each group has exactly one child.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with attachToRoot false, leaving it to the list to add the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_journey_group, parent, false);
        }
        GroupDetailsBean.Itinerary itinerary = getGroup(groupPosition);
        TextView tv_day = (TextView) convertView.findViewById(R.id.item_journey_day_tv);
        TextView tv_title = (TextView) convertView.findViewById(R.id.item_journey_title_tv);
        // The number comes from the bean's getDay, not from the position; for example getDay 3
        // gives "第3天".
        tv_day.setText("第" + itinerary.getDay() + "天");
        tv_title.setText(itinerary.getTitle());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_journey_child, parent, false);
        }
        TextView tv_description = (TextView) convertView.findViewById(R.id.item_journey_description_tv);
        String description = getChild(groupPosition, childPosition);
        // A null description shows empty text instead of being passed to Html.fromHtml.
        tv_description.setText(description == null ? "" : Html.fromHtml(description));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Plan rows are not selectable, so tapping one does nothing in the list.
        return false;
    }
}
