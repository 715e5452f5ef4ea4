/*
 * Binds RecentAndHotTagBean entries to rows that show an optional group label, a colored topic
 * chip and a formatted join count. getView reuses a row's cached views through its HoldView tag
 * and then sets every view from the bean. Each branch sets both states, because recycled rows
 * otherwise keep another topic's label or color. The caller owns the list and must notify after
 * changing it.
 */
package com.belvivo.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.data.RecentAndHotTagBean;
import com.belvivo.ui.view.RoundedRectangleTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Recent and hot topics, drawn with the topic row of TopicListAdapter. The first topic of each
 * group carries the group name (recentOrHotTag), shown above its chip.
 */
public class RecentAndHotTopicListAdapter extends BaseAdapter {

    private ArrayList<RecentAndHotTagBean> topiclist;
    private LayoutInflater mInflater;
    /**
     * Groups thousands with commas, e.g. joinCount 12345 shows as "12,345".
     */
    private DecimalFormat df = new DecimalFormat("#,###");

    /**
     * The list is kept by reference: the caller replaces its content and only notifies.
     */
    public RecentAndHotTopicListAdapter(ArrayList<RecentAndHotTagBean> topiclist) {
        this.topiclist = topiclist;
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return topiclist.size();
    }

    @Override
    public Object getItem(int position) {
        return topiclist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds a row's three views, found once when the row is inflated.
     */
    class HoldView {
        TextView txt_create_new;
        RoundedRectangleTextView topic_name;
        TextView moments_num;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.recent_and_hot_topic_listitem, parent, false);
            holdView = new HoldView();
            holdView.txt_create_new = (TextView) convertView.findViewById(R.id.txt_create_new);
            holdView.topic_name = (RoundedRectangleTextView) convertView.findViewById(R.id.topic_name);
            holdView.moments_num = (TextView) convertView.findViewById(R.id.moments_num);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        RecentAndHotTagBean topic = topiclist.get(position);
        // The label above the chip shows the group name; the click handler reads only the chip.
        if (TextUtils.isEmpty(topic.recentOrHotTag)) {
            // Both visibility states are set because a recycled row may have shown a label for
            // another topic.
            holdView.txt_create_new.setVisibility(View.GONE);
        } else {
            holdView.txt_create_new.setVisibility(View.VISIBLE);
            holdView.txt_create_new.setText(topic.recentOrHotTag);
        }
        holdView.topic_name.setText(topic.topicName);
        // An empty color falls back to the app's green.
        if (TextUtils.isEmpty(topic.topicColor)) {
            holdView.topic_name.setCenterViewBGColor(TheLApp.getContext().getResources().getColor(R.color.bg_green));
        } else {
            // topicColor is hex digits without the "#", e.g. "ff6600" becomes "#ff6600"; a value
            // Color.parseColor cannot read makes it throw.
            holdView.topic_name.setCenterViewBGColor(Color.parseColor("#" + topic.topicColor));
        }
        // The localized follow suffix is appended directly after the formatted number.
        holdView.moments_num.setText(df.format(topic.joinCount) + TheLApp.getContext().getString(R.string.search_tags_activity_follow));
        return convertView;
    }
}
