/*
 * Lists the users mentioned in one moment, whose id arrives as the "moment_id" extra. onCreate
 * builds a RequestBussiness bound to uiHandler, then processBusiness shows a loading dialog and
 * requests the list. handlerDataCallBack closes the dialog and appends the returned followers to
 * listPlus. It creates the adapter on the first reply and refreshes it on later ones. Tapping a
 * row opens UserInfoActivity for that user, and the back bar finishes.
 */
package com.belvivo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvivo.R;
import com.belvivo.data.TopicFollowerBean;
import com.belvivo.data.TopicFollowerListBean;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.adapter.TopicFollowersListAdapter;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MomentMentionedListActivity extends BaseActivity {

	private LinearLayout lin_back;
    private TextView title;
	private ListView listview;
    private LinearLayout bg_winklist_default;

    private TopicFollowerListBean topicFollowerListBean;
	/**
	 * Backing list for the adapter. It only grows: each matching reply is appended, and nothing
	 * here clears it.
	 */
	private ArrayList<TopicFollowerBean> listPlus = new ArrayList<TopicFollowerBean>();
    private TopicFollowersListAdapter adapter;

	private String momentsId;

	private RequestBussiness requestBussiness;

	@Override
	protected void setLayout() {
		setContentView(R.layout.winklist_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		momentsId = getIntent().getStringExtra("moment_id");

		// Must be created before processBusiness, which sends the request through it.
		requestBussiness = new RequestBussiness(uiHandler);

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
	protected void processBusiness(){
		DialogUtil.showLoading(this);
		requestBussiness.getMomentMentionedList(momentsId);
	}
	
	@Override
	protected void setListener() {
		lin_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(v,2000);
				finish();
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
                //进入他人的主页
                TopicFollowerBean temp = listPlus.get(position);

                // The row position indexes listPlus directly, which relies on listPlus matching
                // the adapter's order. The numeric userId is turned into a string, so 15 becomes
                // "15".
                String tempUserId = temp.userId + "";

                //启动activity
                Intent intent = new Intent();
                intent.putExtra("userId", tempUserId);
                intent.setClass(MomentMentionedListActivity.this, UserInfoActivity.class);
                startActivity(intent);
			}
		});
	}

	@Override
	protected void findViewById() {
        bg_winklist_default = (LinearLayout) findViewById(R.id.bg_winklist_default);
        // The empty-state layout is hidden once here and is not shown again by this class.
        bg_winklist_default.setVisibility(View.GONE);
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		title = (TextView) findViewById(R.id.title);
        title.setText(this.getString(R.string.moment_mentioned_activity_title));
		listview = (ListView) findViewById(R.id.listview);
	}

	@Override
	public void handlerDataCallBack(RequestCoreBean rcb) {
        // The loading dialog is closed for every callback that reaches this method, before the
        // request type is checked.
        DialogUtil.closeLoading();
		if ("/friend/stay/moments/atUserList".equals(rcb.requestType)) {

            topicFollowerListBean = (TopicFollowerListBean) rcb.responseDataObj;

            listPlus.addAll(topicFollowerListBean.followers);

            // The adapter is created once from listPlus. Later replies pass the grown list to
            // freshAdapter and redraw.
            if(adapter == null){
                adapter = new TopicFollowersListAdapter(listPlus);
                listview.setAdapter(adapter);
            }else {
                adapter.freshAdapter(listPlus);
                adapter.notifyDataSetChanged();
            }
        }
    }

	@Override
	public void handlerMultiCallBack(Message msg) {
	}
}
