/*
 * Shows a circle bean as a list whose first row is the partner and whose later rows are the
 * friends at position - 1. getItem and getView use the same mapping. Each row becomes either an
 * "add" tile or a member, through two helpers that set the picture and nickname; the caller of
 * each helper then sets the status line. On every bind the picture gets its row position as a tag
 * and the context as its click listener.
 */
package com.belvivo.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.MyCircleFriendBean;
import com.belvivo.data.MyCircleFriendListBean;
import com.belvivo.data.MyCirclePartnerBean;
import com.belvivo.util.ImageUtils;

/**
 * "My circle": row 0 is the partner, rows 1.. are the best friends (friend position - 1). An empty
 * slot shows an "add" tile instead. The context must implement OnClickListener: it handles taps on
 * the picture, whose tag is the row position as a String.
 */
public class MyCircleFriendListAdapter extends BaseAdapter {

    /**
     * The partner bean and the friend list are both read on every draw, so neither may be null.
     */
    private MyCircleFriendListBean circle;
    private Context context;
    private LayoutInflater mInflater;

    public MyCircleFriendListAdapter(Context context, MyCircleFriendListBean circle) {
        this.context = context;
        // The inflater comes from the application context, while the click listener is the context
        // passed in.
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        refreshAdapter(circle);
    }

    /**
     * Keeps the caller's bean by reference; the caller notifies.
     */
    public void refreshAdapter(MyCircleFriendListBean circle) {
        this.circle = circle;
    }

    @Override
    public int getCount() {
        // For example, 3 friends give 4 rows: the partner at 0 and the friends at 1 to 3.
        return 1 + circle.myCircleFriendBeanArrayList.size();
    }

    /**
     * A MyCirclePartnerBean for row 0, a MyCircleFriendBean for the other rows.
     */
    @Override
    public Object getItem(int position) {
        if (position == 0) {
            return circle.myCirclePartnerBean;
        }
        // Position 1 maps to friend index 0.
        return circle.myCircleFriendBeanArrayList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class HoldView {
        SimpleDraweeView img;
        TextView txt_nickname;
        TextView txt_status;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.my_circle_listitem, parent, false);
            holdView = new HoldView();
            holdView.img = (SimpleDraweeView) convertView.findViewById(R.id.img);
            holdView.txt_nickname = (TextView) convertView.findViewById(R.id.txt_nickname);
            holdView.txt_status = (TextView) convertView.findViewById(R.id.txt_status);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        // This is set again on each bind because a recycled picture may still carry another row's
        // position, for example "2" being replaced by "0".
        holdView.img.setTag("" + position);
        // The cast throws ClassCastException if the context does not implement OnClickListener.
        holdView.img.setOnClickListener((OnClickListener) context);

        if (position == 0) {
            MyCirclePartnerBean partner = circle.myCirclePartnerBean;
            // isAdd marks an empty partner slot.
            if (partner.isAdd) {
                showAddTile(holdView, R.string.my_circle_adapter_add_partner);
            } else {
                showMember(holdView, partner.paternerAvatar, partner.paternerNickName);
                // A confirmed partner shows how long they have been together, e.g. "1 day", "12
                // days"; any other status is a request still waiting for an answer.
                if (partner.requestStatus == 1) {
                    // days is a String: "1" gets the singular suffix and anything else, such as
                    // "12", gets the plural.
                    holdView.txt_status.setText(partner.days + TheLApp.getContext().getString(
                            "1".equals(partner.days) ? R.string.my_circle_activity_day_odd : R.string.my_circle_activity_day_even));
                } else {
                    holdView.txt_status.setText(TheLApp.getContext().getString(R.string.my_circle_adapter_waiting));
                }
            }
        } else {
            MyCircleFriendBean friend = circle.myCircleFriendBeanArrayList.get(position - 1);
            if (friend.isAdd) {
                showAddTile(holdView, R.string.my_circle_adapter_add_bff);
            } else {
                showMember(holdView, friend.avatar, friend.nickName);
                // requestStatus 1 shows the best friend label; any other value shows the waiting
                // label.
                holdView.txt_status.setText(TheLApp.getContext().getString(
                        friend.requestStatus == 1 ? R.string.my_circle_adapter_bff : R.string.my_circle_adapter_waiting));
            }
        }
        return convertView;
    }

    /**
     * The status line is cleared, so a recycled member row does not keep its old status under the
     * add tile.
     */
    private void showAddTile(HoldView holdView, int text) {
        holdView.img.setImageURI(Uri.parse("res:///" + R.drawable.btn_my_circle_add));
        holdView.txt_nickname.setText(TheLApp.getContext().getString(text));
        holdView.txt_status.setText("");
    }

    /**
     * This leaves the status line alone; each caller sets it right after.
     */
    private void showMember(HoldView holdView, String avatar, String nickName) {
        holdView.img.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(avatar,
                TheLConstants.AVATAR_SMALL_SIZE, TheLConstants.AVATAR_SMALL_SIZE)));
        holdView.txt_nickname.setText(nickName);
    }
}
