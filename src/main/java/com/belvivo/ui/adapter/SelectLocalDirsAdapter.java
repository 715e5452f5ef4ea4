/*
 * Binds ImageFolderBean entries to rows with the folder's first image, its name, its count and a
 * check mark on the current folder. The folder list and the checked position are both given once
 * in the constructor and never changed here, so a different current folder needs a new adapter.
 * Rows are recycled through a HoldView tag.
 */
package com.belvivo.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.data.ImageFolderBean;

import java.util.List;

/**
 * Folders of the local image picker: newest picture, folder name and picture count. The folder
 * shown at the moment carries a check mark.
 */
public class SelectLocalDirsAdapter extends BaseAdapter {

    private List<ImageFolderBean> dirs;
    /**
     * Index of the checked folder; only this row shows img_selected.
     */
    private int curPosition;
    private LayoutInflater mInflater;

    public SelectLocalDirsAdapter(List<ImageFolderBean> dirs, int curPosition) {
        this.dirs = dirs;
        this.curPosition = curPosition;
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return dirs.size();
    }

    @Override
    public Object getItem(int position) {
        return dirs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class HoldView {
        SimpleDraweeView img_first_image;
        TextView txt_dir_name;
        TextView txt_count;
        ImageView img_selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.select_dirs_listitem, parent, false);
            holdView = new HoldView();
            holdView.img_first_image = (SimpleDraweeView) convertView.findViewById(R.id.img_first_image);
            holdView.txt_dir_name = (TextView) convertView.findViewById(R.id.txt_dir_name);
            holdView.txt_count = (TextView) convertView.findViewById(R.id.txt_count);
            holdView.img_selected = (ImageView) convertView.findViewById(R.id.img_selected);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        // getFirstImagePath is a local file path, turned into a file URI for the image view.
        ImageFolderBean folder = dirs.get(position);
        // The all-photos entry of an empty device has "" as its first image and shows no
        // picture.
        holdView.img_first_image.setImageURI(Uri.parse("file://" + folder.getFirstImagePath()));
        holdView.txt_dir_name.setText(folder.getName());
        // Concatenation turns the count into text; setText with a plain int would look it up as a
        // resource id.
        holdView.txt_count.setText("" + folder.getCount());
        // INVISIBLE keeps the mark's space, so names line up whether or not a row is checked.
        holdView.img_selected.setVisibility(position == curPosition ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
