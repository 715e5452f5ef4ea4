package com.belvivo.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.data.TagBean;

import java.util.List;

/**
 * Tags offered to follow at registration. A tag whose color is "00000000" is not chosen and is
 * drawn gray; a chosen tag is drawn in its own color.
 */
public class RegisterFollowTagsListAdapter extends BaseAdapter {

    private List<TagBean> tags;
    private LayoutInflater mInflater;

    /**
     * The list is kept by reference: the caller fills it and flips the colors itself.
     */
    public RegisterFollowTagsListAdapter(List<TagBean> tags) {
        this.tags = tags;
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Redraws only the row at position, if it is on screen. position counts the list's header
     * views, like the positions the ListView reports.
     */
    public void updateSingleRow(ListView listView, int position) {
        // First and last are ListView positions, header views included; rows off screen are drawn
        // later, when they scroll in.
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        if (position >= first && position <= last) {
            // getChildAt counts from the first visible child, so the offset from first is used,
            // not the data index.
            View row = listView.getChildAt(position - first);
            // Passing the existing row makes getView update its views in place, with no full
            // notifyDataSetChanged. Example: with one header, list position 3 is data index 2.
            getView(position - listView.getHeaderViewsCount(), row, listView);
        }
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class HoldView {
        TextView txt_tag_name;
        TextView txt_followers_count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.register_follow_tags_listitem, parent, false);
            holdView = new HoldView();
            holdView.txt_tag_name = (TextView) convertView.findViewById(R.id.txt_tag_name);
            holdView.txt_followers_count = (TextView) convertView.findViewById(R.id.txt_followers_count);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        TagBean tag = tags.get(position);
        holdView.txt_tag_name.setText(tag.name);
        // Plain concatenation with no digit grouping: 12345 shows as "12345".
        holdView.txt_followers_count.setText(tag.followersCount + TheLApp.getContext().getString(R.string.search_tags_activity_follow));
        // Only the exact string "00000000" counts as not chosen; a null color goes to the parse
        // branch.
        if ("00000000".equals(tag.color)) {
            holdView.txt_tag_name.setBackgroundColor(TheLApp.getContext().getResources().getColor(R.color.tab_normal));
        } else {
            // Any other value is read as hex after "#"; a null or malformed value makes
            // Color.parseColor throw.
            holdView.txt_tag_name.setBackgroundColor(Color.parseColor("#" + tag.color));
        }
        return convertView;
    }
}
