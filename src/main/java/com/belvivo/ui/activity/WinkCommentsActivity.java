/*
 * Shows, in a grid, the users who winked at one moment, loaded page by page from the server.
 * onCreate reads the moment id and sends the first page request. Each response arrives in
 * handlerDataCallBack, which appends it to listPlus, advances curPage and re-enables paging. The
 * scroll listener then asks for the next page when the grid comes to rest on its last cell.
 * Tapping a cell opens that user's profile, and a double tap on the title scrolls back to the
 * first cell.
 */
package com.belvivo.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvivo.R;
import com.belvivo.data.WinkCommentBean;
import com.belvivo.data.WinkCommentListBean;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.adapter.WinkCommentsAdapter;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 给动态点赞的列表
 */
public class WinkCommentsActivity extends BaseActivity {

    /**
     * Static, so the double-tap timing is shared by every instance of this screen and survives
     * after the activity is recreated.
     */
    private static long lastClickTime = 0L;

    private LinearLayout lin_back;
    private RequestBussiness requestBussiness;
    private WinkCommentsAdapter adapter;
    private TextView txt_title;

    private GridView gridView;

    private String momentsId;

    /**
     * Sent as the page size of each request.
     */
    private final int PAGE_SIZE = 80;
    /**
     * The 1-based page to request next. It goes up by one on each successful response.
     */
    private int curPage = 1;
    /**
     * Stays false until the first response arrives and is cleared when a request is sent, so only
     * one page request is in flight at a time.
     */
    private boolean canLoadNext = false;
    private ArrayList<WinkCommentBean> listPlus = new ArrayList<WinkCommentBean>();
    /**
     * Item count of the most recent page. Paging stops once a page comes back empty, for example
     * 80, then 30, then 0 items.
     */
    private int currentCountForOnce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        momentsId = getIntent().getStringExtra("moment_id");
        // Without a moment id there is nothing to query, so the screen closes before any request
        // or listener is set up.
        if (TextUtils.isEmpty(momentsId)){
            finish();
        }else {
            requestBussiness = new RequestBussiness(uiHandler);
            processBusiness();
            // The back button, grid and title must already be bound here, because setListener
            // dereferences them.
            setListener();
        }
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
        DialogUtil.showLoading(this);
        requestBussiness.getWinkComments(momentsId, curPage,PAGE_SIZE);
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
        // A fully transparent drawable, so tapped cells show no highlight.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The user id comes from a tag the adapter stores on each cell view and is unboxed
                // to int, so the tag must be an Integer. It is passed on as a string extra.
                int temp = (int) view.getTag(R.id.userid_tag);
                Intent intent = new Intent();
                intent.putExtra("userId", temp + "");
                intent.setClass(WinkCommentsActivity.this, UserInfoActivity.class);
                startActivity(intent);
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Paging is checked only when scrolling stops, not on every scroll frame.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                        int totalSize = view.getCount();
                        // True only when the last adapter position is on screen, for example
                        // position 79 of 80 cells.
                        if (view.getLastVisiblePosition() == totalSize - 1) {
                            // 做翻页动作,加载下一页
                            if (canLoadNext && currentCountForOnce > 0) {
                                DialogUtil.showLoading(WinkCommentsActivity.this);
                                canLoadNext = false;
                                requestBussiness.getWinkComments(momentsId, curPage, PAGE_SIZE);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        // 双击标题回到顶部
        txt_title.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // Two ACTION_DOWN events less than 300 ms apart count as a double tap. The
                    // time is recorded after every press, so each press starts a new window.
                    if (currentTimeMillis - lastClickTime < 300) {
                        ViewUtils.preventViewMultipleTouch(v, 2000);
                        if (gridView != null) {
                            gridView.setSelection(0);
                        }
                    }
                    lastClickTime = System.currentTimeMillis();
                }
                // Returning true consumes every touch on the title.
                return true;
            }
        });
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.wink_comments_activity);
    }

    @Override
    protected void findViewById() {
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        gridView = (GridView) findViewById(R.id.wink_comments_grid_view);
        txt_title = (TextView) findViewById(R.id.txt_title);
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        DialogUtil.closeLoading();
        // Responses for other request types are ignored, although the loading dialog is closed for
        // all of them.
        if ("/friend/stay/moments/winkList".equals(rcb.requestType)) {

            curPage++;
            canLoadNext = true;
            WinkCommentListBean winkCommentListBean = (WinkCommentListBean) rcb.responseDataObj;
            // The page is appended to the one list the adapter holds, so listPlus keeps every
            // loaded row in server order.
            listPlus.addAll(winkCommentListBean.userWinkList);
            currentCountForOnce = winkCommentListBean.userWinkList.size();

            if (adapter == null) {
                adapter = new WinkCommentsAdapter(listPlus);
                gridView.setAdapter(adapter);
                // The title is set only from the first response, so winkNumThisPage from later
                // pages never reaches it.
                txt_title.setText(winkCommentListBean.winkNumThisPage + getString(R.string.moments_wink_comment_title));
            } else {
                adapter.freshAdapter(listPlus);
                adapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {

    }

}
