package com.belvivo.ui.widget.waterfull.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Base of the waterfall list: a ViewGroup fed by an adapter, reporting item clicks by list
 * position. As in AdapterView, positions count the header rows first.
 */
public abstract class PLA_AdapterView<T extends Adapter> extends ViewGroup {

    private OnItemClickListener mOnItemClickListener;

    public PLA_AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setAdapter(T adapter);

    public void setOnItemClickListener(OnItemClickListener listener) {
        // null clears the listener; performItemClick then returns false and plays no sound.
        mOnItemClickListener = listener;
    }

    /**
     * Calls the item click listener, if one is set.
     *
     * @return true when a listener was called
     */
    public boolean performItemClick(View view, int position, long id) {
        if (mOnItemClickListener != null) {
            // The click sound plays only when a listener is set.
            playSoundEffect(SoundEffectConstants.CLICK);
            mOnItemClickListener.onItemClick(this, view, position, id);
            return true;
        }
        return false;
    }

    public interface OnItemClickListener {
        /**
         * @param position list position, header rows included
         */
        void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
    }
}
