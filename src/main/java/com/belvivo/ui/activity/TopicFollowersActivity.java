/*
 * Shows the paged list of nearby followers of one topic, whose id arrives in the "topic_id" intent
 * extra, and opens a user profile when a row is tapped. processBusiness starts a first-page load,
 * and scrolling to the bottom requests the next page. handlerDataCallBack appends each page to
 * nearbyListPlus, which the adapter shares, and advances nearby_curPage. The canLoadNextNearby
 * flag is cleared when a next-page request starts and set again by the success callback and by
 * each failure callback, so scrolling cannot start another page request until the previous one has
 * answered. Double-tapping the title scrolls back to the first row.
 */
package com.belvivo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.data.TopicFollowerBean;
import com.belvivo.data.TopicFollowerListBean;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.adapter.TopicFollowersListAdapter;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.PhoneUtils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 话题粉丝列表
 * 
 */
public class TopicFollowersActivity extends BaseActivity {
	private ListView listview_nearby;
	private TopicFollowerListBean nearbyListBean;
	private TopicFollowersListAdapter nearbyListAdapter;
	private RequestBussiness requestBussiness;
	
	/**
	 * Page number the next request will ask for: it starts at 1, becomes 2 after a full refresh
	 * succeeds, and grows by one after each appended page.
	 */
	private int nearby_curPage = 1;
	/**
	 * Total rows held in nearbyListPlus after the last successful response, not the size of one
	 * page; 0 shows the empty view and blocks scroll paging.
	 */
	private int nearby_currentCount = 0;
	/**
	 * Backing list given to the adapter; it is cleared only on a full refresh and appended to
	 * otherwise.
	 */
	private ArrayList<TopicFollowerBean> nearbyListPlus = new ArrayList<TopicFollowerBean>();
	
	private final String PAGE_SIZE = "20";
	/**
	 * Set before each request so the callback knows whether to replace the list (REFRESH_TYPE_ALL)
	 * or append to it (REFRESH_TYPE_NEXT); it stays 0 until the first load.
	 */
	private int refreshTypeNearby = 0;
	private final int REFRESH_TYPE_ALL = 1;
	private final int REFRESH_TYPE_NEXT = 2;
	/**
	 * False until the first page arrives, so scrolling cannot request a page before the first load
	 * has answered.
	 */
	private boolean canLoadNextNearby = false;
	
	private LinearLayout bg_default;
	private TextView tip;
	private String topicId;
	private TextView txt_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		topicId = intent.getStringExtra("topic_id");
		
		// The adapter wraps the same list instance that the callbacks modify. listview_nearby must
		// already be bound by findViewById() when this runs.
		nearbyListAdapter = new TopicFollowersListAdapter(nearbyListPlus);
		listview_nearby.setAdapter(nearbyListAdapter);
		
		setListener();
		
