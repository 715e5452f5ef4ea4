/*
 * Lists users who reacted with a wink comment, showing each one's avatar, nickname and a small
 * emoji icon for the comment type. freshAdapter stores the caller's list by reference, and getView
 * reads it by position. Rows are recycled through an unkeyed HoldView tag, while a keyed tag on
 * the same row carries the user's id for code that later handles the row.
 */
package com.belvivo.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.WinkCommentBean;
import com.belvivo.util.ImageUtils;

import java.util.ArrayList;

public class WinkCommentsAdapter extends BaseAdapter {
	/**
	 * Replaced by reference in freshAdapter, so the initial empty list is discarded by the
	 * constructor.
	 */
	private ArrayList<WinkCommentBean> userWinkList = new ArrayList<WinkCommentBean>();	
	private LayoutInflater mInflater;

	public WinkCommentsAdapter(ArrayList<WinkCommentBean> maplist) {
		mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		freshAdapter(maplist);
	}
	
	public void freshAdapter(ArrayList<WinkCommentBean> maplist) {
		userWinkList=maplist;
	}

	@Override
	public int getCount() {
		return userWinkList.size();
	}

	@Override
	public Object getItem(int position) {
		return userWinkList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Caches the three child views so that findViewById runs only when a row is first inflated.
	 */
	class HoldView {
		SimpleDraweeView wink_comment_portrait;
		ImageView wink_comment_type;
		TextView wink_comment_nick_name;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		if (convertView == null) {
			
			convertView = mInflater.inflate(R.layout.wink_comments_item, parent, false);
              
			holdView = new HoldView();
			holdView.wink_comment_portrait = (SimpleDraweeView) convertView.findViewById(R.id.wink_comment_portrait);
			holdView.wink_comment_type = (android.widget.ImageView) convertView.findViewById(R.id.wink_comment_type);
			holdView.wink_comment_nick_name = (TextView) convertView.findViewById(R.id.wink_comment_nick_name);

			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		
		// The avatar URL is built with AVATAR_BIG_SIZE for both width and height.
		holdView.wink_comment_portrait.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(userWinkList.get(position).avatar, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));

		// winkCommentType is 1-based, so type 1 uses emojiImagsSmall[0]. A type of 0 or below sets
		// no icon on this bind, and a type above the array length throws
		// ArrayIndexOutOfBoundsException.
		if (userWinkList.get(position).winkCommentType > 0) {
			holdView.wink_comment_type.setImageResource(TheLConstants.emojiImagsSmall[userWinkList.get(position).winkCommentType-1]);

		}
			
		holdView.wink_comment_nick_name.setText(userWinkList.get(position).nickname);
		// The keyed setTag keeps the user id apart from the HoldView in the plain tag, so getTag()
		// still returns the holder when this row is recycled.
		convertView.setTag(R.id.userid_tag, userWinkList.get(position).userId);
		
		return convertView;
	}
	
}
