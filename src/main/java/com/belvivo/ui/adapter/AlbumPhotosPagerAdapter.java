package com.belvivo.ui.adapter;

import com.belvivo.data.MyImageBean;

import java.util.ArrayList;

/**
 * Full-screen pager over the user's own album. The items are MyImageBean; the pager shows their
 * picUrl.
 */
public class AlbumPhotosPagerAdapter extends PhotoSimplePagerAdapter {

    public AlbumPhotosPagerAdapter(ArrayList<?> dataList) {
        // The parent starts with an empty list, and refreshAdapter fills photoUrls right away.
        super(new ArrayList<String>());
        refreshAdapter(dataList);
    }

    /**
     * Rebuilds the URL list from the beans, in the same order. The caller still has to notify,
     * e.g. after deleting a photo.
     */
    public void refreshAdapter(ArrayList<?> dataList) {
        // An empty dataList leaves the pager with no pages.
        photoUrls.clear();
        for (Object photo : dataList) {
            // Every item must be a MyImageBean, or the cast throws.
            photoUrls.add(((MyImageBean) photo).picUrl);
        }
    }
}
