/*
 * Shows TopicBean rows, each with a rounded tag label and a count. The count is either the moments
 * number or the join count, chosen once by the type given to the constructor. A topic whose
 * topicId is "-1" is drawn as a create-new entry instead of a normal topic. freshAdapter keeps the
 * caller's list reference, which getCount, getItem and getView read directly.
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
import com.belvivo.data.TopicBean;
import com.belvivo.ui.view.RoundedRectangleTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TopicListAdapter extends BaseAdapter {

    /**
     * Values for the constructor's type argument; getView treats any value other than
     * TYPE_MOMENTS_NUM as the join-count mode.
     */
    public static final int TYPE_MOMENTS_NUM = 0;
    public static final int TYPE_JOIN_COUNT = 1;

	private ArrayList<TopicBean> topiclist = new ArrayList<TopicBean>();
	private LayoutInflater mInflater;
    /**
     * Groups thousands with commas, so 1234567 is shown as "1,234,567".
     */
    private DecimalFormat df = new DecimalFormat("#,###");
    private int type = 0;

	public TopicListAdapter(ArrayList<TopicBean> searchlist, int type) {
        this.type = type;
		mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		freshAdapter(searchlist);
	}

	public void freshAdapter(ArrayList<TopicBean> searchlist) {

		topiclist=searchlist;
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

	class HoldView {
		TextView txt_create_new;

        RoundedRectangleTextView topic_name;
        TextView moments_num;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is not reused, so nothing from a
		// previously shown topic carries over into this row.
		convertView = mInflater.inflate(R.layout.recent_and_hot_topic_listitem, parent, false);

		HoldView holder = new HoldView();
        holder.txt_create_new = (TextView) convertView.findViewById(R.id.txt_create_new);
        holder.topic_name = (RoundedRectangleTextView) convertView.findViewById(R.id.topic_name);
        holder.moments_num = (TextView) convertView.findViewById(R.id.moments_num);
        
		convertView.setTag(holder);

		final TopicBean searchBean = topiclist.get(position);
		holder.topic_name.setText(searchBean.topicName);

		// A topicId of "-1" marks the create-new row: it shows the create-new label and the green
		// background, and its count text is emptied.
		if (searchBean.topicId.equals("-1")) {
			holder.txt_create_new.setVisibility(View.VISIBLE);
			holder.txt_create_new.setText(TheLApp.getContext().getString(R.string.search_topic_create_new));
			holder.topic_name.setCenterViewBGColor(TheLApp.getContext().getResources().getColor(R.color.bg_green));
            holder.moments_num.setText("");
		} else {
            // A null or empty topicColor falls back to bg_green; otherwise "#" is prefixed for
            // Color.parseColor, so "ff6600" becomes "#ff6600".
            if(TextUtils.isEmpty(searchBean.topicColor)) {
                holder.topic_name.setCenterViewBGColor(TheLApp.getContext().getResources().getColor(R.color.bg_green));
            } else {
                holder.topic_name.setCenterViewBGColor(Color.parseColor("#" + searchBean.topicColor));
            }

            if (type == TYPE_MOMENTS_NUM) {
                holder.moments_num.setText("" + df.format(searchBean.momentsNum));
            } else {
                try {
                    // joinCount is a string parsed to an int before formatting, so "2500" shows as
                    // "2,500" followed by the follow label. If parsing throws, the count text is
                    // left as inflated.
                    holder.moments_num.setText("" + df.format(Integer.parseInt(searchBean.joinCount)) + TheLApp.getContext().getString(R.string.search_tags_activity_follow));

                } catch (Exception e) {
                }
            }
		}

		return convertView;
	}

}
