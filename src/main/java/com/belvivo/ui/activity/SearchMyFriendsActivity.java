/*
 * Searches the people the user follows by keyword and shows the matches in a paged list. Tapping
 * the search icon resets the list to page 1 and calls searchMyFriends, which shows a loading
 * dialog and sends the request. handlerDataCallBack appends each returned page to searchListPlus,
 * the same list the adapter reads, and advances searchCurPage. Scrolling to the bottom requests
 * the next page with the stored keyword, and every callback path ends in requestFinished to close
 * the dialog. A double tap on the title jumps to the top, and tapping a row opens that user's info
 * page.
 */
package com.belvivo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivo.R;
import com.belvivo.data.FriendsBean;
import com.belvivo.data.FriendsListBean;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.adapter.FriendsListAdapter;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/*
 * @discrption 搜索我关注的人
 */
public class SearchMyFriendsActivity extends BaseActivity {

	private TextView txt_title; // 顶部的标题

	private EditText edit_search; // 输入框
	private ImageView img_search; // 搜索图标

	/**
	 * Last submitted keyword, trimmed; scroll paging reuses it, so text typed later without
	 * tapping search is not used.
	 */
	private String keyword;

	private RequestBussiness requestBussiness; // 网络请求实体类

	private FriendsListBean searchListBean; // 返回的搜索列表实体
	private ArrayList<FriendsBean> searchListPlus = new ArrayList<FriendsBean>(); // 这个是前台显示内容载体

	private ListView search_listview; // 搜索结果列表

	/**
	 * Count of rows down to the bottom of the visible area, minus headers; updated on every
	 * scroll.
	 */
	private int searchLastIndex = 0; // 最后底部的index
	/**
	 * Size of the last returned page; it is 0 before any response or after an empty page, which
	 * stops scroll paging.
	 */
	private int searchCountForOnce = 0; // 每次请求的数量
	/**
	 * Page number sent with the next request; incremented after each response for the follow
	 * search.
	 */
	private int searchCurPage = 1; // 当前页

	private FriendsListAdapter searchListAdapter; // 搜索结果adapate
	private RelativeLayout no_match_tip; // 底部的无结果提示

	private LinearLayout lin_back;// 返回

	/**
	 * Time of the last ACTION_DOWN on the title, kept for double-tap detection.
	 */
	private long lastClickTime = 0;// 双击事件的执行时间

	@Override
	protected void setLayout() {
		setContentView(R.layout.search_my_friends_activity);
	}

