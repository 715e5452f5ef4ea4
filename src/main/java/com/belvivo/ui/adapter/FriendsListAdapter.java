/*
 * Draws one row per FriendsBean from the caller's list, inflating a row only when none is recycled
 * and keeping its child views in a HoldView stored as the row's tag. getView fills the row in a
 * fixed order: online icon, member badge, verification badge, role icon, then name, intro and
 * avatar. The online icon is made visible first, so the later member and verification checks can
 * hide it for this row only. Row count and items are read live from the shared list, so the caller
 * changes it and then notifies.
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
import com.belvivo.data.FriendsBean;
import com.belvivo.util.ImageUtils;

import java.util.ArrayList;

/**
 * Friends found by a search among my friends, drawn with the shared friend row layout.
 */
public class FriendsListAdapter extends BaseAdapter {

    /**
     * Shared with the caller, not copied: getCount and getItem read it on every call, so added
     * pages appear after a notify.
     */
    private ArrayList<FriendsBean> friendslist;
    private LayoutInflater mInflater;

    /**
     * The list is kept by reference: the caller adds later pages to it and only notifies.
     */
    public FriendsListAdapter(ArrayList<FriendsBean> friendslist) {
        this.friendslist = friendslist;
        // The inflater comes from the application context returned by TheLApp.getContext(), not
        // from the screen that holds the list.
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The id is just the position, so it does not follow an item when the list is reordered or
        // grows at the front.
        return position;
    }

    /**
     * Filled once per inflated row, so a recycled row skips the findViewById lookups.
     */
    class HoldView {
        TextView txt_distance;
        ImageView img_online;
        ImageView img_thumb;
        TextView txt_name;
        TextView txt_intro;
        ImageView img_role;
        SimpleDraweeView img_vip;
        SimpleDraweeView img_indentify;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null) {
            // attachToRoot is false because the ListView attaches the returned row itself; the
            // parent is passed only for layout params.
            convertView = mInflater.inflate(R.layout.friend_listitem, parent, false);
            holdView = new HoldView();
            holdView.txt_distance = (TextView) convertView.findViewById(R.id.txt_distance);
            holdView.img_thumb = (ImageView) convertView.findViewById(R.id.img_thumb);
            holdView.img_online = (ImageView) convertView.findViewById(R.id.img_online);
            holdView.img_role = (ImageView) convertView.findViewById(R.id.img_role);
            holdView.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holdView.txt_intro = (TextView) convertView.findViewById(R.id.txt_intro);
            holdView.img_vip = (SimpleDraweeView) convertView.findViewById(R.id.img_vip);
            holdView.img_indentify = (SimpleDraweeView) convertView.findViewById(R.id.img_indentify);
            convertView.setTag(holdView);
        } else {
            // A recycled row still shows the previous friend, so every view below has to be set
            // again on each path.
            holdView = (HoldView) convertView.getTag();
        }

        FriendsBean friendsBean = friendslist.get(position);

        // online is a string here: "1" and "2" pick the two online icons, anything else is
        // offline.
        holdView.img_online.setVisibility(View.VISIBLE);
        // The icon was made visible just above, so it stays shown unless the member or
        // verification checks hide it.
        if ("1".equals(friendsBean.online)) {
            holdView.img_online.setImageResource(R.drawable.icn_online);
        } else if ("2".equals(friendsBean.online)) {
            holdView.img_online.setImageResource(R.drawable.icn_online_02);
        } else {
            holdView.img_online.setImageResource(R.drawable.icn_offline);
        }

        // Level 0 hides the member badge. Levels 1 to 4 each load one fixed resource through the
        // badge's URI loader.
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
            // Hiding only applies to members (level above 0).
            if (friendsBean.hiding != 0) {
                // For example, a level 2 member with hiding 1 shows the badge but no online icon,
                // whatever the online value.
                holdView.img_online.setVisibility(View.GONE);
            }
        }

        // Verified users show their verify intro instead of the distance line, and no online
        // icon.
        if (friendsBean.verifyType <= 0) {
            holdView.img_indentify.setVisibility(View.GONE);
            holdView.txt_distance.setText(friendsBean.getLoginTimeShow());
        } else {
            // This hides the online icon even when the member check above left it visible.
            holdView.img_online.setVisibility(View.GONE);
            holdView.img_indentify.setVisibility(View.VISIBLE);
            holdView.txt_distance.setText(friendsBean.verifyIntro);
            // verifyType 1 and 2 each pick their own fixed badge resource.
            if (friendsBean.verifyType == 1) {
                holdView.img_indentify.setImageURI(Uri.parse("res:///2130838574"));
            } else if (friendsBean.verifyType == 2) {
                holdView.img_indentify.setImageURI(Uri.parse("res:///2130838572"));
            }
        }

        // roleName may be "" when the server left it out; that and "4" show the unknown icon.
        if ("1".equals(friendsBean.roleName)) {
            holdView.img_role.setImageResource(R.drawable.icn_role_t);
        } else if ("2".equals(friendsBean.roleName)) {
            holdView.img_role.setImageResource(R.drawable.icn_role_p);
        } else if ("3".equals(friendsBean.roleName)) {
            holdView.img_role.setImageResource(R.drawable.icn_role_h);
        } else if ("5".equals(friendsBean.roleName)) {
            holdView.img_role.setImageResource(R.drawable.icn_role_bi);
        } else {
            holdView.img_role.setImageResource(R.drawable.icn_role_unknow);
        }
        // Name, intro and avatar are set on every path, so a recycled row never keeps the old text
        // or picture.
        holdView.txt_name.setText(friendsBean.nickName);
        holdView.txt_intro.setText(friendsBean.intro);
        // The avatar URL is built at the small avatar size for both width and height.
        holdView.img_thumb.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(friendsBean.avatar, TheLConstants.AVATAR_SMALL_SIZE, TheLConstants.AVATAR_SMALL_SIZE)));
        return convertView;
    }
}
