/*
 * Lists the followers of the user whose id arrives in the "userId" extra, ten per page, with
 * pull-to-refresh, load-more on scroll, and a reload panel when a load fails while nothing is
 * shown. onCreate sends the first request. handlerDataCallBack filters out blocked users, replaces
 * or extends followersList depending on refreshType, advances curPage and redraws through
 * refresh(). The success path and the error callbacks end in requestFinished(), which re-enables
 * paging through the static canLoadNext flag and stops the swipe spinner a second later. The
 * timeout, error-data, no-network and exception callbacks also call loadFailed(). Tapping a row
 * opens that follower's profile.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.data.FollowerBean;
import com.belvivo.data.FollowersListBean;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.adapter.FollowersListAdapter;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class UserInfoFollowersActivity extends BaseActivity {
	/**
	 * Bound to the main looper so the delayed spinner stop in requestFinished() runs on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private LinearLayout lin_back;
	private TextView txt_title;
	private ListView listView;
	private TextView tip;
	private LinearLayout bg_fans_default;
	private FollowersListAdapter listAdapter;
	private RequestBussiness requestBussiness;
	private String userId;
	private ArrayList<FollowerBean> followersList = new ArrayList<FollowerBean>();
	private int pageSize = 10;
	private int curPage = 1;
	public int refreshType = 0;
	public final int REFRESH_TYPE_ALL = 1;
	public final int REFRESH_TYPE_NEXT_PAGE = 2;
	/**
	 * Number of followers in the last page after blocked users are removed. Paging stops while it
	 * is 0, so a page whose ten users were all filtered out also ends load-more.
	 */
	public int currentCountForOnce = 0;
	/**
	 * Static, so every instance of this activity shares its value and it outlives any one of them.
	 * It is false until a request finishes.
	 */
	public static boolean canLoadNext = false;
	
	private SwipeRefreshLayout swipe_container;
	
	private LinearLayout lin_reload;
	private ImageView img_reload;
	private TextView txt_reload;
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Without an intent no request is sent and the screen closes at once.
		if (intent != null){
			requestBussiness = new RequestBussiness();
			setListener();
			
			// Posted so that the spinner is switched on from the view's message queue rather than
			// directly inside onCreate.
			swipe_container.post(new Runnable() {
				@Override public void run() {
					swipe_container.setRefreshing(true);
		        }
			});
			
			userId = intent.getStringExtra("userId");
			refreshType = REFRESH_TYPE_ALL;
			// The first request asks for curPage, which is still 1 here, with a page size of 10.
			requestBussiness.getUserFollowersList(
					new DefaultNetworkHelper(this), userId, "" + pageSize, ""
							+ curPage);
		}else{
			finish();
		}
		
	}

	private void jumpToUserInfo(int userId) {
		Intent i = new Intent();
		i.setClass(UserInfoFollowersActivity.this, UserInfoActivity.class);
		i.putExtra("userId", "" + userId);
		startActivity(i);
	}

	protected void findViewById() {
		lin_back = (LinearLayout) findViewById(R.id.lin_back);

		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText(getString(R.string.userinfo_activity_left_fans));
		
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		ViewUtils.initSwipeRefreshLayout(swipe_container);
		
		listView = (ListView) findViewById(R.id.listView);
		bg_fans_default = (LinearLayout) findViewById(R.id.bg_fans_default);
		bg_fans_default.setVisibility(View.GONE);
		
		tip = (TextView)bg_fans_default.findViewById(R.id.tip);
		tip.setText(getString(R.string.default_info_fans1));
		
		lin_reload = (LinearLayout)findViewById(R.id.lin_reload);
		img_reload = (ImageView)findViewById(R.id.img_reload);
		txt_reload = (TextView)findViewById(R.id.txt_reload);
	}

	protected void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPageEnd (this.getClass().getName());
		MobclickAgent.onPause (this);
	}

	protected void processBusiness() {

	}

	private static long lastClickTime = 0;
	
	protected void setListener() {
		lin_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(v, 2000);
				finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The follower id comes from the tag stored under R.id.userid_tag on the row view,
				// unboxed as an Integer, not from the list position.
				jumpToUserInfo((Integer) view.getTag(R.id.userid_tag));
			}
		});
		
		txt_title.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					// Two touch-downs within 300 ms jump to the first row. The shared static
					// lastClickTime holds the time of the previous touch-down.
					if((System.currentTimeMillis()-lastClickTime)<300){  
						ViewUtils.preventViewMultipleTouch(v, 2000);
						if(listView != null){
							listView.setSelection(0);
						}
					}  
					lastClickTime = System.currentTimeMillis();
				}
				return true;
			}
		});
		
		swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Paging is switched off while the full reload runs; requestFinished() switches it
				// back on.
				canLoadNext = false;
				loadAllData();
			}
		});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Loads the next page only when scrolling stops with the last row visible,
					// paging is enabled, and the last page had rows. The flag is cleared before
					// the request so that repeated idle events cannot send it twice.
					if (view.getLastVisiblePosition() + 1 == view.getCount() && canLoadNext && currentCountForOnce > 0) {
						// Only scroll paging shows this dialog; the success path in
						// handlerDataCallBack closes it.
						DialogUtil.showLoading(UserInfoFollowersActivity.this);
						canLoadNext = false;
						refreshType = REFRESH_TYPE_NEXT_PAGE;
						requestBussiness.getUserFollowersList(
								new DefaultNetworkHelper(
										UserInfoFollowersActivity.this),
								userId, "" + pageSize, "" + curPage);
					}
					break;
				default:
					break;
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		
		img_reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Animation anim = AnimationUtils.loadAnimation(TheLApp.getContext(), R.anim.rotate);
				LinearInterpolator lir = new LinearInterpolator();
				anim.setInterpolator(lir);
				// The rotating reload icon is drawn on a hardware layer while it spins.
				// loadFailed() clears the animation if the reload fails again.
				view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				view.startAnimation(anim);
				txt_reload.setText(getString(R.string.info_reloading));
				
				loadAllData();
			}
		});
	}
	
	/**
	 * Always asks for page "1", whatever curPage holds, and the callback then resets curPage to 2.
	 */
	private void loadAllData(){
		refreshType = REFRESH_TYPE_ALL;
		requestBussiness.getUserFollowersList(
				new DefaultNetworkHelper(UserInfoFollowersActivity.this),
				userId, "" + pageSize, "1");
	}

	protected void setLayout() {
		this.setContentView(R.layout.userinfo_followers_activity);
	}

	public void refresh(){
		// The first call creates the adapter over followersList. Later calls only notify it,
		// because the list instance never changes.
		if(listAdapter == null){
			listAdapter = new FollowersListAdapter(followersList);
			listView.setAdapter(listAdapter);
		}else{
			listAdapter.notifyDataSetChanged();
		}
	}
	
	public void handlerDataCallBack(RequestCoreBean rcb) {
		
		// Only this request type updates the list; requestFinished() runs for every response.
		if ("/interface/stay/appUserFollower!getNewFansUser.do".equals(rcb.requestType)) {
			lin_reload.setVisibility(View.GONE);
			
			FollowersListBean result = (FollowersListBean) rcb.responseDataObj;
			
			// Blocked users are removed before counting, so currentCountForOnce reflects the rows
			// actually added.
			result.filtBlockUsers();
			currentCountForOnce = result.userFollowersList.size();

			if (refreshType == REFRESH_TYPE_ALL)
				followersList.clear();

			followersList.addAll(result.userFollowersList);
			canLoadNext = true;

			if (refreshType == REFRESH_TYPE_ALL) {
				// After a full load the next page is 2; each appended page then adds one, for
				// example 2 becomes 3.
				curPage = 2;
			} else {
				curPage++;
			}
			
			refresh();
			
			DialogUtil.closeLoading();
			
			// The empty view follows the total list size, not the size of the last page.
			if(followersList.size() == 0){
				bg_fans_default.setVisibility(View.VISIBLE);
			}else{
				bg_fans_default.setVisibility(View.GONE);
			}
		}
		
		requestFinished();
	
	}
	
	private void loadFailed(){
		try {
			// The reload panel appears only when no rows are shown. If rows are already on screen,
			// a failure leaves them in place.
			if(followersList == null || followersList.size() == 0){
				//没有数据才显示失败
				bg_fans_default.setVisibility(View.GONE);
				lin_reload.setVisibility(View.VISIBLE);
				img_reload.clearAnimation();
				txt_reload.setText(getString(R.string.info_reload));
			}
		} catch (Exception e) {}
	}
	
	private void requestFinished(){
		// Re-enabling paging here lets a failed next-page load be retried, because curPage was not
		// advanced.
		canLoadNext = true;
		// The spinner is stopped 1000 ms later, and only if it is still running and the views
		// exist.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(listView != null && swipe_container != null && swipe_container.isRefreshing()){
					swipe_container.setRefreshing(false);
				}
			}
		}, 1000);
	}
	
	@Override
	public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
		super.onErrorHappened(error, rcb);
		// Unlike the other failure callbacks, this one does not call loadFailed(), so no reload
		// panel appears.
		requestFinished();
	}
	
	@Override
	public void handlerTimeOutCallBack(RequestCoreBean rcb) {
		super.handlerTimeOutCallBack(rcb);
		requestFinished();
		
		loadFailed();
	}
	
	@Override
	public void handlerErrorDataCallBack(RequestCoreBean rcb) {
		super.handlerErrorDataCallBack(rcb);
		requestFinished();
		
		loadFailed();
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
	
	public void handlerMultiCallBack(Message msg) {
		
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// Back closes the screen and is consumed. Other keys go on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {  
			finish();  
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	
}
