package com.belvivo.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.belvivo.R;

/**
 * Spinner shown over the video screen while the video is being prepared. A touch outside does not
 * close it; the screen dismisses it.
 */
public class VideoLoadingDialog extends Dialog {

    public VideoLoadingDialog(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(new ProgressBar(context));
        // Back still cancels it; only a touch outside is ignored.
        setCanceledOnTouchOutside(false);
    }
}
