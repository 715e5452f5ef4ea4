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
 * One column of the career picker: the categories (type 1) or the careers of the chosen category
 * (type 2). The chosen category gets a highlighted background, the chosen career a check mark.
 */
public class SelectCareerTypeAdapter extends BaseAdapter {

    /**
     * Any type other than 1 is handled as the career column.
     */
    private static final int TYPE_FATHER = 1;

    private String[] items;
    private int type;
    /**
     * -1 while nothing is chosen in this column.
     */
    private int selectedPos = -1;
    private LayoutInflater mInflater;

    public SelectCareerTypeAdapter(String[] items, int type) {
        this.items = items;
        this.type = type;
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the entries and redraws; the caller resets the choice with refreshSelectedPos.
     */
    public void refreshAdapter(String[] items) {
        // selectedPos is kept, so the same index stays marked among the new entries until
        // refreshSelectedPos is called.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Marks position as chosen and redraws; -1 clears the choice.
     */
    public void refreshSelectedPos(int position) {
        selectedPos = position;
        notifyDataSetChanged();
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
        TextView txt_career;
        ImageView img_selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.select_career_type_listitem, parent, false);
            holdView = new HoldView();
            holdView.txt_career = (TextView) convertView.findViewById(R.id.txt_career);
            holdView.img_selected = (ImageView) convertView.findViewById(R.id.img_selected);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        holdView.txt_career.setText(items[position]);
        boolean selected = position == selectedPos;
        // The category column marks the choice only with its background and never shows the check.
        if (type == TYPE_FATHER) {
            holdView.img_selected.setVisibility(View.GONE);
            // The background is set in both cases so a recycled row loses an earlier highlight.
            convertView.setBackgroundColor(TheLApp.getContext().getResources().getColor(selected ? R.color.light_gray_mask : R.color.transparent));
        } else {
            // INVISIBLE keeps the check's space so the career names stay aligned across rows.
            holdView.img_selected.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
        return convertView;
    }
}
