package com.belvivo.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice dialog rows: the multi-selection row model with exactly one highlighted position,
 * the current choice.
 */
public class SingleChoiseDialogAdapter extends MultiSelectionDialogAdapter {

    public SingleChoiseDialogAdapter(List<String> list, Integer[] pics, List<String> tips, int curPosition) {
        super(list, pics, tips, new ArrayList<Integer>());
        // The empty list passed up is the selection, so after construction curPosition is its
        // single entry.
        selectPositions.add(curPosition);
    }

    /**
     * Each row carries its position as an Integer tag; the share-to dialogs read the choice from
     * the clicked view's tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        // Set after super.getView, so this tag replaces any tag the row had and is the one click
        // handlers see.
        row.setTag(position);
        return row;
    }
}
