package com.belvivo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.data.WhoSeenMeBean;
import com.belvivo.data.WhoSeenMeListBean;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.adapter.ViewPagerAdapter;
import com.belvivo.ui.adapter.WhoSeenMeListAdapter;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.PhoneUtils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 谁看过我
 */
public class VisitActivity extends BaseActivity{

	private LinearLayout lin_back;
	private LinearLayout lin_refresh;
	private LinearLayout bg_whosawme_default;
	private LinearLayout bg_visited_default;
	
	private RelativeLayout rel_whosawme;
	private TextView txt_whosawme;
	private ImageView img_whosawme_buttomline;
	private RelativeLayout rel_visited;
	private TextView txt_visited;
	private ImageView img_visited_buttomline;
	private ViewPagerAdapter visitPagerAdapter;
	private ViewPager viewpager;
	/**
	 * Pages handed to the ViewPager: index 0 is the who-viewed-me list and index 1 the I-viewed
	 * list, matching the values of currentTab.
	 */
	private ArrayList<View> visitPagerLists = new ArrayList<View>();
	private ListView listview_whosawme;
	private ListView listview_visited;
	private WhoSeenMeListAdapter whosawmeListAdapter;
	private WhoSeenMeListAdapter visitedListAdapter;//我看过谁
	
	private RequestBussiness requestBussiness;
	
	private WhoSeenMeListBean whosawmeListBean;
	private WhoSeenMeListBean visitedListBean;//我看过谁
	/**
	 * setDefaultPage tests these against zero. They stay 0 until a reply arrives, so a placeholder
	 * is shown before any data loads.
	 */
	private int whosawmeTotal = 0;
	private int visitedTotal = 0;
	
	/**
	 * Only 0 and 1 have an effect; for any other value setDefaultPage changes nothing.
	 */
	private int currentTab = 0;//当前选中的tab
	
	//请求类型
	private final String REQUEST_WHOSAWME = "whosawme";//谁看过我
	private final String REQUEST_VISITED = "visited";//我看过谁
	