	@Override
	protected void findViewById() {

		txt_title = (TextView) findViewById(R.id.txt_title);

		edit_search = (EditText) findViewById(R.id.edit_search);// 搜索输入框
		img_search = (ImageView) findViewById(R.id.img_search);// 搜索按钮

		edit_search.setHint(getString(R.string.friends_activity_search_hint));

		search_listview = (ListView) findViewById(R.id.search_listview);
		no_match_tip = (RelativeLayout) findViewById(R.id.no_match_tip);
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestBussiness = new RequestBussiness(); // 实体化请求方法类
		// setListener dereferences txt_title, img_search, lin_back and search_listview, so they
		// must already be bound when it runs.
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName()); // 友盟页面分析代码
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName()); // 友盟页面分析代码
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish(); // 销毁当前Activity
			return true;
		}
		// Only Back is consumed here; other keys go on to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() { // 关闭当前页面
		ViewUtils.hideSoftInput(this, edit_search); // 隐藏键盘
		super.finish();
	}

	@Override
	protected void setListener() {

		txt_title.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Two presses within 300 ms count as a double tap; e.g. presses at 1000 and
					// 1250 ms give 250 < 300 and scroll to the top.
					if ((System.currentTimeMillis() - lastClickTime) < 300) {
						ViewUtils.preventViewMultipleTouch(v, 2000);
						if (search_listview != null) {
							search_listview.setSelection(0); // 回到第一个位置
						}
					}
					lastClickTime = System.currentTimeMillis();
				}
				// Returning true consumes every touch event on the title.
				return true;
			}
		});
		// 搜索
		img_search.setOnClickListener(new View.OnClickListener() { // 点击搜索事件

					@Override
					public void onClick(View v) {

						ViewUtils.preventViewMultipleClick(v, 2000);
						ViewUtils.hideSoftInput(SearchMyFriendsActivity.this,
								v);
						keyword = edit_search.getText().toString().trim();

						if (!TextUtils.isEmpty(keyword)) {
							// A new keyword restarts at page 1 with an empty list. The adapter is
							// notified at once, because it shares this same list.
							searchListPlus.clear();
							if (searchListAdapter != null) {
								searchListAdapter.notifyDataSetChanged();
							}
							searchCurPage = 1; // 第一页
							searchMyFriends();
						} else {
							// Blank input clears the list and shows the no-match tip with no
							// request sent; keyword is stored empty, so scroll paging stays off as
							// well.
							searchListPlus.clear();
							if (searchListAdapter != null) {
								searchListAdapter.notifyDataSetChanged();
							}
							no_match_tip.setVisibility(View.VISIBLE); // 显示无匹配结果提示
						}
					}
				});

		lin_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish(); // 销毁当前Activity
			}
		});

		search_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// A next page is fetched only when the last page had rows and the visible
					// bottom equals the adapter's row count. searchCountForOnce becomes positive
					// only in the same callback that creates the adapter, so the adapter is
					// non-null here. E.g. with 20 rows, firstVisibleItem 12, 8 visible and no
					// headers, 12 + 8 - 0 = 20 matches, so page searchCurPage is requested.
					if ((searchCountForOnce > 0)
							&& (searchLastIndex == searchListAdapter.getCount())) {
						// 滚动到底部
						if (!TextUtils.isEmpty(keyword)) {// 判断关键字不为空
							searchMyFriends();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Headers are subtracted so the value compares against the adapter's count, which
				// does not include them.
				searchLastIndex = firstVisibleItem + visibleItemCount
						- search_listview.getHeaderViewsCount();
			}
		});

		search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				FriendsBean temp;
				// position counts header rows, so they are subtracted to index into
				// searchListPlus; with one header, position 1 maps to element 0.
				temp = searchListPlus.get(position
						- search_listview.getHeaderViewsCount());
				jumpToUserInfoPage(temp.userId);
			}
		});

	}

	/**
	 * 跳转到用户信息页面
	 * 
	 * @param userId
	 */
	private void jumpToUserInfoPage(String userId) {
		Intent intent = new Intent();
		intent.putExtra("userId", userId);
		intent.setClass(SearchMyFriendsActivity.this, UserInfoActivity.class);
		intent.putExtra("fromPage", this.getClass().getName());
		// Opens the user page with the userId and this class's name as fromPage.
		startActivityForResult(intent, 1001);
	}

	/**
	 * 请求网络获取数据
	 */
	private void searchMyFriends() {
		// The dialog stays open until one of the callback handlers calls requestFinished.
		DialogUtil.showLoading(SearchMyFriendsActivity.this);
		// The page number is sent as a string and the page size is fixed at 20.
		requestBussiness.searchMyFriends(new DefaultNetworkHelper(
				SearchMyFriendsActivity.this), 0, keyword, searchCurPage + "",
				"20");
	}

	@Override
	protected void processBusiness() {

	}

	@Override
	public void handlerDataCallBack(RequestCoreBean rcb) {

		// Only the follow-search response is handled; any other request type goes straight to
		// requestFinished.
		if ("/interface/stay/search!searchFollowUser.do".equals(rcb.requestType)) {
			searchListBean = (FriendsListBean) rcb.responseDataObj;

			// Rows are appended, so pages accumulate until the next search clears the list.
			searchListPlus.addAll(searchListBean.map_list);

			searchCountForOnce = searchListBean.map_list.size();
			// 要更新当前的页码
			searchCurPage++;

			// The adapter is built on the first data around searchListPlus itself, so later
			// changes need only notifyDataSetChanged.
			if (searchListAdapter == null) {
				searchListAdapter = new FriendsListAdapter(searchListPlus);
				search_listview.setAdapter(searchListAdapter);
			} else {
				searchListAdapter.notifyDataSetChanged();
			}

			// Tip visibility follows the total list size, not the last page size, so an empty
			// later page keeps the earlier rows and the tip hidden.
			if (searchListPlus.size() == 0) {
				no_match_tip.setVisibility(View.VISIBLE); // 显示无匹配结果提示
			} else {
				no_match_tip.setVisibility(View.GONE);
			}

		}
		// 请求结束
		requestFinished();
	}

	@Override
	public void handlerMultiCallBack(Message msg) {

	}

	@Override
	public void handlerTimeOutCallBack(RequestCoreBean rcb) {
		// Each failure handler runs BaseActivity's handling first, then closes the dialog.
		super.handlerTimeOutCallBack(rcb);
		// 请求结束
		requestFinished();
	}

	@Override
	public void handlerErrorDataCallBack(RequestCoreBean rcb) {
		super.handlerErrorDataCallBack(rcb);
		// 请求结束
		requestFinished();
	}

	@Override
	public void handlerNoNetCallBack(RequestCoreBean rcb) {
		super.handlerNoNetCallBack(rcb);
		// 请求结束
		requestFinished();
	}

	@Override
	public void handlerExceptionCallBack(RequestCoreBean rcb) {
		super.handlerExceptionCallBack(rcb);
		// 请求结束
		requestFinished();
	}

	/**
	 * Shared end of every request path; closes the loading dialog.
	 */
	private void requestFinished() {
		DialogUtil.closeLoading();
	}
}
