/*
 * Hosts the moments screen: two MomentsFragment pages (Follow and Nearby) in a ViewPager with a
 * tab header, a mini music player, a list of failed posts and a shared click handler for every
 * moment row. Row views carry their data in view tags, and onClick turns those taps into menus,
 * winks, photo viewers, video and music playback or screen launches. Actions that need the server
 * keep the target moment in operateMoment until handlerDataCallBack receives the reply for that
 * request path. The reply then updates both fragments and the per-user moments database. onCreate
 * must bind views before it wires listeners and builds the pager, and the three broadcast
 * receivers it registers are unregistered in onDestroy.
 */
package com.belvivo.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.BlockBean;
import com.belvivo.data.MomentsBean;
import com.belvivo.data.WinkCommentBean;
import com.belvivo.db.DataBaseAdapter;
import com.belvivo.db.MomentsDataBaseAdapter;
import com.belvivo.message.MsgUtils;
import com.belvivo.message.SendMsgUtils;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.adapter.FailedMomentsExpandableListViewaAdapter;
import com.belvivo.ui.fragment.MomentsFragment;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.ui.widget.DialogUtils;
import com.belvivo.ui.widget.MomentsUIListView;
import com.belvivo.util.AgeLimitedDiscCache;
import com.belvivo.util.BusinessUtils;
import com.belvivo.util.LocationUtils;
import com.belvivo.util.PhoneUtils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.Utils;
import com.belvivo.util.ViewUtils;
import com.belvivo.util.XiamiSDKUtil;
import com.umeng.analytics.MobclickAgent;
import com.selvanix.sdk.callback.OnlineSongCallback;
import com.selvanix.sdk.entities.OnlineSong;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MomentsFragmentActivity extends BaseFragmentActivity implements OnClickListener {
    /**
     * Only "Follow" or "Nearby" is assigned, by setTabStatus. The go-to-top bar, video taps, music
     * taps and refreshMomentUI read it to pick a fragment or a filterType.
     */
    public static String filter = "Follow";//Follow＝通告，Nearby＝附近
    /**
     * Read only by the moment_content_text branch of onClick; while false, tapping a moment's text
     * opens nothing.
     */
    public static boolean momentContentClickable = true;//控制动态内容点击事件的标志位
    /**
     * Loaded in onCreate from the "is_go_to_top_showed" preference and set true after the first
     * double tap on the go-to-top bar.
     */
    public static boolean isGoToTopTipShowed = true;
    /**
     * onResume applies this once and then resets it to -1. 0 and 1 switch pages; 2 passes the
     * switch in onResume, but setTabStatus only stores it in currentTab.
     */
    public static int gotoTab = -1;//默认不执行跳转逻辑

    private RequestBussiness requestBussiness;
    private LinearLayout lin_write_moment;
    private RelativeLayout moments_msg_remind;
    private TextView moments_msg_count;
    private Dialog emojiDialog;
    private RelativeLayout music_player;
    private ProgressBar progressBar;
    private SimpleDraweeView album_pic;
    private ImageView close;
    private ImageView img_play;
    private TextView artist_name;
    private TextView current_position;
    private TextView total_length;
    private TextView song_name;
    private MessageReceiver receiver;
    private MusicReceiver musicReceiver;
    /**
     * Time of the last ACTION_DOWN on the go-to-top bar. Two downs less than 300 ms apart count as
     * a double tap.
     */
    private static long lastClickTime = 0L;
    private ViewPager moments_viewpager;

    private RelativeLayout rel_follow;
    private RelativeLayout rel_topic;
    private LinearLayout lin_go_to_top;
    private TextView txt_go_to_top;
    private TextView txt_follow_tab;
    private TextView txt_topic_tab;
    private ImageView img_follow_buttomline;
    private ImageView img_topic_buttomline;

    /**
     * mfragment1 is the Follow page and mfragment2 the Nearby page. Most handlers update both so a
     * moment shown in both feeds stays in step.
     */
    private MomentsFragment mfragment1;
    private MomentsFragment mfragment2;
    private RelativeLayout rel_play;


    /**
     * Last song returned by findSongById. play(song) resumes it when the SDK already has a current
     * song.
     */
    private OnlineSong song;

    /**
     * Comment list of the moment passed to refreshMomentData, copied back into the fresh server
     * copy in the commentList_v1 branch of handlerDataCallBack.
     */
    private String commentList;

    /**
     * The only message PlayerHandler handles; each one reschedules itself, which keeps the
     * progress display ticking.
     */
    public static final int MSG_UPDATE_TIME = 1;

    /**
     * Row position of the topic last tapped; result code 1014 uses it to refresh that row's topic
     * count. -1 means no topic has been tapped.
     */
    private int needRefreshTopicMomentPostion = -1;

    /**
     * Bound to the main looper so results from SDK callbacks can be posted back to the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Backs MyViewPagerAdapter: index 0 is the Follow fragment and 1 the Nearby fragment, in the
     * order addFragments adds them.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
    /**
     * Index of the selected tab, kept in step with the pager by setTabStatus.
     */
    private int currentTab = 0;

    /**
     * 定位监听
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(Location arg0) {
        }

        @Override
        public void onProviderDisabled(String arg0) {
        }

        @Override
        public void onProviderEnabled(String arg0) {
        }

        @Override
        public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
        }

        @Override
        public void onLocationChanged(AMapLocation locaiton) {
            // An error code of 0 counts as a fix, and only then are the real coordinates saved.
            if (null != locaiton && locaiton.getAMapException().getErrorCode() == 0) {
                LocationUtils.saveLocation(locaiton.getLatitude(), locaiton.getLongitude());
            } else {
                //定位失败，延迟保存空位置并提示
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LocationUtils.saveLocation(0.0, 0.0);
                        DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_location_error));
                    }
                }, 2000);
            }
        }
    };

    /**
     * Row position of the last music button tapped, set in the rel_play branch of onClick.
     */
    public int playingMusicPostion = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Location is requested before the layout is inflated; results arrive in locationListener.
        setUpLocation();//开启定位
        requestBussiness = new RequestBussiness();

        dialogUtils = new DialogUtils();

        // The ad reply is handled in handlerDataCallBack, which caches the raw response under the
        // request path.
        requestBussiness.getAd(new DefaultNetworkHelper(this));
        isGoToTopTipShowed = ShareFileUtils.getBoolean("is_go_to_top_showed", false);

        // The order matters: the views must exist before findViewById binds them, setListener uses
        // the bound views, and addFragments needs moments_viewpager.
        setContentView(R.layout.moments_fragmentactivity);
        findViewById();
        setListener();
        addFragments();

        Utils.checkUpdata();//升级判断

        // The three receivers registered here are removed in onDestroy.
        registerReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
        // Only shows or updates the badge; clearing it is done by clearMsgRemind on a broadcast.
        updateMsgRemind();
        // Refreshes the mini player while music plays; otherwise it only resets the play icon. The
        // null check covers an icon that is not bound.
        if (XiamiSDKUtil.getInstance().isPlaying()) {
            initMusicPlayer(false);
        } else {
            if (img_play != null) {
                img_play.setImageResource(R.drawable.btn_feed_play);
            }
        }

        // Sets the play icon of the playing moment's row in both feeds to match whether the SDK is
        // playing.
        if (XiamiSDKUtil.getInstance().getSong() != null && XiamiSDKUtil.getInstance().isPlaying()) {
            mfragment1.setMusicStatus(XiamiSDKUtil.getInstance().songMomentId, true);
            mfragment2.setMusicStatus(XiamiSDKUtil.getInstance().songMomentId, true);
        } else {
            mfragment1.setMusicStatus(XiamiSDKUtil.getInstance().songMomentId, false);
            mfragment2.setMusicStatus(XiamiSDKUtil.getInstance().songMomentId, false);
        }

        //检查是否要跳转到某个tab
        try {
            // The switch on gotoTab runs each time the screen resumes, and the reset to -1 stops
            // the same switch from repeating.
            switch (gotoTab) {
                case 0:
                case 1:
                case 2:
                    setTabStatus(gotoTab);
                    gotoTab = -1;

                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the page-start and resume calls in onResume for the analytics session.
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    /**
     * 显示音乐播放器
     */
    public void initMusicPlayer(boolean statu) {
        // Returns early when there is no song or the song name is empty. Otherwise it shows the
        // player, fills in the song name, artist and cover, and starts the progress loop with one
        // MSG_UPDATE_TIME.
        if (XiamiSDKUtil.getInstance().getSong() == null || TextUtils.isEmpty(XiamiSDKUtil.getInstance().getSong().getSongName())) {
            return;
        }
        if (music_player.getVisibility() != View.VISIBLE) {
            music_player.setVisibility(View.VISIBLE);
        }
        song_name.setText(XiamiSDKUtil.getInstance().getSong().getSongName());
        artist_name.setText(XiamiSDKUtil.getInstance().getSong().getArtistName());
        album_pic.setImageURI(Uri.parse(XiamiSDKUtil.getInstance().getSong().getLogo()));
        // Passing true shows the pause icon even when the SDK does not report playing yet, as
        // right after findSongById succeeds.
        if (!XiamiSDKUtil.getInstance().isPlaying() && !statu) {
            img_play.setImageResource(R.drawable.btn_feed_play);
        } else {
            img_play.setImageResource(R.drawable.btn_feed_pause);
        }
        musicHandler.sendEmptyMessage(MSG_UPDATE_TIME);
    }

    /**
     * Returns -1 before the views are bound; otherwise it returns the View visibility constant,
     * which callers compare with View.VISIBLE.
     */
    public int getMusicPlayerVisibility() {
        if (music_player == null)
            return -1;
        else
            return music_player.getVisibility();
    }

    private void updateMsgRemind() {
        // The unread count comes from preferences. For example, 5 shows "5" and 150 shows "99+";
        // 99 itself also shows "99+" because the test is >= 99.
        int unreadMomentsMsg = ShareFileUtils.getInt("unreadMomentsMsgNum", 0);
        if (unreadMomentsMsg > 0) {
            if (unreadMomentsMsg >= 99) {
                moments_msg_count.setText("99+");
            } else {
                moments_msg_count.setText(unreadMomentsMsg + "");
            }
            moments_msg_count.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Blanks and hides the badge; the null guard covers a broadcast arriving before the views are
     * bound.
     */
    private void clearMsgRemind() {
        if (moments_msg_count != null) {
            moments_msg_count.setText("");
            moments_msg_count.setVisibility(View.GONE);
        }
    }

    /**
     * Binds every view this activity uses; it must run after setContentView and before
     * setListener.
     */
    private void findViewById() {
        lin_go_to_top = (LinearLayout) findViewById(R.id.go_to_top);
        txt_go_to_top = (TextView) findViewById(R.id.go_to_top_txt);
        rel_follow = (RelativeLayout) this.findViewById(R.id.rel_follow);
        rel_topic = (RelativeLayout) this.findViewById(R.id.rel_topic);
        txt_follow_tab = (TextView) this.findViewById(R.id.txt_follow_tab);
        txt_topic_tab = (TextView) this.findViewById(R.id.txt_topic_tab);
        img_follow_buttomline = (ImageView) this.findViewById(R.id.img_follow_buttomline);
        img_topic_buttomline = (ImageView) this.findViewById(R.id.img_topic_buttomline);
        moments_viewpager = (ViewPager) this.findViewById(R.id.moments_viewpager);
        moments_msg_remind = (RelativeLayout) findViewById(R.id.moments_msg_remind);
        lin_write_moment = (LinearLayout) findViewById(R.id.lin_write_moment);
        moments_msg_count = (TextView) findViewById(R.id.moments_msg_count);
        music_player = (RelativeLayout) findViewById(R.id.music_player);

        listView_failed_moments = (ExpandableListView) this.findViewById(R.id.listView_failed_moments);
        // The adapter for failed posts is built here with true. ReleaseMomentReceiver later
        // reloads it through initData(false).
        failedMomentsExpandableListViewaAdapter = new FailedMomentsExpandableListViewaAdapter(MomentsFragmentActivity.this, true);
        listView_failed_moments.setAdapter(failedMomentsExpandableListViewaAdapter);

        progressBar = (ProgressBar) findViewById(R.id.playerProgress);
        song_name = (TextView) findViewById(R.id.song_name);
        artist_name = (TextView) findViewById(R.id.artist_name);
        current_position = (TextView) findViewById(R.id.current_position);
        total_length = (TextView) findViewById(R.id.total_length);
        close = (ImageView) findViewById(R.id.close);
        img_play = (ImageView) findViewById(R.id.img_play);
        album_pic = (SimpleDraweeView) findViewById(R.id.album_pic);
        rel_play = (RelativeLayout) findViewById(R.id.rel_play);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode, not requestCode; every screen started for a result here uses
        // request code 1007.
        if (resultCode == 1010) {
            // 1010 with a network connection selects the Follow tab and reloads it; without one it
            // only shows a toast.
            if (PhoneUtils.getNetWorkType() != PhoneUtils.TYPE_NO) {//成功连接网络
                currentTab = 0;
                setTabStatus(currentTab);
                mfragment1.refreshData();
            } else {
                Toast.makeText(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_no_network), Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == 1008) {//删除动态
            // 1008 is the deletion result: the moment carried in "moment_bean" is removed from the
            // database and both feeds.
            MomentsBean momentTemp = null;
            if (data != null && data.getSerializableExtra("moment_bean") != null) {
                momentTemp = (MomentsBean) data.getSerializableExtra("moment_bean");
            }

            if (momentTemp != null) {
                deleteMomentUI(momentTemp);
            }
        } else if (resultCode == 1009) {//更新动态
            // 1009 carries an updated moment, and refreshMomentData fetches a fresh copy from the
            // server.
            MomentsBean momentTemp = null;
            if (data != null && data.getSerializableExtra("moment_bean") != null) {
                momentTemp = (MomentsBean) data.getSerializableExtra("moment_bean");
            }

            if (momentTemp != null) {
                refreshMomentData(momentTemp);
            }
        } else if (resultCode == 1014) {
            //直接刷新该条moment的topicMomentsNum
            if (needRefreshTopicMomentPostion != -1 && mfragment1 != null)
                mfragment1.resetTopicMomentsNum(needRefreshTopicMomentPostion);
        } else if (resultCode == 10007) {
            //屏蔽动态
            if (data != null && data.getStringExtra("moment_id") != null) {
                // 10007 (hide) and 10011 (report) both remove only this one moment from the feeds
                // and the database.
                String momentId = data.getStringExtra("moment_id");
                blockThisMomentUI(momentId);
            }
        } else if (resultCode == 10011) {
            //举报动态
            if (data != null && data.getStringExtra("moment_id") != null) {
                String momentId = data.getStringExtra("moment_id");
                blockThisMomentUI(momentId);
            }
        } else if (resultCode == 10008) {
            //屏蔽用户动态
            if (data != null && data.getStringExtra("userId") != null) {
                // 10008 removes every moment by that user from both feeds and the database.
                String userId = data.getStringExtra("userId");
                blockHerMomentsUI(userId);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never leaves directly. It shows an exit confirmation and returns true to consume
        // the key; other keys go to the superclass.
        boolean isKeyDown;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                DialogUtil.showConfirmDialog(this, "", getString(R.string.info_exit),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(android.content.DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                                // On confirm it finishes and starts WelcomeActivity with CLEAR_TOP
                                // and a "startApp" extra of "FinishActivity".
                                Intent intent = new Intent(MomentsFragmentActivity.this, WelcomeActivity.class);
                                intent.putExtra("startApp", "FinishActivity");
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);

                            }
                        });

                isKeyDown = true;
                break;
            default:
                isKeyDown = super.onKeyDown(keyCode, event);
                break;
        }
        return isKeyDown;
    }

    /**
     * Wires the fixed views bound in findViewById. Row views are handled by onClick, which the row
     * views have to be given as their listener.
     */
    private void setListener() {
        lin_write_moment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtil.displayReleaseMomentDialog(MomentsFragmentActivity.this);
            }
        });
        moments_msg_remind.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Blocks repeat taps for 2000 ms so one tap cannot open the messages screen twice.
                ViewUtils.preventViewMultipleClick(v, 2000);
                MobclickAgent.onEvent(TheLApp.getContext(), "moment_message_click");
                Intent intent = new Intent(MomentsFragmentActivity.this, MomentsMsgsActivity.class);
                startActivity(intent);
            }
        });

        lin_go_to_top.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Example: a down at t=1000 with lastClickTime 0 only records the time, and a down
                // at t=1200 (200 ms later) scrolls the visible feed to the top and hides the tip
                // for good.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (System.currentTimeMillis() - lastClickTime < 300) {
                        ViewUtils.preventViewMultipleTouch(lin_go_to_top, 2000);
                        txt_go_to_top.setVisibility(View.GONE);
                        isGoToTopTipShowed = true;
                        ShareFileUtils.setBoolean("is_go_to_top_showed", true);
                        if ("Follow".equals(filter))
                            mfragment1.momentsUIListView.goToTop();
                        else if ("Nearby".equals(filter))
                            mfragment2.momentsUIListView.goToTop();
                    }
                    // Updated on every down, so a third quick tap at t=1400 counts as another
                    // double tap.
                    lastClickTime = System.currentTimeMillis();
                }
                // Returns true for every event so the bar keeps receiving the touch stream.
                return true;
            }
        });

        moments_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swiping calls setTabStatus so the header follows the page. Its setCurrentItem
                // then targets the page that is already shown.
                currentTab = position;
                setTabStatus(currentTab);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        rel_follow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                currentTab = 0;
                setTabStatus(currentTab);
            }
        });

        rel_topic.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                currentTab = 1;
                setTabStatus(currentTab);
            }
        });
        // The empty listener makes the player clickable, so taps on it do not reach the views
        // underneath.
        music_player.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Play and pause on the mini player; it updates the row icons in both feeds as well.
        rel_play.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // With no current song in the SDK, the song is fetched again by its stored id. The
                // icon switches to pause at once and falls back to play on failure.
                if (XiamiSDKUtil.getInstance().getCurrentSong() == null) {//如果服务断开后重新播放，会走此流程
                    if (TextUtils.isEmpty(XiamiSDKUtil.getInstance().getSong().getSongName()))
                        return;
                    ((ImageView) v.findViewById(R.id.img_play)).setImageResource(R.drawable.btn_feed_pause);
                    // The callback posts its UI changes through mHandler. A failCode of 0 is
                    // success; any other value restores the play icon.
                    XiamiSDKUtil.getInstance().mXiamiSDK.findSongById(XiamiSDKUtil.getInstance().getSong().getSongId(), new OnlineSongCallback() {
                        @Override
                        public void onResponse(int failCode, final OnlineSong song) {
                            switch (failCode) {
                                case 0:
                                    // The fetched song is kept here and in the SDK so that later
                                    // toggles can call play(song).
                                    MomentsFragmentActivity.this.song = song;
                                    XiamiSDKUtil.getInstance().setSong(MomentsFragmentActivity.this.song);
                                    musicHandler.sendEmptyMessage(MSG_UPDATE_TIME);
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            initMusicPlayer(true);
                                        }
                                    });
                                    break;
                                default:
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((ImageView) v.findViewById(R.id.img_play)).setImageResource(R.drawable.btn_feed_play);
                                        }
                                    });
                                    break;
                            }
                        }
                    });
                } else {
                    // Otherwise it toggles: play(song) when paused, pause() when playing, and sets
                    // the icon to the new state.
                    boolean isPlaying = false;
                    if (!XiamiSDKUtil.getInstance().isPlaying()) {
                        XiamiSDKUtil.getInstance().play(song);
                        ((ImageView) v.findViewById(R.id.img_play)).setImageResource(R.drawable.btn_feed_pause);
                        isPlaying = true;
                    } else {
                        XiamiSDKUtil.getInstance().pause();
                        isPlaying = false;
                        ((ImageView) v.findViewById(R.id.img_play)).setImageResource(R.drawable.btn_feed_play);
                    }
                    // Both feeds get the new state for the row whose moment owns the song.
                    mfragment2.setMusicStatus(XiamiSDKUtil.getInstance().songMomentId, isPlaying);
                    mfragment1.setMusicStatus(XiamiSDKUtil.getInstance().songMomentId, isPlaying);

                }

            }
        });
        // Pauses if playing, resets both feeds' row icons and hides the player; the song stays set
        // in the SDK.
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XiamiSDKUtil.getInstance().isPlaying()) {
                    XiamiSDKUtil.getInstance().pause();
                }
                mfragment2.setMusicStatus(XiamiSDKUtil.getInstance().songMomentId, false);
                mfragment1.setMusicStatus(XiamiSDKUtil.getInstance().songMomentId, false);
                music_player.setVisibility(View.GONE);
            }
        });

        listView_failed_moments.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true swallows group clicks, so the group opens and closes only through
                // the toggle view in onClick.
                return true;
            }
        });
    }


    /**
     * Fills the Follow or Nearby slot only when it is empty. It returns false for an unknown
     * filter or an occupied slot; for example, a second "Follow" call is ignored.
     */
    public boolean addFragment(Fragment fragment, String filter) {
        if ("Follow".equals(filter)) {
            if (mfragment1 == null) {
                mfragment1 = (MomentsFragment) fragment;
                initFragment(mfragment1);
                return true;
            }
        } else if ("Nearby".equals(filter)) {
            if (mfragment2 == null) {
                mfragment2 = (MomentsFragment) fragment;
                initFragment(mfragment2);
                return true;
            }
        }
        return false;
    }

    private void initFragment(Fragment fragment) {
        // Appends to fragmentList, so the page index depends on the order fragments are added.
        fragmentList.add(fragment);
    }


    /**
     * 添加Fragments
     *
     */
    private void addFragments() {
        // Creates only the fragments still missing, then attaches the adapter. Both pages are
        // added before the adapter reads fragmentList.
        if (mfragment1 == null) {
            mfragment1 = initFragment("Follow");
        }
        if (mfragment2 == null) {
            mfragment2 = initFragment("Nearby");
        }
        moments_viewpager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
        // A limit of 2 keeps both pages alive while the other one is on screen, so their lists are
        // not rebuilt on every swipe.
        moments_viewpager.setOffscreenPageLimit(2);
    }


    private MomentsFragment initFragment(String filterTemp) {
        Bundle bundle = new Bundle();
        // The filter goes to the fragment through its arguments bundle, and its list UI is built
        // with the fragment itself.
        MomentsFragment fragment = new MomentsFragment();
        bundle.putString("filter", filterTemp);
        fragment.setArguments(bundle);
        fragment.setMomentsUIStyle(new MomentsUIListView(fragment));
        // Adds the fragment to fragmentList as well as returning it, so callers must not add it
        // again.
        fragmentList.add(fragment);
        return fragment;
    }


    // 状态切换
    public void setTabStatus(int index) {
        // Index 0 selects Follow and 1 selects Nearby: bottom line, text colours, pager page and
        // the static filter. Any other index only changes currentTab.
        currentTab = index;
        switch (index) {
            case 0://follow(moments)
                img_follow_buttomline.setVisibility(View.VISIBLE);
                img_topic_buttomline.setVisibility(View.INVISIBLE);
                // The selected tab's text gets 0xFFFFFFFF and the other tab's text gets
                // 0xFFC2EDEE; case 1 swaps them.
                txt_follow_tab.setTextColor(0xFFFFFFFF);
                txt_topic_tab.setTextColor(0xFFC2EDEE);
                moments_viewpager.setCurrentItem(0);
                filter = "Follow";
                break;
            case 1://Nearby(topic)
                img_follow_buttomline.setVisibility(View.INVISIBLE);
                img_topic_buttomline.setVisibility(View.VISIBLE);
                txt_follow_tab.setTextColor(0xFFC2EDEE);
                txt_topic_tab.setTextColor(0xFFFFFFFF);
                moments_viewpager.setCurrentItem(1);
                filter = "Nearby";
                break;
            default:
                break;
        }
    }

    // 设置定位服务
    private void setUpLocation() {
        // Passes locationListener to LocationUtils; fixes and failures come back through that
        // listener.
        LocationUtils.setUpLocation(locationListener);
    }

    private ReleaseMomentReceiver releaseMomentReceiver;

    /**
     * 注册广播接收器
     */
    private void registerReceiver() {
        // Three receivers: unread-count changes, music stop events, and the steps of posting a
        // moment.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.thel.moments.check.action.broadcast");
        intentFilter.addAction("com.thel.clear.moment.msg.count.top");
        receiver = new MessageReceiver();
        registerReceiver(receiver, intentFilter);

        IntentFilter intentFilter1 = new IntentFilter();
        // MusicReceiver only reacts to an "action" extra equal to "stop".
        intentFilter1.addAction("com.thel.music");
        musicReceiver = new MusicReceiver();
        registerReceiver(musicReceiver, intentFilter1);

        IntentFilter intentFilter2 = new IntentFilter();
        // Submit, success, failure and removal of a failed post all arrive at
        // ReleaseMomentReceiver.
        intentFilter2.addAction("com.thel.release.moment.submit");
        intentFilter2.addAction("com.thel.release.moment.succeed");
        intentFilter2.addAction("com.thel.release.moment.fail");
        intentFilter2.addAction("com.thel.release.moment.delete_failed");
        releaseMomentReceiver = new ReleaseMomentReceiver();
        registerReceiver(releaseMomentReceiver, intentFilter2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending MSG_UPDATE_TIME, which ends the self-repeating progress loop.
        musicHandler.removeCallbacksAndMessages(null);
        // Exceptions are caught and ignored, so a failure in one step skips the steps after it.
        try {
            unregisterReceiver(receiver);
            unregisterReceiver(musicReceiver);
            unregisterReceiver(releaseMomentReceiver);
            if (XiamiSDKUtil.getInstance().isPlaying()) {
                XiamiSDKUtil.getInstance().pause();
            }
            // Pauses and drops the song so nothing keeps playing once this screen is gone.
            XiamiSDKUtil.getInstance().removeSong();
        } catch (Exception e) {
            //did nothing
        }
    }

    /**
     * 广播接收服务,用来接收新消息
     */
    private class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            // Returns on a null intent; the check-broadcast action refreshes the badge and the
            // clear action hides it.
            if (intent == null) {
                return;
            }
            if ("com.thel.moments.check.action.broadcast".equals(intent.getAction())) {
                updateMsgRemind();
            } else if ("com.thel.clear.moment.msg.count.top".equals(intent.getAction())) {
                clearMsgRemind();
            }
        }
    }

    /**
     * 广播接收服务,用来接收新音乐响应
     */
    private class MusicReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            // The stop action resets the mini-player icon and the playing moment's row in both
            // feeds to the paused look.
            String action = intent.getStringExtra("action");
            if (!TextUtils.isEmpty(action) && "stop".equals(action)) {
                if (img_play != null) {
                    img_play.setImageResource(R.drawable.btn_feed_play);
                }
                mfragment2.setMusicStatus(XiamiSDKUtil.getInstance().songMomentId, false);
                mfragment1.setMusicStatus(XiamiSDKUtil.getInstance().songMomentId, false);
            }
        }
    }

    /**
     * Pages come straight from fragmentList, so the page count is always the number of fragments
     * added.
     */
    public class MyViewPagerAdapter extends FragmentStatePagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            return fragmentList.get(index);
        }


        @Override
        public int getCount() {
            return fragmentList.size();
        }

    }

    /**
     * Shows the go-to-top hint; the null check covers calls made before the views are bound.
     */
    public void showTip() {
        //显示回到顶部引导
        if (txt_go_to_top != null)
            txt_go_to_top.setVisibility(View.VISIBLE);
    }

    /**
     * Formats milliseconds as minutes and seconds. For example, 185000 becomes "03:05", and the
     * hours of longer times are dropped.
     */
    private SimpleDateFormat format = new SimpleDateFormat("mm:ss");
    private Date curTime = new Date();
    private Date totalTime = new Date();
    /**
     * Delay in milliseconds between progress updates.
     */
    private int DELAY_TIME = 200;

    /**
     * Created as a field, so it is bound to the thread that builds the activity.
     */
    private class PlayerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_TIME:
                    // The progress bar's maximum is the song length and its progress the current
                    // playback position.
                    progressBar.setMax(XiamiSDKUtil.getInstance().getDuration());
                    progressBar.setProgress(XiamiSDKUtil.getInstance().getCurrentPosition());
                    // The buffer value is treated as a percentage of the song length. For example,
                    // a 200000 ms song buffered to 50 gives a secondary progress of 100000.
                    progressBar.setSecondaryProgress(XiamiSDKUtil.getInstance().getBufferPosition() * XiamiSDKUtil.getInstance().getDuration() / 100);
                    curTime.setTime(XiamiSDKUtil.getInstance().getCurrentPosition());
                    // The label is left unchanged whenever the formatted time equals "59:59"; the
                    // total-length label follows the same rule.
                    if (!format.format(curTime).equals("59:59"))
                        current_position.setText(format.format(curTime));
                    totalTime.setTime(XiamiSDKUtil.getInstance().getDuration());
                    if (!format.format(totalTime).equals("59:59"))
                        total_length.setText(format.format(totalTime));
                    // Schedules the next tick, so the loop runs until onDestroy clears the queue.
                    sendEmptyMessageDelayed(MSG_UPDATE_TIME, DELAY_TIME);
                    break;
            }
        }
    }

    private PlayerHandler musicHandler = new PlayerHandler();

    ///////////////////////////////////////快速操作///////////////////////////////////
    private ExpandableListView listView_failed_moments;
    /**
     * Also replaced in ReleaseMomentReceiver if it is ever null there.
     */
    private FailedMomentsExpandableListViewaAdapter failedMomentsExpandableListViewaAdapter;
    /**
     * 选择对话框
     */
    private DialogUtils dialogUtils;
    /**
     * 当前操作的动态实体
     */
    private MomentsBean operateMoment;
    /**
     * Tab that was active when a row's music button was tapped; it picks which fragment's
     * setMusicStatus the music code calls.
     */
    private String songFilter;

    @Override
    public void onClick(View v) {
        // Shared handler for views inside moment rows. Moments, user ids, URLs and positions come
        // from each view's tags, and branches without a tag check expect those tags to be set.
        switch (v.getId()) {
            case R.id.moment_opts_more:
                ViewUtils.preventViewMultipleClick(v, 1000);
                // Kept in operateMoment, which the dialog callbacks and the later server reply
                // read.
                operateMoment = (MomentsBean) v.getTag(R.id.moment_tag);
                // A momentsId of "send" marks a post that is still uploading, and no menu opens
                // for it.
                if ("send".equals(operateMoment.momentsId)) {//正在发送,直接return
                    break;
                }
                if (operateMoment == null || TextUtils.isEmpty(operateMoment.momentsId)) {
                    break;
                }
                //自己的可以进行删除
                if (operateMoment.myself == MomentsBean.IS_MINE) {
                    // The author's own moment offers only delete, which then asks for confirmation
                    // in deleteMomentData.
                    dialogUtils.showSelectionDialog(this, new String[]{getString(R.string.info_delete)}, // items
                            new OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    switch (position) {
                                        case 0:
                                            deleteMomentData();
                                            break;
                                    }
                                    dialogUtils.closeDialog();
                                }
                            }, true, null);
                } else {
                    // Other users' moments offer hide moment, block user, and report, in dialog
                    // positions 0, 1 and 2.
                    dialogUtils.showSelectionDialogWide(this, 0.75f, new String[]{getString(R.string.my_block_user_moments_activity_block_moment),
                                    getString(R.string.my_block_user_moments_activity_block), getString(R.string.info_report)}, // items
                            new OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    switch (position) {
                                        case 0:// 屏蔽该动态
                                            blockThisMoment();
                                            break;
                                        case 1:// 屏蔽该用户的所有动态
                                            blockHerMoments();
                                            break;
                                        case 2:// 举报
                                            reportMoment();
                                            break;
                                    }
                                    dialogUtils.closeDialog();
                                }
                            }, true, null);
                }
                break;
            case R.id.moment_opts_emoji:
                ViewUtils.preventViewMultipleClick(v, 1000);
                // Same guards as the menu branch: no action on a moment that is still uploading or
                // has no id.
                operateMoment = (MomentsBean) v.getTag(R.id.moment_tag);
                if ("send".equals(operateMoment.momentsId)) {//正在发送,直接return
                    break;
                }
                if (operateMoment == null || TextUtils.isEmpty(operateMoment.momentsId)) {
                    break;
                }
                // If already winked, the wink is removed locally at once and an unwink request
                // follows; otherwise the emoji picker opens.
                if (operateMoment.winkFlag != MomentsBean.HAS_NOT_WINKED) { // 取消喜欢
                    DialogUtil.showLoadingNoBack(this);
                    // The user id comes from preferences, with "-1" as the default, and is matched
                    // against each wink's userId.
                    int myId = Integer.parseInt(ShareFileUtils.getString("id", "-1"));
                    for (WinkCommentBean wink : operateMoment.winkComments) {
                        if (wink.userId == myId) {
                            operateMoment.winkComments.remove(wink);
                            // Example: winkNum 6 becomes 5, so winksMoreThanSix turns false.
                            operateMoment.winkNum--;
                            if (operateMoment.winkNum >= 6) {
                                operateMoment.winksMoreThanSix = true;
                            } else {
                                operateMoment.winksMoreThanSix = false;
                            }
                            operateMoment.winkFlag = MomentsBean.HAS_NOT_WINKED;
                            // Breaking right after the removal means the for-each loop never goes
                            // on over the changed list.
                            break;
                        }
                    }
                    // The reply arrives in handlerDataCallBack under the unwink path, where the
                    // loading dialog closes and the moment is saved.
                    requestBussiness.unwinkMoment(new DefaultNetworkHelper(this), operateMoment.momentsId);
                } else { // 喜欢
                    showEmojiDialog();
                }
                break;
            case R.id.moment_content_text:
                ViewUtils.preventViewMultipleClick(v, 1000);
                // When allowed, the comment screen opens with the whole moment. Its result comes
                // back to onActivityResult as 1008, 1009 or other codes.
                if (momentContentClickable) {
                    MomentsBean bean = (MomentsBean) v.getTag(R.id.moment_tag);
                    if ("send".equals(bean.momentsId)) {//正在发送,直接return
                        return;
                    }
                    Intent intent = new Intent(this, MomentCommentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("moment_bean", bean);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1007);
                }
                break;
            // pic holds a single URL in its tag, while pic1 to pic4 hold a comma-separated list
            // and open at index 0 to 3.
            case R.id.pic:
            case R.id.pic1:
            case R.id.pic2:
            case R.id.pic3:
            case R.id.pic4:
                ViewUtils.preventViewMultipleClick(v, 1000);
                String[] photoUrls;
                String photoUrl;
                switch (v.getId()) {
                    case R.id.pic:
                        photoUrl = (String) v.getTag();
                        Intent intent = new Intent(this, UserInfoPhotoActivity.class);
                        ArrayList<String> photos = new ArrayList<String>();
                        photos.add(photoUrl);
                        intent.putStringArrayListExtra("photos", photos);
                        intent.putExtra("position", 0);
                        startActivity(intent);
                        break;
                    case R.id.pic1:
                        // Example: a tag of "a,b,c" tapped on pic2 opens the viewer with three
                        // photos at position 1, showing "b".
                        photoUrls = ((String) v.getTag()).split(",");
                        Intent intent1 = new Intent(this, UserInfoPhotoActivity.class);
                        ArrayList<String> photos1 = new ArrayList<String>();
                        for (int i = 0; i < photoUrls.length; i++) {
                            photos1.add(photoUrls[i]);
                        }
                        intent1.putStringArrayListExtra("photos", photos1);
                        intent1.putExtra("position", 0);
                        startActivity(intent1);
                        break;
                    case R.id.pic2:
                        photoUrls = ((String) v.getTag()).split(",");
                        Intent intent2 = new Intent(this, UserInfoPhotoActivity.class);
                        ArrayList<String> photos2 = new ArrayList<String>();
                        for (int i = 0; i < photoUrls.length; i++) {
                            photos2.add(photoUrls[i]);
                        }
                        intent2.putStringArrayListExtra("photos", photos2);
                        intent2.putExtra("position", 1);
                        startActivity(intent2);
                        break;
                    case R.id.pic3:
                        photoUrls = ((String) v.getTag()).split(",");
                        Intent intent3 = new Intent(this, UserInfoPhotoActivity.class);
                        ArrayList<String> photos3 = new ArrayList<String>();
                        for (int i = 0; i < photoUrls.length; i++) {
                            photos3.add(photoUrls[i]);
                        }
                        intent3.putStringArrayListExtra("photos", photos3);
                        intent3.putExtra("position", 2);
                        startActivity(intent3);
                        break;
                    case R.id.pic4:
                        photoUrls = ((String) v.getTag()).split(",");
                        Intent intent4 = new Intent(this, UserInfoPhotoActivity.class);
                        ArrayList<String> photos4 = new ArrayList<String>();
                        for (int i = 0; i < photoUrls.length; i++) {
                            photos4.add(photoUrls[i]);
                        }
                        intent4.putStringArrayListExtra("photos", photos4);
                        intent4.putExtra("position", 3);
                        startActivity(intent4);
                        break;
                }
                break;
            case R.id.img_thumb:
                ViewUtils.preventViewMultipleClick(v, 1000);
                // Opens the author's profile only when the user id tag is set.
                if (v.getTag(R.id.userid_tag) != null) {
                    jumpToUserInfo((int) v.getTag(R.id.userid_tag));
                }
                break;
            case R.id.topic_name:
                ViewUtils.preventViewMultipleClick(v, 1000);
                //记住当前topic moment的position,返回时用到
                needRefreshTopicMomentPostion = (int) v.getTag(R.id.position);

                Intent intent = new Intent(TheLApp.getContext().getApplicationContext(), TagDetailActivity.class);
                intent.putExtra("topic_name", (String) v.getTag());
                // need_refresh asks the topic screen to send a result that the 1014 branch
                // handles.
                intent.putExtra("need_refresh", true);//跳转到专题详情后需要刷新处理数据
                startActivityForResult(intent, 1007);
                break;
            case R.id.toggle:
                // 切换展开、折叠
                if (listView_failed_moments.isGroupExpanded(0)) {
                    ((ImageView) v).setImageResource(R.drawable.btn_postfailed_unfold);
                    listView_failed_moments.collapseGroup(0);
                } else {
                    ((ImageView) v).setImageResource(R.drawable.btn_postfailed_fold);
                    listView_failed_moments.expandGroup(0);
                }
                break;
            case R.id.rel_video:
                // The first tap on a row's video plays it inline; a tap while it plays stops it
                // and opens the video in a dialog.
                int position = (int) v.getTag(R.id.position);
                // The static filter picks the fragment, so only the visible feed's row is checked
                // and played.
                if ("Follow".equals(filter)) {

                    if (!mfragment1.checkIsPlaying(position)) {// 播放视频
                        mfragment1.startPlayback(position);
                    } else {// 打开视频浮窗
                        mfragment1.stopPlayback();
                        dialogUtils.showPlayVideoDialog(this, String.valueOf(v.getTag(R.id.video_url)),
                                String.valueOf(v.getTag(R.id.video_thumnail)), String.valueOf(v.getTag(R.id.moment_id_tag)));
                    }

                } else {
                    if (!mfragment2.checkIsPlaying(position)) {// 播放视频
                        mfragment2.startPlayback(position);
                    } else {// 打开视频浮窗
                        mfragment2.stopPlayback();
                        dialogUtils.showPlayVideoDialog(this, String.valueOf(v.getTag(R.id.video_url)),
                                String.valueOf(v.getTag(R.id.video_thumnail)), String.valueOf(v.getTag(R.id.moment_id_tag)));
                    }
                }

                break;
            case R.id.moment_content_music:
                ViewUtils.preventViewMultipleClick(v, 1000);
                // Opens the song's web page in WebViewActivity, using the URL from the row's tag.
                Intent intent1 = new Intent(this, WebViewActivity.class);
                intent1.putExtra("url", (String) v.getTag(R.id.song_to_url_tag));
                intent1.putExtra("title", getString(R.string.music_preview_activity_title));
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
                break;
            case R.id.rel_play:
                // Music button on a feed row: it loads a new song or toggles the current one.
                String curMomentId = (String) v.getTag(R.id.moment_id_tag);
                //播放音乐
                playingMusicPostion = (int) v.getTag(R.id.position);
                // A new song is loaded when the SDK has none, or when the song belongs to a
                // different moment. Example: song of moment "A" playing and moment "B" tapped, so
                // B's song is fetched.
                if (XiamiSDKUtil.getInstance().getCurrentSong() == null ||
                        (!TextUtils.isEmpty(XiamiSDKUtil.getInstance().songMomentId) && !XiamiSDKUtil.getInstance().songMomentId.equals(curMomentId))) {//获取并播放新的歌曲
                    // Before switching, the old moment's row is reset in both feeds.
                    if (!TextUtils.isEmpty(XiamiSDKUtil.getInstance().songMomentId)) {
                        mfragment2.setMusicStatus(XiamiSDKUtil.getInstance().songMomentId, false);
                        mfragment1.setMusicStatus(XiamiSDKUtil.getInstance().songMomentId, false);
                    }
                    // The new moment id is stored before the fetch, so the callback's
                    // setMusicStatus targets the tapped moment.
                    XiamiSDKUtil.getInstance().songMomentId = curMomentId;
                    songFilter = filter;
                    ((ImageView) v.findViewById(R.id.img_play)).setImageResource(R.drawable.btn_feed_pause_big);
                    // The song id tag holds a long. The success branch stores the song and starts
                    // the progress loop, and failure restores the big play icon.
                    XiamiSDKUtil.getInstance().mXiamiSDK.findSongById((long) v.getTag(R.id.song_id_tag), new OnlineSongCallback() {
                        @Override
                        public void onResponse(int failCode, final OnlineSong song) {
                            switch (failCode) {
                                case 0:
                                    MomentsFragmentActivity.this.song = song;
                                    XiamiSDKUtil.getInstance().setSong(MomentsFragmentActivity.this.song);
                                    musicHandler.sendEmptyMessage(MSG_UPDATE_TIME);
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The mini player is refreshed only if it is already
                                            // visible; a row tap does not open it.
                                            if (getMusicPlayerVisibility() == View.VISIBLE) {
                                                initMusicPlayer(true);
                                            }
                                            // Only the fragment for the other tab is updated here:
                                            // Follow updates mfragment2, anything else updates
                                            // mfragment1.
                                            if (songFilter.equals("Follow")) {
                                                mfragment2.setMusicStatus(XiamiSDKUtil.getInstance().songMomentId, true);
                                            } else {
                                                mfragment1.setMusicStatus(XiamiSDKUtil.getInstance().songMomentId, true);
                                            }
                                        }
                                    });
                                    break;
                                default:
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((ImageView) v.findViewById(R.id.img_play)).setImageResource(R.drawable.btn_feed_play_big);
                                        }
                                    });
                                    break;
                            }
                        }
                    });
                } else {
                    // Same moment tapped again: this toggles play and pause for the song already
                    // loaded.
                    songFilter = filter;
                    boolean isPlaying = false;
                    if (!XiamiSDKUtil.getInstance().isPlaying()) {
                        XiamiSDKUtil.getInstance().play(song);
                        XiamiSDKUtil.getInstance().songMomentId = curMomentId;
                        ((ImageView) v.findViewById(R.id.img_play)).setImageResource(R.drawable.btn_feed_pause_big);
                        isPlaying = true;
                    } else {
                        XiamiSDKUtil.getInstance().pause();
                        isPlaying = false;
                        ((ImageView) v.findViewById(R.id.img_play)).setImageResource(R.drawable.btn_feed_play_big);
                    }
                    // Keeps the mini-player icon in step when the player is showing.
                    if (getMusicPlayerVisibility() == View.VISIBLE) {
                        if (isPlaying) {
                            img_play.setImageResource(R.drawable.btn_feed_pause);
                        } else {
                            img_play.setImageResource(R.drawable.btn_feed_play);
                        }
                    }
                    // As in the fetch path, only the fragment for the tab not recorded in
                    // songFilter is updated.
                    if (songFilter.equals("Follow"))
                        mfragment2.setMusicStatus(XiamiSDKUtil.getInstance().songMomentId, isPlaying);
                    else
                        mfragment1.setMusicStatus(XiamiSDKUtil.getInstance().songMomentId, isPlaying);
                }

                break;
            case R.id.wink_comment1_portrait:
            case R.id.wink_comment2_portrait:
            case R.id.wink_comment3_portrait:
            case R.id.wink_comment4_portrait:
            case R.id.wink_comment5_portrait:
            case R.id.wink_comment6_portrait:
                // Each wink portrait carries the winking user's id in its tag.
                ViewUtils.preventViewMultipleClick(v, 1000);
                jumpToUserInfo((int) v.getTag(R.id.userid_tag));
                break;
            case R.id.wink_comment_more:
                ViewUtils.preventViewMultipleClick(v, 1000);
                MomentsBean moment = (MomentsBean) v.getTag(R.id.moment_tag);
                // Skips moments with no id; otherwise it opens the full list of winks.
                if (moment == null || TextUtils.isEmpty(moment.momentsId)) {
                    break;
                }
                Intent intent3 = new Intent(this, WinkCommentsActivity.class);
                intent3.putExtra("moment_id", moment.momentsId);
                startActivity(intent3);
                break;
            default:
                break;
        }
    }

    /**
     * The id is passed as a string along with this class's name in "fromPage".
     */
    private void jumpToUserInfo(int userid) {
        Intent intent = new Intent();
        intent.setClass(this, UserInfoActivity.class);
        intent.putExtra("fromPage", this.getClass().getName());
        intent.putExtra("userId", "" + userid);
        startActivity(intent);
    }


    /// /////////////////////////// 动态操作回调 start///////////////////////////////////////
    // 1 删除动态**********************************************************
    private void deleteMomentData() {
        // After confirmation it shows a blocking loader and sends the delete request. Removing the
        // moment from the UI waits for the reply in handlerDataCallBack.
        DialogUtil.showConfirmDialog(this, null, getString(R.string.moments_delete_moment_confirm), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
                // With an empty id the dialog just closes and nothing is sent.
                if (!TextUtils.isEmpty(operateMoment.momentsId)) {
                    DialogUtil.showLoadingNoBack(MomentsFragmentActivity.this);
                    requestBussiness.deleteMoment(new DefaultNetworkHelper(MomentsFragmentActivity.this), operateMoment.momentsId);//删除接口
                }
            }
        });
    }

    //删除动态本地数据及UI刷新
    private void deleteMomentUI(MomentsBean moments) {
        // Deletes from the current user's moments database and then from both feeds; a moment not
        // in a feed is left to that fragment to handle.
        MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", "")).deleteMoment(moments.momentsId);
        mfragment1.deleteMoment(moments);
        mfragment2.deleteMoment(moments);

    }

    // 2 更新动态**********************************************************
    //使用getMomentInfo接口刷新动态
    private void refreshMomentData(MomentsBean moment) {
        // The list stored here is copied into the fresh copy handled in the commentList_v1 branch
        // of handlerDataCallBack.
        commentList = moment.commentList;
        if (moment == null || TextUtils.isEmpty(moment.momentsId)) {
            return;
        }
        // The server fetch runs only for a moment with an id.
        requestBussiness.getMomentInfo(new DefaultNetworkHelper(MomentsFragmentActivity.this), moment.momentsId, 1, 1);
    }

    //更新动态UI
    private void refreshMomentUI(MomentsBean moment) {
        // Both fragments refresh the moment in place when it has an id.
        if (moment != null && !TextUtils.isEmpty(moment.momentsId)) {
            mfragment1.refreshMoment(moment);
            mfragment2.refreshMoment(moment);
        }
        //额外处理
        moment.timestamp = System.currentTimeMillis();
        if ("Follow".equals(filter)) {
            moment.filterType = "Nearby";//目的是updatemoment时能找到change的记录
        } else {
            moment.filterType = "Follow";//目的是updatemoment时能找到change的记录
        }
        MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", "")).updateMoment(moment);
        moment.filterType = filter;
        MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", "")).updateMoment(moment);
    }

    //屏蔽该用户所有动态
    private void blockHerMomentsUI(String userId) {
        // Removes the user's moments from both feeds for a non-empty id; the database call runs in
        // either case.
        if (!TextUtils.isEmpty(userId)) {
            mfragment1.blockHerMoments(userId);
            mfragment2.blockHerMoments(userId);
        }
        MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", "")).deleteHerMoments(userId);
    }

    //屏蔽该动态
    private void blockThisMomentUI(String momentsId) {
        // The same pattern for a single moment: feeds when the id is non-empty, and the database
        // always.
        if (!TextUtils.isEmpty(momentsId)) {
            mfragment1.blockThisMoment(momentsId);
            mfragment2.blockThisMoment(momentsId);
        }
        MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", "")).deleteMoment(momentsId);
    }

    /// /////////////////////////// 动态操作回调 end///////////////////////////////////////
    // 3 举报动态************************************************************
    private void reportMoment() {
        // Report and hide both go through ReportActivity with request code 1007. The result codes
        // 10011 and 10007 then remove the moment.
        Intent intent = new Intent(this, ReportActivity.class);
        intent.putExtra("type", "abuse");
        intent.putExtra("moment_id", operateMoment.momentsId);
        startActivityForResult(intent, 1007);

    }

    // 4 屏蔽用户的动态*********************************************************
    private void blockHerMoments() {
        // After confirmation it sends the block request for the author of operateMoment. The reply
        // removes that author's moments from the feeds.
        DialogUtil.showConfirmDialog(this, null, getString(R.string.my_block_user_moments_activity_block_confirm), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
                DialogUtil.showLoadingNoBack(MomentsFragmentActivity.this);
                requestBussiness.blockUserMoments(new DefaultNetworkHelper(MomentsFragmentActivity.this), "" + operateMoment.userId);
            }
        });
    }

    // 5 屏蔽动态*********************************************************
    private void blockThisMoment() {
        // The "hide_moment" type reuses ReportActivity; a 10007 result removes just this moment.
        Intent intent = new Intent(this, ReportActivity.class);
        intent.putExtra("type", "hide_moment");
        intent.putExtra("moment_id", operateMoment.momentsId);
        startActivityForResult(intent, 1007);
    }

    /**
     * 显示表情对话框
     */
    private void showEmojiDialog() {
        // The dialog is shown before its content and layout are set; the window parameters are
        // applied after the view is attached.
        emojiDialog = new Dialog(this, R.style.CustomDialog);
        emojiDialog.show();
        // 加载emoji
        GridView view = (GridView) LayoutInflater.from(this).inflate(R.layout.emoji_dialog, null);
        view.setSelector(new ColorDrawable(Color.TRANSPARENT));
        emojiDialog.setContentView(view);
        emojiDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = emojiDialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // The width is fixed at 280 dp, converted to pixels, and the height wraps the grid.
        lp.width = Utils.dip2px(TheLApp.getContext(), 280);
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        emojiDialog.getWindow().setAttributes(lp);

        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
        // One grid cell per entry in TheLConstants.emojiImags, under the "ItemImage" key.
        for (int i = 0; i < TheLConstants.emojiImags.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", TheLConstants.emojiImags[i]);
            lstImageItem.add(map);
        }
        SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem, R.layout.emoji_item, new String[]{"ItemImage"}, new int[]{R.id.emoji_img});
        view.setAdapter(saImageItems);

        // Picking a cell goes to ItemClickListener, which sends the wink.
        view.setOnItemClickListener(new ItemClickListener());
    }

    //////////////////////////////////////快速操作///////////////////////////////

    class ItemClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
            // Applies the wink to operateMoment locally before the request. The wink type is the
            // grid position plus one; for example, the first emoji is type 1.
            emojiDialog.dismiss();
            BusinessUtils.playSound(R.raw.sound_emoji);
            DialogUtil.showLoadingNoBack(MomentsFragmentActivity.this);

            //模拟创建winkComment数据
            WinkCommentBean wink = new WinkCommentBean();
            wink.momentsId = operateMoment.momentsId;
            // Same preference id as the unwink path, with "-1" when it is missing.
            wink.userId = Integer.valueOf(ShareFileUtils.getString("id", "-1"));
            wink.avatar = ShareFileUtils.getString("avatar", "");
            wink.winkCommentType = postion + 1;

            //更新点赞动态list和头像临时数据
            operateMoment.winkComments.add(0, wink);
            // The new wink goes first in the list, and winkFlag becomes the chosen type so a later
            // tap takes the unwink path.
            operateMoment.winkNum++;
            operateMoment.winkFlag = postion + 1;

            // The reply arrives in handlerDataCallBack under the wink path, which saves the moment
            // and may send a message.
            requestBussiness.winkMoment(new DefaultNetworkHelper(MomentsFragmentActivity.this), operateMoment.momentsId, postion + 1);//上传点击类型
        }
    }


    @SuppressWarnings("rawtypes")
    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // A confirmed delete removes operateMoment from the database and both feeds.
        if ("/friend/stay/moments/delete".equals(rcb.requestType)) {
            if (operateMoment != null) {
                deleteMomentUI(operateMoment);
            }
            DialogUtil.closeLoading();
        } else if ("/friend/stay/moments/addToBlackList".equals(rcb.requestType)) {
            DialogUtil.closeLoading();
            // The blocked user's record is saved and their moments are removed from the feeds and
            // the database.
            BlockBean blockBean = (BlockBean) rcb.responseDataObj;
            DataBaseAdapter.getInstance(this).saveBlackUserMoments(blockBean);
            DialogUtil.showToastShort(this, getString(R.string.myblock_activity_block_success));
            blockHerMomentsUI("" + blockBean.userId);

        } else if ("/friend/stay/moments/wink".equals(rcb.requestType)) {
            DialogUtil.closeLoading();
            // An "Emoji" message goes to the moment's author only when the author is not the
            // current user.
            if (!ShareFileUtils.getString("id", "").equals("" + operateMoment.userId)) {
                SendMsgUtils.getInstance().sendMessage(MsgUtils.getInstance().createMsgBean("Emoji", "", 1, "" + operateMoment.userId, operateMoment.nickname, operateMoment.avatar));
            }
            // Saves the locally changed moment to both feeds and the database; the unwink reply
            // does the same.
            refreshMomentUI(operateMoment);

        } else if ("/friend/stay/moments/unwink".equals(rcb.requestType)) {
            DialogUtil.closeLoading();
            refreshMomentUI(operateMoment);

        } else if ("/friend/stay/moments/commentList_v1".equals(rcb.requestType)) {
            MomentsBean momentBean = (MomentsBean) rcb.responseDataObj;
            // The fresh copy is marked not hiding and keeps the comment list saved by
            // refreshMomentData before it is pushed to the UI.
            momentBean.isHiding = false;
            //保持之前的commentList不变
            momentBean.commentList = commentList;
            refreshMomentUI(momentBean);
            DialogUtil.closeLoading();
        } else if ("/interface/stay/appSystem!getMainAdvert.do".equals(rcb.requestType)) {
            // The ad response is cached under its request path; nothing else happens on screen.
            AgeLimitedDiscCache.putAgeCache(TheLApp.getContext(), "/interface/stay/appSystem!getMainAdvert.do", rcb.responseDataStr);
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }

    /**
     * Keeps the Follow feed and the failed-posts list in step with posts being uploaded, matching
     * rows by releaseTime.
     */
    private class ReleaseMomentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Submit loads the pending moment from the database by releaseTime and puts it at
                // the top of the Follow feed unless it is already there. It then switches to
                // Follow.
                if ("com.thel.release.moment.submit".equals(intent.getAction())) {
                    long releaseTime = intent.getLongExtra("releaseTime", 0L);
                    MomentsBean sendingMoment = MomentsDataBaseAdapter.getInstance(MomentsFragmentActivity.this, ShareFileUtils.getString("id", "")).getSendMoment(releaseTime);
                    boolean flag = false;
                    for (MomentsBean moment : mfragment1.momentsListPlus) {
                        if (moment.releaseTime == releaseTime) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        mfragment1.momentsListPlus.add(0, sendingMoment);
                        mfragment1.momentsUIListView.refreshList();
                        mfragment1.momentsUIListView.goToTop();
                    }

                    currentTab = 0;
                    setTabStatus(currentTab);
                    // Returns early, so the failed-posts list is not reloaded on submit.
                    return;

                } else if ("com.thel.release.moment.succeed".equals(intent.getAction())) {
                    // Success finds the pending row by "send" id and releaseTime and gives it the
                    // real id. That ends the uploading guards in onClick for that row.
                    String momentsId = intent.getStringExtra("moment_id");
                    long releaseTime = intent.getLongExtra("releaseTime", 0L);
                    for (MomentsBean moment : mfragment1.momentsListPlus) {
                        if ("send".equals(moment.momentsId) && releaseTime == moment.releaseTime) {
                            moment.momentsId = momentsId;
                            moment.myself = 1;
                            mfragment1.momentsUIListView.listAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                } else if ("com.thel.release.moment.delete_failed".equals(intent.getAction())) {
                    // i counts the loop steps, so on a match it holds the row index. Example: a
                    // match on the third row leaves i at 2, which is removed.
                    long releaseTime = intent.getLongExtra("releaseTime", 0L);
                    int i = -1;
                    boolean found = false;
                    for (MomentsBean moment : mfragment1.momentsListPlus) {
                        i++;
                        if ("send".equals(moment.momentsId) && releaseTime == moment.releaseTime) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        mfragment1.momentsListPlus.remove(i);
                        mfragment1.momentsUIListView.listAdapter.notifyDataSetChanged();
                    }
                }

                // Every other action reloads the failed-posts list: it builds a new adapter if
                // none exists, or reloads and redraws the current one.
                if (failedMomentsExpandableListViewaAdapter == null) {
                    failedMomentsExpandableListViewaAdapter = new FailedMomentsExpandableListViewaAdapter(MomentsFragmentActivity.this, false);
                    listView_failed_moments.setAdapter(failedMomentsExpandableListViewaAdapter);
                } else {
                    failedMomentsExpandableListViewaAdapter.initData(false);
                    failedMomentsExpandableListViewaAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
            }

        }
    }
}
