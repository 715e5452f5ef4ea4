/*
 * Shows one of three settings panels, chosen by the int extra under PAGE_TYPE_TAG: video autoplay,
 * sound, or the user's own settings. The video and sound panels hold on/off icons, and each tap
 * flips a boolean in ShareFileUtils and then redraws its icon from the stored value. The user
 * panel holds rows that open the block-list, blocked-moments and authorized-key screens. Listeners
 * are attached to every panel's views whatever page is shown.
 */
package com.belvivo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivo.R;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

public class SettingsActivity extends BaseActivity {

    /**
     * Intent extra key that callers set to one of the PAGE_TYPE_ values below.
     */
    public final static String PAGE_TYPE_TAG = "pageType";
    public final static int PAGE_TYPE_VIDEO = 0;
    public final static int PAGE_TYPE_SOUND = 1;
    public final static int PAGE_TYPE_USER = 2;

    private LinearLayout lin_back;
    private LinearLayout lin_my_settings;
    private RelativeLayout rel_myblock;
    private RelativeLayout rel_myBlockUserMoments;
    private RelativeLayout rel_mykey;

    private LinearLayout lin_sound_settings;
    private ImageView img_message;
    private ImageView img_activity;

    private LinearLayout lin_video_settings;
    private ImageView img_autoplay_wifi;
    private ImageView img_autoplay_mobile;

    /**
     * Stays -1 when the extra is missing, and then no panel is turned visible and the title is
     * left as the layout sets it.
     */
    private int pageType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before processBusiness, which picks the panel from it.
        pageType = getIntent().getIntExtra(PAGE_TYPE_TAG, -1);

        // Uses the view fields, so they must already be bound when super.onCreate returns.
        processBusiness();
        setListener();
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
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    @Override
    protected void processBusiness() {

        // Each branch sets the title, makes its panel visible and draws that panel's icons from
        // the stored values.
        if (pageType == PAGE_TYPE_VIDEO) {
            ((TextView) findViewById(R.id.txt_title)).setText(R.string.setting_activity_title_video_setting);
            lin_video_settings.setVisibility(View.VISIBLE);
            setAutoplayWifiUI();
            setAutoplayMobileUI();
        } else if (pageType == PAGE_TYPE_SOUND) {
            ((TextView) findViewById(R.id.txt_title)).setText(R.string.setting_activity_title_sound_setting);
            lin_sound_settings.setVisibility(View.VISIBLE);
            setMessageUI();
            setActivityUI();
        } else if (pageType == PAGE_TYPE_USER) {
            ((TextView) findViewById(R.id.txt_title)).setText(R.string.setting_activity_title_setting);
            // The user panel has no icon state to draw, only rows that open other screens.
            lin_my_settings.setVisibility(View.VISIBLE);
        }
    }

    private void setMessageUI() {
        // The right-hand icon means on and the left-hand icon means off.
        img_message.setImageResource(ShareFileUtils.getBoolean("message_sound", true) ? R.drawable.btn_check_right : R.drawable.btn_check_left);
    }

    private void setActivityUI() {
        img_activity.setImageResource(ShareFileUtils.getBoolean("activity_sound", true) ? R.drawable.btn_check_right : R.drawable.btn_check_left);
    }

    private void setAutoplayWifiUI() {
        img_autoplay_wifi.setImageResource(ShareFileUtils.getBoolean("auto_play_wifi", true) ? R.drawable.btn_check_right : R.drawable.btn_check_left);
    }

    private void setAutoplayMobileUI() {
        // Mobile autoplay defaults to off, while the other three switches default to on.
        img_autoplay_mobile.setImageResource(ShareFileUtils.getBoolean("auto_play_mobile", false) ? R.drawable.btn_check_right : R.drawable.btn_check_left);
    }

    @Override
    protected void setListener() {
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation taps pass a 2000 window to preventViewMultipleClick, and the switch
                // taps below pass 1000.
                ViewUtils.preventViewMultipleClick(view, 2000);
                finish();
            }
        });
        rel_myblock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.preventViewMultipleClick(view, 2000);
                Intent intent = new Intent(SettingsActivity.this, MyBlockActivity.class);
                startActivity(intent);
            }
        });

        rel_myBlockUserMoments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.preventViewMultipleClick(view, 2000);
                Intent intent = new Intent(SettingsActivity.this, MyBlockUserMomentsActivity.class);
                startActivity(intent);
            }
        });

        rel_mykey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.preventViewMultipleClick(view, 2000);
                Intent intent = new Intent(SettingsActivity.this, MyAuthorizedKeyActivity.class);
                startActivity(intent);
            }
        });

        img_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.preventViewMultipleClick(view, 1000);
                // Reads and writes with the same default as setMessageUI, so the first tap flips
                // the value the icon already shows.
                ShareFileUtils.setBoolean("message_sound", !ShareFileUtils.getBoolean("message_sound", true));
                setMessageUI();
            }
        });

        img_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.preventViewMultipleClick(view, 1000);
                ShareFileUtils.setBoolean("activity_sound", !ShareFileUtils.getBoolean("activity_sound", true));
                setActivityUI();
            }
        });

        img_autoplay_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.preventViewMultipleClick(view, 1000);
                // Flips the stored value with the same default of true that setAutoplayWifiUI
                // uses, then redraws.
                ShareFileUtils.setBoolean("auto_play_wifi", !ShareFileUtils.getBoolean("auto_play_wifi", true));
                setAutoplayWifiUI();
            }
        });

        img_autoplay_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.preventViewMultipleClick(view, 1000);
                // The default here must stay false to match setAutoplayMobileUI, or the first tap
                // would seem to do nothing.
                ShareFileUtils.setBoolean("auto_play_mobile", !ShareFileUtils.getBoolean("auto_play_mobile", false));
                setAutoplayMobileUI();
            }
        });

    }


    @Override
    protected void setLayout() {
        setContentView(R.layout.settings);
    }

    @Override
    protected void findViewById() {
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        lin_my_settings= (LinearLayout) findViewById(R.id.lin_my_settings);
        rel_myblock = (RelativeLayout) findViewById(R.id.rel_myblock);
        rel_myBlockUserMoments = (RelativeLayout) findViewById(R.id.rel_myBlockUserMoments);
        rel_mykey = (RelativeLayout) findViewById(R.id.rel_mykey);
        lin_sound_settings = (LinearLayout) findViewById(R.id.lin_sound_settings);
        img_message = (ImageView) findViewById(R.id.img_message);
        img_activity = (ImageView) findViewById(R.id.img_activity);
        lin_video_settings = (LinearLayout) findViewById(R.id.lin_video_settings);
        img_autoplay_wifi = (ImageView) findViewById(R.id.img_autoplay_wifi);
        img_autoplay_mobile = (ImageView) findViewById(R.id.img_autoplay_mobile);
    }


    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // This screen makes no requests of its own, so a callback here only closes any loading
        // dialog.
        DialogUtil.closeLoading();


    }

    @Override
    public void handlerMultiCallBack(Message msg) {

    }


}
