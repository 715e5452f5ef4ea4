/*
 * Lists blocked users, showing each one's avatar, online-state icon, name and a cancel button.
 * freshAdapter copies the BlockBean entries into an adapter-owned list and builds a matching array
 * of avatar URLs, and getView binds row i from both. Cancel taps go to the constructor's Context,
 * which must implement View.OnClickListener, and the BlockBean for that row is attached to the
 * tapped view.
 */
package com.belvivo.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.BlockBean;
import com.belvivo.util.ImageUtils;

import java.util.ArrayList;

public class MyBlockAdapter extends BaseAdapter {

    /**
     * Filled only through freshAdapter, which clears it and copies the caller's entries into it,
     * so the caller's list can change afterwards without affecting the rows.
     */
    private ArrayList<BlockBean> blockList = new ArrayList<BlockBean>();
    private ArrayList<String> imageUrllist = new ArrayList<String>();
    /**
     * Parallel to blockList: entry i is blockList.get(i).userAvatar, and the array is rebuilt on
     * every refresh so its length matches the list.
     */
    private String[] imageUrls;
    private Context mContext;
    private LayoutInflater mInflater;


    public MyBlockAdapter(Context context, ArrayList<BlockBean> list) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        freshAdapter(list);
    }

    /**
     * Throws on a null list. A refresh does not redraw the list by itself, so the caller must
     * follow it with notifyDataSetChanged.
     */
    public void freshAdapter(ArrayList<BlockBean> list) {
        this.blockList.clear();
        this.blockList.addAll(list);
        imageUrllist.clear();
        int listSize = list.size();
        for (int i = 0; i < listSize; i++) {

            imageUrllist.add(list.get(i).userAvatar);
        }
        imageUrls = imageUrllist.toArray(new String[listSize]);
    }

    @Override
    public int getCount() {
        return blockList.size();
    }

    @Override
    public Object getItem(int position) {
        return blockList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HoldView holdView;

        // Recycled rows reuse the HoldView stored in their tag, and every field this method uses
        // is set again on each bind, so no value carries over from an earlier user.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.myblock_listitem, parent, false);
            holdView = new HoldView();
            holdView.img_thumb = (SimpleDraweeView) convertView.findViewById(R.id.img_thumb);
            holdView.img_online = (ImageView) convertView.findViewById(R.id.img_online);
            holdView.img_wink = (ImageView) convertView.findViewById(R.id.img_wink);
            holdView.txt_nickname = (TextView) convertView.findViewById(R.id.txt_nickname);
            holdView.txt_cancl = (TextView) convertView.findViewById(R.id.txt_cancl);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        BlockBean blockTempBean = blockList.get(position);
        // The tag key is the cancel view's own id, and its value is the BlockBean, which the
        // context's onClick can read back to tell which user to unblock.
        holdView.txt_cancl.setTag(R.id.txt_cancl, blockTempBean);
        holdView.txt_cancl.setOnClickListener((OnClickListener) mContext);
        // The avatar is requested at AVATAR_BIG_SIZE in both dimensions through
        // ImageUtils.buildNetPictureUrl.
        holdView.img_thumb.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(
                imageUrls[position], TheLConstants.AVATAR_BIG_SIZE,
                TheLConstants.AVATAR_BIG_SIZE)));
        // online values 1 and 2 map to two different online icons, and every other value falls
        // through to the offline icon.
        if (blockTempBean.online == 1) {
            holdView.img_online.setImageResource(R.drawable.icn_online);
        } else if (blockTempBean.online == 2) {
            holdView.img_online.setImageResource(R.drawable.icn_online_02);
        } else {
            holdView.img_online.setImageResource(R.drawable.icn_offline);
        }
        holdView.txt_nickname.setText(blockTempBean.userName);
        return convertView;
    }

    class HoldView {
        SimpleDraweeView img_thumb;
        ImageView img_online;
        ImageView img_wink;
        TextView txt_nickname;
        TextView txt_cancl;
    }

}
