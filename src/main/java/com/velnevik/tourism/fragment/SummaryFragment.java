/*
 * Shows a group tour summary. Fields from the GroupItemBean in the fragment arguments are filled
 * at once in onCreateView. Each onResume then asks GroupTool for full details, using the saved
 * login token and the tour id. The response fills in the member count, an author row and the
 * introduction sections. The response sets the members list and groupDetails, which onClick later
 * reads. The author avatar and link get their click listener only inside the response handler, so
 * those two onClick cases run only after groupDetails is set.
 */
package com.velnevik.tourism.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velnevik.tourism.R;
import com.velnevik.tourism.activity.expert.MemberActivity;
import com.velnevik.tourism.activity.friends.FriendsProfileActivty;
import com.velnevik.tourism.base.BaseApplication;
import com.velnevik.tourism.base.BaseFragment;
import com.velnevik.tourism.base.BaseWebActivity;
import com.velnevik.tourism.bean.GroupDetailsBean;
import com.velnevik.tourism.bean.GroupItemBean;
import com.velnevik.tourism.module.network.GroupTool;
import com.velnevik.tourism.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SummaryFragment extends BaseFragment implements View.OnClickListener {

	private TextView tv_introduction;
	private TextView tv_introduction_des;
	private LinearLayout layout_feature;
	private LinearLayout layout_introduction;
	private LinearLayout layout_member;

	private TextView tv_refund_rule;
	private TextView tv_transportation;
	private TextView tv_confirming_hour;
	private TextView tv_available_request;
	private TextView tv_duration;
	private TextView tv_language;
	private TextView tv_title;
	private TextView tv_subtitle;
	private GroupItemBean itemBean;
	private String mToken;
	private GroupDetailsBean groupDetails;
	/**
	 * Starts empty, so the count shows 0 and MemberActivity gets an empty list until a details
	 * response replaces it.
	 */
	private ArrayList<GroupDetailsBean.Member> members = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_group_summary, container, false);
		// The token comes from the "loginMessage" preferences and is the empty string when none is
		// stored; it is passed to the request unchanged.
		mToken = getActivity().getSharedPreferences("loginMessage", Activity.MODE_PRIVATE).getString("UserToken", "");
		layout_member = (LinearLayout) view.findViewById(R.id.layout_member);
		layout_member.setOnClickListener(this);

		layout_introduction = (LinearLayout) view.findViewById(R.id.layout_introduction);
		tv_introduction = (TextView) view.findViewById(R.id.tv_introduction);
		tv_introduction_des = (TextView) view.findViewById(R.id.tv_introduction_des);


		tv_refund_rule = (TextView) view.findViewById(R.id.tv_refund_rule);
		tv_confirming_hour = (TextView) view.findViewById(R.id.tv_confirming_hour);
		tv_transportation = (TextView) view.findViewById(R.id.tv_transportation);
		tv_available_request = (TextView) view.findViewById(R.id.tv_available_request);
		tv_language = (TextView) view.findViewById(R.id.tv_language);
		tv_duration = (TextView) view.findViewById(R.id.tv_duration);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_subtitle = (TextView) view.findViewById(R.id.tv_subtitle);
		Bundle bundle = getArguments();
		if (null != bundle) {
			// itemBean stays null when there are no arguments or no "groupItemBean" entry; then
			// the header fields keep their layout text and getDetails returns at once.
			itemBean = (GroupItemBean) bundle.getSerializable("groupItemBean");
		}

		if (null != itemBean) {
			tv_title.setText(itemBean.getGroupTour().getTitle());
			tv_subtitle.setText(itemBean.getGroupTour().getSubtitle());
			tv_duration.setText(itemBean.getGroupTour().getDuration() + "天");
			tv_language.setText(itemBean.getGroupTour().getLanguage());
			// members is still empty here, so a tour needing 10 units shows "团员(0/10)" until the
			// details arrive.
			tv_available_request.setText("团员(" + members.size() + "/" + itemBean.getGroupTour().getRequiredUnit() + ")");
			tv_transportation.setText(itemBean.getGroupTour().getTransportation());
			tv_confirming_hour.setText(itemBean.getGroupTour().getConfirmingHour() + "小时");
			tv_refund_rule.setText(itemBean.getGroupTour().getRefundRule());
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to the screen refetches; the handler clears
		// layout_introduction before adding rows, so repeated resumes don't stack rows.
		getDetails();
	}

	/**
	 * 请求团详情数据
	 */
	private void getDetails() {
		if (null == itemBean) return;
		long id = 0;
		try {
			// An exception while reading the id, for example from a null tour, stops here with no
			// request sent.
			id = itemBean.getGroupTour().getId();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		GroupTool.getInstance().getGroupDetail(getActivity(), mToken, id + "", new GroupTool.GroupRequestListener() {
			@Override
			public void getResponse(String requestType, String response) {
				// Only "taskSuccessful" with a non-empty body updates the screen; any other
				// request type leaves the views as they are.
				if ("taskSuccessful".equals(requestType)) {
					if (!TextUtils.isEmpty(response)) {
						groupDetails = JSONObject
								.parseObject(response, GroupDetailsBean.class);
						List<GroupDetailsBean.Introduction> introductions = groupDetails.getIntroduction();
						// The cast needs the parser to have produced an ArrayList; the field is
						// replaced so later clicks pass the latest members.
						members = (ArrayList<GroupDetailsBean.Member>) groupDetails.getMember();
						tv_available_request.setText("团员(" + members.size() + "/" + itemBean.getGroupTour().getRequiredUnit() + ")");

						// Any exception while building the author row, such as a missing author,
						// is swallowed, and the introduction rendering below still runs.
						try {
							layout_introduction.removeAllViews();
							GroupDetailsBean.Author author = groupDetails.getAuthor();
							View view = View.inflate(mActivity, R.layout.layout_group_author, null);
							TextView tv_author = (TextView) view.findViewById(R.id.tv_author);
							ImageView iv_header = (ImageView) view.findViewById(R.id.iv_header);
							iv_header.setOnClickListener(SummaryFragment.this);
							TextView tv_author_description = (TextView) view.findViewById(R.id.tv_author_description);
							tv_author_description.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
							tv_author_description.setOnClickListener(SummaryFragment.this);
							String startDatePromotion = groupDetails.getGroupTour().getStartDatePromotion();
							// The link is shown only for http or https values; INVISIBLE keeps its
							// space in the layout.
							if (startDatePromotion.startsWith("http://") || startDatePromotion.startsWith("https://")) {
								tv_author_description.setVisibility(View.VISIBLE);
							} else {
								tv_author_description.setVisibility(View.INVISIBLE);
							}
							tv_author.setText(author.getNickname());
							ImageLoader.getInstance().displayImage(author.getAvatarUrl(), iv_header, ImageLoaderUtils.getHeadOptions());
							layout_introduction.addView(view);
						} catch (Exception e) {
						}
						// An empty introduction list ends here, and tv_introduction keeps its
						// layout text.
						if (introductions.size() < 1) {
							return;
						}
						try {
							for (int i = 0; i < introductions.size(); i++) {
								// The first entry fills the fixed views, and each later entry gets
								// its own inflated row; with 3 introductions, entry 0 goes to
								// tv_introduction and 2 rows are added.
								if (i == 0) {
									tv_introduction.setText(Html.fromHtml(groupDetails.getIntroduction().get(0).getTitle()));
									tv_introduction_des.setText(Html.fromHtml(groupDetails.getIntroduction().get(0).getDescription()));
								} else {
									View view = View.inflate(BaseApplication.getContext(), R.layout.layout_group_details, null);
									TextView tv_introduction_title = (TextView) view.findViewById(R.id.tv_introduction_title);
									TextView tv_introduction_description = (TextView) view.findViewById(R.id.tv_introduction_description);
									tv_introduction_title.setText(Html.fromHtml(introductions
											.get(i).getTitle()));
									tv_introduction_description.setText(Html.fromHtml(introductions
											.get(i).getDescription()));
									// Appended, so the rows follow the author row, when it was
									// added, in list order.
									layout_introduction.addView(view);
								}
							}
						} catch (Exception e) {
							// An exception ends the loop early, and rows already added stay on
							// screen.
							e.printStackTrace();
						}
					}

				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.layout_member:

				intent = new Intent(mActivity, MemberActivity.class);
				// putParcelableArrayListExtra requires Member to be Parcelable; before any
				// response this sends the initial empty list.
				intent.putParcelableArrayListExtra("members", members);
				startActivity(intent);
				break;
			case R.id.iv_header:
				// The numeric author user id is sent as a string.
				FriendsProfileActivty.startActivity(mActivity,groupDetails.getAuthor().getUserId()+"");
				break;
			case R.id.tv_author_description:
				// Opens the same start-date promotion value that made this link visible above.
				BaseWebActivity.showWebView(mActivity, "查看", groupDetails.getGroupTour().getStartDatePromotion());
				break;
		}
	}
}
