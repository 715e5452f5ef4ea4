package com.belvivo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvivo.R;
import com.belvivo.TheLApp;

/**
 * Reasons of a report, one of which can be chosen; the chosen one shows a check mark.
 */
public class ReportReasonAdapter extends BaseAdapter {

    /**
     * The array is used as given; its length fixes the number of rows.
     */
    private String[] reasons;
    /**
     * -1 while no reason is chosen.
     */
    private int selected = -1;
    private LayoutInflater mInflater;

    public ReportReasonAdapter(String[] reasons) {
        this.reasons = reasons;
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Moves the check mark to position and redraws the list.
     */
    public void select(int position) {
        // Any index is accepted; a value outside the array, such as -1, leaves every check mark
        // hidden.
        selected = position;
        // Every row is redrawn, so the check on the previously chosen row is cleared.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return reasons.length;
    }

    @Override
    public Object getItem(int position) {
        return reasons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class HoldView {
        TextView txt_reason;
        ImageView img_selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ReportActivity also calls this with a null convertView to measure the rows, so a fresh
        // row must be complete on its own.
        HoldView holdView;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.report_reason_listitem, parent, false);
            holdView = new HoldView();
            holdView.txt_reason = (TextView) convertView.findViewById(R.id.txt_reason);
            holdView.img_selected = (ImageView) convertView.findViewById(R.id.img_selected);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        holdView.txt_reason.setText(reasons[position]);
        // INVISIBLE, not GONE, keeps the mark's space so the text does not shift when the choice
        // moves.
        holdView.img_selected.setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
