/*
 * Binds a list of WinkBean entries to list rows. Each row shows an avatar, an online state, a VIP
 * level badge, a verification badge, a role icon, a nickname and an intro. A wink marker appears
 * only when the adapter's userId matches the stored "id" preference and the entry's status is 0.
 * getView inflates a row's layout once and caches its child views in a HoldView stored as the
 * row's tag. On every call it sets the status views' visibility again, so a recycled row does not
 * keep the previous entry's visibility. The backing list is held by reference and replaced through
 * freshAdapter.
 */
package com.belvivo.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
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
import com.belvivo.data.WinkBean;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.ShareFileUtils;

import java.util.ArrayList;

public class WinkListAdapter extends BaseAdapter{

    /**
     * Backing list for every count, item and row lookup. The constructor replaces this initial
     * empty list at once, through freshAdapter.
     */
    private ArrayList<WinkBean> userWinkList = new ArrayList<WinkBean>();
    /**
     * Obtained from the application context when the adapter is constructed, so inflating rows
     * does not depend on any activity.
     */
    private LayoutInflater mInflater = (LayoutInflater) TheLApp.getContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    /**
     * Owner id of the list being shown. getView compares it with the stored "id" preference to
     * decide whether wink markers may appear.
     */
    private String userId;

    public WinkListAdapter(ArrayList<WinkBean> userlist,String userId) {
        this.userId = userId;
        freshAdapter(userlist);
    }

    /**
     * Stores the caller's list itself, so later changes to that list appear in getCount and
     * getView. The ListView redraws only after notifyDataSetChanged is called on this adapter.
     */
    public void freshAdapter(ArrayList<WinkBean> userlist) {
        this.userWinkList= userlist;
    }

    @Override
    public int getCount() {
        return userWinkList.size();
    }

    @Override
    public Object getItem(int position) {
        return userWinkList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id names a different entry once the list is replaced
        // or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView = null;
        // A null convertView means no row is available for recycling, so a new row is inflated and
        // its child views are looked up once.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.winklist_listitem,
                    parent, false);
            holdView = new HoldView();
            holdView.img_thumb=((SimpleDraweeView)convertView.findViewById(R.id.img_thumb));
            holdView.img_online= (ImageView) convertView.findViewById(R.id.img_online);
            holdView.img_wink=(ImageView) convertView.findViewById(R.id.img_wink);
            holdView.img_role=((ImageView)convertView.findViewById(R.id.img_role));
            holdView.txt_nickname = ((TextView) convertView.findViewById(R.id.txt_nickname));
            holdView.txt_middle = ((TextView) convertView.findViewById(R.id.txt_middle));
            holdView.txt_bottom = ((TextView) convertView.findViewById(R.id.txt_bottom));
            holdView.img_vip = ((SimpleDraweeView) convertView.findViewById(R.id.img_vip));
            holdView.img_indentify = (SimpleDraweeView) convertView.findViewById(R.id.img_indentify);
            // The plain tag holds the HoldView. The keyed tag set at the end of getView is
            // separate and does not overwrite it.
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        WinkBean userBean = userWinkList.get(position);

        holdView.img_thumb
                .setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(userBean.avatar,
                        TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
        // Made visible first because later branches may hide it (hiding for VIP users, any
        // verified user), and a recycled row may still be hidden from its previous entry.
        holdView.img_online.setVisibility(View.VISIBLE);
        // online 1 uses icn_online, 2 uses icn_online_02, and any other value, including 0, uses
        // icn_offline.
        if (userBean.online == 1)
        {
            holdView.img_online.setImageResource(R.drawable.icn_online);
        }
        else if (userBean.online == 2)
        {
            holdView.img_online.setImageResource(R.drawable.icn_online_02);
        }
        else
        {
            holdView.img_online.setImageResource(R.drawable.icn_offline);
        }

        if (userBean.level==0)
        {
            holdView.img_vip.setVisibility(View.GONE);
        }else
        {
            holdView.img_vip.setVisibility(View.VISIBLE);
            switch (userBean.level)
            {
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

            // Checked only inside the nonzero-level branch. A level-0 entry with hiding set still
            // shows its online icon, unless it is verified.
            if (userBean.hiding!=0){
                holdView.img_online.setVisibility(View.GONE);
            }
        }

        // verifyType 0 or below shows the login-time text. A positive type shows verifyIntro,
        // hides the online icon and shows the badge. Only types 1 and 2 set a badge image.
        if (userBean.verifyType<=0){
            holdView.img_indentify.setVisibility(View.GONE);
            holdView.txt_middle.setText(userBean.getLoginTimeShow());
        }else{
            holdView.img_online.setVisibility(View.GONE);
            holdView.img_indentify.setVisibility(View.VISIBLE);
            holdView.txt_middle.setText(userBean.verifyIntro);
            if (userBean.verifyType == 1) {
                holdView.img_indentify.setImageURI(Uri.parse("res:///2130838574"));
            } else if (userBean.verifyType == 2) {
                holdView.img_indentify.setImageURI(Uri.parse("res:///2130838572"));
            }
        }

        // roleName must not be null, since equals is called on it. Codes "0", "1", "2", "3" and
        // "5" map to icons; anything else, for example "4", gets the unknown icon.
        if(userBean.roleName.equals("0")) {
            holdView.img_role.setImageResource(R.drawable.icn_role_unknow);
        } else if(userBean.roleName.equals("1")) {
            holdView.img_role.setImageResource(R.drawable.icn_role_t);
        } else if(userBean.roleName.equals("2")) {
            holdView.img_role.setImageResource(R.drawable.icn_role_p);
        } else if(userBean.roleName.equals("3")) {
            holdView.img_role.setImageResource(R.drawable.icn_role_h);
        } else if(userBean.roleName.equals("5")) {
            holdView.img_role.setImageResource(R.drawable.icn_role_bi);
        } else {
            holdView.img_role.setImageResource(R.drawable.icn_role_unknow);
        }
        holdView.txt_nickname.setText(userWinkList.get(position).nickName);
        holdView.txt_bottom.setText(userWinkList.get(position).intro);

        // Wink markers show only when userId is non-empty and equals the stored "id". Then status
        // 0 shows the marker and any other status hides it.
        if (!TextUtils.isEmpty(userId) && userId.equals(ShareFileUtils.getString("id",""))){
            if (0 == userWinkList.get(position).status) {
                holdView.img_wink.setVisibility(View.VISIBLE);
            }
            else{
                holdView.img_wink.setVisibility(View.GONE);
            }
        }else{
            holdView.img_wink.setVisibility(View.GONE);
        }
        // Keyed tag carrying the entry's userId as an Integer, readable from the row view without
        // going through the adapter.
        convertView.setTag(R.id.userid_tag,Integer.valueOf(userWinkList.get(position).userId));
        return convertView;
    }

    /**
     * Cache of a row's child views, so findViewById runs only when the row is inflated, not on
     * each rebind.
     */
    class HoldView {
        SimpleDraweeView img_thumb;
        TextView txt_nickname;
        ImageView img_role,img_online,img_wink;
        TextView txt_middle, txt_bottom;
        SimpleDraweeView img_vip;
        SimpleDraweeView img_indentify;
    }
}
