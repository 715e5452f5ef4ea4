/*
 * Shows the nearby users of fragment.filter in a two-column waterfall list under a pull-to-refresh
 * spinner. Users from the waterfall cache table and the cached like count are shown until fresh
 * replies arrive. initViews builds the view tree and listeners, and initData or a pull asks for a
 * location. The location listener then calls loadNetData for page 1 as a full reload. Replies
 * reach handlerDataCallBack, which fills fragment.nearUserListPlus and calls setDataToView; the
 * fragment's curPage, canLoadNext and currentCountForOnce carry the paging state between replies
 * and the scroll listener.
 */
package com.belvivo.ui.widget;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.LikeCountBean;
import com.belvivo.data.NearUserBean;
import com.belvivo.data.NearUserListBean;
import com.belvivo.db.DataBaseAdapter;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.parser.LikeCountParser;
import com.belvivo.ui.activity.MatchFragmentActivity;
import com.belvivo.ui.activity.NearbyFragmentActivity;
import com.belvivo.ui.activity.UserInfoActivity;
import com.belvivo.ui.adapter.NearUserWaterfullAdapter;
import com.belvivo.ui.fragment.NearbyFragment;
import com.belvivo.ui.widget.waterfull.MultiColumnListView;
import com.belvivo.ui.widget.waterfull.internal.PLA_AbsListView;
import com.belvivo.ui.widget.waterfull.internal.PLA_AdapterView;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.LocationUtils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.ViewUtils;

/**
 * 附近瀑布流界面: the nearby users of one tab in two columns (the default style 0). It uses the
 * simple list request and the waterfall cache table; otherwise it works like NearbyUIListView (ad
 * header and, on the "nearby" tab, the match entrance above the users).
 */
public class NearbyUIWaterfullView extends NearbyUI {

