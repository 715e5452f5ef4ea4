/*
 * A Gallery that shows a comma-separated list of image ids as full-width pages of a fixed height,
 * with an optional intro text on the last page. It also keeps a "current/total" counter TextView
 * in step with the selection. start() must be called first: it fills mUris, which the adapter, the
 * counter and the listeners all read. Each fling is reduced to a single one-page key step. Clicks
 * report the last selected index through MyOnItemClickListener.
 */
package com.belvivo.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.util.ImageUtils;

/**
 * 画廊组件
 */
public class MatchGalleryView extends Gallery  implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,  View.OnTouchListener{
    private Context mContext;
    private String[] mUris;
    private int height;
    private int radius;
    private String intro;
    /**
     * Set by onItemSelected and reported by onItemClick instead of the clicked position.
     */
    private int curIndex = 0;  //当前选中的图片索引
    private TextView mPagesTextView;
    private MyOnItemClickListener mMyOnItemClickListener;
    public MatchGalleryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MatchGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatchGalleryView(Context context) {
        super(context);
    }
    /**
     * Splits uris on commas, so "a,b,c" gives three pages. Even an empty string yields one entry,
     * so mUris.length is at least 1.
     */
    public void start(Context context,String uris,TextView txt_pages,int imgHeight,int radius,String intro) {

        mContext = context;
        mPagesTextView = txt_pages;
        this.intro = intro;
        mUris = uris.split(",");

        height = imgHeight;
        this.radius = radius;
        setAdapter(new AdAdapter());
        setOnItemClickListener(this);
        setOnTouchListener(this);
        setOnItemSelectedListener(this);
        setSoundEffectsEnabled(false);
        setAnimationDuration(2000);
        setUnselectedAlpha(1f);
        setSpacing(0);//设置图片间的间隔  
        // getCount() equals mUris.length here, and n/2 is always less than n, so this resolves to
        // 0. For example, with n=3: (3/2)/3*3 = (1/3)*3 = 0.
        setSelection( (getCount() / 2) /mUris.length * mUris.length  );
        setFocusableInTouchMode(true);
        initOvalLayout();
    }
    /**
     * Hides the counter when there are fewer than two images. Otherwise it starts it at "1/n" to
     * match the initial selection of 0.
     */
    private void initOvalLayout() {
        if (mPagesTextView != null && mUris.length < 2) {
            mPagesTextView.setVisibility(View.GONE);
        } else if(mPagesTextView != null)
            mPagesTextView.setText("1/" + mUris.length);
    }

    /**
     * Replaces fling momentum with one simulated arrow-key step, so a fling moves at most one
     * page. Returning true consumes the gesture.
     */
    @Override  
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {  
        int kEvent;
        if(isScrollingLeft(e1, e2)){ 
            kEvent = KeyEvent.KEYCODE_DPAD_LEFT; 
        }
        else{  
            kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;  
        }  
        onKeyDown(kEvent, null);  
        return true;  
    } 
    /**
     * A finger moving right by more than 50 px counts as going back. For example, a down at x=100
     * and an up at 160 gives true, while an up at 140 gives false and moves to the next page.
     */
    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {  
        return e2.getX() > e1.getX() + 50;
    } 
    @Override  
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {  
         
        return super.onScroll(e1, e2, distanceX, distanceY);
    }  
    /**
     * Returning false leaves touch handling to Gallery itself.
     */
    @Override  
    public boolean onTouch(View v, MotionEvent event) {

        return false;
    }

    @Override  
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position,  
            long arg3) {//选中项发生改变时调用的方法 
        try {
            curIndex = position;
            // The counter is 1-based, so position 0 shows "1/n". It is left alone for a single
            // image because it was hidden.
            if(mPagesTextView != null && mUris.length > 1)
                mPagesTextView.setText((curIndex + 1) + "/" + mUris.length);
        }catch(Exception e) {}
    }
    @Override  
    public void onNothingSelected(AdapterView<?> arg0) {
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(mMyOnItemClickListener != null) {
            // Passes curIndex, the selection, rather than the position argument of this click.
            mMyOnItemClickListener.onItemClick(curIndex);
        } 
    } 

    /** 
     * gallery适配器 
     */
    class AdAdapter extends BaseAdapter{
        private LayoutInflater mInflater ;
        public AdAdapter(){
            // Inflates through the application context obtained from TheLApp.
            mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            return mUris.length;
        }

        @Override
        public Object getItem(int position) {
            // Items are identified only by position, which getItemId returns.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
             final int curPos = position;

            // A new page view is inflated on every call; convertView is not reused.
            RelativeLayout rootView = (RelativeLayout) mInflater.inflate(R.layout.match_gallery_layout, parent, false);
            SimpleDraweeView img = (SimpleDraweeView)rootView.findViewById(R.id.img);
            TextView txt = (TextView)rootView.findViewById(R.id.txt);
            rootView.setLayoutParams(new Gallery.LayoutParams(LayoutParams.MATCH_PARENT, height));
            
            // The entry "bg" shows a plain color placeholder with no network load. Any other entry
            // is loaded by Fresco from the URL built by ImageUtils, with animations autoplaying.
            if(!"bg".equals(mUris[curPos])) {
                img.getHierarchy().setPlaceholderImage(R.drawable.bg_waterfull_item_shape);
                DraweeController imgController = Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(ImageUtils.buildNetPictureUrl(mUris[curPos]))).build()).setAutoPlayAnimations(true).build();
                img.setController(imgController);
            }
            else {
                // Clears any image left by an earlier controller, so only the placeholder shows.
                img.setImageURI(null);
                img.getHierarchy().setPlaceholderImage(R.color.tab_normal);
            }

            if(radius > 0) {
                // Fresco's corner order is top-left, top-right, bottom-right, bottom-left, so only
                // the top corners are rounded.
                RoundingParams roundingParams = RoundingParams.fromCornersRadii(radius, radius,0,0);
                img.getHierarchy().setRoundingParams(roundingParams);
            }

            // Only the last page carries the intro. The mask shows only if that page is a real
            // image: for ["a","bg"] with an intro, the text shows and the mask stays hidden.
            if(curPos == mUris.length - 1 && !TextUtils.isEmpty(intro)) {

                if(!"bg".equals(mUris[curPos]))
                    rootView.findViewById(R.id.mask).setVisibility(View.VISIBLE);
                else
                    rootView.findViewById(R.id.mask).setVisibility(View.GONE);

                txt.setVisibility(View.VISIBLE);
                txt.setText(intro);
            }
            else {
                // Hidden explicitly on every other page, because the layout may otherwise show
                // them.
                rootView.findViewById(R.id.mask).setVisibility(View.GONE);
                txt.setVisibility(View.GONE);
            }
            
            return rootView;
        }
    }

    public interface MyOnItemClickListener {

        void onItemClick(int curIndex);
    }

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        mMyOnItemClickListener = myOnItemClickListener;
    }
    
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onScroll(null, null, 1f, 0f);
            onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        };
    };
}