	/**
	 * Sent with every request together with page "1", so each list holds at most the first page
	 * the server returns.
	 */
	private final String PAGE_SIZE = "10";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setListener();
		processBusiness();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName()); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName()); // 在onPause之前结束页面统计
		MobclickAgent.onPause(this);
	}
		
	@Override
	protected void processBusiness() {
		requestBussiness = new RequestBussiness();
		// With currentTab 0 and both totals still 0, this shows the who-viewed-me placeholder and
		// hides the other one.
		setDefaultPage();
		
		refreshWhoSawMe();
		refreshVisited();
	}
	
	/**
	 * 加载网络数据
	 */
	private void loadNetData(String listType, String selectCondition){
		// A listType matching neither constant sends no request, and selectCondition is never
		// read.
		if(listType.equals(REQUEST_WHOSAWME)){//查看谁看过我
			// The reply arrives later through handlerDataCallBack, which matches it by its request
			// path.
			requestBussiness.cheackView(new DefaultNetworkHelper(this), PAGE_SIZE, "1");			
		}else if(listType.equals(REQUEST_VISITED)){//我看过谁
			requestBussiness.iView(new DefaultNetworkHelper(this), PAGE_SIZE, "1");
		}
	}
	
	private void refreshWhoSawMe(){
		setDefaultPage();
		//判断网络
		if(PhoneUtils.getNetWorkType() != PhoneUtils.TYPE_NO){
			loadNetData(REQUEST_WHOSAWME, "");
			// Scrolls to the top at once; the old rows stay visible until the reply replaces them.
			listview_whosawme.setSelection(0);
		}else{
			Toast.makeText(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_no_network), Toast.LENGTH_SHORT).show();						
		}
	}
	
	private void refreshVisited(){
		setDefaultPage();
		//判断网络
		if(PhoneUtils.getNetWorkType() != PhoneUtils.TYPE_NO){
			loadNetData(REQUEST_VISITED, "");
			listview_visited.setSelection(0);
		}else{
			Toast.makeText(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_no_network), Toast.LENGTH_SHORT).show();						
		}
	}

	@Override
	protected void setListener() {
		//返回
		lin_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//刷新
		lin_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//屏蔽快速点击
				ViewUtils.preventViewMultipleClick(v, 2000);
				// The loading dialog opens only when online, and handlerDataCallBack closes it.
				// Offline, each of the two refresh calls shows its own toast.
				if(PhoneUtils.getNetWorkType() != PhoneUtils.TYPE_NO){
					DialogUtil.showLoading(VisitActivity.this);
				}
				
				refreshWhoSawMe();
				refreshVisited();
			}
		});
		
		//切换到谁看过我
		rel_whosawme.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//屏蔽快速点击
				ViewUtils.preventViewMultipleClick(v, 2000);
				
				currentTab = 0;
				setTabStatus(currentTab);
				// Fetches only while this tab has no rows, so a loaded list is kept until the
				// refresh button is pressed.
				if(whosawmeListBean == null || whosawmeListBean.map_list.size() == 0){
					loadNetData(REQUEST_WHOSAWME, "");
				}
				
			}
		});
		
		//切换到我看过谁
		rel_visited.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//屏蔽快速点击
				ViewUtils.preventViewMultipleClick(v, 2000);
				
				currentTab = 1;
				setTabStatus(currentTab);
				if(visitedListBean == null || visitedListBean.map_list.size() == 0){
					loadNetData(REQUEST_VISITED, "");
				}
				
			}
		});
		
		//谁看过我
		listview_whosawme.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer sits after all data rows. With 3 rows, a tap on the footer gives
				// position 3, fails this check and opens nothing.
				if(position < whosawmeListBean.map_list.size()){					
					WhoSeenMeBean temp = whosawmeListBean.map_list.get(position);
					// Concatenation turns the numeric id into the String passed under the "userId"
					// extra.
					String tempUserId = "" + temp.id;//用户ID
					//进入用户详情页
					Intent intent = new Intent();
					intent.putExtra("userId", tempUserId);
					intent.setClass(VisitActivity.this, UserInfoActivity.class);
					startActivity(intent);
				}
			}
		});
		
		//我看过谁
		listview_visited.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(position < visitedListBean.map_list.size()){					
					WhoSeenMeBean temp = visitedListBean.map_list.get(position);
					String tempUserId = "" + temp.id;//被查看者ID
					//进入用户详情页
					Intent intent = new Intent();
					intent.putExtra("userId", tempUserId);
					intent.setClass(VisitActivity.this, UserInfoActivity.class);
					startActivity(intent);
				}
			}
		});
		
		//ViewPager监听事件
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps currentTab in step on swipes as well as taps. setTabStatus then calls
				// setCurrentItem on the page that is already shown.
				currentTab = position;
				setTabStatus(position);
				//刷新数据
				if(position == 0 && (whosawmeListBean == null || whosawmeListBean.map_list.size() == 0)){
					loadNetData(REQUEST_WHOSAWME, "");
				}
				if(position == 1 && (visitedListBean == null || visitedListBean.map_list.size() == 0)){
					loadNetData(REQUEST_VISITED, "");
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.visit_activity);		
	}

	@Override
	protected void findViewById() {
		
		//viewpager
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		
		//谁看过我listview
		listview_whosawme = new ListView(this);
		//添加footView
		LinearLayout footview = (LinearLayout) getLayoutInflater().inflate(R.layout.whoseenme_view, null);
		// Footers are added before any adapter is set on these lists, which ListView required on
		// older platform versions.
		listview_whosawme.setFadingEdgeLength(0);
		listview_whosawme.addFooterView(footview);
		
		//我看过谁listview
		listview_visited = new ListView(this);
		listview_visited.setFadingEdgeLength(0);
		//添加footView
		LinearLayout footview1 = (LinearLayout) getLayoutInflater().inflate(R.layout.whoseenme_view, null);
		// Both lists use the same footer layout; only this copy gets its text replaced.
		TextView temp = (TextView) footview1.findViewById(R.id.text);
		temp.setText(getString(R.string.whoseenme_activity_recentvisited));
		listview_visited.addFooterView(footview1);
		
		listview_whosawme.setDividerHeight(1);
		listview_visited.setDividerHeight(1);
		
		//tab装入vpager
		visitPagerLists.add(0, listview_whosawme);
		visitPagerLists.add(1, listview_visited);
		
		
		visitPagerAdapter = new ViewPagerAdapter(visitPagerLists, this);
		viewpager.setAdapter(visitPagerAdapter);
		
		//无数据默认页
		bg_whosawme_default = (LinearLayout) findViewById(R.id.bg_who_saw_me_default);
		bg_visited_default = (LinearLayout) findViewById(R.id.bg_i_saw_whom_default);
		
		//返回
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		//刷新
		lin_refresh = (LinearLayout) findViewById(R.id.lin_refresh);
		
		//tab
		txt_whosawme = (TextView) findViewById(R.id.txt_who_saw_me);
		txt_visited = (TextView) findViewById(R.id.txt_i_saw_whom);
		rel_whosawme = (RelativeLayout) findViewById(R.id.rel_who_saw_me);
		rel_visited = (RelativeLayout) findViewById(R.id.rel_i_saw_whom);
		img_whosawme_buttomline = (ImageView) findViewById(R.id.img_who_saw_me_buttomline);
		img_visited_buttomline = (ImageView) findViewById(R.id.img_i_saw_whom_buttomline);
		
	}
	
	@Override
	public void handlerDataCallBack(RequestCoreBean rcb) {
		// Called for every reply, including those from the initial loads, which never opened a
		// dialog.
		DialogUtil.closeLoading();
		// Any other request path skips both branches and only re-evaluates the placeholders.
		if ("/interface/stay/appUserView!cheackView.do".equals(rcb.requestType)) {// 谁看过我

			whosawmeListBean = (WhoSeenMeListBean) rcb.responseDataObj;
			// This branch counts the rows in the returned page, while the visited branch takes the
			// bean's total field. setDefaultPage only tests either value against zero.
			whosawmeTotal = whosawmeListBean.map_list.size();
			
			// The first reply creates the adapter and sets it on the list. Later replies swap its
			// data and notify, so the list keeps a single adapter.
			if (whosawmeListAdapter == null) {
				whosawmeListAdapter = new WhoSeenMeListAdapter(whosawmeListBean.map_list);				
				listview_whosawme.setAdapter(whosawmeListAdapter);
			} else {
				whosawmeListAdapter.freshAdapter(whosawmeListBean.map_list);
				whosawmeListAdapter.notifyDataSetChanged();
			}

		}else if(("/interface/stay/appUserView!iView.do").equals(rcb.requestType)){//我看过谁
			
			// Clears the stored "newCheck" flag once the I-viewed list has loaded.
			ShareFileUtils.setBoolean("newCheck", false);
			
			visitedListBean = (WhoSeenMeListBean) rcb.responseDataObj;
			visitedTotal = visitedListBean.total;
			if (visitedListAdapter == null) {
				visitedListAdapter = new WhoSeenMeListAdapter(visitedListBean.map_list);				
				listview_visited.setAdapter(visitedListAdapter);
			} else {
				visitedListAdapter.freshAdapter(visitedListBean.map_list);
				visitedListAdapter.notifyDataSetChanged();
			}
		}
		// Runs after either reply and depends on currentTab, so a reply for the hidden tab never
		// shows that tab's placeholder.
		setDefaultPage();
	}

	@Override
	public void handlerMultiCallBack(Message msg) {

	}


	/**
	 * 设置tab的状态
	 */
	private void setTabStatus(int currentTab){
		// The selected tab gets its underline and opaque white text, and the other tab gets the
		// second ARGB color. Values other than 0 and 1 leave the tab views untouched.
		switch (currentTab) {
		case 0:
			//tab更新
			img_whosawme_buttomline.setVisibility(View.VISIBLE);
			img_visited_buttomline.setVisibility(View.INVISIBLE);
			txt_whosawme.setTextColor(0xFFFFFFFF);
			txt_visited.setTextColor(0xFFC2EDEE);
			//ViewPager切换到相应的tab页
			viewpager.setCurrentItem(0);
			break;
		case 1:
			//tab更新
			img_whosawme_buttomline.setVisibility(View.INVISIBLE);
			img_visited_buttomline.setVisibility(View.VISIBLE);
			txt_whosawme.setTextColor(0xFFC2EDEE);
			txt_visited.setTextColor(0xFFFFFFFF);
			//ViewPager切换到相应的tab页
			viewpager.setCurrentItem(1);
			break;
		}
		setDefaultPage();
		
	}
	
	/**
	 * 设置默认页
	 */
	private void setDefaultPage(){
		// At most the current tab's placeholder is visible. For example, with currentTab 1 and
		// visitedTotal 0, the visited placeholder is VISIBLE and the other GONE.
		if(currentTab == 0){
			bg_whosawme_default.setVisibility(whosawmeTotal !=0 ? View.GONE:View.VISIBLE);
			bg_visited_default.setVisibility(View.GONE);
		}else if(currentTab == 1){
			bg_visited_default.setVisibility(visitedTotal !=0 ? View.GONE:View.VISIBLE);
			bg_whosawme_default.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and is consumed; other keys go on to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
			
		return super.onKeyDown(keyCode, event);
	}


}
