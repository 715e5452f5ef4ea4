package com.belvivo.ui.adapter;

/**
 * Item callbacks of the RecyclerView adapters, which get no item click listener from the view
 * itself. position is the adapter position of the tapped item.
 */
public interface OnRecyclerViewListener {

    /**
     * Called for a tap; a long press is reported separately through onItemLongClick.
     */
    void onItemClick(int position);

    /**
     * Returns true when the long press was handled.
     */
    boolean onItemLongClick(int position);
}
