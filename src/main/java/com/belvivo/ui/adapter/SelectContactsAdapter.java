/*
 * Binds ContactBean entries to rows with avatar, nickname and, outside circle-request mode, a
 * selection box. The caller owns the list and may swap it, for all contacts or search matches,
 * through refreshAdapter. Selection state lives in each bean's isSelected, and getView only
 * reflects it. Each row is tagged with its bean so a click handler can toggle isSelected and then
 * notify.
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
import com.belvivo.data.ContactBean;
import com.belvivo.util.ImageUtils;

import java.util.ArrayList;

/**
 * Contacts to pick from. Each row carries its ContactBean under R.id.friend_bean_tag for the click
 * handler. In circle-request mode a tap picks the contact at once, so the rows show no selection
 * mark.
 */
public class SelectContactsAdapter extends BaseAdapter {

    private ArrayList<ContactBean> contacts;
    /**
     * Fixed at construction; decides whether the selection box is shown at all.
     */
    private boolean isCircleRequest;
    private LayoutInflater mInflater;

    public SelectContactsAdapter(ArrayList<ContactBean> contacts, boolean isCircleRequest) {
        this.isCircleRequest = isCircleRequest;
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Set after isCircleRequest and the inflater, so every field is ready before the first
        // getCount.
        refreshAdapter(contacts);
    }

    /**
     * Keeps the caller's list (all contacts or the search matches) by reference; the caller
     * notifies.
     */
    public void refreshAdapter(ArrayList<ContactBean> contacts) {
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class HoldView {
        SimpleDraweeView img_thumb;
        TextView txt_nickname;
        /**
         * Shows the bean's isSelected state; hidden in circle-request mode.
         */
        ImageView selection_box;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.select_contacts_listitem, parent, false);
            holdView = new HoldView();
            holdView.img_thumb = (SimpleDraweeView) convertView.findViewById(R.id.img_thumb);
            holdView.txt_nickname = (TextView) convertView.findViewById(R.id.txt_nickname);
            holdView.selection_box = (ImageView) convertView.findViewById(R.id.selection_box);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        ContactBean contact = contacts.get(position);
        holdView.img_thumb.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(contact.avatar,
                TheLConstants.AVATAR_SMALL_SIZE, TheLConstants.AVATAR_SMALL_SIZE)));
        holdView.txt_nickname.setText(contact.nickName);
        if (isCircleRequest) {
            // Both visibility states are set because recycled rows are reused across binds.
            holdView.selection_box.setVisibility(View.GONE);
        } else {
            holdView.selection_box.setVisibility(View.VISIBLE);
            holdView.selection_box.setImageResource(contact.isSelected ? R.drawable.icn_selected : R.drawable.icn_selection);
        }
        // Keyed tag, so it does not replace the HoldView stored as the plain tag.
        convertView.setTag(R.id.friend_bean_tag, contact);
        return convertView;
    }
}
