/*
 * Shows a paged list of moment notifications with pull-to-refresh and load-more at the bottom. A
 * full refresh, on start or on pull, requests page 1 and replaces the list; stopping a scroll at
 * the last row requests curPageActivity and appends it. Responses reach handlerDataCallBack, which
 * passes the list to refreshMsgs, and every outcome then ends in requestFailed, which re-enables
 * load-more, stops the spinner and closes the loading dialog. refreshTypeActivity is set before
 * each request and tells refreshMsgs whether to replace or append. A successful load also zeroes
 * the stored unread count and broadcasts two clear actions.
 */
package com.belvivo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.data.MomentsMsgBean;
import com.belvivo.data.MomentsMsgsListBean;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.adapter.MomentsMsgsListAdapter;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.PhoneUtils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MomentsMsgsActivity extends BaseActivity implements android.view.View.OnClickListener {
    private LinearLayout lin_back;
    private LinearLayout bg_default;

    private ListView listViewActivity;

    private SwipeRefreshLayout swipe_container;
    private TextView txt_title;

    /**
     * Index 0 always holds an empty MomentsMsgBean placeholder and real messages start at index 1,
     * so a size of 1 means there are no messages.
     */
    private ArrayList<MomentsMsgBean> momentsMsgsList = new ArrayList<>();
    private MomentsMsgsListAdapter listAdapterActivity;
    private int pageSize = 30;

    /**
     * Static, so the flag is shared by every instance of this activity in the process; it is
     * cleared before a page request and set again in refreshMsgs and requestFailed, so a scroll
     * stop does not send a second request while one is pending.
     */
    public static boolean canLoadMoreActivity = false;

    /**
     * Next page to request: 1 for a full refresh, 2 once that succeeds, then one more after each
     * appended page.
     */
    private int curPageActivity = 1;
    /**
     * Item count of the latest response; 0 stops further load-more requests.
     */
    private int activityLastResponseCount = 0;

    /**
     * Set before each request so refreshMsgs knows whether to replace the list or append to it.
     */
    public int refreshTypeActivity = 0;
    public final int REFRESH_TYPE_ALL = 1;
    public final int REFRESH_TYPE_NEXT_PAGE = 2;

    private RequestBussiness requestBussiness;

    /**
     * Time of the last ACTION_DOWN on the title, used to detect a double tap.
     */
    private static long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The placeholder goes in before the first request so the adapter starts with one row;
        // listViewActivity must already be bound here or setAdapter throws.
        if (listAdapterActivity == null) {
            momentsMsgsList.add(new MomentsMsgBean());
            listAdapterActivity = new MomentsMsgsListAdapter(this, momentsMsgsList);
            listViewActivity.setAdapter(listAdapterActivity);
        }

        processBusiness();
        setListener();
    }

    @Override
    protected void findViewById() {
        bg_default = (LinearLayout) findViewById(R.id.bg_default);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        ViewUtils.initSwipeRefreshLayout(swipe_container);
        listViewActivity = (ListView) findViewById(R.id.listView);
        listViewActivity.setFadingEdgeLength(0);
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText(getString(R.string.moments_msgs_title));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void processBusiness() {
        // Posted rather than called directly so it runs after onCreate returns and the layout is
        // attached; the spinner stays on until requestFailed turns it off.
        swipe_container.post(new Runnable() {
            @Override
            public void run() {
                // 刷新动画
                swipe_container.setRefreshing(true);
            }
        });

        requestBussiness = new RequestBussiness();
        refreshActivity();
    }

    private void loadNetData(int pageSize, int curPage) {
        requestBussiness.getMomentsMsgsList(new DefaultNetworkHelper(this), pageSize, curPage);
    }

    private void refreshActivity() {
        // With no network no request is sent, but requestFailed still runs so the spinner started
        // in processBusiness is stopped.
        if (PhoneUtils.getNetWorkType() != PhoneUtils.TYPE_NO) {
            refreshTypeActivity = REFRESH_TYPE_ALL;
            curPageActivity = 1;
            loadNetData(pageSize, curPageActivity);
            // Jumps to the top so the replaced list is shown from its first row.
            listViewActivity.setSelection(0);
        } else {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_no_network));
            requestFailed();
        }

    }

    @Override
    protected void setListener() {
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                finish();
            }
        });

        listViewActivity.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 滚动停止
                        // Fires only when scrolling stops with the last row visible (for example,
                        // count 31, which is placeholder plus 30, and last visible position 30), a
                        // load is allowed and the last page was not empty; the flag is cleared
                        // first so a second stop cannot send a duplicate request.
                        if (view.getLastVisiblePosition() + 1 == view.getCount() && canLoadMoreActivity && activityLastResponseCount > 0) {
                            canLoadMoreActivity = false;
                            loadActivityData(curPageActivity);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        txt_title.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Two downs within 300 ms count as a double tap and scroll to the top; the
                    // time is updated on every down, so a third quick tap also counts.
                    if ((System.currentTimeMillis() - lastClickTime) < 300) {
                        ViewUtils.preventViewMultipleTouch(v, 2000);
                        if (listViewActivity != null) {
                            listViewActivity.setSelection(0);
                        }
                    }
                    lastClickTime = System.currentTimeMillis();
                }

                // Returning true consumes every touch on the title.
                return true;
            }
        });

        // 添加刷新的Listener
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Blocks load-more while the full refresh runs.
                canLoadMoreActivity = false;
                refreshActivity();
            }
        });

    }

    private void loadActivityData(int curPage) {
        DialogUtil.showLoading(this);
        // Marks the request as a next page so refreshMsgs appends instead of replacing.
        refreshTypeActivity = REFRESH_TYPE_NEXT_PAGE;
        loadNetData(pageSize, curPage);
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.moments_msgs_activity);
    }

    public void refreshMsgs(final MomentsMsgsListBean result) {
        // A full refresh drops all rows and re-adds the placeholder before appending, keeping
        // index 0 reserved.
        if (refreshTypeActivity == REFRESH_TYPE_ALL) {
            momentsMsgsList.clear();
            momentsMsgsList.add(new MomentsMsgBean());
        }

        momentsMsgsList.addAll(result.momentsMsgs);


        // Anything beyond the placeholder means at least one message, so the empty-state
        // background is hidden.
        if (momentsMsgsList.size() > 1) {
            bg_default.setVisibility(View.GONE);

        } else {
            bg_default.setVisibility(View.VISIBLE);
        }

        // Counted on the list as it stands after handlerDataCallBack called filtBlockUsers on it.
        activityLastResponseCount = result.momentsMsgs.size();
        if (listAdapterActivity == null) {
            listAdapterActivity = new MomentsMsgsListAdapter(this, momentsMsgsList);
            listViewActivity.setAdapter(listAdapterActivity);
        } else {
            listAdapterActivity.freshAdapter(momentsMsgsList);
            listAdapterActivity.notifyDataSetChanged();
        }

        canLoadMoreActivity = true;
        // Example: a full refresh loads page 1 and sets the next page to 2; the next load-more
        // fetches page 2 and sets it to 3.
        if (refreshTypeActivity == REFRESH_TYPE_ALL) {
            curPageActivity = 2;
        } else {
            curPageActivity++;
        }

        // The stored unread count is zeroed now that the messages have been shown.
        ShareFileUtils.setInt("unreadMomentsMsgNum", 0);
        clearMsgRemind();
    }

    private void clearMsgRemind() {
        // 对应图标
        Intent intent = new Intent();
        intent.setAction("com.thel.clear.moment.msg.count");
        TheLApp.getContext().sendBroadcast(intent);

        // 对应朋友圈的图标
        Intent intenttop = new Intent();
        intenttop.setAction("com.thel.clear.moment.msg.count.top");
        TheLApp.getContext().sendBroadcast(intenttop);
    }

    @Override
    public void handlerDataCallBack(final RequestCoreBean rcb) {
        // Responses for any other request type are not applied to the list.
        if ("/friend/stay/moments/activityList_v1".equals(rcb.requestType)) {
            MomentsMsgsListBean result = (MomentsMsgsListBean) rcb.responseDataObj;
            result.filtBlockUsers();

            refreshMsgs(result);

            // 清空缓存中的通知信息
            ShareFileUtils.setString("notified_act_nickname", "");
            ShareFileUtils.setString("notified_act_type", "");
            ShareFileUtils.setString("notified_act_commentText", "");

        }
        // Runs for every response, successful ones included, because it is what re-enables
        // load-more, stops the spinner and closes the loading dialog.
        requestFailed();
    }

    @Override
    public void handlerMultiCallBack(Message msg) {

    }

    @Override
    public void onClick(View v) {
        // Ignores repeat clicks on the same view within one second.
        ViewUtils.preventViewMultipleClick(v, 1000);
        Intent intent;
        int viewId = v.getId();
        // Row views carry their data in tags: an Integer user id for the left area and a String
        // moment id for the right and middle areas; any other tag type makes the cast throw.
        switch (viewId) {
            case R.id.moments_msgs_left_area:
                int temp = (Integer) v.getTag(R.id.userid_tag);
                intent = new Intent();
                intent.setClass(this, UserInfoActivity.class);
                // The user id is passed on as a String extra.
                intent.putExtra("userId", "" + temp);
                startActivity(intent);
                break;
            // The right and middle areas both open the comment screen for the same moment.
            case R.id.moments_msgs_right_area:
                String momentId = (String) v.getTag(R.id.moment_id_tag);
                intent = new Intent();
                intent.setClass(this, MomentCommentActivity.class);
                intent.putExtra("moment_id", momentId);
                startActivity(intent);
                break;
            case R.id.moments_msgs_middle_area:
                momentId = (String) v.getTag(R.id.moment_id_tag);
                intent = new Intent();
                intent.setClass(this, MomentCommentActivity.class);
                intent.putExtra("moment_id", momentId);
                startActivity(intent);
                break;
            case R.id.frame_go_to_mark:
                intent = new Intent(this, MomentsMarksActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void handlerTimeOutCallBack(RequestCoreBean rcb) {
        super.handlerTimeOutCallBack(rcb);
        requestFailed();
    }

    @Override
    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        super.handlerErrorDataCallBack(rcb);
        requestFailed();
    }

    @Override
    public void handlerNoNetCallBack(RequestCoreBean rcb) {
        super.handlerNoNetCallBack(rcb);
        requestFailed();
    }

    @Override
    public void handlerExceptionCallBack(RequestCoreBean rcb) {
        super.handlerExceptionCallBack(rcb);
        requestFailed();
    }

    @Override
    public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
        super.onErrorHappened(error, rcb);
        requestFailed();
    }

    private void requestFailed() {
        // Re-enables load-more after any outcome; the spinner is stopped 1.5 s later rather than
        // at once.
        canLoadMoreActivity = true;
        if (listViewActivity != null && swipe_container != null) {
            swipe_container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (swipe_container.isRefreshing()) {
                        // 如果正在刷新，就关闭了
                        swipe_container.setRefreshing(false);
                    }
                }
            }, 1500);
        }

        DialogUtil.closeLoading();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
