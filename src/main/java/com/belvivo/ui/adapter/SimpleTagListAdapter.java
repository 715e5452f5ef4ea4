/*
 * Binds a list of TopicBean items to rows that each hold a single TextView. Each tag's background
 * is styled from its color string, and tapping the text opens TagDetailActivity with the tag name.
 * The constructor hands its list to refreshAdapter, and getCount, getItem and getView all read
 * that same stored list. A caller that swaps lists should call refreshAdapter and then
 * notifyDataSetChanged so the view re-reads it.
 */
package com.belvivo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.data.TopicBean;
import com.belvivo.ui.activity.TagDetailActivity;
import com.belvivo.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SimpleTagListAdapter extends BaseAdapter {

    /**
     * Replaced by reference in refreshAdapter, so the initial empty list is overwritten as soon as
     * the constructor runs.
     */
    private List<TopicBean> topiclist = new ArrayList<TopicBean>();
    private LayoutInflater mInflater;

    public SimpleTagListAdapter(List<TopicBean> searchlist) {
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        refreshAdapter(searchlist);
    }

    /**
     * Keeps the caller's list object rather than copying it, so the caller's later edits show up
     * after the next notifyDataSetChanged; a null list makes getCount throw.
     */
    public void refreshAdapter(List<TopicBean> searchlist) {
        topiclist = searchlist;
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
        // Ids are plain positions, so a row's id changes whenever items are inserted or removed
        // ahead of it.
        return position;
    }

    class HoldView {
        TextView topic_name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is null only when a row is built for the first time; a reused row already
        // carries the HoldView attached with setTag below.
        HoldView holdView = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.simple_tags_listitem, parent, false);
            holdView = new HoldView();
            holdView.topic_name = (TextView) convertView.findViewById(R.id.topic_name);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        final TopicBean topicBean = topiclist.get(position);
        holdView.topic_name.setText(topicBean.topicName);

        // The cast requires the topic_name background in simple_tags_listitem to be a
        // GradientDrawable; any other drawable type throws ClassCastException here.
        GradientDrawable myGrad = (GradientDrawable) holdView.topic_name.getBackground();

        // Only the exact string "00000000" gets the outlined style: a transparent fill, a 1dp
        // tab_normal stroke and gray text. Every other value becomes the fill color with white
        // text.
        if ("00000000".equals(topicBean.topicColor)) {
            myGrad.setColor(TheLApp.getContext().getResources().getColor(R.color.transparent));
            myGrad.setStroke(Utils.dip2px(TheLApp.getContext(), 1), TheLApp.getContext().getResources().getColor(R.color.tab_normal));
            holdView.topic_name.setTextColor(TheLApp.getContext().getResources().getColor(R.color.text_color_gray));
        } else {
            // A "#" is prefixed so that a hex string such as "3399ff" becomes "#3399ff" for
            // Color.parseColor; a null or non-hex topicColor makes parseColor throw.
            myGrad.setColor(Color.parseColor("#" + topicBean.topicColor));
            // Setting a transparent stroke here replaces the gray outline a recycled row may still
            // carry from the "00000000" branch; the width is 1 raw pixel, not converted with
            // dip2px.
            myGrad.setStroke(1, TheLApp.getContext().getResources().getColor(R.color.transparent));
            holdView.topic_name.setTextColor(TheLApp.getContext().getResources().getColor(R.color.white));
        }

        // A new listener is attached on every bind so that it captures this position's topicBean;
        // reusing the old listener on a recycled row would open the previous tag.
        holdView.topic_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started from the application context, which has no activity
                // task, so FLAG_ACTIVITY_NEW_TASK must be added or startActivity fails.
                Intent intent = new Intent(TheLApp.getContext().getApplicationContext(), TagDetailActivity.class);
                intent.putExtra("topic_name", topicBean.topicName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TheLApp.getContext().getApplicationContext().startActivity(intent);
            }
        });
        return convertView;
    }
}
