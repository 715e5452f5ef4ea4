package com.belvivo.ui.activity;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.db.MessageDataBaseAdapter;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.service.MsgConnectService;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.SharedPrefUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 登录后的主页面：底部五个tab（附近、朋友圈、发现、消息、我）。
 * Each tab is one of the existing screens, created once and kept: its window is shown in the
 * content area and its lifecycle follows this screen. The tab screens are embedded with this screen
 * as their parent, so what they start for a result comes back here and is handed to the tab on
 * screen, and their finish() ends this screen too. Their back key (exit confirm) is theirs.
 */
public class TheLTabActivity extends BaseActivity {

    private static final String TAB_NEARBY = "ONE";
    private static final String TAB_MOMENTS = "TWO";
    private static final String TAB_DISCOVER = "THREE";
    private static final String TAB_MESSAGES = "FOUR";
    private static final String TAB_ME = "FIVE";

    private FrameLayout tab_content;
    private TextView txt_tab_nearby;
    private TextView txt_tab_moments;
    private TextView txt_tab_discover;
    private TextView txt_tab_messages;
    private TextView txt_tab_me;
    private TextView txt_moments_remind;// 朋友圈新消息提醒
    private TextView txt_messages_count;// 未读消息数

    private final Instrumentation instrumentation = new Instrumentation();
    /**
     * Tab screens already created, by tag.
     */
    private final HashMap<String, Activity> tabActivities = new HashMap<String, Activity>();
    private String currentTag;
    private Activity currentTab;
    private boolean hostStarted = false;
    private boolean hostStopped = false;
    private boolean hostResumed = false;

