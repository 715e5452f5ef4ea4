/*
 * Shows nearby users in a multi-column waterfall and fetches them 50 per page. onCreate starts a
 * location fix, fills the list from the database cache for the filter and draws it. The location
 * callback then requests page 1, and handlerDataCallBack replaces or extends the list, caches page
 * 1 and advances curPage. Scrolling to the bottom while canLoadNext is true requests the next
 * page, and the error routes stop the spinners and reopen paging for the nearby request.
 * nearUserListPlus is the one list shared by the adapter, the item click handler and the response
 * handling.
 */
package com.belvivo.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.VolleyError;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.data.NearUserBean;
import com.belvivo.data.NearUserListBean;
import com.belvivo.db.DataBaseAdapter;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.adapter.NearUserWaterfullAdapter;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.ui.widget.waterfull.MultiColumnListView;
import com.belvivo.ui.widget.waterfull.internal.PLA_AbsListView;
import com.belvivo.ui.widget.waterfull.internal.PLA_AdapterView;
import com.belvivo.util.LocationUtils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ActiveUsersActivity extends BaseActivity {

	private RequestBussiness requestBussiness;
	private NearUserWaterfullAdapter adapter;
	private Handler handler = new Handler(Looper.getMainLooper());

	private final int REFRESH_TYPE_ALL = 1;
	private final int REFRESH_TYPE_NEXT_PAGE = 2;
	/**
	 * Kind of the request in flight, so the response knows whether to replace or append. It starts
	 * at 0, which is neither kind.
	 */
	private int refreshType = 0;
	// 获取瀑布流用户信息翻页
	public int curPage = 1;
	private final int pageSize = 50;
	/**
	 * Size of the last response. At 0 it stops further load-more attempts, because an empty page
	 * marks the end.
	 */
	public int currentCountForOnce = 0;
	private MultiColumnListView waterfullview;
	private ArrayList<NearUserBean> nearUserListPlus = new ArrayList<>();
	/**
	 * Gate for load-more. It is cleared while a location fix or page request is pending, so
	 * scrolling can't send the same page twice, and it is set again on success or error.
	 */
	private boolean canLoadNext = false;

	/**
	 * Key under which the cache is both read and written.
	 */
	private String filter = "new";

	private LinearLayout lin_go_to_top;
	private long lastClickTime = 0;

	private SwipeRefreshLayout swipe_container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		processBusiness();

		if (nearUserListPlus != null) {
			nearUserListPlus.clear();
			// The cached list is shown before the network answers, so the screen is not empty
			// while location and the request run.
			DataBaseAdapter dbAdatper = DataBaseAdapter.getInstance(TheLApp.getContext());
			nearUserListPlus.addAll(dbAdatper.getNearbyWaterfallInfoByType(filter));
		}

		refreshUI();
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
		this.requestBussiness = new RequestBussiness();
		initData();
	}

	public void initData() {
		if (swipe_container != null) {
			// Posting defers setRefreshing until the container's message queue runs it. The null
			// check covers a call made before findViewById.
			swipe_container.post(new Runnable() {
				@Override
				public void run() {
					swipe_container.setRefreshing(true);
				}
			});
		}

		setUpLocation();

	}

	/**
	 * 
	 * @param curPage
	 * @param type
	 *            1 新刷新 ，2获取下一页
	 */
	public void loadNetData(int curPage, int type) {
		// Stored so handlerDataCallBack can tell whether this request replaces or extends the
		// list.
		refreshType = type;

		// NearbyFragmentActivity's static role and ageRange use -1 for no filter, which is sent as
		// an empty string. Any other value is sent as text, e.g. role 3 as "3".
		String roleName = "";
		String ageRange = "";
		if (NearbyFragmentActivity.role != -1) {
			roleName = (NearbyFragmentActivity.role + "");
		}
		if (NearbyFragmentActivity.ageRange != -1) {
			ageRange = (NearbyFragmentActivity.ageRange + "");
		}

		requestBussiness.getNearbySimpleList(new DefaultNetworkHelper(this), roleName, ageRange, pageSize + "",
				curPage + "", "", "1");
	}

	@Override
	protected void setListener() {
		findViewById(R.id.lin_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A second ACTION_DOWN within 300 ms of the previous one scrolls to the top, e.g. downs at
		// 1000 and 1200 ms. Returning true consumes every touch on the button.
		lin_go_to_top.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if ((System.currentTimeMillis() - lastClickTime) < 300) {
						ViewUtils.preventViewMultipleTouch(lin_go_to_top, 2000);
						goToTop();
					}
					lastClickTime = System.currentTimeMillis();
				}
				return true;
			}
		});
		waterfullview.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
				// Subtracts header views so the list index matches the waterfall position; with
				// one header, position 1 maps to the first user.
				NearUserBean tempUser = nearUserListPlus.get(position - waterfullview.getHeaderViewsCount());
				int tempUserId = tempUser.userId;

				Intent intent = new Intent();
				intent.putExtra("userId", "" + tempUserId);
				intent.setClass(ActiveUsersActivity.this, UserInfoActivity.class);
				startActivity(intent);
			}
		});
		swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh fetches location again, and the location callback then reloads
				// page 1.
				setUpLocation();
			}
		});
		waterfullview.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
				switch (scrollState) {
				case 0:

					int totalSize = view.getCount();

					// Fires when the last item is visible, no request is pending and the last page
					// was non-empty, e.g. 50 items with last visible position 49. canLoadNext is
					// cleared before the request, so repeated idle events send no duplicate.
					if (view.getLastVisiblePosition() + 1 == totalSize && canLoadNext
							&& currentCountForOnce > 0) {
						DialogUtil.showLoading(ActiveUsersActivity.this);
						canLoadNext = false;
						loadNetData(curPage, REFRESH_TYPE_NEXT_PAGE);
					}
					break;
				}
			}
			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
	}

	// 设置初始的定位
	private void setUpLocation() {
		// Blocks load-more until the location callback has started a fresh page-1 load.
		canLoadNext = false;
		LocationUtils.setUpLocation(locationListener);
	}

	private AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			// A null fix or a nonzero error code falls back after 2 s: it saves coordinates 0,0,
			// still loads page 1 and shows a location error toast. The null test comes first, so
			// getAMapException is never called on null.
			if (aMapLocation == null
					|| aMapLocation.getAMapException().getErrorCode() != 0) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						LocationUtils.saveLocation(0d, 0d);
						loadNetData(1, REFRESH_TYPE_ALL);
						DialogUtil.showToastShort(TheLApp.getContext(),
								TheLApp.getContext().getString(R.string.info_location_error));
					}
				}, 2 * 1000);
			} else {
				LocationUtils.saveLocation(aMapLocation.getLatitude(), aMapLocation.getLongitude());
				loadNetData(1, REFRESH_TYPE_ALL);
			}
		}
		@Override
		public void onLocationChanged(Location location) {}
		@Override
		public void onStatusChanged(String s, int i, Bundle bundle) {}
		@Override
		public void onProviderEnabled(String s) {}
		@Override
		public void onProviderDisabled(String s) {}
	};

	@Override
	protected void setLayout() {
		setContentView(R.layout.active_users_activity_layout);
	}

	@Override
	protected void findViewById() {
		lin_go_to_top = (LinearLayout) findViewById(R.id.go_to_top);
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		ViewUtils.initSwipeRefreshLayout(swipe_container);
		waterfullview = (MultiColumnListView) findViewById(R.id.waterfullview);
		// ColorDrawable(0) is fully transparent, so pressed items show no selector highlight.
		waterfullview.setSelector(new ColorDrawable(0));
	}

	@Override
	public void handlerDataCallBack(RequestCoreBean rcb) {
		final String requestType = rcb.requestType;
		// Only the nearby-list response is used here. Any other type only gets the spinner and
		// loading cleanup below.
		if ("/interface/stay/appUser!nearbySimpleList.do".equals(requestType)) {
			final NearUserListBean nearUserListbean = (NearUserListBean) rcb.responseDataObj;

			nearUserListbean.filtBlockUsers();

			// Page-1 or full-refresh results replace the cache for the filter. A new thread stamps
			// each bean with the current time and the filter before saving, so the database write
			// stays off the main thread.
			if (curPage < 2 || refreshType == REFRESH_TYPE_ALL) {
				// 第一页，全部刷新，写入数据库
				new Thread(new Runnable() {
					@Override
					public void run() {
						int size = nearUserListbean.map_list.size();
						for (int i = 0; i < size; i++) {
							NearUserBean bean = nearUserListbean.map_list.get(i);
							bean.timestamp = System.currentTimeMillis() + "";
							bean.filterType = filter;
						}
						DataBaseAdapter dbAdatper = DataBaseAdapter.getInstance(TheLApp.getContext());
						dbAdatper.saveNearbyWaterfallList(filter, nearUserListbean.map_list);
					}
				}).start();
			}

			// An empty response sets this to 0, which stops later load-more attempts.
			currentCountForOnce = nearUserListbean.map_list.size();
			if (refreshType == REFRESH_TYPE_ALL) {
				nearUserListPlus.clear();
			}

			nearUserListPlus.addAll(nearUserListbean.map_list);

			refreshUI();
			// Reopens paging. After a full refresh the next page is 2; otherwise curPage moves up
			// one, e.g. to 3 after page 2 is appended.
			canLoadNext = true;
			if (refreshType == REFRESH_TYPE_ALL) {
				curPage = 2;
			} else {
				curPage += 1;
			}

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (swipe_container != null && swipe_container.isRefreshing()) {
						swipe_container.setRefreshing(false);
					}
					DialogUtil.closeLoading();
				}
			}, 1500);
		}
		// Runs for every response type, so the spinner also stops for responses not handled above.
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

	// 请求错误，需要结束刷新动画
	private void stopRefreshUiIfRequestError(RequestCoreBean rcb) {
		// Shared by all five error callbacks. It reopens paging for the nearby request so a later
		// scroll can retry; since curPage is unchanged, the retry asks for the same page. It then
		// shows a generic error toast and closes the spinner and loading dialog.
		final String requestType = rcb.requestType;
		if ("/interface/stay/appUser!nearbySimpleList.do".equals(requestType)) {
			canLoadNext = true;
		}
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
		if (waterfullview != null) {
			waterfullview.setSelection(0);
		}
	}

	@Override
	public void handlerMultiCallBack(Message msg) {}

	@Override
	public void handlerErrorDataCallBack(RequestCoreBean rcb) {
		// Each error route keeps the base handling via super, then resets this screen's loading
		// state.
		super.handlerErrorDataCallBack(rcb);
		stopRefreshUiIfRequestError(rcb);
	}

	@Override
	public void handlerExceptionCallBack(RequestCoreBean rcb) {
		super.handlerExceptionCallBack(rcb);
		stopRefreshUiIfRequestError(rcb);
	}

	@Override
	public void handlerNoNetCallBack(RequestCoreBean rcb) {
		super.handlerNoNetCallBack(rcb);
		stopRefreshUiIfRequestError(rcb);
	}

	@Override
	public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
		super.onErrorHappened(error, rcb);
		stopRefreshUiIfRequestError(rcb);
	}

	@Override
	public void handlerTimeOutCallBack(RequestCoreBean rcb) {
		super.handlerTimeOutCallBack(rcb);
		stopRefreshUiIfRequestError(rcb);
	}

	private void refreshUI() {
		// The first call binds a new adapter to nearUserListPlus. Later calls pass the same list
		// again and notify, so the view redraws after the list is cleared or extended.
		if (adapter == null) {
			adapter = new NearUserWaterfullAdapter(nearUserListPlus, false);
			waterfullview.setAdapter(adapter);
		} else {
			adapter.freshAdapter(nearUserListPlus);
			adapter.notifyDataSetChanged();
		}
	}
}
