/*
 * Renders TopicFollowerBean entries into friend_listitem rows showing avatar, name, intro, online
 * state, VIP level, verification badge and role icon. freshAdapter copies the entries into the
 * adapter's own list, so later changes to the caller's list stay unseen until it runs again.
 * getView reuses recycled rows through the HoldView tag and sets each indicator again on every
 * bind, because a recycled row still shows its previous user. The online icon's visibility is
 * decided in stages: it is made visible first, then may be hidden by the hiding flag of a VIP user
 * or by verification.
 */
package com.belvivo.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.TopicFollowerBean;
import com.belvivo.util.ImageUtils;

import java.util.ArrayList;

public class TopicFollowersListAdapter extends BaseAdapter {

	/**
	 * Owned by the adapter: it is cleared and refilled but never reassigned, so its reference
	 * stays the same for the adapter's lifetime.
	 */
	private ArrayList<TopicFollowerBean> friendslist = new ArrayList<TopicFollowerBean>();
	private LayoutInflater mInflater;

	public TopicFollowersListAdapter(ArrayList<TopicFollowerBean> maplist) {
		mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		freshAdapter(maplist);
	}

	/**
	 * Clearing first means calling this twice with the same entries does not duplicate rows; a
	 * null argument makes addAll throw after the list has already been emptied.
	 */
	public void freshAdapter(ArrayList<TopicFollowerBean> maplist) {
		this.friendslist.clear();
		this.friendslist.addAll(maplist);
	}

	@Override
	public int getCount() {
		return friendslist.size();
	}

	@Override
	public Object getItem(int position) {
		return friendslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the row's child views so that findViewById runs only when a row is first inflated.
	 */
	class HoldView {
		TextView txt_distance;
		android.widget.ImageView img_online;
		android.widget.ImageView img_thumb;
		TextView txt_name;
		TextView txt_intro;
		android.widget.ImageView img_role;
		SimpleDraweeView img_vip;
		SimpleDraweeView img_indentify;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HoldView holdView = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.friend_listitem, parent, false);
			holdView = new HoldView();
			holdView.txt_distance = (TextView) convertView.findViewById(R.id.txt_distance);
			holdView.img_thumb = (android.widget.ImageView) convertView.findViewById(R.id.img_thumb);
			holdView.img_online = (android.widget.ImageView) convertView.findViewById(R.id.img_online);
			holdView.img_role = (android.widget.ImageView) convertView.findViewById(R.id.img_role);
			holdView.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holdView.txt_intro = (TextView) convertView.findViewById(R.id.txt_intro);
			holdView.img_vip = (SimpleDraweeView) convertView.findViewById(R.id.img_vip);
			holdView.img_indentify = (SimpleDraweeView) convertView.findViewById(R.id.img_indentify);

			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		final TopicFollowerBean friendsBean = friendslist.get(position);

		// online and offline
		holdView.img_online.setVisibility(View.VISIBLE);
		// The icon was just made VISIBLE so that a recycled row hidden by a previous user shows it
		// again. Online values 1 and 2 pick two different online icons; any other value, such as
		// 0, shows the offline icon.
		if (friendsBean.online == 1) {
			holdView.img_online.setImageResource(R.drawable.icn_online);
		} else if (friendsBean.online == 2) {
			holdView.img_online.setImageResource(R.drawable.icn_online_02);
		} else {
			holdView.img_online.setImageResource(R.drawable.icn_offline);
		}

		// vip images
		if (friendsBean.level == 0) {
			holdView.img_vip.setVisibility(View.GONE);
		} else {
			holdView.img_vip.setVisibility(View.VISIBLE);
			switch (friendsBean.level) {
				case 1:
					holdView.img_vip.setImageURI(Uri.parse("res:///2130838575"));
					break;
				case 2:
					holdView.img_vip.setImageURI(Uri.parse("res:///2130838576"));
					break;
				case 3:
					holdView.img_vip.setImageURI(Uri.parse("res:///2130838577"));
					break;
				case 4:
					holdView.img_vip.setImageURI(Uri.parse("res:///2130838578"));
					break;
			}

			// The hiding flag is checked only inside the nonzero-level branch, so it hides the
			// online icon for VIP users only and is ignored when level is 0.
			if (friendsBean.hiding != 0) {
				holdView.img_online.setVisibility(View.GONE);
			}
		}

		// When verifyType is 0 or negative, there is no badge and the distance field shows
		// getLoginTimeShow(). A positive type shows verifyIntro there, displays the badge and
		// hides the online icon, overriding the earlier steps.
		if (friendsBean.verifyType <= 0) {
			holdView.img_indentify.setVisibility(View.GONE);
			holdView.txt_distance.setText(friendsBean.getLoginTimeShow());
		} else {

			holdView.img_online.setVisibility(View.GONE);
			holdView.img_indentify.setVisibility(View.VISIBLE);
			holdView.txt_distance.setText(friendsBean.verifyIntro);

			// Types 1 and 2 choose different badge images; a larger type shows the badge view
			// without setting an image on this bind.
			if (friendsBean.verifyType == 1) {
				holdView.img_indentify.setImageURI(Uri.parse("res:///2130838574"));
			} else if (friendsBean.verifyType == 2) {
				holdView.img_indentify.setImageURI(Uri.parse("res:///2130838572"));
			}
		}

		// role logos
		if (friendsBean.roleName.equals("0")) {
			// roleName is matched as a string. "0" and any unmatched value, such as "4", both give
			// icn_role_unknow; a null roleName makes equals throw.
			holdView.img_role.setImageResource(R.drawable.icn_role_unknow);
		} else if (friendsBean.roleName.equals("1")) {
			holdView.img_role.setImageResource(R.drawable.icn_role_t);
		} else if (friendsBean.roleName.equals("2")) {
			holdView.img_role.setImageResource(R.drawable.icn_role_p);
		} else if (friendsBean.roleName.equals("3")) {
			holdView.img_role.setImageResource(R.drawable.icn_role_h);
		} else if (friendsBean.roleName.equals("5")) {
			holdView.img_role.setImageResource(R.drawable.icn_role_bi);
		} else {
			holdView.img_role.setImageResource(R.drawable.icn_role_unknow);
		}
		holdView.txt_name.setText(friendsBean.nickName);
		holdView.txt_intro.setText(friendsBean.intro);
		// The avatar URL is built by ImageUtils.buildNetPictureUrl with AVATAR_BIG_SIZE for both
		// width and height.
		holdView.img_thumb.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(friendsBean.avatar, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));

		return convertView;
	}
}
