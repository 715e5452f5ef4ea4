/*
 * Previews the song passed in the "song" extra: shows its cover, title and artist, and toggles
 * play and pause through the XiamiSDKUtil singleton. The song is handed to the player only on the
 * first play tap, tracked by hasSetSong. A receiver for the "com.thel.music" broadcast resets the
 * button icon when it carries a stop action. onDestroy unregisters that receiver, pauses playback
 * and removes the song from the player. Confirming delete finishes the screen with result code
 * 10002.
 */
package com.belvivo.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.XiamiSDKUtil;
import com.umeng.analytics.MobclickAgent;
import com.selvanix.sdk.entities.OnlineSong;

/**
 * 音乐预览界面
 */
public class MusicPreviewActivity extends BaseActivity {
	/** 删除 */
	private LinearLayout lin_delete;
	/** 播放/停止 */
	private RelativeLayout rel_Play;
	/** 专辑封面 */
	private ImageView album_img;
	/** 播放状态 */
	private ImageView img_play;
	/** 歌曲名 */
	private TextView song_name;
	/** 艺人名 */
	private TextView artist_name;

	private OnlineSong song;
	/**
	 * Becomes true once the song has been given to the player, so later taps only toggle playback.
	 */
	private boolean hasSetSong = false;
	private MusicReceiver musicReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		song = (OnlineSong) getIntent().getSerializableExtra("song");

		// Without a song the screen finishes at once and returns, so no listeners or receiver are
		// set up.
		if (song == null) {
			finish();
			return;
		}

		setListener();
		registerReceiver();

		float bigWidth = TheLApp.getContext().getResources().getDimension(R.dimen.moment_pic_thumbnail_big);
		// The cover URL is built with the big-thumbnail dimension as both width and height.
		album_img.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(song.getImageUrl(720), bigWidth, bigWidth)));

		song_name.setText(song.getSongName());
		artist_name.setText(song.getArtistName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void processBusiness() {

	}

	@Override
	protected void setListener() {
		lin_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.showConfirmDialog(MusicPreviewActivity.this, "", getString(R.string.music_preview_activity_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						setResult(10002);
						finish();
					}

				});
			}
		});

		rel_Play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (song != null) {

					if (!hasSetSong) {
						XiamiSDKUtil.getInstance().setSongSimple(song);
						hasSetSong = true;
					}

					// The icon shows pause while playing and play while paused, matching the
					// action the next tap will take.
					if (!XiamiSDKUtil.getInstance().isPlaying()) {
						XiamiSDKUtil.getInstance().play();
						img_play.setImageResource(R.drawable.btn_feed_pause_big);
					} else {
						XiamiSDKUtil.getInstance().pause();
						img_play.setImageResource(R.drawable.btn_feed_play_big);
					}
				}
			}
		});
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.music_preview_activity);
	}

	@Override
	protected void findViewById() {
		lin_delete = (LinearLayout) findViewById(R.id.lin_delete);
		rel_Play = (RelativeLayout) findViewById(R.id.rel_play);
		album_img = (ImageView) findViewById(R.id.album_img);
		img_play = (ImageView) findViewById(R.id.img_play);
		song_name = (TextView) findViewById(R.id.song_name);
		artist_name = (TextView) findViewById(R.id.artist_name);
	}

	@Override
	public void handlerDataCallBack(RequestCoreBean rcb) {

	}

	@Override
	public void handlerMultiCallBack(Message msg) {

	}

	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.thel.music");
		musicReceiver = new MusicReceiver();
		registerReceiver(musicReceiver, intentFilter);
	}

	private class MusicReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getStringExtra("action");
			// Only a non-empty "stop" action resets the icon to play; other actions leave it
			// unchanged.
			if (!TextUtils.isEmpty(action) && "stop".equals(action) && rel_Play != null) {
				img_play.setImageResource(R.drawable.btn_feed_play_big);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unregister, pause and remove run in order inside one try, so an exception in any step
		// skips the steps after it.
		try {
			unregisterReceiver(musicReceiver);
			if (XiamiSDKUtil.getInstance().isPlaying())
				XiamiSDKUtil.getInstance().pause();
			XiamiSDKUtil.getInstance().removeSong();
		} catch (Exception e) {
		}

	}

}