    private TabReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processBusiness();
        setListener();
        registerReceiver();
        showTabFromIntent(getIntent());
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.thel_tab_activity);
    }

    @Override
    protected void findViewById() {
        tab_content = (FrameLayout) findViewById(R.id.tab_content);
        txt_tab_nearby = (TextView) findViewById(R.id.txt_tab_nearby);
        txt_tab_moments = (TextView) findViewById(R.id.txt_tab_moments);
        txt_tab_discover = (TextView) findViewById(R.id.txt_tab_discover);
        txt_tab_messages = (TextView) findViewById(R.id.txt_tab_messages);
        txt_tab_me = (TextView) findViewById(R.id.txt_tab_me);
        txt_moments_remind = (TextView) findViewById(R.id.txt_moments_remind);
        txt_messages_count = (TextView) findViewById(R.id.txt_messages_count);
    }

    @Override
    protected void processBusiness() {
        // 消息数据库每个用户只迁移一次，迁移页面结束时启动消息连接服务
        if (!SharedPrefUtils.getBoolean(SharedPrefUtils.UPDATE_DATA, ShareFileUtils.getString(ShareFileUtils.ID, ""), false)) {
            startActivity(new Intent(this, UpdateDataActivity.class));
        } else {
            MsgConnectService.actionStart(TheLApp.getContext().getApplicationContext());
        }
        refreshMomentsRemind();
    }

    @Override
    protected void setListener() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == txt_tab_nearby) {
                    showTab(TAB_NEARBY);
                } else if (v == txt_tab_moments) {
                    showTab(TAB_MOMENTS);
                } else if (v == txt_tab_discover) {
                    showTab(TAB_DISCOVER);
                } else if (v == txt_tab_messages) {
                    showTab(TAB_MESSAGES);
                } else if (v == txt_tab_me) {
                    showTab(TAB_ME);
                }
            }
        };
        txt_tab_nearby.setOnClickListener(listener);
        txt_tab_moments.setOnClickListener(listener);
        txt_tab_discover.setOnClickListener(listener);
        txt_tab_messages.setOnClickListener(listener);
        txt_tab_me.setOnClickListener(listener);
    }

    /**
     * where_to_go "TWO" opens the moments tab (goto_tab then picks the tab inside it); anything
     * else, including a start from a notification (fromPage "notification"), opens nearby.
     */
    private void showTabFromIntent(Intent intent) {
        String whereToGo = intent.getStringExtra("where_to_go");
        if (TAB_MOMENTS.equals(whereToGo)) {
            if (intent.hasExtra("goto_tab")) {
                // 朋友圈页面在onResume里切换到这个tab
                MomentsFragmentActivity.gotoTab = intent.getIntExtra("goto_tab", -1);
            }
            showTab(TAB_MOMENTS);
        } else if (currentTag == null || TAB_NEARBY.equals(whereToGo)) {
            showTab(TAB_NEARBY);
        }
    }

    private void showTab(String tag) {
        if (tag.equals(currentTag)) {
            return;
        }
        Activity tab = tabActivities.get(tag);
        if (currentTab != null && hostResumed) {
            instrumentation.callActivityOnPause(currentTab);
        }
        if (tab == null) {
            tab = createTab(tabClass(tag));
            tabActivities.put(tag, tab);
        }
        currentTag = tag;
        currentTab = tab;
        tab_content.removeAllViews();
        tab_content.addView(tab.getWindow().getDecorView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (hostResumed) {
            instrumentation.callActivityOnResume(tab);
        }
        setTabStatus();
    }

    private Class<? extends Activity> tabClass(String tag) {
        if (TAB_MOMENTS.equals(tag)) {
            return MomentsFragmentActivity.class;
        } else if (TAB_DISCOVER.equals(tag)) {
            return DiscoverActivity.class;
        } else if (TAB_MESSAGES.equals(tag)) {
            return MessagesActivity.class;
        } else if (TAB_ME.equals(tag)) {
            return MeActivity.class;
        }
        return NearbyFragmentActivity.class;
    }

    /**
     * Creates the tab screen with this screen as its parent and brings it up to this screen's
     * state. No embedded id is given, so its results arrive in this screen's onActivityResult.
     */
    private Activity createTab(Class<? extends Activity> cls) {
        Activity tab;
        try {
            Intent intent = new Intent(this, cls);
            ActivityInfo info = getPackageManager().getActivityInfo(new ComponentName(this, cls), 0);
            tab = instrumentation.newActivity(cls, getBaseContext(), null, getApplication(), intent, info, "", this, null, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        instrumentation.callActivityOnCreate(tab, null);
        if (hostStarted) {
            instrumentation.callActivityOnStart(tab);
        }
        return tab;
    }

    private void setTabStatus() {
        int selected = getResources().getColor(R.color.main_color);
        int normal = getResources().getColor(R.color.tab_normal);
        txt_tab_nearby.setTextColor(TAB_NEARBY.equals(currentTag) ? selected : normal);
        txt_tab_moments.setTextColor(TAB_MOMENTS.equals(currentTag) ? selected : normal);
        txt_tab_discover.setTextColor(TAB_DISCOVER.equals(currentTag) ? selected : normal);
        txt_tab_messages.setTextColor(TAB_MESSAGES.equals(currentTag) ? selected : normal);
        txt_tab_me.setTextColor(TAB_ME.equals(currentTag) ? selected : normal);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showTabFromIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (Activity tab : tabActivities.values()) {
            if (hostStopped) {
                instrumentation.callActivityOnRestart(tab);
            }
            instrumentation.callActivityOnStart(tab);
        }
        hostStarted = true;
        hostStopped = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
        hostResumed = true;
        if (currentTab != null) {
            instrumentation.callActivityOnResume(currentTab);
        }
    }

    @Override
    protected void onPause() {
        if (currentTab != null) {
            instrumentation.callActivityOnPause(currentTab);
        }
        hostResumed = false;
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        for (Activity tab : tabActivities.values()) {
            instrumentation.callActivityOnStop(tab);
        }
        hostStarted = false;
        hostStopped = true;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        for (Activity tab : tabActivities.values()) {
            instrumentation.callActivityOnDestroy(tab);
        }
        tabActivities.clear();
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
        }
        super.onDestroy();
    }

    /**
     * A screen started by a tab for a result can only have come from the tab on screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentTab instanceof NearbyFragmentActivity) {
            ((NearbyFragmentActivity) currentTab).onActivityResult(requestCode, resultCode, data);
        } else if (currentTab instanceof MomentsFragmentActivity) {
            ((MomentsFragmentActivity) currentTab).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Keys that the tab on screen did not get through its own window (nothing focused in it) are
     * handed to it, so its back key (exit confirm) works the same way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (currentTab != null) {
            return currentTab.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.thel.update.unread.msg.count");
        intentFilter.addAction("com.thel.update.unread.msg.count.completely");
        intentFilter.addAction("com.thel.moments.check.action.broadcast");
        intentFilter.addAction("com.thel.clear.moment.msg.count");
        receiver = new TabReceiver();
        registerReceiver(receiver, intentFilter);
    }

    private void refreshMessagesCount(int count) {
        if (count > 0) {
            txt_messages_count.setText(count > 99 ? "99+" : String.valueOf(count));
            txt_messages_count.setVisibility(View.VISIBLE);
        } else {
            txt_messages_count.setVisibility(View.GONE);
        }
    }

    private void refreshMomentsRemind() {
        txt_moments_remind.setVisibility(ShareFileUtils.getInt(ShareFileUtils.UNREAD_MOMENTS_MSG_NUM, 0) > 0 ? View.VISIBLE : View.GONE);
    }

    private class TabReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.thel.update.unread.msg.count".equals(action)) {
                refreshMessagesCount(intent.getIntExtra("count", 0));
            } else if ("com.thel.update.unread.msg.count.completely".equals(action)) {
                // 某个会话的未读数被清掉了，从数据库重新统计
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final int count = MessageDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString(ShareFileUtils.ID, "")).getChatList().unreadTotal;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshMessagesCount(count);
                            }
                        });
                    }
                }).start();
            } else if ("com.thel.moments.check.action.broadcast".equals(action) || "com.thel.clear.moment.msg.count".equals(action)) {
                refreshMomentsRemind();
            }
        }
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }
}
