/*
 * Shows one pager page of moments for the filter passed in the "filter" argument, hosted by
 * MomentsFragmentActivity. Creating the page registers it with the activity, and the page loads
 * once, the first time it is visible, whether that comes through setUserVisibleHint or
 * onViewCreated. refreshData asks for the Follow feed, and handlerDataCallBack replaces
 * momentsListPlus with the response, saves it to the per-user moments database and redraws
 * momentsUIListView. Delete, block and refresh calls edit momentsListPlus in place and redraw.
 * Music and playback calls pass through to the activity or the list view.
 */
package com.belvivo.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.data.MomentsBean;
import com.belvivo.data.MomentsListBean;
import com.belvivo.db.MomentsDataBaseAdapter;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.activity.MomentsFragmentActivity;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.ui.widget.MomentsUIListView;
import com.belvivo.util.PhoneUtils;
import com.belvivo.util.ShareFileUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MomentsFragment extends BaseFragment{

	private final String TAG = getClass().getSimpleName();

	private View rootView;
	/**
	 * Builds the views and starts loading. setMomentsUIStyle may set it before onCreate, because
	 * onCreate and onCreateView only build one when it is null.
	 */
	public MomentsUIListView momentsUIListView;
	private Handler handler = new Handler(Looper.getMainLooper());
	private RequestBussiness requestBussiness;
	public static final String BUSSINESS_NEARBY = "Nearby";
	public static final String BUSSINESS_FOLLOW = "Follow";
	public static final String REQUEST_TYPE_FOLLOW  = "moments";

	private Activity mActivity;
	public static final String REQUEST_TYPE_NEARBY = "nearby";
	/**
	 * Static, so every MomentsFragment instance shares it; it is set true after each list
	 * response.
	 */
	public static boolean canLoadNext = false;
	public final int pageSize = 20;
	/**
	 * After any list response handlerDataCallBack leaves this at 2, because it resets it to 1 and
	 * then increments it.
	 */
	public int curPage = 1;
	public int currentCount = 0;
	/**
	 * Number of moments in the most recent response.
	 */
	public int currentCountForOnce = 0;
	public MomentsListBean momentsListbean;
	/**
	 * The list the UI shows. blockHerMoments replaces this reference, so code that kept the old
	 * list keeps stale data.
	 */
	public ArrayList<MomentsBean> momentsListPlus = new ArrayList<MomentsBean>();
	public String filter;
	/**
	 * Set by refreshData so that the next response is saved to the database even when curPage is
	 * already 2.
	 */
	private boolean needSave = false;

	private boolean isCreated = false;
	/**
	 * True when the activity's addFragment returned false; it marks that the page still needs its
	 * first load.
	 */
	private boolean isFirstCreate = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment needs arguments holding "filter"; refreshData and the analytics names use
		// it.
		filter = getArguments().getString("filter");
		if(momentsUIListView == null){
			momentsUIListView = new MomentsUIListView(this);
		}
		isCreated = true;
		// The host must be a MomentsFragmentActivity, or this cast throws.
		isFirstCreate = !((MomentsFragmentActivity)mActivity).addFragment(this, filter);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The pager can call this before onCreate; until then there is no filter or list view to
		// use.
		if(!isCreated)
			return;

		// The flag is cleared first, so the first load runs only once.
		if(isVisibleToUser && isFirstCreate){
			isFirstCreate = false;
			if(momentsUIListView != null)
				momentsUIListView.refreshData();
		}

		if (isVisibleToUser){
			MobclickAgent.onEvent(getActivity(), "moments_tabs_" + filter);
			MobclickAgent.onPageStart(getClass().getName() + ":" + filter);
		}else{
			MobclickAgent.onPageEnd(getClass().getName() + ":" + filter);
			// Leaving the page stops any playback in its list.
			stopPlayback();
		}
	}

	public void setMomentsUIStyle(MomentsUIListView momentsUI){
		this.momentsUIListView = momentsUI;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(momentsUIListView == null){
			momentsUIListView = new MomentsUIListView(this);
		}

		rootView = momentsUIListView.initViews(container);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The pager makes its first page visible before the page is created, so that page loads here.
		if (getUserVisibleHint() && isFirstCreate) {
			isFirstCreate = false;
			momentsUIListView.refreshData();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// create bussiness
		requestBussiness = new RequestBussiness(uiHandler);

		// With a network the page counter starts at 1; without one the user only sees a toast.
		if(PhoneUtils.getNetWorkType() != PhoneUtils.TYPE_NO){
			curPage = 1;
		}else{
			Toast.makeText(mActivity, TheLApp.getContext().getString(R.string.info_no_network), Toast.LENGTH_SHORT).show();
		}
	}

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

	public void refreshData(){
		needSave = true;
		// Only the Follow filter sends a request, so only it shows the loading dialog that the
		// response closes.
		if(filter.equals(BUSSINESS_FOLLOW)){
			DialogUtil.showLoadingNoBack(mActivity);
			// Sends the Follow request with a page size of 20; the response comes back in
			// handlerDataCallBack.
			requestBussiness.getMomentsList(new DefaultNetworkHelper(this), 0, REQUEST_TYPE_FOLLOW, pageSize, 1);
		}
	}

	public void deleteMoment(MomentsBean clickedMomentsBean){
		// Scans the whole list and keeps the last index with a matching momentsId, then removes
		// that one entry. Nothing is redrawn when no entry matches.
		int index = -1;
		for (int i=0; i<momentsListPlus.size();i++){
			MomentsBean temp =  momentsListPlus.get(i);
			if(temp.momentsId.equals(clickedMomentsBean.momentsId))
				index = i;
		}
		if(index != -1){
			momentsListPlus.remove(index);
			momentsUIListView.refreshList();
		}
	}

	public void refreshMoment(MomentsBean clickedMomentsBean){
		// Same search as deleteMoment, but the entry is replaced by the passed bean.
		int index = -1;
		for (int i=0; i<momentsListPlus.size();i++){
			MomentsBean temp =  momentsListPlus.get(i);
			if(temp.momentsId.equals(clickedMomentsBean.momentsId))
				index = i;
		}
		if(index != -1){
			momentsListPlus.set(index,clickedMomentsBean);
			momentsUIListView.refreshList();
		}
	}

	public void blockHerMoments(String userId){
		ArrayList<MomentsBean> temp = new ArrayList<MomentsBean>();
		for(int i=0; i<momentsListPlus.size();i++){
			// Prefixing "" turns the bean's userId into a string, so it can be compared with the
			// string argument.
			if(!userId.equals("" + momentsListPlus.get(i).userId)){
				temp.add(momentsListPlus.get(i));
			}
		}
		momentsListPlus = temp;
		momentsUIListView.refreshList();
	}

	public void blockThisMoment(String momentId){
		// Removes only the first moment with this id, then stops.
		for(int i=0; i<momentsListPlus.size();i++){
			if(momentId.equals(momentsListPlus.get(i).momentsId)){
				momentsListPlus.remove(i);
				momentsUIListView.refreshList();
				break;
			}
		}
	}

	@Override
	public void handlerDataCallBack(RequestCoreBean rcb) {
		// Only this request type updates the list; any other response only closes the loading
		// dialog below.
		if("/friend/stay/moments/listWithMusicMultiImg".equals(rcb.requestType)){
			momentsListbean = (MomentsListBean)rcb.responseDataObj;

			// Blocked users and blocked moments are removed before the list is saved or shown.
			momentsListbean.filtBlockUsers();
			momentsListbean.filterBlockMoments();
			// Example: the first response arrives with curPage 1 and is saved. Later responses
			// arrive with curPage 2 and are saved only when refreshData set needSave.
			if(curPage < 2 || needSave){
				needSave = false;
				int mSize =  momentsListbean.momentsList.size();
				for(int i = 0; i < mSize;i++){
					MomentsBean moment = momentsListbean.momentsList.get(i);
					// Each saved row gets its save time and filter, so the database keeps lists
					// for different filters apart.
					moment.timestamp = System.currentTimeMillis();
					moment.filterType = filter;
				}
				// The database instance depends on the stored "id" value.
				MomentsDataBaseAdapter dbAdatper = MomentsDataBaseAdapter.getInstance(
						TheLApp.getContext(), ShareFileUtils.getString("id", ""));
				dbAdatper.saveMomentsList(filter, momentsListbean.momentsList);
			}
			curPage = 1;
			currentCount = 0;
			// The list is cleared before adding, so it holds only this response and never appends
			// pages.
			momentsListPlus.clear();
			currentCountForOnce = momentsListbean.momentsList.size();
			momentsListPlus.addAll(momentsListbean.momentsList);
			currentCount = momentsListPlus.size();
			momentsUIListView.refreshList();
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
		if(mActivity != null)
			((MomentsFragmentActivity)mActivity).showTip();
	}

	public void playMusic(){
		if(mActivity != null)
			((MomentsFragmentActivity)mActivity).initMusicPlayer(true);
	}

	/**
	 * Returns -1 when the fragment is not attached to an activity.
	 */
	public int getPlayingMusiPosion(){
		int position = -1;
		if(mActivity != null)
			position =  ((MomentsFragmentActivity)mActivity).playingMusicPostion;
		return position;
	}

	public String getCurrentFilter(){
		String result = "";
		// Reads the activity's static filter, which is not this fragment's own filter field.
		if(mActivity != null)
			result =  MomentsFragmentActivity.filter;
		return result;
	}

	public int getMusicPlayerVisibility(){
		// Returns -1 when the fragment is not attached.
		int result = -1;
		if(mActivity != null)
			result =  ((MomentsFragmentActivity)mActivity).getMusicPlayerVisibility();
		return result;

	}

	public void setMusicStatus(String momentId, boolean isPlaying){
		momentsUIListView.setMusicStatus(momentId, isPlaying);
	}

	public void resetTopicMomentsNum(int position){
		// Positions at or past the end are ignored.
		if(momentsListPlus != null && momentsListPlus.size() > position){
			momentsListPlus.get(position).notReadNum = 0;
			momentsUIListView.notifyDataSetChanged();
		}
	}

	public boolean checkIsPlaying(int position){
	  return momentsUIListView.checkIsPlaying(position);
	}

	public void startPlayback(int position){
		momentsUIListView.startPlayback(position);
	}

	public void stopPlayback(){
		momentsUIListView.stopPlayback();
	}
}
