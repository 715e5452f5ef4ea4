/*
 * Composes a new moment from text plus up to four photos, one song or one recorded video, with an
 * optional topic, mentioned users and a visibility choice, and queues it for publishing. onCreate
 * reads the "releaseType" extra and may open a picker or the recorder at once. Child screens
 * report back through onActivityResult, which is routed mostly by custom resultCode values rather
 * than requestCode. Those results update the shared pic/bitmap, song and video fields. The same
 * fields decide whether the done button is enabled, whether close() asks before discarding, and
 * what releaseMoment() saves to the local database before starting ReleaseMomentsService with the
 * moment's releaseTime.
 */
package com.belvivo.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.callback.FailureCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.ContactBean;
import com.belvivo.data.MentionedUserBean;
import com.belvivo.data.MomentsBean;
import com.belvivo.db.MomentsDataBaseAdapter;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.parser.JsonUtils;
import com.belvivo.service.ReleaseMomentsService;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.ui.widget.DialogUtils;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.SharedPrefUtils;
import com.belvivo.util.ViewUtils;
import com.belvivo.util.XiamiSDKUtil;
import com.umeng.analytics.MobclickAgent;
import com.selvanix.sdk.entities.OnlineSong;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteMomentActivity extends BaseActivity {
	/**
	 * Accepted values of the "releaseType" extra. onCreate and the add button compare against them
	 * with equals, so any other non-empty value makes onCreate launch nothing and the add button
	 * do nothing.
	 */
	public static final String RELEASE_TYPE_PHOTOS = "photos", RELEASE_TYPE_MUSIC = "music",
			RELEASE_TYPE_TEXT = "text", RELEASE_TYPE_VIDEO = "video";
	
	private LinearLayout lin_back;
	private LinearLayout lin_done;
	private ImageView img_done;
	private ImageView img_play;
	private RelativeLayout rel_moment_add;
	private SimpleDraweeView add; // 用于选择或者拍照
	/**
	 * Thumbnails for pic1 to pic4. The slot just after the last filled one is made visible and
	 * acts as an append button that opens the image picker with the remaining capacity.
	 */
	private ImageView add1;
	private ImageView add2;
	private ImageView add3;
	private ImageView add4;
	private EditText addText;
	private RelativeLayout add_topic;
	private TextView add_topic_txt;	//当前热门话题
	private RelativeLayout mention_content;	//@
	/**
	 * Up to six mentioned-user avatars, filled in mentionList order by refreshMentionContent;
	 * entries beyond the sixth are not shown.
	 */
	private SimpleDraweeView wink_comment1_portrait;
	private SimpleDraweeView wink_comment2_portrait;
	private SimpleDraweeView wink_comment3_portrait;
	private SimpleDraweeView wink_comment4_portrait;
	private SimpleDraweeView wink_comment5_portrait;
	private SimpleDraweeView wink_comment6_portrait;
	private LinearLayout song_info; // 用于显示歌曲名称和艺人
	private TextView song_info_txt; // 用于显示歌曲名称和艺人
	
	/**
	 * Created in processBusiness; the hot-topic response arrives in handlerDataCallBack.
	 */
	RequestBussiness requestBussiness;
	
	/**
	 * Bound to the main looper, so the delayed keyboard call and the share dialog both run on the
	 * UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private RelativeLayout shareToContent;	//分享
	private ImageView shareToLogo;
	private TextView shareToType;
	/**
	 * Index into shareToList, shareToTipsList and the share dialog's icon array, so all three must
	 * keep the same order. releaseMoment maps it: 0→shareTo 1, 1→2, 2→3, and 3→shareTo 1 with
	 * secret 1.
	 */
	private int shareToPostion = 0;	//默认公开
	/**
	 * Replaced in onCreate by copies of the string-array resources; the placeholders only keep the
	 * field non-null before that.
	 */
	private List<String> shareToList = new ArrayList<String>();
	private List<String> shareToTipsList = new ArrayList<String>();
	private TextWatcher textWatcher;
	
	private DialogUtils dialogUtils;	
	
	/**
	 * Collections.reverse runs on this list in place: on result 10004, before the contacts picker
	 * opens and in releaseMoment. The order each consumer sees therefore depends on how many of
	 * those calls ran.
	 */
	private ArrayList<ContactBean> mentionList = new ArrayList<ContactBean>();	//@中需要显示的头像
	//多张图处理
	private int picAmount = 0;
	/**
	 * Paths of compressed copies written under F_TAKE_PHOTO_ROOTPATH, filled from pic1 upward.
	 * Readers walk them in order and stop at the first empty one, so a set pic3 is only used when
	 * pic1 and pic2 are set too. Each bitmapN is decoded from picN for its thumbnail and recycled
	 * by this activity.
	 */
	private String pic1;
	private Bitmap bitmap1;
	private String pic2;
	private Bitmap bitmap2;
	private String pic3;
	private Bitmap bitmap3;
	private String pic4;
	private Bitmap bitmap4;
	//歌曲处理
	private OnlineSong song = null;
	/**
	 * null when the extra is absent; every check uses TextUtils.isEmpty or equals, so null and ""
	 * behave alike.
	 */
	private String releaseType = "";//若无此项，在添加的弹出框中选择图片或者音乐
	//话题处理
	private String choosedTag = "";
	//视频处理
	private String videoPath;
	/**
	 * First thumbnail path returned by the recorder. A video moment is built only when both this
	 * and videoPath are non-empty.
	 */
	private String videoThumnail;
	/**
	 * Duration from the recorder's result bundle, copied into the moment's playTime.
	 */
	private int playTime;
	/**
	 * Set once any recording result arrives and never cleared, so later RESULT_CANCELED results
	 * stop closing the screen.
	 */
	private boolean hasRecordVideo = false;
	
	/**
	 * Read only in beforeTextChanged, which snapshots lastText and curIndex while this is false.
	 */
	private boolean flag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// shareToType is used below without a null check, so the view lookups in findViewById()
		// must already have run by this point.
		super.onCreate(savedInstanceState);
		dialogUtils = new DialogUtils();
		releaseType = getIntent().getStringExtra("releaseType");
		// Starts the hot-topic request; its label is filled later in handlerDataCallBack.
		processBusiness();
		String[] shareToArr = getResources().getStringArray(R.array.moments_share_to);
		String[] shareToTipsArr = getResources().getStringArray(R.array.moments_share_to_tips);
		shareToList = new ArrayList<String>(Arrays.asList(shareToArr));
		shareToTipsList = new ArrayList<String>(Arrays.asList(shareToTipsArr));
		// Shows entry 0 to match the initial shareToPostion of 0.
		shareToType.setText(shareToList.get(0));
		setListener();
		//处理动态中的话题
		String topicName = getIntent().getStringExtra("topic_name");
		// A topic passed in is prefilled as plain text with the cursor at its end; it is not
		// tracked in choosedTag, so it gets no red span.
		if(!TextUtils.isEmpty(topicName)){
			addText.setText(topicName);
			addText.setSelection(topicName.length());
		}
		//处理直接发布
		if(!TextUtils.isEmpty(releaseType)){
			// Direct release opens the picker straight away. If the user backs out, the
			// RESULT_CANCELED branch finishes this screen too, and result 10012 also finishes it
			// for the photo and music types.
			if(RELEASE_TYPE_PHOTOS.equals(releaseType)){
				Intent intent = new Intent(this,SelectLocalImagesActivity.class);
				intent.putExtra("selectAmount", 4);
				intent.putExtra("direct_release", true);
				startActivityForResult(intent, 1011);
			}else if(RELEASE_TYPE_MUSIC.equals(releaseType)){
				Intent intent = new Intent(this,SearchSongActivity.class);
				intent.putExtra("direct_release", true);
				startActivityForResult(intent, 1011);
			}else if(RELEASE_TYPE_TEXT.equals(releaseType)){
				// Text-only posts hide the media area, so no photo, song or video can be attached.
				rel_moment_add.setVisibility(View.GONE);
			}else if(RELEASE_TYPE_VIDEO.equals(releaseType)){
				// The recorder opens only when the service exists. Its guide flag is true until
				// the first launch here saves "video_guide" as true, so later launches skip the
				// guide. The result returns under request code 1022.
				if (TheLApp.qupaiService != null) {
					TheLApp.qupaiService.showRecordPage(this, 1022, !SharedPrefUtils.getBoolean("thel_cache", "video_guide", false), new FailureCallback() {
			            @Override
			    		public void onFailure(int code, String msg) {
			    			Log.e("Qupai", "onFailure:"+msg+"CODE"+code);
			    		}
			        });
					SharedPrefUtils.setBoolean("thel_cache", "video_guide", true);
				}
			}
		}
	}
	
	@Override
	protected void findViewById() {
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_done = (LinearLayout) findViewById(R.id.lin_done);
		img_done = (ImageView) findViewById(R.id.img_done);
		img_play = (ImageView) findViewById(R.id.img_play);
		rel_moment_add = (RelativeLayout) findViewById(R.id.rel_moment_add);
		add = (SimpleDraweeView) findViewById(R.id.add);
		add1 = (ImageView) findViewById(R.id.add1);
		add2 = (ImageView) findViewById(R.id.add2);
		add3 = (ImageView) findViewById(R.id.add3);
		add4 = (ImageView) findViewById(R.id.add4);
		addText = (EditText) findViewById(R.id.write_moment_add_text);
		add_topic = (RelativeLayout) findViewById(R.id.add_topic);
		add_topic_txt = (TextView)add_topic.findViewById(R.id.add_topic_txt);
		mention_content = (RelativeLayout) findViewById(R.id.mention_content);
		song_info = (LinearLayout) findViewById(R.id.song_info);
		song_info_txt = (TextView) findViewById(R.id.song_info_txt);
		shareToContent = (RelativeLayout)findViewById(R.id.share_to_content);
		shareToLogo = (ImageView)findViewById(R.id.share_to_logo);
		shareToType = (TextView)findViewById(R.id.share_to_txt);
		wink_comment1_portrait = (SimpleDraweeView) findViewById(R.id.wink_comment1_portrait);
		wink_comment2_portrait = (SimpleDraweeView) findViewById(R.id.wink_comment2_portrait);
		wink_comment3_portrait = (SimpleDraweeView) findViewById(R.id.wink_comment3_portrait);
		wink_comment4_portrait = (SimpleDraweeView) findViewById(R.id.wink_comment4_portrait);
		wink_comment5_portrait = (SimpleDraweeView) findViewById(R.id.wink_comment5_portrait);
		wink_comment6_portrait = (SimpleDraweeView) findViewById(R.id.wink_comment6_portrait);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking started here is ended in onPause.
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
		// Requests focus first and shows the keyboard 200 ms later through mHandler rather than at
		// once.
		if (addText != null) {
			addText.setFocusable(true);
			addText.setFocusableInTouchMode(true);
			addText.requestFocus();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ViewUtils.showSoftInput(WriteMomentActivity.this, addText);
				}
			}, 200);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void processBusiness() {
		requestBussiness = new RequestBussiness();
		//获取热门话题
		requestBussiness.getFirstHotTopic(new DefaultNetworkHelper(this));
	}
	
	@Override
	protected void setListener() {
		// 发布
		lin_done.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Suppresses a second tap for 2000 ms; each accepted tap would save and queue
				// another moment.
				ViewUtils.preventViewMultipleClick(arg0, 2000);
				releaseMoment();
			}
		});
		// The button starts disabled. The text watcher and the media results enable it.
		setDoneButtonEnabled(false);
		// 返回
		lin_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ViewUtils.preventViewMultipleClick(arg0, 2000);
				close();
			}
		});

		// 添加图片或者音乐
		add.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(v, 1000);
				// With no fixed type, an existing song opens its preview, which can return 10002
				// to remove it. Otherwise the user picks photos or music in a dialog.
				if(TextUtils.isEmpty(releaseType)){
					if(song != null){
						Intent i = new Intent(WriteMomentActivity.this, MusicPreviewActivity.class);
						i.putExtra("song", song);
						startActivityForResult(i, 1011);
					}else{
						displayPhotoChoiseDialog();
					}
				}else{
					if(RELEASE_TYPE_PHOTOS.equals(releaseType)){
						Intent intent = new Intent(WriteMomentActivity.this,SelectLocalImagesActivity.class);
						intent.putExtra("selectAmount", 4);
						startActivityForResult(intent, 1011);
					}else if(RELEASE_TYPE_MUSIC.equals(releaseType)){
						if(song != null){
							Intent i = new Intent(WriteMomentActivity.this, MusicPreviewActivity.class);
							i.putExtra("song", song);
							startActivityForResult(i, 1011);
						}else{
							startActivityForResult(new Intent(WriteMomentActivity.this,SearchSongActivity.class), 1011);
						}
					}else if(RELEASE_TYPE_VIDEO.equals(releaseType)){
						// Without a video, this re-opens the recorder with the current guide flag
						// but does not update it. With a video, it opens the preview, which can
						// return 10016 to remove it.
						if(TextUtils.isEmpty(videoPath)){
							if (TheLApp.qupaiService != null) {
								TheLApp.qupaiService.showRecordPage(WriteMomentActivity.this, 1022, !SharedPrefUtils.getBoolean("thel_cache", "video_guide", false), new FailureCallback() {
					                @Override
					        		public void onFailure(int code, String msg) {
					                	Log.e("Qupai", "onFailure:"+msg+"CODE"+code);
					        		}
					            });
							}
						}else{
							Intent i = new Intent(WriteMomentActivity.this, VideoPreviewActivity.class);
							i.putExtra("url", videoPath);
							startActivityForResult(i, 1011);
						}
					}
				}
			}
		});
		// 查看大图
		add1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ViewUtils.preventViewMultipleClick(arg0, 1000);
				// Builds the full contiguous list of photos and opens the viewer at index 0. The
				// viewer can return 10001 with the indices to keep.
				Intent i = new Intent(WriteMomentActivity.this,UserInfoPhotoActivity.class);
				i.putExtra("fromPage", WriteMomentActivity.class.getName());
				ArrayList<String> photoUrls = new ArrayList<String>();
				photoUrls.add(pic1);
				if(!TextUtils.isEmpty(pic2)){
					photoUrls.add(pic2);
					if(!TextUtils.isEmpty(pic3)){
						photoUrls.add(pic3);
						if(!TextUtils.isEmpty(pic4)){
							photoUrls.add(pic4);
						}
					}
				}
				i.putExtra("position", 0);
				i.putStringArrayListExtra("photos", photoUrls);
				startActivityForResult(i, 1011);
			}
		});
		add2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ViewUtils.preventViewMultipleClick(arg0, 1000);
				// If slot 2 is filled, this opens the viewer at position 1. Otherwise slot 2 is
				// the append button: selectAmount 3 is the remaining capacity with one photo
				// present, and the picker echoes it back so photoSelected(path, 3) fills from
				// pic2.
				if(!TextUtils.isEmpty(pic2)){
					Intent i = new Intent(WriteMomentActivity.this,UserInfoPhotoActivity.class);
					i.putExtra("fromPage", WriteMomentActivity.class.getName());
					ArrayList<String> photoUrls = new ArrayList<String>();
					photoUrls.add(pic1);
					photoUrls.add(pic2);
					if(!TextUtils.isEmpty(pic3)){
						photoUrls.add(pic3);
						if(!TextUtils.isEmpty(pic4)){
							photoUrls.add(pic4);
						}
					}
					i.putExtra("position", 1);
					i.putStringArrayListExtra("photos", photoUrls);
					startActivityForResult(i, 1011);
				}else{
					Intent intent = new Intent(WriteMomentActivity.this,SelectLocalImagesActivity.class);
					intent.putExtra("selectAmount", 3);
					startActivityForResult(intent, 1011);
				}
			}
		});
		add3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ViewUtils.preventViewMultipleClick(arg0, 1000);
				// Same pattern for slot 3: viewer at position 2, or append with capacity 2 (4
				// minus the two filled slots), which fills pic3 and pic4.
				if(!TextUtils.isEmpty(pic3)){
					Intent i = new Intent(WriteMomentActivity.this,UserInfoPhotoActivity.class);
					i.putExtra("fromPage", WriteMomentActivity.class.getName());
					ArrayList<String> photoUrls = new ArrayList<String>();
					photoUrls.add(pic1);
					photoUrls.add(pic2);
					photoUrls.add(pic3);
					if(!TextUtils.isEmpty(pic4)){
						photoUrls.add(pic4);
					}
					i.putExtra("position", 2);
					i.putStringArrayListExtra("photos", photoUrls);
					startActivityForResult(i, 1011);
				}else{
					Intent intent = new Intent(WriteMomentActivity.this,SelectLocalImagesActivity.class);
					intent.putExtra("selectAmount", 2);
					startActivityForResult(intent, 1011);
				}
			}
		});
		add4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ViewUtils.preventViewMultipleClick(arg0, 1000);
				// Slot 4 is the last one: viewer at position 3, or append with capacity 1, which
				// fills only pic4.
				if(!TextUtils.isEmpty(pic4)){
					Intent i = new Intent(WriteMomentActivity.this,UserInfoPhotoActivity.class);
					i.putExtra("fromPage", WriteMomentActivity.class.getName());
					ArrayList<String> photoUrls = new ArrayList<String>();
					photoUrls.add(pic1);
					photoUrls.add(pic2);
					photoUrls.add(pic3);
					photoUrls.add(pic4);
					i.putExtra("position", 3);
					i.putStringArrayListExtra("photos", photoUrls);
					startActivityForResult(i, 1011);
				}else{
					Intent intent = new Intent(WriteMomentActivity.this,SelectLocalImagesActivity.class);
					intent.putExtra("selectAmount", 1);
					startActivityForResult(intent, 1011);
				}
			}
		});
		shareToContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Posted to mHandler so the dialog is built on a later pass of the main loop. The
				// arr icons must line up index for index with shareToList.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						final Integer[] arr = {
								R.drawable.icn_feed_share_all,
								R.drawable.icn_feed_share_friends,
								R.drawable.icn_feed_share_private,
								R.drawable.icn_feed_share_anonymous };
						dialogUtils.showSingleChoiseDialog(WriteMomentActivity.this, "",
								shareToList, arr, shareToTipsList,shareToPostion, new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
										dialogUtils.closeDialog();
										// The clicked row's tag is read as its Integer index, so
										// the dialog's rows must be tagged that way or this cast
										// fails.
										shareToPostion = (Integer) arg1.getTag();
										shareToType.setText(shareToList.get(shareToPostion));
										shareToLogo.setImageResource(arr[shareToPostion]);
									}
								});
					}
				});
			}
		});
		textWatcher = new TextWatcher() {
			private String lastText;
			private int curIndex;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// From 1000 characters on, each change shows a toast; the text itself is not cut.
				if (s.length() >= 1000) {
					DialogUtil.showToastShort(WriteMomentActivity.this,getString(R.string.updatauserinfo_activity_intro_hint2));
				}
				// Emptying the text disables the button only when no media is attached.
				if (s.length() > 0) {
					setDoneButtonEnabled(true);
				}else{
					// Clearing the text disables the button only when there is no picture, no
					// song and no video.
					if(TextUtils.isEmpty(pic1) && song == null && TextUtils.isEmpty(videoPath)){
						setDoneButtonEnabled(false);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				// Records the pre-change text and where the cursor lands after the edit (start +
				// after).
				if (!flag) {
					lastText = s.toString();
					curIndex = start + after;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Repaints the whole text black, then paints the first occurrence of choosedTag
				// red. indexOf finds only the first match, so a repeated topic is coloured once.
				String str = s.toString();
				s.setSpan(new ForegroundColorSpan(Color.BLACK), 0,str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				if(!TextUtils.isEmpty(choosedTag) && s.toString().contains(choosedTag)){
					s.setSpan(new ForegroundColorSpan(Color.RED), str.indexOf(choosedTag),str.indexOf(choosedTag) + choosedTag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
		};
		// Removed again in onDestroy.
		addText.addTextChangedListener(textWatcher);
		//话题
		add_topic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The topic screen's choice comes back as result 10003.
				startActivityForResult(new Intent(WriteMomentActivity.this,SearchTopicActivity.class), 1011);
			}
		});
		//@某人
		mention_content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker receives the current mentions and returns the new set as result
				// 10004.
				Intent intent = new Intent(WriteMomentActivity.this,SelectContactsActivity.class);
				Collections.reverse(mentionList);
				intent.putExtra("friends_list",mentionList);
				startActivityForResult(intent, 1011);
			}
		});
	}
	
	/**
	 * Keeps the icon and the clickable state in step; callers never set one without the other.
	 */
	private void setDoneButtonEnabled(boolean enable){
		if(enable){
			img_done.setImageResource(R.drawable.btn_done);
			lin_done.setEnabled(true);
		}else{
			img_done.setImageResource(R.drawable.btn_done_disable);
			lin_done.setEnabled(false);
		}
	}
	
	//保存后交给发布服务发送
	private void releaseMoment(){
		//保存到本地db
		MomentsBean sendMoment = new MomentsBean();
    	// The stored id is a string parsed with Integer.valueOf, so a non-numeric value throws
    	// NumberFormatException here; it defaults to "0".
    	sendMoment.userId = Integer.valueOf(ShareFileUtils.getString("id", "0"));
    	sendMoment.nickname = ShareFileUtils.getString("name", "");
    	sendMoment.releaseTime = System.currentTimeMillis();
    	sendMoment.avatar = ShareFileUtils.getString("avatar", "");
    	// No server id exists yet. releaseTime is the key used instead: the service receives it,
    	// and each mentioned user's momentsId is set from it.
    	sendMoment.momentsId = "send";	//待发送
    	// The type is "text" only when trimmed text remains. The song, image and video blocks
    	// below overwrite it in that order, so the last matching block wins.
    	sendMoment.momentsText = addText.getText().toString().trim();
    	if(!TextUtils.isEmpty(sendMoment.momentsText)){
    		sendMoment.momentsType = "text";
    	}
    	// Example: position 1 → shareTo 2, secret 0; position 3 → shareTo 1, secret 1.
    	sendMoment.shareTo = shareToPostion ==3 ? 1 : shareToPostion +1;
    	sendMoment.secret = shareToPostion ==3 ? 1 : 0;//是否为匿名
    	// Song metadata is copied together with cover URLs at sizes 100 and 444. The type becomes
    	// "voice", or "text_voice" when text exists.
    	if(song != null){
    		sendMoment.songId = song.getSongId();
    		sendMoment.songName = song.getSongName();
    		sendMoment.artistName = song.getArtistName();
    		sendMoment.albumName = song.getAlbumName();
    		sendMoment.albumLogo100 = song.getImageUrl(100);
    		sendMoment.albumLogo444 = song.getImageUrl(444);
    		sendMoment.songLocation = "http://www.selvanix.com/song/" + song.getSongId();
    		sendMoment.toURL = "http://www.selvanix.com/song/" + song.getSongId();
    		if(TextUtils.isEmpty(sendMoment.momentsText)){
        		sendMoment.momentsType = "voice";
        	}else{
        		sendMoment.momentsType = "text_voice";
        	}
    	}
    	// Joins the contiguous filled slots with commas and stops at the first empty one. Example:
    	// pic1 "a", pic2 "b" gives "a,b,", and the trailing comma is deleted below to give "a,b".
    	StringBuilder picsUrlSB = new StringBuilder();
    	if(!TextUtils.isEmpty(pic1)){
    		picsUrlSB.append(pic1);
    		picsUrlSB.append(",");
    		if(!TextUtils.isEmpty(pic2)){
    			picsUrlSB.append(pic2);
    			picsUrlSB.append(",");
    			if(!TextUtils.isEmpty(pic3)){
        			picsUrlSB.append(pic3);
        			picsUrlSB.append(",");
        			if(!TextUtils.isEmpty(pic4)){
            			picsUrlSB.append(pic4);
            			picsUrlSB.append(",");
            		}
        		}
    		}
    	}
    	// Photos override a song's type with "image" or "text_image"; the song fields set above
    	// stay on the bean.
    	if(picsUrlSB.length() > 0){
    		picsUrlSB.deleteCharAt(picsUrlSB.length() - 1);
    		sendMoment.imageUrl = picsUrlSB.toString();
    		sendMoment.imgsToUpload = sendMoment.imageUrl;
    		if(TextUtils.isEmpty(sendMoment.momentsText)){
        		sendMoment.momentsType = "image";
        	}else{
        		sendMoment.momentsType = "text_image";
        	}
    	}
    	// A video overrides every earlier type. imageUrl and imgsToUpload hold
    	// "videoPath,thumbnail". mediaSize is File.length() divided by 1000 with integer division,
    	// so 1,999 bytes gives 1, and a missing file gives 0.
    	if(!TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(videoThumnail)){
    		sendMoment.momentsType = "video";
    		sendMoment.imageUrl = videoPath + "," + videoThumnail;
    		sendMoment.imgsToUpload = sendMoment.imageUrl;
    		sendMoment.playTime = playTime;
    		sendMoment.videoUrl = videoPath;
    		sendMoment.thumbnailUrl = videoThumnail;
    		try {
    			 sendMoment.mediaSize = new File(videoPath).length() / 1000;
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	// Reverses the list in place, then copies each contact. contact.userId is parsed with
    	// Integer.valueOf, which throws on a non-numeric id.
    	if(!mentionList.isEmpty()){
    		Collections.reverse(mentionList);
    		for(ContactBean contact : mentionList){
    			MentionedUserBean atUser = new MentionedUserBean();
    			atUser.userId = Integer.valueOf(contact.userId);
    			atUser.nickname = contact.nickName;
    			atUser.momentsId = ""+sendMoment.releaseTime;
    			atUser.avatar = contact.avatar;
    			sendMoment.atUserList.add(atUser);
    		}
    	}
    	//保存到本地数据库
    	MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), sendMoment.userId +"").saveSendMoment(sendMoment);
    	// The moment is saved before the service starts, so the service can find it by
    	// releaseTime; finish() then closes the composer.
    	Intent intent = new Intent(this, ReleaseMomentsService.class);
		intent.putExtra("releaseTime", sendMoment.releaseTime);
		startService(intent);
		finish();
	}

	private void displayPhotoChoiseDialog() {
		// The dialog is shown before its content view is set. Both options launch with request
		// code 1011 and then cancel the dialog.
		final Dialog dialog = new Dialog(this, R.style.CustomDialog);
		dialog.show();
		View view = LayoutInflater.from(this).inflate(R.layout.write_moment_add_dialog, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		LinearLayout btnMediaStore = (LinearLayout) view.findViewById(R.id.btnMediaStore);
		LinearLayout add_music = (LinearLayout) view.findViewById(R.id.add_music);
		btnMediaStore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(v, 2000);
				Intent intent = new Intent(WriteMomentActivity.this,SelectLocalImagesActivity.class);
				intent.putExtra("selectAmount", 4);
				startActivityForResult(intent, 1011);
				dialog.cancel();
			}
		});
		add_music.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(v, 2000);
				startActivityForResult(new Intent(WriteMomentActivity.this, SearchSongActivity.class),1011);
				dialog.cancel();
			}
		});
	}

	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Only RESULT_OK is routed by requestCode. Every other branch keys on a custom resultCode
		// from a child screen and ignores requestCode.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Any OK result for 1011 is treated as a song pick. The song is shown as a 720-size
			// cover with a play icon, and the done button is enabled.
			case 1011:
				song = (OnlineSong) data.getSerializableExtra("song");
				if(song != null){
					add.getHierarchy().setPlaceholderImage(R.drawable.bg_waterfull_item_shape);
					add.setImageURI(Uri.parse(song.getImageUrl(720)));
					img_play.setVisibility(View.VISIBLE);
					img_play.setImageResource(R.drawable.btn_feed_play_big);
				}
				setDoneButtonEnabled(true);
				//增加音乐信息的展示
				String str = song.getSongName() + " - " + song.getArtistName();
				SpannableString ss = new SpannableString(str);
				ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), str.indexOf(song.getArtistName()), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				song_info_txt.setText(ss);
				song_info_txt.setMovementMethod(LinkMovementMethod.getInstance());
				song_info.setVisibility(View.VISIBLE);
				break;
			// The recorder's bundle must carry a non-empty path and at least one thumbnail.
			// Otherwise a failure toast is shown and the video fields keep their earlier values.
			case 1022:
				//视频录制返回
				hasRecordVideo = true;
				Bundle bundle = data.getBundleExtra("qupai.edit.result");
				if(bundle != null){
					videoPath = bundle.getString("path");
					playTime = bundle.getInt("duration");
					String[] thumbnails = bundle.getStringArray("thumbnail");
					if(thumbnails != null && thumbnails.length > 0 && !TextUtils.isEmpty(videoPath)){
						videoThumnail = thumbnails[0];
						add.getHierarchy().setPlaceholderImage(R.drawable.bg_waterfull_item_shape);
						add.setImageURI(Uri.parse("file://" + videoThumnail));
						img_play.setVisibility(View.VISIBLE);
						img_play.setImageResource(R.drawable.btn_play_video);
						setDoneButtonEnabled(true);
					}else{
						DialogUtil.showToastShort(this, getString(R.string.post_moment_failed));
					}
				}else{
					DialogUtil.showToastShort(this, getString(R.string.post_moment_failed));
				}
				break;
			default:
				break;
			}
		}else if(resultCode == RESULT_CANCELED){
			if(!hasRecordVideo){
				finish();
			}
		}else if(resultCode == 10009){
			String imagesDir = data.getStringExtra("image_output_path");
			int selectAmountLimit2 = data.getIntExtra("selectAmount", 1);
			if(!TextUtils.isEmpty(imagesDir)){
				if(selectAmountLimit2 == 4){
					photoSelected(imagesDir);//如果是第一次选择图片
				}else{
					photoSelected(imagesDir, selectAmountLimit2);//如果是追加，AmountLimit表示还可以选择照片的个数
				}
			}
		}else if(resultCode == 10001){
			if(data != null){
				ArrayList<Integer> indexList = data.getIntegerArrayListExtra("index");
				if(indexList != null && indexList.size() < picAmount){//只有部分删除的时候再处理
					List<String> picUrlsTemp = new ArrayList<String>();
					List<Bitmap> picBitmapsTemp = new ArrayList<Bitmap>();
					// Walks the filled slots in order: kept ones are copied to the temp lists,
					// removed ones have their bitmap recycled. Example: three photos with index
					// [0,2] keep pic1 and pic3 and recycle bitmap2.
					if(!TextUtils.isEmpty(pic1)){
						if(!indexList.contains(0)){
							//1被删除了
							if(bitmap1 != null && !bitmap1.isRecycled()){
								bitmap1.recycle();
							}
						}else{
							picUrlsTemp.add(pic1);
							picBitmapsTemp.add(bitmap1);
						}
						if(!TextUtils.isEmpty(pic2)){
							if(!indexList.contains(1)){
								//2被删除了
								if(bitmap2 != null && !bitmap2.isRecycled()){
									bitmap2.recycle();
								}
							}else{
								picUrlsTemp.add(pic2);
								picBitmapsTemp.add(bitmap2);
							}
							if(!TextUtils.isEmpty(pic3)){
								if(!indexList.contains(2)){
									//3被删除了
									if(bitmap3 != null && !bitmap3.isRecycled()){
										bitmap3.recycle();
									}
								}else{
									picUrlsTemp.add(pic3);
									picBitmapsTemp.add(bitmap3);
								}
								if(!TextUtils.isEmpty(pic4)){
									if(!indexList.contains(3)){
										//4被删除了
										if(bitmap4 != null && !bitmap4.isRecycled()){
											bitmap4.recycle();
										}
									}else{
										picUrlsTemp.add(pic4);
										picBitmapsTemp.add(bitmap4);
									}
								}
							}
						}
					}
					//重置数据
					pic1 = "";
					pic2 = "";
					pic3 = "";
					pic4 = "";
					add1.setImageBitmap(null);
					add1.setVisibility(View.INVISIBLE);
					add2.setImageBitmap(null);
					add2.setVisibility(View.INVISIBLE);
					add3.setImageBitmap(null);
					add3.setVisibility(View.INVISIBLE);
					add4.setImageBitmap(null);
					add4.setVisibility(View.INVISIBLE);
					// With nothing kept, the add button returns. The done button's state is left
					// as it was.
					if(picUrlsTemp.size() == 0){
						add.setVisibility(View.VISIBLE);
					}else{
						// Refills the slots from the temp lists in order, closing gaps. Each
						// filled slot also reveals the next one as the append button. In the [0,2]
						// example, old pic3 moves to slot 2 and add3 becomes the append slot.
						for(int i = 0;i < picUrlsTemp.size();i++){
							switch (i) {
							case 0:
								pic1 = picUrlsTemp.get(0);
								bitmap1 = picBitmapsTemp.get(0);
								add1.setImageBitmap(bitmap1);
								add1.setVisibility(View.VISIBLE);
								add2.setVisibility(View.VISIBLE);
								break;
							case 1:
								pic2 = picUrlsTemp.get(1);
								bitmap2 = picBitmapsTemp.get(1);
								add2.setImageBitmap(bitmap2);
								add3.setVisibility(View.VISIBLE);
								break;
							case 2:
								pic3 = picUrlsTemp.get(2);
								bitmap3 = picBitmapsTemp.get(2);
								add3.setImageBitmap(bitmap3);
								add4.setVisibility(View.VISIBLE);
								break;
							case 3:
								pic4 = picUrlsTemp.get(3);
								bitmap4 = picBitmapsTemp.get(3);
								add4.setImageBitmap(bitmap4);
								break;
							default:
								break;
							}
						}
					}
				}
			}
		}else if(resultCode == 10002){
			//删除歌曲
			add.getHierarchy().setPlaceholderImage(R.color.transparent);
			add.setImageURI(null);
			img_play.setVisibility(View.GONE);
			song = null;
			if(TextUtils.isEmpty(addText.getText().toString())){
				setDoneButtonEnabled(false);
			}
			song_info_txt.setText("");
			song_info.setVisibility(View.GONE);
		}else if(resultCode == 10016){
			//删除视频
			add.getHierarchy().setPlaceholderImage(R.color.transparent);
			add.setImageURI(null);
			img_play.setVisibility(View.GONE);
			videoPath = "";
			videoThumnail = "";
			playTime = 0;
			if(TextUtils.isEmpty(addText.getText().toString())){
				setDoneButtonEnabled(false);
			}
		}else if(resultCode == 10003){
			//选择话题
			String lastChoosedTag = choosedTag;
			choosedTag = data.getStringExtra("topic_name");
			if(!TextUtils.isEmpty(choosedTag)){
				SpannableString sp = new SpannableString(choosedTag);
				sp.setSpan(new ForegroundColorSpan(Color.RED), 0,sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				//获取光标的位置
		        int index = addText.getSelectionStart();//获取光标所在位置
		        Editable edit = addText.getEditableText();//获取EditText的文字
		        if(!TextUtils.isEmpty(lastChoosedTag) && edit.toString().contains(lastChoosedTag)){
		        	edit.replace(edit.toString().indexOf(lastChoosedTag),edit.toString().indexOf(lastChoosedTag) + lastChoosedTag.length(), sp);
		        }else{
		        	if (index < 0 || index >= edit.length()) {      
			        	edit.append(sp);
			        }else{      
			        	edit.insert(index, sp);
			        }
		        }
			}
		}else if(resultCode == 10004){
			//选择@的好友
			if (data.getSerializableExtra("friends_list") != null) {
				mentionList.clear();
				mentionList.addAll((ArrayList<ContactBean>) data.getSerializableExtra("friends_list"));
				Collections.reverse(mentionList);
				refreshMentionContent();
			}
		}else if(resultCode == 10005){
			// Single-path picker result; photoSelected still splits it on commas. An empty path
			// asks the user to pick again.
			String photoPath = data.getStringExtra("local_image_path");
			final int selectAmountLimit = data.getIntExtra("selectAmount", 1);
			if(!TextUtils.isEmpty(photoPath)){
				if(selectAmountLimit == 4){
					photoSelected(photoPath);//如果是第一次选择图片
				}else{
					photoSelected(photoPath, selectAmountLimit);//如果是追加，AmountLimit表示还可以选择照片的个数
				}
			}else{
				DialogUtil.showToastShort(WriteMomentActivity.this, TheLApp.getContext().getString(R.string.info_rechoise_photo));
			}
		}else if (resultCode == 10012 && (RELEASE_TYPE_PHOTOS.equals(releaseType) || RELEASE_TYPE_MUSIC.equals(releaseType))) {
			finish();
		}
	}
	
	/**
	 * Hides all avatars, then fills them in list order, stopping at the list size or six. Each
	 * view's tag holds its ContactBean. Example: three mentions show avatars 1 to 3 and leave 4 to
	 * 6 invisible.
	 */
	private void refreshMentionContent() {
		hidePortraits();
		if (mentionList.size() > 0) {
			String url = ImageUtils.buildNetPictureUrl(mentionList.get(0).avatar, TheLConstants.AVATAR_SMALL_SIZE,
					TheLConstants.AVATAR_SMALL_SIZE);
			wink_comment1_portrait.setImageURI(Uri.parse(url));
			wink_comment1_portrait.setTag(mentionList.get(0));
			wink_comment1_portrait.setVisibility(View.VISIBLE);
			if (mentionList.size() > 1) {
				String url2 = ImageUtils.buildNetPictureUrl(mentionList.get(1).avatar,TheLConstants.AVATAR_SMALL_SIZE, TheLConstants.AVATAR_SMALL_SIZE);
				wink_comment2_portrait.setImageURI(Uri.parse(url2));
				wink_comment2_portrait.setTag(mentionList.get(1));
				wink_comment2_portrait.setVisibility(View.VISIBLE);
				if (mentionList.size() > 2) {
					String url3 = ImageUtils.buildNetPictureUrl(mentionList.get(2).avatar,TheLConstants.AVATAR_SMALL_SIZE, TheLConstants.AVATAR_SMALL_SIZE);
					wink_comment3_portrait.setImageURI(Uri.parse(url3));
					wink_comment3_portrait.setTag(mentionList.get(2));
					wink_comment3_portrait.setVisibility(View.VISIBLE);
					if (mentionList.size() > 3) {
						String url4 = ImageUtils.buildNetPictureUrl(mentionList.get(3).avatar,TheLConstants.AVATAR_SMALL_SIZE, TheLConstants.AVATAR_SMALL_SIZE);
						wink_comment4_portrait.setImageURI(Uri.parse(url4));
						wink_comment4_portrait.setTag(mentionList.get(3));
						wink_comment4_portrait.setVisibility(View.VISIBLE);
						if (mentionList.size() > 4) {
							String url5 = ImageUtils.buildNetPictureUrl(mentionList.get(4).avatar,TheLConstants.AVATAR_SMALL_SIZE, TheLConstants.AVATAR_SMALL_SIZE);
							wink_comment5_portrait.setImageURI(Uri.parse(url5));
							wink_comment5_portrait.setTag(mentionList.get(4));
							wink_comment5_portrait.setVisibility(View.VISIBLE);
							if (mentionList.size() > 5) {
								String url6 = ImageUtils.buildNetPictureUrl(mentionList.get(5).avatar,TheLConstants.AVATAR_SMALL_SIZE, TheLConstants.AVATAR_SMALL_SIZE);
								wink_comment6_portrait.setImageURI(Uri.parse(url6));
								wink_comment6_portrait.setTag(mentionList.get(5));
								wink_comment6_portrait.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * INVISIBLE rather than GONE, so the avatar row keeps its layout space.
	 */
	private void hidePortraits(){
		wink_comment1_portrait.setVisibility(View.INVISIBLE);
    	wink_comment2_portrait.setVisibility(View.INVISIBLE);
    	wink_comment3_portrait.setVisibility(View.INVISIBLE);
    	wink_comment4_portrait.setVisibility(View.INVISIBLE);
    	wink_comment5_portrait.setVisibility(View.INVISIBLE);
    	wink_comment6_portrait.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Recycles each bitmap not yet recycled; the isRecycled check makes repeat calls harmless. The
	 * fields are left pointing at the recycled bitmaps, so each must be replaced before it is
	 * drawn again.
	 */
	private void clearBitmaps(){
		if(bitmap1 != null && !bitmap1.isRecycled()){
			bitmap1.recycle();
		}
		if(bitmap2 != null && !bitmap2.isRecycled()){
			bitmap2.recycle();
		}
		if(bitmap3 != null && !bitmap3.isRecycled()){
			bitmap3.recycle();
		}
		if(bitmap4 != null && !bitmap4.isRecycled()){
			bitmap4.recycle();
		}
	}
	
	/**
	 * Fresh selection: recycles old thumbnails, resets picAmount and processes at most four
	 * comma-separated sources in order; extra entries are ignored. Each source goes to
	 * ImageUtils.handleLocalPic with an output name of "picN_" plus getPicName() under
	 * F_TAKE_PHOTO_ROOTPATH. The written file is then decoded for the thumbnail.
	 */
	private void photoSelected(String picUrls){
		if(!TextUtils.isEmpty(picUrls)){
			clearBitmaps();
			String[] picUrlsTemp = picUrls.split(",");
			List<String> picUrlList = new ArrayList<String>();
			for(int i = 0; i< picUrlsTemp.length;i++){
				picUrlList.add(picUrlsTemp[i]);
			}
			picAmount = 0;
			if(picUrlList.size() > 0){
				//处理第一张图片
				String outputName = "pic1_" + ImageUtils.getPicName();
				pic1 = TheLConstants.F_TAKE_PHOTO_ROOTPATH + outputName;
				picAmount++;
				ImageUtils.handleLocalPic(picUrlList.get(0), TheLConstants.F_TAKE_PHOTO_ROOTPATH, outputName, 1000, 1000, 70, false);
				bitmap1 = BitmapFactory.decodeFile(pic1);
				// The add button is replaced by the thumbnail grid. Slot 2 is shown at once as the
				// next append button.
				add.setVisibility(View.GONE);
				add1.setVisibility(View.VISIBLE);
				add2.setVisibility(View.VISIBLE);
				add1.setImageBitmap(bitmap1);
				if(picUrlList.size() > 1){
					//处理第二张图片
					outputName = "pic2_" + ImageUtils.getPicName();
					pic2 = TheLConstants.F_TAKE_PHOTO_ROOTPATH + outputName;
					picAmount++;
					ImageUtils.handleLocalPic(picUrlList.get(1), TheLConstants.F_TAKE_PHOTO_ROOTPATH, outputName, 1000, 1000, 70, false);
					bitmap2 = BitmapFactory.decodeFile(pic2);
					add3.setVisibility(View.VISIBLE);
					add2.setImageBitmap(bitmap2);
					if(picUrlList.size() > 2){
						//处理第三张图片
						outputName = "pic3_" + ImageUtils.getPicName();
						pic3 = TheLConstants.F_TAKE_PHOTO_ROOTPATH + outputName;
						picAmount++;
						ImageUtils.handleLocalPic(picUrlList.get(2), TheLConstants.F_TAKE_PHOTO_ROOTPATH, outputName, 1000, 1000, 70, false);
						bitmap3 = BitmapFactory.decodeFile(pic3);
						add4.setVisibility(View.VISIBLE);
						add3.setImageBitmap(bitmap3);
						if(picUrlList.size() > 3){
							//处理第四张图片
							outputName = "pic4_" + ImageUtils.getPicName();
							pic4 = TheLConstants.F_TAKE_PHOTO_ROOTPATH + outputName;
							picAmount++;
							ImageUtils.handleLocalPic(picUrlList.get(3), TheLConstants.F_TAKE_PHOTO_ROOTPATH, outputName, 1000, 1000, 70, false);
							bitmap4 = BitmapFactory.decodeFile(pic4);
							add4.setImageBitmap(bitmap4);
						}
					}
				}
			}
			setDoneButtonEnabled(true);
		}
	}
	
	/**
	 * Append: selectAmountLimit is the free capacity, so picAmount starts at 4 - limit and the
	 * first new photo goes into slot 5 - limit. Example: limit 2 → picAmount 2, so new photos fill
	 * pic3 and then pic4. Only limits 1 to 3 do anything, and the done button is not touched.
	 */
	private void photoSelected(String picUrls, int selectAmountLimit){
		if(!TextUtils.isEmpty(picUrls)){
			String[] picUrlsTemp = picUrls.split(",");
			List<String> picUrlList = new ArrayList<String>();
			for(int i = 0; i< picUrlsTemp.length;i++){
				picUrlList.add(picUrlsTemp[i]);
			}
			picAmount = 4 - selectAmountLimit;
			switch (selectAmountLimit) {
			// One free slot: only pic4 is filled. No further append slot exists, so no visibility
			// changes.
			case 1:
				//处理第四张图片
			    if(picUrlList.size() > 0){
					String outputName = "pic4_" + ImageUtils.getPicName();
					pic4 = TheLConstants.F_TAKE_PHOTO_ROOTPATH + outputName;
					picAmount++;
					ImageUtils.handleLocalPic(picUrlList.get(0), TheLConstants.F_TAKE_PHOTO_ROOTPATH, outputName, 1000, 1000, 70, false);
					bitmap4 = BitmapFactory.decodeFile(pic4);
					add4.setImageBitmap(bitmap4);
			    }
				break;
			case 2:
				//处理第三张图片
				if(picUrlList.size() > 0){
					String outputName = "pic3_" + ImageUtils.getPicName();
					pic3 = TheLConstants.F_TAKE_PHOTO_ROOTPATH + outputName;
					picAmount++;
					ImageUtils.handleLocalPic(picUrlList.get(0), TheLConstants.F_TAKE_PHOTO_ROOTPATH, outputName, 1000, 1000, 70, false);
					bitmap3 = BitmapFactory.decodeFile(pic3);
					add4.setVisibility(View.VISIBLE);
					add3.setImageBitmap(bitmap3);
					if(picUrlList.size() > 1){
						//处理第四张图片
						outputName = "pic4_" + ImageUtils.getPicName();
						pic4 = TheLConstants.F_TAKE_PHOTO_ROOTPATH + outputName;
						picAmount++;
						ImageUtils.handleLocalPic(picUrlList.get(1), TheLConstants.F_TAKE_PHOTO_ROOTPATH, outputName, 1000, 1000, 70, false);
						bitmap4 = BitmapFactory.decodeFile(pic4);
						add4.setImageBitmap(bitmap4);
					}
				}
				break;
			case 3:
				//处理第二张图片
				if(picUrlList.size() > 0){
					String outputName = "pic2_" + ImageUtils.getPicName();
					pic2 = TheLConstants.F_TAKE_PHOTO_ROOTPATH + outputName;
					picAmount++;
					ImageUtils.handleLocalPic(picUrlList.get(0), TheLConstants.F_TAKE_PHOTO_ROOTPATH, outputName, 1000, 1000, 70, false);
					bitmap2 = BitmapFactory.decodeFile(pic2);
					add3.setVisibility(View.VISIBLE);
					add2.setImageBitmap(bitmap2);
					if(picUrlList.size() > 1){
						//处理第三张图片
						outputName = "pic3_" + ImageUtils.getPicName();
						pic3 = TheLConstants.F_TAKE_PHOTO_ROOTPATH + outputName;
						picAmount++;
						ImageUtils.handleLocalPic(picUrlList.get(1), TheLConstants.F_TAKE_PHOTO_ROOTPATH, outputName, 1000, 1000, 70, false);
						bitmap3 = BitmapFactory.decodeFile(pic3);
						add4.setVisibility(View.VISIBLE);
						add3.setImageBitmap(bitmap3);
						if(picUrlList.size() > 2){
							//处理第四张图片
							outputName = "pic4_" + ImageUtils.getPicName();
							pic4 = TheLConstants.F_TAKE_PHOTO_ROOTPATH + outputName;
							picAmount++;
							ImageUtils.handleLocalPic(picUrlList.get(2), TheLConstants.F_TAKE_PHOTO_ROOTPATH, outputName, 1000, 1000, 70, false);
							bitmap4 = BitmapFactory.decodeFile(pic4);
							add4.setImageBitmap(bitmap4);
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.write_moment_activity);
	}

	@Override
	public void handlerDataCallBack(RequestCoreBean rcb) {
		// Only the hot-topic response is handled. A JSON parse error leaves the label unchanged,
		// and a missing "topicName" shows "".
		DialogUtil.closeLoading();
		if ("/friend/stay/topic/firstHotTopic".equals(rcb.requestType)) {
			try {
				JSONObject obj = new JSONObject(rcb.responseDataStr);
				add_topic_txt.setText(JsonUtils.getString(obj, "topicName", ""));
			} catch (JSONException e) {
			}
		}
	}

	@Override
	public void handlerTimeOutCallBack(RequestCoreBean rcb) {
		super.handlerTimeOutCallBack(rcb);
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
	public void handlerMultiCallBack(Message msg) {
	}

	/**
	 * Leaves at once when trimmed text, song, first photo and video are all empty. Otherwise it
	 * asks before discarding; confirming finishes without saving anything.
	 */
	private void close() {
		if(TextUtils.isEmpty(addText.getText().toString().trim()) && song == null && TextUtils.isEmpty(pic1) && TextUtils.isEmpty(videoPath)){//没有输入
			finish();
		}else{
			DialogUtil.showConfirmDialog(WriteMomentActivity.this, null, getString(R.string.moments_write_moment_discard_tip), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		}
		// Back is consumed and goes through close() so the discard prompt can show. Other keys go
		// on to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Every exit, including releaseMoment and close, comes through this override, so the keyboard
	 * is always hidden first.
	 */
	public void finish(){
		// The bitmaps are recycled in onDestroy, because the image views still hold them and may
		// draw them while the screen closes.
		ViewUtils.hideSoftInput(this,addText);
		super.finish();
	}
	
	private Bitmap getTextViewBitmap(String text){
		// Measuring with UNSPECIFIED lets the text take its natural size. The view is then laid
		// out to that size and its drawing cache is returned as a bitmap of red text on a
		// transparent background.
		TextView tv = new TextView(TheLApp.getContext());
		tv.setText(text);
		tv.setBackgroundColor(Color.TRANSPARENT);
		tv.setTextColor(Color.RED);
		tv.setDrawingCacheEnabled(true);
		tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
		return tv.getDrawingCache();
	}

	@Override
	protected void onDestroy() {
		// Pauses the shared player if it is playing and clears its song, so nothing keeps playing
		// after the composer is gone.
		if(XiamiSDKUtil.getInstance().isPlaying()){
			XiamiSDKUtil.getInstance().pause();
		}
		XiamiSDKUtil.getInstance().removeSong();
		// Recycled here rather than in finish() so the image views can still draw them while the
		// screen closes.
		clearBitmaps();
		super.onDestroy();
		if(textWatcher != null && addText != null){
        	addText.removeTextChangedListener(textWatcher);
        }
	}
}
