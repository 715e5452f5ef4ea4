/*
 * Shows a paged list of moment notifications, with pull-to-refresh and load-more when scrolling
 * reaches the bottom. refreshMark requests page 1 with refreshTypeMark set to REFRESH_TYPE_ALL,
 * while loadMarkData requests curPageMark with REFRESH_TYPE_NEXT_PAGE. handlerDataCallBack uses
 * that type to decide whether to clear markList before appending, then advances curPageMark.
 * canLoadMoreMark is the single gate against overlapping page loads: it is cleared before a load
 * starts and set again after any reply or failure through requestFailed. Row areas route taps to
 * onClick, which opens a user profile or a moment's comments.
 */
package com.belvivo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.data.MomentsMsgBean;
import com.belvivo.data.MomentsMsgsListBean;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.adapter.MomentsMarksListAdapter;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.PhoneUtils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 点赞等列表信息
 */
public class MomentsMarksActivity extends BaseActivity implements View.OnClickListener {


	private ListView listViewMark;

	/**
	 * 点赞
	 */
	private MomentsMarksListAdapter listAdapterMark;

	/**
	 * Backing list of loaded rows. It is cleared only when a full-refresh reply arrives.
	 */
	private ArrayList<MomentsMsgBean> markList = new ArrayList<MomentsMsgBean>();

	/**
	 * Number of rows requested per page.
	 */
	private int pageSize = 30;
	/**
	 * Next page number to request. It starts at 1 and is reset to 1 by refreshMark.
	 */
	private int curPageMark = 1;
	/**
	 * Row count of the latest reply, measured after filtBlockUsers. A value of 0 blocks further
	 * load-more until a refresh.
	 */
	private int markLastResponseCount = 0;
	/**
	 * 最后一条的位置
	 */
	private int mark_currentCount = 0;
	/**
	 * 是否可以在加载数据，true可以，false 不行 //目前使用一个标识控制
	 */
	public static boolean canLoadMoreMark = false;
	RequestBussiness requestBussiness;

	/**
	 * Kind of load in flight, read in handlerDataCallBack. It stays 0 until the first load.
	 */
	private int refreshTypeMark = 0;
	public final int REFRESH_TYPE_ALL = 1;
	public final int REFRESH_TYPE_NEXT_PAGE = 2;

	private LinearLayout lin_back;
	private LinearLayout bg_default;
	private TextView tip;

	private SwipeRefreshLayout swipe_container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		processBusiness();

