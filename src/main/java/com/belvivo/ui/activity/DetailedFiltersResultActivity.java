/*
 * Shows a paged, multi-column grid of users, found either by the saved detailed-filter criteria or
 * by a saved world map point, depending on the "fromPage" extra. onCreate reads the criteria from
 * shared preferences, builds the adapter, wires the listeners and sends the first page request.
 * The network layer then calls handlerDataCallBack, which replaces or extends nearUserListPlus and
 * advances curPage. refreshType is set just before each request and tells that callback whether
 * the response replaces the list or appends to it, while canLoadMore blocks a second next-page
 * request while one is pending. For world results the title shows a place name taken from reverse
 * geocoding, with a server lookup as fallback.
 */
package com.belvivo.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.volley.VolleyError;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.data.LocationNameBean;
import com.belvivo.data.NearUserBean;
import com.belvivo.data.NearUserListBean;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.adapter.NearUserWaterfullAdapter;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.ui.widget.waterfull.MultiColumnListView;
import com.belvivo.ui.widget.waterfull.internal.PLA_AbsListView;
import com.belvivo.ui.widget.waterfull.internal.PLA_AdapterView;
import com.belvivo.util.DeviceUtils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.SharedPrefUtils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class DetailedFiltersResultActivity extends BaseActivity {

	// 返回
	private LinearLayout lin_back;
	private TextView title;
	// 用于在瀑布流页面的顶部显示默认页面
	private LinearLayout lin_default_detailed_filter,lin_default_world;
	// 瀑布流
	private MultiColumnListView waterfallview;
	/** 快速双击使用 */
	private static long lastClickTime = 0;
	// 瀑布流Adapter
	private NearUserWaterfullAdapter adapter;
	// 下拉刷新和下拉加载更多
	private SwipeRefreshLayout swipe_container;
	// 下拉加载更多是否可用
	private static boolean canLoadMore = false;
	// 延迟器
	private Handler handler = new Handler(Looper.getMainLooper());
	private RequestBussiness requestBusiness;
	private NearUserListBean nearUserListbean;
	// 存储结果结合
	private ArrayList<NearUserBean> nearUserListPlus = new ArrayList<NearUserBean>();
	private LocationNameBean locationNameBean;
	private GeocodeSearch geocoderSearch;
	// 上个页面的传值
	private String fromPage;
	private String roleName;
	private String online;
	private String affection,purpose;
	private String age;
	private String height;
	private String weight;
	private String horoscope;
	private String ethnicity;
	private String lat;
	private String lng;
	// 刷新的类型
	private int refreshType = 0;
	private final int REFRESH_TYPE_ALL = 1;
	private final int REFRESH_TYPE_NEXT_PAGE = 2;

	/**
	 * Holds the count of entries left after blocked users are filtered out; a zero here stops the
	 * scroll listener from asking for another page.
	 */
	private int currentCountForOnce = 0;// 当前返回的条数(每次下拉加载的数量,默认是0)
	private final int pageSize = 50;// 每页的条数
	/**
	 * Holds the page number sent with the next next-page request. After the first page of results
	 * arrives it has been reset to 1 and then incremented, so it reads 2.
	 */
	private int curPage = 1;// 当前的页码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Without an intent there is nothing to search for, so the screen closes at once.
		if (intent != null) {
			fromPage = intent.getStringExtra("fromPage");
			// 1>从详细筛选页面进入
			if (DetailedFiltersActivity.class.getName().equals(fromPage)) {
				// Filter criteria are read from the "filter_users" preferences, and each one
				// defaults to an empty string when unset.
				roleName = SharedPrefUtils.getString("filter_users", "role", "");
				affection = SharedPrefUtils.getString("filter_users", "relationship", "");
				purpose = SharedPrefUtils.getString("filter_users", "lookingFor", "");
				horoscope = SharedPrefUtils.getString("filter_users", "constellation", "");
				ethnicity = SharedPrefUtils.getString("filter_users", "ethnicity", "");
				age = SharedPrefUtils.getString("filter_users", "age", "");
				weight = SharedPrefUtils.getString("filter_users", "weight", "");
				height = SharedPrefUtils.getString("filter_users", "height", "");
				online = SharedPrefUtils.getString("filter_users", "onlineStatus", "");
			}
			// 2>是从世界进入
			else if (WorldActivity.class.getName().equals(fromPage)) {
				// The geocoder is only created on the world path, which is the only path that
				// calls getLocationName.
				geocoderSearch = new GeocodeSearch(this);
				lat = SharedPrefUtils.getString("filter_users", "worldLat", "");
				lng = SharedPrefUtils.getString("filter_users", "worldLng", "");
				title.setText("");
			}
			
			// The adapter's boolean flag is false for filter results and true for world results.
			if (adapter == null) {
				if (DetailedFiltersActivity.class.getName().equals(fromPage)) {
					adapter = new NearUserWaterfullAdapter(nearUserListPlus, false);
				} else {
					adapter = new NearUserWaterfullAdapter(nearUserListPlus, true);
				}
				waterfallview.setAdapter(adapter);
			}

			// Listeners are attached before the first request, so that scroll and refresh events
			// are already handled when data arrives.
			setListener();
			processBusiness();
		} else {
			finish();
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
	protected void findViewById() {
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		title = (TextView) findViewById(R.id.txt_title);

		lin_default_detailed_filter = (LinearLayout) findViewById(R.id.lin_default_detailed_filter);
		lin_default_world = (LinearLayout) findViewById(R.id.lin_default_world);

		waterfallview = (MultiColumnListView) findViewById(R.id.waterfallview);
		waterfallview.setSelector(new ColorDrawable(0));

		// 下拉刷新和下拉加载更多部分
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		ViewUtils.initSwipeRefreshLayout(swipe_container);
	}

	@Override
	protected void processBusiness() {
		// Posting the call lets the refresh spinner appear once the layout has run, rather than
		// during onCreate.
		swipe_container.post(new Runnable() {

			@Override
			public void run() {
				swipe_container.setRefreshing(true);
			}
		});

		requestBusiness = new RequestBussiness();
		// The first load counts as a full refresh, so the callback clears the list and resets
		// curPage.
		refreshType = REFRESH_TYPE_ALL;

		if (DetailedFiltersActivity.class.getName().equals(fromPage)) {
			// 进入详细筛选结果
			requestBusiness.getFilterUser(new DefaultNetworkHelper(this), roleName,
					affection, purpose, online, age, height, weight,
					horoscope, ethnicity, "" + pageSize, "" + curPage);
		} else if (WorldActivity.class.getName().equals(fromPage)) {
			// 进入世界结果
			requestBusiness.getWorldUsers(new DefaultNetworkHelper(this), lat, lng, "" + pageSize, "" + curPage);
			// The title lookup runs alongside the user request and fills the title on its own
			// callback.
			getLocationName(lat, lng);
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

		title.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					// A second touch-down within 300 ms of the previous one scrolls to the top.
					// lastClickTime is updated on every touch-down, so a third quick tap counts as
					// another double tap; returning true consumes all touches on the title.
					if (System.currentTimeMillis() - lastClickTime < 300) {
						ViewUtils.preventViewMultipleTouch(v, 2000);
						// 返回到最顶部
						ShareFileUtils.setBoolean("is_go_to_top_showed", true);
						waterfallview.goToTop(0, 0);
					}
					lastClickTime = System.currentTimeMillis();
				}
				return true;
			}
		});

		waterfallview.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
				// The position includes header views, so the header count is subtracted to index
				// nearUserListPlus.
				NearUserBean tempUser = nearUserListPlus.get(position - waterfallview.getHeaderViewsCount());
				int tempUserId = tempUser.userId;
				// 跳转到用户详细信息
				Intent intent = new Intent();
				intent.putExtra("userId", "" + tempUserId);
				intent.setClass(DetailedFiltersResultActivity.this, UserInfoActivity.class);
				startActivity(intent);
			}

		});
		
		swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull always asks for page "1", whatever curPage holds; the callback resets
				// curPage when this full refresh returns, and canLoadMore stays false so that
				// scrolling cannot start a next-page request in the meantime.
				canLoadMore = false;
				refreshType = REFRESH_TYPE_ALL;
				if (DetailedFiltersActivity.class.getName().equals(fromPage)) {
					// 详细搜索
					requestBusiness.getFilterUser(new DefaultNetworkHelper(DetailedFiltersResultActivity.this), roleName,
							affection, purpose, online, age, height, weight, horoscope,
							ethnicity, "" + pageSize, "1");
				} else if (WorldActivity.class.getName().equals(fromPage)) {
					// 世界
					requestBusiness.getWorldUsers(new DefaultNetworkHelper(DetailedFiltersResultActivity.this), lat, lng, "" + pageSize,
							"1");
				}
			}
		});

		waterfallview.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
				switch (scrollState) {
				// 停止滚动时
				case 0:
					// 判断滚动到底部
					int totalSize = view.getCount() - waterfallview.getHeaderViewsCount();
					if (view.getLastVisiblePosition() == totalSize && canLoadMore) {
						// 如果返回的数据量大于0，就开启加载更多功能
						if (currentCountForOnce > 0) {
                            // 去加载更多
                            if (DetailedFiltersActivity.class.getName().equals(fromPage)) {
                                // 进入详细筛选结果
                                if (nearUserListPlus.size() >= 100) {
                                    DialogUtil.showToastShort(DetailedFiltersResultActivity.this, getString(R.string
                                            .detailed_filters_result_activity_tip));
                                } else {
                                    DialogUtil.showLoading(DetailedFiltersResultActivity.this);
                                    // 防止连续请求更多数据
                                    canLoadMore = false;
                                    refreshType = REFRESH_TYPE_NEXT_PAGE;
                                    requestBusiness.getFilterUser(new DefaultNetworkHelper(DetailedFiltersResultActivity.this),
                                            roleName, affection, purpose, online, age,
                                            height, weight, horoscope, ethnicity, "" + pageSize, "" + curPage);
                                }
                            } else if (WorldActivity.class.getName().equals(fromPage)) {
                                // 进入世界结果
                                DialogUtil.showLoading(DetailedFiltersResultActivity.this);
                                // 防止连续请求更多数据
                                canLoadMore = false;
                                refreshType = REFRESH_TYPE_NEXT_PAGE;
                                requestBusiness.getWorldUsers(new DefaultNetworkHelper(DetailedFiltersResultActivity.this), lat,
                                        lng, "" + pageSize, "" + curPage);
                            }
                        }
					}
					break;
				default:
					break;
				}

			}

			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.detailed_filters_result_activity);
	}

	/**
	 * 获取网络数据CallBack
	 */
	@Override
	public void handlerDataCallBack(RequestCoreBean rcb) {
		// 1>获取筛选用户列表
		if ("/interface/stay/appUserFilter!filterUser.do".equals(rcb.requestType) || "/interface/stay/appUser!worldList.do".equals(rcb.requestType)) {

			nearUserListbean = (NearUserListBean) rcb.responseDataObj;
			// Blocked users are removed before counting, so a page made up only of blocked users
			// is treated as empty.
			nearUserListbean.filtBlockUsers();

			currentCountForOnce = nearUserListbean.map_list.size();// 每次成功获取列表后,将获取的列表条数赋予currentCountForOnce变量,用该变量控制现实加载更多
			// On an empty page, if nothing is loaded yet the default panel for the entry path is
			// shown. Otherwise the list is kept, the panels are hidden and loading more is
			// switched off.
			if (currentCountForOnce == 0) {
				if (nearUserListPlus == null || nearUserListPlus.isEmpty()) {
					// 显示默认页面
					// 1>进入详细筛选结果
					if (DetailedFiltersActivity.class.getName().equals(fromPage)) {
						LinearLayout lin_default_page = (LinearLayout) LinearLayout.inflate(this, R.layout.detailed_filters_result_default, null);
						lin_default_detailed_filter.setVisibility(View.VISIBLE);
					}
					// 2>进入世界结果
					else if (WorldActivity.class.getName().equals(fromPage)) {
						LinearLayout lin_default_page = (LinearLayout) LinearLayout.inflate(this, R.layout.world_result_default, null);
						lin_default_world.setVisibility(View.VISIBLE);
					}
				} else {
					canLoadMore = false;
					// 将显示默认页面的LinearLayout隐藏起来
					lin_default_world.setVisibility(View.GONE);
					lin_default_detailed_filter.setVisibility(View.GONE);
				}
				DialogUtil.closeLoading();
				swipe_container.setRefreshing(false);

			} else {
				// A full refresh replaces the old list and restarts paging; curPage goes 1 then 2
				// a few lines below, so the next scroll asks for page 2.
				if (refreshType == REFRESH_TYPE_ALL) {
					nearUserListPlus.clear();
					curPage = 1;
				}
				nearUserListPlus.addAll(nearUserListbean.map_list);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// 只有返回数据大于0的时候，才能加载更多
				canLoadMore = true;
				curPage++;
			}
		}
		// 2>坐标转换名称
		else if ("/image/loc".equals(rcb.requestType)) {
			locationNameBean = (LocationNameBean) rcb.responseDataObj;
			if (TextUtils.isEmpty(locationNameBean.cityName)) {
				title.setText(getString(R.string.detailed_filters_result_activity_unknown));
			} else {
				title.setText(locationNameBean.cityName);
			}
		}

		// Every data callback, including the location response, hides the loading dialog and
		// spinner after 1500 ms, on the main-looper handler.
		handler.postDelayed(new Runnable() {
			public void run() {
				DialogUtil.closeLoading();
				swipe_container.setRefreshing(false);
			}
		}, 1500);
	}

	/**
	 * Reverse-geocodes the point within a 200 radius using the "autonavi" coordinate type, and
	 * shows province plus city in the title. If that text is empty, or reading the result throws,
	 * it asks the server for the name instead, which ends in the location branch of
	 * handlerDataCallBack.
	 */
	private void getLocationName(final String lat, final String lng) {
		geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

			@Override
			public void onRegeocodeSearched(RegeocodeResult reGeocode, int i) {
				try {
					String temp = reGeocode.getRegeocodeAddress().getProvince() + reGeocode.getRegeocodeAddress().getCity();
					if (TextUtils.isEmpty(temp)) {
						// 请求服务器获取位置
						requestBusiness.getLocationName(new DefaultNetworkHelper(DetailedFiltersResultActivity.this), lat, lng, DeviceUtils.getLanguage());
					} else {
						// 显示位置
						title.setText(temp);
					}
				} catch (Exception e) {
					// 请求服务器获取位置
					requestBusiness.getLocationName(new DefaultNetworkHelper(DetailedFiltersResultActivity.this), lat, lng, DeviceUtils.getLanguage());
				}
			}

			@Override
			public void onGeocodeSearched(GeocodeResult geocodeResult, int resultCode) {

			}
		});

		// Both strings are parsed as doubles here, so they must hold numeric coordinates.
		LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(lat), Double.parseDouble(lng));
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
		// The query runs asynchronously; the listener set above receives the result.
		geocoderSearch.getFromLocationAsyn(query);
	}

	@Override
	public void handlerMultiCallBack(Message msg) {

	}

	@Override
	public void handlerExceptionCallBack(RequestCoreBean rcb) {
		// Exceptions, lack of network, timeouts and Volley errors all end in
		// stopRefreshUiIfRequestError.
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
	public void onErrorHappened(VolleyError verror, RequestCoreBean rcb) {
		super.onErrorHappened(verror, rcb);
		stopRefreshUiIfRequestError();
	}

	@Override
	public void handlerErrorDataCallBack(RequestCoreBean rcb) {
		super.handlerErrorDataCallBack(rcb);
		// On an error response the list is kept and loading more is re-enabled without a toast;
		// the spinner and dialog are hidden at once.
		canLoadMore = true;
		swipe_container.setRefreshing(false);
		DialogUtil.closeLoading();
	}

	/**
	 * Re-enables loading more; since curPage was not advanced, scrolling to the bottom again
	 * retries the same page. The toast uses the application context, the spinner is stopped after
	 * 1500 ms only if it is still refreshing, and the loading dialog closes immediately.
	 */
	private void stopRefreshUiIfRequestError() {
		canLoadMore = true;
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

}
