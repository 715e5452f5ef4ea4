package com.belvivo.ui.adapter;

/**
 * Selection dialog rows with an icon before each text, e.g. the payment choices.
 */
public class SelectionDialogWithIconAdapter extends SelectionDialogAdapter {

    /**
     * icons must hold at least one drawable id per item.
     */
    public SelectionDialogWithIconAdapter(String[] items, int[] icons, boolean setLastItemColor) {
        super(items, setLastItemColor);
        // Filling the base class's icons field is what makes getView show an icon on each row.
        this.icons = icons;
    }
}
