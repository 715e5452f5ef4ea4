/*
 * Tag search screen: it shows cached trending tags and stored tag categories at once, then
 * replaces them with fresh server data, and runs a paged topic search from the text box. Replies
 * reach handlerDataCallBack, which tells the three request types apart by their request path and
 * updates the matching view. Search results live in listPlus and are paged with curPage,
 * currentCount, total and canLoadNext. goSearch resets them, each reply appends a page and
 * advances curPage, and the scroll listener asks for the next page only once the last row is
 * visible and the previous reply has arrived. Taps on tags, categories or results open
 * TagDetailActivity or TagCategoryActivity.
 */
package com.belvivo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.data.SimpleTagBean;
import com.belvivo.data.TagCategoriesListBean;
import com.belvivo.data.TagCategoryBean;
import com.belvivo.data.TopicBean;
import com.belvivo.data.TopicListBean;
import com.belvivo.data.TrendingTagsBean;
import com.belvivo.db.DataBaseAdapter;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.parser.JsonUtils;
import com.belvivo.ui.adapter.OnRecyclerViewListener;
import com.belvivo.ui.adapter.TopicListAdapter;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.SharedPrefUtils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick serves the four tag slots and the "more"
 * view of every category block.
 */
public class SearchTagsActivity extends BaseActivity implements View.OnClickListener
{
	private TextView txt_title;
	private ImageView img_search;
	private EditText edit_search;
	private ListView listView;
	private TopicListAdapter topicListAdapter;
	private LinearLayout lin_no_match;
	/**
	 * Shared with the trending adapter, which keeps this same list object, so it is always
	 * refilled in place (clear then addAll) and never replaced.
	 */
	private ArrayList<SimpleTagBean> listPlusTrendingTags = new ArrayList<>();
	private RelativeLayout rel_trending_tags;
	private TrendingTagsRecyclerViewAdapter mAdapter;
	private RecyclerView recyclerview_tags;
	private LinearLayout lin_tag_categories;
	/**
	 * Page to request next: goSearch sets it to 1, and each search reply adds one, so after the
	 * first reply it is 2.
	 */
	private int curPage = 1;
	/**
	 * Results loaded so far; compared with total to decide whether another page exists.
	 */
	private int currentCount = 0;
	/**
	 * Stops duplicate page requests: it stays false until a search reply arrives and is cleared
	 * again when a next-page request is sent.
	 */
	private boolean canLoadNext = false;
	private int total;
	private ArrayList<TopicBean> listPlus = new ArrayList<>();
	/**
	 * Trimmed query of the last submitted search; next-page requests reuse it, so paging follows
	 * that query even if the box is edited later.
	 */
	private String searchContext;
	private RequestBussiness requestBussiness;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestBussiness must exist before processBusiness below sends its requests, and before
		// any listener uses it.
		requestBussiness = new RequestBussiness(uiHandler);
		setListener();
		// Sends the trending-tag and category requests; their replies later overwrite what the
		// cached data below puts on screen.
		processBusiness();
		// The cache holds a JSON array of tag objects, the same format that handlerDataCallBack
		// writes.
		String cacheTrendingTags = SharedPrefUtils.getString("thel_tags", "trending_tags", "");
		try
		{
			JSONArray arr = new JSONArray(cacheTrendingTags);
			for(int i = 0 ; i < arr.length() ; i++)
			{
				SimpleTagBean trendingTag = new SimpleTagBean();
				trendingTag.fromJson(arr.getJSONObject(i));
				listPlusTrendingTags.add(trendingTag);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		// The trending row is shown only when at least one cached tag was read.
		if(listPlusTrendingTags.size() > 0)
		{
			rel_trending_tags.setVisibility(View.VISIBLE);
			initTrendingTags();
		}
		// 先显示保存的标签分类，请求返回后再刷新
		showTagCategories(DataBaseAdapter.getInstance(TheLApp.getContext()).getAllTagCategories());
	}

	/**
	 * One block per category: its first four tags (lin_1 to lin_4) and the "more" view, which
	 * carries the category id and name as view tags. All of them are handled in onClick.
	 */
	private void showTagCategories(List<TagCategoryBean> tagCategories)
	{
		int[] linIds = {R.id.lin_1, R.id.lin_2, R.id.lin_3, R.id.lin_4};
		int[] nameIds = {R.id.txt_name_1, R.id.txt_name_2, R.id.txt_name_3, R.id.txt_name_4};
		// Clearing first lets this run twice, once with stored data and once with the server
		// reply, without showing any category twice.
		lin_tag_categories.removeAllViews();
		for(TagCategoryBean tagCategoryBean : tagCategories)
		{
			// Inflated against the container to get its layout params but not attached; addView at
			// the end attaches it.
			View block = LayoutInflater.from(this).inflate(R.layout.search_tags_category_item, lin_tag_categories, false);
			((TextView)block.findViewById(R.id.txt_category_name)).setText(tagCategoryBean.cateName);
			for(int i = 0 ; i < linIds.length ; i++)
			{
				View lin = block.findViewById(linIds[i]);
				// Slots beyond the category's tag count are hidden; e.g. a category with two tags
				// shows lin_1 and lin_2 and hides lin_3 and lin_4.
				if(i < tagCategoryBean.topicList.size())
				{
					((TextView)lin.findViewById(nameIds[i])).setText(tagCategoryBean.topicList.get(i).topicName);
					// Only filled slots get a listener; onClick reads the tag name back from the
					// slot's own TextView.
					lin.setOnClickListener(this);
				}else
				{
					lin.setVisibility(View.GONE);
				}
			}
			View more = block.findViewById(R.id.txt_category_more);
			more.setTag(R.id.tag_category_id_tag, tagCategoryBean.cateId);
			more.setTag(R.id.tag_category_name_tag, tagCategoryBean.cateName);
			more.setOnClickListener(this);
			lin_tag_categories.addView(block);
		}
	}

	/**
	 * Builds the trending adapter over listPlusTrendingTags and attaches it. It runs only once,
	 * when the first non-empty list comes from the cache or the server; after that, updates only
	 * notify mAdapter.
	 */
	private void initTrendingTags()
	{
		mAdapter = new TrendingTagsRecyclerViewAdapter(listPlusTrendingTags, this);
		mAdapter.setOnRecyclerViewListener(new OnRecyclerViewListener()
		{
			@Override
			public void onItemClick(int position)
			{
				Intent intent = new Intent(SearchTagsActivity.this, TagDetailActivity.class);
				// The position indexes the shared list, so the name matches the tapped row as long
				// as every change to the list is followed by notifyDataSetChanged.
				intent.putExtra("topic_name", listPlusTrendingTags.get(position).tagsName);
				startActivity(intent);
			}

			@Override
			public boolean onItemLongClick(int position)
			{
				return false;
			}
		});
		recyclerview_tags.setAdapter(mAdapter);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Page start and end, and resume and pause, are paired across onResume and onPause for
		// analytics.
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
		// Both replies come back separately and are told apart by request type in
		// handlerDataCallBack.
		requestBussiness.getTrendingTags(new DefaultNetworkHelper(this));
		requestBussiness.getAllTagCategories();
	}

	@Override
	protected void setListener()
	{
		img_search.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ViewUtils.preventViewMultipleClick(v, 2000);
				goSearch();
			}
		});

		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Only the keyboard's search action starts a search; returning false for other
				// actions leaves them to the default handling.
				if(actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					ViewUtils.hideSoftInput(SearchTagsActivity.this, v);
					goSearch();
					return true;
				}
				return false;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Opens the topic by the text shown in the row's topic_name view rather than by
				// reading listPlus.
				gotoTopicMainPage(((TextView)view.findViewById(R.id.topic_name)).getText().toString());
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				switch(scrollState)
				{
					// 当不滚动时
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// Index of the last row; e.g. 20 rows give 19, so the load runs only when
						// row 19 is on screen and scrolling has stopped.
						int totalSize = view.getCount() - 1;
						if(view.getLastVisiblePosition() == totalSize)
						{
							// More pages exist while currentCount is below total. canLoadNext is
							// cleared before sending, so another idle scroll cannot send the same
							// page again before the reply sets it back to true.
							if(currentCount < total && canLoadNext)
							{
								canLoadNext = false;
								DialogUtil.showLoading(SearchTagsActivity.this);
								//  下一页加载
								requestBussiness.searchTopics(new DefaultNetworkHelper(SearchTagsActivity.this), searchContext, curPage);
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

	/**
	 * With empty text it returns to the idle view: the trending row comes back if there are tags,
	 * the no-match notice is hidden, and the results are emptied. Otherwise it starts a new search
	 * from page 1.
	 */
	private void goSearch()
	{
		searchContext = edit_search.getText().toString().trim();
		if(TextUtils.isEmpty(searchContext))
		{
			if(listPlusTrendingTags.size() > 0)
			{
				rel_trending_tags.setVisibility(View.VISIBLE);
			}
			lin_no_match.setVisibility(View.GONE);
			listPlus.clear();
			// The results adapter is only created by the first search reply, so it may still be
			// null here.
			if(topicListAdapter != null)
			{
				topicListAdapter.notifyDataSetChanged();
			}
		}else
		{
			DialogUtil.showLoading(this);
			// Page 1 plus an emptied list make the reply's page the whole list; the reply handler
			// then moves curPage to 2.
			curPage = 1;
			listPlus.clear();
			if(topicListAdapter != null)
			{
				topicListAdapter.notifyDataSetChanged();
			}
			requestBussiness.searchTopics(new DefaultNetworkHelper(this), searchContext, curPage);
		}
	}

	@Override
	protected void setLayout()
	{
		setContentView(R.layout.search_activity);
	}

	@Override
	protected void findViewById()
	{
		txt_title = (TextView)findViewById(R.id.txt_title);
		txt_title.setText(getString(R.string.search_tags_activity_title));
		edit_search = (EditText)findViewById(R.id.edit_search);
		edit_search.setHint(getString(R.string.search_topic_hint));
		img_search = (ImageView)findViewById(R.id.img_search);
		listView = (ListView)findViewById(R.id.listview);
		listView.setDividerHeight(0);
		lin_no_match = (LinearLayout)findViewById(R.id.lin_no_match);
		rel_trending_tags = (RelativeLayout)findViewById(R.id.rel_trending_tags);
		recyclerview_tags = (RecyclerView)findViewById(R.id.recyclerview_tags);
		lin_tag_categories = (LinearLayout)findViewById(R.id.lin_tag_categories);
		// Horizontal list for trending tags; the layout manager is set here, before
		// initTrendingTags attaches an adapter.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TheLApp.getContext());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerview_tags.setLayoutManager(linearLayoutManager);
		recyclerview_tags.setHasFixedSize(true);
		recyclerview_tags.setItemAnimator(null);
	}

	@Override
	public void handlerDataCallBack(RequestCoreBean rcb)
	{
		// Closed for every reply type, whichever request opened the dialog.
		DialogUtil.closeLoading();
		if("/friend/stay/topic/suggest".equals(rcb.requestType))
		{
			TopicListBean searchListBean = (TopicListBean)rcb.responseDataObj;
			// total is the server's full match count. With pages of 20 and total 45, paging
			// continues until currentCount reaches 45.
			total = searchListBean.suggestTotalNum;
			// Advanced after every reply, so the next scroll request asks for the following page.
			curPage = curPage + 1;
			// Re-enables paging; the scroll listener still requires currentCount below total.
			canLoadNext = true;
			listPlus.addAll(searchListBean.topicList);
			currentCount = listPlus.size();
			// Created on the first reply; later replies only notify it of the grown list.
			if(topicListAdapter == null)
			{
				topicListAdapter = new TopicListAdapter(listPlus, 1);
				listView.setAdapter(topicListAdapter);
			}else
			{
				topicListAdapter.notifyDataSetChanged();
			}
			// An empty result list shows the no-match notice, and any result hides it; in both
			// cases the trending row is hidden while results are on screen.
			if(listPlus.size() > 0)
			{
				lin_no_match.setVisibility(View.GONE);
			}else
			{
				lin_no_match.setVisibility(View.VISIBLE);
			}
			rel_trending_tags.setVisibility(View.GONE);
		}else if("/friend/stay/tags/randomHotTags".equals(rcb.requestType))
		{
			TrendingTagsBean trendingTagsBean = (TrendingTagsBean)rcb.responseDataObj;
			// Refilled in place because the adapter holds this same list object.
			listPlusTrendingTags.clear();
			listPlusTrendingTags.addAll(trendingTagsBean.trendingTags);
			if(listPlusTrendingTags.size() > 0)
			{
				try
				{
					// Only the data.tagsList array from the raw reply is cached, which is the
					// array onCreate parses back into SimpleTagBean entries.
					SharedPrefUtils.setString("thel_tags", "trending_tags", JsonUtils.getJSONArray(new JSONObject(rcb.responseDataStr).getJSONObject("data"), "tagsList").toString());
				}catch(JSONException e)
				{
					e.printStackTrace();
				}
				rel_trending_tags.setVisibility(View.VISIBLE);
				if(mAdapter == null)
				{
					initTrendingTags();
				}else
				{
					mAdapter.notifyDataSetChanged();
				}
			}else if(mAdapter != null)
			{
				mAdapter.notifyDataSetChanged();
			}
		}else if("/friend/stay/topic/allCateList".equals(rcb.requestType))
		{
			List<TagCategoryBean> tagCategories = ((TagCategoriesListBean)rcb.responseDataObj).tagCategories;
			// Saved categories are what onCreate shows before the next reply arrives.
			DataBaseAdapter.getInstance(TheLApp.getContext()).saveTagCategoriesList(tagCategories);
			showTagCategories(tagCategories);
		}
	}

	@Override
	public void handlerMultiCallBack(Message msg)
	{

	}

	@Override
	public void finish()
	{
		// Hides the keyboard on every path that closes the screen through finish.
		ViewUtils.hideSoftInput(SearchTagsActivity.this, edit_search);
		super.finish();
	}

	@Override
	public void onClick(View view)
	{
		// Each block reuses the same slot ids, so the id alone tells which name view to read
		// inside the tapped slot.
		int viewId = view.getId();
		switch(viewId)
		{
			case R.id.lin_1:
				gotoTopicMainPage(((TextView)view.findViewById(R.id.txt_name_1)).getText().toString());
				break;
			case R.id.lin_2:
				gotoTopicMainPage(((TextView)view.findViewById(R.id.txt_name_2)).getText().toString());
				break;
			case R.id.lin_3:
				gotoTopicMainPage(((TextView)view.findViewById(R.id.txt_name_3)).getText().toString());
				break;
			case R.id.lin_4:
				gotoTopicMainPage(((TextView)view.findViewById(R.id.txt_name_4)).getText().toString());
				break;
			case R.id.txt_category_more:
				Intent intent = new Intent(this, TagCategoryActivity.class);
				// The casts rely on showTagCategories having set both tags, as strings, on every
				// "more" view.
				intent.putExtra("tagCategoryId", (String)view.getTag(R.id.tag_category_id_tag));
				intent.putExtra("tagCategoryName", (String)view.getTag(R.id.tag_category_name_tag));
				startActivity(intent);
				break;
		}
	}

	private void gotoTopicMainPage(String topicName)
	{
		Intent intent = new Intent(this, TagDetailActivity.class);
		intent.putExtra("topic_name", topicName);
		startActivity(intent);
	}

	/**
	 * Binds each trending tag to its background image and name. tags is the activity's own list,
	 * so it reflects each in-place change once notified.
	 */
	private class TrendingTagsRecyclerViewAdapter extends RecyclerView.Adapter
	{
		private Context context;
		private LayoutInflater mInflater;
		private ArrayList<SimpleTagBean> tags = new ArrayList<>();
		private OnRecyclerViewListener onRecyclerViewListener;

		public TrendingTagsRecyclerViewAdapter(ArrayList<SimpleTagBean> tagBeans, Context context)
		{
			this.context = context;
			mInflater = LayoutInflater.from(context);
			tags = tagBeans;
		}

		public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener)
		{
			this.onRecyclerViewListener = onRecyclerViewListener;
		}

		class HoldView extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
		{
			/**
			 * Set on each bind, so a click reports the row this recycled holder currently shows.
			 */
			public int position;
			public LinearLayout lin_main;
			public SimpleDraweeView img;
			public TextView txt;

			public HoldView(View itemView)
			{
				super(itemView);
				lin_main = (LinearLayout)itemView.findViewById(R.id.lin_main);
				img = (SimpleDraweeView)itemView.findViewById(R.id.img);
				txt = (TextView)itemView.findViewById(R.id.txt);

				lin_main.setOnClickListener(this);
			}

			@Override
			public void onClick(View v)
			{
				ViewUtils.preventViewMultipleClick(v, 2000);
				if(onRecyclerViewListener != null)
				{
					onRecyclerViewListener.onItemClick(position);
				}
			}

			@Override
			public boolean onLongClick(View v)
			{
				ViewUtils.preventViewMultipleClick(v, 2000);
				if(onRecyclerViewListener != null)
				{
					return onRecyclerViewListener.onItemLongClick(position);
				}
				return false;
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
		{
			View view = mInflater.inflate(R.layout.trending_tags_item, null);
			return new HoldView(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
		{
			HoldView holdView = (HoldView)viewHolder;
			holdView.position = position;
			SimpleTagBean simpleTagBean = tags.get(position);
			float sizeH = context.getResources().getDimension(R.dimen.trending_tag_width);
			float sizeW = context.getResources().getDimension(R.dimen.trending_tag_width);
			// The image URL is built from bgImg and the tag dimension in pixels; animated images
			// start playing on their own.
			holdView.img.setController(
					Fresco.newDraweeControllerBuilder()
							.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(ImageUtils.buildNetPictureUrl(simpleTagBean.bgImg, sizeW, sizeH))).build())
							.setAutoPlayAnimations(true)
							.build()
			);
			holdView.txt.setText(simpleTagBean.tagsName);
		}

		@Override
		public long getItemId(int i)
		{
			// The adapter position doubles as the item id.
			return i;
		}

		@Override
		public int getItemCount()
		{
			return tags.size();
		}
	}
}
