/*
 * Shows the signed-in user's block list and lets the user unblock entries. The list is first
 * filled from the local database, then requested from the server; the reply overwrites both the
 * cached table and the displayed rows. Tapping a row's cancel view stores that row in
 * blockTempBean and sends an unblock request. The removal callback then reads blockTempBean to
 * drop the row, delete it from the database and send a chat message. listPlus is the one list
 * shared by the adapter, the click handlers and both callbacks.
 */
package com.belvivo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.data.BlockBean;
import com.belvivo.data.BlockListBean;
import com.belvivo.db.DataBaseAdapter;
import com.belvivo.message.MsgUtils;
import com.belvivo.message.SendMsgUtils;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.adapter.MyBlockAdapter;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.jivesoftware.smack.chat.Chat;

/**
 * 我的黑名单
 */
public class MyBlockActivity extends BaseActivity implements OnClickListener {

	private LinearLayout lin_back, bg_myblock_default;
	private ListView listview;

	/**
	 * The adapter displays this list, and every path mutates it in place before refreshing the
	 * adapter. Item clicks index it directly by position, so its order must match the adapter's
	 * rows.
	 */
	private ArrayList<BlockBean> listPlus = new ArrayList<BlockBean>();
	private MyBlockAdapter adapter;
	private RequestBussiness requestBussiness;
	private Chat chat;

	/**
	 * Set in onClick just before the unblock request and read by the removal callback, so only one
	 * pending unblock is tracked; a second tap before the reply replaces it.
	 */
	private BlockBean blockTempBean = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestBussiness = new RequestBussiness();

		processBusiness();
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

	/**
	 * refresh dereferences bg_myblock_default and listview, so findViewById must already have run
	 * when this is called.
	 */
	@Override
	protected void processBusiness() {
		refresh();
		requestBussiness.getUserBlackList(new DefaultNetworkHelper(this), "1000", "1");
	}

	private void refresh() {
		listPlus.clear();
		// The stored user id defaults to "-1" when absent, so the query then asks for user -1; a
		// non-numeric stored value makes Integer.valueOf throw NumberFormatException.
		listPlus.addAll(DataBaseAdapter.getInstance(this).getBlackList(Integer.valueOf(ShareFileUtils.getString("id", "-1"))));
		// The empty-state layout shows exactly when there are no rows: size 0 gives VISIBLE, size
		// 3 gives GONE.
		bg_myblock_default.setVisibility(listPlus.size() == 0 ? View.VISIBLE : View.GONE);
		// Only the first call creates and attaches the adapter; later calls hand it the same list
		// and notify it.
		if (adapter == null) {
			adapter = new MyBlockAdapter(this, listPlus);
			listview.setAdapter(adapter);
		} else {
			adapter.freshAdapter(listPlus);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void setListener() {
		lin_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(v, 2000);
				finish();
			}
		});

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The user id is sent as a String extra, e.g. userId 42 becomes "42".
				BlockBean temp = listPlus.get(position);
				String tempUserId = "" + temp.userId;

				Intent intent = new Intent();
				intent.putExtra("userId", tempUserId);
				intent.setClass(MyBlockActivity.this, UserInfoActivity.class);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.myblock_activity);
	}

	@Override
	protected void findViewById() {
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		bg_myblock_default = (LinearLayout) findViewById(R.id.bg_myblock_default);
		listview = (ListView) this.findViewById(R.id.listview);
	}

	@Override
	public void handlerDataCallBack(RequestCoreBean rcb) {
		// requestType tells which request this reply answers; any other type is ignored.
		if ("/interface/stay/appUser!removeFromBlackList.do".equals(rcb.requestType)) {
			// 取消黑名单
			listPlus.remove(blockTempBean);
			DataBaseAdapter.getInstance(this).deleteBlack(blockTempBean.myUserId, blockTempBean.userId);
			// 通过XMPP通知取消黑名单
			SendMsgUtils.getInstance().sendMessage(MsgUtils.getInstance().createMsgBean(
					"blackremove",
					"",
					1,
					blockTempBean.userId + "",
					blockTempBean.userName,
					blockTempBean.userAvatar));

			bg_myblock_default.setVisibility(listPlus.size() == 0 ? View.VISIBLE : View.GONE);
			if (adapter == null) {
				adapter = new MyBlockAdapter(this, listPlus);
				listview.setAdapter(adapter);
			} else {
				adapter.freshAdapter(listPlus);
				adapter.notifyDataSetChanged();
			}

			DialogUtil.closeLoading();

			DialogUtil.showToastShort(this, this.getString(R.string.myblock_activity_cancel_success));
		} else if ("/interface/stay/appUser!getUserBlackList.do".equals(rcb.requestType)) {
			if (rcb.responseDataObj != null) {
				BlockListBean blockListBean = (BlockListBean) rcb.responseDataObj;
				DataBaseAdapter dbAdatper = DataBaseAdapter.getInstance(TheLApp.getContext());
				// Clearing before saving replaces the whole cached table, so entries the server no
				// longer returns also disappear from the database.
				dbAdatper.clearBlackList();
				dbAdatper.saveBlackList(blockListBean.blackListUsers);
				listPlus.clear();
				listPlus.addAll(blockListBean.blackListUsers);
				bg_myblock_default.setVisibility(listPlus.size() == 0 ? View.VISIBLE : View.GONE);
				if (adapter == null) {
					adapter = new MyBlockAdapter(this, listPlus);
					listview.setAdapter(adapter);
				} else {
					adapter.freshAdapter(listPlus);
					adapter.notifyDataSetChanged();
				}
			}
			// Runs even when the reply carries no data, leaving the database-loaded rows on
			// screen.
			DialogUtil.closeLoading();
		}
	}

	@Override
	public void handlerMultiCallBack(Message msg) {
	}

	@Override
	public void onClick(View v) {
		ViewUtils.preventViewMultipleClick(v, 2000);
		switch (v.getId()) {
		case R.id.txt_cancl:
			DialogUtil.showLoading(this);
			// The cancel view carries its row's BlockBean as a tag under R.id.txt_cancl; the next
			// line reads userId from it, so the tag must be set.
			blockTempBean = (BlockBean)v.getTag(R.id.txt_cancl);
			requestBussiness.removeFromBlackList(new DefaultNetworkHelper(MyBlockActivity.this), blockTempBean.userId + "");
			break;
		default:
			;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (chat != null) {
			chat.close();
			chat = null;
		}
	}

}
