/*
 * Full-screen activity that moves the stored message data for the current user on a background
 * thread and then closes itself. The user id is read from ShareFileUtils under "id". After
 * transferData() returns, the "thel_update_data" flag for that id is set to true, the message
 * connection service is started, and about 3 seconds later the activity finishes. Its request
 * callbacks only close the loading dialog.
 */
package com.belvivo.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.db.MessageDataBaseAdapter;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.service.MsgConnectService;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.SharedPrefUtils;

/**
 * Rela 更新数据页面
 * 
 */
public class UpdateDataActivity extends BaseActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The work runs off the main thread, so the transfer does not block the UI. finish() is
		// reached only after the transfer, the flag write and the service start.
		new Thread(new Runnable() {
			public void run() {
				MessageDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", "")).transferData();

				SharedPrefUtils.setBoolean("thel_update_data", ShareFileUtils.getString("id", ""), true);
				MsgConnectService.actionStart(TheLApp.getContext().getApplicationContext());

				try {
					// This pause keeps the screen up for at least another 3000 ms. An interrupt
					// just ends the wait early and the activity still closes.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				UpdateDataActivity.this.finish();
			}
		}).start();


	}
	
	protected void processBusiness() {

	}

	protected void setListener() {

	}

	protected void setLayout() {
		setContentView(R.layout.update_data_activity);
	}

	protected void findViewById() {

	}
	
	public void handlerDataCallBack(RequestCoreBean rcb) {

		
	}
	
	public void handlerExceptionCallBack(RequestCoreBean rcb) {
		DialogUtil.closeLoading();
	}

	public void handlerNoNetCallBack(RequestCoreBean rcb) {
		DialogUtil.closeLoading();
	}

	public void handlerTimeOutCallBack(RequestCoreBean rcb) {
		DialogUtil.closeLoading();
	}
	
	public void handlerMultiCallBack(Message msg) {
		DialogUtil.closeLoading();
	}
}
