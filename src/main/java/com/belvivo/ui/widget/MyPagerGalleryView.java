package com.belvivo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 贴纸画廊 of the love-moment composer: the endless gallery with page dots, square corners, and
 * taps taken through the plain AdapterView item click listener set after start.
 */
public class MyPagerGalleryView extends InfinitePagerGalleryView {

    private int mImageCount;

    public MyPagerGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Same as InfinitePagerGalleryView.start with a corner radius of 0.
     */
    public void start(Context context, String[] imageUrls, int[] imageResIds, int switchTime, LinearLayout ovalLayout,
                      int focusedId, int normalId, TextView titleView, String[] titles, int imageHeight) {
        // Kept for the modulo in freeBitmapFromIndex. imageResIds must not be null when imageUrls
        // is null.
        mImageCount = imageUrls != null ? imageUrls.length : imageResIds.length;
        start(context, imageUrls, imageResIds, switchTime, ovalLayout, focusedId, normalId, titleView, titles, imageHeight, 0);
    }

    /**
     * Releases the images of the pages on screen whose image index is above index; -1 releases
     * them all.
     */
    public void freeBitmapFromIndex(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            // The gallery repeats its images, so a list position maps to an image index by modulo.
            // With 5 images, position 12 is image 2.
            int imageIndex = (getFirstVisiblePosition() + i) % mImageCount;
            if (imageIndex > index) {
                ((SimpleDraweeView) getChildAt(i)).setController(null);
            }
        }
    }
}
