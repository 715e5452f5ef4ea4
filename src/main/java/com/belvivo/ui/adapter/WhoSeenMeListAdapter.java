/*
 * Fills friend_listitem rows with WhoSeenMeBean entries: avatar, name, intro, online state, VIP
 * level, verification badge and role icon. freshAdapter stores the caller's list by reference, and
 * getCount, getItem and getView all read that list. Recycled rows are reused through the HoldView
 * tag, so every indicator is set again on each bind. The online icon's visibility is decided in
 * stages: it starts visible, then may be hidden by the hiding flag of a VIP user or by
 * verification, which runs later and overrides the earlier steps.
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
import com.belvivo.data.WhoSeenMeBean;
import com.belvivo.util.ImageUtils;

import java.util.ArrayList;

public class WhoSeenMeListAdapter extends BaseAdapter {
    /**
     * Reassigned rather than copied in freshAdapter; a null list makes getCount throw.
     */
    private ArrayList<WhoSeenMeBean> map_list = new ArrayList<WhoSeenMeBean>();
    private LayoutInflater mInflater;

    public WhoSeenMeListAdapter(ArrayList<WhoSeenMeBean> maplist) {
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        freshAdapter(maplist);
    }

    /**
     * Keeps the caller's list object, so a caller that adds items must still call
     * notifyDataSetChanged for the list view to re-read the count.
     */
    public void freshAdapter(ArrayList<WhoSeenMeBean> maplist) {
        map_list = maplist;
    }

    @Override
    public int getCount() {
        return map_list.size();
    }

    @Override
    public Object getItem(int position) {
        return map_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Holds the row's child views so that findViewById runs only when a row is first inflated, not
     * on every scroll.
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
            holdView.img_thumb = (android.widget.ImageView) convertView
                    .findViewById(R.id.img_thumb);
            holdView.img_online = (android.widget.ImageView) convertView
                    .findViewById(R.id.img_online);
            holdView.img_role = (android.widget.ImageView) convertView.findViewById(R.id.img_role);
            holdView.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holdView.txt_intro = (TextView) convertView.findViewById(R.id.txt_intro);
            holdView.img_vip = (SimpleDraweeView) convertView.findViewById(R.id.img_vip);
            holdView.img_indentify = (SimpleDraweeView) convertView.findViewById(R.id.img_indentify);

            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        final WhoSeenMeBean notfiySayHelloBean = map_list.get(position);

        // The avatar is set first, built by ImageUtils.buildNetPictureUrl with AVATAR_BIG_SIZE for
        // both width and height.
        holdView.img_thumb.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(notfiySayHelloBean.avatar, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));

        // online and offline
        holdView.img_online.setVisibility(View.VISIBLE);
        // Visibility was just reset to VISIBLE, since the row may be recycled from a hidden state.
        // A value of 1 or 2 picks one of two online icons; any other value, such as 0, shows the
        // offline icon.
        if (notfiySayHelloBean.online == 1) {
            holdView.img_online.setImageResource(R.drawable.icn_online);
        } else if (notfiySayHelloBean.online == 2) {
            holdView.img_online.setImageResource(R.drawable.icn_online_02);
        } else {
            holdView.img_online.setImageResource(R.drawable.icn_offline);
        }

        // vip images
        if (notfiySayHelloBean.level == 0) {
            holdView.img_vip.setVisibility(View.GONE);
        } else {
            holdView.img_vip.setVisibility(View.VISIBLE);
            switch (notfiySayHelloBean.level) {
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

            // Nested under the nonzero-level branch, so a hiding user at level 0 still shows the
            // online icon.
            if (notfiySayHelloBean.hiding != 0) {
                holdView.img_online.setVisibility(View.GONE);
            }
        }

        // A verifyType of 0 or below means no badge, and the distance field shows
        // getLoginTimeShow(). A positive type shows verifyIntro there and displays the badge.
        if (notfiySayHelloBean.verifyType <= 0) {
            holdView.img_indentify.setVisibility(View.GONE);
            holdView.txt_distance.setText(notfiySayHelloBean.getLoginTimeShow());
        } else {
            // Hides the online icon whatever the online and hiding checks above decided, so a
            // verified user never shows online state in this row.
            holdView.img_online.setVisibility(View.GONE);
            holdView.img_indentify.setVisibility(View.VISIBLE);
            holdView.txt_distance.setText(notfiySayHelloBean.verifyIntro);
            // Types 1 and 2 choose different badge images; a larger type leaves the badge visible
            // without setting an image.
            if (notfiySayHelloBean.verifyType == 1) {
                holdView.img_indentify.setImageURI(Uri.parse("res:///2130838574"));
            } else if (notfiySayHelloBean.verifyType == 2) {
                holdView.img_indentify.setImageURI(Uri.parse("res:///2130838572"));
            }
        }

        // role logos
        if (notfiySayHelloBean.roleName.equals("0")) {
            // roleName is compared as a string. "0" and any value not listed, such as "4", share
            // icn_role_unknow; a null roleName makes equals throw.
            holdView.img_role.setImageResource(R.drawable.icn_role_unknow);
        } else if (notfiySayHelloBean.roleName.equals("1")) {
            holdView.img_role.setImageResource(R.drawable.icn_role_t);
        } else if (notfiySayHelloBean.roleName.equals("2")) {
            holdView.img_role.setImageResource(R.drawable.icn_role_p);
        } else if (notfiySayHelloBean.roleName.equals("3")) {
            holdView.img_role.setImageResource(R.drawable.icn_role_h);
        } else if (notfiySayHelloBean.roleName.equals("5")) {
            holdView.img_role.setImageResource(R.drawable.icn_role_bi);
        } else {
            holdView.img_role.setImageResource(R.drawable.icn_role_unknow);
        }
        // The intro and nickname are set on every bind, replacing the text a recycled row still
        // shows.
        holdView.txt_intro.setText(notfiySayHelloBean.intro);
        holdView.txt_name.setText(notfiySayHelloBean.nickName);

        return convertView;
    }
}
