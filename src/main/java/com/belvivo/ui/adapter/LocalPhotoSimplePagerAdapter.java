package com.belvivo.ui.adapter;

import java.util.ArrayList;

/**
 * Full-screen pager over pictures on the device, given by their file paths.
 */
public class LocalPhotoSimplePagerAdapter extends PhotoSimplePagerAdapter {

    public LocalPhotoSimplePagerAdapter(ArrayList<String> localPaths) {
        super(localPaths);
    }

    @Override
    protected String getPhotoUri(int position) {
        return "file://" + photoUrls.get(position);
    }
}
