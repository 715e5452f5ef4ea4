/*
 * Shows the list of users blocked from the user's moments and lets the user unblock them, reusing
 * the block-list layout with its own title and empty-state text. The list is first loaded from the
 * database, then fetched from the server. The reply is written into the moments block table, and
 * the screen is always reloaded from that table through refresh. Unblocking stores the tapped row
 * in blockTempBean, and the removal callback uses it to update the list and database; no chat
 * message is sent here.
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
import android.widget.TextView;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.data.BlockBean;
import com.belvivo.data.BlockListBean;
import com.belvivo.db.DataBaseAdapter;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.adapter.MyBlockAdapter;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 朋友圈黑名单
 */
public class MyBlockUserMomentsActivity extends BaseActivity implements OnClickListener {

	private LinearLayout lin_back, bg_myblock_default;
	private TextView txt_title;
	private ListView listview;

	/**
	 * The adapter's backing list; row positions from item clicks index into it directly.
	 */
	private ArrayList<BlockBean> listPlus = new ArrayList<BlockBean>();
	private MyBlockAdapter adapter;
	private RequestBussiness requestBussiness;

	/**
	 * Holds the row whose unblock request is in flight; a later tap overwrites it before an
	 * earlier reply arrives.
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

	@Override
	protected void processBusiness() {
		refresh();
		requestBussiness.getBlockUserListForMoments(new DefaultNetworkHelper(this));
	}

	private void refresh() {
		listPlus.clear();
		// The id defaults to "-1" when none is stored; a non-numeric value makes Integer.valueOf
		// throw NumberFormatException.
		listPlus.addAll(DataBaseAdapter.getInstance(this).getBlackUserMomentsList(Integer.valueOf(ShareFileUtils.getString("id", "-1"))));
		// Empty-state view is VISIBLE only when the list has zero rows.
		bg_myblock_default.setVisibility(listPlus.size() == 0 ? View.VISIBLE : View.GONE);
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

				BlockBean temp = listPlus.get(position);
				String tempUserId = "" + temp.userId;

				Intent intent = new Intent();
				intent.putExtra("userId", tempUserId);
				intent.setClass(MyBlockUserMomentsActivity.this, UserInfoActivity.class);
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
		txt_title = (TextView) findViewById(R.id.txt_title);
		// The layout is shared with the general block list, so the title and the empty tip must be
		// overwritten here.
		txt_title.setText(getString(R.string.my_block_user_moments_activity_title));
		bg_myblock_default = (LinearLayout) findViewById(R.id.bg_myblock_default);
		((TextView)bg_myblock_default.findViewById(R.id.default_tip)).setText(getString(R.string.default_info_myblockusermoments));
		listview = (ListView) this.findViewById(R.id.listview);
	}

	@Override
	public void handlerDataCallBack(RequestCoreBean rcb) {
		// requestType selects the handler; unknown types are ignored.
		if ("/friend/stay/moments/deleteFromBlackList".equals(rcb.requestType)) {
			// 取消黑名单
			listPlus.remove(blockTempBean);
			DataBaseAdapter.getInstance(this).deleteBlackUserMoments(blockTempBean.myUserId, blockTempBean.userId);
			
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
		} else if ("/friend/stay/moments/blackList".equals(rcb.requestType)) {
			if (rcb.responseDataObj != null) {
				BlockListBean blockListBean = (BlockListBean) rcb.responseDataObj;
				DataBaseAdapter dbAdatper = DataBaseAdapter.getInstance(TheLApp.getContext());
				// Clearing first makes the cache mirror the server list exactly.
				dbAdatper.clearBlackUserMomentsList();
				dbAdatper.saveBlackUserMomentsList(blockListBean.blackListUsers);
			}
			// Called even when the reply is null, so the screen then shows whatever the database
			// held, and the list and database stay in the same order.
			refresh();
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
			// The cancel view's tag under R.id.txt_cancl supplies the row; a null tag would fail
			// on userId in the next line.
			blockTempBean = (BlockBean)v.getTag(R.id.txt_cancl);
			requestBussiness.cancelBlockUserMoments(new DefaultNetworkHelper(MyBlockUserMomentsActivity.this), blockTempBean.userId + "");
			break;
		default:
			;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
