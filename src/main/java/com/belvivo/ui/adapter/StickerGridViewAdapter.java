/*
 * Binds one pack's StickerBean list to square grid cells, each a SimpleDraweeView fed by a Fresco
 * controller built from the sticker's img. Each bind builds a new controller and passes the cell's
 * current one as the old controller, so a recycled cell reuses it while loading the new picture.
 * The list is kept by reference, so the caller's later changes appear at the next bind.
 */
package com.belvivo.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.data.StickerBean;
import com.belvivo.util.ImageUtils;

import java.util.ArrayList;

/**
 * Stickers of one pack, one square cell per sticker image.
 */
public class StickerGridViewAdapter extends BaseAdapter {

    /**
     * Not copied: the caller's list is what getCount and getView read.
     */
    private ArrayList<StickerBean> stickers;
    private LayoutInflater mInflater;

    public StickerGridViewAdapter(ArrayList<StickerBean> stickers) {
        this.stickers = stickers;
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public Object getItem(int position) {
        return stickers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class HoldView {
        SimpleDraweeView img_sticker;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sticker_grid_item, parent, false);
            holdView = new HoldView();
            holdView.img_sticker = (SimpleDraweeView) convertView.findViewById(R.id.img_sticker);
            // Set only at inflate time; a recycled cell keeps the ratio, so it need not be set on
            // every bind.
            holdView.img_sticker.setAspectRatio(1f);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        // A controller is used instead of setImageURI so that animated stickers play.
        holdView.img_sticker.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(
                        Uri.parse(ImageUtils.buildNetPictureUrl(stickers.get(position).img))).build())
                .setOldController(holdView.img_sticker.getController())
                .setAutoPlayAnimations(true).build());
        // Returned whether new or recycled; the controller above has already been swapped for this
        // position.
        return convertView;
    }
}
