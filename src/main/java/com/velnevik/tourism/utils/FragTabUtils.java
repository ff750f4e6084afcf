/*
 * Switches fragments in one container to follow a RadioGroup. The i-th radio child belongs to the
 * i-th fragment and the i-th LinearLayout, so both lists must be at least as long as the group's
 * child count. The constructor sets the listener before checking the first button, so that check
 * calls onCheckedChanged and the first tab appears at once. A fragment is added the first time its
 * tab is checked; after that it is only shown or hidden.
 */
package com.velnevik.tourism.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

public class FragTabUtils implements RadioGroup.OnCheckedChangeListener 
{
	private List<Fragment> fragments;
	private List<LinearLayout> linearLayouts;
	private RadioGroup rgs;
	private FragmentManager fm;
	private int containerId;
	public FragTabUtils(List<Fragment> fragments, RadioGroup rgs, FragmentManager fm, int containerId, List<LinearLayout> linearLayouts)
	{
		this.fragments=fragments;
		this.rgs=rgs;
		this.fm=fm;
		this.containerId=containerId;
		this.linearLayouts=linearLayouts;
		rgs.setOnCheckedChangeListener(this);
		((RadioButton) rgs.getChildAt(0)).setChecked(true);
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		for(int i=0;i<group.getChildCount();i++)
		{
            Fragment fragment=fragments.get(i);
            RadioButton rb=(RadioButton) group.getChildAt(i);
            // Tabs are matched by view id, so every radio child needs its own id.
            if(checkedId==(group.getChildAt(i).getId()))
            {
            	if(!fragment.isAdded())
            	{
            		fm.beginTransaction().add(containerId, fragment).commit();
            	}
            	fm.beginTransaction().show(fragment).commit();
               linearLayouts.get(i).setVisibility(View.VISIBLE);
            }else
            {
            	fm.beginTransaction().hide(fragment).commit();
            	linearLayouts.get(i).setVisibility(View.INVISIBLE);
            }
		}
	}
}
