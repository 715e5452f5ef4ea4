/*
 * Shows one pager page of nearby users, hosted by NearbyFragmentActivity, for the filter "nearby",
 * "hot" or "new". The first time the page is visible it calls initData, which hands the load to
 * nearbyUI. loadNetData builds role and age parameters from the activity's static fields. The
 * "near_by_ui_style" preference picks a simple or a full list request. handlerDataCallBack
 * replaces nearUserListPlus with the response, saves it to the table matching that same
 * preference, and has nearbyUI draw it. setUpLocation gets a location before refreshing; if that
 * fails, it refreshes anyway with coordinates 0,0. refreshUIStyle swaps the UI implementation
 * without recreating the fragment.
 */
package com.belvivo.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.data.NearUserBean;
import com.belvivo.data.NearUserListBean;
import com.belvivo.db.DataBaseAdapter;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.activity.NearbyFragmentActivity;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.ui.widget.NearbyUI;
import com.belvivo.ui.widget.NearbyUIWaterfullView;
import com.belvivo.util.LocationUtils;
import com.belvivo.util.PhoneUtils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.Vlog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class NearbyFragment extends BaseFragment{

	private final String TAG = getClass().getSimpleName();

	private View rootView;
	/**
	 * onCreate makes this a waterfall view when nothing set it before.
	 */
	public NearbyUI nearbyUI;
	private Handler handler = new Handler(Looper.getMainLooper());
	private RequestBussiness requestBussiness;
	public static final String BUSSINESS_NEARBY = "nearby";
	public static final String BUSSINESS_HOT = "hot";
	public static final String BUSSINESS_NEW = "new";

	private Activity mActivity;
	/**
	 * Static and shared by every instance. It is false while refreshUIStyle rebuilds the views and
	 * true after each list response.
	 */
	public static boolean canLoadNext = false;
	public final int pageSize = 50;
	/**
	 * handlerDataCallBack resets this to 1 and then increments it, so it is 2 after any response;
	 * loadNetData(true) sets it back to 1 before sending.
	 */
	public int curPage = 1;
	public int currentCountForOnce = 0;
	public NearUserListBean nearUserListbean;
	public ArrayList<NearUserBean> nearUserListPlus = new ArrayList<NearUserBean>();
	public String filter;
	/**
	 * Kept from onCreateView so refreshUIStyle can rebuild the views in the same parent.
	 */
	private ViewGroup container;

	private boolean isCreated = false;
	public boolean isFirstCreate = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Vlog.v(TAG, "fragment1-->" + "onCreate() filter is: " + filter);
		filter = getArguments().getString("filter");
		if(nearbyUI == null){
			nearbyUI = new NearbyUIWaterfullView(this);
		}
		isCreated = true;
		// Every onCreate marks the page as needing its first load.
		isFirstCreate = true;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(!isCreated)
			return;

		if(isVisibleToUser && isFirstCreate){
			initData();
		}

		if (isVisibleToUser){
			MobclickAgent.onEvent(getActivity(), "nearby_tabs_" + filter);
			MobclickAgent.onPageStart(getClass().getName() + ":" + filter);
		}else{
			MobclickAgent.onPageEnd(getClass().getName() + ":" + filter);
		}
	}

	public void initData(){
		// The flag is cleared before delegating, so the load from setUserVisibleHint or
		// onViewCreated runs only once.
		isFirstCreate = false;
		nearbyUI.initData();
	}

	public void setNearbyUIStyle(NearbyUI nearbyUIStyle){
		this.nearbyUI = nearbyUIStyle;
	}

	public void refreshUIStyle(NearbyUI nearbyUIStyle){
		// Paging is turned off while the views are torn down and rebuilt, then turned back on.
		canLoadNext = false;
		// Without a view there is nothing to rebuild, and nearbyUI is not replaced either.
		if(getView() != null){
			((ViewGroup)getView()).removeAllViewsInLayout();
			this.nearbyUI = nearbyUIStyle;
			// The new UI's adapter is cleared before its views are built by onCreateView below.
			this.nearbyUI.setAdapterNull();
			((ViewGroup)getView()).addView(onCreateView((LayoutInflater)TheLApp.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE), container, null));
			canLoadNext = true;
			this.nearbyUI.hideHeader();
			this.nearbyUI.scrollViewToSpecifiedPosition();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Vlog.v(TAG, "fragment1-->" + "onCreateView()" + filter);
		this.container = container;
		rootView = nearbyUI.initViews(container);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Vlog.v(TAG, "fragment1-->" + "onViewCreated()" + filter);
		// The pager makes its first page visible before the page is created, so that page loads here.
		if (getUserVisibleHint() && isFirstCreate) {
			initData();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Vlog.v(TAG, "fragment1-->" + "onActivityCreated()" + filter);
		// create bussiness
		requestBussiness = new RequestBussiness(uiHandler);

		if(PhoneUtils.getNetWorkType() != PhoneUtils.TYPE_NO){
			curPage = 1;
		}else{
			Toast.makeText(mActivity, TheLApp.getContext().getString(R.string.info_no_network), Toast.LENGTH_SHORT).show();
		}
	}

	public void setUpLocation(){
		// The loading dialog stays open until handlerDataCallBack closes it after the list request
		// returns.
		DialogUtil.showLoadingNoBack(getActivity());
		LocationUtils.setUpLocation(locationListener);
	}

	private AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			if (amapLocation != null
					&& amapLocation.getAMapException().getErrorCode() == 0) {
				LocationUtils.saveLocation(amapLocation.getLatitude(),amapLocation.getLongitude());
				refreshData();
			} else {
				// After a failure it waits 2 seconds, saves 0,0 as the location and still loads
				// the list, then shows the location error.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						LocationUtils.saveLocation(0d, 0d);
						refreshData();
						DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_location_error));
					}
				}, 2000);
			}
		}

		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void loadNetData(boolean needClean){
		DialogUtil.showLoading(getActivity());
		// refreshData passes true, so a refresh always asks for page 1.
		if(needClean) curPage = 1;
		String roleStr = "";
		String ageRangeStr = "";
		// -1 means no role or age filter, which is sent as an empty string.
		if(NearbyFragmentActivity.role != -1){
			roleStr = NearbyFragmentActivity.role + "";
		}
		if(NearbyFragmentActivity.ageRange != -1){
			ageRangeStr = NearbyFragmentActivity.ageRange + "";
		}
		// Style 0, the default, uses the simple list; any other value uses the full list. In both,
		// "hot" sets the sixth argument to "1", "new" sets the seventh, and "nearby" sets neither.
		// Any other filter sends no request.
		if(ShareFileUtils.getInt("near_by_ui_style", 0) == 0){
			if(BUSSINESS_NEARBY.equals(filter)){
				requestBussiness.getNearbySimpleList(new DefaultNetworkHelper(this),
						roleStr, ageRangeStr, "50", curPage + "", "", "");
			}else if(BUSSINESS_NEW.equals(filter)){
				requestBussiness.getNearbySimpleList(new DefaultNetworkHelper(this),
						roleStr, ageRangeStr, "50", curPage + "", "", "1");
			}else if(BUSSINESS_HOT.equals(filter)){
				requestBussiness.getNearbySimpleList(new DefaultNetworkHelper(this),
						roleStr, ageRangeStr, "50", curPage + "", "1", "");
			}
		}else{
			if(BUSSINESS_NEARBY.equals(filter)){
				requestBussiness.getNearbyList(new DefaultNetworkHelper(this),
						roleStr, ageRangeStr, "50", curPage + "", "", "");
			}else if(BUSSINESS_NEW.equals(filter)){
				requestBussiness.getNearbyList(new DefaultNetworkHelper(this),
						roleStr, ageRangeStr, "50", curPage + "", "", "1");
			}else if(BUSSINESS_HOT.equals(filter)){
				requestBussiness.getNearbyList(new DefaultNetworkHelper(this),
						roleStr, ageRangeStr, "50", curPage + "", "1", "");
			}
		}
	}

	public void refreshData(){
		loadNetData(true);
	}

	@Override
	public void handlerDataCallBack(RequestCoreBean rcb) {
		// Both list endpoints are handled the same way.
		if("/interface/stay/appUser!nearbyList.do".equals(rcb.requestType) ||
				"/interface/stay/appUser!nearbySimpleList.do".equals(rcb.requestType)){
			// Because curPage is set to 1 here, the curPage < 2 test below always passes, so every
			// response is saved.
			curPage = 1;
			currentCountForOnce = 0;
			nearUserListPlus.clear();
			nearUserListbean = null;
			nearUserListbean = (NearUserListBean)rcb.responseDataObj;
			nearUserListbean.filtBlockUsers();
			if(curPage < 2){
				int mSize =  nearUserListbean.map_list.size();
				for(int i = 0; i < mSize; i++){
					NearUserBean nearUser = nearUserListbean.map_list.get(i);
					nearUser.timestamp = System.currentTimeMillis() + "";
					nearUser.filterType = filter;
				}
				DataBaseAdapter dbAdatper = DataBaseAdapter.getInstance(TheLApp.getContext());
				// The table is chosen by the preference at response time, the same test
				// loadNetData used when it picked the request.
				if(ShareFileUtils.getInt("near_by_ui_style", 0) == 0){
					dbAdatper.saveNearbyWaterfallList(filter, nearUserListbean.map_list);
				}else dbAdatper.saveNearbyList(filter, nearUserListbean.map_list);
			}
			currentCountForOnce = nearUserListbean.map_list.size();
			// The list was cleared above, so it holds only this response.
			nearUserListPlus.addAll(nearUserListbean.map_list);
			nearbyUI.setDataToView();
			canLoadNext = true;
			curPage++;
		}
		// The loading dialog closes 2 seconds after any response, not just list responses.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				DialogUtil.closeLoading();
			}
		}, 2000);
	}

	public void showTip(){
		// Does nothing when the fragment is not attached.
		if(mActivity != null)
			((NearbyFragmentActivity)mActivity).showTip();
	}

	public void refreshMatchArea(){
		nearbyUI.refreshMatchArea();
	}
}
