package com.belvivo.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.Utils;

/**
 * 无限循环的广告画廊: an endless banner of full-width images. A fling moves exactly one image,
 * the images switch by themselves every switchTime ms (paused while touched and while off the
 * window), page dots in ovalLayout and a title in titleView follow the shown image.
 */
public class InfinitePagerGalleryView extends Gallery implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    /**
     * The only message the handler gets: one pending automatic switch.
     */
    private static final int MSG_SWITCH = 1;

    private String[] mUris;
    private int[] mImageResIds;
    private int mImageCount = 0;
    private int mSwitchTime;
    private LinearLayout mOvalLayout;
    private int mFocusedId;
    private int mNormalId;
    private TextView mTitleView;
    private String[] mTitles;
    private int mImageHeight;
    private int mRadius;
    /**
     * Index of the dot that is currently focused, so the next selection can turn it back to
     * normal.
     */
    private int preSelImgIndex = 0;
    private MyOnItemClickListener mMyOnItemClickListener;

    /**
     * A zero-length scroll with null events comes before the key press: it makes the gallery lay
     * out the next image, which the key press then scrolls to.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onScroll(null, null, 1f, 0f);
            onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
            // Rescheduling here makes the switch repeat; stopAutoSwitch breaks the chain by
            // removing the pending message.
            sendEmptyMessageDelayed(MSG_SWITCH, mSwitchTime);
        }
    };

    public InfinitePagerGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param imageUrls   network images; when null the images are imageResIds
     * @param switchTime  ms between automatic switches, 0 for none
     * @param ovalLayout  holder of the page dots, may be null
     * @param titleView   shows titles[index of the shown image] when there is one, may be null
     * @param imageHeight height of each image (-1 fills the gallery)
     * @param radius      corner radius of the images, 0 for square corners
     */
    public void start(Context context, String[] imageUrls, int[] imageResIds, int switchTime, LinearLayout ovalLayout,
                      int focusedId, int normalId, TextView titleView, String[] titles, int imageHeight, int radius) {
        mUris = imageUrls;
        mImageResIds = imageResIds;
        // URLs take precedence; when imageUrls is null, imageResIds must not be null.
        mImageCount = imageUrls != null ? imageUrls.length : imageResIds.length;
        mSwitchTime = switchTime;
        mOvalLayout = ovalLayout;
        mFocusedId = focusedId;
        mNormalId = normalId;
        mTitleView = titleView;
        mTitles = titles;
        mImageHeight = imageHeight;
        mRadius = radius;
        // Matches the first dot that initOvalLayout focuses, so the first onItemSelected unfocuses
        // the right dot.
        preSelImgIndex = 0;
        initOvalLayout(context);

        setAdapter(new AdAdapter());
        setOnItemClickListener(this);
        setOnItemSelectedListener(this);
        // Flings and automatic switches are simulated d-pad presses, and this keeps the gallery
        // from playing a navigation sound for each one.
        setSoundEffectsEnabled(false);
        setAnimationDuration(700);
        // An alpha of 1 keeps the neighbouring images from being dimmed while they scroll in.
        setUnselectedAlpha(1f);
        setSpacing(0);
        // Starts on image 0 in the middle of the endless list, so it can be swiped both ways.
        if (mImageCount > 0) {
            // Rounds the middle down to a multiple of the count. With 5 images: 2147483647 / 2 =
            // 1073741823, which becomes 1073741820, and 1073741820 % 5 = 0.
            setSelection(getCount() / 2 / mImageCount * mImageCount);
        }
        setFocusableInTouchMode(true);
        // Schedules nothing for a switchTime of 0 or fewer than two images.
        startAutoSwitch();
    }

    /**
     * One dot per image, the first one focused; a single image shows no dots.
     */
    private void initOvalLayout(Context context) {
        if (mOvalLayout == null) {
            return;
        }
        mOvalLayout.removeAllViews();
        // With fewer than two images there are no dots, so onItemSelected must not touch them.
        if (mImageCount < 2) {
            mOvalLayout.setVisibility(View.GONE);
            return;
        }
        int size = Utils.dip2px(context, 6);
        int margin = Utils.dip2px(context, 3);
        for (int i = 0; i < mImageCount; i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            dot.setLayoutParams(params);
            dot.setBackgroundResource(i == 0 ? mFocusedId : mNormalId);
            mOvalLayout.addView(dot);
        }
    }

    private void startAutoSwitch() {
        // Removing first keeps at most one switch pending, so repeated starts from attach and
        // touch-up never speed up the switching.
        handler.removeMessages(MSG_SWITCH);
        if (mSwitchTime > 0 && mImageCount > 1) {
            handler.sendEmptyMessageDelayed(MSG_SWITCH, mSwitchTime);
        }
    }

    private void stopAutoSwitch() {
        handler.removeMessages(MSG_SWITCH);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按住时不自动切换
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopAutoSwitch();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Releasing the finger restarts the full switchTime delay; it does not resume a
            // partial one.
            startAutoSwitch();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoSwitch();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before super, so no queued switch runs against a detached gallery.
        stopAutoSwitch();
        super.onDetachedFromWindow();
    }

    /**
     * Each fling moves exactly one image, through a d-pad key, instead of free scrolling.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A finger moving right shows the previous image; moving left shows the next one.
        if (e2.getX() > e1.getX()) {
            onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
        } else {
            onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        }
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Maps the endless position to an image index. With 5 images, position 1073741827 is image
        // 2.
        int curIndex = position % mImageCount;
        if (mOvalLayout != null && mImageCount > 1) {
            mOvalLayout.getChildAt(preSelImgIndex).setBackgroundResource(mNormalId);
            mOvalLayout.getChildAt(curIndex).setBackgroundResource(mFocusedId);
        }
        preSelImgIndex = curIndex;
        // A shorter titles array leaves the previous title in place for images without one.
        if (mTitleView != null && mTitles != null && curIndex < mTitles.length) {
            mTitleView.setText(mTitles[curIndex]);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mMyOnItemClickListener != null) {
            // The listener gets the image index, not the adapter position, which can be near
            // Integer.MAX_VALUE.
            mMyOnItemClickListener.onItemClick(position % mImageCount);
        }
    }

    public interface MyOnItemClickListener {
        /**
         * @param curIndex index of the clicked image in the arrays given to start
         */
        void onItemClick(int curIndex);
    }

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        mMyOnItemClickListener = myOnItemClickListener;
    }

    /**
     * gallery适配器: endless for two or more images; position % count is the image.
     */
    class AdAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Endless only with two or more images; a single image gives a count of 1, so it
            // cannot be scrolled.
            return mImageCount > 1 ? Integer.MAX_VALUE : mImageCount;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every view this adapter produces is a SimpleDraweeView, so a recycled view can be
            // cast.
            SimpleDraweeView img = (SimpleDraweeView) convertView;
            if (img == null) {
                img = new SimpleDraweeView(getContext());
                // Size and rounding are set only when the view is created; a recycled view keeps
                // them.
                img.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mImageHeight));
                if (mRadius > 0) {
                    img.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(mRadius));
                }
            }
            int index = position % mImageCount;
            Uri uri = mUris != null ? Uri.parse(ImageUtils.buildNetPictureUrl(mUris[index])) : Uri.parse("res:///" + mImageResIds[index]);
            // Passing the old controller lets a recycled view reuse it instead of building a new
            // one on every bind.
            img.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri).build())
                    .setAutoPlayAnimations(true)
                    .setOldController(img.getController())
                    .build());
            return img;
        }
    }
}
