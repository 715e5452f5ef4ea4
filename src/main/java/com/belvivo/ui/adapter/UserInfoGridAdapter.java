/*
 * Lays out a user's photos in a three-column grid of square cells, whose size is computed once
 * from the screen width. Each cell shows either the photo or a private placeholder panel,
 * depending on the isBlack and isPrivate flags of the UserInfoPicBean at that position.
 * freshAdapter stores the caller's list by reference, so the caller's changes appear after
 * notifyDataSetChanged.
 */
package com.belvivo.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvivo.AppInit;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.data.UserInfoPicBean;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.Utils;

import java.util.ArrayList;

public class UserInfoGridAdapter extends BaseAdapter {

	private ArrayList<UserInfoPicBean> userlist = new ArrayList<UserInfoPicBean>();
	private LayoutInflater mInflater;

    /**
     * Set once in the constructor; every cell and every requested image URL uses this same square
     * size.
     */
    private int photoWidth, photoHeight;
    
	public UserInfoGridAdapter(ArrayList<UserInfoPicBean> act_list) {
		mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		freshAdapter(act_list);

        int screenWidth = AppInit.displayMetrics.widthPixels;
        // Four 11.5dp gaps (46dp in total) are subtracted from the screen width and the rest is
        // split three ways. If dip2px gives 138px for 46dp, a 1080px screen yields (1080 - 138) /
        // 3 = 314px per cell.
        photoWidth = (screenWidth - Utils.dip2px(TheLApp.getContext(), 11.5f * 4)) / 3;
        photoHeight = photoWidth;
	}

	public void freshAdapter(ArrayList<UserInfoPicBean> act_list) {
		this.userlist = act_list;
	}

	@Override
	public int getCount() {
		return userlist.size();
	}

	@Override
	public Object getItem(int position) {
		return userlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class HolderView {
		public ImageView img_thumb;
		public LinearLayout lin_private;
		public RelativeLayout rel_image;
		public ImageView img_key;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HolderView holdView = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.userinfo_listitem, parent, false);

			holdView = new HolderView();
			convertView.setTag(holdView);
			holdView.img_thumb = (ImageView) convertView.findViewById(R.id.img_thumb);
			holdView.img_key = (ImageView) convertView.findViewById(R.id.img_key);
			holdView.lin_private = (LinearLayout) convertView.findViewById(R.id.lin_private);
			holdView.rel_image = (RelativeLayout) convertView.findViewById(R.id.rel_image);

            // The size is applied only when a cell is first inflated; recycled cells keep these
            // params, and since the size never changes they stay correct.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(photoWidth, photoHeight);

            holdView.rel_image.setLayoutParams(lp);
            holdView.lin_private.setLayoutParams(lp);
            
		} else {
			holdView = (HolderView) convertView.getTag();
		}

		// When isBlack is 1, only photos marked isPrivate 1 are shown, together with the key icon;
		// other photos are replaced by the lin_private panel.
		if (userlist.get(position).isBlack == 1) {// 用户被屏蔽

			if (userlist.get(position).isPrivate == 1) {
                holdView.img_thumb.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(userlist.get(position).picUrl, photoWidth, photoHeight)));
				holdView.lin_private.setVisibility(View.GONE);
				holdView.rel_image.setVisibility(View.VISIBLE);
				holdView.img_key.setVisibility(View.VISIBLE);
			} else {
				holdView.lin_private.setVisibility(View.VISIBLE);
				holdView.rel_image.setVisibility(View.GONE);
			}
		} else { // 用户没有屏蔽
            // img_key is hidden here, since a recycled cell may have shown the key.
            holdView.img_key.setVisibility(View.GONE);
            // The image is requested at the cell's own pixel size, so the downloaded picture
            // matches the square it fills.
            holdView.img_thumb.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(userlist.get(position).picUrl, photoWidth, photoHeight)));
			holdView.lin_private.setVisibility(View.GONE);
			holdView.rel_image.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

}
