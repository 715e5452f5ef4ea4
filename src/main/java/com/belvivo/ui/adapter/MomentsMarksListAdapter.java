package com.belvivo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belvivo.data.MomentsMsgBean;

import java.util.ArrayList;

/**
 * Marks (likes) received on my moments. The rows are those of MomentsMsgsListAdapter, whose row 0
 * is the header leading to this screen; here there is no header, so the parent is given the list
 * behind an empty first entry and every position is shifted by one.
 */
public class MomentsMarksListAdapter extends MomentsMsgsListAdapter {

    /**
     * The context must implement OnClickListener, as for the parent.
     */
    public MomentsMarksListAdapter(Context context, ArrayList<MomentsMsgBean> list) {
        super(context, list);
    }

    /**
     * Takes a copy of the list, so the caller has to call this again before notifying.
     */
    @Override
    public void freshAdapter(ArrayList<MomentsMsgBean> temp) {
        ArrayList<MomentsMsgBean> withHeader = new ArrayList<MomentsMsgBean>(temp.size() + 1);
        // This entry sits in the parent's header row 0; it is never drawn or returned, since every
        // position here is shifted past it.
        withHeader.add(null);
        withHeader.addAll(temp);
        super.freshAdapter(withHeader);
    }

    @Override
    public int getCount() {
        // Leaves out the empty first entry, so an empty list gives 0 rows.
        return super.getCount() - 1;
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position + 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row 0 here is row 1 of the parent, the first real mark.
        return super.getView(position + 1, convertView, parent);
    }
}
