/*
 * Shows NearUserBean entries as cells of a two-column grid. The constructor works out one column's
 * pixel width once. getView then sizes each picture to that width, derives its height from the
 * user's image proportions, and asks ImageUtils for a picture URL at exactly that size. The
 * isWorld flag is set only in the constructor; it picks the cell layout and decides whether the
 * distance view is looked up and filled, so both places must test it the same way. The list is
 * shared with the caller by reference, and the caller changes it and calls notifyDataSetChanged.
 */
package com.belvivo.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belvivo.AppInit;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.data.NearUserBean;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.Utils;

import java.util.ArrayList;

/**
 * Users in waterfall style (two columns). Each picture is as wide as a column and as tall as the
 * user's picture proportions give. World results use the world cell, which has no distance.
 */
public class NearUserWaterfullAdapter extends BaseAdapter {

    /**
     * Starts empty but is replaced in the constructor by freshAdapter, so getCount never sees a
     * null list.
     */
    private ArrayList<NearUserBean> userlist = new ArrayList<NearUserBean>();
    private LayoutInflater mInflater;
    private boolean isWorld;
    /**
     * Column width in pixels, computed only in the constructor and used both for every picture's
     * size and for the size requested from the image server.
     */
    private int itemWidth;

    public NearUserWaterfullAdapter(ArrayList<NearUserBean> userlist, boolean isWorld) {
        this.isWorld = isWorld;
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Two columns with a 4dp gap on each side of each; e.g. 1080px at density 3 gives
        // (1080 - 48) / 2 = 516px.
        itemWidth = (AppInit.displayMetrics.widthPixels - Utils.dip2px(TheLApp.getContext(), 4 * 4)) / 2;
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
        return position;
    }

    /**
     * Caches a cell's child views in the row tag; txt_distance stays null in world cells, because
     * their layout is never searched for it.
     */
    class HoldView {
        SimpleDraweeView img_picture;
        ImageView img_online;
        TextView txt_nickname;
        TextView txt_distance;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        // A recycled view was inflated by this same adapter, so it already has the layout that
        // isWorld selects.
        if (convertView == null) {
            holdView = new HoldView();
            if (isWorld) {
                convertView = mInflater.inflate(R.layout.world_waterfull_item, parent, false);
            } else {
                convertView = mInflater.inflate(R.layout.nearby_waterfull_item, parent, false);
                holdView.txt_distance = (TextView) convertView.findViewById(R.id.txt_distance);
            }
            holdView.img_picture = (SimpleDraweeView) convertView.findViewById(R.id.img_picture);
            holdView.img_online = (ImageView) convertView.findViewById(R.id.img_online);
            holdView.txt_nickname = (TextView) convertView.findViewById(R.id.txt_nickname);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        NearUserBean user = userlist.get(position);

        // A picture without known proportions gets a square cell.
        int itemHeight = itemWidth;
        if (user.imageWidth > 0 && user.imageHeight > 0) {
            // Integer math keeps the picture's aspect ratio and truncates; e.g. itemWidth 516 with
            // a 600x800 picture gives 516 * 800 / 600 = 688px.
            itemHeight = itemWidth * user.imageHeight / user.imageWidth;
        }
        // These params assume the picture sits in a LinearLayout inside the cell.
        holdView.img_picture.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
        holdView.img_picture.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(user.picUrl, itemWidth, itemHeight)));

        // online 1 and 2 each have their own icon; every other value, 0 included, shows the
        // offline icon.
        if (user.online == 1) {
            holdView.img_online.setImageResource(R.drawable.icn_online);
        } else if (user.online == 2) {
            holdView.img_online.setImageResource(R.drawable.icn_online_02);
        } else {
            holdView.img_online.setImageResource(R.drawable.icn_offline);
        }
        holdView.txt_nickname.setText(user.username);
        // Must match the layout test in the inflate step, since txt_distance is null in world
        // cells.
        if (!isWorld) {
            holdView.txt_distance.setText(user.distance);
        }
        return convertView;
    }
}
