/*
 * Shows nearby users in a pull-to-refresh list inside NearbyFragment, with a "who likes me" match
 * entrance, an optional ad and a download banner as list headers. initViews first fills the list
 * from the database rows saved for the current filter and the header from a cached like-count
 * string, while initData starts a location request. The location listener saves coordinates, or
 * 0,0 after a delay on failure, and calls loadNetData for page 1. Responses come back through
 * handlerDataCallBack, which replaces or appends rows in fragment.nearUserListPlus, saves first
 * pages to the database and advances curPage. Paging state lives on the fragment (curPage,
 * canLoadNext, currentCountForOnce), and every error callback re-enables paging and stops the
 * spinners.
 */
package com.belvivo.ui.widget;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.belvivo.AppInit;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.BaseDataBean;
import com.belvivo.data.LikeCountBean;
import com.belvivo.data.NearUserBean;
import com.belvivo.data.NearUserListBean;
import com.belvivo.db.DataBaseAdapter;
import com.belvivo.message.MsgUtils;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.parser.LikeCountParser;
import com.belvivo.service.MsgConnectService;
import com.belvivo.ui.activity.DownloadActivity;
import com.belvivo.ui.activity.MatchFragmentActivity;
import com.belvivo.ui.activity.NearbyFragmentActivity;
import com.belvivo.ui.activity.UserInfoActivity;
import com.belvivo.ui.activity.WelcomeActivity;
import com.belvivo.ui.adapter.NearUserListAdapter;
import com.belvivo.ui.fragment.NearbyFragment;
import com.belvivo.util.AgeLimitedDiscCache;
import com.belvivo.util.BusinessUtils;
import com.belvivo.util.DeviceUtils;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.LocationUtils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.ViewUtils;

//附近列表界面
public class NearbyUIListView extends NearbyUI {

