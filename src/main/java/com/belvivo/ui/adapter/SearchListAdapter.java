/*
 * Binds SearchBean users to rows with avatar, online, member, verification and role badges, name,
 * a status line, intro and follow button. The caller keeps the list and swaps it with
 * refreshAdapter. After a follow change it can redraw one visible row through updateSingleRow,
 * which rebinds that row in place through getView. Each follow button is tagged with its data
 * index and given the context as click listener, so the context must implement OnClickListener.
 * Badge visibility is set in a fixed order: the online icon is made visible first and may then be
 * hidden by the member or verification steps.
 */
package com.belvivo.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.SearchBean;
import com.belvivo.util.ImageUtils;

import java.util.ArrayList;

/**
 * Users found by a nickname search, or recommended users, each with a follow button. The context
 * must implement OnClickListener: it handles the follow button, whose tag is the row's index in
 * the data list (without headers).
 */
public class SearchListAdapter extends BaseAdapter {

    private ArrayList<SearchBean> userlist;
    /**
     * Cast to OnClickListener for every follow button; a context that is not one throws
     * ClassCastException in getView.
     */
    private Context context;
    private LayoutInflater mInflater;

    public SearchListAdapter(Context context, ArrayList<SearchBean> userlist) {
        this.context = context;
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        refreshAdapter(userlist);
    }

    /**
     * Keeps the caller's list by reference; the caller tells the shown list apart by comparing
     * getDataList() with its own lists.
     */
    public void refreshAdapter(ArrayList<SearchBean> userlist) {
        this.userlist = userlist;
    }

    public ArrayList<SearchBean> getDataList() {
        return userlist;
    }

    /**
     * Redraws only the row at position, if it is on screen. position counts the list's header
     * views, like the positions the ListView reports.
     */
    public void updateSingleRow(ListView listView, int position) {
        // Only rows currently laid out can be rebound; off-screen rows are bound normally when
        // they scroll in.
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        if (position >= first && position <= last) {
            // Child index is relative to the first visible row, while the data index drops the
            // header views; e.g. first visible 3, one header, position 5 gives child 2 and data
            // index 4.
            View row = listView.getChildAt(position - first);
            // The returned view is the same row, so rebinding it in place is enough and the result
            // is not used.
            getView(position - listView.getHeaderViewsCount(), row, listView);
        }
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

    /**
     * Caches the nine views of a row so findViewById runs only when a row is inflated.
     */
    class HoldView {
        SimpleDraweeView img_thumb;
        ImageView img_online;
        ImageView img_role;
        SimpleDraweeView img_vip;
        SimpleDraweeView img_indentify;
        TextView txt_name;
        TextView txt_distance;
        TextView txt_intro;
        ImageView img_follow;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.search_listitem, parent, false);
            holdView = new HoldView();
            holdView.img_thumb = (SimpleDraweeView) convertView.findViewById(R.id.img_thumb);
            holdView.img_online = (ImageView) convertView.findViewById(R.id.img_online);
            holdView.img_role = (ImageView) convertView.findViewById(R.id.img_role);
            holdView.img_vip = (SimpleDraweeView) convertView.findViewById(R.id.img_vip);
            holdView.img_indentify = (SimpleDraweeView) convertView.findViewById(R.id.img_indentify);
            holdView.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holdView.txt_distance = (TextView) convertView.findViewById(R.id.txt_distance);
            holdView.txt_intro = (TextView) convertView.findViewById(R.id.txt_intro);
            holdView.img_follow = (ImageView) convertView.findViewById(R.id.img_follow);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        SearchBean user = userlist.get(position);

        holdView.img_thumb.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(user.userAvatar,
                TheLConstants.AVATAR_SMALL_SIZE, TheLConstants.AVATAR_SMALL_SIZE)));

        // Made visible first on every bind, because a recycled row may have had it hidden by the
        // member or verification step.
        holdView.img_online.setVisibility(View.VISIBLE);
        if (user.online == 1) {
            holdView.img_online.setImageResource(R.drawable.icn_online);
        } else if (user.online == 2) {
            holdView.img_online.setImageResource(R.drawable.icn_online_02);
        } else {
            holdView.img_online.setImageResource(R.drawable.icn_offline);
        }

        // Level 0 means no membership and hides the member badge.
        if (user.level == 0) {
            holdView.img_vip.setVisibility(View.GONE);
        } else {
            holdView.img_vip.setVisibility(View.VISIBLE);
            // Levels 1 to 4 each load their own bundled badge image by resource URI.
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
            // Hiding only applies to members (level above 0).
            if (user.hiding != 0) {
                holdView.img_online.setVisibility(View.GONE);
            }
        }

        // Verified users show their verify intro instead of the distance line, and no online
        // icon.
        if (user.verifyType <= 0) {
            // Unverified users show the login-time text in the distance view.
            holdView.img_indentify.setVisibility(View.GONE);
            holdView.txt_distance.setText(user.getLoginTimeShow());
        } else {
            holdView.img_online.setVisibility(View.GONE);
            holdView.img_indentify.setVisibility(View.VISIBLE);
            holdView.txt_distance.setText(user.verifyIntro);
            // Only verifyType 1 and 2 have badge images here.
            if (user.verifyType == 1) {
                holdView.img_indentify.setImageURI(Uri.parse("res:///2130838574"));
            } else if (user.verifyType == 2) {
                holdView.img_indentify.setImageURI(Uri.parse("res:///2130838572"));
            }
        }

        // roleName holds a numeric code as a string; codes other than 1, 2, 3 and 5 show the
        // unknown-role icon.
        if ("1".equals(user.roleName)) {
            holdView.img_role.setImageResource(R.drawable.icn_role_t);
        } else if ("2".equals(user.roleName)) {
            holdView.img_role.setImageResource(R.drawable.icn_role_p);
        } else if ("3".equals(user.roleName)) {
            holdView.img_role.setImageResource(R.drawable.icn_role_h);
        } else if ("5".equals(user.roleName)) {
            holdView.img_role.setImageResource(R.drawable.icn_role_bi);
        } else {
            holdView.img_role.setImageResource(R.drawable.icn_role_unknow);
        }

        holdView.txt_name.setText(user.userName);
        // A recommended user shows why she is recommended instead of her intro.
        holdView.txt_intro.setText(TextUtils.isEmpty(user.recommendReason) ? user.userIntro : user.recommendReason);

        // Only FOLLOW_TYPE_FOLLOWED shows the followed image; any other value shows the follow
        // button.
        holdView.img_follow.setImageResource(user.isFollow == SearchBean.FOLLOW_TYPE_FOLLOWED ? R.drawable.btn_followed : R.drawable.btn_follow);
        // The tag is the data index, so the click handler reads userlist directly without
        // subtracting headers.
        holdView.img_follow.setTag(position);
        holdView.img_follow.setOnClickListener((OnClickListener) context);
        return convertView;
    }
}
