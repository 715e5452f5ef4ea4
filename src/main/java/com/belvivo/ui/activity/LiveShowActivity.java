/*
 * Plays one live room's video stream and runs the room's chat socket alongside it. onCreate works
 * out the room id from a deep link or from intent extras, then processBusiness asks the server for
 * the room detail. handlerDataCallBack fills the header, opens the message client and starts the
 * video. Player, socket and executor callbacks never touch views directly: they post numbered
 * codes to updateUIHandler, which makes every UI change on the main thread and drops everything
 * once destroyed is set. The flags isConnecting, isReconnecting and isAutoPinging keep connect,
 * reconnect and ping from overlapping, and a ping cycle starts every 30 s after a successful init.
 */
package com.belvivo.ui.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.baidu.cyberplayer.core.BVideoView;
import com.facebook.CallbackManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.belvivo.AppInit;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.LiveRoomBean;
import com.belvivo.data.LiveRoomMsgBean;
import com.belvivo.data.SimpleUserBean;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestConstants;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.net.UIDataListener;
import com.belvivo.tlmsgclient.IMsgClient;
import com.belvivo.tlmsgclient.MsgClient;
import com.belvivo.tlmsgclient.MsgListener;
import com.belvivo.tlmsgclient.MsgPacket;
import com.belvivo.tlmsgclient.RemoteRequest;
import com.belvivo.tlmsgclient.ResponseCallback;
import com.belvivo.ui.adapter.LiveRoomChatAdapter;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.ui.widget.DialogUtils;
import com.belvivo.ui.widget.heartLayout.HeartLayout;
import com.belvivo.util.DeviceUtils;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.PhoneUtils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.SharedPrefUtils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveShowActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = LiveShowActivity.class.getName();
	
	private RelativeLayout rel_top;
	private LinearLayout lin_chat;
	private TextView txt_uploader_status;
	private TextView txt_my_status;
	private SimpleDraweeView avatar;
	private TextView txt_nickname;
	private TextView txt_audience;
	private LinearLayout lin_follow;
	private ImageView img_share;
	private ImageView img_close;
	private ListView listview_chat;
	private LinearLayout lin_edit_input;
	private EditText edit_input;
	private ImageView img_send;
	private ImageView img_emoji;
	private HeartLayout heartLayout;
	private ScrollView scrollView;
	private BVideoView video_view;
	/**
	 * 加载直播间信息进度条
	 */
	private LinearLayout progress_bar;
	/**
	 * 当前缓冲布局
	 */
	private FrameLayout caching;
	/**
	 * 预览大图
	 */
	private SimpleDraweeView preview_img;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Keeps the display on while the activity is in front, so the screen does not dim partway
		// through watching.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		//AK鉴权
		BVideoView.setAK("YOUR_BAIDU_AK");
		dialogUtils = new DialogUtils();
		mShareController = UMServiceFactory.getUMSocialService("com.umeng.share");

		UMWXHandler wxHandler = new UMWXHandler(TheLApp.getContext(),"YOUR_WECHAT_APP_ID","YOUR_WECHAT_APP_SECRET");
		wxHandler.addToSocialSDK();

		UMWXHandler wxCircleHandler = new UMWXHandler(TheLApp.getContext(),"YOUR_WECHAT_APP_ID","YOUR_WECHAT_APP_SECRET");
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		mShareController.getConfig().setSsoHandler(new SinaSsoHandler());

		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this,"YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();

		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,"YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();

		callbackManager = CallbackManager.Factory.create();

		// The room id arrives in one of two ways: as the liveId query parameter of a VIEW deep
		// link, or as a serialized LiveRoomBean or string id in the extras. Any branch that cannot
		// produce a numeric id finishes the activity before the request is sent.
		String action = getIntent().getAction();
		if (Intent.ACTION_VIEW.equals(action)) {
			// Deep links skip the normal entry flow, so a user who is not logged in is sent to
			// WelcomeActivity first.
			if (!ShareFileUtils.getBoolean("has_logged",false)) {//未登录
				Intent intent = new Intent(LiveShowActivity.this, WelcomeActivity.class);
				startActivity(intent);
				finish();
				return;
			}
			Uri uri = getIntent().getData();
			if(uri != null){
				try{
					String id = uri.getQueryParameter("liveId");
					if(TextUtils.isEmpty(id)){
						finish();
						return;
					}else{
						try {
							liveRoomBean = new LiveRoomBean();
							// Only the id is filled in here; the rest of the bean arrives later
							// from the detail request. Long.valueOf throws on text such as "abc",
							// and the catch then closes the screen.
							liveRoomBean.id = Long.valueOf(id);
						}catch (Exception e){
							finish();
							return;
						}
					}
				}catch (Exception e){
					finish();
					return;
				}
			}
		}else{
			// A full bean in the extras can be drawn at once with refreshUI, before the network
			// returns. A bare id must wait for handlerDataCallBack to draw anything.
			liveRoomBean = (LiveRoomBean) this.getIntent().getSerializableExtra("live_room");
			if (liveRoomBean == null) {
				String id = getIntent().getStringExtra("id");
				if (TextUtils.isEmpty(id)) {
					finish();
					return;
				}else{
					try {
						liveRoomBean = new LiveRoomBean();
						liveRoomBean.id = Long.valueOf(id);
					}catch (Exception e){
						finish();
						return;
					}
				}
			}else{
				refreshUI();
			}
		}

		// The view fields must already be bound when super.onCreate returns, because the adapter,
		// refreshUI and setListener all use them here. The adapter shares the msgs list that
		// socket callbacks append to.
		adapter = new LiveRoomChatAdapter(this,msgs);
		listview_chat.setAdapter(adapter);
		setListener();
		this.processBusiness();
		gestureDetector = new GestureDetector(this, onGestureListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking is paired: onPageStart and onResume here, onPageEnd and onPause in
		// onPause.
		MobclickAgent.onPageStart(this.getClass().getName());       //统计页面
		MobclickAgent.onResume(this);          //统计时长
		//直播接着播
		if (video_view != null) {
			video_view.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
		//视频暂停
		if (video_view != null && video_view.isPlaying()) {
			// Only pauses a player that is actually playing. onResume calls resume for any
			// non-null player.
			video_view.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set before the player and socket are torn down. Messages still queued in
		// updateUIHandler, and late completion callbacks, then see destroyed and do nothing.
		destroyed = true;
		if (video_view != null) {
			video_view.stopPlayback();
			video_view = null;
		}
		// Closes the socket so no more remote requests arrive. Clearing client makes the send and
		// ping runnables skip their work.
		disconnect();
		client = null;
		dismissKeyboard();
	}

	@Override
	protected void processBusiness() {
		// A new RequestBussiness is kept in a field because the follow button and the avatar card
		// reuse it later. The progress bar stays up until the detail response hides it.
		requestBussiness = new RequestBussiness();
		progress_bar.setVisibility(View.VISIBLE);
		requestBussiness.getLiveRoomDetail(new DefaultNetworkHelper(this),liveRoomBean.id);
	}

	@Override
	protected void setListener() {
		this.img_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Closing simply finishes the activity; onDestroy does the cleanup.
				finish();
			}
		});

		lin_follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(v,2000);
				if (liveRoomBean.user != null) {
					progress_bar.setVisibility(View.VISIBLE);
					// On success handlerDataCallBack hides the follow button through
					// refreshFollowBtn(1).
					requestBussiness.followUser(new DefaultNetworkHelper(LiveShowActivity.this),""+liveRoomBean.user.id,"1");
				}
			}
		});

		img_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(v,1000);
				// Sharing needs shareBean from the server; before it arrives, a tap does nothing.
				if (liveRoomBean.shareBean != null) {
					dialogUtils.showShareDialog(LiveShowActivity.this,getString(R.string.share_live),liveRoomBean.shareBean.title,liveRoomBean.shareBean.text,liveRoomBean.shareBean.title,
							mShareController,liveRoomBean.shareBean.link,liveRoomBean.user.avatar,false,false);
				}
			}
		});

		img_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(v,2000);
				// Blank or whitespace-only input is never sent. sendMsgRunnable reads and trims
				// the field again when it runs.
				if (!TextUtils.isEmpty(edit_input.getText().toString().trim())) {
					sendMsg();
				}
			}
		});
        
		listview_chat.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false, so the list still scrolls normally; touching it only hides the
				// keyboard.
				dismissKeyboard();
				return false;
			}
		});
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissKeyboard();
				// Returns true, so the overlay scroll view consumes every touch. Its only job is
				// to feed swipe gestures to onGestureListener.
				gestureDetector.onTouchEvent(event);
				return true;
			}
		});
		listview_chat.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// isBottom is checked only when scrolling stops. It is true when the last visible
				// row is the last item, for example row 19 of 20. Message code 1 then decides
				// whether to auto-scroll.
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 滚动到最底部的标志
					if (view.getLastVisiblePosition() + 1 == view.getCount()) {
						isBottom = true;
					} else {
						isBottom = false;
					}

					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
        img_emoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// Taps are only counted here. Code 10 draws a heart at once and starts a 2 s batch
				// window, so many taps go out as one request.
				emojiCount++;
				updateUIHandler.sendEmptyMessage(10);
            }
        });
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.live_show_activity);
	}

	@Override
	protected void findViewById() {
		rel_top = (RelativeLayout)findViewById(R.id.rel_top);
		lin_chat = (LinearLayout)findViewById(R.id.lin_chat);
		txt_uploader_status = (TextView)findViewById(R.id.txt_uploader_status);
		txt_my_status = (TextView)findViewById(R.id.txt_my_status);
		avatar = (SimpleDraweeView)findViewById(R.id.avatar);
		txt_nickname = (TextView)findViewById(R.id.txt_nickname);
		txt_audience = (TextView)findViewById(R.id.txt_audience);
		lin_follow = (LinearLayout)findViewById(R.id.lin_follow);
		img_share = (ImageView)findViewById(R.id.img_share);
		img_close = (ImageView)findViewById(R.id.img_close);
		listview_chat = (ListView)findViewById(R.id.listview_chat);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)listview_chat.getLayoutParams();
		// The chat list takes a quarter of the screen height; for example 1920 px gives 480 px.
		params.height = (int)(AppInit.displayMetrics.heightPixels * 0.25);
		lin_edit_input = (LinearLayout)findViewById(R.id.lin_edit_input);
		edit_input = (EditText)findViewById(R.id.edit_input);
		img_send = (ImageView)findViewById(R.id.img_send);
		img_emoji = (ImageView)findViewById(R.id.img_emoji);
		heartLayout = (HeartLayout)findViewById(R.id.heart);
		scrollView = (ScrollView)findViewById(R.id.scrollView);
		video_view = (BVideoView)findViewById(R.id.video_view);
		progress_bar = (LinearLayout)findViewById(R.id.progress_bar);
		caching = (FrameLayout)findViewById(R.id.caching);
		caching.setVisibility(View.GONE);
		preview_img = (SimpleDraweeView)findViewById(R.id.preview_img);

		// The player is set up as soon as its view is bound, before the detail request gives it a
		// stream URL.
		initPlayer();
	}

	private void initPlayer() {
		video_view.setDecodeMode(1);
		video_view.showCacheInfo(false);
		video_view.setVideoScalingMode(1);
		// The video view is stretched to the full screen height, so the chat and header draw over
		// it.
		video_view.getLayoutParams().height = AppInit.displayMetrics.heightPixels;
		video_view.setOnPreparedListener(new BVideoView.OnPreparedListener() {
			@Override
			public void onPrepared() {
				// Preparation means the first frames are ready, so code 8 hides the placeholder
				// preview image.
				updateUIHandler.sendEmptyMessage(8);
			}
		});
		video_view.setOnErrorListener(new BVideoView.OnErrorListener() {
			@Override
			public boolean onError(int i, int i1) {
				// Both error codes travel in arg1 and arg2 so the alert can show them as
				// "(what,extra)". Returning true marks the error as handled.
				Message msg = new Message();
				msg.what = 9;
				msg.arg1 = i;
				msg.arg2 = i1;
				updateUIHandler.sendMessage(msg);
				return true;
			}
		});
		video_view.setOnCompletionListener(new BVideoView.OnCompletionListener() {
			@Override
			public void onCompletion() {
				// Skips the closed-room dialog when the activity is already being torn down.
				if (!destroyed) {
					updateUIHandler.sendEmptyMessage(4);
				}
			}
		});
		video_view.setOnNetworkSpeedListener(new BVideoView.OnNetworkSpeedListener() {
			@Override
			public void onNetworkSpeedUpdate(int speed) {
				if (speed > 0) {
					// The speed is in bytes per second, and lowestBps/1000/8 turns the bitrate
					// into KB/s. With the default 300000 the limit is 37, so a speed of 20000 (19
					// KB/s) counts as slow and 50000 (48 KB/s) counts as normal. Each counter
					// reports on its third hit and then resets.
					if (speed > 1024 && speed/1024 < lowestBps/1000/8) {//下载速度比码率还要低，连续3次就显示网络差
						networkStatusCheck++;
						if (networkStatusCheck == 3) {
							networkStatusCheck = 0;
							networkStatus = 1;
							updateUIHandler.sendEmptyMessage(16);
						}
					}else if (speed <= 1024) {//下载速度小于1024B/s，连续3次就显示网络不可用
						// Speeds of 1024 B/s or less count toward the "unavailable" state. Zero
						// and negative readings are ignored by the outer check.
						networkStatusCheck1++;
						if (networkStatusCheck1 == 3) {
							networkStatusCheck1 = 0;
							networkStatus = 2;
							updateUIHandler.sendEmptyMessage(16);
						}
					}else{
						// Any reading at or above the bitrate clears the warning at once.
						networkStatus = 0;
						updateUIHandler.sendEmptyMessage(16);
					}
				}
			}
		});
	}

	@Override
	public void handlerDataCallBack(RequestCoreBean rcb) {
		// Responses are routed by their request path. Each branch casts responseDataObj to the
		// type that its request returns.
		if("/v1/live/detail".equals(rcb.requestType)){
			progress_bar.setVisibility(View.GONE);
			liveRoomBean = (LiveRoomBean)rcb.responseDataObj;
			refreshUI();
			// The avatar tag holds the host's user id as a string. onClick passes it to the
			// user-card request.
			avatar.setOnClickListener(this);
			avatar.setTag(""+liveRoomBean.user.id);
			if (liveRoomBean.liveChatBean != null) {
				// The chat socket opens only when the detail includes connection info. Without it,
				// the video still plays but there is no chat.
				createClient(liveRoomBean.liveChatBean.host,liveRoomBean.liveChatBean.port);
			}
			try{
				// The RTMP URL comes from the detail response. If setting it or starting playback
				// throws, the room cannot be shown and the activity finishes.
				video_view.setVideoPath(liveRoomBean.rtmpLiveUrl);
				video_view.start();
			}catch (Exception e){
				e.printStackTrace();
				finish();
			}
		}else if("/interface/stay/appUserFollower!followUser.do".equals(rcb.requestType)){
			progress_bar.setVisibility(View.GONE);
			refreshFollowBtn(1);
		}else if("/v1/user/card".equals(rcb.requestType)){
			SimpleUserBean simpleUserBean = (SimpleUserBean)rcb.responseDataObj;
			if (liveRoomBean.shareBean != null) {
				// The third argument is true only when the card belongs to the host, meaning the
				// user ids match. The dialog needs shareBean as well, so it never opens before the
				// detail has loaded.
				dialogUtils.showLiveRoomDetailDialog(this,simpleUserBean,liveRoomBean.user.id != simpleUserBean.id ? false : true,liveRoomBean.shareBean.title,
						liveRoomBean.shareBean.text,liveRoomBean.shareBean.title,mShareController,liveRoomBean.shareBean.link);
			}
		}
	}

	@Override
	public void handlerMultiCallBack(Message msg) {

	}

	@Override
	public void handlerErrorDataCallBack(RequestCoreBean rcb) {
		super.handlerErrorDataCallBack(rcb);
	}

	@Override
	public void handlerNoNetCallBack(RequestCoreBean rcb) {
		super.handlerNoNetCallBack(rcb);
	}

	@Override
	public void handlerExceptionCallBack(RequestCoreBean rcb) {
		super.handlerExceptionCallBack(rcb);
	}

	@Override
	public void handlerTimeOutCallBack(RequestCoreBean rcb) {
		super.handlerTimeOutCallBack(rcb);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Share logins come back through onActivityResult. The Umeng SSO handler for this request
		// code and the Facebook callback manager both need the result, or the share dialog never
		// completes.
		UMSsoHandler ssoHandler = mShareController.getConfig().getSsoHandler(requestCode);
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A status of 0 means not following and shows the button. Any other value hides it.
	 */
	private void refreshFollowBtn(int status){
		if (status == 0) {
			lin_follow.setVisibility(View.VISIBLE);
		}else{
			lin_follow.setVisibility(View.GONE);
		}
	}

	private void refreshUI() {
		// Sizes the preview image to the full screen and the avatar to the thumbnail dimension, so
		// the image URL asks for a fitting resolution.
		preview_img.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(liveRoomBean.imageUrl, AppInit.displayMetrics.widthPixels, AppInit.displayMetrics.heightPixels)));
		avatar.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(liveRoomBean.user.avatar, getResources().getDimension(R.dimen.moment_msg_thumbnail), getResources().getDimension(R.dimen.moment_msg_thumbnail))));
		txt_nickname.setText(liveRoomBean.user.nickName);
		// The count is shown as a number followed by a localized "watching" suffix. Code 0
		// refreshes it later from server updates.
		txt_audience.setText(liveRoomBean.liveUsersCount + getString(R.string.now_watching));
		refreshFollowBtn(liveRoomBean.user.isFollow);
	}

	/**
	 * Every background thread (socket, executors, player) funnels UI work through this handler.
	 * what codes: 0 viewers, 1 messages, 2 scroll, 3 clear input, 4 closed, 5 ping, 6 restore
	 * auto-scroll, 7 banned, 8 playing, 9 error, 10 to 12 hearts, 13 and 14 buffering, 15 and 16
	 * network banners.
	 */
	private Handler updateUIHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
			if (!destroyed) {
				switch (msg.what) {
					case 0://同步在线人数
						txt_audience.setText(""+ liveRoomBean.liveUsersCount + LiveShowActivity.this.getString(R.string.now_watching));
						break;
					case 1://刷新消息列表
						// The adapter is handed the shared msgs list again, so rows that socket
						// callbacks appended become visible.
						adapter.refreshAdapter(msgs);
						adapter.notifyDataSetChanged();
						if (isBottom) {
							sendEmptyMessage(2);
						} else {
							// A user who has scrolled up is not pulled down right away. Two
							// seconds later code 6 sets isBottom back to true, so the next message
							// scrolls again.
							sendEmptyMessageDelayed(6,2000);//2秒后重新把isBottom设为true,以保证新消息能显示出来
						}
						break;
					case 2://滚动至最底部
						listview_chat.smoothScrollToPosition(listview_chat.getCount() - 1);
						break;
					case 3://发送消息成功
						edit_input.setText("");
						break;
					case 4://直播结束
						if (!destroyed) {
							// Checked again because code 4 may have been queued before onDestroy
							// set the flag.
							showLiveClosedDialog();
						}
						break;
					case 5://定时ping
						// Code 5 is posted 30 s after a successful init and after each pong, which
						// keeps the heartbeat going.
						autoPingServer();
						break;
					case 6://恢复自动滚动到底部
						isBottom = true;
						break;
                    case 7:
						DialogUtil.showToastShort(LiveShowActivity.this, getString(R.string.live_you_have_been_baned));
                        break;
                    case 8://播放成功
						preview_img.setVisibility(View.GONE);
						break;
                    case 9://播放错误
						DialogUtil.showAlert(LiveShowActivity.this, "", getString(R.string.live_error)+"("+msg.arg1+","+msg.arg2+")", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
						break;
                    case 10://发送赞
                        if (!isSendingEmoji) {
                            isSendingEmoji = true;
                            // Only the first tap in a window schedules code 11. Later taps just
                            // add to emojiCount and draw another heart.
                            sendEmptyMessageDelayed(11, 2000);//2s以后批量提交
                        }
                        randomEmoji();
                        break;
                    case 11://批量提交赞
                        if (emojiCount > 0) {
                            sendEmojiCount = emojiCount;
                            // Always leaves emojiCount at 0 after copying it. For example, 7 taps
                            // in 2 s send one request with content "7".
                            emojiCount -= sendEmojiCount;
							sendEmoji();
                            isSendingEmoji = false;
                        }
                        break;
                    case 12:
                        if (commingEmojiCount > 0) {
                            int ran;
                            if (commingEmojiCount >= 3) {
                                // Incoming likes are drawn in bursts of 1 to 3 hearts, never more
                                // than remain. For example, 5 pending might play as 3 and then 2.
                                ran = mRandom.nextInt(3) + 1;
                            } else {
                                ran = mRandom.nextInt(commingEmojiCount) + 1;
                            }
                            for (int i = 0; i<ran;i++) {
                                randomEmoji();
                            }
                            commingEmojiCount -= ran;
                            // The next burst comes 200 to 599 ms later. When the count reaches 0,
                            // isShowingCommingEmojis is cleared so the next incoming batch starts
                            // a new chain.
                            sendEmptyMessageDelayed(12,mRandom.nextInt(400) + 200);
                        } else {
                            isShowingCommingEmojis = false;
                        }
                        break;
					case 13:
						caching.setVisibility(View.VISIBLE);
						break;
					case 14:
						caching.setVisibility(View.GONE);
						break;
					case 15://主播网络状态
						// uploaderStatus uses 0 for normal (banner hidden), 1 for slow and 2 for
						// unavailable. It is set only from socket "uploaderStatus" messages.
						switch (uploaderStatus) {
							case 0:
								txt_uploader_status.setVisibility(View.GONE);
								break;
							case 1:
								txt_uploader_status.setVisibility(View.VISIBLE);
								txt_uploader_status.setText(R.string.broadcater_network_slow);
								break;
							case 2:
								txt_uploader_status.setVisibility(View.VISIBLE);
								txt_uploader_status.setText(R.string.broadcater_network_unavailable);
								break;
							default:
								break;
						}
						break;
					case 16://我的网络状态
						// Uses the same 0/1/2 scale as uploaderStatus, but is driven by the
						// player's speed readings in initPlayer.
						switch (networkStatus) {
							case 0:
								txt_my_status.setVisibility(View.GONE);
								break;
							case 1:
								txt_my_status.setVisibility(View.VISIBLE);
								txt_my_status.setText(R.string.network_slow);
								break;
							case 2:
								txt_my_status.setVisibility(View.VISIBLE);
								txt_my_status.setText(R.string.network_unavailable);
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
			}
        }
    };
	/**
	 * 网络请求
	 */
	private RequestBussiness requestBussiness;
	/**
	 * 底部滚动
	 */
    private boolean isBottom = true;
	/**
	 * 是否是自动重连
	 */
	private boolean isReconnect = false;
    /**
     * 连发赞计数
     */
    private int emojiCount = 0;
    /**
     * 提交赞计数
     */
    private int sendEmojiCount = 0;
    /**
     * 待显示赞计数
     */
    private int commingEmojiCount = 0;
    /**
     * True while a 2 s like batch is waiting for code 11.
     */
    private boolean isSendingEmoji = false;
	private boolean firstCacheComplete = false;
	private boolean destroyed = false;
	/**
	 * The lowest stream bitrate in bits per second, read as a string from shared preferences and
	 * parsed. The speed check in initPlayer compares against it.
	 */
	private int lowestBps = Integer.parseInt(SharedPrefUtils.getString("thel_live", "lowestBps","300000"));//默认300kbps
	private int uploaderStatus = 0;
	/**
	 * Counts slow readings, from 0 to 3, before the "slow" banner is posted.
	 */
	private int networkStatusCheck = 0;
	/**
	 * Counts readings of 1024 B/s or less, from 0 to 3, before the "unavailable" banner is posted.
	 */
	private int networkStatusCheck1 = 0;
	private int networkStatus = 0;
    
    private LiveRoomChatAdapter adapter;
    /**
     * The socket callbacks append to this list and the adapter shows it. It includes the local
     * connection-status rows added by the post* methods.
     */
    private ArrayList<LiveRoomMsgBean> msgs = new ArrayList<LiveRoomMsgBean>();
    
    private LiveRoomBean liveRoomBean;
	/**
	 * 长连接
	 */
    public IMsgClient client;
	/**
	 * True from connect until init succeeds or fails. It blocks a second connect while one is in
	 * progress.
	 */
	private boolean isConnecting = false;
	/**
	 * A main-thread handler used only to run the delayed reconnect.
	 */
	private Handler mMainHandler = new Handler();
	/**
	 * True from the moment a reconnect is scheduled until the connection settles. It keeps several
	 * failing callbacks from stacking up reconnect timers.
	 */
	private boolean isReconnecting = false;
	//发消息
	/**
	 * 将发消息放到队列中以避免并发
	 */
	private ExecutorService sendMsgExecutorService = Executors.newSingleThreadExecutor();
	/**
	 * Runs on the single-thread executor, so sends are serialized. The payload is a JSON string
	 * with type "msg" and the trimmed input text as content.
	 */
	private Runnable sendMsgRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				if (client != null){
					client.request("send",
							new JSONObject().put("type","msg" )
									.put("content",edit_input.getText().toString().trim()).toString())
							.enqueue(new ResponseCallback() {
								@Override
								public void onError(final Throwable error) {
									error.printStackTrace();
									// A failed send is treated as a broken link: the guard flags
									// are cleared first so reconnect and connect are allowed to
									// run again.
									isConnecting = false;
									isReconnecting = false;
									postConnectionInterrupted();
									reconnect();
								}
								@Override
								public void onResponse(final MsgPacket packet) {
									if ("OK".equals(packet.getCode())) {
										updateUIHandler.sendEmptyMessage(3);//清空聊天栏
									}else if("baned".equals(packet.getCode())){
										updateUIHandler.sendEmptyMessage(7);
									}
								}
							});
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};
	//发赞
	/**
	 * 将发赞放到队列中以避免并发
	 */
	private ExecutorService sendEmojiExecutorService = Executors.newSingleThreadExecutor();
	/**
	 * Sends the batched like count taken in code 11 as the content string. Because the executor is
	 * single-threaded, batches go out in order.
	 */
	private Runnable sendEmojiRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				if (client != null) {
					client.request("send",
							new JSONObject().put("type","emoji" )
									.put("content",""+sendEmojiCount ).toString())
							.enqueue(new ResponseCallback() {
								@Override
								public void onError(final Throwable error) {
									error.printStackTrace();
									isConnecting = false;
									isReconnecting = false;
									postConnectionInterrupted();
									reconnect();
								}
								@Override
								public void onResponse(final MsgPacket packet) {
									// Only a "baned" reply has an effect here. An OK reply needs
									// no UI change.
									if (!"OK".equals(packet.getCode()) && "baned".equals(packet.getCode())) {
										updateUIHandler.sendEmptyMessage(7);
									}
								}
							});
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};
	//ping server
	private boolean isAutoPinging = false;
	/**
	 * The ping request runs on its own single thread so it never blocks sends.
	 */
	private ExecutorService autoPingEcutorService = Executors.newSingleThreadExecutor();

	private Random mRandom = new Random();
	//赞的图片
	private int[] emojis = {R.drawable.icn_live_wink00,R.drawable.icn_live_wink01,R.drawable.icn_live_wink02,R.drawable.icn_live_wink03,
			R.drawable.icn_live_wink04,R.drawable.icn_live_wink05,R.drawable.icn_live_wink06,R.drawable.icn_live_wink07,
			R.drawable.icn_live_wink08};
	/**
	 * 手势
	 */
	private GestureDetector gestureDetector;
	/**
	 * Swiping horizontally more than 200 px toggles the overlay. Swiping right hides the header
	 * and chat so only the video shows, and swiping left brings them back. Shorter swipes do
	 * nothing.
	 */
	private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener(){
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			float limit = 200;
			float del = e2.getX() - e1.getX();
			if(del > limit){//右滑
				if (rel_top.getVisibility() != View.INVISIBLE) {
					rel_top.setVisibility(View.INVISIBLE);
					lin_chat.setVisibility(View.INVISIBLE);
				}
			}else if (del < -limit) {
				if (rel_top.getVisibility() == View.INVISIBLE) {
					rel_top.setVisibility(View.VISIBLE);
					lin_chat.setVisibility(View.VISIBLE);
				}
			}
			return true;
		}
	};
	/**
	 * Set up in onCreate with the share platforms. It is reused by the share dialogs and by
	 * onActivityResult.
	 */
	private UMSocialService mShareController;
	private DialogUtils dialogUtils;
	private CallbackManager callbackManager;

	//创建连接
	public void createClient(final String host, final int port) {
		// The client is built and given its listener only once. Later calls, including reconnects,
		// reuse it and only call connect. If building it throws, no connection is attempted.
		if (client == null) {
			try {
				client = new MsgClient(host, port);
				client.setMsgListener(new MsgListener() {
					@Override
					public void onConnect(IMsgClient client) {
						try {
							// Once the socket opens, the first request must be "init". It carries
							// the room channel and token from the detail response and the user's
							// stored profile. reconnect reports whether this is a repeat session.
							client.request("init",new JSONObject().
									put("version", TheLConstants.MSG_CLIENT_VERSION).put("os","Android")
									.put("appver", DeviceUtils.getVersionName(TheLApp.getContext()))
									.put("deviceId",ShareFileUtils.getString("device_id", UUID.randomUUID().toString()))
									.put("lat",ShareFileUtils.getString("latitude","0.0"))
									.put("lng",ShareFileUtils.getString("longitude","0.0"))
									.put("lang", DeviceUtils.getLanguage())
									.put("channel",liveRoomBean.liveChatBean.channel)
									.put("token",liveRoomBean.liveChatBean.token)
									.put("userId",ShareFileUtils.getString("id",""))
									.put("nickName",ShareFileUtils.getString("name",""))
									.put("avatar",ShareFileUtils.getString("avatar",""))
									.put("isOwner",false)
									.put("reconnect",isReconnect)
									.toString()).enqueue(new ResponseCallback() {
								@Override
								public void onError(Throwable error) {
									isConnecting = false;
									isReconnecting = false;
									if (error != null) {
										error.printStackTrace();
									}
									// A failed init shows a failed row and retries through
									// reconnect's 2 s delay.
									postConnectionFailed();
									reconnect();
								}
								@Override
								public void onResponse(MsgPacket packet) {
									isConnecting = false;
									isReconnecting = false;
									if ("OK".equals(packet.getCode())) {//Init成功
										Log.i(TAG,"消息服务连接成功");
										postConnectSucceed();
										// The first ping is scheduled 30 s after init. isReconnect
										// is set so later inits tell the server the user is
										// rejoining.
										updateUIHandler.sendEmptyMessageDelayed(5,30000);
										isReconnect = true;
									}else if("no_such_channel".equals(packet.getCode())){//直播结束了
										// "no_such_channel" means the room is gone, so playback
										// stops and the closed dialog appears.
										if (video_view != null) {
											video_view.stopPlayback();
										}
										updateUIHandler.sendEmptyMessage(4);
									}
								}
							});
						}catch (JSONException e){
							e.printStackTrace();
						}
					}
					@Override
					public void onRemoteRequest(RemoteRequest request) {
						if (!TextUtils.isEmpty(request.getCode())) {
							try {
								// Server pushes carry a code and a payload. Chat and system
								// messages are parsed as LiveRoomMsgBean and then split by their
								// own type field.
								if ("msg".equals(request.getCode()) || "sysmsg".equals(request.getCode())) {
									LiveRoomMsgBean liveRoomMsgBean = JSON.parseObject(request.getPayload(), LiveRoomMsgBean.class);
									if ("emoji".equals(liveRoomMsgBean.type)) {
										// Like counts from other viewers pile up in
										// commingEmojiCount. Only the first arrival starts the
										// code 12 drain, and later ones just add to it.
										commingEmojiCount += Integer.valueOf(liveRoomMsgBean.content);
										if (!isShowingCommingEmojis) {
											isShowingCommingEmojis = true;
											updateUIHandler.sendEmptyMessage(12);
										}
									}else if ("uploaderStatus".equals(liveRoomMsgBean.type)){
										int status = Integer.parseInt(liveRoomMsgBean.content);
										// Reposts the banner only when the host's status actually
										// changes.
										if (status != uploaderStatus) {
											uploaderStatus = status;
											updateUIHandler.sendEmptyMessage(15);
										}
                                    }else{
										msgs.add(liveRoomMsgBean);
										updateUIHandler.sendEmptyMessage(1);
									}
								} else if ("update".equals(request.getCode())) {//服务器要求更新状态
									// "update" carries JSON with userCount, which replaces the
									// stored viewer count before code 0 redraws it.
									liveRoomBean.liveUsersCount = new JSONObject(request.getPayload()).getInt("userCount");
									updateUIHandler.sendEmptyMessage(0);
								} else if ("close".equals(request.getCode())) {//直播结束了
									if (video_view != null) {
										video_view.stopPlayback();
									}
									updateUIHandler.sendEmptyMessage(4);
								}
							} catch (Exception e) {
								// A malformed payload, such as non-numeric content, is logged and
								// dropped, so the connection stays up.
								e.printStackTrace();
							}
						}
					}
					@Override
					public void onClosed(IMsgClient client) {
						Log.e(TAG,"连接被关闭了");
						isConnecting = false;
						isReconnecting = false;
						// A normal close only adds a status row. Unlike onError, it does not
						// schedule a reconnect.
						postConnectionInterrupted();
					}
					@Override
					public void onError(Exception ex) {
						isConnecting = false;
						isReconnecting = false;
						Log.e(TAG,"连接出错了");
						if (ex != null) {
							ex.printStackTrace();
						}
						postConnectionInterrupted();
						// Socket errors clear the guard flags and then go through reconnect.
						reconnect();
					}
				});
			} catch (Exception ex) {
				ex.printStackTrace();
				return;
			}
		}
		connect();
	}

	
	/**
	 * With no network this gives up at once and leaves retrying to a later trigger. Otherwise the
	 * isConnecting guard allows one connect attempt at a time, and a connect that throws falls
	 * through to reconnect.
	 */
	public void connect() {
		if (PhoneUtils.getNetWorkType() == PhoneUtils.TYPE_NO) {
			isConnecting = false;
			postConnectionFailed();
			return;
		}
		if (!isConnecting) {
			isConnecting = true;
			postConnecting();
			try {
				client.connect();
			} catch (Exception ex) {
				ex.printStackTrace();
				postConnectionFailed();
				reconnect();
			}
		}
	}

	/**
	 * Closes the old socket, then calls connect on the main thread 2 s later. The isReconnecting
	 * guard collapses repeated failures into one pending retry; callers clear it before calling so
	 * that a new failure can schedule again.
	 */
	private void reconnect() {
		if (PhoneUtils.getNetWorkType() == PhoneUtils.TYPE_NO) {
			isReconnecting = false;
			return;
		}
		if (!isReconnecting) {
			isReconnecting = true;
			//先disconnect一次，确保连接关闭完全
			disconnect();
			Log.i(TAG,"2s后开始重新连接");
			mMainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Log.i(TAG,"开始重新连接");
					connect();
				}
			}, 2000);
		}
	}

	/**
	 * Close errors are only logged; the caller goes on to reconnect or tear down either way.
	 */
	private void disconnect() {
        try {
            if (client != null) {
                client.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}
	
	/**
	 * Sends happen off the main thread. The runnable reads sendEmojiCount, which code 11 sets
	 * right before this call.
	 */
	private void sendEmoji() {
		sendEmojiExecutorService.execute(sendEmojiRunnable);
	}

	private void sendMsg() {
		sendMsgExecutorService.execute(sendMsgRunnable);
	}

	/**
	 * Sends one ping when there is a network and a client and no ping is already running. A "pong"
	 * reply schedules the next ping in 30 s; an error or any other reply counts as a dropped link
	 * and triggers reconnect.
	 */
	public void autoPingServer() {
		if (PhoneUtils.getNetWorkType() == PhoneUtils.TYPE_NO) {
			isAutoPinging = false;
			postConnectionFailed();
			return;
		} else if (!isAutoPinging) {
			if (client == null) {
				isAutoPinging = false;
				return;
			} else {
				isAutoPinging = true;
			}
		} else {
			return;
		}

		autoPingEcutorService.execute(new Runnable() {
			@Override
			public void run() {
				isAutoPinging = false;
				client.request("ping","").enqueue(new ResponseCallback() {
					@Override
					public void onError(final Throwable error) {
						Log.e(TAG, "ping不通，重连");
						isAutoPinging = false;
						isConnecting = false;
						isReconnecting = false;
						postConnectionInterrupted();
						reconnect();
						if (error != null) {
							error.printStackTrace();
						}
					}
					@Override
					public void onResponse(final MsgPacket packet) {
						isAutoPinging = false;
						if (!"pong".equals(packet.getCode())) {
							Log.e(TAG, "ping不通，重连");
							isConnecting = false;
							isReconnecting = false;
							postConnectionInterrupted();
							reconnect();
						} else {
							Log.i(TAG, "ping成功");
							updateUIHandler.sendEmptyMessageDelayed(5,30000);
						}
					}
				});
			}
		});
	}
	
	private void dismissKeyboard() {
		// Called from touch handlers and onDestroy so the soft keyboard never stays open over the
		// video.
		ViewUtils.hideSoftInput(this , edit_input);
	}

	private void showKeyboard() {
		ViewUtils.showSoftInput(this , edit_input);
	}
	
	/**
	 * Sets or clears only the translucent-status bit and leaves the other window flags as they
	 * are. It needs API 19.
	 */
	@TargetApi(19)
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.text:
			case R.id.avatar:
				// The view tag holds the user id as a string, set for the avatar in
				// handlerDataCallBack. The card response opens the detail dialog in
				// handlerDataCallBack.
				requestBussiness.getLiveRoomUserCard(new DefaultNetworkHelper(this),(String)v.getTag());
				break;
			default:
				break;
		}
	}

	/**
	 * The four post* methods add a local row with only a type tag, which the chat adapter shows as
	 * a connection-state line. Code 1 then refreshes and scrolls.
	 */
	private void postConnectSucceed(){
		LiveRoomMsgBean liveRoomMsgBean = new LiveRoomMsgBean();
		liveRoomMsgBean.type = "connect_succeed";
		msgs.add(liveRoomMsgBean);
		updateUIHandler.sendEmptyMessage(1);
	}

    private void postConnecting(){
        LiveRoomMsgBean liveRoomMsgBean = new LiveRoomMsgBean();
        liveRoomMsgBean.type = "connecting";
        msgs.add(liveRoomMsgBean);
        updateUIHandler.sendEmptyMessage(1);
    }

	private void postConnectionFailed(){
		LiveRoomMsgBean liveRoomMsgBean = new LiveRoomMsgBean();
		liveRoomMsgBean.type = "connect_failed";
		msgs.add(liveRoomMsgBean);
		updateUIHandler.sendEmptyMessage(1);
	}

	/**
	 * Used when an established link drops, as opposed to postConnectionFailed, which is used when
	 * a connect or init fails.
	 */
	private void postConnectionInterrupted(){
		LiveRoomMsgBean liveRoomMsgBean = new LiveRoomMsgBean();
		liveRoomMsgBean.type = "connect_interrupted";
		msgs.add(liveRoomMsgBean);
		updateUIHandler.sendEmptyMessage(1);
	}
	/**
	 * Shows a full-screen dialog that cannot be cancelled, with the host's avatar and name. The
	 * only way out is its close button, which also finishes the activity.
	 */
	public void showLiveClosedDialog() {
		final Dialog mDialog = new Dialog(this,R.style.CustomDialogNotFullscreen);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.width = AppInit.displayMetrics.widthPixels;
		lp.height = AppInit.displayMetrics.heightPixels;
		lp.dimAmount=0.0f;
		mDialog.getWindow().setAttributes(lp);
		View view = LayoutInflater.from(this).inflate(R.layout.live_closed_dialog, null);
		mDialog.setContentView(view);

		float size = TheLApp.getContext().getResources().getDimension(R.dimen.live_close_avatar_size);
		((SimpleDraweeView)view.findViewById(R.id.avatar)).setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(liveRoomBean.user.avatar,size,size)));
		((TextView)view.findViewById(R.id.txt_nickname)).setText(liveRoomBean.user.nickName);

		final TextView txt_follow = (TextView)view.findViewById(R.id.txt_follow);
		// The follow link is offered only when the user is not following yet. On success it
		// switches to the followed label and removes its own listener so it cannot be sent twice.
		if (liveRoomBean.user.isFollow == 0) {
			txt_follow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestBussiness.followUser(new DefaultNetworkHelper(new UIDataListener() {
						@Override
						public void onDataChanged(RequestCoreBean rcb) {
							if(RequestConstants.RESPONSE_SUCCESS == rcb.responseValue && rcb.responseDataObj != null){
								if("/interface/stay/appUserFollower!followUser.do".equals(rcb.requestType)){
									txt_follow.setText(R.string.userinfo_activity_followed);
									txt_follow.setOnClickListener(null);
								}
							}
						}

						@Override
						public void onErrorHappened(VolleyError error, RequestCoreBean requestCoreBean) {

						}
					}),""+liveRoomBean.user.id,"1");
				}
			});
		}else{
			txt_follow.setText(R.string.userinfo_activity_followed);
		}

		view.findViewById(R.id.txt_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				finish();
			}
		});
	}
	/**
	 * Each channel is drawn with nextInt(255), so values fall between 0 and 254.
	 */
	private int randomColor() {
		int r = mRandom.nextInt(255);
		int g = mRandom.nextInt(255);
		int b = mRandom.nextInt(255);
		return Color.rgb(r, g, b);
	}
	/**
	 * Picks one of the nine like drawables at random and floats it up through HeartLayout.
	 */
	private void randomEmoji() {
		int res = emojis[mRandom.nextInt(emojis.length)];
		heartLayout.addHeart(0,res,res);
	}
    /**
     * True while a code 12 chain is draining incoming likes, so a new batch only adds to the count
     * instead of starting a second chain.
     */
    private boolean isShowingCommingEmojis = false;
}
