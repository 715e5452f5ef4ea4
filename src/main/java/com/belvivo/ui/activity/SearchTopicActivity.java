/*
 * Topic picker: typing a query pages through matching topics, and picking a search row or a recent
 * or hot topic returns its name to the caller with result code 10003 and closes the screen. Recent
 * and hot topics are first read from the local database, then replaced by the server's list, which
 * is written back on a background thread. refreshType tells a new search from a next page: a new
 * search's reply clears listPlus and sets curPage to 2, while a next page appends and adds one. A
 * search with no matches shows one placeholder row with id "-1" whose name is the query wrapped in
 * "#", so the query itself can still be picked.
 */
package com.belvivo.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.data.RecentAndHotTagBean;
import com.belvivo.data.RecentAndHotTopicsBean;
import com.belvivo.data.TopicBean;
import com.belvivo.data.TopicListBean;
import com.belvivo.db.DataBaseAdapter;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.adapter.RecentAndHotTopicListAdapter;
import com.belvivo.ui.adapter.TopicListAdapter;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SearchTopicActivity extends BaseActivity
{
	private EditText mSearchContent;
	private ListView mSearchResult;
	private ListView recent_and_hot_listview;
	private TopicListAdapter adapter;
	private String createNewTopic;
	private RequestBussiness requestBussiness;
	private int total;
	private TextView txt_title;
	/**
	 * Set by each request sender so the reply handler knows whether to replace or append results.
	 */
	private int refreshType = 0;
	private final int REFRESH_TYPE_ALL = 1;
	private final int REFRESH_TYPE_NEXT_PAGE = 2;
	private int curPage = 1;
	/**
	 * Results loaded so far; a no-match reply sets it to 0, which stops paging.
	 */
	private int currentCount = 0;
	/**
	 * False until a reply with matches arrives; cleared when a next page is sent, so one page is
	 * never requested twice.
	 */
	private boolean canLoadNext = false;
	private ArrayList<TopicBean> listPlus = new ArrayList<TopicBean>();
	private ArrayList<RecentAndHotTagBean> recentAndHotTagBeans = new ArrayList<>();
	private RecentAndHotTopicListAdapter recentAndHotTopicListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Stored recent and hot topics are shown at once, before the server reply.
		recentAndHotTagBeans.addAll(DataBaseAdapter.getInstance(TheLApp.getContext()).getAllRecentAndHotTags());
		recentAndHotTopicListAdapter = new RecentAndHotTopicListAdapter(recentAndHotTagBeans);
		recent_and_hot_listview.setAdapter(recentAndHotTopicListAdapter);
		recent_and_hot_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent();
				TextView topicName = (TextView)view.findViewById(R.id.topic_name);
				intent.putExtra("topic_name", topicName.getText());
				// Every pick from this screen ends with result code 10003 and the name in the
				// topic_name extra.
				setResult(10003, intent);
				finish();
			}
		});
		// Created before setListener, whose click and scroll handlers use it.
		requestBussiness = new RequestBussiness();
		requestBussiness.getRecentAndHotTopics(new DefaultNetworkHelper(this));
		setListener();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void processBusiness()
	{
	}

	@Override
	protected void setListener()
	{
		mSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent();
				// The placeholder row from a no-match reply has id "-1"; it returns createNewTopic
				// when that is set, otherwise the row's shown text.
				if("-1".equals(listPlus.get(position).topicId) && !TextUtils.isEmpty(createNewTopic))
				{
					intent.putExtra("topic_name", createNewTopic);
				}else
				{
					TextView topicName = (TextView)view.findViewById(R.id.topic_name);
					intent.putExtra("topic_name", topicName.getText());
				}
				setResult(10003, intent);
				finish();
			}
		});
		View view = this.findViewById(R.id.img_search);
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String content = mSearchContent.getText().toString().trim();
				// An empty query only hides the results; the old list and paging state stay as
				// they are.
				if(TextUtils.isEmpty(content))
				{
					mSearchResult.setVisibility(View.GONE);
				}else
				{
					DialogUtil.showLoading(SearchTopicActivity.this);
					curPage = 1;
					refreshType = REFRESH_TYPE_ALL;
					requestBussiness.searchTopics(new DefaultNetworkHelper(SearchTopicActivity.this), content, curPage);
				}
			}
		});
		mSearchResult.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				switch(scrollState)
				{
					// 当不滚动时
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						//判断滚动到底部
						if(view.getLastVisiblePosition() == view.getCount() - 1)
						{
							// Unlike the tag screen, total is not compared here. currentCount > 0
							// alone stops paging after a no-match reply.
							if(canLoadNext && currentCount > 0)
							{
								DialogUtil.showLoading(SearchTopicActivity.this);
								canLoadNext = false;
								refreshType = REFRESH_TYPE_NEXT_PAGE;
								//  下一页加载
								requestBussiness.searchTopics(new DefaultNetworkHelper(SearchTopicActivity.this), mSearchContent.getText().toString().trim(), curPage);
							}
						}
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{

			}
		});
	}

	@Override
	protected void setLayout()
	{
		setContentView(R.layout.search_topic_activity);
	}

	@Override
	protected void findViewById()
	{
		txt_title = (TextView)findViewById(R.id.txt_title);

		mSearchContent = (EditText)findViewById(R.id.edit_search);
		mSearchContent.setHint(getString(R.string.search_topic_hint));
		mSearchResult = (ListView)findViewById(R.id.listview);
		recent_and_hot_listview = (ListView)findViewById(R.id.recent_and_hot_listview);
		// Color 0 is fully transparent, so tapped rows show no highlight.
		ColorDrawable cd = new ColorDrawable(0);
		mSearchResult.setSelector(cd);
	}

	@Override
	public void handlerDataCallBack(RequestCoreBean rcb)
	{
		DialogUtil.closeLoading();
		if("/friend/stay/topic/suggest".equals(rcb.requestType))
		{
			TopicListBean searchListBean = (TopicListBean)rcb.responseDataObj;
			total = searchListBean.suggestTotalNum;
			// A total of 0 means no matches, and the list becomes the single placeholder row
			// instead.
			if(total != 0)
			{
				if(refreshType == REFRESH_TYPE_ALL)
				{
					listPlus.clear();
					// Page 1 has just arrived, so page 2 comes next; after three next-page replies
					// curPage is 5.
					curPage = 2;
				}else
				{
					curPage = curPage + 1;
				}
				listPlus.addAll(searchListBean.topicList);
				canLoadNext = true;
				currentCount = listPlus.size();
			}else
			{
				listPlus.clear();
				TopicBean topicBean = new TopicBean();
				topicBean.topicId = ("-1");
				topicBean.topicName = "#" + mSearchContent.getText().toString().trim() + "#";
				listPlus.add(topicBean);
				currentCount = 0;
			}
			if(adapter == null)
			{
				adapter = new TopicListAdapter(listPlus, 1);
				mSearchResult.setAdapter(adapter);
			}else
			{
				adapter.freshAdapter(listPlus);
				adapter.notifyDataSetChanged();
			}
			if(listPlus.size() > 0)
			{
				mSearchResult.setVisibility(View.VISIBLE);
			}
		}else if("/friend/stay/topic/recentAndHot".equals(rcb.requestType))
		{
			final RecentAndHotTopicsBean bean = (RecentAndHotTopicsBean)rcb.responseDataObj;
			// An empty server list keeps the stored topics both on screen and in the database.
			if(bean.topicList.size() > 0)
			{
				// The database write runs off the main thread, and the screen list is updated at
				// once without waiting for it.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						DataBaseAdapter.getInstance(TheLApp.getContext()).saveRecentAndHotTagsList(bean.topicList);
					}
				}).start();
				recentAndHotTagBeans.clear();
				recentAndHotTagBeans.addAll(bean.topicList);
				recentAndHotTopicListAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void handlerMultiCallBack(Message msg)
	{

	}

	@Override
	public void finish()
	{
		// Hides the keyboard on every path that closes the screen, including each pick.
		ViewUtils.hideSoftInput(SearchTopicActivity.this, mSearchContent);
		super.finish();
	}
}