		setListener();

	}

	@Override
	protected void findViewById() {
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		ViewUtils.initSwipeRefreshLayout(swipe_container);
		listViewMark = (ListView) findViewById(R.id.listView);
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		bg_default = (LinearLayout) findViewById(R.id.bg_default);
		tip = (TextView)bg_default.findViewById(R.id.tip);
		tip.setText(getString(R.string.default_info_moments_msgs_mark));

		txt_title = (TextView)findViewById(R.id.txt_title);
		txt_title.setText(getString(R.string.moments_msgs_go_to_mark));
	}

	/**
	 * 记录上次点击标题的时间
	 */
	private static long lastClickTime = 0;

	/**
	 * 通知标题
	 */
	private TextView txt_title;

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

		// Posted to the view's queue so the spinner is switched on after the view is attached and
		// laid out.
		swipe_container.post(new Runnable() {
			@Override
			public void run() {
				swipe_container.setRefreshing(true);
			}
		});

		// Built without a handler. Replies come back through the DefaultNetworkHelper passed in
		// loadNetData.
		requestBussiness = new RequestBussiness();

		refreshMark();

	}

	private void loadNetData(int pageSize, int curPageMark) {
		requestBussiness.getMomentsMarksList(new DefaultNetworkHelper(this), pageSize, curPageMark);
	}

	private void refreshMark() {
		// With no network, no request is sent, and requestFailed still resets the spinner, the
		// gate and the dialog.
		if (PhoneUtils.getNetWorkType() != PhoneUtils.TYPE_NO) {
			refreshTypeMark = REFRESH_TYPE_ALL;
			curPageMark = 1;

			loadNetData(pageSize, curPageMark);

			// The list jumps to the top as soon as the request is sent, without waiting for the
			// reply.
			listViewMark.setSelection(0);
		} else {
			DialogUtil.showToastShort(TheLApp.getContext(),
					TheLApp.getContext().getString(R.string.info_no_network));
			requestFailed();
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

		// 给listView设置滚动监听事件
		listViewMark.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动状态改变会被调用
				switch (scrollState) {
					// 空闲状态
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// 判断listView已经滚动到底部
						if ((view.getLastVisiblePosition() + 1) == view
								.getCount() && canLoadMoreMark && markLastResponseCount > 0) {
							// Bottom means the last visible position plus one equals the item
							// count; with 30 rows, the last visible position is 29. The gate is
							// cleared before loading so repeated idle events cannot request the
							// same page twice.
							canLoadMoreMark = false;
							loadMarkData(curPageMark);

						}
						break;

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// 滚动的时候会被调用

			}
		});

		txt_title.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Two ACTION_DOWN events less than 300 ms apart count as a double tap and jump
					// the list to the top. lastClickTime is updated on every press.
					if (System.currentTimeMillis() - lastClickTime < 300) {
						ViewUtils.preventViewMultipleTouch(v, 2000);
						if(listViewMark != null) {
							listViewMark.setSelection(0);
						}
					}
					lastClickTime = System.currentTimeMillis();
				}
				// Returning true consumes every touch on the title.
				return true;
			}
		});

		swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Clearing the gate keeps a load-more from starting while the refresh is pending.
				canLoadMoreMark = false;
				refreshMark();
			}
		});
	}

	/**
	 * 加载下一页
	 */
	private void loadMarkData(int curPage) {
		// 网络加载
		DialogUtil.showLoading(this);
		refreshTypeMark = REFRESH_TYPE_NEXT_PAGE;
		loadNetData(pageSize, curPage);
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.moments_msgs_activity);
	}

	@Override
	public void handlerDataCallBack(RequestCoreBean rcb) {
		if ("/friend/stay/moments/markList_v1".equals(rcb.requestType)) {
			MomentsMsgsListBean result = (MomentsMsgsListBean) rcb.responseDataObj;

			result.filtBlockUsers();

			// A full refresh replaces the list, while a next-page reply is appended.
			if (refreshTypeMark == REFRESH_TYPE_ALL) {
				markList.clear();
			}

			markList.addAll(result.momentsMsgs);
			markLastResponseCount = result.momentsMsgs.size();
			mark_currentCount = markList.size();

			if (mark_currentCount > 0) {
				bg_default.setVisibility(View.GONE);
			} else {
				bg_default.setVisibility(View.VISIBLE);
			}

			if (listAdapterMark == null) {
				listAdapterMark = new MomentsMarksListAdapter(this, markList);
				listViewMark.setAdapter(listAdapterMark);
			} else {
				listAdapterMark.freshAdapter(markList);
				listAdapterMark.notifyDataSetChanged();
			}

			// After a full refresh of page 1, curPageMark becomes 2. A next-page reply for page 2
			// moves it to 3, and so on.
			canLoadMoreMark = true;
			if (refreshTypeMark == REFRESH_TYPE_ALL) {
				curPageMark = 2;
			} else {
				curPageMark++;
			}
		}

		// Runs after every reply, including successful ones, to reopen the gate, stop the spinner
		// and close the loading dialog.
		requestFailed();

	}

	@Override
	public void onClick(View v) {
		ViewUtils.preventViewMultipleClick(v, 1000);
		int viewId = v.getId();
		switch (viewId) {
			case R.id.moments_msgs_left_area:
				// The tag is read as an Integer and sent as a string, so 7 becomes "7".
				int temp = (Integer) v.getTag(R.id.userid_tag);
				Intent intent = new Intent();
				intent.setClass(this, UserInfoActivity.class);
				intent.putExtra("userId", "" + temp);
				startActivity(intent);
				break;

			case R.id.moments_msgs_right_area:
				String momentId = (String) v.getTag(R.id.moment_id_tag);
				intent = new Intent();
				intent.setClass(this, MomentCommentActivity.class);
				intent.putExtra("moment_id", momentId);
				startActivity(intent);
				break;

			// The middle area opens the same comments screen as the right area.
			case R.id.moments_msgs_middle_area:
				momentId = (String) v.getTag(R.id.moment_id_tag);
				intent = new Intent();
				intent.setClass(this, MomentCommentActivity.class);
				intent.putExtra("moment_id", momentId);
				startActivity(intent);
				break;

			default:
				break;
		}

	}

	@Override
	public void handlerTimeOutCallBack(RequestCoreBean rcb) {
		super.handlerTimeOutCallBack(rcb);
		requestFailed();
	}

	@Override
	public void handlerErrorDataCallBack(RequestCoreBean rcb) {
		super.handlerErrorDataCallBack(rcb);
		requestFailed();
	}

	@Override
	public void handlerNoNetCallBack(RequestCoreBean rcb) {
		super.handlerNoNetCallBack(rcb);
		requestFailed();
	}

	@Override
	public void handlerExceptionCallBack(RequestCoreBean rcb) {
		super.handlerExceptionCallBack(rcb);
		requestFailed();
	}

	@Override
	public void handlerMultiCallBack(Message msg) {

	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
		super.onErrorHappened(error, rcb);
		requestFailed();
	}

	private void requestFailed() {
		// Reopening the gate lets the next scroll to the bottom retry the load.
		canLoadMoreMark = true;

		if(listViewMark != null && swipe_container != null) {
			// The spinner is stopped 1500 ms later, and only if it is still showing.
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