    private SwipeRefreshLayout swipe_container;		// 下拉刷新
    public MultiColumnListView waterfullview;
    private LinearLayout header;		// 匹配入口
    /**
     * Kept across initViews calls so a rebuilt view tree reuses it; setAdapterNull clears it, and
     * setDataToView then creates a fresh one on the next reply.
     */
    private NearUserWaterfullAdapter listAdapter;
    /**
     * One instance sends both the user-list and the like-count requests; their replies are told
     * apart by rcb.requestType in handlerDataCallBack.
     */
    private RequestBussiness requestBussiness = new RequestBussiness();
    // ---------------------匹配区------------------------
    private TextView txt_likes;		// 谁喜欢我
    private SimpleDraweeView img_avatar1, img_avatar2, img_avatar3;	// 喜欢我的用户头像
    /**
     * Bound to the main looper, so the delayed location fallback and the delayed spinner close run
     * on the UI thread and may touch views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public NearbyUIWaterfullView(NearbyFragment fragment) {
        super(fragment);
    }

    /**
     * Builds a new view tree on every call, so the headers and the adapter are attached to the new
     * list each time; the adapter object itself is kept.
     */
    @Override
    public View initViews(ViewGroup container) {
        // Not attached to container here; the caller receives rootView and attaches it.
        View rootView = inflater.inflate(R.layout.nearby_waterfullview, container, false);

        swipe_container = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        ViewUtils.initSwipeRefreshLayout(swipe_container);

        waterfullview = (MultiColumnListView) rootView.findViewById(R.id.waterfullview);
        // A fully transparent colour, so a pressed item shows no selector highlight.
        waterfullview.setSelector(new ColorDrawable(0));
        //匹配入口
        header = (LinearLayout) LinearLayout.inflate(fragment.getActivity(),
                R.layout.match_entrance_layout, null);
        header.findViewById(R.id.top_border).setVisibility(View.GONE);
        header.findViewById(R.id.bottom_border).setVisibility(View.GONE);

        txt_likes = (TextView) header.findViewById(R.id.txt_likes);
        img_avatar1 = (SimpleDraweeView) header.findViewById(R.id.img_avatar1);
        img_avatar2 = (SimpleDraweeView) header.findViewById(R.id.img_avatar2);
        img_avatar3 = (SimpleDraweeView) header.findViewById(R.id.img_avatar3);

        // Must come after waterfullview, swipe_container and header are assigned above, since
        // setListener calls a method on each of them.
        setListener();
        // Starts the like-count request now; the cached value below fills the header meanwhile and
        // is replaced when the reply arrives.
        refreshMatchArea();

        //先显示缓存的喜欢我的数据
        String matchStr = ShareFileUtils.getString("like_count_v1", "");
        if (!TextUtils.isEmpty(matchStr)) {
            try {
                // A cached string that fails to parse is only logged, and the header keeps its
                // layout defaults.
                LikeCountBean data = (LikeCountBean) new LikeCountParser().parse(matchStr);
                refreshMatchArea(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //先显示瀑布流缓存表中的用户
        if (fragment.nearUserListPlus != null && fragment.filter != null) {
            // Cleared first so that building the views again does not append the cached users a
            // second time.
            fragment.nearUserListPlus.clear();
            DataBaseAdapter dbAdatper = DataBaseAdapter.getInstance(TheLApp.getContext());
            fragment.nearUserListPlus.addAll(dbAdatper.getNearbyWaterfallInfoByType(fragment.filter));
        }

        // Header order: ad, then the match entrance (nearby tab only).
        View ad = addADHeaderView();
        if (ad != null) {
            // Kept so that a full reload in setDataToView can remove this header before adding a
            // new one.
            adView = ad;
            waterfullview.addHeaderView(adView);
        }
        if ("nearby".equals(fragment.filter)) {
            waterfullview.addHeaderView(header);
        }
        if (listAdapter == null) {
            listAdapter = new NearUserWaterfullAdapter(fragment.nearUserListPlus, false);
        } else {
            // The reused adapter is handed the same shared list again before being attached to the
            // new list view.
            listAdapter.freshAdapter(fragment.nearUserListPlus);
        }
        waterfullview.setAdapter(listAdapter);

        return rootView;
    }

    @Override
    public void setListener() {
        //点击某个用户，到用户详情页
        waterfullview.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
                // Positions count the headers first: with the ad and the match entrance both
                // present, position 2 is user 0. Taps on headers give a negative index and are
                // ignored, as are positions past the end of the list.
                int index = position - waterfullview.getHeaderViewsCount();
                if (index >= 0 && index < fragment.nearUserListPlus.size()) {
                    NearUserBean tempUser = fragment.nearUserListPlus.get(index);
                    Intent intent = new Intent();
                    intent.putExtra("userId", "" + tempUser.userId);
                    intent.setClass(fragment.getActivity(), UserInfoActivity.class);
                    fragment.startActivity(intent);
                }
            }
        });

        //滚动到底部时加载下一页
        waterfullview.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
                if (scrollState == PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Only when scrolling stops with the last row on screen. canLoadNext is
                    // cleared until the reply (or its error) comes back, so one page is asked for
                    // once.
                    if (view.getLastVisiblePosition() + 1 == view.getCount()) {
                        // currentCountForOnce is the size of the last page received, so an empty
                        // page stops further requests until a full reload.
                        if (fragment.canLoadNext && fragment.currentCountForOnce > 0) {
                            DialogUtil.showLoading(fragment.getActivity());
                            fragment.canLoadNext = false;
                            loadNetData(fragment.curPage, REFRESH_TYPE_NEXT_PAGE);
                            //如果还没显示过回顶部提示，且列表不在顶部，则弹出提示
                            if (!NearbyFragmentActivity.isGoToTopTipShowed && view.getLastVisiblePosition() != 0) {
                                fragment.showTip();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        //下拉刷新
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull re-locates, and the location listener reloads page 1 as a full reload,
                // while the like count is asked for again in parallel.
                setUpLocation();
                refreshMatchArea();
            }
        });

        //点击匹配入口，到匹配界面
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                Intent intent = new Intent(fragment.getActivity(), MatchFragmentActivity.class);
                // Started from the activity with request code 1, so the result is delivered to the
                // activity's onActivityResult, not to this class.
                fragment.getActivity().startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public void initData() {
        if (swipe_container != null) {
            // Posted so that it runs once the layout is attached.
            swipe_container.post(new Runnable() {
                @Override
                public void run() {
                    // stopRefreshing turns the spinner off again once a reply or a failure comes
                    // back.
                    swipe_container.setRefreshing(true);
                }
            });
        }
        // Data is not requested here; the first request is sent from the location listener once a
        // location or its failure is reported.
        setUpLocation();
    }

    /**
     * Only the AMapLocation callback acts; the four plain location and provider callbacks are left
     * empty.
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            // Without a fix the first page is still loaded after 2000 ms, at (0, 0), and the user
            // is told that location failed.
            if (location != null && location.getAMapException().getErrorCode() == 0) {
                LocationUtils.saveLocation(location.getLatitude(), location.getLongitude());
                // Page 1 with REFRESH_TYPE_ALL makes the reply replace the shown list and set
                // curPage to 2.
                loadNetData(1, REFRESH_TYPE_ALL);
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LocationUtils.saveLocation(0.00, 0.00);
                        loadNetData(1, REFRESH_TYPE_ALL);
                        DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_location_error));
                    }
                }, 2000);
            }
        }
    };

    private void setUpLocation() {
        LocationUtils.setUpLocation(locationListener);
    }

    /**
     * 请求附近瀑布流数据: pages of 50; "new" sorts by newest and "hot" by hottest, as in
     * NearbyFragment.loadNetData.
     */
    public void loadNetData(int curPage, int refreshType) {
        // Stored rather than passed along, because the reply handler and setDataToView read it
        // when the answer arrives; a newer request sent before the reply overwrites it.
        this.refreshType = refreshType;
        String filterRole = "";
        String filterAgeRange = "";
        // -1 means no filter and is sent as an empty string.
        if (NearbyFragmentActivity.role != -1) {
            filterRole = "" + NearbyFragmentActivity.role;
        }
        if (NearbyFragmentActivity.ageRange != -1) {
            filterAgeRange = "" + NearbyFragmentActivity.ageRange;
        }
        // The three calls differ only in the last two arguments. For any other filter no request
        // is sent.
        if ("nearby".equals(fragment.filter)) {
            requestBussiness.getNearbySimpleList(new DefaultNetworkHelper(this), filterRole, filterAgeRange, "50", "" + curPage, "", "");
        } else if ("new".equals(fragment.filter)) {
            requestBussiness.getNearbySimpleList(new DefaultNetworkHelper(this), filterRole, filterAgeRange, "50", "" + curPage, "", "1");
        } else if ("hot".equals(fragment.filter)) {
            requestBussiness.getNearbySimpleList(new DefaultNetworkHelper(this), filterRole, filterAgeRange, "50", "" + curPage, "1", "");
        }
    }

    @Override
    public void setDataToView() {
        // Null here after setAdapterNull.
        if (listAdapter == null) {
            // No adapter is created once the fragment has left its activity.
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            listAdapter = new NearUserWaterfullAdapter(fragment.nearUserListPlus, false);
            waterfullview.setAdapter(listAdapter);
        } else {
            // A next page leaves the headers alone and only refreshes the rows.
            if (refreshType == REFRESH_TYPE_ALL) {
                // A full reload rebuilds the ad header from the current ad cache; the match
                // entrance is added again after it to keep the order ad, match.
                View ad = addADHeaderView();
                if (ad != null) {
                    if (adView != null) {
                        waterfullview.removeHeaderView(adView);
                    }
                    adView = ad;
                    // The match entrance is taken out even if absent, so that it is only re-added
                    // below the new ad on the nearby tab.
                    waterfullview.removeHeaderView(header);
                    waterfullview.addHeaderView(adView);
                    if ("nearby".equals(fragment.filter)) {
                        waterfullview.addHeaderView(header);
                    }
                }
            }
            // The shared list is handed over again before notifying, so the adapter draws the list
            // just filled by handlerDataCallBack.
            listAdapter.freshAdapter(fragment.nearUserListPlus);
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapterNull() {
        listAdapter = null;
    }

    @Override
    public int getFirstVisiblePosition() {
        // 0 before initViews has created the list.
        return waterfullview == null ? 0 : waterfullview.getFirstVisiblePosition();
    }

    @Override
    public void scrollViewToSpecifiedPosition() {
        // Index 0 means no saved position.
        if (index != 0) {
            // Restores the saved item index together with its top offset.
            waterfullview.goToTop(index, top);
        }
    }

    // 刷新匹配区
    @Override
    public void refreshMatchArea() {
        // The reply is handled in handlerDataCallBack under the likeMeCount request type.
        requestBussiness.getUserLikesCount(new DefaultNetworkHelper(this), "");
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // Request types decide which reply this is; the spinner close at the end runs for both
        // kinds.
        if ("/interface/stay/appUser!nearbySimpleList.do".equals(rcb.requestType)) {
            fragment.nearUserListbean = (NearUserListBean) rcb.responseDataObj;
            // Filtered first, so the cache table, the page count and the shown list all leave out
            // blocked users.
            fragment.nearUserListbean.filtBlockUsers();	//除去屏蔽列表中的用户
            // Only the first page or a full reload goes into the waterfall cache table.
            if (fragment.curPage < 2 || refreshType == REFRESH_TYPE_ALL) {
                // A final local copy lets the worker thread read this reply even if
                // fragment.nearUserListbean is replaced by a later one.
                final NearUserListBean listBean = fragment.nearUserListbean;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int size = listBean.map_list.size();
                        for (int i = 0; i < size; i++) {
                            NearUserBean bean = listBean.map_list.get(i);
                            bean.timestamp = "" + System.currentTimeMillis();
                            bean.filterType = fragment.filter;
                        }
                        DataBaseAdapter dbAdatper = DataBaseAdapter.getInstance(TheLApp.getContext());
                        // Saved under the current filter, the key initViews reads back with
                        // getNearbyWaterfallInfoByType.
                        dbAdatper.saveNearbyWaterfallList(fragment.filter, listBean.map_list);
                    }
                }).start();
            }

            // An empty page stops the scroll paging.
            fragment.currentCountForOnce = fragment.nearUserListbean.map_list.size();
            // A full reload replaces the list; a next page is appended.
            if (refreshType == REFRESH_TYPE_ALL) {
                fragment.nearUserListPlus.clear();
            }
            fragment.nearUserListPlus.addAll(fragment.nearUserListbean.map_list);
            setDataToView();
            // Re-enables scroll paging only after the new rows are in the adapter.
            fragment.canLoadNext = true;
            if (refreshType == REFRESH_TYPE_ALL) {
                // Example: a full reload loads page 1 and sets curPage to 2; the next page then
                // asks for page 2 and its reply moves curPage to 3.
                fragment.curPage = 2;
            } else {
                fragment.curPage++;
            }
        } else if ("/interface/stay/match/likeMeCount".equals(rcb.requestType)) {
            LikeCountBean data = (LikeCountBean) rcb.responseDataObj;
            // 缓存起来
            ShareFileUtils.setString("like_count_v1", rcb.responseDataStr);
            refreshMatchArea(data);
        }
        // Spinner and loading dialog are closed 1500 ms after the reply rather than at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefreshing();
                DialogUtil.closeLoading();
            }
        }, 1500);
    }

    private void refreshMatchArea(LikeCountBean data) {
        // 显示喜欢我的数量
        if (data.likeCount > 1) {
            txt_likes.setText(String.format(TheLApp.getContext().getString(R.string.been_liked_count_even), data.likeCount));
        } else if (data.likeCount == 1) {
            txt_likes.setText(String.format(TheLApp.getContext().getString(R.string.been_liked_count_odd), data.likeCount));
        } else {
            txt_likes.setText(TheLApp.getContext().getString(R.string.nobody_likes_you));
        }

        // 显示前三个喜欢我的用户头像
        SimpleDraweeView[] avatars = {img_avatar1, img_avatar2, img_avatar3};
        // Fills at most three avatars and fewer when matchBeans is shorter; an avatar without a
        // matching entry is left as it was.
        for (int i = 0; i < data.matchBeans.size() && i < avatars.length; i++) {
            avatars[i].setVisibility(View.VISIBLE);
            avatars[i].setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(
                    data.matchBeans.get(i).avatar, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
        }
    }

    @Override
    public void hideHeader() {
    }

    @Override
    public void goToTop() {
        if (waterfullview != null) {
            // Position 0 is the first header when one is present, otherwise the first user.
            waterfullview.setSelection(0);
        }
    }

    @Override
    public void handlerExceptionCallBack(RequestCoreBean rcb) {
        // Exceptions, no network and timeouts all go through stopRefreshUiIfRequestError, which
        // shows a toast and stops the spinner at once.
        stopRefreshUiIfRequestError();
    }

    @Override
    public void handlerNoNetCallBack(RequestCoreBean rcb) {
        stopRefreshUiIfRequestError();
    }

    @Override
    public void handlerTimeOutCallBack(RequestCoreBean rcb) {
        stopRefreshUiIfRequestError();
    }

    /**
     * The shared handling (logged in elsewhere, maintenance page, toast) plus ending the refresh,
     * so a failed page can be asked for again by scrolling.
     */
    @Override
    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        super.handlerErrorDataCallBack(rcb);
        fragment.canLoadNext = true;
        // Closed after 1500 ms, as for a successful reply, instead of at once as in
        // stopRefreshUiIfRequestError.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefreshing();
                DialogUtil.closeLoading();
            }
        }, 1500);
    }

    @Override
    public void onErrorHappened(VolleyError e, RequestCoreBean rcb) {
        // The base handling runs first, then this view's paging reset, toast and spinner stop.
        super.onErrorHappened(e, rcb);
        stopRefreshUiIfRequestError();
    }

    //请求失败，恢复加载状态并停止刷新
    private void stopRefreshUiIfRequestError() {
        // Checked because this can run after the view has lost its fragment; the spinner and
        // dialog are stopped either way.
        if (fragment != null) {
            fragment.canLoadNext = true;
        }
        DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_wrong));
        stopRefreshing();
        DialogUtil.closeLoading();
    }

    private void stopRefreshing() {
        // Checking isRefreshing keeps repeated calls from several failure and reply paths
        // harmless.
        if (swipe_container != null && swipe_container.isRefreshing()) {
            swipe_container.setRefreshing(false);
        }
    }
}
