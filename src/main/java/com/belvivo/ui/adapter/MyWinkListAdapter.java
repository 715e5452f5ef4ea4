package com.belvivo.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvivo.data.MyWinkBean;
import com.belvivo.data.WinkBean;
import com.belvivo.util.ShareFileUtils;

import java.util.ArrayList;

/**
 * The winks I received. A MyWinkBean is a WinkBean, so the rows are drawn by a WinkListAdapter
 * over the same list, opened as my own list so that new winks get the wink marker.
 */
public class MyWinkListAdapter extends BaseAdapter {

    private ArrayList<MyWinkBean> winks;
    private WinkListAdapter rows;

    public MyWinkListAdapter(ArrayList<MyWinkBean> winks) {
        // Starts over an empty list; freshAdapter below hands it the real one.
        rows = new WinkListAdapter(new ArrayList<WinkBean>(), ShareFileUtils.getString("id", ""));
        freshAdapter(winks);
    }

    /**
     * Keeps the caller's list by reference; the caller notifies.
     */
    @SuppressWarnings("unchecked")
    public void freshAdapter(ArrayList<MyWinkBean> winks) {
        this.winks = winks;
        // WinkListAdapter only reads the list, so it can be handed the same list as WinkBeans.
        rows.freshAdapter((ArrayList<WinkBean>) (ArrayList<? extends WinkBean>) winks);
    }

    @Override
    public int getCount() {
        return winks.size();
    }

    @Override
    public Object getItem(int position) {
        return winks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Positions match one to one, because both adapters see the same list.
        return rows.getView(position, convertView, parent);
    }
}
