/*
 * Draws one NearUserBean per row, inflating a row only when none is recycled and keeping its child
 * views in a HoldView stored as the row's tag. Each bind sets the avatar, the online icon, the
 * member badge, the verification badge and intro, the role icon, then the name and sign. The
 * online icon is made visible before the verification check, so a verified user's row can hide it.
 * The list is shared with the caller through freshAdapter, and the caller notifies.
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
import com.belvivo.data.NearUserBean;
import com.belvivo.util.ImageUtils;

import java.util.ArrayList;

/**
 * Nearby users in list style: avatar, status badges, nickname, the distance line and the intro.
 */
public class NearUserListAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list right away with the caller's list.
     */
    private ArrayList<NearUserBean> userlist = new ArrayList<NearUserBean>();
    private LayoutInflater mInflater;

    public NearUserListAdapter(ArrayList<NearUserBean> userlist) {
        // The inflater comes from the application context returned by TheLApp.getContext().
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        freshAdapter(userlist);
    }

    /**
     * Keeps the caller's list by reference; the caller notifies.
     */
    public void freshAdapter(ArrayList<NearUserBean> userlist) {
        this.userlist = userlist;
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
        // The id is the position, so it is not stable when the list changes.
        return position;
    }

    class HoldView {
        SimpleDraweeView img_thumb;
        ImageView img_online;
        ImageView img_role;
        SimpleDraweeView img_vip;
        SimpleDraweeView img_indentify;
        TextView txt_name;
        TextView txt_distance;
        TextView txt_intro;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null) {
            // attachToRoot is false, so the ListView attaches the row and only the layout params
            // come from the parent.
            convertView = mInflater.inflate(R.layout.nearby_user_listitem, parent, false);
            holdView = new HoldView();
            holdView.img_thumb = (SimpleDraweeView) convertView.findViewById(R.id.img_thumb);
            holdView.img_online = (ImageView) convertView.findViewById(R.id.img_online);
            holdView.img_role = (ImageView) convertView.findViewById(R.id.img_role);
            holdView.img_vip = (SimpleDraweeView) convertView.findViewById(R.id.img_vip);
            holdView.img_indentify = (SimpleDraweeView) convertView.findViewById(R.id.img_indentify);
            holdView.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holdView.txt_distance = (TextView) convertView.findViewById(R.id.txt_distance);
            holdView.txt_intro = (TextView) convertView.findViewById(R.id.txt_intro);
            convertView.setTag(holdView);
        } else {
            // A recycled row still holds the previous user's state, so each view is set again
            // below.
            holdView = (HoldView) convertView.getTag();
        }

        NearUserBean user = userlist.get(position);

        // The avatar is requested at the small avatar size for both width and height.
        holdView.img_thumb.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(user.avatar,
                TheLConstants.AVATAR_SMALL_SIZE, TheLConstants.AVATAR_SMALL_SIZE)));

        holdView.img_online.setVisibility(View.VISIBLE);
        // Here online is an int: 1 and 2 pick the two online icons, and any other value shows the
        // offline icon.
        if (user.online == 1) {
            holdView.img_online.setImageResource(R.drawable.icn_online);
        } else if (user.online == 2) {
            holdView.img_online.setImageResource(R.drawable.icn_online_02);
        } else {
            holdView.img_online.setImageResource(R.drawable.icn_offline);
        }

        // Level 0 hides the member badge. Unlike the friend rows, a member's hiding flag is not
        // checked here.
        if (user.level == 0) {
            holdView.img_vip.setVisibility(View.GONE);
        } else {
            holdView.img_vip.setVisibility(View.VISIBLE);
            // Levels 1 to 4 each load one fixed resource through the badge's URI loader.
            switch (user.level) {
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
        }

        // Verified users show their verify intro instead of the distance line, and no online
        // icon.
        if (user.verifyType <= 0) {
            holdView.img_indentify.setVisibility(View.GONE);
            // Unverified users show the text from getLoginTimeShow on the distance line.
            holdView.txt_distance.setText(user.getLoginTimeShow());
        } else {
            // Verification hides the online icon even though it was made visible above.
            holdView.img_online.setVisibility(View.GONE);
            holdView.img_indentify.setVisibility(View.VISIBLE);
            holdView.txt_distance.setText(user.verifyIntro);
            // verifyType 1 and 2 each pick their own fixed badge resource.
            if (user.verifyType == 1) {
                holdView.img_indentify.setImageURI(Uri.parse("res:///2130838574"));
            } else if (user.verifyType == 2) {
                holdView.img_indentify.setImageURI(Uri.parse("res:///2130838572"));
            }
        }

        // love holds the role name ("roleName" in the JSON); "4", "" and unknown values show the
        // unknown icon.
        if ("1".equals(user.love)) {
            holdView.img_role.setImageResource(R.drawable.icn_role_t);
        } else if ("2".equals(user.love)) {
            holdView.img_role.setImageResource(R.drawable.icn_role_p);
        } else if ("3".equals(user.love)) {
            holdView.img_role.setImageResource(R.drawable.icn_role_h);
        } else if ("5".equals(user.love)) {
            holdView.img_role.setImageResource(R.drawable.icn_role_bi);
        } else {
            holdView.img_role.setImageResource(R.drawable.icn_role_unknow);
        }

        // username fills the name and sign fills the intro on every bind, so recycled rows get
        // fresh text.
        holdView.txt_name.setText(user.username);
        holdView.txt_intro.setText(user.sign);
        return convertView;
    }
}
