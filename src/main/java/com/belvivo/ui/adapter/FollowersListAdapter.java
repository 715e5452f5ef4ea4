package com.belvivo.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.belvivo.R;
import com.belvivo.data.FollowerBean;
import com.belvivo.data.TopicFollowerBean;

import java.util.ArrayList;

/**
 * A user's followers. A FollowerBean is a topic follower, so the rows are drawn by
 * TopicFollowersListAdapter; each row also carries the follower's id under R.id.userid_tag for the
 * click handler.
 */
public class FollowersListAdapter extends TopicFollowersListAdapter {

    private ArrayList<FollowerBean> followers;

    /**
     * followers is kept by reference: the caller adds later pages to it and only notifies.
     */
    public FollowersListAdapter(ArrayList<FollowerBean> followers) {
        // The parent gets its own copy of the list. FollowerBean items are held as
        // TopicFollowerBean.
        super(new ArrayList<TopicFollowerBean>(followers));
        this.followers = followers;
    }

    /**
     * The parent draws from its own copy of the list, so the copy is taken again before every
     * redraw.
     */
    @Override
    public void notifyDataSetChanged() {
        // The copy is taken before the redraw. Without it, pages the caller appended to followers
        // would not show.
        freshAdapter(new ArrayList<TopicFollowerBean>(followers));
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        // The tag is set on every bind, because a reused row still carries the previous follower's
        // id. getItem reads from the parent's copy.
        row.setTag(R.id.userid_tag, ((TopicFollowerBean) getItem(position)).userId);
        return row;
    }
}
