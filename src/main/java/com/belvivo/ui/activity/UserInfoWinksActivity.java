/*
 * Shows the winks list for the user whose id arrives in the "userId" intent extra, loading entries
 * through RequestBussiness and showing them with WinkListAdapter in a pull-to-refresh list. The
 * first load in onCreate, pull-to-refresh and the reload icon all set refreshType to
 * REFRESH_TYPE_ALL and request page "1". The reply reaches handlerDataCallBack, which replaces the
 * whole list. Every outcome callback goes through requestFinished to stop the spinner. Timeouts,
 * no network and exceptions also show the reload panel while the list is empty, and an error-data
 * reply shows the empty-list panel instead.
 */
package com.belvivo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.data.MomentsBean;
import com.belvivo.data.WinkBean;
import com.belvivo.data.WinkListBean;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.adapter.WinkListAdapter;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class UserInfoWinksActivity extends BaseActivity {
    /**
     * Bound to the main looper, so the delayed runnable from requestFinished runs on the UI
     * thread, where the SwipeRefreshLayout may be touched.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private MomentsBean momentBean;

    private LinearLayout lin_back;
    private ImageView img_reload;
    private LinearLayout lin_reload;
    private TextView txt_reload;

    private TextView txt_title;
    private SwipeRefreshLayout swipe_container;
    private ListView listView;
    private WinkListAdapter listAdapter;
    private ArrayList<WinkBean> winkList = new ArrayList<>();
    /**
     * Sent as the page-size argument of every request, as the string "10"; every request in this
     * class asks for page "1".
     */
    private int pageSize = 10;

    private String userId;

    private LinearLayout bg_winklist_default;
    private TextView txt_winklist_default;

    /**
     * Set to REFRESH_TYPE_ALL right before each request made in this class.
     */
    public int refreshType = 0;
    public final int REFRESH_TYPE_ALL = 1;
    public final int REFRESH_TYPE_NEXT_PAGE = 2;

    RequestBussiness requestBussiness;

    /**
     * Holds the number of entries after the latest full refresh, e.g. 7 when the reply carried 7
     * winks.
     */
    public int currentCountForOnce = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without a launching intent there is no user id to query, so the screen closes at once.
        if (intent != null) {
            requestBussiness = new RequestBussiness();
            // setListener dereferences the views assigned in findViewById, so those must already
            // be bound when onCreate reaches this point.
            setListener();
            // Posting defers showing the spinner until the view has been attached and laid out.
            swipe_container.post(new Runnable() {
                @Override
                public void run() {
                    swipe_container.setRefreshing(true);
                }
            });
            // Read before the first request; the listeners read it only later, when the user
            // triggers them.
            userId = intent.getStringExtra("userId");
            refreshType = REFRESH_TYPE_ALL;
            requestBussiness.getUserWinkList(new DefaultNetworkHelper(this), userId, pageSize + "", "1");

        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    /**
     * The row tag holds the id as an int, so it is turned into a string extra, e.g. 42 becomes
     * "42".
     */
    private void jumpToUserInfo(int userId) {
        Intent intent = new Intent();
        intent.setClass(this, UserInfoActivity.class);
        intent.putExtra("userId", userId + "");
        startActivity(intent);
    }

    @Override
    protected void findViewById() {
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText(getString(R.string.userinfo_activity_left_wink_with_colon));

        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        ViewUtils.initSwipeRefreshLayout(swipe_container);
        listView = (ListView) findViewById(R.id.listView);

        bg_winklist_default = (LinearLayout) findViewById(R.id.bg_winklist_default);
        // Stays hidden until an error-data reply makes it visible.
        bg_winklist_default.setVisibility(View.GONE);
        txt_winklist_default = (TextView) bg_winklist_default.findViewById(R.id.txt_winklist_default);
        txt_winklist_default.setText(getString(R.string.default_info_winklist1));

        lin_reload = (LinearLayout) findViewById(R.id.lin_reload);
        img_reload = (ImageView) findViewById(R.id.img_reload);
        txt_reload = (TextView) findViewById(R.id.txt_reload);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void processBusiness() {

    }

    /**
     * 上次点击标题的时间，用于判断双击
     */
    private static long lastClickTime;

    @Override
    protected void setListener() {
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throttles repeated taps for 2000 ms so a double tap does not also reach the
                // screen underneath.
                ViewUtils.preventViewMultipleClick(v, 2000);
                UserInfoWinksActivity.this.finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose view carries no user id tag are ignored; when present, the tag must
                // be an Integer for the cast to succeed.
                if (view.getTag(R.id.userid_tag) != null) {
                    jumpToUserInfo((int) view.getTag(R.id.userid_tag));
                }
            }
        });

        txt_title.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Two ACTION_DOWN events less than 300 ms apart count as a double tap, e.g. taps
                // at t=1000 and t=1250 differ by 250 ms and scroll to the top.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (System.currentTimeMillis() - lastClickTime < 300) {
                        // 双击处理
                        ViewUtils.preventViewMultipleTouch(v, 2000);
                        if (listView != null) {
                            listView.setSelection(0);
                        }
                    }
                    // Updated on every press, so in three quick taps both the second and the third
                    // count as double taps; the field is static, so it is shared by every
                    // instance.
                    lastClickTime = System.currentTimeMillis();
                }
                // Returning true consumes every touch event on the title.
                return true;
            }
        });

        // A pull-down reloads the first page through loadAllData, replacing whatever is listed.
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新
                loadAllData();
            }
        });

        // The icon keeps spinning until loadFailed clears its animation; a successful reply hides
        // the whole reload panel instead.
        img_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //rotateAnimation
                Animation anim = AnimationUtils.loadAnimation(TheLApp.getContext(),
                        R.anim.rotate);
                LinearInterpolator lir = new LinearInterpolator();
                anim.setInterpolator(lir);
                // A hardware layer lets the rotation be drawn from a cached texture rather than
                // redrawing the view each frame.
                v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                v.startAnimation(anim);

                txt_reload.setText(getString(R.string.info_reloading));

                refreshType = REFRESH_TYPE_ALL;
                requestBussiness.getUserWinkList(new DefaultNetworkHelper(UserInfoWinksActivity.this), userId, pageSize + "", "1");

            }
        });
    }

    /**
     * Issues the same first-page request as onCreate and the reload icon.
     */
    private void loadAllData() {
        refreshType = REFRESH_TYPE_ALL;
        requestBussiness.getUserWinkList(new DefaultNetworkHelper(this), userId, pageSize + "", "1");
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.userinfo_winks_activity);
    }

    /**
     * Replaces the whole list with the reply's entries rather than appending them;
     * result.userWinkList must not be null, or addAll throws.
     */
    public void refreshAll(WinkListBean result) {
        winkList.clear();
        winkList.addAll(result.userWinkList);
        currentCountForOnce = winkList.size();
        // The adapter and footer are created once; later refreshes reuse them so the footer is not
        // added twice.
        if (listAdapter == null) {
            listAdapter = new WinkListAdapter(winkList, userId);
            // listview footer占位
            FrameLayout footer = (FrameLayout) FrameLayout.inflate(this, R.layout.listview_footer, null);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            footer.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
            // The footer is added before setAdapter because older platform versions reject footers
            // added after an adapter is set.
            listView.addFooterView(footer);
            listView.setAdapter(listAdapter);
        } else {
            // The same winkList instance is handed back before the list is told to redraw.
            listAdapter.freshAdapter(winkList);
            listAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // Only replies to the wink-list request update the screen; any other request type goes
        // straight to requestFinished.
        if ("/interface/stay/appUser!getNewUserWinkList.do".equals(rcb.requestType)) {
            bg_winklist_default.setVisibility(View.GONE);
            lin_reload.setVisibility(View.GONE);
            WinkListBean result = (WinkListBean) rcb.responseDataObj;
            refreshAll(result);
            DialogUtil.closeLoading();
        }
        // Runs for every reply so the spinner always stops.
        requestFinished();
    }

    private void loadFailed() {
        try {
            // The reload panel appears only when nothing is listed; if entries are already shown,
            // a failed refresh leaves them in place.
            if (winkList == null || winkList.size() == 0) {
                bg_winklist_default.setVisibility(View.GONE);
                lin_reload.setVisibility(View.VISIBLE);
                img_reload.clearAnimation();
                txt_reload.setText(getString(R.string.info_reload));
            }
        } catch (Exception e) {

        }
    }

    private void requestFinished() {
        // The spinner stops one second after the reply, even when the reply arrives at once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Guards against views that are not bound when the delayed runnable fires.
                if (listView != null && swipe_container != null) {
                    if (swipe_container.isRefreshing()) {
                        swipe_container.setRefreshing(false);
                    }
                }
            }
        }, 1000);

    }

    @Override
    public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
        super.onErrorHappened(error, rcb);
        requestFinished();
    }

    @Override
    public void handlerTimeOutCallBack(RequestCoreBean rcb) {
        super.handlerTimeOutCallBack(rcb);
        requestFinished();
        // Stops the spinner first, then shows the reload panel if the list is empty.
        loadFailed();
    }

    @Override
    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        super.handlerErrorDataCallBack(rcb);
        requestFinished();
        // Shows the empty-list panel whether or not entries are already listed.
        bg_winklist_default.setVisibility(View.VISIBLE);
    }

    @Override
    public void handlerNoNetCallBack(RequestCoreBean rcb) {
        super.handlerNoNetCallBack(rcb);
        requestFinished();
        loadFailed();
    }

    @Override
    public void handlerExceptionCallBack(RequestCoreBean rcb) {
        super.handlerExceptionCallBack(rcb);
        requestFinished();
        loadFailed();
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        // Only Back is consumed here; volume and other keys go on to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
