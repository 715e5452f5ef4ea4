/*
 * Application subclass that, on process start, initializes the download, push, analytics, SMS,
 * crash reporting, image pipeline and networking libraries, then starts a request thread and loads
 * emoji data. It publishes itself through a static instance that getContext, getProxy and push
 * read, so those helpers work only after onCreate has reached that assignment. A notification
 * click reaches push through the handler registered here, and push parses the custom JSON payload
 * into a MsgBean and routes to an activity by its messageTo code. A lazily built video proxy cache
 * and an asynchronously obtained video recording service are kept as shared state.
 */
package com.belvivo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import cn.smssdk.SMSSDK;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.crashlytics.android.Crashlytics;
import com.danikula.videocache.HttpProxyCacheServer;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.igexin.sdk.PushManager;
import com.liulishuo.filedownloader.FileDownloader;
import com.belvivo.data.MsgBean;
import com.belvivo.net.OkHttpNetworkFetcher;
import com.belvivo.net.RequestConstants;
import com.belvivo.net.RequestServerThreadInstance;
import com.belvivo.net.VolleyHelper;
import com.belvivo.parser.NewMessageReceiveParser;
import com.belvivo.ui.activity.ChatActivity;
import com.belvivo.ui.activity.DownloadActivity;
import com.belvivo.ui.activity.MomentCommentActivity;
import com.belvivo.ui.activity.StickerPackDetailActivity;
import com.belvivo.ui.activity.StickerStoreActivity;
import com.belvivo.ui.activity.TagDetailActivity;
import com.belvivo.ui.activity.TheLTabActivity;
import com.belvivo.ui.activity.UserInfoActivity;
import com.belvivo.ui.activity.VipConfigActivity;
import com.belvivo.ui.activity.WebViewActivity;
import com.belvivo.ui.activity.WelcomeActivity;
import com.belvivo.ui.activity.WriteMomentActivity;
import com.belvivo.util.EmojiUtils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.VideoCacheFileNameGenerator;
import com.squareup.okhttp.OkHttpClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import io.fabric.sdk.android.Fabric;

import java.io.File;

public class TheLApp extends MultiDexApplication{
	/**
	 * Set partway through onCreate; getContext returns null until then, and every static helper
	 * below reads it.
	 */
	private static TheLApp instance;


	/**
	 * Built on the first getProxy call, then reused for the rest of the process.
	 */
	private HttpProxyCacheServer proxy;
    public static TheLApp getContext(){
    	return instance;
    }

	/**
	 * Push client id, read once in onCreate right after the push manager is initialized.
	 */
	public static String getuiId;
	@Override
	public void onCreate() {
		super.onCreate();

		FileDownloader.init(getApplicationContext());
		PushManager.getInstance().initialize(this.getApplicationContext());
		getuiId = PushManager.getInstance().getClientid(getApplicationContext());
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.setCatchUncaughtExceptions(false);
		MobclickAgent.setCheckDevice(false);

		PushAgent mPushAgent = PushAgent.getInstance(this);
		// Clicks on a notification with a custom action hand the raw custom payload to push, which
		// decides which screen opens.
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler(){
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				push(context, msg.custom);
			}
		};
		//使用自定义的NotificationHandler，来结合友盟统计处理消息通知
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
		FacebookSdk.sdkInitialize(getApplicationContext());

		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET",BuildConfig.DEBUG);

		Fabric.with(this, new Crashlytics());
		// Assigned here, before the image pipeline, Volley and emoji setup below, so those steps
		// and any later getContext call see this instance.
		instance = this;



		// Image loading fetches over a new OkHttp client in place of the pipeline's default
		// network fetcher.
		ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig.newBuilder(this)
				.setNetworkFetcher(new OkHttpNetworkFetcher(new OkHttpClient()))
				.build();
		Fresco.initialize(this, imagePipelineConfig);

		VolleyHelper.getInstance().init(this);

		// Runs asynchronously, so qupaiService stays null until onSuccess runs, and remains null
		// if initialization fails or the service lookup returns null.
		AlibabaSDK.asyncInit(this, new InitResultCallback() {
			@Override
			public void onSuccess() {
				// Recording session settings: output length between 3 and 10 in the SDK's duration
				// unit, bitrate 1000000, with beauty filter, importer, editor page and watermark
				// position 1 turned on.
				VideoSessionCreateInfo info = new VideoSessionCreateInfo.Builder()
						.setBeautySkinViewOn(true)
						.setOutputDurationMin(3)
						.setOutputDurationLimit(10)
						.setOutputVideoBitrate(1000000)
						.setHasImporter(true)
						.setWaterMarkPosition(1)
						.setHasEditorPage(true)
						.build();
				qupaiService = AlibabaSDK.getService(QupaiService.class);
				if (qupaiService != null)
					qupaiService.initRecord(info);
			}

			@Override
			public void onFailure(int code, String message) {
				Log.e("AlibabaSDK","初始化失败 " + message);
			}
		});