		processBusiness();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPageEnd (this.getClass().getName());
		MobclickAgent.onPause (this);
	}

	@Override
	protected void processBusiness() {
		// Built before refreshFriends() because loadNetData() sends every request through it.
		requestBussiness = new RequestBussiness(uiHandler);
		
		refreshFriends();

	}
	
	private void loadNetData(String pageSize,String curPage){
		// The loading dialog is closed at the start of handlerDataCallBack when a response
		// arrives.
		DialogUtil.showLoading(this);
		
		requestBussiness.getNearbyTopicFollowers(new DefaultNetworkHelper(this), topicId, pageSize, curPage);
	}
	
	private void refreshFriends(){
		if (PhoneUtils.getNetWorkType() != PhoneUtils.TYPE_NO) { //检查网络是否可用
			// Resetting to page 1 with REFRESH_TYPE_ALL makes the callback clear the list before
			// it adds the response. With no network nothing is requested, and the page number and
			// flag keep their values.
			refreshTypeNearby = REFRESH_TYPE_ALL;
			nearby_curPage = 1;
			
			loadNetData(PAGE_SIZE, "" + nearby_curPage);
			
			listview_nearby.setSelection(0);
		
		} else {// no network available 
			DialogUtil.showToastShort(TheLApp.getContext(),
					TheLApp.getContext().getString(R.string.info_no_network));
		}
	}

	@Override
	protected void setListener() {
		findViewById(R.id.lin_back).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						finish();
					}
				});
		
		txt_title.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					// Two ACTION_DOWN events less than 300 ms apart count as a double tap. For
					// example, taps at t=1000 and t=1250 give 250 < 300, so the list jumps to the
					// first row. lastClickTime is static, so every instance of this activity
					// shares it.
					if((System.currentTimeMillis()-lastClickTime)<300){  
						// After a double tap, further touches on the title are blocked for 2000
						// ms.
						ViewUtils.preventViewMultipleTouch(txt_title, 2000);
						ShareFileUtils.setBoolean("is_go_to_top_showed", true);  
						if(listview_nearby != null){
							listview_nearby.setSelection(0);
						}

					}  
					lastClickTime = System.currentTimeMillis();
				}
				// Returning true consumes every touch on the title, including single taps.
				return true;
			}
		});
		
		listview_nearby.setOnScrollListener(new AbsListView.OnScrollListener(){
			public void onScrollStateChanged(AbsListView view, int scrollState) {				
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// More rows load only when scrolling stops with the last row visible, at least
					// one row is already loaded, and no page request is pending. The flag is
					// cleared first so that a second idle event cannot repeat the request.
					if (view.getLastVisiblePosition() + 1 == view.getCount() && nearby_currentCount > 0 && canLoadNextNearby) {
						canLoadNextNearby = false;
						
						refreshTypeNearby = REFRESH_TYPE_NEXT;
						loadNetData(PAGE_SIZE, "" + nearby_curPage);
					}
					break;
				default:
					break;
				}
			}
			
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		listview_nearby.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// pos is used as an index into nearbyListPlus, the list the adapter was built
				// from.
				TopicFollowerBean temp = nearbyListPlus.get(pos);
				String tempUserId = ""+temp.userId;
				Intent i = new Intent();
				i.putExtra("userId", tempUserId);
				i.setClass(TopicFollowersActivity.this, UserInfoActivity.class);
				startActivity(i);
			}
		});
	}
	
	protected void setLayout() {
		setContentView(R.layout.topic_followers_activity);
	}

	protected void findViewById() {
		listview_nearby = (ListView) this.findViewById(R.id.listview_tag_followers);
		
		bg_default = (LinearLayout)findViewById(R.id.bg_default);
		tip = (TextView)findViewById(R.id.tip);
		
		tip.setText(getString(R.string.topic_followers_act_nearby_tip));
		
		txt_title = (TextView)findViewById(R.id.txt_title);
		txt_title.setText(getString(R.string.topic_followers_act_nearby));
	}

	public void handlerDataCallBack(RequestCoreBean rcb) {
		DialogUtil.closeLoading();
		
		// Only responses of this request type change the list; setDefaultPage() still runs for
		// every response.
		if ("/friend/stay/topic/nearbyUserList".equals(rcb.requestType)) {
			nearbyListBean = (TopicFollowerListBean) rcb.responseDataObj;
			
			ArrayList<TopicFollowerBean> list = new ArrayList<TopicFollowerBean>();
			

			int size = nearbyListBean.followers.size();
			for(int i = 0;i<size;i++){  
				TopicFollowerBean tempBean = nearbyListBean.followers.get(i);
				list.add(tempBean);
			}
			
			//是第一次请求，清空列表
			if(refreshTypeNearby == REFRESH_TYPE_ALL){
				nearbyListPlus.clear();
			}
			
			// On REFRESH_TYPE_NEXT the new page is appended after the rows already held.
			nearbyListPlus.addAll(list);
			nearby_currentCount = nearbyListPlus.size();
			
			// Creates the adapter if there is none; otherwise it hands the same list back and
			// redraws.
			if(nearbyListAdapter == null){
				nearbyListAdapter = new TopicFollowersListAdapter(nearbyListPlus);
				listview_nearby.setAdapter(nearbyListAdapter);
			}else{
				nearbyListAdapter.freshAdapter(nearbyListPlus);
				nearbyListAdapter.notifyDataSetChanged();
			}
			
			//设置页码
			if(refreshTypeNearby == REFRESH_TYPE_ALL){
				// After a full refresh, page 1 is on screen, so the next request asks for page 2.
				// Each appended page then adds one; for example, the page number goes from 2 to 3
				// after the second page arrives.
				nearby_curPage = 2;
			}else{
				nearby_curPage ++;
			}
			
			canLoadNextNearby = true;
		}
		
		setDefaultPage();
	}
	
	@Override
	public void handlerErrorDataCallBack(RequestCoreBean rcb) {
		super.handlerErrorDataCallBack(rcb);
		
		// Paging is re-enabled without changing nearby_curPage, so the next scroll to the bottom
		// retries the same page. The failure callbacks below do the same.
		canLoadNextNearby = true;
	}
	
	@Override
	public void handlerNoNetCallBack(RequestCoreBean rcb) {
		super.handlerNoNetCallBack(rcb);
		
		canLoadNextNearby = true;
	}
	
	@Override
	public void handlerExceptionCallBack(RequestCoreBean rcb) {
		super.handlerExceptionCallBack(rcb);
		
		canLoadNextNearby = true;
	}

	@Override
	public void handlerTimeOutCallBack(RequestCoreBean rcb) {
		super.handlerTimeOutCallBack(rcb);
		
		canLoadNextNearby = true;
	}
	
	@Override
	public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
		super.onErrorHappened(error, rcb);
		
		canLoadNextNearby = true;
	}

	public void handlerMultiCallBack(Message msg) {
		
	}
	
	private static long lastClickTime = 0;
	
	private void setDefaultPage(){
		tip.setText(getString(R.string.topic_followers_act_nearby_tip));
		// The empty-state view shows only when no rows are held, such as when the first page comes
		// back empty.
		bg_default.setVisibility(nearby_currentCount == 0 ? View.VISIBLE:View.GONE);
	}
}
