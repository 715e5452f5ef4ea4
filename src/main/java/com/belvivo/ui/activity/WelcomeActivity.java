/*
 * Splash screen that starts the SDKs, makes sure a device id is stored and shows a cached ad image
 * with a skip button when one exists. It then opens either the main tab screen, when saved login
 * credentials exist, or the default page. A background thread sleeps waitTime seconds and posts
 * message 1, and the skip button posts the same message. The handler defers the start while paused
 * through pendingStart, which onResume honours. When logged in, the blacklist is requested at most
 * once per 24 hours, and handlerDataCallBack stores the result.
 */
package com.belvivo.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.facebook.FacebookSdk;
import com.facebook.drawee.view.SimpleDraweeView;
import com.belvivo.AppInit;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.data.BlackListBean;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestConstants;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.service.CheckMomentsService;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.BusinessUtils;
import com.belvivo.util.DeviceUtils;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.SharedPrefUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.UUID;

/**
 * 欢迎页activity
 */
public class WelcomeActivity extends BaseActivity {

	//top
	private RelativeLayout rel_adv;
	private SimpleDraweeView img_adv;
	private TextView txt_skip;
	
	private RequestBussiness requestBussiness;

	private String fromPage = "";

	/**
	 * Seconds to wait before leaving the splash; only a positive cached ad time replaces it.
	 */
	private int waitTime = 3;
	/**
	 * volatile because the main thread writes it and the wait thread reads it.
	 */
	private volatile boolean willSkip = false;
	private boolean paused = false;
	/**
	 * Set when the timer fires while paused, so the start happens on the next onResume instead of
	 * in the background.
	 */
	private boolean pendingStart = false;
	
