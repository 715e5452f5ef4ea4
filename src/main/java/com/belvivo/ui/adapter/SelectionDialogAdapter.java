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
 * Rows of the plain selection dialog, one text per item. With setLastItemColor the last item (a
 * delete or cancel action) is drawn in red.
 */
public class SelectionDialogAdapter extends BaseAdapter {

    private String[] items;
    private boolean setLastItemColor;
    /**
     * One icon per item, in the same order as the items; null for a text-only dialog.
     */
    protected int[] icons;
    private LayoutInflater mInflater;

    public SelectionDialogAdapter(String[] items, boolean setLastItemColor) {
        this.items = items;
        this.setLastItemColor = setLastItemColor;
        // The inflater is built from the application context, so the adapter holds no reference to
        // the activity that shows the dialog.
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class HoldView {
        TextView txt;
        ImageView img;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null) {
            // The row takes its layout params from parent but is not attached; the list attaches
            // it when it places the row.
            convertView = mInflater.inflate(R.layout.selection_dialog_listitem, parent, false);
            holdView = new HoldView();
            holdView.txt = (TextView) convertView.findViewById(R.id.txt);
            holdView.img = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        holdView.txt.setText(items[position]);
        // Both colours are set on every bind, so a recycled row never keeps the red of the last
        // item.
        if (setLastItemColor && position == items.length - 1) {
            holdView.txt.setTextColor(TheLApp.getContext().getResources().getColor(R.color.red));
        } else {
            holdView.txt.setTextColor(TheLApp.getContext().getResources().getColor(R.color.text_color_black));
        }

        // Visibility is set on both branches because rows are recycled. Non-null icons must have
        // an entry for every position up to items.length - 1.
        if (icons != null) {
            holdView.img.setImageResource(icons[position]);
            holdView.img.setVisibility(View.VISIBLE);
        } else {
            holdView.img.setVisibility(View.GONE);
        }
        return convertView;
    }
}
