// Stand-in for the TourGuide library (not served): playOn(target) lays an overlay over the
// activity content with the tooltip's title and description just below the target (above it when
// there is no room). Touches on the target go through to it; others are held by the overlay.
// cleanUp() removes the overlay.
package tourguide.tourguide;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike the TourGuide library, which plays an animated pointer on the target, this stub keeps the
 * technique and pointer it is given but never reads them, so nothing is animated; the overlay and
 * tooltip are plain views it builds itself.
 */
public class TourGuide {

    public enum Technique {
        Click
    }

    private final Activity activity;
    private Technique technique;
    private Pointer pointer;
    private ToolTip toolTip;
    private Overlay overlay;
    private FrameLayout overlayView;

    private TourGuide(Activity activity) {
        this.activity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    public TourGuide with(Technique technique) {
        this.technique = technique;
        return this;
    }

    public TourGuide setPointer(Pointer pointer) {
        this.pointer = pointer;
        return this;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        this.overlay = overlay;
        return this;
    }

    public TourGuide playOn(final View target) {
        cleanUp();
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null || target == null) {
            return this;
        }
        overlayView = new FrameLayout(activity) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                Rect r = new Rect();
                target.getGlobalVisibleRect(r);
                // returning false lets the touch reach the views below, i.e. the target
                return !r.contains((int) event.getRawX(), (int) event.getRawY());
            }
        };
        if (overlay != null) {
            overlayView.setBackgroundColor(overlay.backgroundColor);
        }
        content.addView(overlayView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (toolTip != null) {
            final LinearLayout tip = new LinearLayout(activity);
            tip.setOrientation(LinearLayout.VERTICAL);
            tip.setBackgroundColor(toolTip.backgroundColor);
            int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
            tip.setPadding(pad, pad, pad, pad);
            int textColor = isDark(toolTip.backgroundColor) ? Color.WHITE : Color.BLACK;
            if (!TextUtils.isEmpty(toolTip.title)) {
                TextView title = new TextView(activity);
                title.setText(toolTip.title);
                title.setTextColor(textColor);
                title.setTextSize(16);
                tip.addView(title);
            }
            if (!TextUtils.isEmpty(toolTip.description)) {
                TextView description = new TextView(activity);
                description.setText(toolTip.description);
                description.setTextColor(textColor);
                description.setTextSize(14);
                tip.addView(description);
            }
            overlayView.addView(tip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
            overlayView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    placeToolTip(tip, target);
                }
            });
        }
        return this;
    }

    public void cleanUp() {
        if (overlayView != null && overlayView.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlayView.getParent()).removeView(overlayView);
        }
        overlayView = null;
    }

    private void placeToolTip(View tip, View target) {
        if (overlayView == null) {
            return;
        }
        int[] overlayPos = new int[2];
        int[] targetPos = new int[2];
        overlayView.getLocationInWindow(overlayPos);
        target.getLocationInWindow(targetPos);
        int top = targetPos[1] - overlayPos[1];
        int below = top + target.getHeight();
        float y = below + tip.getHeight() <= overlayView.getHeight() ? below : Math.max(0, top - tip.getHeight());
        if (tip.getTranslationY() != y) {
            tip.setTranslationY(y);
        }
    }

    private static boolean isDark(int color) {
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 < 128;
    }
}
