/*
 * Lists users who hold an authorized key, showing each one's avatar, online-state icon, name and a
 * cancel button. freshAdapter copies the beans into the adapter's own list and builds a parallel
 * array of avatar URLs that getView reads by position. Taps on the cancel button go to the
 * constructor's Context, which must implement View.OnClickListener, and the tapped view carries
 * the row's bean as a tag.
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
import com.belvivo.data.AuthorizedKeyBean;
import com.belvivo.util.ImageUtils;

import java.util.ArrayList;

public class MyAuthorizedKeyAdapter extends BaseAdapter {

    /**
     * Owned copy of the caller's beans. freshAdapter clears and refills it, so later adds or
     * removes on the caller's list do not affect it.
     */
    private ArrayList<AuthorizedKeyBean> list = new ArrayList<AuthorizedKeyBean>();
    private ArrayList<String> imageUrllist = new ArrayList<String>();
    /**
     * imageUrls[i] is the avatar of list.get(i). freshAdapter rebuilds it together with the list,
     * so the two always have the same length.
     */
    private String[] imageUrls;
    private Context mContext;
    private LayoutInflater mInflater;


    public MyAuthorizedKeyAdapter(Context context, ArrayList<AuthorizedKeyBean> list) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        freshAdapter(list);
    }

    /**
     * A null list throws NullPointerException at addAll. The adapter does not notify observers
     * here, so after a refresh the caller must call notifyDataSetChanged.
     */
    public void freshAdapter(ArrayList<AuthorizedKeyBean> list) {
        this.list.clear();
        this.list.addAll(list);
        imageUrllist.clear();
        int listSize = list.size();
        for (int i = 0; i < listSize; i++) {

            imageUrllist.add(list.get(i).userAvatar);
        }
        // The target array is sized exactly to listSize, so toArray fills it in place instead of
        // allocating another.
        imageUrls = imageUrllist.toArray(new String[listSize]);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HoldView holdView;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.myauthorizedkey_listitem, parent, false);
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

        AuthorizedKeyBean tempBean = list.get(position);
        // The bean is stored under the key R.id.txt_cancl, so the click handler can recover which
        // user's key to cancel from the clicked view alone.
        holdView.txt_cancl.setTag(R.id.txt_cancl, tempBean);
        holdView.txt_cancl.setOnClickListener((OnClickListener) mContext);
        holdView.img_thumb.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(
                imageUrls[position], TheLConstants.AVATAR_BIG_SIZE,
                TheLConstants.AVATAR_BIG_SIZE)));
        // online 1 and 2 select the two different online icons. Any other value, including 0,
        // shows the offline icon.
        if (tempBean.online == 1) {
            holdView.img_online.setImageResource(R.drawable.icn_online);
        } else if (tempBean.online == 2) {
            holdView.img_online.setImageResource(R.drawable.icn_online_02);
        } else {
            holdView.img_online.setImageResource(R.drawable.icn_offline);
        }
        holdView.txt_nickname.setText(tempBean.userName);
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
