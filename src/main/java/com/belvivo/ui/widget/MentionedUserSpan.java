package com.belvivo.ui.widget;

import android.view.View;

/**
 * The look of MentionedUserClickSpan for a moment still being composed: there is no user id or
 * moment id yet, so a tap does nothing.
 */
public class MentionedUserSpan extends MentionedUserClickSpan {

    public MentionedUserSpan() {
        // 0 and null are passed because a mention being composed has no user id or moment id yet.
        super(0, null);
    }

    /**
     * Empty, so a tap on a mention in the composer does nothing.
     */
    @Override
    public void onClick(View v) {
    }
}