    private SwipeRefreshLayout swipe_container;		// 下拉列表（用于刷新列表）
    /**
     * Header order is ad (when present), download banner, then the match entrance for the nearby
     * filter only, so list positions are offset by getHeaderViewsCount.
     */
    public ListView listView;
    private LinearLayout header;
    private ImageView imageView;
    private NearUserListAdapter listAdapter;
    private final String TAG = NearbyUIListView.class.getName();
    /**
     * One instance sends both the nearby-list and like-count requests, and both results return
     * through handlerDataCallBack, told apart by requestType.
     */
    private RequestBussiness requestBussiness = new RequestBussiness();
    // ---------------------匹配区------------------------
    private TextView txt_likes;		// 谁喜欢我
    private SimpleDraweeView img_avatar1 , img_avatar2 , img_avatar3;	// 喜欢我的用户头像
    /**
     * Bound to the main looper so delayed runnables posted from network or location callbacks
     * touch views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public NearbyUIListView(NearbyFragment fragment) {
        super(fragment);
    }

    @Override
    public View initViews(ViewGroup container) {
        // attachToRoot is false, so the caller adds the returned root to the container.
        View rootView = inflater.inflate(R.layout.nearby_listview , container , false);

        swipe_container = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        ViewUtils.initSwipeRefreshLayout(swipe_container);

        listView = (ListView) rootView.findViewById(R.id.listView);
        //匹配入口
        header = (LinearLayout) LinearLayout.inflate(fragment.getActivity(),
                R.layout.match_entrance_layout, null);
        // The borders are hidden because the entrance sits inside the list rather than as a
        // standalone block.
        header.findViewById(R.id.top_border).setVisibility(View.GONE);
        header.findViewById(R.id.bottom_border).setVisibility(View.GONE);

        txt_likes = (TextView) header.findViewById(R.id.txt_likes);
        img_avatar1 = (SimpleDraweeView) header.findViewById(R.id.img_avatar1);
        img_avatar2 = (SimpleDraweeView) header.findViewById(R.id.img_avatar2);
        img_avatar3 = (SimpleDraweeView) header.findViewById(R.id.img_avatar3);

        // Asks the server for a fresh like count, which arrives later in handlerDataCallBack; the
        // cached copy below fills the header meanwhile.
        refreshMatchArea();

        //进来就从缓存中读取喜欢我的数据，使得更快显示。
        String matchStr = ShareFileUtils.getString("like_count_v1", "");
        // An empty cache is skipped; a parse failure is only logged and the header keeps its
        // layout defaults until the network result arrives.
        if(!TextUtils.isEmpty(matchStr)){
            try {
                LikeCountBean data = (LikeCountBean)new LikeCountParser().parse(matchStr);
                refreshMatchArea(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //通过DataBaseAdapter从数据库获取数据，填充显示出来
        if(fragment.nearUserListPlus != null && fragment.filter != null){
            // Clearing before addAll keeps repeated initViews calls from duplicating rows in the
            // list the adapter shares.
            fragment.nearUserListPlus.clear();   //清除之前的数据
            DataBaseAdapter dbAdatper = DataBaseAdapter.getInstance(TheLApp.getContext());	   //DataBaseAdapter类
            fragment.nearUserListPlus.addAll(dbAdatper.getNearbyListInfoByType(fragment.filter));	 //添加DataBaseAdapter获取到的分类数据
        }

        // The adapter is null on first creation or after setAdapterNull; otherwise the existing
        // adapter is just refreshed.
        if (listAdapter == null) {
            listAdapter = new NearUserListAdapter(fragment.nearUserListPlus);	//fragment.nearUserListPlus是NearUserBean附近用户对象
            // Detaching the adapter lets header views be added afresh, which older platform
            // versions only allow while no adapter is set.
            listView.setAdapter(null);
            if(adView != null) {
                listView.removeHeaderView(adView);
            }

            // addADHeaderView returns null when there is no ad, in which case no ad header is
            // kept.
            View ad = addADHeaderView();
            if(ad != null) {
                adView = ad;
                listView.addHeaderView(adView);
            }

            //加上下载提示的头部图片
            if(imageView==null){
                // Created once and reused, so later initViews calls re-add the same banner instead
                // of building another.
                imageView = new ImageView(fragment.getContext());
                imageView.setImageResource(R.drawable.notice1);
                // Height is width divided by 6.25, e.g. a 1080 px wide screen gives 172 px, a
                // 6.25:1 banner stretched to fit by FIT_XY.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AppInit.displayMetrics.widthPixels,
                        (int)(AppInit.displayMetrics.widthPixels / 6.25));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(params);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blocks repeat taps on the view for 2000 ms so one tap opens a single
                        // DownloadActivity.
                        ViewUtils.preventViewMultipleClick(v , 2000);
                        fragment.getContext().startActivity(new Intent(fragment.getContext() , DownloadActivity.class));
                    }
                });
                listView.addHeaderView(imageView);
            }else {
                listView.addHeaderView(imageView);
            }

            // Only the nearby filter gets the match entrance; new and hot lists show the ad and
            // banner only.
            if(fragment.filter.equals("nearby")) {   //如果是附近
                listView.addHeaderView(header);
            }
            listView.setAdapter(listAdapter);
        } else {
            listAdapter.freshAdapter(fragment.nearUserListPlus);
            listAdapter.notifyDataSetChanged();
        }
        // Listeners are attached on every initViews call, replacing any set on the same views
        // before.
        setListener();

        return  rootView;
    }

    @Override
    public void setListener() {
        //点击某个ListView中的item，到具体的用户信息页
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions count header views, so the header count is subtracted; e.g. with 3
                // headers position 3 is user 0, while positions 0 to 2 and anything past the list
                // are ignored.
                if (position - listView.getHeaderViewsCount() >= 0 && position - listView.getHeaderViewsCount() < fragment.nearUserListPlus.size()) {
                    NearUserBean tempUser = fragment.nearUserListPlus.get(position - listView.getHeaderViewsCount());	//fragment.nearUserListPlus.get：获取到NearUserBean对象
                    int tempUserId = tempUser.userId;	   //NearUserBean中的userId
                    Intent intent2 = new Intent();
                    intent2.putExtra("userId", "" + tempUserId);
                    intent2.setClass(fragment.getActivity(), UserInfoActivity.class);
                    fragment.startActivity(intent2);
                }
            }
        });

        //滚动到底部时加载下一页
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // getCount includes headers, so this holds only when the final row of the
                        // whole list is visible after scrolling stops.
                        if (view.getLastVisiblePosition() + 1 == view.getCount()) {   //滚动至最后一个的时候，跳到下一页
                            // canLoadNext blocks overlapping requests, and a last page of zero
                            // users stops further paging.
                            if (fragment.canLoadNext && fragment.currentCountForOnce > 0) {
                                DialogUtil.showLoading(fragment.getActivity());
                                // Cleared before sending so further idle events cannot fire a
                                // second request; it becomes true again in handlerDataCallBack or
                                // any error path.
                                fragment.canLoadNext = false;
                                // refreshType 2 makes the response append to the list instead of
                                // replacing it.
                                loadNetData(fragment.curPage, 2);
                                //如果还没显示过回顶部提示，且列表不在顶部，则弹出提示
                                if (!NearbyFragmentActivity.isGoToTopTipShowed && view.getLastVisiblePosition() != 0) {
                                    fragment.showTip();
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        //刷新Restesh
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {    //下拉刷新。（一页重新加载）
            @Override
            public void onRefresh() {
                // A pull refresh goes through location again, which ends in loadNetData(1, 1) and
                // a full replace.
                setUpLocation();      //setUpLocation()方法，设置locationListener。
                refreshMatchArea();
            }
        });

        //点击匹配，以Fragment为基础跳转到MatchFragmentActivity
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v , 2000);
                Intent intent = new Intent(fragment.getActivity(), MatchFragmentActivity.class);
                // Started on the activity with request code 1, so the result goes to the activity
                // rather than the fragment.
                fragment.getActivity().startActivityForResult(intent, 1);
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v , 2000);
                fragment.getContext().startActivity(new Intent(fragment.getContext() , DownloadActivity.class));
            }
        });
    }

    @Override
    public void initData() {
        if(swipe_container != null) {
            // Posting defers setRefreshing until the layout has been attached and measured, where
            // the spinner shows reliably.
            swipe_container.post(new Runnable() {
                @Override
                public void run() {
                    swipe_container.setRefreshing(true);
                }
            });
        }

        //setUpLocation()方法，设置locationListener。
        setUpLocation();
    }

    /**
     * Only the AMapLocation overload acts; the plain location and provider callbacks do nothing.
     */
    private AMapLocationListener locationListener= new AMapLocationListener() {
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
            // An error code of 0 means the fix succeeded; the saved coordinates are then used by
            // the nearby request that follows.
            if (location != null&&location.getAMapException().getErrorCode()==0) {		//判断location不为空且没有异常
                LocationUtils.saveLocation(location.getLatitude() , location.getLongitude());   //LocationUtils.saveLocation()保存用户的经纬度。
                //请求接口第一页数据
                loadNetData(1, 1);
            } else {
                // On failure it waits 2000 ms, then still loads page 1 using coordinates 0,0 and
                // tells the user that location failed.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LocationUtils.saveLocation(0.00 , 0.00);  //用户的经纬度设置为（0 ，0）
                        //请求接口第一页数据
                        loadNetData(1, 1);
                        DialogUtil.showToastShort(TheLApp.getContext() , TheLApp.getContext().getString(R.string.info_location_error));  //告诉用户定位失败
                    }
                }, 2000);
            }
        }
    };

    private void setUpLocation() {
        LocationUtils.setUpLocation(locationListener);
    }

    //请求附近列表数据
    public void loadNetData(int curPage, int refreshType) {
        // Kept in the base class field and read by handlerDataCallBack and setDataToView: 1
        // replaces the list and rebuilds headers, 2 appends a page.
        this.refreshType = refreshType;
        String filterRole = "";
        String filterAgeRange = "";

        // A value of -1 means no filter and is sent as an empty string; other values are sent as
        // their decimal text.
        if (NearbyFragmentActivity.role != -1) {
            filterRole = "" + NearbyFragmentActivity.role;
        }
        if (NearbyFragmentActivity.ageRange != -1) {
            filterAgeRange = "" + NearbyFragmentActivity.ageRange;
        }
        // Each request asks for 50 users per page; the three filters differ only in the last two
        // sort arguments, and any other filter value sends no request.
        if (fragment.filter.equals("nearby")) {
            requestBussiness.getNearbyList(new DefaultNetworkHelper(this), filterRole, filterAgeRange, "" +
                            50, "" + curPage,
                    "", "");      //按自然位置排序，就两个空字符串
        } else if (fragment.filter.equals("new")) {
            requestBussiness.getNearbyList(new DefaultNetworkHelper(this), filterRole, filterAgeRange, "" +
                            50, "" + curPage,
                    "", "1");   //按最新排序
        } else if (fragment.filter.equals("hot")) {
            requestBussiness.getNearbyList(new DefaultNetworkHelper(this), filterRole, filterAgeRange, "" +
                            50, "" + curPage,
                    "1", "");   //按最热排序
        }
    }

    @Override
    public void setDataToView() {
        // The fragment check stops a new adapter from being built after the view has been
        // detached.
        if (listAdapter == null) {
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            listAdapter = new NearUserListAdapter(fragment.nearUserListPlus);	//新建一个NearUserListAdapter，使用（fragment.nearUserListPlus）参数
            listView.setAdapter(listAdapter);
        } else {          //如果listAdapter不为空
            // On a full refresh the ad header is rebuilt, and the banner and match entrance are
            // removed and re-added so they stay after the new ad; this happens only when an ad
            // view is returned.
            if(refreshType == 1) {
                if(adView != null) {
                    listView.removeHeaderView(adView);
                }

                View ad = addADHeaderView();
                if(ad != null) {
                    adView = ad;
                    listView.setAdapter(null);
                    listView.addHeaderView(adView);

                    if(imageView != null) {
                        listView.removeHeaderView(imageView);
                        listView.addHeaderView(imageView);
                    }

                    if(header != null && fragment.filter.equals("nearby")) {
                        listView.removeHeaderView(header);
                        listView.addHeaderView(header);
                    }
                    listView.setAdapter(listAdapter);
                }
            }

            // Runs for both refresh types, so appended pages reach the adapter through the same
            // path.
            listAdapter.freshAdapter(fragment.nearUserListPlus);
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapterNull() {
        // Forces the next setDataToView or initViews to build a new adapter and reattach headers.
        listAdapter = null;
    }

    @Override
    public int getFirstVisiblePosition() {
        return listView == null ? 0 : listView.getFirstVisiblePosition();
    }

    /**
     * Returns the pixel offset of the first visible row, 0 when nothing is laid out; with
     * setCurrentIndex it lets scrollViewToSpecifiedPosition restore the scroll.
     */
    public int getTopPosition() {
        int top = 0;
        if (listView != null) {
            View v = listView.getChildAt(0);
            if (v != null) {
                top = v.getTop();// 第一个可视项离列表顶部的距离
            }
        }
        return top;
    }

    public void setCurrentIndex(int index, int top) {
        this.index = index;
        this.top = top;
    }

    @Override
    public void scrollViewToSpecifiedPosition() {
        // An index of 0 means nothing to restore, so a non-zero top with index 0 is ignored.
        if (index != 0) {
            if (top != 0) {
                //listView.setSelectionFromTop(Int position,int y)方法，是从ListView顶端以下第y个像素点开始，直接显示position项
                //实现偏移量为y的顶部为position项
                listView.setSelectionFromTop(index, top);
            } else {
                //listView.setSelection(Int position)方法的作用是把指定下标的项目显示在ListView最顶端。
                //如果这个项目是不可选中（disabled）那么它会显示在它下面第一个可选中的项目
                listView.setSelection(index);
            }
        }
    }

    // 刷新匹配区
    @Override
    public void refreshMatchArea() {
        // The result is routed in handlerDataCallBack by its likeMeCount request type.
        requestBussiness.getUserLikesCount(new DefaultNetworkHelper(this), "");   //获取喜欢我的数量
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        if("/interface/stay/appUser!nearbyList.do".equals(rcb.requestType)) {
            fragment.nearUserListbean = (NearUserListBean)rcb.responseDataObj;   //NearUserListBean对象
            fragment.nearUserListbean.filtBlockUsers();   //NearUserListBean，除去屏蔽列表中的用户
            // The first page or a full refresh is saved off the UI thread, each bean stamped with
            // the current time and filter so initViews can later read rows back by type.
            if(fragment.curPage < 2 || refreshType == 1){   //fragment.curPage < 2 是第一页
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int size = fragment.nearUserListbean.map_list.size();
                        for(int i = 0; i < size; i++){
                            NearUserBean bean = fragment.nearUserListbean.map_list.get(i);
                            bean.timestamp = "" + System.currentTimeMillis();
                            bean.filterType = fragment.filter;
                        }

                        DataBaseAdapter dbAdatper  = DataBaseAdapter.getInstance(TheLApp.getContext());	 //DataBaseAdapter类
                        dbAdatper.saveNearbyList(fragment.filter , fragment.nearUserListbean.map_list);   //数据库存储、 根据分类，存储
                    }
                }).start();
            }

            // Stores the size of the page just received; 0 stops the scroll listener from asking
            // for more.
            fragment.currentCountForOnce = fragment.nearUserListbean.map_list.size();	//map_list是List<NearUserBean>对象，取到map_list大小，为currentCountForOnce
            if(refreshType == 1){
                fragment.nearUserListPlus.clear();
            }
            //nearUserListPlus全局变量，NearUserBean类型的list，NearUserBean是用户bean
            fragment.nearUserListPlus.addAll(fragment.nearUserListbean.map_list);
            setDataToView();    //填充显示出来
            fragment.canLoadNext = true;
            // After a refresh the next page to fetch is 2; otherwise the page number rises by one,
            // e.g. loading page 2 leaves curPage at 3.
            if(refreshType == 1){
                fragment.curPage = 2;
            } else {
                fragment.curPage++;
            }
        } else if("/interface/stay/match/likeMeCount".equals(rcb.requestType)) {
            LikeCountBean data = (LikeCountBean) rcb.responseDataObj;		//LikeCountBean类型
            // 缓存起来
            ShareFileUtils.setString("like_count_v1", rcb.responseDataStr);
            //refreshMatchArea(data)更新头像区，显示谁喜欢我
            refreshMatchArea(data);
        }
        // Runs for both request types and waits 1500 ms before stopping the pull spinner and
        // closing the loading dialog.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipe_container != null && swipe_container.isRefreshing() == true) {
                    swipe_container.setRefreshing(false);  //setRefreshing(boolean)方法，如果为false，就代表（刷新没有进行）
                }
                DialogUtil.closeLoading();
            }
        }, 1500);
    }

    /**
     * More than one like uses the plural text, exactly one the singular, and 0 or less the nobody
     * text; of matchBeans only the first three entries get an avatar slot.
     */
    private void refreshMatchArea(LikeCountBean data) {
        // 显示喜欢我的数量
        if (data.likeCount > 1) {
            txt_likes.setText(String.format(TheLApp.getContext().getString(R.string.been_liked_count_even), data.likeCount));
        } else if (data.likeCount == 1) {
            txt_likes.setText(String.format(TheLApp.getContext().getString(R.string.been_liked_count_odd), data.likeCount));
        } else {
            txt_likes.setText(TheLApp.getContext().getString(R.string.nobody_likes_you));
        }

        // 显示头像
        for (int i = 0; i < data.matchBeans.size(); i++) {
            if (i == 0) {
                img_avatar1.setVisibility(View.VISIBLE);
                img_avatar1.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(
                        data.matchBeans.get(i).avatar, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
            } else if (i == 1) {
                img_avatar2.setVisibility(View.VISIBLE);
                img_avatar2.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(
                        data.matchBeans.get(i).avatar, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
            } else if (i == 2) {
                img_avatar3.setVisibility(View.VISIBLE);
                img_avatar3.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(
                        data.matchBeans.get(i).avatar, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
            }
        }
    }

    @Override
    public void hideHeader() {
    }

    @Override
    public void goToTop() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    @Override
    public void handlerExceptionCallBack(RequestCoreBean rcb) {
        // Exceptions, no network and timeouts all share the same recovery: paging re-enabled, a
        // generic toast, spinners stopped.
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

    @Override
    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        BaseDataBean b = (BaseDataBean)rcb.responseDataObj;
        String key = ShareFileUtils.getString("key", "");
        // Error code 2 with a stored key longer than one character is handled as a login on
        // another device: local data, the message service and notifications are cleared and the
        // welcome screen opens.
        if(b.errcode.equals("2") && key.length() > 1){   //此处为另一台设备上登录
            Toast.makeText(TheLApp.getContext() , TheLApp.getContext().getString(R.string.info_login_other) , Toast.LENGTH_SHORT).show();
            BusinessUtils.clearUserData();		//清除用户数据
            stopXMPP();							//关闭xmpp连接
            MsgUtils.getInstance().clearConnectionStatusCallback();		//清除连接状态的回调事件
            removeNotification();				//清除所有通知
//			退出登录
            Intent intent2 = new Intent(TheLApp.getContext() ,WelcomeActivity.class);
//			FLAG_ACTIVITY_CLEAR_TOP：清空返回栈
            // NEW_TASK lets the application context start it, as the fragment may be detached by now.
            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent2.putExtra("startApp", "DefaultActivity");
            // The application context is used because the fragment may no longer have an activity
            // when this callback runs.
            TheLApp.getContext().startActivity(intent2);
        } else if(b.errcode.equals("1001")) {
            // Error code 1001 writes an empty entry for the main-advert request into the
            // age-limited cache.
            AgeLimitedDiscCache.putAgeCache(TheLApp.getContext() , "/interface/stay/appSystem!getMainAdvert.do" , "");
        } else if("zh_CN".equals(DeviceUtils.getLanguage())&&!TextUtils.isEmpty(b.errdesc)) {     //errdesc是请求返回错误时相关代码描述
            // 显示提示对话框语言根据本地默认语言是中文还是英文做区分
            DialogUtil.showToastShort(TheLApp.getContext(), b.errdesc);
        } else if(!TextUtils.isEmpty(b.errdesc_en)) {
            // 显示提示对话框语言根据本地默认语言是中文还是英文做区分
            DialogUtil.showToastShort(TheLApp.getContext(), b.errdesc_en);
        } else if(!TextUtils.isEmpty(b.errdesc)) {
            DialogUtil.showToastShort(TheLApp.getContext(), b.errdesc);
        }
        // Paging is re-enabled for every error code so scrolling can retry the request.
        fragment.canLoadNext = true;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipe_container != null && swipe_container.isRefreshing() == true) {
                    swipe_container.setRefreshing(false);
                }
                DialogUtil.closeLoading();
            }
        }, 1500);
    }

    private void stopXMPP() {
        // Stops the message connection service through the application context, independent of
        // this view's lifecycle.
        MsgConnectService.actionStop(TheLApp.getContext().getApplicationContext());
    }

    private void removeNotification() {
        NotificationManager mgr = (NotificationManager)TheLApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted, not only those from this screen.
        mgr.cancelAll();
    }

    @Override
    public void onErrorHappened(VolleyError e, RequestCoreBean rcb) {
        super.onErrorHappened(e, rcb);
        stopRefreshUiIfRequestError();
    }

    /**
     * Shared by every failure path, including failed like-count requests, so each one shows the
     * generic error toast.
     */
    private void stopRefreshUiIfRequestError() {
        //请求失败，恢复加载状态并停止刷新
        if (fragment != null) {
            fragment.canLoadNext = true;
        }

        DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_wrong));
        if (swipe_container != null && swipe_container.isRefreshing() == true) {
            swipe_container.setRefreshing(false);
        }
        DialogUtil.closeLoading();
    }
}
