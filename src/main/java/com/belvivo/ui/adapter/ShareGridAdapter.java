package com.belvivo.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvivo.R;

import java.util.List;

/**
 * Tiles of the share sheet: the icon and the name of each share target. images and texts are
 * paired by position, so they must have the same length.
 */
public class ShareGridAdapter extends BaseAdapter {

    private List<Integer> images;
    private List<String> texts;
    private LayoutInflater mInflater;

    /**
     * The tiles are inflated with the grid's own context, the share dialog.
     */
    public ShareGridAdapter(List<Integer> images, List<String> texts, GridView gridView) {
        this.images = images;
        this.texts = texts;
        // Inflating with the grid's context gives the tiles the dialog's theme, not the
        // application's.
        mInflater = LayoutInflater.from(gridView.getContext());
    }

    @Override
    public int getCount() {
        // The count follows texts, so images must be at least as long, or getView fails for the
        // last positions.
        return texts.size();
    }

    @Override
    public Object getItem(int position) {
        return texts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class HoldView {
        ImageView img_share;
        TextView txt_share;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null) {
            // The tile takes the grid's layout params without being attached; the grid attaches it
            // itself.
            convertView = mInflater.inflate(R.layout.share_grid_item, parent, false);
            holdView = new HoldView();
            holdView.img_share = (ImageView) convertView.findViewById(R.id.img_share);
            holdView.txt_share = (TextView) convertView.findViewById(R.id.txt_share);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        // images holds drawable resource ids, not bitmaps.
        holdView.img_share.setImageResource(images.get(position));
        holdView.txt_share.setText(texts.get(position));
        return convertView;
    }
}
