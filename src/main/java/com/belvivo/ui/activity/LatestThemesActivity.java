/*
 * Shows a paged list of recent theme moments fetched through RequestBussiness, with
 * pull-to-refresh, load-more at the bottom of the list, a double-tap bar that jumps to the top,
 * and row buttons that recommend or cancel recommending a moment. Listeners and loadNetData send
 * requests, and replies arrive later in handlerDataCallBack. That method reads the shared
 * refreshType to decide whether to replace or append to listPlusHotThemes, then advances curPage.
 * Each failure callback ends in stopRefreshUiIfRequestError. canLoadNext is cleared before scroll
 * or refresh requests and set again when any reply arrives, so repeated idle scroll events do not
 * stack next-page requests.
 */
package com.belvivo.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.data.HotThemeBean;
import com.belvivo.data.MyTagsBean;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.ui.widget.MySwipeRefreshLayout;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LatestThemesActivity extends BaseActivity implements View.OnClickListener {
    private ListView list_hot_themes;
    /**
     * The same list instance is handed to the adapter, so clearing or appending here changes the
     * adapter's rows directly, and notifyDataSetChanged must follow.
     */
    private List<HotThemeBean> listPlusHotThemes = new ArrayList<HotThemeBean>();
    private ListAdapterHotThemes listAdapterHotThemes;
    private RequestBussiness requestBussiness;
    private LinearLayout lin_go_to_top;
    private TextView txt_go_to_top;
    private MySwipeRefreshLayout swipe_container;

    /**
     * refreshType holds one of these two values once a request is sent, and 0 before that; the
     * reply handler reads whatever value was set last.
     */
    public static final int REFRESH_TYPE_ALL = 1;
    public static final int REFRESH_TYPE_NEXT_PAGE = 2;
    public int refreshType = 0;
    /**
     * Size of the most recent page. A value of 0 stops scroll-triggered loading: if a page returns
     * no items, no further next page is requested until a refresh returns items.
     */
    public int currentCountForOnce = 0;
    /**
     * After a successful load this is the next page to ask for: a full refresh leaves it at 2, and
     * loading page 2 leaves it at 3.
     */
    public int curPage = 1;
    /**
     * Stays false until the first reply, so scrolling cannot request a next page before page 1 is
     * in.
     */
    private boolean canLoadNext = false;
    private boolean isGoToTopTipShowed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stored preference replaces the field's initial value, defaulting to false so the
        // hint can still appear on a first visit.
        isGoToTopTipShowed = ShareFileUtils.getBoolean("is_go_to_top_showed", false);
        // 处理业务流程
        processBusiness();
        // 设置监听事件
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking started here is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void processBusiness() {
        requestBussiness = new RequestBussiness();

        // Posting defers setRefreshing to the UI queue, so it runs after the pending layout pass
        // instead of during creation.
        if (swipe_container != null) {
            swipe_container.post(new Runnable() {
                @Override
                public void run() {
                    swipe_container.setRefreshing(true);
                }
            });
        }

        initData();
    }

    /**
     * Time of the previous ACTION_DOWN on the bar, compared against the next one to detect a
     * double tap.
     */
    private long lastClickTime = 0;

    @Override
    protected void setListener() {
        lin_go_to_top.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    long clickTime = System.currentTimeMillis();

                    // Window in milliseconds: downs at 1000 and 1250 differ by 250 and count as a
                    // double tap, while downs at 1000 and 1400 do not.
                    int isDoubleClick = 300;

                    if (clickTime - lastClickTime < isDoubleClick) {
                        ViewUtils.preventViewMultipleTouch(lin_go_to_top, 2000);

                        txt_go_to_top.setVisibility(View.GONE);

                        // Persisting the flag means onCreate reads true in later sessions, so the
                        // scroll listener never shows the hint again.
                        isGoToTopTipShowed = true;
                        ShareFileUtils.setBoolean("is_go_to_top_showed", true);

                        goToTop();
                    }
                    // Updated on every down, so each quick tap is measured against the tap just
                    // before it, not against the first tap.
                    lastClickTime = clickTime;
                }
                // Returning true consumes every touch on the bar, so the event does not reach
                // views behind it.
                return true;
            }
        });

        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The ad reply does not match any request type in handlerDataCallBack, so there it
                // only triggers hiding the spinner and closing the loading dialog.
                requestBussiness.getAd(new DefaultNetworkHelper(LatestThemesActivity.this));

                // Stops scroll-triggered paging while the page-1 reload is pending; a reply or
                // failure sets it back to true.
                canLoadNext = false;
                initData();
            }
        });

        list_hot_themes.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // At idle, the bottom is reached when the last visible position plus one equals
                // the adapter count. With 20 rows, the last visible position is 19, and 19 + 1 =
                // 20 matches.
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 判断滚动到底部
                        if (view.getLastVisiblePosition() + 1 == view.getCount() && canLoadNext && currentCountForOnce > 0) {
                            DialogUtil.showLoading(LatestThemesActivity.this);
                            // Cleared before sending so further idle events at the bottom do not
                            // send the same page again.
                            canLoadNext = false;

                            refreshType = REFRESH_TYPE_NEXT_PAGE;
                            // Sends curPage without changing it; only a successful reply advances
                            // it, so a failed page is requested again on the next try.
                            requestBussiness.getLatestThemes(new DefaultNetworkHelper(LatestThemesActivity.this), curPage);


                            // The hint appears only when it was never dismissed and the list is
                            // not showing its first row.
                            if (!isGoToTopTipShowed && view.getLastVisiblePosition() != 0) {
                                showTip();
                            }
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 滚动做出了抛的动作
                        break;
                    // 正在滚动
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


            }
        });

        list_hot_themes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count header views, so subtracting them maps a tap to the data list;
                // taps on headers give a negative index and are ignored.
                int index = position - list_hot_themes.getHeaderViewsCount();

                if (index >= 0) {
                    MobclickAgent.onEvent(TheLApp.getContext(), "discover_topic_moment");

                    Intent intent = new Intent();
                    intent.setClass(LatestThemesActivity.this, MomentCommentActivity.class);
                    // Concatenating with an empty string passes the moment id as a String extra.
                    intent.putExtra("moment_id", "" + listPlusHotThemes.get(index).momentId);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Always reloads from page 1 as a full refresh.
     */
    private void initData() {
        loadNetData(1, REFRESH_TYPE_ALL);
    }

    /**
     * @param position 页码
     * @param type     1表示刷新，2表示加载下一页
     */
    private void loadNetData(int position, int type) {
        // Both values are recorded before sending because handlerDataCallBack reads them when the
        // reply arrives; a later request overwrites them.
        refreshType = type;
        curPage = position;
        requestBussiness.getLatestThemes(new DefaultNetworkHelper(this), curPage);
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.discovery_activity_layout);
    }

    @Override
    protected void findViewById() {
        lin_go_to_top = (LinearLayout) findViewById(R.id.go_to_top);
        txt_go_to_top = (TextView) findViewById(R.id.go_to_top_txt);
        // The shared layout's search entry is hidden on this screen.
        findViewById(R.id.lin_search_friend).setVisibility(View.GONE);

        swipe_container = (MySwipeRefreshLayout) findViewById(R.id.swipe_container);
        ViewUtils.initSwipeRefreshLayout(swipe_container);

        list_hot_themes = (ListView) findViewById(R.id.list_hot_themes);
    }

    @Override
    public void handlerMultiCallBack(Message msg) {

    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // Replies are told apart by request path; only the theme-list path changes the list.
        if ("/friend/stay/explore/discover_forAdminUse".equals(rcb.requestType)) {
            MyTagsBean result = (MyTagsBean) rcb.responseDataObj;

            // Recorded for the scroll listener's check that the last page was not empty.
            currentCountForOnce = result.hotThemeList.size();

            // A full refresh clears old rows first, so page 1 replaces the list instead of being
            // added to it.
            if (refreshType == REFRESH_TYPE_ALL) {
                listPlusHotThemes.clear();
            }

            listPlusHotThemes.addAll(result.hotThemeList);

            // The adapter is created on the first reply. Because it shares the list, later replies
            // only need notifyDataSetChanged.
            if (listAdapterHotThemes == null) {
                listAdapterHotThemes = new ListAdapterHotThemes(listPlusHotThemes);
                list_hot_themes.setAdapter(listAdapterHotThemes);
            } else {
                listAdapterHotThemes.notifyDataSetChanged();
            }

            canLoadNext = true;
            if (refreshType == REFRESH_TYPE_ALL) {
                // Page 1 was just loaded, so the next request asks for page 2; each next-page
                // reply adds one.
                curPage = 2;
            } else {
                curPage++;
            }
        } else if ("/friend/stay/assist/admin/topMom".equals(rcb.requestType)) {
            // A recommend reply only shows a confirmation toast; the list is not reloaded.
            DialogUtil.showToastShort(this, "置顶成功");
        } else if ("/friend/stay/assist/admin/cancelRecommendMom".equals(rcb.requestType)) {
            DialogUtil.showToastShort(this, "取消置顶成功");
        }

        // Runs for every reply type: it hides the spinner 1500 ms later, and only if it is still
        // showing.
        if (swipe_container != null) {
            swipe_container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (swipe_container.isRefreshing()) {
                        swipe_container.setRefreshing(false);
                    }
                }
            }, 1500);
        }
        // Closes the loading dialog opened by load-more or by a recommend or cancel action.
        DialogUtil.closeLoading();

    }

    private void stopRefreshUiIfRequestError() {
        // Setting this back lets the user retry by scrolling to the bottom again; curPage is
        // unchanged, so the same page is requested.
        canLoadNext = true;
        DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_wrong));

        if (swipe_container != null) {
            swipe_container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (swipe_container.isRefreshing()) {
                        swipe_container.setRefreshing(false);
                    }
                }
            }, 1500);
        }
        DialogUtil.closeLoading();
    }


    public void goToTop() {
        if (list_hot_themes != null) {
            // setSelection(0) jumps straight to the first row without a scroll animation.
            list_hot_themes.setSelection(0);
        }
    }

    @Override
    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        // Every failure callback runs the base handling first, then restores this screen's
        // spinner, dialog and paging flag.
        super.handlerErrorDataCallBack(rcb);
        stopRefreshUiIfRequestError();
    }

    @Override
    public void handlerExceptionCallBack(RequestCoreBean rcb) {
        super.handlerExceptionCallBack(rcb);
        stopRefreshUiIfRequestError();
    }

    @Override
    public void handlerNoNetCallBack(RequestCoreBean rcb) {
        super.handlerNoNetCallBack(rcb);
        stopRefreshUiIfRequestError();
    }

    @Override
    public void onErrorHappened(final VolleyError error, RequestCoreBean requestCoreBean) {
        super.onErrorHappened(error, requestCoreBean);
        stopRefreshUiIfRequestError();
    }

    @Override
    public void handlerTimeOutCallBack(RequestCoreBean rcb) {
        super.handlerTimeOutCallBack(rcb);
        stopRefreshUiIfRequestError();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_to_top:
                break;
        }
    }

    /**
     * Backed by the activity's own list reference, not a copy; item ids are simply positions.
     */
    public class ListAdapterHotThemes extends BaseAdapter {
        private LayoutInflater mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        private List<HotThemeBean> hotThemeBeans;

        public ListAdapterHotThemes(List<HotThemeBean> data) {
            hotThemeBeans = data;
        }

        @Override
        public int getCount() {
            return hotThemeBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return hotThemeBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final HoldView holdView;

            // New views are inflated once, and their child views are cached in a holder stored as
            // the tag; recycled views reuse that holder.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.latest_themes_listitem, parent, false);

                // The participation area is made visible with a transparent background on each
                // newly inflated row.
                convertView.findViewById(R.id.lin_participate_theme).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.lin_participate_theme).setBackgroundColor(TheLApp.getContext().getResources().getColor(R.color.transparent));

                holdView = new HoldView();
                holdView.img = (SimpleDraweeView) convertView.findViewById(R.id.img);
                holdView.txt_theme_title = (TextView) convertView.findViewById(R.id.txt_theme_title);
                holdView.txt_theme_desc = (TextView) convertView.findViewById(R.id.txt_theme_desc);
                holdView.recommend = (TextView) convertView.findViewById(R.id.recommend);
                holdView.cancel_recommend = (TextView) convertView.findViewById(R.id.cancel_recommend);

                convertView.setTag(holdView);
            } else {
                holdView = (HoldView) convertView.getTag();
            }


            // Click listeners are bound again on every call because a recycled row can show a
            // different item. The captured hotThemeBean makes each button act on this row's
            // moment.
            final HotThemeBean hotThemeBean = hotThemeBeans.get(position);
            holdView.recommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request is sent only from the confirm dialog's button callback.
                    DialogUtil.showConfirmDialog(LatestThemesActivity.this, "", "三思而后行？",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The loading dialog is closed when the reply or a failure
                                    // callback arrives.
                                    DialogUtil.showLoading(LatestThemesActivity.this);
                                    requestBussiness.recommendTheme(new DefaultNetworkHelper(LatestThemesActivity.this), "" + hotThemeBean.momentId);
                                }
                            });
                }
            });

            holdView.cancel_recommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.showConfirmDialog(LatestThemesActivity.this, "", "三思而后行？",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    DialogUtil.showLoading(LatestThemesActivity.this);
                                    // Cancel works like recommend; its reply shows a different
                                    // toast in handlerDataCallBack.
                                    requestBussiness.cancelRecommendTheme(new DefaultNetworkHelper(LatestThemesActivity.this), "" + hotThemeBean.momentId);
                                }
                            });
                }
            });

            // The params object is changed in place, and width and height both come from
            // discover_page_theme_width, so the image is square.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holdView.img.getLayoutParams();
            layoutParams.width = (int) TheLApp.getContext().getResources().getDimension(R.dimen.discover_page_theme_width);
            layoutParams.height = (int) TheLApp.getContext().getResources().getDimension(R.dimen.discover_page_theme_width);

            // The request URL is built at hot_theme_width in both dimensions, which can differ
            // from the displayed size; animated images start playing on their own.
            holdView.img.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(ImageUtils.buildNetPictureUrl(hotThemeBean.momentImg, getResources().getDimension(R.dimen.hot_theme_width), getResources().getDimension(R.dimen.hot_theme_width)))).build())
                    .setAutoPlayAnimations(true)
                    .build());

            // Newlines are replaced with spaces so multi-line moment text shows as one line in the
            // title.
            holdView.txt_theme_title.setText(hotThemeBean.momentText.replace("\n", " "));
            holdView.txt_theme_desc.setText(hotThemeBean.buildDesc());


            return convertView;
        }

        /**
         * Caches a row's child views so getView does not search for them again on recycled rows.
         */
        class HoldView {
            SimpleDraweeView img;
            TextView txt_theme_title;
            TextView txt_theme_desc;
            TextView recommend;
            TextView cancel_recommend;
        }
    }

    /**
     * Only shows the hint; the bar's double-tap handler hides it and records that it was seen.
     */
    private void showTip() {
        if (txt_go_to_top != null) {
            txt_go_to_top.setVisibility(View.VISIBLE);
        }
    }
}
