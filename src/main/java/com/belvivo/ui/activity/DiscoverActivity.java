/*
 * Shows a pull-to-refresh, paged list of hot themes under a header that holds a tag search
 * entrance, an ad strip and a notice image. onCreate first fills the list from a JSON cache kept
 * in SharedPrefUtils, then processBusiness asks for page 1. Replies arrive in handlerDataCallBack,
 * which reads refreshType to either replace or append the items, advances curPage and rewrites the
 * cache after a full refresh. Every failure callback goes to stopRefreshUiIfRequestError.
 * canLoadNext is cleared when a page request starts and set again when a reply or failure arrives,
 * so the scroll listener does not send another page request in between.
 */
package com.belvivo.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.data.AdBean;
import com.belvivo.data.HotThemeBean;
import com.belvivo.data.MyTagsBean;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.parser.JsonUtils;
import com.belvivo.ui.adapter.OnRecyclerViewListener;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.ui.widget.DialogUtils;
import com.belvivo.ui.widget.MySwipeRefreshLayout;
import com.belvivo.util.AgeLimitedDiscCache;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.SharedPrefUtils;
import com.belvivo.util.Utils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoverActivity extends BaseActivity implements View.OnClickListener {

    private MySwipeRefreshLayout swipe_container;
    private LinearLayout lin_go_to_top;
    private TextView txt_go_to_top;
    private LinearLayout lin_search_friend;

    private RequestBussiness requestBussiness;
    private ListView list_hot_themes;
    /**
     * Same list object the adapter holds, since ListAdapterHotThemes keeps the reference it is
     * given; handlerDataCallBack changes it in place and then calls notifyDataSetChanged.
     */
    private List<HotThemeBean> listPlusHotThemes = new ArrayList<>();
    private ListAdapterHotThemes listAdapterHotThemes;
    private LinearLayout header;

    /**
     * Written before each hot-theme request and read in handlerDataCallBack. REFRESH_TYPE_ALL
     * clears the list and resets curPage to 2; REFRESH_TYPE_NEXT_PAGE appends and adds 1 to
     * curPage. It stays 0 until the first request.
     */
    public int refreshType = 0;
    public static final int REFRESH_TYPE_ALL = 1;
    public static final int REFRESH_TYPE_NEXT_PAGE = 2;

    /**
     * Size of the last page received. A value of 0 means the last reply was empty, and the scroll
     * listener then stops asking for more pages.
     */
    public int currentCountForOnce = 0;
    /**
     * Page that the next scroll-triggered request asks for. Example: after a full refresh it is 2,
     * and when page 2 arrives it becomes 3.
     */
    public int curPage = 1;
    /**
     * False while a request is in flight or before any page has loaded; only a reply or a failure
     * sets it back to true.
     */
    private boolean canLoadNext = false;

    /**
     * Becomes true once the user double-taps the go-to-top bar, and is stored under
     * is_go_to_top_showed so the tip stays hidden on later launches. onCreate replaces this
     * initial value with the stored one, which defaults to false.
     */
    private boolean isGoToTopTipShowed = true;
    private RecyclerView recyclerview_ads;
    private AdsRecyclerViewAdapter mAdapter;
    private ArrayList<AdBean> adBeans = new ArrayList<>();
    private RelativeLayout rel_explore_ads;
    private SimpleDraweeView notice;
    private DialogUtils dialogUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The code below uses list_hot_themes, header and swipe_container directly, so these views
        // must already be assigned by the time super.onCreate returns.
        super.onCreate(savedInstanceState);
        dialogUtils = new DialogUtils();
        isGoToTopTipShowed = ShareFileUtils.getBoolean("is_go_to_top_showed", false);
        processBusiness();
        List<HotThemeBean> hotThemeList = new ArrayList<>();
        // Reads the array that handlerDataCallBack stores after a full refresh, so the last first
        // page shows before the network answers.
        String cacheHotThemes = SharedPrefUtils.getString("thel_tags", "hot_themes", "");

        // If nothing valid is stored, parsing throws and the exception is caught here. The list
        // then starts with whatever items were parsed before the failure, possibly none.
        try {
            JSONArray arr = new JSONArray(cacheHotThemes);
            for (int i = 0; i < arr.length(); i++) {
                HotThemeBean hotThemeBean = new HotThemeBean();
                JSONObject jsonObject = arr.getJSONObject(i);
                hotThemeBean.fromJson(jsonObject);
                hotThemeList.add(hotThemeBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        listPlusHotThemes.addAll(hotThemeList);
        listAdapterHotThemes = new ListAdapterHotThemes(listPlusHotThemes);

        // The header is added before setAdapter, which ListView requires before API 19. It also
        // shifts every row position by one, and onItemClick and the scroll listener account for
        // that.
        list_hot_themes.addHeaderView(header);
        list_hot_themes.setAdapter(listAdapterHotThemes);

        // 数据加载完毕后再设置监听
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // Guarded because the spinner is optional here; initData still sends the request when the
        // layout has no swipe container.
        if (swipe_container != null) {
            swipe_container.post(new Runnable() {
                @Override
                public void run() {
                    swipe_container.setRefreshing(true);
                }
            });
        }
        // Always loads page 1 as a full refresh, which replaces the cached items once the reply
        // arrives.
        initData();
    }

    /**
     * Time of the previous ACTION_DOWN on the go-to-top bar, used to detect a double tap.
     */
    private long lastClickTime = 0;

    @Override
    protected void setListener() {
        lin_go_to_top.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Two downs within 300 ms count as a double tap. Example: downs at 1000 ms
                        // and 1250 ms give a delta of 250, so the list jumps to the top. Downs at
                        // 1000 ms and 1400 ms give 400, so nothing happens.
                        long delta = System.currentTimeMillis() - lastClickTime;
                        if (delta < 300) {
                            // double click
                            // 双击
                            ViewUtils.preventViewMultipleTouch(lin_go_to_top, 2000);
                            txt_go_to_top.setVisibility(View.GONE);
                            isGoToTopTipShowed = true;
                            ShareFileUtils.setBoolean("is_go_to_top_showed", true);
                            goToTop();
                        }
                        // Updated on every down, so a third quick tap right after a double tap is
                        // measured against the second tap.
                        lastClickTime = System.currentTimeMillis();
                        break;
                }
                // Consumes every touch event, so the bar never receives an ordinary click.
                return true;
            }
        });
        lin_search_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                MobclickAgent.onEvent(TheLApp.getContext(), "discover_search_user_click");
                Intent intent = new Intent(DiscoverActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });

        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh also asks for ads again; that reply only ends up in
                // AgeLimitedDiscCache in handlerDataCallBack.
                requestBussiness.getAd(new DefaultNetworkHelper(DiscoverActivity.this));
                // Blocks scroll paging until the page-1 reply or a failure arrives, so an old page
                // cannot be appended during the refresh.
                canLoadNext = false;
                initData();
            }
        });

        header.findViewById(R.id.lin_search_entrance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                MobclickAgent.onEvent(TheLApp.getContext(), "discover_search_tag_click");
                Intent intent = new Intent(DiscoverActivity.this, SearchTagsActivity.class);
                startActivity(intent);
            }
        });

        // 监听 ListView 滚到到底部
        list_hot_themes.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // getCount includes the header. Example: a header and 20 themes give a
                        // count of 21, and the bottom is reached when the last visible position is
                        // 20.
                        if (view.getLastVisiblePosition() + 1 == view.getCount()) {
                            // Paging stops after an empty page (currentCountForOnce of 0), and
                            // also while another request is pending.
                            if (canLoadNext && currentCountForOnce > 0) {
                                DialogUtil.showLoading(DiscoverActivity.this);
                                canLoadNext = false;
                                refreshType = REFRESH_TYPE_NEXT_PAGE;
                                // Sets refreshType itself and requests the field curPage rather
                                // than going through loadNetData, so the reply is appended and
                                // curPage advances by one.
                                requestBussiness.getHotThemes(new DefaultNetworkHelper(DiscoverActivity.this), curPage);
                                // The go-to-top tip appears on the first page load triggered by
                                // scrolling, until the user has double-tapped the bar once.
                                if (!isGoToTopTipShowed && view.getLastVisiblePosition() != 0) {
                                    showTip();
                                }
                            }
                        }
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
                // Converts the adapter position to an index into listPlusHotThemes. Example: with
                // one header, tapping list position 3 opens item 2. A tap on the header gives -1
                // and is ignored.
                position = position - list_hot_themes.getHeaderViewsCount();
                if (position >= 0) {
                    MobclickAgent.onEvent(TheLApp.getContext(), "discover_topic_moment");
                    Intent intent = new Intent();
                    intent.setClass(DiscoverActivity.this, MomentCommentActivity.class);
                    // Passed as a String, which the string concatenation produces whatever the
                    // field type of momentId is.
                    intent.putExtra("moment_id", "" + listPlusHotThemes.get(position).momentId);
                    startActivity(intent);
                }
            }
        });

        notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                startActivity(new Intent(DiscoverActivity.this, DownloadActivity.class));
            }
        });
    }

    private void initData() {
        // Always page 1 with REFRESH_TYPE_ALL; the existing comment in loadNetData explains why
        // curPage is left unchanged here.
        loadNetData(1, REFRESH_TYPE_ALL);
    }

    private void loadNetData(int curPage, int type) {
        // refreshType is set before the request because handlerDataCallBack reads it to decide
        // between clearing and appending, and how to advance the page. curPage changes only when
        // the reply comes, so after a failed refresh the next page follows the list shown.
        refreshType = type;
        requestBussiness.getHotThemes(new DefaultNetworkHelper(this), curPage);
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.discovery_activity_layout);
    }

    @Override
    protected void findViewById() {
        lin_go_to_top = (LinearLayout) findViewById(R.id.go_to_top);
        txt_go_to_top = (TextView) findViewById(R.id.go_to_top_txt);
        lin_search_friend = (LinearLayout) findViewById(R.id.lin_search_friend);
        swipe_container = (MySwipeRefreshLayout) findViewById(R.id.swipe_container);
        ViewUtils.initSwipeRefreshLayout(swipe_container);

        list_hot_themes = (ListView) findViewById(R.id.list_hot_themes);

        // Inflated without a parent, because ListView.addHeaderView attaches it later.
        header = (LinearLayout) LinearLayout.inflate(this, R.layout.discovery_header_layout, null);
        ((ImageView) header.findViewById(R.id.search_icon)).setImageResource(R.drawable.icn_tags_gray);

        rel_explore_ads = (RelativeLayout) header.findViewById(R.id.rel_explore_ads);

        recyclerview_ads = (RecyclerView) header.findViewById(R.id.recyclerview_ads);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TheLApp.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview_ads.setLayoutManager(linearLayoutManager);
        // All rows have the same size, so RecyclerView can skip remeasuring the strip when the
        // item set changes.
        recyclerview_ads.setHasFixedSize(true);
        // 去除动画
        recyclerview_ads.setItemAnimator(null);

        notice = (SimpleDraweeView) header.findViewById(R.id.notice);
        // -1 is MATCH_PARENT, so the notice spans the full width and its height keeps a 2.19:1
        // ratio. Example: a 1080 px wide screen gives 1080 / 2.19 = 493.15, cast to 493 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, (int) (TheLApp.getContext().getResources().getDisplayMetrics().widthPixels / 2.19f));
        notice.setLayoutParams(params);
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // The request path identifies which call this reply answers; a hot-theme reply is expected
        // to carry a MyTagsBean in responseDataObj.
        if ("/friend/stay/explore/discover_v22".equals(rcb.requestType)) {
            MyTagsBean result = (MyTagsBean) rcb.responseDataObj;
            currentCountForOnce = result.hotThemeList.size();
            if (refreshType == REFRESH_TYPE_ALL) {
                // A full refresh replaces the list, so cached or earlier pages do not stay on
                // screen.
                listPlusHotThemes.clear();
            }
            listPlusHotThemes.addAll(result.hotThemeList);
            listAdapterHotThemes.notifyDataSetChanged();
            // Allows the scroll listener to ask for the next page; currentCountForOnce still
            // blocks it when this page was empty.
            canLoadNext = true;

            // 缓存第一页热门话题
            if (curPage < 2 || refreshType == REFRESH_TYPE_ALL) {
                try {
                    // Stores the raw hotThemeList array from the response text, which is the same
                    // format onCreate parses back into HotThemeBean objects.
                    SharedPrefUtils.setString("thel_tags", "hot_themes", JsonUtils.getJSONArray(new JSONObject(rcb.responseDataStr), "hotThemeList").toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // After a full refresh page 1 is on screen, so the next request is page 2; otherwise
            // the page just received is followed by the next one.
            if (refreshType == REFRESH_TYPE_ALL) {
                curPage = 2;
            } else {
                curPage += 1;
            }

        } else if ("/interface/stay/appSystem!getMainAdvert.do".equals(rcb.requestType)) {
            // Ad replies are only cached here under their request path; this method does not show
            // them.
            AgeLimitedDiscCache.putAgeCache(TheLApp.getContext(), "/interface/stay/appSystem!getMainAdvert.do", rcb.responseDataStr);
        }
        if (swipe_container != null) {
            // Waits 1500 ms before hiding the spinner, and checks isRefreshing first because a
            // reply that came from scroll paging has no spinner to stop.
            swipe_container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (swipe_container.isRefreshing()) {
                        swipe_container.setRefreshing(false);
                    }

                }
            }, 1500);
        }
        // Closes the loading dialog that the scroll listener opens for next-page requests.
        DialogUtil.closeLoading();

    }

    /**
     * Shared by every failure callback. It shows a toast and stops the spinner and the dialog.
     * refreshType and curPage stay as they were, so the next scroll retries the same page.
     */
    private void stopRefreshUiIfRequestError() {
        // Restored so the user can retry by scrolling to the bottom again; otherwise paging would
        // stay blocked after a failure.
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
            // Position 0 is the header, so the list shows its very top, including the search
            // entrance and the ads.
            list_hot_themes.setSelection(0);
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {

    }

    /**
     * Binds listPlusHotThemes rows and reuses views through the HoldView tag. It reads the shared
     * list directly, so getCount follows every change once notifyDataSetChanged is called.
     */
    public class ListAdapterHotThemes extends BaseAdapter {

        private List<HotThemeBean> hotThemeBeans;
        /**
         * Uses the application context, so inflated rows take the application theme rather than
         * this activity's theme.
         */
        private LayoutInflater mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
            HoldView holdView = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.hot_themes_listitem, parent, false);
                // These settings are made once per inflated view and are kept when the view is
                // recycled.
                convertView.findViewById(R.id.lin_participate_theme).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.lin_participate_theme).setBackgroundColor(TheLApp.getContext().getResources().getColor(R.color.transparent));
                holdView = new HoldView();
                holdView.txt_hot_theme_title = (TextView) convertView.findViewById(R.id.txt_hot_theme_title);
                holdView.img = (SimpleDraweeView) convertView.findViewById(R.id.img);
                holdView.txt_theme_title = (TextView) convertView.findViewById(R.id.txt_theme_title);
                holdView.txt_theme_desc = (TextView) convertView.findViewById(R.id.txt_theme_desc);

                convertView.setTag(holdView);
            } else {
                holdView = (HoldView) convertView.getTag();
            }

            // Only the first row shows the section title. Both branches set visibility, because a
            // recycled view may come from row 0.
            if (position == 0) {
                holdView.txt_hot_theme_title.setVisibility(View.VISIBLE);
            } else {
                holdView.txt_hot_theme_title.setVisibility(View.GONE);
            }

            // Replaced on every bind; a recycled view keeps the listener from its last bind until
            // this line runs.
            holdView.txt_hot_theme_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Users whose stored id equals this fixed value open LatestThemesActivity; all
                    // others open MomentsActivity in hot-theme mode.
                    if ("3568".equals(ShareFileUtils.getString("id", ""))) {
                        startActivity(new Intent(DiscoverActivity.this, LatestThemesActivity.class));
                    } else {
                        Intent intent = new Intent(DiscoverActivity.this, MomentsActivity.class);
                        intent.putExtra("type", MomentsActivity.TYPE_HOT_THEME);
                        startActivity(intent);
                    }
                }
            });

            // Changes the existing params object in place to a square of discover_page_theme_width
            // on each side.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holdView.img.getLayoutParams();
            params.width = (int) TheLApp.getContext().getResources().getDimension(R.dimen.discover_page_theme_width);
            params.height = (int) TheLApp.getContext().getResources().getDimension(R.dimen.discover_page_theme_width);

            HotThemeBean hotThemeBean = hotThemeBeans.get(position);

            // The image is requested at hot_theme_width in both dimensions, while the view is
            // sized from discover_page_theme_width.
            holdView.img.setController(
                    Fresco.newDraweeControllerBuilder()
                            .setImageRequest(ImageRequestBuilder.newBuilderWithSource(
                                    Uri.parse(ImageUtils.buildNetPictureUrl(hotThemeBean.momentImg,
                                            getResources().getDimension(R.dimen.hot_theme_width), getResources().getDimension(R.dimen.hot_theme_width))))
                                    .build())
                            .setAutoPlayAnimations(true)
                            .build());

            // Newlines become spaces so a multi-line moment text reads as one line in the title.
            holdView.txt_theme_title.setText(hotThemeBean.momentText.replace("\n", " "));
            holdView.txt_theme_desc.setText(hotThemeBean.buildDesc());

            return convertView;
        }

        class HoldView {
            TextView txt_hot_theme_title;
            SimpleDraweeView img;
            TextView txt_theme_title;
            TextView txt_theme_desc;
        }
    }

    @Override
    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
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
    public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
        super.onErrorHappened(error, rcb);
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
            default:
                break;
        }
    }

    private void showTip() {
        // Null-checked because the view may be absent from the layout; the scroll listener calls
        // this only until the tip has been dismissed.
        if (txt_go_to_top != null) {
            txt_go_to_top.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always opens a confirm dialog and is consumed; other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtil.showConfirmDialog(this, "", getString(R.string.info_exit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // On confirm, this activity finishes first and WelcomeActivity then starts
                    // with startApp set to FinishActivity.
                    finish();
                    Intent intent = new Intent(DiscoverActivity.this, WelcomeActivity.class);
                    intent.putExtra("startApp", "FinishActivity");
                    intent.setFlags(67108864);
                    startActivity(intent);
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Horizontal ad strip adapter. It shows the AdBean list it is given, without copying it, and
     * reports taps through OnRecyclerViewListener using the position stored in each holder.
     */
    private class AdsRecyclerViewAdapter extends RecyclerView.Adapter {

        private ArrayList<AdBean> tags = new ArrayList<>();
        private Context context;
        private LayoutInflater mInflater;
        private OnRecyclerViewListener onRecyclerViewListener;

        public AdsRecyclerViewAdapter(ArrayList<AdBean> tagBeans, Context context) {
            this.context = context;
            this.mInflater = LayoutInflater.from(context);
            this.tags = tagBeans;
        }

        public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
            this.onRecyclerViewListener = onRecyclerViewListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated with a null parent, so the root layout params come from onBindViewHolder
            // for the first and last items.
            View view = mInflater.inflate(R.layout.discovery_ad_item, null);
            return new HoldView(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            HoldView holdView = (HoldView) viewHolder;
            // The first item gets a left margin from margin_horizontal and the last a 6 dp right
            // margin. With one item both branches run and the second params replace the first, so
            // that item keeps only the right margin.
            if (position == 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = (int) getResources().getDimension(R.dimen.margin_horizontal);
                holdView.lin_main.setLayoutParams(params);
            }
            if (position == tags.size() - 1) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = Utils.dip2px(TheLApp.getContext(), 6);
                holdView.lin_main.setLayoutParams(params);
            }
            // Stored so the click handlers report the adapter position of the last bind.
            holdView.position = position;
            AdBean adBean = tags.get(position);
            holdView.img.setController(
                    Fresco.newDraweeControllerBuilder()
                            .setImageRequest(ImageRequestBuilder.newBuilderWithSource(
                                    Uri.parse(ImageUtils.buildNetPictureUrl(adBean.advertURL,
                                            context.getResources().getDimension(R.dimen.discover_page_ad_width),
                                            context.getResources().getDimension(R.dimen.discover_page_ad_height))))
                                    .build())
                            .setAutoPlayAnimations(true)
                            .build());
            // Sets 10 px rounded corners on every bind, including binds that reuse a holder.
            holdView.img.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(10));
            holdView.txt.setText(adBean.advertTitle);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }

        class HoldView extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            public LinearLayout lin_main;
            public SimpleDraweeView img;
            public TextView txt;

            /**
             * Written by onBindViewHolder; it is the value passed to onItemClick.
             */
            public int position;

            public HoldView(View itemView) {
                super(itemView);
                lin_main = (LinearLayout) itemView.findViewById(R.id.lin_main);
                img = (SimpleDraweeView) itemView.findViewById(R.id.img);
                txt = (TextView) itemView.findViewById(R.id.txt);
                // Only lin_main gets a click listener; the tap goes to onRecyclerViewListener when
                // one has been set.
                lin_main.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                ViewUtils.preventViewMultipleClick(view, 2000);
                if (onRecyclerViewListener != null) {
                    onRecyclerViewListener.onItemClick(position);
                }
            }

            @Override
            public boolean onLongClick(View view) {
                ViewUtils.preventViewMultipleClick(view, 2000);
                if (onRecyclerViewListener != null) {
                    return onRecyclerViewListener.onItemLongClick(position);
                }
                return false;
            }
        }
    }
}
