package com.belvivo.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.ui.activity.SelectLocalImagesActivity;
import com.belvivo.ui.widget.DialogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picture grid of the local image picker. The "" entry at index 0 is the camera cell. Every other
 * cell shows a picture with a selection mark; tapping the mark adds or removes the picture's full
 * path in the caller's selected list, up to selectAmountLimit.
 */
public class SelectLocalImagesGridAdapter extends BaseAdapter {

    private SelectLocalImagesActivity activity;
    /**
     * Index 0 is always treated as the camera cell, whatever string it holds.
     */
    private List<String> images;
    private String dirPath;
    private int selectAmountLimit;
    /**
     * The activity's own list, changed here in place.
     */
    private ArrayList<String> selectedUrls;
    /**
     * true: the items are full paths (all photos); false: they are file names inside dirPath.
     */
    private boolean allPhotos;
    private LayoutInflater mInflater;

    public SelectLocalImagesGridAdapter(SelectLocalImagesActivity activity, List<String> images, String dirPath,
                                        int selectAmountLimit, ArrayList<String> selectedUrls, boolean allPhotos) {
        this.activity = activity;
        this.images = images;
        this.dirPath = dirPath;
        this.selectAmountLimit = selectAmountLimit;
        this.selectedUrls = selectedUrls;
        this.allPhotos = allPhotos;
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class HoldView {
        SimpleDraweeView img_picture;
        ImageView img_select;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.select_local_images_grid_item, parent, false);
            holdView = new HoldView();
            holdView.img_picture = (SimpleDraweeView) convertView.findViewById(R.id.img_picture);
            // Cells stay square whatever the column width is.
            holdView.img_picture.setAspectRatio(1f);
            holdView.img_select = (ImageView) convertView.findViewById(R.id.img_select);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        // The camera cell returns early, with no selection mark and no click listener of its own.
        if (position == 0) {
            holdView.img_picture.setImageURI(Uri.parse("res:///" + R.drawable.btn_take_photo));
            holdView.img_select.setVisibility(View.GONE);
            return convertView;
        }

        // Selection compares full paths, so a picture picked inside a folder matches the same
        // picture in all photos. Example: dirPath "/sdcard/DCIM" and item "a.jpg" give
        // "/sdcard/DCIM/a.jpg".
        final String path = allPhotos ? images.get(position) : dirPath + File.separator + images.get(position);
        holdView.img_picture.setImageURI(Uri.parse("file://" + path));
        holdView.img_select.setVisibility(View.VISIBLE);
        holdView.img_select.setImageResource(selectedUrls.contains(path) ? R.drawable.pictures_selected : R.drawable.picture_unselected);
        // A new listener is set on every bind and holds this cell's path, so a recycled cell acts
        // for the picture it shows now.
        holdView.img_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedUrls.contains(path)) {
                    // Only one copy is removed; the list holds no duplicates, since add is reached
                    // only when contains is false.
                    selectedUrls.remove(path);
                    ((ImageView) v).setImageResource(R.drawable.picture_unselected);
                } else {
                    // Deselecting is always allowed; a new pick stops at the limit.
                    if (selectedUrls.size() >= selectAmountLimit) {
                        // Example: with a limit of 9 and 9 pictures picked, a tenth tap shows the
                        // toast and adds nothing.
                        DialogUtil.showToastShort(activity, activity.getString(R.string.select_local_images_activity_select_limit, selectAmountLimit));
                        return;
                    }
                    selectedUrls.add(path);
                    ((ImageView) v).setImageResource(R.drawable.pictures_selected);
                }
                // Runs only after a real change; a pick refused at the limit returns before this
                // point.
                activity.refreshSelectedAmount();
            }
        });
        return convertView;
    }
}
