package com.belvivo.ui.adapter;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.belvivo.util.ImageUtils;

import java.util.ArrayList;

/**
 * Full-screen photo pager, one page per photo URL. Subclasses only change where a page's picture
 * comes from.
 */
public class PhotoSimplePagerAdapter extends PagerAdapter {

    /**
     * Kept by reference, so a caller that removes a photo only has to notify.
     */
    protected ArrayList<String> photoUrls;

    /**
     * getCount follows the list's current size, so removals show once the caller calls
     * notifyDataSetChanged.
     */
    public PhotoSimplePagerAdapter(ArrayList<String> photoUrls) {
        this.photoUrls = photoUrls;
    }

    /**
     * Network photos are asked for scaled down by the image server, keeping their proportions.
     */
    protected String getPhotoUri(int position) {
        return ImageUtils.buildNetPictureUrl(photoUrls.get(position));
    }

    @Override
    public int getCount() {
        return photoUrls.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        // A new view is made for every page and destroyItem removes it, so pages are never
        // recycled.
        SimpleDraweeView photo = new SimpleDraweeView(container.getContext());
        // FIT_CENTER shows the whole photo, letterboxed, instead of cropping it to the screen.
        photo.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        photo.setImageURI(Uri.parse(getPhotoUri(position)));
        // The page takes the touches, so a tap is handed on to the pager, whose click listener
        // shows or hides the title bar.
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.performClick();
            }
        });
        // The page has to be added to the container here; the pager only keeps the returned
        // object.
        container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photo;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so the page's key and its view are the same
        // object.
        return view == object;
    }

    /**
     * Every page is rebuilt after notifyDataSetChanged, so a deleted photo does not stay on screen
     * and the pages after it move up.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