	/**
	 * Created without a Looper argument, so it runs on the thread that builds the activity.
	 * Message 1 means leave the splash.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (paused) {
					pendingStart = true;
				} else {
					startAppActivity();
				}
				break;
			}
		};
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);        

		// 禁止默认的页面统计方式
		MobclickAgent.openActivityDurationTrack(false);
		// 关闭错误统计
		MobclickAgent.setCatchUncaughtExceptions(false);

		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		
		FacebookSdk.sdkInitialize(getApplicationContext());
		// 程序刚启动的时候，注册短信sdk
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");

		// Must exist before startAppActivity, which can run later in this method.
		requestBussiness = new RequestBussiness();

		BusinessUtils.getLatestVersion();

		// 如果deviceId为空，生成一个uuid
		initDeviceId();

		// 统计打开app的数量
		MobclickAgent.onEvent(TheLApp.getContext(), "open_app");

		setListener();
		
		String advertURL = SharedPrefUtils.getString("thel_ad", "welcome_page_ad_img", "");
		String time = SharedPrefUtils.getString("thel_ad", "welcome_page_ad_time", "");
		// The skip button appears only when an ad is cached. A time of "5" gives a 5-second wait,
		// while "0" or a non-number keeps 3.
		if(!TextUtils.isEmpty(advertURL)){
			txt_skip.setVisibility(View.VISIBLE);//显示跳过按钮
			if(!TextUtils.isEmpty(time)){
				try {
					int i = Integer.parseInt(time);
					if(i > 0){
						waitTime = i;
					}
				} catch (Exception e) {}
			}
			
			// Requests the image at full screen width and 79% of screen height, so on a 1080x1920
			// screen it is 1080x1516, since integer division drops the fraction of 1516.8.
			img_adv.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(advertURL, AppInit.displayMetrics.widthPixels, AppInit.displayMetrics.heightPixels * 79 / 100)));//高度为屏幕高度的79%
		}else{
			//没有广告，隐藏跳过按钮
			txt_skip.setVisibility(View.GONE);
		}

		Intent i = getIntent();
		if (i != null) {
			String app = i.getStringExtra("startApp");
			fromPage = i.getStringExtra("fromPage");
			// A "startApp" extra bypasses the timer: "DefaultActivity" routes at once and
			// "FinishActivity" closes. With any non-null value the moments service is stopped.
			if (app != null) {
				if (app.equals("DefaultActivity")) {
					startAppActivity();
				} else if (app.equals("FinishActivity")) {
					finish();
					CheckMomentsService.actionStop(TheLApp.getContext().getApplicationContext());
					finish();						
				}
				CheckMomentsService.actionStop(TheLApp.getContext());
				
			} else {
				// 等待后进入app
				waitThread();
			}
		}
	}


	@Override
	protected void processBusiness() {

	}

	@Override
	protected void setListener() {
		//跳过广告
		txt_skip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// willSkip is set first so the wait thread, when it wakes, does not post a second
				// message 1.
				willSkip = true;
				handler.sendMessage(handler.obtainMessage(1));
			}
		});
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.welcome_activity);
	}

	@Override
	protected void findViewById() {
		rel_adv = (RelativeLayout) findViewById(R.id.rel_adv);
		img_adv = (SimpleDraweeView) rel_adv.findViewById(R.id.img_adv);
		txt_skip = (TextView) rel_adv.findViewById(R.id.txt_skip);
		
	}

	private void initDeviceId() {
		// An existing id is kept. Otherwise the device-reported id is stored, or a random UUID
		// when that is empty, so later launches reuse it.
		String deviceId = ShareFileUtils.getString("device_id", "");
		if (TextUtils.isEmpty(deviceId)) {
			String imei = DeviceUtils.getDeviceId(getApplicationContext());
			if (TextUtils.isEmpty(imei)) {
				ShareFileUtils.setString("device_id", UUID.randomUUID().toString());
			} else {
				ShareFileUtils.setString("device_id", imei);
			}
		}
	}

	/**
	 * 开启程序主界面
	 */
	private void startAppActivity(){
		// has_logged defaults to true, so login mostly rests on the key and message credentials,
		// each of which must be longer than one character.
		boolean hasLogged = ShareFileUtils.getBoolean("has_logged", true);
		String key = ShareFileUtils.getString("key", "");
		String messageUser = ShareFileUtils.getString("message_user", "");
		String messagePassword = ShareFileUtils.getString("message_password", "");
		// Copied into static fields whichever screen opens next.
		RequestConstants.messageUser = messageUser;
		RequestConstants.messagePassword = messagePassword;
		
		
		Intent intent;
		if(hasLogged && key.length() > 1 && messageUser.length()> 1 && messagePassword.length() > 1){
			
			// 一天获取一次黑名单
			long curTime = System.currentTimeMillis();
			// 24*60*60*1000 = 86,400,000 ms. A missing last_sync_time reads as 0, so the first
			// logged-in launch always requests.
			if(curTime - SharedPrefUtils.getLong("thel_sync", "last_sync_time", 0L) >= 24*60*60*1000L){
				//请求黑名单、黑名单之友的接口数据
				requestBussiness.blackList(new DefaultNetworkHelper(WelcomeActivity.this));
			}
			
			intent = new Intent(WelcomeActivity.this, TheLTabActivity.class);
			
			if(fromPage != null && fromPage.equals("notification")){
				intent.putExtra("fromPage", "notification");
			}
		}else{
			//进入默认页
			MobclickAgent.onEvent(this, "enter_default_page");
			intent = new Intent(WelcomeActivity.this, DefaultActivity.class);
		}
		// The splash is not finished here and stays on the back stack.
		startActivity(intent);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		if (pendingStart) {
			pendingStart = false;
			startAppActivity();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	protected void onDestroy() {
		// Stops the wait thread from posting and drops any queued message, so startAppActivity
		// cannot run after destruction.
		willSkip = true;
		handler.removeMessages(1);
		super.onDestroy();
	}

	private void waitThread() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// If interrupted, the thread still posts unless a skip was requested.
					Thread.sleep(waitTime * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (!willSkip) {
					handler.sendMessage(handler.obtainMessage(1));
				}
			}
		});
		thread.start();
	}
	
	@Override
	public void handlerDataCallBack(RequestCoreBean rcb) {
		// The sync time is recorded only when a blacklist reply arrives, so a failed request is
		// retried on the next launch.
		if ("/v1/blacklist".equals(rcb.requestType)) {//黑名单
			BlackListBean blackListBean = (BlackListBean) rcb.responseDataObj;
			
			//被加入黑名单用户列表
			ShareFileUtils.setString("block_me_list", blackListBean.blackMeList);
			
			//黑名单列表
			SharedPrefUtils.setString("block_file", "blacklist", blackListBean.blackList);
			
			//黑名单之友不看其朋友圈列表
			SharedPrefUtils.setString("block_file", "hideMomentsUserList", blackListBean.blackMomentsUserList);
			
			//记录最近刷新时间
			SharedPrefUtils.setLong("thel_sync", "last_sync_time", System.currentTimeMillis());

		}
	}

	@Override
	public void handlerExceptionCallBack(RequestCoreBean rcb) {
		DialogUtil.closeLoading();
	}

	@Override
	public void handlerNoNetCallBack(RequestCoreBean rcb) {
		DialogUtil.closeLoading();
	}

	@Override
	public void handlerTimeOutCallBack(RequestCoreBean rcb) {
		DialogUtil.closeLoading();
	}

	@Override
	public void handlerMultiCallBack(Message msg) {
		DialogUtil.closeLoading();
	}
}