		// A stored key replaces the default request key only when it has at least two characters;
		// when nothing is stored the empty default leaves RequestConstants.key unchanged.
		String key = ShareFileUtils.getString("key", "");
		if(key.length() > 1)RequestConstants.key = key;
		RequestServerThreadInstance.getInstance().startThread();
		EmojiUtils.getInstace(EmojiUtils.DEFAULT_SIZE).getFileText(TheLApp.getContext());

	}

	/**
	 * Filled by the init callback above only on success, so callers must handle null.
	 */
	public static QupaiService qupaiService;

	/**
	 * Builds the proxy on the application instance on the first call and returns that same proxy
	 * afterwards; it needs onCreate to have set the instance first.
	 */
	public static HttpProxyCacheServer getProxy() {
		TheLApp app = TheLApp.getContext();
		return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
	}

	/**
	 * Cache is capped at 1024 * 1024 * 1024 bytes (1 GiB), with file names from
	 * VideoCacheFileNameGenerator, under the video root path constant.
	 */
	private HttpProxyCacheServer newProxy() {
		return new HttpProxyCacheServer.Builder(this)
				.maxCacheSize(1024 * 1024 * 1024)
				.fileNameGenerator(new VideoCacheFileNameGenerator())
				.cacheDirectory(new File(TheLConstants.F_VIDEO_ROOTPATH)).build();
	}

	/**
	 * Returns the parsed bean, or a fresh empty MsgBean if the parser throws, including when the
	 * parsed result is not a MsgBean.
	 */
	public static MsgBean parseMessageJson(String s){
		NewMessageReceiveParser newMessageReceiveParser=new NewMessageReceiveParser();
		MsgBean bean=new MsgBean() ;
		try {
			 bean =(MsgBean)newMessageReceiveParser.parse(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;

	}


	/**
	 * Builds an activity intent from a notification's custom JSON and starts it with the given
	 * context. Nothing happens when custom is empty, when the parsed messageTo is empty, or when
	 * any step throws, because the outer catch swallows the exception.
	 */
	public static void push(Context context, String custom) {
		if(TextUtils.isEmpty(custom)) {
			return;
		}
		try {
			Intent intent = new Intent();
			// NEW_TASK is set because the caller may be a non-activity context such as the
			// notification handler.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("startApp", "DefaultActivity");
			intent.putExtra("fromPage", "notification");
			MsgBean mBean=parseMessageJson(custom);

			String messageTo = mBean.messageTo;
			if (!TextUtils.isEmpty(messageTo)) {
				// Without the stored login flag, every code, valid or not, opens the welcome
				// screen.
				boolean hasLogged = ShareFileUtils.getBoolean("has_logged", false);
				if(!hasLogged) {
					intent.setClass(getContext(), WelcomeActivity.class);
				} else {
					// Example: messageTo "6" opens the web view with advertUrl and advertTitle;
					// "9" or "10" have no case and fall to default, the welcome screen; "abc"
					// makes parseInt throw, so no activity starts.
					switch (Integer.parseInt(messageTo)) {
						case 1:
							intent.setClass(getContext(), WelcomeActivity.class);
							break;
						case 2:
							// write a moment on the topic advertTitle
							intent.setClass(getContext(), WriteMomentActivity.class);
							intent.putExtra("topic_name", mBean.advertTitle);
							intent.putExtra("fromAD",false);
							break;
						case 3:
							// tag detail of the topic advertTitle
							intent.setClass(getContext(), TagDetailActivity.class);
							intent.putExtra("topic_name", mBean.advertTitle);
							break;
						case 4:
							// chat, passing the whole message bean
							intent.setClass(getContext(), ChatActivity.class);
							Bundle mbBundle = new Bundle();
							mbBundle.putSerializable("msg_bean", mBean);
							intent.putExtras(mbBundle);
							break;
						case 5:// go to the second tab
							intent.setClass(getContext(), TheLTabActivity.class);
							intent.putExtra("where_to_go", "TWO");
							intent.putExtra("goto_tab", 1);
							break;
						case 6://advertUrl
							intent.setClass(getContext(), WebViewActivity.class);
							intent.putExtra("url", mBean.advertUrl);
							intent.putExtra("site", "ad");
							intent.putExtra("title", mBean.advertTitle);
							break;
						case 7://mbean.advertTitle  note id
							//goto note detail
							intent.setClass(getContext(), MomentCommentActivity.class);
							intent.putExtra("moment_id", mBean.advertTitle);
							break;
						case 8:
							//go to profile mbean.advertTitle  user id
							intent.putExtra("userId", mBean.advertTitle);
							intent.setClass(getContext(), UserInfoActivity.class);
							break;
						case 11:
							intent.setClass(getContext(), StickerStoreActivity.class);
							break;
						case 12:
							intent.setClass(getContext(), StickerPackDetailActivity.class);
							try{
								// If advertTitle is not a number, the id extra is left out but the
								// sticker pack screen still opens.
								intent.putExtra("id", Long.valueOf(mBean.advertTitle));
							}catch(Exception e){
								e.printStackTrace();
							}
							break;
						case 13:
							//goto vip page
							intent.setClass(getContext(), VipConfigActivity.class);
							break;
						// Same target screen and extra as case 7.
						case 14:
							//goto note detail mbean.advertTitle is note id
							intent.setClass(getContext(), MomentCommentActivity.class);
							intent.putExtra("moment_id", mBean.advertTitle);
							break;
						case 15:
							//goto download details
							intent.setClass(getContext(), DownloadActivity.class);
							intent.putExtra("id", mBean.advertTitle);
							break;
						case 16:
							intent.setClass(getContext(), DownloadActivity.class);
							break;
						// Code 0 and every unlisted code fall back to the welcome screen.
						case 0:
						default:
							intent.setClass(getContext(), WelcomeActivity.class);
							break;
					}
				}
				// Reached only when messageTo is non-empty, whichever branch set the target class.
				context.startActivity(intent);
			}
		} catch (Exception e) {

		}
	}


}
