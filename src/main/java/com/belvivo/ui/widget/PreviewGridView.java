/*
 * Sticker grid in which a long press shows the sticker enlarged in a preview container. Dragging
 * the finger over the grid swaps the preview, and lifting or cancelling the touch hides it.
 * setPreviewRelativeLayout must be called before long presses work, since it creates the preview
 * view and supplies the urls; the long-press listener then starts the preview, and onTouchEvent
 * follows the finger. Under an unspecified height the grid measures all its rows.
 */
package com.belvivo.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.Utils;

import java.util.ArrayList;

/**
 * Sticker grid with preview: a long press on a sticker shows it enlarged in the preview container,
 * moving the finger over other stickers switches the preview, and lifting the finger hides it.
 * Inside a scroll view (unspecified height) the grid takes the height of all its rows.
 */
public class PreviewGridView extends GridView {

    private RelativeLayout rel_preview;
    private SimpleDraweeView img_preview;
    private ArrayList<String> imageUrls;
    private boolean isPreviewing = false;
    /**
     * The position shown in the preview, or INVALID_POSITION while hidden, so moving within one
     * sticker does not reload its image.
     */
    private int previewPosition = INVALID_POSITION;

    public PreviewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Until setPreviewRelativeLayout has been called the long press is not consumed,
                // and the grid handles it as usual.
                if (rel_preview == null) {
                    return false;
                }
                isPreviewing = true;
                // 预览期间不让外层的ScrollView抢走手势
                getParent().requestDisallowInterceptTouchEvent(true);
                showPreview(position);
                return true;
            }
        });
    }

    /**
     * @param previewLayout container the enlarged sticker is shown in; it stays hidden while no
     *                      preview is shown
     * @param imageUrls     sticker urls, in grid order
     */
    public void setPreviewRelativeLayout(RelativeLayout previewLayout, ArrayList<String> imageUrls) {
        this.rel_preview = previewLayout;
        this.imageUrls = imageUrls;
        int size = Utils.dip2px(getContext(), 120);
        img_preview = new SimpleDraweeView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rel_preview.removeAllViews();
        rel_preview.addView(img_preview, params);
        rel_preview.setVisibility(View.GONE);
    }

    private void showPreview(int position) {
        // Skips points between cells (pointToPosition gives INVALID_POSITION), the sticker already
        // shown, and positions past the end of the url list.
        if (position == INVALID_POSITION || position == previewPosition || position >= imageUrls.size()) {
            return;
        }
        previewPosition = position;
        img_preview.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(ImageUtils.buildNetPictureUrl(imageUrls.get(position)))).build())
                .setAutoPlayAnimations(true)
                .build());
        rel_preview.setVisibility(View.VISIBLE);
    }

    private void hidePreview() {
        isPreviewing = false;
        previewPosition = INVALID_POSITION;
        rel_preview.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isPreviewing) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Returns without calling the grid's own handling, so the grid neither scrolls
                    // nor reports item clicks while previewing.
                    showPreview(pointToPosition((int) ev.getX(), (int) ev.getY()));
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The grid still receives the up or cancel event afterwards, to end its own
                    // touch state.
                    hidePreview();
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // AT_MOST with the largest size a MeasureSpec can hold lets the grid measure every row
            // and take their full height inside a scroll view.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
