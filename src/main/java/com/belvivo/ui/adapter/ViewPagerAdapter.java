package com.belvivo.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager over views the caller has already built, one page per view in list order.
 */
public class ViewPagerAdapter extends PagerAdapter {

    /**
     * The caller's list is used directly; adding or removing pages needs notifyDataSetChanged.
     */
    private ArrayList<View> pages;

    /**
     * The pages are kept by reference. The context is not needed, since the caller has already
     * inflated the pages.
     */
    public ViewPagerAdapter(ArrayList<View> pages, Context context) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own view, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        // A view can have only one parent, so this works only because destroyItem removes the page
        // before it is added again.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in pages and is re-added when the user pages back.
        container.removeView((View) object);
    }
}
